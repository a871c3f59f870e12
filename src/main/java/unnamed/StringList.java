/*
 * A Java handle to a native vector of path strings. It is filled only through add and is passed to
 * QuadFile.saveQuads. Ownership and freeing work as in Quad.
 */
package unnamed;

import com.brinedor.photoableengine.fotoableengineJNI;

/**
 * Proxy of the engine's MOutpathVector, a vector of output paths.
 */
public class StringList {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected StringList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(StringList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
protected void finalize() {
	delete();
}

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
       fotoableengineJNI.delete_MOutpathVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public StringList() {
    // The public constructor always creates a vector that this handle owns and will free.
    this(fotoableengineJNI.new_MOutpathVector__SWIG_0(), true);
  }

  public void add(String x) {
    fotoableengineJNI.MOutpathVector_add(swigCPtr, this, x);
  }

}
