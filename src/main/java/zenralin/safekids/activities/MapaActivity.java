/*
 * Shows the last reported positions of the locally stored protected users on a map and refreshes
 * them in the background. onCreate loads those users once from DatabaseManager, adds a banner ad
 * and schedules a Handler runnable. The runnable first runs after 6 s and then every 30 s, but
 * only while MainActivity.tipoAplicacionAdmin and MainActivity.isEstaCargadoMapa are both true.
 * Each run starts RecuperarUsuariosPosiciones, which posts the configured user code to getGeo.php
 * and fills listaUsuariosPosiciones from the JSON array it gets back. Its onPostExecute then
 * redraws one marker for each local user matched by phone or name. The back key clears
 * isEstaCargadoMapa, which stops the refresh loop, and onDestroy drops any pending runs.
 */
package zenralin.safekids.activities;

import zenralin.safekids.R;
import zenralin.safekids.comunicacion.EstadoConexion;
import zenralin.safekids.comunicacion.RestClient;
import zenralin.safekids.entidad.UsuarioJSON;
import zenralin.safekids.entidad.UsuariosProtegidos;
import zenralin.safekids.persistencia.DatabaseManager;
import zenralin.safekids.util.Util;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class MapaActivity extends SherlockFragmentActivity {
	private SupportMapFragment fragment;
	private GoogleMap map;
	/**
	 * Static, so it is shared by every instance; each drawn marker overwrites it, and the initial
	 * value only holds until the first marker.
	 */
	static LatLng posicion = new LatLng(53.551, 9.993);
	String[] paramTelUsuarios;
	String[] paramNombreUsuarios;
	DatabaseManager manager;
	/**
	 * Read once in onCreate, so users added to the database later get no marker until the activity
	 * is created again.
	 */
	List<UsuariosProtegidos> usuariosProtegidos;
	// definiendo el tiempo de espera de la peticion
	int TIMEOUT_MILLISEC = 10000; // = 10 seconds
	/**
	 * Written by doInBackground and read by onPostExecute; it is cleared only when a non-empty
	 * array arrives, so an empty answer keeps the previous positions.
	 */
	private ArrayList<UsuarioJSON> listaUsuariosPosiciones = new ArrayList<UsuarioJSON>();
	private AdView adView;
	private Handler handler;
	private static final String ADMOB_BANNER = "ca-app-pub-0000000000000000/0000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapa);
		// Must be true for the refresh runnable to keep rescheduling itself; onKeyDown resets it.
		MainActivity.isEstaCargadoMapa = true;
		// Obtenemos una referencia al fragment
		fragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// Obtenemos el mapa
		map = fragment.getMap();
		// init has to run before getInstance so the manager has a context.
		DatabaseManager.init(getApplicationContext());
		manager = DatabaseManager.getInstance();
		usuariosProtegidos = manager.obtenerListaUsuariosProtegidos();
		// Create the ad view
		adView = new AdView(this);
		adView.setAdUnitId(ADMOB_BANNER);
		adView.setAdSize(AdSize.BANNER);

		LinearLayout rl = (LinearLayout) findViewById(R.id.adsHolder);
		rl.addView(adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad.
		adView.loadAd(adRequest);
		Toast.makeText(getApplicationContext(), getString(R.string.wait), Toast.LENGTH_LONG).show();
		handler = new Handler();
		// Actualiza las posiciones cada 30 segundos mientras el mapa este cargado
	    Runnable r = new Runnable() {
	         public void run() {
	        	 // The reschedule sits inside this flag check, so once either flag is false the
	        	 // loop ends for good; it does not depend on the connection check, so a run
	        	 // without internet simply retries 30 s later.
	        	 if(MainActivity.tipoAplicacionAdmin && MainActivity.isEstaCargadoMapa){
		         if (EstadoConexion.verificarConexionInternet())
					new RecuperarUsuariosPosiciones().execute();
		         	handler.postDelayed(this, 30000);
	        	 }
	         }
	    };	    
	    handler.postDelayed(r, 6000);
	    
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Clearing the flag before finishing stops the runnable from posting itself again.
			MainActivity.isEstaCargadoMapa = false;
			MapaActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public  void onResume() {
	    super.onResume();
	    // Ad errors are swallowed so they never stop the activity lifecycle.
	    try{
	        adView.resume();
	    }catch(Exception e){}
	}


	@Override
	public  void onPause() {
	    try{
	        adView.pause();
	    }catch(Exception e){}
	    super.onPause();
	}


	@Override
	public  void onDestroy() {
	    try{
	        adView.destroy();
	    }catch(Exception e){}
	    // ends the updates of this map, whatever destroys it
	    handler.removeCallbacksAndMessages(null);
	    super.onDestroy();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_mapa, container,
				true);
		return rootView;
	}

	/**
	 * Returns 1 when the response parsed as a JSON array, -1 on any failure, and otherwise keeps
	 * the initial 0.
	 */
	class RecuperarUsuariosPosiciones extends AsyncTask<String, Void, Integer> {
		ProgressDialog pdialog;

		@Override
		protected void onPreExecute() {
			// Not cancelable by the user and shown on every 30 s refresh; onPostExecute cancels it
			// on both its normal and its error path.
			pdialog = new ProgressDialog(MapaActivity.this);
			pdialog.setCanceledOnTouchOutside(false);
			pdialog.setCancelable(false);

			// set message
			pdialog.setMessage(getString(R.string.wait));
			// Set Icon
			pdialog.setIcon(R.drawable.safe_logo);
			// Set Progress Dialog Style Horizontal
			pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pdialog.setIndeterminate(true);
			MapaActivity.this.setProgressBarVisibility(true);
			pdialog.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... param) {
			// Create a new HttpClient and Post Header
			int retorno = 0;
			try {
				JSONObject json = new JSONObject();

				// The code is read again with an empty default and sent as registration_userId;
				// when this first lookup gives null, no request is made and the result is -1.
				if (Util.LoadPreferences("CODIGOWEBCONFIGURACION",
						"CODIGOWEBCONFIGURACION", getApplicationContext()) != null) {
					String codigoUsuario = Util.LoadPreferences(
							"CODIGOWEBCONFIGURACION", "", getApplicationContext());
					json.put("registration_userId", codigoUsuario);
					// se define los connections parameters
					HttpParams httpParams = new BasicHttpParams();

					// componiendo los parameters ex: timeout
					HttpConnectionParams.setConnectionTimeout(httpParams,
							TIMEOUT_MILLISEC);
					HttpConnectionParams
							.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
					HttpClient httpclient = new DefaultHttpClient(httpParams);
					// The base address comes from the URL_GEOSERVICE preference, falling back to
					// the literal default, with the script path appended.
					String url = Util.LoadPreferences("URL_GEOSERVICE", "https://geo-service.example", getApplicationContext()) + "/safekids/controller/getGeo.php";
					HttpPost request = new HttpPost(url);

					// The same JSON is sent as the UTF-8 body and again in a "json" header.
					request.setEntity(new ByteArrayEntity(json.toString()
							.getBytes("UTF8")));
					request.setHeader("json", json.toString());
					HttpResponse response = httpclient.execute(request);
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream instream = entity.getContent();

						String result = RestClient.convertStreamToString(instream);
						Log.i("Read from server", result);
						try {

							Gson gson = new Gson();
							JsonParser parser = new JsonParser();
							// Anything other than a JSON array, including an object or invalid
							// text, throws here and the inner catch sets -1.
							JsonArray Jarray = parser.parse(result)
									.getAsJsonArray();
							// An empty array still returns 1, so the previous positions are drawn
							// again.
							if (Jarray.size() > 0) {
								listaUsuariosPosiciones.clear();
								for (int i = 0; i < Jarray.size(); i++) {
									UsuarioJSON usuariosPosiciones = gson
											.fromJson(Jarray.get(i),
													UsuarioJSON.class);
									listaUsuariosPosiciones
											.add(usuariosPosiciones);

								}
							}
							retorno = 1;
						} catch (Exception e) {

							e.printStackTrace();
							retorno = -1;
						}

					} else {
						retorno = -1;
					}
					httpclient.getConnectionManager().shutdown();
				} else
					retorno = -1;
			} catch (Exception eg) {

				retorno = -1;
			}
			return retorno;

		}

		@Override
		protected void onPostExecute(Integer ret) {
			try {
				// The map is cleared first so each refresh replaces the markers instead of piling
				// them up.
				if (map != null && ret != -1) {
					map.clear();

					for (UsuariosProtegidos usuario : usuariosProtegidos) {
						// formateo de fechas
						Date date = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yy-MM-dd HH:mm:ss");
						SimpleDateFormat sdf2 = new SimpleDateFormat(
								"yy/MM/dd HH:mm:ss");

						// The current time is formatted and later parsed back with the same
						// pattern, which drops milliseconds so it compares at second precision
						// with the device date.
						String fechaActual = sdf.format(date);

						for (UsuarioJSON usuariosPosiciones : listaUsuariosPosiciones) {
							// Positions without a latitude are skipped, and only entries matched
							// to this local user by compararDatosPersonales are drawn.
							if (usuariosPosiciones.get_lat() != null
									&& !usuariosPosiciones.get_lat().isEmpty()
									&& compararDatosPersonales(usuario,
											usuariosPosiciones)) {
								// Procedemos actualizar la posicion en mapa

								// formateo de fechas
								Date fechaInicial = sdf.parse(fechaActual);

								// The device date must use slashes as in "yy/MM/dd HH:mm:ss"; any
								// other form throws, and the outer catch then stops drawing all
								// remaining markers.
								Date fechaAnterior = sdf2.parse(usuariosPosiciones
										.get_date_device());
								long valor1 = fechaInicial.getTime();
								long valor2 = fechaAnterior.getTime();
								double tiempo = valor1 - valor2;
								// minutos restantes hasta superar los 15 minutos de retraso
								int n = 15 - (int) tiempo / 60000;
								// Quotes are replaced by spaces, which Double.parseDouble ignores
								// as surrounding whitespace, so "\"9.9\"" parses as 9.9.
								posicion = new LatLng(
										Double.parseDouble(usuariosPosiciones
												.get_lat().replace('"', ' ')),
										Double.parseDouble(usuariosPosiciones
												.get_lon().replace('"', ' ')));
								// Dibujando en el mapa
								BitmapDescriptor bmpDes;
								try {
									// A stored photo path becomes the icon, scaled toward 45x45; a
									// null photo throws, and the catch falls back to the same red
									// or green dot rule.
									if (!usuario.getFoto().equals("")) {
										bmpDes = BitmapDescriptorFactory
												.fromBitmap(decodeScaledBitmapFromSdCard(
														usuario.getFoto(), 45,
														45));

									} else {
										if (n <= 0)
											bmpDes = BitmapDescriptorFactory
													.fromResource(R.drawable.red_dot);
										else
											bmpDes = BitmapDescriptorFactory
													.fromResource(R.drawable.green_dot);
									}
								} catch (Exception eg) {
									if (n <= 0)
										bmpDes = BitmapDescriptorFactory
												.fromResource(R.drawable.red_dot);
									else
										bmpDes = BitmapDescriptorFactory
												.fromResource(R.drawable.green_dot);

								}
								String horario;
								// The title suffix uses the same n threshold as the dot colour.
								if (n <= 0)
									horario = getString(R.string.retraso_mayor_a_15_min_de_la_ubicaci_n);
								else
									horario = getString(R.string.tiempo_de_ubicaci_n_menor_a_15_min_);
								map.addMarker(new MarkerOptions()
										.position(posicion)
										.title(usuario
												.getNombreUsuarioProtegido()
												+ " - " + horario)
										.snippet(
												usuario.getNumeroTelefono()
														+ "("
														+ usuario.getTipoFamiliar()
														+ ")"
														+ "\n"
														+ usuariosPosiciones
																.get_date_device()
														+ " ("
														+ getString(R.string.a_o_mes_dia)
														+ ") ")
										.icon(bmpDes));

								// Zoom en el Mapa
								map.moveCamera(CameraUpdateFactory
										.newLatLngZoom(posicion, 19));
								// Zoom Controls
								map.animateCamera(CameraUpdateFactory
										.zoomTo(16), 2000, null);

							}

						}

					}
				}
				pdialog.cancel();
			} catch (Exception eg) {
				pdialog.cancel();
			}
		}

	}

	/**
	 * The first pass with inJustDecodeBounds only reads the image size into options and allocates
	 * no pixels; the second pass decodes using the sample size computed from it.
	 */
	public static Bitmap decodeScaledBitmapFromSdCard(String filePath,
			int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images already within the requested size keep a sample size of 1. For a 400x300 image
		// and 45x45, heightRatio is round(6.67) = 7 and widthRatio is round(8.89) = 9, so 7 is
		// used.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math
					.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Evaluando si los datos comparten ambos usuarios (usuario local y Usuario
	 * almacenado en web)
	 * 
	 * @param usuarioPg
	 * @param usuarioJSON
	 * @return true si el telefono o el nombre coinciden
	 */
	private boolean compararDatosPersonales(UsuariosProtegidos usuarioPg,
			UsuarioJSON usuarioJSON) {

		// Users match when the phone or the name is equal after trimming, ignoring case. A null
		// value on either side of the phone comparison throws before the names are compared,
		// leaving false.
		boolean esIgual = false;
		try {

			esIgual = usuarioPg.getNumeroTelefono().trim()
					.equalsIgnoreCase(usuarioJSON.get_telefono_usuario().trim())
					|| usuarioPg.getNombreUsuarioProtegido().trim()
							.equalsIgnoreCase(usuarioJSON.get_nombre_usuario().trim());
		} catch (Exception e) {

		}
		return esIgual;
	}

}
