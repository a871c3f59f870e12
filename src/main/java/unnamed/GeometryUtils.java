package unnamed;

import android.graphics.PointF;

public class GeometryUtils {

    // The test point lies inside ABCD when the four triangles it forms with the edges add up to the quad's area
    public static boolean isPointInQuadrilateral(PointF pointA, PointF pointB, PointF pointC, PointF pointD, PointF test) {

        // Splits ABCD along diagonal AC, so the corners must be passed in order around the edge.
        double areaABCD = triangleArea(pointA, pointB, pointC) + triangleArea(pointC, pointD, pointA);

        double areaPABsum = triangleArea(pointA, pointB, test) + triangleArea(pointB, pointC, test) + triangleArea(
                pointC, pointD, test) + triangleArea(pointD, pointA, test);

        // A tolerance of 2 square units absorbs float rounding, so points just outside an edge
        // still count as inside.
        return Math.abs(areaPABsum - areaABCD)<2;
    }

    private static double triangleArea(PointF ptA, PointF ptB, PointF ptC)
    {
        // Shoelace formula, halved. The abs makes the winding order irrelevant: (0,0),(2,0),(0,2)
        // gives 2.
        return Math.abs(
                ( ptA.x * ptB.y
                        + ptB.x * ptC.y
                        + ptC.x * ptA.y
                        - ptB.x * ptA.y
                        - ptC.x * ptB.y
                        - ptA.x * ptC.y
                ) / 2.0);
    }
}
