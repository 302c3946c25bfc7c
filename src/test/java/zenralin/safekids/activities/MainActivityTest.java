/*
 * Starts the main activity under Robolectric and checks its start-up paths: the GPS prompt, the
 * mode dialog, the password login, the protected user's data dialog with location tracking, the
 * administrator's tabs, the about screen and the exit confirmation. Each test starts with
 * App.iniciar. Preferences saved before that call, such as PASSWORDCONFIGURACION, change what the
 * start shows. Tests that then pick mode 0 carry on as administrator, and tests that pick mode 1
 * carry on as protected user, matching the spinner order the first test checks.
 */
package zenralin.safekids.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

import zenralin.safekids.App;
import zenralin.safekids.R;
import zenralin.safekids.comunicacion.EstadoConexion;
import zenralin.safekids.entidad.Usuario;
import zenralin.safekids.persistencia.DatabaseManager;
import zenralin.safekids.util.Util;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The Robolectric application supplies the expected message strings, the system services and
	 * the preferences.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void arranqueConGpsApagadoPideActivarloYElDialogoDeModoCancelaLaApp() throws Exception {
		// GPS is switched off before App.iniciar, so the start already finds the provider
		// disabled.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity actividad = App.iniciar();

		// The banner must be the first child of adsHolder once the start finishes.
		assertTrue(((LinearLayout) actividad.findViewById(R.id.adsHolder)).getChildAt(0) instanceof AdView);
		// The start replaces the default typeface; the legacy shadow records the family name of
		// the font that was loaded.
		assertEquals("RobotoCondensed-Regular.ttf",
				((ShadowLegacyTypeface) Shadow.extract(Typeface.DEFAULT)).getFontDescription().getFamilyName());
		assertEquals(app.getString(R.string.su_gps_se_encuentra_desactivado_desea_activarlo_),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Internet still counts as available even though GPS is off.
		assertTrue(EstadoConexion.verificarConexionInternet());

		// The mode dialog is located through the id of its spinner.
		Dialog modo = App.dialogoCon(R.id.simpledialog_spinner_spinner_tipo_usuario);
		Spinner tipos = (Spinner) modo.findViewById(R.id.simpledialog_spinner_spinner_tipo_usuario);
		assertEquals(app.getString(R.string.administrador), tipos.getItemAtPosition(0));
		assertEquals(app.getString(R.string.protegido), tipos.getItemAtPosition(1));
		// Cancelling the mode choice finishes the activity.
		modo.findViewById(R.id.simpledialog_spinner_button_cancel).performClick();
		assertTrue(actividad.isFinishing());
	}

	@Test
	public void elLoginPideLaClaveYLaAceptaSinMirarMayusculas() throws Exception {
		// A saved configuration password makes the app show a login dialog once a mode is chosen.
		Util.SavePreferences("PASSWORDCONFIGURACION", "Clave", app);
		MainActivity actividad = App.iniciar();
		App.elegirModo(0);

		Dialog login = App.dialogoCon(R.id.editTextDialogLogin);
		EditText clave = (EditText) login.findViewById(R.id.editTextDialogLogin);
		// OK on an empty field sets the required-field error.
		login.findViewById(R.id.dialog_generico_login_ok).performClick();
		assertEquals(app.getString(R.string.campo_requerido), clave.getError().toString());
		clave.setText("otra");
		login.findViewById(R.id.dialog_generico_login_ok).performClick();
		assertEquals(app.getString(R.string.error_pass_login), clave.getError().toString());
		// A wrong password leaves the dialog open with error_pass_login.
		assertTrue(login.isShowing());
		// "CLAVE" is accepted against the saved "Clave", so the comparison ignores case.
		clave.setText("CLAVE");
		login.findViewById(R.id.dialog_generico_login_ok).performClick();
		assertFalse(login.isShowing());
		// isEstaLogeado is static, so it is read without an activity instance and outlives the
		// activity.
		assertTrue(MainActivity.isEstaLogeado);
		assertFalse(actividad.isFinishing());

		// leaving through the exit dialog asks for the password again at the next start
		actividad.dialogSalir();
		// Confirming the exit must clear the login state, because the next activity asks for the
		// password again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robolectric.buildActivity(MainActivity.class).setup();
		App.elegirModo(0);
		assertNotNull(App.dialogoCon(R.id.editTextDialogLogin));
	}

	@Test
	public void cancelarElLoginCierraLaApp() throws Exception {
		Util.SavePreferences("PASSWORDCONFIGURACION", "Clave", app);
		MainActivity actividad = App.iniciar();
		App.elegirModo(1);
		// Cancel on the login finishes the app in protected mode too.
		App.dialogoCon(R.id.editTextDialogLogin).findViewById(R.id.dialog_generico_login_cancel).performClick();
		assertTrue(actividad.isFinishing());
	}

	@Test
	public void elProtegidoGuardaSusDatosYSalirDejaDeSeguirlo() throws Exception {
		MainActivity actividad = App.iniciar();
		App.elegirModo(1);
		LocationManager ubicacion = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Picking protected mode registers a GPS listener at once, before any user data is
		// entered.
		assertFalse(shadowOf(ubicacion).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

		// coach mark over the user-data dialog: a tap closes it
		Dialog ayuda = App.dialogoCon(R.id.overlayLayout);
		ayuda.findViewById(R.id.overlayLayout).performClick();
		assertFalse(ayuda.isShowing());

		Dialog datos = App.dialogoCon(R.id.editTextDialogNombre);
		int[] campos = { R.id.editTextDialogNombre, R.id.editTextDialogTelefono, R.id.editTextCodigoUsuarioAdministrador };
		// OK with all three fields empty flags each one and stores no user.
		datos.findViewById(R.id.dialog_generico_okcancel_ok).performClick();
		for (int campo : campos) {
			assertEquals(app.getString(R.string.campo_requerido), ((EditText) datos.findViewById(campo)).getError().toString());
		}
		assertTrue(DatabaseManager.getInstance().obtenerUsuario().isEmpty());

		// The third value is the administrator's code. It is saved as
		// CODIGOWEBCONFIGURACION_PROTEGIDO, and the phone is saved as USUARIOTELEFONO.
		String[] valores = { "Ana", "555123", "SK00001" };
		for (int i = 0; i < campos.length; i++) {
			((EditText) datos.findViewById(campos[i])).setText(valores[i]);
		}
		datos.findViewById(R.id.dialog_generico_okcancel_ok).performClick();
		Usuario usuario = DatabaseManager.getInstance().obtenerUsuario().get(0);
		assertEquals("Ana", usuario.getNombreUsuario());
		assertEquals("555123", usuario.getTelefono());
		assertEquals("SK00001", Util.LoadPreferences("CODIGOWEBCONFIGURACION_PROTEGIDO", "", app));
		assertEquals("555123", Util.LoadPreferences("USUARIOTELEFONO", "", app));
		// After saving, an alert says the app will minimise and keep sending the position to the
		// administrator.
		assertEquals(app.getString(R.string.la_aplicaci_n_se_minimizar_y_estar_protegiendolo_enviando_su_posici_n_al_administrador),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Exit-and-unprotect must remove every location listener, whatever its provider, and
		// finish the activity.
		actividad.findViewById(R.id.buttonSalirYDesproteger).performClick();
		assertTrue(shadowOf(ubicacion).getLocationUpdateListeners().isEmpty());
		assertTrue(actividad.isFinishing());
	}

	@Test
	public void elAdministradorTieneCuatroPestanasQueSiguenAlPaginador() throws Exception {
		MainActivity actividad = App.iniciar();
		App.elegirModo(0);
		ViewPager paginas = (ViewPager) actividad.findViewById(R.id.pager);
		// The action bar has four tabs and the pager adapter has four pages, so each tab has one
		// page.
		assertEquals(4, actividad.getSupportActionBar().getTabCount());
		assertEquals(app.getString(R.string.locaclizaci_n), actividad.getSupportActionBar().getTabAt(3).getText());
		assertEquals(4, paginas.getAdapter().getCount());

		// Opening page 2 lays it out with a height and makes it the pager's current item.
		assertTrue(App.pestana(actividad, 2).getHeight() > 0);
		assertEquals(2, paginas.getCurrentItem());
		// Moving the pager to page 1 selects tab 1, so the pager and the tabs stay in step.
		paginas.setCurrentItem(1);
		assertEquals(1, actividad.getSupportActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void elMenuMuestraAcercaDeConLaVersionYAtrasPideSalir() throws Exception {
		MainActivity actividad = App.iniciar();
		App.elegirModo(0);
		// The help menu item starts Acercade through an intent, which the test then builds itself.
		shadowOf(actividad).clickMenuItem(R.id.help);
		Intent acercaDe = shadowOf(actividad).getNextStartedActivity();
		assertEquals(Acercade.class.getName(), acercaDe.getComponent().getClassName());
		Acercade pantalla = Robolectric.buildActivity(Acercade.class, acercaDe).setup().get();
		// The about screen shows the app's version name.
		assertEquals("1.0", ((TextView) pantalla.findViewById(R.id.acercade_codigoversion)).getText().toString());
		// Its back button finishes only that screen.
		pantalla.findViewById(R.id.buttonVolverAbout).performClick();
		assertTrue(pantalla.isFinishing());

		// Back is sent as a full press, down and then up. The activity must not finish; it asks
		// for confirmation instead.
		actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		App.esperar(0);
		assertFalse(actividad.isFinishing());
		AlertDialog salir = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string._desea_salir_de_la_aplicaci_n_), shadowOf(salir).getMessage());
		// Only confirming the exit dialog finishes the activity.
		salir.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.esperar(0);
		assertTrue(actividad.isFinishing());
	}
}
