// Host stand-in for the framework's hidden com.android.internal.util.Predicate, which Fresco 1.5.0's
// image pipeline links against (phones up to Android 9 have it; the SDK 35 host jar does not).
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
