// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (not served): a map without
// tiles that keeps its markers, camera position, settings and listeners. SupportMapFragment's view
// draws it and turns taps into coordinates with the Web Mercator projection of the real map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    final List<Marker> markers = new ArrayList<>();
    private final Runnable redraw;
    private final UiSettings uiSettings;
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;

    GoogleMap(Runnable redraw) {
        this.redraw = redraw;
        this.uiSettings = new UiSettings(redraw);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in draws one plain ground for every map type. */
    public void setMapType(int type) {
    }

    /** The stand-in has no buildings to show. */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    /** Moves the camera at once (no tiles to animate) and reports the new position. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update.position.target, update.position.zoom);
    }

    void moveCamera(LatLng target, float zoom) {
        camera = new CameraPosition(target, Math.max(2f, Math.min(21f, zoom)));
        redraw.run();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    /** Pixel size of the whole world at the camera zoom: 256 dp tiles, doubled per zoom level. */
    private double worldSize(float density) {
        return 256 * density * Math.pow(2, camera.zoom);
    }

    /** Screen position of a point in a view of w x h pixels centred on the camera target. */
    float[] toScreen(LatLng p, int w, int h, float density) {
        double size = worldSize(density);
        double[] c = toWorld(camera.target, size);
        double[] q = toWorld(p, size);
        double dx = q[0] - c[0];
        // The shorter way round the world.
        if (dx > size / 2) dx -= size;
        if (dx < -size / 2) dx += size;
        return new float[]{(float) (w / 2.0 + dx), (float) (h / 2.0 + q[1] - c[1])};
    }

    /** The point under the view pixel (x, y). */
    LatLng fromScreen(float x, float y, int w, int h, float density) {
        double size = worldSize(density);
        double[] c = toWorld(camera.target, size);
        double wx = c[0] + x - w / 2.0;
        double wy = Math.max(0, Math.min(size, c[1] + y - h / 2.0));
        double lng = wx / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, lng);
    }

    private static double[] toWorld(LatLng p, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, p.latitude))));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new double[]{(p.longitude + 180) / 360 * size, y * size};
    }

    /** A tap on a marker goes to the marker listener (unconsumed, it centres the marker), elsewhere to the map listener. */
    void tap(float x, float y, int w, int h, float density) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            float[] s = toScreen(marker.getPosition(), w, h, density);
            if (Math.hypot(s[0] - x, s[1] - y) <= 24 * density) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    moveCamera(marker.getPosition(), camera.zoom);
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y, w, h, density));
        }
    }
}
