/*
 * Stand-in for Google Maps (play-services-maps), which is served only for AndroidX. It keeps what
 * the app gives the map (markers, polylines, camera) and draws nothing.
 */
package com.google.android.gms.maps.model;

/** Names a marker image: a drawable resource, or a default marker of a hue. */
public final class BitmapDescriptor {
    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
