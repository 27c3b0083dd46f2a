/*
 * Stand-in for Google Maps (play-services-maps), which is served only for AndroidX. It keeps what
 * the app gives the map (markers, polylines, camera) and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current);
}
