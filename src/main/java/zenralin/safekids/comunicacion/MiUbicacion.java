/*
 * Receives location fixes for the protected phone and stores each one through Util.saveGPS under
 * MainActivity.idUsuarioMovil. When EstadoConexion reports a connection, each fix also starts an
 * EnviarPosicionTask, which posts the newest stored position as JSON to the geo service. init must
 * run first, because it sets the LocationManager and the context that onLocationChanged and the
 * task use. Only the newest position is ever sent; a failed send leaves every stored position in
 * place, and the next accepted send deletes them all.
 */
package zenralin.safekids.comunicacion;

import zenralin.safekids.activities.MainActivity;
import zenralin.safekids.entidad.UsuariosPosiciones;
import zenralin.safekids.persistencia.DatabaseManager;
import zenralin.safekids.util.Util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Tracking of the protected phone: each position is stored and, with a connection, the latest one
 * goes to the web service under the administrator's code.
 */
public class MiUbicacion extends Service implements LocationListener {

	private static final long TIEMPO_MINIMO = 60000; // entre posiciones, en milisegundos
	/**
	 * Used as both the connect timeout and the read timeout, so one send can wait up to 10 s on
	 * each.
	 */
	int TIMEOUT_MILLISEC = 10000; // = 10 seconds

	private Context contexto;
	private LocationManager locationManager;
	/**
	 * Starts at 1 (network only), and init applies it.
	 */
	private int tipoTracking = 1;

	public void init(Context context) {
		contexto = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		configTypeTracking(tipoTracking);
	}

	/**
	 * 1 tracks by network alone; 2 adds the GPS, for finer positions.
	 */
	public void configTypeTracking(int tipo) {
		tipoTracking = tipo;
		// Removing first is what lets a switch from 2 to 1 drop the GPS updates; re-requesting
		// alone would keep them.
		stopLocationUpdates();
		// minTime of 60000 ms and minDistance of 0 ask for fixes about a minute apart for each
		// provider, however far the phone moves. With type 2 that can mean two fixes a minute.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TIEMPO_MINIMO, 0, this);
		if (tipo == 2) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TIEMPO_MINIMO, 0, this);
		}
	}

	public void stopLocationUpdates() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		DatabaseManager.init(contexto);
		// Coordinates are stored as decimal strings, for example -34.6 and -58.4.
		Util.saveGPS(DatabaseManager.getInstance(), new String[] { String.valueOf(location.getLatitude()),
				String.valueOf(location.getLongitude()) }, MainActivity.idUsuarioMovil);
		if (EstadoConexion.verificarConexionInternet()) {
			// With no connection, the fix only waits in the database.
			new EnviarPosicionTask().execute();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Posts the latest stored position; once the server accepts it ("1|..."), the stored positions
	 * are cleared. Otherwise they wait for the next fix.
	 */
	class EnviarPosicionTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... param) {
			try {
				DatabaseManager manager = DatabaseManager.getInstance();
				UsuariosPosiciones posicion = manager.obtenerUltimaPosicionUsuariosPosicionesPorId(MainActivity.idUsuarioMovil);
				// Nothing stored means nothing to send.
				if (posicion == null) {
					return null;
				}
				JSONObject json = new JSONObject();
				// The identity fields come from preferences; a missing one is sent as an empty
				// string.
				json.put("registration_userId", Util.LoadPreferences("CODIGOWEBCONFIGURACION_PROTEGIDO", "", contexto));
				json.put("nombre_usuario", Util.LoadPreferences("USUARIONOMBRE", "", contexto));
				json.put("telefono_usuario", Util.LoadPreferences("USUARIOTELEFONO", "", contexto));
				json.put("lat", String.valueOf(posicion.getLatitudActual()));
				json.put("lon", String.valueOf(posicion.getLongitudActual()));
				// saveGPS stores yy/MM/dd-HH:mm:ss; the map reads yy/MM/dd HH:mm:ss
				json.put("date_device", posicion.getFechaPosicion().replace('-', ' '));

				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
				HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
				HttpClient httpclient = new DefaultHttpClient(httpParams);
				String url = Util.LoadPreferences("URL_GEOSERVICE", "https://geo-service.example", contexto)
						+ "/safekids/controller/setGeo.php";
				HttpPost request = new HttpPost(url);
				// The same JSON goes both as the body and as a header named json.
				request.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF8")));
				request.setHeader("json", json.toString());
				HttpResponse response = httpclient.execute(request);
				String s = RestClient.convertStreamToString(response.getEntity().getContent());
				httpclient.getConnectionManager().shutdown();
				// A reply such as "1|mensaje|codigo" has "1" as its first field, which means
				// accepted. Then every stored position is deleted, not just the one sent. Any
				// other reply, such as "0|error", keeps them all.
				if (s.split("\\|")[0].equals("1")) {
					manager.borrarTodosUsuariosPosiciones();
				}
			} catch (Exception e) {
				// Network, JSON and reply errors are only printed; the positions stay for a later
				// fix.
				e.printStackTrace();
			}
			return null;
		}
	}
}
