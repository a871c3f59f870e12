/*
 * Requests one native ad wall through AdFactory and hands it to a single static listener, caching
 * it when no listener is waiting. All state is static and shared: adState is 0 when idle, 1 while
 * a request is in flight and 2 when a loaded wall is waiting for a receiver; nativeViewList holds
 * the latest loaded wall; mListener is the current receiver. createThirdPartNativeView is the
 * entry point: it first releases a stale in-flight state through checkTimeout, then either
 * returns, replays the cached wall, or starts a new request and stores its start time in
 * SharedPreferences.
 */
package com.brinedor.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.brinedor.fotovariant.nativeAds.FotoNativeBaseWall;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AdFactory;
import unnamed.VersionUtils;

/**
 * 原生广告的请求与缓存处理
 * <p>
 * 外面创建监听类,传入ctx,开始请求
 */

public class AdDataWrapper {

    private static String TAG = "AdDataWrapper";

    private static FotoNativeBaseWall mNativeWall = null;

    private static int adState = 0;
    // 0:广告请求完成(也可以还未开始)也可以是加载完成,
    // 1:广告请求中,
    // 2:广告返回了,等待引用

    private static List<FotoNativeBaseWall> nativeViewList = new ArrayList<>();
    /**
     * The single receiver; each createThirdPartNativeView call replaces it and
     * resetAdStateWhenRefresh clears it.
     */
    private static AdDataWrapperListener mListener = null;

    public interface AdDataWrapperListener {
        void onAdLoaded(View view);

        void onAdFailedToLoad(int errorCode);
    }



    public static void setAdDataWrapperListener(AdDataWrapperListener l) {
        mListener = l;
    }

    /**
     * Keeps only the newest wall by clearing the list before adding, and ignores null views.
     */
    public static void addNativeListArr(FotoNativeBaseWall view) {
        if (view != null) {
            try {
                if (nativeViewList == null)
                    nativeViewList.add(view);
                else {
                    nativeViewList.clear();
                    nativeViewList.add(view);
                }
            } catch (Exception e) {
                StaticFlurryEvent.logThrowable(e);
            }
        }
    }


    /**
     * Delivers each cached non-null wall and resets adState to 0 so the next call starts a fresh
     * request; the walls stay in the list. Exceptions from the listener are logged and swallowed.
     */
    private static void handleDataToListener() {
        if (mListener != null) {
            try {
                // 返回
                if (nativeViewList != null && adState != 3) {
                    for (FotoNativeBaseWall view : nativeViewList) {
                        if (view != null)
                            mListener.onAdLoaded(view);
                    }
                    adState = 0;
                } else {
                    mListener.onAdFailedToLoad(0);
                }
            } catch (Exception e) {
                StaticFlurryEvent.logThrowable(e);
            }
        }
    }

    private static boolean needRefreshNativeWallAd = true;


    /**
     * Milliseconds since the last request stamp, recomputed on each checkTimeout call.
     */
    private static long nativeTimeout = 0;

    private static void checkTimeout(Context ctx) {

        long current = new Date().getTime();
        long timeStart = 0;
        if (ctx != null) {
            try {
                SharedPreferences sp = ctx.getSharedPreferences("FotoAdStrategy", Context.MODE_PRIVATE);
                // The stamp is written by timeoutStart when a request starts, so the gap is
                // measured from that request.
                timeStart = sp.getLong("AdDataWrapperTimeout", 0);
            } catch (Exception ex) {
            }
        }
        // With no stored stamp or a null ctx, timeStart stays 0, so the gap equals the current
        // epoch time and any stuck in-flight state is released.
        nativeTimeout = current - timeStart;

        // Example: a stamp at t and a call at t+25000 give 25000, which is at least 20000, so
        // state 1 drops to 0 and a new request may start; at t+5000 the request is still awaited.
        // A cached state 2 is never touched here.
        if (adState == 1 && nativeTimeout >= 20000) {
            adState = 0;
        }
    }


    private static void timeoutStart(Context ctx) {
        if (ctx != null) {
            try {
                SharedPreferences sp = ctx.getSharedPreferences("FotoAdStrategy", Context.MODE_PRIVATE);
                sp.edit().putLong("AdDataWrapperTimeout", new Date().getTime()).apply();
            } catch (Exception e) {
                StaticFlurryEvent.logThrowable(e);
            }
        }
    }

    /**
     * Without a listener, a later load only caches the wall in state 2 for the next caller;
     * in-flight and cached states are kept.
     */
    public static void resetAdStateWhenRefresh() {
        if (adState != 1 && adState != 2)
            adState = 0;
        mListener = null;
    }

    /**
     * The listener is replaced even while a request is in flight, so the pending result goes to
     * the latest caller.
     */
    public static void createThirdPartNativeView(Context ctx, AdDataWrapperListener l) {
        try {
            checkTimeout(ctx);

            if (l != null)
                mListener = l;
            else
                mListener = null;

            if (adState == 1) {
                // 请求中 直接返回
                return;
            } else if (adState == 2) {
                // 上次广告请求成功了,只是没人接受,此次请求,去处理这个广告view
                if (nativeViewList != null && nativeViewList.size() > 0) {
                    // 有缓存的广告view,交给监听者处理
                    handleDataToListener();
                }
            } else if (adState == 0) {
                // Set before the request starts so calls made during it return early.
                adState = 1;
                createNativeView(ctx);
                timeoutStart(ctx);
            }
        } catch (Exception e) {
            StaticFlurryEvent.logThrowable(e);
        }
    }

    private static void createNativeView(Context ctx) {
        try {
            if (ctx != null && VersionUtils.isSupportedVersion()) {
                mNativeWall = AdFactory.createNativeWall(ctx,
                        new FotoNativeBaseWall.AdLoadListener() {
                            @Override
                            public void adLoaded(FotoNativeBaseWall adView) {
                                // 当广告加载成功,这里,添加进入数组
                                addNativeListArr(adView);
                                // Set to 2 first so that, with no listener, the wall stays cached
                                // for the next call.
                                adState = 2;
                                if (mListener != null) {
                                    // 此时有等待 外围接收者: 处理广告view
                                    mListener.onAdLoaded(adView);
                                    adState = 0;    // 说明这个view已经被接收者接收了,这再重置广告状态
                                }

                                Log.e(TAG, "load native ad succeed!");
                            }


                            @Override
                            public void adFailed() {
                                adState = 0;
                                if (mListener != null) {
                                    mListener.onAdFailedToLoad(0);
                                }
                                Log.e(TAG, "load native ad Failed...");
                            }

                            @Override
                            public void adClicked() {

                            }

                            @Override
                            public void adDelayLoad() {
                                // Returns to idle so the next call issues a new request.
                                adState = 0;
                            }

                        });
            }
        } catch (Exception e) {
            StaticFlurryEvent.logThrowable(e);
        }

    }
}
