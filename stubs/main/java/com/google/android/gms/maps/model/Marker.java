// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (not served): a pin on the
// stand-in map; moving it redraws the map.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private final int color;
    private final Runnable onChange;

    /** Made by GoogleMap.addMarker; onChange redraws the map. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.position;
        this.color = (options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker(0f)).color;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public int getColor() {
        return color;
    }
}
