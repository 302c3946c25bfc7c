/*
 * Posts positions to the local web service and opens the map from the administrator's location
 * tab. It then reads the markers as text from the map fragment's view. subir posts one position
 * with a device time set some minutes in the past, and contacto stores a protected contact. The
 * test checks which positions become markers, how their age is labelled, that the map refreshes on
 * its own, and that updates stop once the map is gone.
 */
package zenralin.safekids.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import zenralin.safekids.App;
import zenralin.safekids.R;
import zenralin.safekids.entidad.UsuariosProtegidos;
import zenralin.safekids.persistencia.DatabaseManager;
import zenralin.safekids.servidor.ServicioWebLocal;
import zenralin.safekids.util.Util;

@RunWith(RobolectricTestRunner.class)
public class MapaActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * subir posts to this service's address, so the test must set this field first.
	 */
	private ServicioWebLocal servicio;

	private String subir(String codigo, String nombre, String telefono, long minutosAtras) throws Exception {
		// The device time is formatted as yy/MM/dd HH:mm:ss and set minutosAtras minutes back. For
		// example, 20 gives now minus 1,200,000 ms, which falls past the 15-minute limit named by
		// the labels.
		String fecha = new SimpleDateFormat("yy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutosAtras * 60000));
		App.post(servicio.getDireccion() + "/safekids/controller/setGeo.php", "{\"registration_userId\":\"" + codigo
				+ "\",\"nombre_usuario\":\"" + nombre + "\",\"telefono_usuario\":\"" + telefono
				+ "\",\"lat\":\"-34.6\",\"lon\":\"-58.4\",\"date_device\":\"" + fecha + "\"}");
		// The time is returned so the test can expect it word for word in the marker snippet.
		return fecha;
	}

	private void contacto(String nombre, String telefono) {
		UsuariosProtegidos contacto = new UsuariosProtegidos();
		contacto.setNombreUsuarioProtegido(nombre);
		contacto.setNumeroTelefono(telefono);
		// Every contact is stored as "hijo", which the snippet shows as "(hijo)".
		contacto.setTipoFamiliar("hijo");
		DatabaseManager.getInstance().crearUsuarioProtegido(contacto);
	}

	@Test
	public void elMapaMarcaCadaContactoConPosicionDelCodigoDelAdministrador() throws Exception {
		MainActivity actividad = App.iniciar();
		servicio = App.servicioWeb(app, 0);
		// Only positions posted under this administrator's code may appear on the map.
		Util.SavePreferences("CODIGOWEBCONFIGURACION", "SK00001", app);
		contacto("Ana", "555");
		contacto("Luis", "777");
		// Mariana's phone starts with Ana's "555" but she gets no marker, so a contact is matched
		// on the whole phone number.
		contacto("Mariana", "555111");
		String fecha = subir("SK00001", "Ana", "555", 20);
		// Pedro uses the right code but is not a contact, and Luis is a contact under another
		// code, so neither gets a marker.
		subir("SK00001", "Pedro", "999", 0);
		subir("SK00002", "Luis", "777", 0);

		App.elegirModo(0);
		App.pestana(actividad, 3).findViewById(R.id.buttonVerMapa).performClick();
		Intent intent = shadowOf(actividad).getNextStartedActivity();
		assertEquals(MapaActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<MapaActivity> controlador = Robolectric.buildActivity(MapaActivity.class, intent).setup();
		MapaActivity mapaActividad = controlador.get();
		// The text view listing the markers is the first child of the map fragment's view.
		TextView mapa = (TextView) ((ViewGroup) mapaActividad.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);

		App.esperar(6);
		assertTrue(mapa.getHeight() > 0);
		// Ana's 20-minute-old position carries the delay label. The snippet shows her phone with
		// the relation, then the device time with its format hint.
		assertEquals("Ana - " + app.getString(R.string.retraso_mayor_a_15_min_de_la_ubicaci_n) + "\n555(hijo)\n" + fecha
				+ " (" + app.getString(R.string.a_o_mes_dia) + ") \n\n", mapa.getText().toString());

		subir("SK00001", "Ana", "555", 0);
		// After a new position and a wait, Ana is relabelled as under 15 minutes, so the map
		// refreshes without user action.
		App.esperar(30);
		assertTrue(mapa.getText().toString().startsWith("Ana - " + app.getString(R.string.tiempo_de_ubicaci_n_menor_a_15_min_) + "\n"));
		// There is still a single marker block, so the older position did not add a second marker.
		assertEquals(1, mapa.getText().toString().split("\n\n").length);

		// Back finishes the map.
		mapaActividad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(mapaActividad.isFinishing());
		controlador.pause().stop().destroy();

		// a map destroyed other than by Back (a rotation, the system) stops its updates
		Robolectric.buildActivity(MapaActivity.class, intent).setup().pause().stop().destroy();
		// Any new dialog after the wait is taken as a sign that an update still ran after destroy.
		int dialogos = ShadowDialog.getShownDialogs().size();
		App.esperar(36);
		assertEquals(dialogos, ShadowDialog.getShownDialogs().size());
		// Stopping the server frees its port.
		servicio.detener();
	}
}
