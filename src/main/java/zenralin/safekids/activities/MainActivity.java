/*
 * MainActivity shows ads, checks whether GPS is on, starts the EstadoConexion service, and then
 * asks the user to choose how the app is used. In protected mode it sets up the shared MiUbicacion
 * tracker, asks for the configured password when one exists and the user is not yet logged in,
 * collects the user's name, phone and admin code, and offers to minimize. In admin mode it may ask
 * for the password, hides the protected layout, and builds four action bar tabs kept in step with
 * a ViewPager. The static flags carry login and ad state across instances, and the exit paths stop
 * the services and finish.
 */
package zenralin.safekids.activities;

import zenralin.safekids.R;
import zenralin.safekids.adapter.MyFragmentPagerAdapter;
import zenralin.safekids.comunicacion.EstadoConexion;
import zenralin.safekids.comunicacion.MiUbicacion;
import zenralin.safekids.entidad.Usuario;
import zenralin.safekids.persistencia.DatabaseManager;
import zenralin.safekids.util.Constantes;
import zenralin.safekids.util.FontsOverride;
import zenralin.safekids.util.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class MainActivity extends SherlockFragmentActivity {
	/**
	 * Ad unit id for the banner AdView that onCreate creates and adds to the adsHolder container.
	 */
	private static final String ADMOB_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; // ADMOB_BANNER
	/**
	 * Ad unit id for the interstitial that loadAdsMob requests and the AdListener shows.
	 */
	private static final String ADMOB_INTERSTITIALAD = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY"; // ADMOB_INTERSTITIAL
	// constants
	public final static int MENU_ABOUT = R.id.help;
	/**
	 * These ids are used as case labels in onOptionsItemSelected, which Java accepts only because
	 * each one is a constant expression.
	 */
	public final static int MENU_REINICIAR = R.id.volver;
	public final static int MENU_SALIR = R.id.salir;

	/**
	 * Created on the first protected-mode accept and reused after that, even by later instances
	 * because the field is static; the exit handlers call stopLocationUpdates on it.
	 */
	public static MiUbicacion miUbicacion;

	/**
	 * These flags are static, so they are shared by every instance and outlive finish() for as
	 * long as the process lives. A later launch skips the login dialog if isEstaLogeado is still
	 * true; leaving the app through its exit button, exit dialog or user-data Cancel clears it.
	 */
	public static int idUsuarioMovil = 0;
	/**
	 * Set on every accept of the usage dialog; showDialogLogin reads it to decide whether a
	 * successful login goes on to the user-data dialog.
	 */
	public static boolean tipoAplicacionAdmin = false;
	public static boolean isEstaLogeado = false;
	/**
	 * Set to true once the interstitial has been shown; onResume tries to show it only while this
	 * is still false.
	 */
	public static boolean isPublicidadCargada = false;
	public static boolean isEstaCargadoMapa = false;

	/**
	 * Instance field, unlike the static flags, so the coach mark is shown at most once per
	 * activity instance.
	 */
	private boolean isCargoCoachMark = false;

	// ADS
	private AdView adView;
	private InterstitialAd interstitial;
	/**
	 * Made visible in protected mode and invisible in admin mode.
	 */
	private LinearLayout lnLay;

	// TAB
	ActionBar mActionBar;
	/**
	 * Pager whose positions match the action bar tab indexes one to one.
	 */
	ViewPager mPager;

	private Button btnSalir;
	/**
	 * Filled only after DatabaseManager.init has run in onCreate; dialogParaProtegido uses it to
	 * store the user.
	 */
	private DatabaseManager manager;
	public BroadcastReceiver broadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before any findViewById call below, or those calls find
		// nothing.
		setContentView(R.layout.activity_main);

		lnLay = (LinearLayout) findViewById(R.id.linearPrincipal);

		// ADS
		adView = new AdView(this);
		// The banner is loaded right away whether or not a network is available, unlike the
		// interstitial, which loadAdsMob requests only when online.
		adView.setAdUnitId(ADMOB_BANNER);
		adView.setAdSize(AdSize.BANNER);

		LinearLayout rl = (LinearLayout) findViewById(R.id.adsHolder);
		rl.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(ADMOB_INTERSTITIALAD);
		// The interstitial is shown as soon as it loads and the flag is set; a failed load is
		// ignored, so no interstitial appears.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (interstitial.isLoaded()) {
					interstitial.show();
					isPublicidadCargada = true;
				}
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {

			}
		});
		loadAdsMob();

		// The DEFAULT, MONOSPACE and SANS_SERIF families are all pointed at the same
		// RobotoCondensed asset through FontsOverride.
		FontsOverride.setDefaultFont(this, "DEFAULT", "RobotoCondensed-Regular.ttf");
		FontsOverride.setDefaultFont(this, "MONOSPACE", "RobotoCondensed-Regular.ttf");
		FontsOverride.setDefaultFont(this, "SANS_SERIF", "RobotoCondensed-Regular.ttf");

		// VERIFICAR SI ESTA ENCENDIDO EL GPS
		boolean enabledGPS = ((LocationManager) this.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// The dialog does not block, so onCreate keeps going and the usage-type dialog opens too.
		// Yes opens the location settings and ignores any failure; No only closes the dialog.
		if (!enabledGPS) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(R.string.su_gps_se_encuentra_desactivado_desea_activarlo_).setPositiveButton(R.string.si,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							try {
								Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(myIntent);
							} catch (Exception e) {

							}
						}
					}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		// BOTON DE SALIR
		btnSalir = (Button) findViewById(R.id.buttonSalirYDesproteger);
		// Stops the connection service and the location service, calls stopLocationUpdates before
		// stopping the location service, and clears the login flag so the next launch asks for the
		// password again.
		btnSalir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getApplicationContext(), EstadoConexion.class);
				stopService(intent);
				Intent intent2 = new Intent(getApplicationContext(), MiUbicacion.class);

				miUbicacion.stopLocationUpdates();
				stopService(intent2);
				isEstaLogeado = false;
				finish();
			}
		});

		// INIT BBDD
		DatabaseManager.init(this.getApplicationContext());
		// getInstance depends on the init call just above, so the two must stay in this order.
		manager = DatabaseManager.getInstance();

		// Verificar si existe senal de internet GPRS-WIFI
		try {
			// Failures to start the connectivity service are swallowed, so the activity goes on
			// without it.
			Intent intent = new Intent(this, EstadoConexion.class);
			startService(intent);
		} catch (Exception ex) {
		}

		// DIALOGO PARA SELECCIONAR EL TIPO DE APLICACION - ADMINISTRADOR 'o' PROTEGIDO

		dialogElegirTipoUsodeApp();
	}

	/**
	 * A non-null active network counts as connected here; without one, no interstitial is
	 * requested in this instance.
	 */
	private void loadAdsMob() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		boolean isConnected = (ni != null);
		if (isConnected) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Returns true for the three handled ids and false otherwise, so unknown items fall through to
	 * default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ABOUT:
			try {
				Intent myIntent = new Intent(this, Acercade.class);
				startActivity(myIntent);
			} catch (Exception e) {
				dialogSalir();
			}
			break;
		case MENU_REINICIAR:
			try {
				// Opens the launcher in a new task without finishing this activity, so it stays in
				// the background.
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
			} catch (Exception e) {
				// if the home screen can't be opened, show the about screen instead
				try {
					Intent myIntent = new Intent(this, Acercade.class);
					startActivity(myIntent);
				} catch (Exception e2) {
					dialogSalir();
				}
			}
			break;
		case MENU_SALIR:
			dialogSalir();
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Public with a single View parameter, the signature Android requires for an android:onClick
	 * handler.
	 */
	public void Reiniciar(View v) {
		finish();
	}

	/**
	 * Shows the usage-type chooser; touches outside the dialog don't close it, so one of its
	 * buttons decides what happens.
	 */
	private void dialogElegirTipoUsodeApp() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.simpledialog_spinner);
		dialog.setCanceledOnTouchOutside(false);
		Button btnAceptar = (Button) dialog.findViewById(R.id.simpledialog_spinner_button_ok);
		Button btnCancelar = (Button) dialog.findViewById(R.id.simpledialog_spinner_button_cancel);
		final Spinner spnTipo = (Spinner) dialog.findViewById(R.id.simpledialog_spinner_spinner_tipo_usuario);

		btnAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the spinner position equal to Constantes.TIPOUSOSELECCIONADO_ADMIN selects
				// admin mode; every other position means protected mode.
				if (spnTipo.getSelectedItemPosition() == Constantes.TIPOUSOSELECCIONADO_ADMIN) {
					tipoAplicacionAdmin = true;
				} else {
					tipoAplicacionAdmin = false;
				}

				if (!tipoAplicacionAdmin) {
					lnLay.setVisibility(View.VISIBLE);
					// Initialized with the application context so the tracker does not hold on to
					// this activity.
					if (miUbicacion == null) {
						miUbicacion = new MiUbicacion();
						miUbicacion.init(getApplicationContext());
					}

					// CONFIGURACION DE TIPO DE TRACKING
					miUbicacion.configTypeTracking(2);

					// An empty stored password means none is configured. With no password, or when
					// already logged in, the user-data dialog opens at once; otherwise the login
					// dialog opens, and a correct password leads to the user-data dialog because
					// tipoAplicacionAdmin is false.
					String passLog = Util.LoadPreferences("PASSWORDCONFIGURACION", "", getApplicationContext());

					if (isEstaLogeado || passLog.equals("")) {
						dialogParaProtegido();
					} else {
						showDialogLogin(view, MainActivity.this);
					}

					dialog.dismiss();

					// AYUDA GUIADA DE USUSARIO
					if (Util.LoadPreferencesBoolean("CHECKBOXAYUDAGUIADA", true, getApplicationContext())) {
						if (!isCargoCoachMark) {
							if (Locale.getDefault().getLanguage().equals("es")) {
								Util.mostrar_coachMark(MainActivity.this, getApplicationContext(),
										R.layout.coach_mark_pr1_es, "COACHMARK");
							} else if (Locale.getDefault().getLanguage().equals("pt")) {
								Util.mostrar_coachMark(MainActivity.this, getApplicationContext(),
										R.layout.coach_mark_pr1_pt, "COACHMARK");
							} else {
								Util.mostrar_coachMark(MainActivity.this, getApplicationContext(),
										R.layout.coach_mark_pr1_en, "COACHMARK");
							}

							isCargoCoachMark = true;
						}
					}

				} else { // ADMINISTRADOR

					String passLog = Util.LoadPreferences("PASSWORDCONFIGURACION", "", getApplicationContext());
					// The login dialog opens only when a password exists and the user is not
					// logged in. The tabs below are built either way, and since the login dialog
					// can't be cancelled it stays on top until it is answered.
					if (!isEstaLogeado && !passLog.equals("")) {
						showDialogLogin(view, MainActivity.this);
					}

					lnLay.setVisibility(View.INVISIBLE);

					// The pager and the tabs drive each other: a swipe calls onPageSelected, which
					// selects the tab, and selecting a tab calls onTabSelected, which moves the
					// pager to the same position.
					mActionBar = getSupportActionBar();
					mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
					mPager = (ViewPager) findViewById(R.id.pager);

					FragmentManager fm = getSupportFragmentManager();
					ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							super.onPageSelected(position);
							mActionBar.setSelectedNavigationItem(position);
						}
					};

					// If wiring the listener or the adapter throws, the error is swallowed and the
					// pager may be left without pages.
					MyFragmentPagerAdapter fragmentPagerAdapter = null;
					try {
						mPager.setOnPageChangeListener(ViewPagerListener);
						fragmentPagerAdapter = new MyFragmentPagerAdapter(fm);
						mPager.setAdapter(fragmentPagerAdapter);
					} catch (Exception es) {

					}

					mActionBar.setDisplayShowTitleEnabled(true);

					ActionBar.TabListener tabListener = new ActionBar.TabListener() {

						@Override
						public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
						}

						@Override
						public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
							try {
								mPager.setCurrentItem(tab.getPosition());
							} catch (Exception e) {
								// If moving to the tab's position fails, the pager falls back to
								// the first page.
								mPager.setCurrentItem(0);
							}
						}

						@Override
						public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
						}
					};

					// Tab order sets the indexes: 0 contacts, 1 general settings, 2 panic alert, 3
					// location.
					ActionBar.Tab tab = mActionBar.newTab().setText(getString(R.string.administrar_contactos))
							.setIcon(R.drawable.ic_menu_friendslist).setTabListener(tabListener);
					mActionBar.addTab(tab);

					tab = mActionBar.newTab().setText(getString(R.string.configuraci_n_gral_))
							.setIcon(R.drawable.ic_menu_settings_holo_light).setTabListener(tabListener);
					mActionBar.addTab(tab);

					tab = mActionBar.newTab().setText(getString(R.string.alerta_de_p_nico))
							.setIcon(R.drawable.icon_panic).setTabListener(tabListener);
					mActionBar.addTab(tab);

					tab = mActionBar.newTab().setText(getString(R.string.locaclizaci_n))
							.setIcon(R.drawable.ic_menu_mapmode).setTabListener(tabListener);
					mActionBar.addTab(tab);

					dialog.dismiss();
				}
			}
		});

		// Cancelling the chooser closes the activity.
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Form for the protected user's name, phone and admin code; only the back key closes it
	 * besides its buttons, since outside touches are ignored.
	 */
	private void dialogParaProtegido() {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.setContentView(R.layout.dialog_generico_okcancel);
		dialog.setCanceledOnTouchOutside(false);

		// Botones - editores de texto
		Button btnAceptar = (Button) dialog.findViewById(R.id.dialog_generico_okcancel_ok);
		Button btnCancelar = (Button) dialog.findViewById(R.id.dialog_generico_okcancel_cancel);

		final EditText edtTelefono = (EditText) dialog.findViewById(R.id.editTextDialogTelefono);
		final EditText edtNombre = (EditText) dialog.findViewById(R.id.editTextDialogNombre);
		final EditText edtCodAdmin = (EditText) dialog.findViewById(R.id.editTextCodigoUsuarioAdministrador);

		// The fields are filled from saved preferences, read with an empty default for each value
		// set.
		if (Util.LoadPreferences("USUARIONOMBRE", "USUARIONOMBRE", getApplicationContext()) != null
				&& Util.LoadPreferences("USUARIOTELEFONO", "USUARIOTELEFONO", getApplicationContext()) != null) {
			edtNombre.setText(Util.LoadPreferences("USUARIONOMBRE", "", getApplicationContext()));
			edtTelefono.setText(Util.LoadPreferences("USUARIOTELEFONO", "", getApplicationContext()));
			edtCodAdmin.setText(Util.LoadPreferences("CODIGOWEBCONFIGURACION_PROTEGIDO", "", getApplicationContext()));
		}

		btnAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// All three fields are checked before deciding, so every empty field shows its
				// error at the same time instead of one per tap.
				boolean esCorrecto = true;
				if (edtNombre.getText().toString().equals("")) {
					edtNombre.setError(getString(R.string.campo_requerido));
					esCorrecto = false;
				}

				if (edtTelefono.getText().toString().equals("")) {
					edtTelefono.setError(getString(R.string.campo_requerido));
					esCorrecto = false;
				}

				if (edtCodAdmin.getText().toString().equals("")) {
					edtCodAdmin.setError(getString(R.string.campo_requerido));
					esCorrecto = false;
				}

				if (esCorrecto) {
					Usuario usuario = new Usuario();
					// The stored user record always uses id 1.
					usuario.setId(1);
					usuario.setNombreUsuario(edtNombre.getText().toString());
					usuario.setTelefono(edtTelefono.getText().toString());

					// The values go to the database and to preferences; the preferences fill the
					// form the next time it opens.
					manager.crearUsuario(usuario);
					dialog.dismiss();

					Util.SavePreferences("USUARIONOMBRE", edtNombre.getText().toString(), getApplicationContext());
					Util.SavePreferences("USUARIOTELEFONO", edtTelefono.getText().toString(), getApplicationContext());
					Util.SavePreferences("CODIGOWEBCONFIGURACION_PROTEGIDO", edtCodAdmin.getText().toString(),
							getApplicationContext());

					// DIALOGO POR SI DECIDE MINIMIZAR LA APLICACION
					dialogMinimizar();

				}
			}
		});

		// Cancel stops location updates and the location service, clears the login flag and
		// finishes.
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent intent2 = new Intent(getApplicationContext(), MiUbicacion.class);

				miUbicacion.stopLocationUpdates();
				stopService(intent2);
				isEstaLogeado = false;
				finish();
			}
		});

		dialog.show();

	}

	/**
	 * Accept sends the user to the home screen and leaves this activity and its services running;
	 * No closes the dialog without doing anything.
	 */
	public void dialogMinimizar() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(getResources().getDrawable(R.drawable.ic_launcher))
				.setMessage(
						getString(R.string.la_aplicaci_n_se_minimizar_y_estar_protegiendolo_enviando_su_posici_n_al_administrador))
				.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);
							dialog.dismiss();
						} catch (Exception ex) {

						}
					}
				}).setNegativeButton(getString(R.string.no), null).create();
		dialog.show();

	}

	/**
	 * Cannot be cancelled, so only a correct password or the Cancel button closes it.
	 */
	private void showDialogLogin(View view, final Activity context) {
		final Dialog customDialog = new Dialog(view.getContext());
		customDialog.setContentView(R.layout.dialog_generico_login);
		customDialog.setCancelable(false);
		Button btn_ok = (Button) customDialog.findViewById(R.id.dialog_generico_login_ok);
		final EditText edt = (EditText) customDialog.findViewById(R.id.editTextDialogLogin);
		Button btn_can = (Button) customDialog.findViewById(R.id.dialog_generico_login_cancel);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (edt.getText().toString().equals("")) {
					edt.setError(customDialog.getContext().getString(R.string.campo_requerido));
				} else {
					String passLog = Util.LoadPreferences("PASSWORDCONFIGURACION", "", context);
					// Empty input is turned away above; otherwise the check ignores case, so an
					// entry of "ABC" matches a stored "abc".
					if (passLog.equalsIgnoreCase(edt.getText().toString())) {
						isEstaLogeado = true;
						customDialog.cancel();

						// In admin mode a successful login only closes the dialog, because the
						// tabs already exist.
						if (!tipoAplicacionAdmin) {
							dialogParaProtegido();
						}

					} else {
						edt.setError(customDialog.getContext().getString(R.string.error_pass_login));
					}
				}
			}
		});

		// The services are stopped through the passed activity, and that same activity is
		// finished.
		btn_can.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// situaciones de cancelacion: se detienen los servicios y se cierra la actividad
				Intent intent = new Intent(context, EstadoConexion.class);
				context.stopService(intent);

				Intent intent2 = new Intent(context, MiUbicacion.class);
				context.stopService(intent2);

				context.finish();
				customDialog.cancel();
			}
		});
		customDialog.show();
	}

	@Override
	public void onPause() {
		try {
			// Pauses the banner before super.onPause; any exception is ignored.
			adView.pause();
		} catch (Exception e) {

		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			adView.resume();
		} catch (Exception e) {

		}
		// With no active network and no interstitial shown yet, one that has already loaded is
		// shown and the flag is set; if none is ready, it is only logged.
		ConnectivityManager conn_manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = conn_manager.getActiveNetworkInfo();

		if (ni == null && adView != null && !isPublicidadCargada) {
			adView.resume();
			if (interstitial.isLoaded()) {
				interstitial.show();
				isPublicidadCargada = true;
			} else {
				Log.d("ERrrrr", "Interstitial ad was not ready to be shown.");
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			// The banner is destroyed before super.onDestroy; any exception is ignored.
			adView.destroy();
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	public void dialogSalir() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(getResources().getDrawable(R.drawable.ic_launcher))
				.setMessage(getString(R.string._desea_salir_de_la_aplicaci_n_))
				.setPositiveButton(getString(R.string.si), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The try block keeps a failure while stopping tracking from skipping the
						// flag reset and finish that follow it.
						try {
							// Vamos a cerrar el servicio tracking
							Intent intent = new Intent(getApplicationContext(), EstadoConexion.class);
							stopService(intent);
							Intent intent2 = new Intent(getApplicationContext(), MiUbicacion.class);

							miUbicacion.stopLocationUpdates();
							stopService(intent2);
						} catch (Exception ex) {

						}
						isEstaLogeado = false;
						finish();
					}
				}).setNegativeButton(getString(R.string.no), null).create();
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the exit dialog and is consumed there, so only the dialog's Yes
		// closes the app.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialogSalir();
			return true;
		}
		// Every key other than back gets the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
