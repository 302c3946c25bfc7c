/*
 * Shows an about screen with the installed version name, a tappable web-site line taken from
 * resources, a back button that closes the screen, and a rate button. The rate button first tries
 * the store app, then the store web page through MyStartActivity, and shows a toast when neither
 * can be opened.
 */
package zenralin.safekids.activities;

import zenralin.safekids.R;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Acercade extends Actividad {

	private Context mContext;
	private Button rateit;
	public Intent intent;
	public String versionCode;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acercade);
		mContext = getApplicationContext();


		TextView txtsitioweb = (TextView) findViewById(R.id.acercade_urlsitioweb);
		TextView txtversion = (TextView) findViewById(R.id.acercade_codigoversion);
		Button btnVolver = (Button) findViewById(R.id.buttonVolverAbout);
		btnVolver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		
		
		rateit = (Button) findViewById(R.id.acercade_rateit);
		rateit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://details?id=" + "zenralin.safekids"));
				// MyStartActivity returns false instead of throwing when no app handles the
				// intent, so the same intent is retried with the web address.
				if (!MyStartActivity(i)) {
					i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "zenralin.safekids"));
					if (!MyStartActivity(i)) {
						Toast.makeText(Acercade.this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		try {

			// Flag 0 asks for no extra package data, since only versionName is shown. On
			// NameNotFoundException the version field keeps its layout text.
			String versionNAME = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;

			txtversion.setText(versionNAME);

		} catch (PackageManager.NameNotFoundException e) {

			Log.e("tag", e.getMessage());

		}

		final String sitio = mContext.getResources().getString(R.string.web);
		txtsitioweb.setTextColor(Color.WHITE);
		txtsitioweb.setTextSize(15);

		txtsitioweb.setText(sitio);

		txtsitioweb.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The resource string holds only a host name, so the scheme prefix and the
				// trailing slash are added here.
				intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://" + sitio + "/"));
				startActivity(intent);

			}
		});

	}

	/**
	 * Starts aIntent and reports whether that worked: true on success, false when Android finds no
	 * activity for it.
	 */
	private boolean MyStartActivity(Intent aIntent) {
		try {
			startActivity(aIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

}
