/*
 * Declares static native methods from the gpuimage-library, which System.loadLibrary loads once
 * when the class is first initialized, before any of them can run.
 */
package com.brinedor.glutil;

import java.nio.ByteBuffer;

public class NativeGLTools {
	static{
		System.loadLibrary("gpuimage-library");
	}

    public native static void encodeYUV420SPWithRGBA(byte[] yuv_bytes, int[] argb, int width, int height);
	
	
	public native static ByteBuffer allocNative(long byteCount);
	public native static void freeNative(ByteBuffer buffer);

    public static boolean loaded = false;
}
