/* Stand-in for the maps service's marker image (not served here); the map draws none. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
