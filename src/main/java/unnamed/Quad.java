/*
 * A Java handle to a native PhotoAblePoint, a quad of four corners with an X and a Y float each.
 * Every getter and setter is a JNI call on the stored pointer. swigCMemOwn says whether this
 * handle frees the native object: delete frees it at most once and zeroes the pointer, and
 * finalize calls delete as a fallback.
 */
package unnamed;

import com.brinedor.photoableengine.fotoableengineJNI;

/**
 * Proxy of the engine's PhotoAblePoint: the four corners of one photo, lt (top-left), lb
 * (bottom-left), rt (top-right) and rb (bottom-right).
 */
public class Quad {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Wraps an existing pointer. With cMemoryOwn false, this handle leaves freeing to the owner, as
   * for elements returned by QuadList.get.
   */
  protected Quad(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Quad obj) {
    // A null handle reaches native code as pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
protected void finalize() {
	delete();
}

  public synchronized void delete() {
    // Clearing the flag before the native free and zeroing the pointer afterwards make repeated
    // delete calls, including the one from finalize, do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
       fotoableengineJNI.delete_PhotoAblePoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Quad() {
    // Allocates a new native point that this handle owns and will free.
    this(fotoableengineJNI.new_PhotoAblePoint(), true);
  }

  public void setLtX(float value) {
    // Passing this along with the pointer keeps the Java object reachable, so it cannot be
    // finalized and freed during the native call.
    fotoableengineJNI.PhotoAblePoint_ltX_set(swigCPtr, this, value);
  }

  public float getLtX() {
    return fotoableengineJNI.PhotoAblePoint_ltX_get(swigCPtr, this);
  }

  public void setLtY(float value) {
    fotoableengineJNI.PhotoAblePoint_ltY_set(swigCPtr, this, value);
  }

  public float getLtY() {
    return fotoableengineJNI.PhotoAblePoint_ltY_get(swigCPtr, this);
  }

  public void setLbX(float value) {
    fotoableengineJNI.PhotoAblePoint_lbX_set(swigCPtr, this, value);
  }

  public float getLbX() {
    return fotoableengineJNI.PhotoAblePoint_lbX_get(swigCPtr, this);
  }

  public void setLbY(float value) {
    fotoableengineJNI.PhotoAblePoint_lbY_set(swigCPtr, this, value);
  }

  public float getLbY() {
    return fotoableengineJNI.PhotoAblePoint_lbY_get(swigCPtr, this);
  }

  public void setRtX(float value) {
    fotoableengineJNI.PhotoAblePoint_rtX_set(swigCPtr, this, value);
  }

  public float getRtX() {
    return fotoableengineJNI.PhotoAblePoint_rtX_get(swigCPtr, this);
  }

  public void setRtY(float value) {
    fotoableengineJNI.PhotoAblePoint_rtY_set(swigCPtr, this, value);
  }

  public float getRtY() {
    return fotoableengineJNI.PhotoAblePoint_rtY_get(swigCPtr, this);
  }

  public void setRbX(float value) {
    fotoableengineJNI.PhotoAblePoint_rbX_set(swigCPtr, this, value);
  }

  public float getRbX() {
    return fotoableengineJNI.PhotoAblePoint_rbX_get(swigCPtr, this);
  }

  public void setRbY(float value) {
    fotoableengineJNI.PhotoAblePoint_rbY_set(swigCPtr, this, value);
  }

  public float getRbY() {
    return fotoableengineJNI.PhotoAblePoint_rbY_get(swigCPtr, this);
  }

}
