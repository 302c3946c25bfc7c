/*
 * Inflates the location tab, whose only action is a button that opens MapaActivity. This tab keeps
 * no state; finding and drawing the positions is left to the map.
 */
package zenralin.safekids.activities;

import zenralin.safekids.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Location tab: opens the map of the protected contacts' positions.
 */
public class LocalizacionFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_localizacion, container, false);
		Button btnMapa = (Button) rootView.findViewById(R.id.buttonVerMapa);
		btnMapa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The hosting activity is the context, so the map opens on top of the tabs and
				// back returns to them.
				startActivity(new Intent(getActivity(), MapaActivity.class));
			}
		});
		return rootView;
	}
}
