/*
 * Tests the settings tab, page 1 in administrator mode. Saving writes the login password and the
 * guided-help flag to preferences, clearing empties the form, and web registration against
 * ServicioWebLocal stores the returned user code, shows it and locks the web password.
 * configuracion starts the app fresh for each test and opens the tab.
 */
package zenralin.safekids.activities;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zenralin.safekids.App;
import zenralin.safekids.R;
import zenralin.safekids.servidor.ServicioWebLocal;
import zenralin.safekids.util.Util;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracionFragmentTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private View configuracion() throws Exception {
		MainActivity actividad = App.iniciar();
		App.elegirModo(0);
		return App.pestana(actividad, 1);
	}

	@Test
	public void guardaLaClaveDeIngresoYLaAyudaGuiada() throws Exception {
		View pagina = configuracion();
		// Tapping the guided-help overlay closes it and stores COACHMARK as false.
		App.dialogoCon(R.id.overlayLayout).findViewById(R.id.overlayLayout).performClick();
		assertEquals("false", Util.LoadPreferences("COACHMARK", "", app));

		EditText clave = (EditText) pagina.findViewById(R.id.editTextPasswordLogin);
		clave.setText("secreta");
		((CheckBox) pagina.findViewById(R.id.checkBoxAyudaGuiada)).setChecked(false);
		pagina.findViewById(R.id.configuracion_button_save).performClick();
		assertEquals("secreta", Util.LoadPreferences("PASSWORDCONFIGURACION", "", app));
		assertFalse(Util.LoadPreferencesBoolean("CHECKBOXAYUDAGUIADA", true, app));
		assertEquals(app.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
		pagina.findViewById(R.id.configuracion_button_limpiar).performClick();
		assertEquals("", clave.getText().toString());
	}

	@Test
	public void laRegistracionGuardaYMuestraElCodigoDeUsuario() throws Exception {
		View pagina = configuracion();
		ServicioWebLocal servicio = App.servicioWeb(app, 0);
		EditText claveWeb = (EditText) pagina.findViewById(R.id.editTextWebPassword);
		EditText codigo = (EditText) pagina.findViewById(R.id.editTextCodigoUsuario);

		pagina.findViewById(R.id.btnActivarWeb).performClick();
		// With no web password, confirming only shows a toast, and no code is filled in.
		App.dialogoCon(R.id.dialog_generico_ok_ok).findViewById(R.id.dialog_generico_ok_ok).performClick();
		assertEquals(app.getString(R.string.debe_ingresar_el_password_previamente_), ShadowToast.getTextOfLatestToast());
		assertEquals("", codigo.getText().toString());

		claveWeb.setText("web1");
		pagina.findViewById(R.id.btnActivarWeb).performClick();
		App.dialogoCon(R.id.dialog_generico_ok_ok).findViewById(R.id.dialog_generico_ok_ok).performClick();
		// esperar(0) delivers the registration task's result on the main looper; the local service
		// answers with the code SK00001.
		App.esperar(0);
		assertEquals("SK00001", codigo.getText().toString());
		assertEquals("SK00001", Util.LoadPreferences("CODIGOWEBCONFIGURACION", "", app));
		assertEquals("web1", Util.LoadPreferences("PASSWORDWEBCONFIGURACION", "", app));
		// After a successful registration, the web password field is locked.
		assertFalse(claveWeb.isEnabled());
		assertEquals(app.getString(R.string.registration_complete), ShadowToast.getTextOfLatestToast());

		// a code already there: no second registration
		pagina.findViewById(R.id.btnActivarWeb).performClick();
		App.dialogoCon(R.id.dialog_generico_ok_ok).findViewById(R.id.dialog_generico_ok_ok).performClick();
		// A code already stored turns the button into this toast instead of a new registration.
		assertEquals(app.getString(R.string.el_usuario_ya_se_ha_creado_), ShadowToast.getTextOfLatestToast());
		servicio.detener();
	}
}
