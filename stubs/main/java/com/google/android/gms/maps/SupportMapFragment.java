// Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment (not served): a support
// fragment whose view draws the stand-in GoogleMap (plain ground, markers as pins, zoom buttons),
// pans it on drags and hands each tap, as coordinates around the camera target, to the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private MapView mapView;

    private GoogleMap map() {
        if (map == null) {
            map = new GoogleMap(() -> {
                if (mapView != null) {
                    mapView.invalidate();
                }
            });
        }
        return map;
    }

    /** Delivers the map on the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        return mapView;
    }

    @Override
    public void onDestroyView() {
        mapView = null;
        super.onDestroyView();
    }

    private class MapView extends View {
        private final float density = getResources().getDisplayMetrics().density;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final GestureDetector gestures;

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(232, 236, 222));
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    float button = zoomButton(e.getX(), e.getY());
                    if (button != 0) {
                        map().moveCamera(map().camera.target, map().camera.zoom + button);
                    } else {
                        map().tap(e.getX(), e.getY(), getWidth(), getHeight(), density);
                    }
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    map().moveCamera(map().fromScreen(getWidth() / 2f + dx, getHeight() / 2f + dy, getWidth(), getHeight(), density), map().camera.zoom);
                    return true;
                }
            });
        }

        /** +1 or -1 for a tap on the zoom buttons (lower right, + above -), 0 elsewhere. */
        private float zoomButton(float x, float y) {
            float size = 40 * density;
            if (!map().getUiSettings().isZoomControlsEnabled() || x < getWidth() - size || y < getHeight() - 2 * size) {
                return 0;
            }
            return y < getHeight() - size ? 1 : -1;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return gestures.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth();
            int h = getHeight();
            for (Marker marker : map().markers) {
                float[] s = map().toScreen(marker.getPosition(), w, h, density);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(marker.getColor());
                canvas.drawCircle(s[0], s[1], 10 * density, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                paint.setColor(Color.DKGRAY);
                canvas.drawCircle(s[0], s[1], 10 * density, paint);
            }
            if (map().getUiSettings().isZoomControlsEnabled()) {
                float size = 40 * density;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawRect(w - size, h - 2 * size, w, h, paint);
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(24 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("+", w - size / 2, h - size - size / 3, paint);
                canvas.drawText("\u2212", w - size / 2, h - size / 3, paint);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(w - size, h - size, w, h - size, paint);
            }
        }
    }
}
