/*
 * Defines three face-operation constants. Their int values are read from the native library when
 * the class loads, and each is paired with the name that toString returns.
 */
package unnamed;

import com.brinedor.fotobeautyengine.fotobeautyengineJNI;

public final class FaceOperation {
	  public final static FaceOperation AUTO = new FaceOperation("FaceOper_Auto", fotobeautyengineJNI.FaceOper_Auto_get());
	  public final static FaceOperation MANUAL = new FaceOperation("FaceOper_Manual", fotobeautyengineJNI.FaceOper_Manual_get());
	  public final static FaceOperation ERASE = new FaceOperation("FaceOper_Erase", fotobeautyengineJNI.FaceOper_Erase_get());

	  /**
	   * Returns the value read from the native side when this constant was created.
	   */
	  public final int swigValue() {
	    return swigValue;
	  }

	  @Override
	public String toString() {
	    return swigName;
	  }

	  
	  private static FaceOperation[] swigValues = { AUTO, MANUAL, ERASE };
	  private static int swigNext = 0;
	  private final int swigValue;
	  private final String swigName;

	  private FaceOperation(String name, int value) {
	    swigName = name;
	    swigValue = value;
	    swigNext = value+1;
	  }

}
