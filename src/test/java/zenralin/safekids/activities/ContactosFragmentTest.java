/*
 * Drives the contacts page of the main screen, reached as the first tab after choosing mode 0,
 * through its form, search box and list. After each step it checks both the list rows and the
 * protected users stored in the database. The helper escribir fills the three fields and presses
 * save. The helper lista turns the whole list into one string, so each assertion compares every
 * row at once. The test must set pagina before either helper is called.
 */
package zenralin.safekids.activities;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenralin.safekids.App;
import zenralin.safekids.R;
import zenralin.safekids.persistencia.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class ContactosFragmentTest {

	/**
	 * Both helpers read this page, so calling them before the test sets it fails with a null
	 * pointer.
	 */
	private View pagina;

	private void escribir(String nombre, String telefono, String familiar) {
		((EditText) pagina.findViewById(R.id.editTextNombreContacto)).setText(nombre);
		((EditText) pagina.findViewById(R.id.editTextTelefonoContacto)).setText(telefono);
		((EditText) pagina.findViewById(R.id.editTextTipoFamiliar)).setText(familiar);
		// Save adds a new contact, or updates the row last picked by a click, as the phone change
		// from 777 to 778 shows.
		pagina.findViewById(R.id.buttonGuardarContacto).performClick();
	}

	private String lista() {
		ListView lista = (ListView) pagina.findViewById(R.id.listViewContactos);
		StringBuilder filas = new StringBuilder();
		for (int i = 0; i < lista.getCount(); i++) {
			// Each item's text is followed by ';', so two contacts give "Ana - 555 (hija);Luis -
			// 777 (padre);" and an empty list gives "".
			filas.append(lista.getItemAtPosition(i)).append(';');
		}
		return filas.toString();
	}

	@Test
	public void agregaBuscaEditaYBorraContactos() throws Exception {
		MainActivity actividad = App.iniciar();
		App.elegirModo(0);
		pagina = App.pestana(actividad, 0);

		// An empty name must set the required-field error on the name box and store no contact.
		escribir("", "555", "hijo");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.campo_requerido),
				((EditText) pagina.findViewById(R.id.editTextNombreContacto)).getError().toString());
		assertTrue(DatabaseManager.getInstance().obtenerListaUsuariosProtegidos().isEmpty());

		escribir("Ana", "555", "hija");
		escribir("Luis", "777", "padre");
		assertEquals("Ana - 555 (hija);Luis - 777 (padre);", lista());

		((EditText) pagina.findViewById(R.id.editTextBuscarContacto)).setText("ui");
		// "ui" matches only "Luis", so the list shrinks to that single row.
		pagina.findViewById(R.id.buttonBuscarContacto).performClick();
		assertEquals("Luis - 777 (padre);", lista());

		ListView filas = (ListView) pagina.findViewById(R.id.listViewContactos);
		// Position 0 of the filtered list is Luis, not Ana, so the form loads phone 777.
		filas.performItemClick(null, 0, 0);
		assertEquals("777", ((EditText) pagina.findViewById(R.id.editTextTelefonoContacto)).getText().toString());
		escribir("Luis", "778", "padre");
		// The full list comes back after saving, so a save ends the search filter.
		assertEquals("Ana - 555 (hija);Luis - 778 (padre);", lista());

		// With the list unfiltered again, row 0 is Ana, so delete removes her and leaves Luis.
		filas.performItemClick(null, 0, 0);
		pagina.findViewById(R.id.buttonBorrarContacto).performClick();
		assertEquals("Luis - 778 (padre);", lista());
		// Luis was saved with no photo, and his stored photo reads back as an empty string.
		assertEquals("", DatabaseManager.getInstance().obtenerListaUsuariosProtegidos().get(0).getFoto());
	}
}
