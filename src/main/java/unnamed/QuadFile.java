/*
 * Static entry points into the native engine. Each takes picture paths and native lists, and
 * passes every list both as its pointer and as its object.
 */
package unnamed;

import com.brinedor.photoableengine.fotoableengineJNI;

/**
 * Proxy of the engine's PhotoAbleEngine statics: finding the photos in a scanned picture file and
 * cutting them out into files.
 */
public class QuadFile {

  /**
   * Finds the photo rectangles in the picture at imagePath and adds them to out.
   */
  public static void loadQuads(String imagePath, QuadList out) {
    // Results are added to out's native vector and can be read back with size and get.
    fotoableengineJNI.PhotoAbleEngine_FindSquares__SWIG_1(imagePath, QuadList.getCPtr(out), out);
  }

  /**
   * Cuts each quad out of the picture at src and writes it to the path of the same index.
   */
  public static void saveQuads(String src, QuadList quads, StringList outPaths) {
    fotoableengineJNI.PhotoAbleEngine_NormalizeSquares(src, QuadList.getCPtr(quads), quads, StringList.getCPtr(outPaths), outPaths);
  }

  public static void saveQuad(String src, Quad q, String outPath) {
    // Single-quad form of saveQuads, which writes one file for q.
    fotoableengineJNI.PhotoAbleEngine_NormalizeSquare__SWIG_0(src, Quad.getCPtr(q), q, outPath);
  }
}
