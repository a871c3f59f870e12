// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (not served): the
// marker image, here the colour of the default pin.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }
}
