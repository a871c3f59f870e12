/*
 * Wraps a native vector of BeautyPoint values. Each operation passes the stored pointer and this
 * wrapper to a JNI call. delete frees the native vector only when this wrapper owns it, then
 * zeroes the pointer so later calls do nothing.
 */
package unnamed;

import com.brinedor.fotobeautyengine.fotobeautyengineJNI;

public class BeautyPointVector {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected BeautyPointVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BeautyPointVector obj) {
    // A null wrapper maps to pointer 0.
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
       fotobeautyengineJNI.delete_BeautyPointVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BeautyPointVector() {
    this(fotobeautyengineJNI.new_BeautyPointVector__SWIG_0(), true);
  }

  public long size() {
    return fotobeautyengineJNI.BeautyPointVector_size(swigCPtr, this);
  }

  public void clear() {
    fotobeautyengineJNI.BeautyPointVector_clear(swigCPtr, this);
  }

  public void add(BeautyPoint x) {
    fotobeautyengineJNI.BeautyPointVector_add(swigCPtr, this, BeautyPoint.getCPtr(x), x);
  }

  public BeautyPoint get(int n) {
    // The element wrapper is built with ownership false, so deleting it never frees native memory;
    // this vector stays responsible for it.
    return new BeautyPoint(fotobeautyengineJNI.BeautyPointVector_get(swigCPtr, this, n), false);
  }

}
