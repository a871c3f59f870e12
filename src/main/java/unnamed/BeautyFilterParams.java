/*
 * Holds a pointer to a native BeautyFilterParams object and releases it through the JNI layer at
 * most once, whether delete or finalization runs first.
 */
package unnamed;

import com.brinedor.fotobeautyengine.fotobeautyengineJNI;

public class BeautyFilterParams {
  protected transient boolean swigCMemOwn;

  @Override
protected void finalize() {
	delete();
}
  
  private transient long swigCPtr;

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        
       fotobeautyengineJNI.delete_BeautyFilterParams(swigCPtr);
       
      }
      swigCPtr = 0;
    }
  }

  }
