/* Stand-in for the maps service's map (not served here): it keeps the markers and lists them as text. */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface CancelableCallback {
    }

    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private TextView view;

    void setView(TextView view) {
        this.view = view;
        show();
    }

    TextView getView() {
        return view;
    }

    public void clear() {
        markers.clear();
        show();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        show();
    }

    public void moveCamera(CameraUpdate update) {
    }

    /**
     * Never calls the callback, whereas the real map calls onFinish or onCancel.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
    }

    private void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : markers) {
            text.append(marker.getTitle()).append('\n').append(marker.getSnippet()).append("\n\n");
        }
        view.setText(text.toString());
    }
}
