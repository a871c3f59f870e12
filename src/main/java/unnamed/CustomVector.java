/*
 * Wraps a native CustomVector pointer. The public constructor creates a native vector that this
 * wrapper owns. delete releases it once and zeroes the pointer, so repeat calls and finalization
 * do nothing.
 */
package unnamed;

import com.brinedor.fotobeautyengine.fotobeautyengineJNI;

public class CustomVector {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected CustomVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CustomVector obj) {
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
       fotobeautyengineJNI.delete_CustomVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CustomVector() {
    this(fotobeautyengineJNI.new_CustomVector__SWIG_0(), true);
  }

}
