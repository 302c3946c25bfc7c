/*
 * Stand-in for the app's web service, which can't be had here: a small working replacement on
 * loopback, started by its caller on the port it gives. It reads the JSON that the app posts in the
 * body and answers from what it was sent:
 * - /safekids/ws_online_registrarion.php: a new installId gets "1|<message>|<new user code>", one
 *   already registered gets "-1|<message>";
 * - /safekids/controller/setGeo.php: stores the position posted under its registration_userId
 *   (the administrator's code), the latest one for each phone, and answers "1|<message>";
 * - /safekids/controller/getGeo.php: a JSON array of the latest position of each phone stored
 *   under the posted registration_userId.
 */
package zenralin.safekids.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServicioWebLocal {

    /** User codes by installId. */
    private final Map<String, String> registrados = new HashMap<>();
    /** By administrator's code, the latest position of each phone. */
    private final Map<String, Map<String, JsonObject>> posiciones = new HashMap<>();
    private final HttpServer servidor;

    public ServicioWebLocal(int puerto) throws IOException {
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        servidor.createContext("/safekids/ws_online_registrarion.php", e -> responder(e, registrar(leer(e))));
        servidor.createContext("/safekids/controller/setGeo.php", e -> responder(e, guardarPosicion(leer(e))));
        servidor.createContext("/safekids/controller/getGeo.php", e -> responder(e, leerPosiciones(leer(e))));
        servidor.start();
    }

    /** The address to give the app's address settings. */
    public String getDireccion() {
        return "http://localhost:" + servidor.getAddress().getPort();
    }

    public void detener() {
        servidor.stop(0);
    }

    private synchronized String registrar(JsonObject json) {
        String installId = json.get("installId").getAsString();
        if (registrados.containsKey(installId)) {
            return "-1|El dispositivo ya está registrado";
        }
        String codigo = String.format("SK%05d", registrados.size() + 1);
        registrados.put(installId, codigo);
        return "1|Registro completo|" + codigo;
    }

    private synchronized String guardarPosicion(JsonObject json) {
        String codigo = json.remove("registration_userId").getAsString();
        if (codigo.isEmpty()) {
            return "-1|Falta el código del administrador";
        }
        posiciones.computeIfAbsent(codigo, c -> new LinkedHashMap<>())
                .put(json.get("telefono_usuario").getAsString(), json);
        return "1|Posición guardada";
    }

    private synchronized String leerPosiciones(JsonObject json) {
        JsonArray lista = new JsonArray();
        posiciones.getOrDefault(json.get("registration_userId").getAsString(), Map.of()).values().forEach(lista::add);
        return lista.toString();
    }

    private static JsonObject leer(HttpExchange intercambio) {
        return JsonParser.parseReader(new InputStreamReader(intercambio.getRequestBody(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static void responder(HttpExchange intercambio, String respuesta) throws IOException {
        byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
        intercambio.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        intercambio.sendResponseHeaders(200, cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }
}
