/* Stand-in for the maps service's camera move (not served here); no map is drawn to move. */
package com.google.android.gms.maps;

public final class CameraUpdate {
}
