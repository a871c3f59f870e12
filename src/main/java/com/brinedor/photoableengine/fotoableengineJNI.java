/*
 * Declares Java-side native entry points for an image engine: two growable vectors, one of Quad
 * elements behind a QuadList and one of Strings behind a StringList. It also declares square
 * finding and normalizing functions that take either a Bitmap or a path string, and float field
 * accessors for a point type that Quad wraps. Every native object is addressed by a long handle,
 * and calls on an object pass both the handle and its Java wrapper. Each handle returned by a new_
 * function stays allocated until the matching delete_ function is called with it.
 */
package com.brinedor.photoableengine;

import android.graphics.Bitmap;

import unnamed.Quad;
import unnamed.QuadList;
import unnamed.StringList;

public class fotoableengineJNI {
  /**
   * The __SWIG_0 and __SWIG_1 suffixes give overloads distinct native names; here the second
   * constructor takes one long argument.
   */
  public final static native long new_MPaPtVector__SWIG_0();
  public final static native long new_MPaPtVector__SWIG_1(long jarg1);
  public final static native long MPaPtVector_size(long jarg1, QuadList jarg1_);
  public final static native long MPaPtVector_capacity(long jarg1, QuadList jarg1_);
  public final static native void MPaPtVector_reserve(long jarg1, QuadList jarg1_, long jarg2);
  public final static native boolean MPaPtVector_isEmpty(long jarg1, QuadList jarg1_);
  public final static native void MPaPtVector_clear(long jarg1, QuadList jarg1_);
  /**
   * The element is passed as a handle plus its Quad wrapper, in the same way as the list itself.
   */
  public final static native void MPaPtVector_add(long jarg1, QuadList jarg1_, long jarg2, Quad jarg2_);
  /**
   * Returns the element as a long handle, unlike MOutpathVector_get, which returns a String
   * directly.
   */
  public final static native long MPaPtVector_get(long jarg1, QuadList jarg1_, int jarg2);
  public final static native void MPaPtVector_set(long jarg1, QuadList jarg1_, int jarg2, long jarg3, Quad jarg3_);
  public final static native void delete_MPaPtVector(long jarg1);
  public final static native long new_MOutpathVector__SWIG_0();
  public final static native long new_MOutpathVector__SWIG_1(long jarg1);
  public final static native long MOutpathVector_size(long jarg1, StringList jarg1_);
  public final static native long MOutpathVector_capacity(long jarg1, StringList jarg1_);
  public final static native void MOutpathVector_reserve(long jarg1, StringList jarg1_, long jarg2);
  public final static native boolean MOutpathVector_isEmpty(long jarg1, StringList jarg1_);
  public final static native void MOutpathVector_clear(long jarg1, StringList jarg1_);
  public final static native void MOutpathVector_add(long jarg1, StringList jarg1_, String jarg2);
  public final static native String MOutpathVector_get(long jarg1, StringList jarg1_, int jarg2);
  public final static native void MOutpathVector_set(long jarg1, StringList jarg1_, int jarg2, String jarg3);
  public final static native void delete_MOutpathVector(long jarg1);
  /**
   * FindSquares has this Bitmap overload and a path-string overload below; both take a QuadList
   * handle and wrapper as their second argument.
   */
  public final static native void PhotoAbleEngine_FindSquares__SWIG_0(Bitmap jarg1, long jarg2, QuadList jarg2_);
  public final static native void PhotoAbleEngine_NormalizeSquare__SWIG_0(String jarg1, long jarg2, Quad jarg2_, String jarg3);
  public final static native void PhotoAbleEngine_NormalizeSquares(String jarg1, long jarg2, QuadList jarg2_, long jarg3, StringList jarg3_);
  public final static native void PhotoAbleEngine_FindSquares__SWIG_1(String jarg1, long jarg2, QuadList jarg2_);
  /**
   * The Bitmap form of NormalizeSquare takes a second Bitmap where the path form takes a second
   * String.
   */
  public final static native void PhotoAbleEngine_NormalizeSquare__SWIG_1(Bitmap jarg1, long jarg2, Quad jarg2_, Bitmap jarg3);
  public final static native boolean PhotoAbleEngine_IsSquareValid(long jarg1, Quad jarg1_);
  public final static native long new_PhotoAbleEngine();
  public final static native void delete_PhotoAbleEngine(long jarg1);
  /**
   * A point object is created here, yet its accessors take a Quad wrapper, so Quad is the Java
   * class wrapping this native type.
   */
  public final static native long new_PhotoAblePoint();
  /**
   * There are eight float fields in all, an X and a Y for each of lt, lb, rt and rb, each with its
   * own getter and setter.
   */
  public final static native void PhotoAblePoint_ltX_set(long jarg1, Quad jarg1_, float jarg2);
  public final static native float PhotoAblePoint_ltX_get(long jarg1, Quad jarg1_);
  public final static native void PhotoAblePoint_ltY_set(long jarg1, Quad jarg1_, float jarg2);
  public final static native float PhotoAblePoint_ltY_get(long jarg1, Quad jarg1_);
  public final static native void PhotoAblePoint_lbX_set(long jarg1, Quad jarg1_, float jarg2);
  public final static native float PhotoAblePoint_lbX_get(long jarg1, Quad jarg1_);
  public final static native void PhotoAblePoint_lbY_set(long jarg1, Quad jarg1_, float jarg2);
  public final static native float PhotoAblePoint_lbY_get(long jarg1, Quad jarg1_);
  public final static native void PhotoAblePoint_rtX_set(long jarg1, Quad jarg1_, float jarg2);
  public final static native float PhotoAblePoint_rtX_get(long jarg1, Quad jarg1_);
  public final static native void PhotoAblePoint_rtY_set(long jarg1, Quad jarg1_, float jarg2);
  public final static native float PhotoAblePoint_rtY_get(long jarg1, Quad jarg1_);
  public final static native void PhotoAblePoint_rbX_set(long jarg1, Quad jarg1_, float jarg2);
  public final static native float PhotoAblePoint_rbX_get(long jarg1, Quad jarg1_);
  public final static native void PhotoAblePoint_rbY_set(long jarg1, Quad jarg1_, float jarg2);
  public final static native float PhotoAblePoint_rbY_get(long jarg1, Quad jarg1_);
  public final static native void delete_PhotoAblePoint(long jarg1);
}
