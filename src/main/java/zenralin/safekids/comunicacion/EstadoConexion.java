/*
 * Keeps a static flag telling whether the device has a connected active network. onCreate reads
 * the state once and then registers a receiver for connectivity broadcasts; each broadcast reads
 * the state again, until onDestroy unregisters the receiver. Callers read the flag through
 * verificarConexionInternet without binding.
 */
package zenralin.safekids.comunicacion;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

/**
 * While it runs, this service follows the connection state, so that the registration, the map's
 * refresh and the position upload go out only when there is a connection.
 */
public class EstadoConexion extends Service {

	/**
	 * Static, so it can be read without a handle on the service. It stays false until the service
	 * is created, and it keeps its last value after the service stops.
	 */
	private static boolean hayConexion = false;

	private final BroadcastReceiver receptor = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			actualizar(context);
		}
	};

	public static boolean verificarConexionInternet() {
		return hayConexion;
	}

	private static void actualizar(Context context) {
		NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network at all (null) counts as no connection, just like a network that is not
		// connected.
		hayConexion = ni != null && ni.isConnected();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		actualizar(this);
		registerReceiver(receptor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receptor);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Null means the service cannot be bound; it is only started.
		return null;
	}
}
