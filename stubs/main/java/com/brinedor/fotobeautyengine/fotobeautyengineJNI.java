// Stand-in for the beauty engine's SWIG binding and its native library libfotobeautyengine (not
// served), in pure Java. Each native object is a Java object under a handle (the "pointer"): a
// face point is float[2] (x, y), a vector is a list of handles. Adding a point to a vector copies
// it, as std::vector does, and get returns the handle of the copy, owned by the vector. Safe to
// call from the finalizer thread.
package com.brinedor.fotobeautyengine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.BeautyPoint;
import unnamed.BeautyPointVector;

public class fotobeautyengineJNI {
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);

    private static long put(Object o) {
        long handle = nextHandle.getAndIncrement();
        objects.put(handle, o);
        return handle;
    }

    @SuppressWarnings("unchecked")
    private static List<Long> vector(long handle) {
        return (List<Long>) objects.get(handle);
    }

    private static void deleteVector(long handle) {
        List<Long> items = vector(handle);
        if (items != null) {
            synchronized (items) {
                for (Long item : items)
                    objects.remove(item);
            }
            objects.remove(handle);
        }
    }

    public static long new_CustomVector__SWIG_0() {
        return put(new ArrayList<Long>());
    }

    public static void delete_CustomVector(long handle) {
        deleteVector(handle);
    }

    public static long new_BeautyPoint() {
        return put(new float[2]);
    }

    public static void delete_BeautyPoint(long handle) {
        objects.remove(handle);
    }

    public static long new_BeautyPointVector__SWIG_0() {
        return put(new ArrayList<Long>());
    }

    public static void delete_BeautyPointVector(long handle) {
        deleteVector(handle);
    }

    public static long BeautyPointVector_size(long handle, BeautyPointVector self) {
        List<Long> items = vector(handle);
        synchronized (items) {
            return items.size();
        }
    }

    public static void BeautyPointVector_clear(long handle, BeautyPointVector self) {
        List<Long> items = vector(handle);
        synchronized (items) {
            for (Long item : items)
                objects.remove(item);
            items.clear();
        }
    }

    public static void BeautyPointVector_add(long handle, BeautyPointVector self, long pointHandle, BeautyPoint point) {
        float[] source = (float[]) objects.get(pointHandle);
        if (source == null)
            throw new NullPointerException("BeautyPoint const & reference is null");
        List<Long> items = vector(handle);
        synchronized (items) {
            items.add(put(source.clone()));
        }
    }

    public static long BeautyPointVector_get(long handle, BeautyPointVector self, int index) {
        List<Long> items = vector(handle);
        synchronized (items) {
            if (index < 0 || index >= items.size())
                throw new IndexOutOfBoundsException("vector index out of range");
            return items.get(index);
        }
    }

    public static void delete_BeautyFilterParams(long handle) {
        objects.remove(handle);
    }

    public static int FaceOper_Auto_get() {
        return 0;
    }

    public static int FaceOper_Manual_get() {
        return 1;
    }

    public static int FaceOper_Erase_get() {
        return 2;
    }
}
