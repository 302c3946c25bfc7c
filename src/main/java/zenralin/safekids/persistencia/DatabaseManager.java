/*
 * A process-wide facade over DataSQLiteHelper that turns each ORMLite operation into a single
 * call. init(Context) must run before getInstance, which returns null until then. Each method
 * takes the Dao it needs from the helper and runs one query, insert or delete. Exceptions are
 * printed and replaced by a default result (null, false or no change), so a caller cannot tell
 * "nothing found" from "failed". Reports are linked to their details through the reporteError_id
 * column, while positions and protected users are matched by plain idUsuario values.
 */
package zenralin.safekids.persistencia;

import zenralin.safekids.dao.DetalleReporteError;
import zenralin.safekids.dao.ReporteError;
import zenralin.safekids.entidad.Usuario;
import zenralin.safekids.entidad.UsuariosPosiciones;
import zenralin.safekids.entidad.UsuariosProtegidos;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class DatabaseManager  {

    private static final String TAG = DatabaseManager.class.getSimpleName();

    private DataSQLiteHelper helper;
    /**
     * The single shared instance. It is set once by init and never cleared.
     */
    private static DatabaseManager instance;

    /**
     * Only the Context from the first call is used, and later calls do nothing.
     */
    public static void init(Context ctx) {
        if (null == instance) {
            instance = new DatabaseManager(ctx);
        }
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    /**
     * The constructor is private, so the only way to create an instance is init.
     */
    private DatabaseManager(Context ctx) {
        helper = new DataSQLiteHelper(ctx);
    }

    private DataSQLiteHelper getHelper() {
        return helper;
    }

    public void agregarReporteError(ReporteError e) {
        try {
            getHelper().getReporteErrorDao().create(e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns an empty list when the table has no rows and null when the query fails.
     */
    public List<ReporteError> obtenerReportes() {
        List<ReporteError> lista = null;
        try {
            lista = getHelper().getReporteErrorDao().queryForAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lista;
    }

    /**
     * The details are deleted before the report so that no detail is left pointing at a removed
     * report. The two deletes share one try block but run separately, so if the second one fails
     * the details stay deleted.
     */
    public void borrarReporteErrorPorID(int reporteErrorID) {
        try {
            DeleteBuilder<DetalleReporteError, Integer> db = getHelper().getDetalleReporteErrorDao().deleteBuilder();
            db.where().eq("reporteError_id", reporteErrorID);
            getHelper().getDetalleReporteErrorDao().delete(db.prepare());

            DeleteBuilder<ReporteError, Integer> db2 = getHelper().getReporteErrorDao().deleteBuilder();
            db2.where().eq("reporte_id", reporteErrorID);
            getHelper().getReporteErrorDao().delete(db2.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null both when no report has this id and when the query throws.
     */
    public ReporteError obtenerReporteErrorPorId(int reporteErrorID) {
        ReporteError reporteError = null;
        try {
            reporteError = getHelper().getReporteErrorDao().queryForId(reporteErrorID);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return reporteError;
    }


    public void crearDetalleError(DetalleReporteError detalleError) {
        try {
            getHelper().getDetalleReporteErrorDao().create(detalleError);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * rep.getId() runs inside the try, so a null rep throws a NullPointerException that is caught,
     * and the method returns null.
     */
    public List<DetalleReporteError> obtenerListaDetalleReporteErrorByReporteID(ReporteError rep) {
        List<DetalleReporteError> lista = null;
        try {
            lista = getHelper().getDetalleReporteErrorDao().queryForEq("reporteError_id", rep.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  lista;
    }

    public void crearUsuarioProtegido(UsuariosProtegidos usuario) {
        try {
            getHelper().getUsuariosProtegidosDao().create(usuario);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public List<UsuariosProtegidos> obtenerListaUsuariosProtegidos() {
        List<UsuariosProtegidos> lista = null;
        try {
            lista = getHelper().getUsuariosProtegidosDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  lista;
    }

    public List<UsuariosProtegidos> obtenerListaUsuariosProtegidosDesdeBusqueda(String valor) {
        QueryBuilder<UsuariosProtegidos, Integer> queryBuilder =  getHelper().getUsuariosProtegidosDao().queryBuilder();
        List<UsuariosProtegidos> lista = null;
        try {
            // Wrapping the value in % makes this a substring match, so "ana" matches "Mariana". A
            // % or _ inside the value also acts as a wildcard.
            queryBuilder.where().like("nombreUsuarioProtegido", "%" + valor + "%");

            PreparedQuery<UsuariosProtegidos> preparedQuery =  queryBuilder.prepare();
            lista = getHelper().getUsuariosProtegidosDao().query(preparedQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  lista;
    }

    /**
     * Both the name and the phone are substring matches, so a phone of "55" accepts any number
     * containing 55. When several rows match, the first one returned wins, and when none match the
     * result is null.
     */
    public UsuariosProtegidos obtenerUsuarioProtegidoPorNombreYTelefono(String nombre, String telefono) {
        QueryBuilder<UsuariosProtegidos, Integer> queryBuilder =  getHelper().getUsuariosProtegidosDao().queryBuilder();
        UsuariosProtegidos usuario = null;
        try {
            queryBuilder.where().like("nombreUsuarioProtegido", "%" + nombre + "%")
                    .and().like("numeroTelefono", "%" + telefono + "%");

            PreparedQuery<UsuariosProtegidos> preparedQuery =  queryBuilder.prepare();
            List<UsuariosProtegidos> usuariosProtegidos = getHelper().getUsuariosProtegidosDao().query(preparedQuery);
            if(usuariosProtegidos.size() > 0)
                usuario = usuariosProtegidos.get(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  usuario;
    }


    public UsuariosProtegidos obtenerUsuariosProtegidosPorId(int idUsuario) {
        UsuariosProtegidos usuariosProtegidos = null;
        try {
            usuariosProtegidos = getHelper().getUsuariosProtegidosDao().queryForId(idUsuario);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return usuariosProtegidos;
    }
    /**
     * Deletes every row whose idUsuario column equals the argument, whether that is zero, one or
     * many rows.
     */
    public void borrarUsuariosProtegidosID(int IdUsuario) {
        try {
            DeleteBuilder<UsuariosProtegidos, Integer> db = getHelper().getUsuariosProtegidosDao().deleteBuilder();
            db.where().eq("idUsuario", IdUsuario);
            getHelper().getUsuariosProtegidosDao().delete(db.prepare());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * createOrUpdate inserts when the id is not yet in the table and updates otherwise. isUpdated
     * is true only for an update, so a new insert returns false, the same as a failure.
     */
    public boolean updateUsuariosProtegidos(UsuariosProtegidos p) {

        boolean ret=false;

        try {
            ret = getHelper().getUsuariosProtegidosDao().createOrUpdate(p).isUpdated();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }






    public void crearUsuarioPosicion(UsuariosPosiciones usuario) {
        try {
            getHelper().getUsuariosPosicionesDao().create(usuario);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public List<UsuariosPosiciones> obtenerListaUsuariosPosiciones() {
        List<UsuariosPosiciones> lista = null;
        try {
            lista = getHelper().getUsuariosPosicionesDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  lista;
    }

    /**
     * The query has no ORDER BY, and the last element of the list is taken as the latest position.
     * For three rows of user 7, the method returns lista.get(2).
     */
    public UsuariosPosiciones obtenerUltimaPosicionUsuariosPosicionesPorId(int idUsuario) {
        UsuariosPosiciones usuariosPosiciones = null;
        try {
            List<UsuariosPosiciones> lista = getHelper().getUsuariosPosicionesDao().queryForEq("idUsuario", idUsuario);
            if (lista.size() > 0) {
                usuariosPosiciones =  lista.get(lista.size()-1);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return usuariosPosiciones;
    }

    /**
     * Deletes every position, one user at a time. For rows with users 3, 3 and 5, it issues three
     * deletes, and the second removes nothing because the first already cleared user 3. If the
     * listing fails, lista is null, and the resulting exception is caught and printed.
     */
    public void borrarTodosUsuariosPosiciones() {
        try {
            List<UsuariosPosiciones> lista = obtenerListaUsuariosPosiciones();

            for(UsuariosPosiciones usuario: lista){
                DeleteBuilder<UsuariosPosiciones, Integer> db = getHelper().getUsuariosPosicionesDao().deleteBuilder();
                db.where().eq("idUsuario", usuario.getIdUsuario());
                getHelper().getUsuariosPosicionesDao().delete(db.prepare());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Usuario> obtenerUsuario() {
        List<Usuario> lista = null;
        try {
            lista = getHelper().getUsuarioDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  lista;
    }

    /**
     * Despite the name, this goes through createOrUpdate. It returns true only when an existing
     * Usuario row was updated, so creating a new one returns false.
     */
    public boolean crearUsuario(Usuario p) {

        boolean ret=false;

        try {
            ret = getHelper().getUsuarioDao().createOrUpdate(p).isUpdated();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }


}
