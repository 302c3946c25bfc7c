/*
 * Runs the contacts tab. onCreateView inflates the form and the list, binds the shared
 * DatabaseManager and lists every stored contact. Tapping a row reloads that contact by id into
 * contactoElegido and the form; saving then updates that object, or creates a new one when nothing
 * is picked, and the delete button removes the picked one. After a save or a delete, limpiar
 * clears the pick and relists everything, while the search button lists only the matches. The
 * contactos field always holds the list on screen, so a row's position maps straight to its entry.
 */
package zenralin.safekids.activities;

import zenralin.safekids.R;
import zenralin.safekids.entidad.UsuariosProtegidos;
import zenralin.safekids.persistencia.DatabaseManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts tab: the protected contacts that the map matches with the positions of the web
 * service. A contact picked from the list is edited or deleted; with none picked, saving adds one.
 */
public class ContactosFragment extends SherlockFragment {

	private DatabaseManager manager;
	private EditText edtNombre, edtTelefono, edtTipoFamiliar, edtBuscar;
	private ListView lstContactos;
	/**
	 * Always the list last given to mostrar, either every contact or the latest search matches, in
	 * the order the rows show.
	 */
	private List<UsuariosProtegidos> contactos;
	/**
	 * The contact being edited. Null means a save creates a new contact. Only a row tap sets it,
	 * and only limpiar resets it.
	 */
	private UsuariosProtegidos contactoElegido;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_contactos, container, false);
		// init runs before getInstance here, as in every other caller shown, and it gets the
		// application context rather than the activity.
		DatabaseManager.init(getActivity().getApplicationContext());
		manager = DatabaseManager.getInstance();

		edtNombre = (EditText) rootView.findViewById(R.id.editTextNombreContacto);
		edtTelefono = (EditText) rootView.findViewById(R.id.editTextTelefonoContacto);
		edtTipoFamiliar = (EditText) rootView.findViewById(R.id.editTextTipoFamiliar);
		edtBuscar = (EditText) rootView.findViewById(R.id.editTextBuscarContacto);
		lstContactos = (ListView) rootView.findViewById(R.id.listViewContactos);

		lstContactos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes contactos, so after a search, row 0 is the first match, not
				// the first contact. The entry is read again by id instead of being used straight
				// from the list.
				contactoElegido = manager.obtenerUsuariosProtegidosPorId(contactos.get(position).getId());
				edtNombre.setText(contactoElegido.getNombreUsuarioProtegido());
				edtTelefono.setText(contactoElegido.getNumeroTelefono());
				edtTipoFamiliar.setText(contactoElegido.getTipoFamiliar());
			}
		});

		Button btnGuardar = (Button) rootView.findViewById(R.id.buttonGuardarContacto);
		btnGuardar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				guardar();
			}
		});

		Button btnBorrar = (Button) rootView.findViewById(R.id.buttonBorrarContacto);
		btnBorrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// With no pick the button does nothing. After a delete, limpiar drops the removed
				// contact so that a later save cannot update it.
				if (contactoElegido != null) {
					manager.borrarUsuariosProtegidosID(contactoElegido.getId());
					limpiar();
				}
			}
		});

		Button btnBuscar = (Button) rootView.findViewById(R.id.buttonBuscarContacto);
		btnBuscar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// contactos now holds only the matches, so a tap after a search picks among them.
				mostrar(manager.obtenerListaUsuariosProtegidosDesdeBusqueda(edtBuscar.getText().toString()));
			}
		});

		mostrar(manager.obtenerListaUsuariosProtegidos());
		return rootView;
	}

	private void guardar() {
		// Both fields are checked before returning, so each empty one shows its error.
		boolean esCorrecto = true;
		// Only a truly empty field fails; a field of spaces passes. The relative type is never
		// checked and may be left empty.
		if (edtNombre.getText().toString().equals("")) {
			edtNombre.setError(getString(R.string.campo_requerido));
			esCorrecto = false;
		}
		if (edtTelefono.getText().toString().equals("")) {
			edtTelefono.setError(getString(R.string.campo_requerido));
			esCorrecto = false;
		}
		if (!esCorrecto) {
			return;
		}

		// With a pick, the same object loaded by id is changed and sent to
		// updateUsuariosProtegidos. Otherwise a fresh object, whose id the table generates, goes
		// to crearUsuarioProtegido.
		UsuariosProtegidos contacto = contactoElegido != null ? contactoElegido : new UsuariosProtegidos();
		contacto.setNombreUsuarioProtegido(edtNombre.getText().toString());
		contacto.setNumeroTelefono(edtTelefono.getText().toString());
		contacto.setTipoFamiliar(edtTipoFamiliar.getText().toString());
		if (contactoElegido != null) {
			manager.updateUsuariosProtegidos(contacto);
		} else {
			manager.crearUsuarioProtegido(contacto);
		}
		// Clearing comes before the toast, so a second tap on save with empty fields only shows
		// the field errors.
		limpiar();
		Toast.makeText(getActivity(), getString(R.string.saved), Toast.LENGTH_LONG).show();
	}

	/** Empties the form, drops the picked contact and lists every contact again. */
	private void limpiar() {
		contactoElegido = null;
		edtNombre.setText("");
		edtTelefono.setText("");
		edtTipoFamiliar.setText("");
		mostrar(manager.obtenerListaUsuariosProtegidos());
	}

	private void mostrar(List<UsuariosProtegidos> lista) {
		contactos = lista;
		List<String> filas = new ArrayList<String>();
		for (UsuariosProtegidos contacto : lista) {
			// Row text example: name Ana, phone 555123, type madre gives "Ana - 555123 (madre)".
			// An empty type gives "Ana - 555123 ()".
			filas.add(contacto.getNombreUsuarioProtegido() + " - " + contacto.getNumeroTelefono() + " ("
					+ contacto.getTipoFamiliar() + ")");
		}
		lstContactos.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, filas));
	}
}
