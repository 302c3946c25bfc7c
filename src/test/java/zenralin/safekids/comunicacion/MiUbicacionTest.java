/*
 * Registers a protected user, then simulates GPS positions and checks where each one goes. With a
 * network, the position reaches the local web service's getGeo list and nothing stays in the local
 * database. With no network, the position is kept in the database and the service still holds only
 * the earlier one. ubicar feeds one position and then waits before the test checks anything.
 */
package zenralin.safekids.comunicacion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenralin.safekids.App;
import zenralin.safekids.R;
import zenralin.safekids.persistencia.DatabaseManager;
import zenralin.safekids.servidor.ServicioWebLocal;

@RunWith(RobolectricTestRunner.class)
public class MiUbicacionTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private void ubicar(double latitud) {
		Location ubicacion = new Location(LocationManager.GPS_PROVIDER);
		ubicacion.setLatitude(latitud);
		ubicacion.setLongitude(-58.4);
		ubicacion.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(ubicacion);
		App.esperar(61);
	}

	@Test
	public void cadaPosicionSeGuardaYConConexionLlegaAlServicioWeb() throws Exception {
		App.iniciar();
		ServicioWebLocal servicio = App.servicioWeb(app, 0);
		App.elegirModo(1);
		Dialog datos = App.dialogoCon(R.id.editTextDialogNombre);
		((EditText) datos.findViewById(R.id.editTextDialogNombre)).setText("Ana");
		((EditText) datos.findViewById(R.id.editTextDialogTelefono)).setText("555");
		((EditText) datos.findViewById(R.id.editTextCodigoUsuarioAdministrador)).setText("SK00001");
		// SK00001 is the administrator's code: the app posts positions under it, and the test
		// queries getGeo with it.
		datos.findViewById(R.id.dialog_generico_okcancel_ok).performClick();

		ubicar(-34.6);
		String geo = servicio.getDireccion() + "/safekids/controller/getGeo.php";
		// getGeo answers with a JSON array holding the latest position of each phone.
		JsonArray posiciones = JsonParser.parseString(App.post(geo, "{\"registration_userId\":\"SK00001\"}")).getAsJsonArray();
		JsonObject posicion = posiciones.get(0).getAsJsonObject();
		assertEquals(1, posiciones.size());
		assertEquals("-34.6", posicion.get("lat").getAsString());
		assertEquals("Ana", posicion.get("nombre_usuario").getAsString());
		assertEquals("555", posicion.get("telefono_usuario").getAsString());
		// The device time must be two digits per field in yy/MM/dd HH:mm:ss.
		assertTrue(posicion.get("date_device").getAsString().matches("\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// A position that was sent is not kept locally.
		assertTrue(DatabaseManager.getInstance().obtenerListaUsuariosPosiciones().isEmpty());

		// A null active network plus the connectivity broadcast makes the app treat itself as
		// offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ubicar(-35.1);
		// The offline position is stored locally with its exact latitude.
		assertEquals(-35.1, DatabaseManager.getInstance().obtenerListaUsuariosPosiciones().get(0).getLatitudActual(), 0);
		// The service still has only -34.6, so the offline position was not sent.
		assertTrue(App.post(geo, "{\"registration_userId\":\"SK00001\"}").contains("-34.6"));
		servicio.detener();
	}
}
