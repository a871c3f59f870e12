/*
 * Chooses one size from the list a camera reports, in two passes over the same list. The first
 * pass keeps only sizes close in ratio; the landscape fallback runs only when that pass finds
 * nothing.
 */
package unnamed;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks a camera size near the desired one, by the rule of the camera preview.
 */
public class CameraSizeUtil {

    /**
     * First the sizes whose width/height ratio is within 0.05 of the desired ratio, the one whose
     * height is nearest wins; with none of those, the landscape size nearest in ratio, then in
     * height. Null for a null or empty list.
     */
    public static Camera.Size chooseOptimalSize(List<Camera.Size> sizes, int desiredWidth, int desiredHeight) {
        final double requiredDifference = 0.05;
        // Example: 1920x1080 gives a target of 1.777..., so a 1280x720 size passes the first
        // filter and a 1440x1080 size (ratio 1.333) does not.
        double targetRatio = desiredWidth / (double) desiredHeight;
        Camera.Size optimalSize = null;
        if (sizes != null) {
            double oldDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                double currRatio = size.width / (double) size.height;
                if (Math.abs(currRatio - targetRatio) > requiredDifference) {
                    continue;
                }
                double currDiff = Math.abs(size.height - desiredHeight);
                // The test is strict less-than, so on an equal height distance the earlier size in
                // the list is kept.
                if (currDiff < oldDiff) {
                    oldDiff = currDiff;
                    optimalSize = size;
                }
            }

            if (optimalSize == null) {
                oldDiff = Double.MAX_VALUE;
                double oldRatio = Double.MAX_VALUE;
                for (Camera.Size size : sizes) {
                    double currRatio = size.width / (double) size.height;
                    // A size is skipped when its ratio is farther off than the current pick's, or
                    // when it is square or portrait. It replaces the pick only if its height is
                    // also nearer.
                    if (Math.abs(currRatio - targetRatio) > oldRatio || currRatio <= 1.0) {
                        continue;
                    }
                    double currDiff = Math.abs(size.height - desiredHeight);
                    if (currDiff < oldDiff) {
                        oldRatio = Math.abs(currRatio - targetRatio);
                        oldDiff = currDiff;
                        optimalSize = size;
                    }
                }
            }
        }
        return optimalSize;
    }
}
