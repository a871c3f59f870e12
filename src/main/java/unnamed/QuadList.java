/*
 * A Java handle to a native vector of PhotoAblePoint, with the same ownership rules as Quad. A
 * list made by the public constructor owns its vector, and delete or finalize frees it once. size,
 * add and get are direct JNI calls on the pointer.
 */
package unnamed;

import com.brinedor.photoableengine.fotoableengineJNI;

/**
 * Proxy of the engine's MPaPtVector, a vector of PhotoAblePoint (Quad).
 */
public class QuadList {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected QuadList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(QuadList obj) {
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
       fotoableengineJNI.delete_MPaPtVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public QuadList() {
    this(fotoableengineJNI.new_MPaPtVector__SWIG_0(), true);
  }

  public long size() {
    return fotoableengineJNI.MPaPtVector_size(swigCPtr, this);
  }

  public void add(Quad x) {
    // Passes both the list and the element to native code, and a null x arrives as pointer 0.
    fotoableengineJNI.MPaPtVector_add(swigCPtr, this, Quad.getCPtr(x), x);
  }

  public Quad get(int i) {
    // The returned wrapper does not own its native memory, so deleting it frees nothing.
    return new Quad(fotoableengineJNI.MPaPtVector_get(swigCPtr, this, i), false);
  }

}
