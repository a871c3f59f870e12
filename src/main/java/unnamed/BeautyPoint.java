/*
 * Owns a native pointer: the public constructor allocates a native BeautyPoint and takes
 * ownership, and delete, called directly or from finalize, frees it once.
 */
package unnamed;

import com.brinedor.fotobeautyengine.fotobeautyengineJNI;

/**
 * A face point of the beauty engine (SWIG proxy of its native object).
 */
public class BeautyPoint {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected BeautyPoint(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(BeautyPoint obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * Zeroing swigCPtr makes repeat calls do nothing; a proxy that does not own its memory only
   * forgets the pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        fotobeautyengineJNI.delete_BeautyPoint(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BeautyPoint() {
    this(fotobeautyengineJNI.new_BeautyPoint(), true);
  }
}
