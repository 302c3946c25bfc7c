/*
 * Opens the SQLite file safe_kids.db through ORMLite's Android helper, creates five tables on
 * first open and hands out one cached Dao per entity. DatabaseManager holds a single instance and
 * fetches a Dao from it for every operation. Each getter builds its Dao on the first call and
 * reuses it afterwards. If building fails, the getter prints the error, returns null and tries
 * again on the next call. A schema change is handled only by dropping and recreating every table.
 */
package zenralin.safekids.persistencia;

import zenralin.safekids.dao.DetalleReporteError;
import zenralin.safekids.dao.ReporteError;
import zenralin.safekids.entidad.Usuario;
import zenralin.safekids.entidad.UsuariosPosiciones;
import zenralin.safekids.entidad.UsuariosProtegidos;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

public class DataSQLiteHelper extends OrmLiteSqliteOpenHelper{

    public final static String DATABASE_NAME = "safe_kids.db";
    /**
     * Raising this makes Android call onUpgrade on an existing database, which drops all five
     * tables, discarding their rows, and creates them again.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Each field stays null until its getter first succeeds.
     */
    private Dao<ReporteError, Integer> reporteErrorDao = null;
    private Dao<DetalleReporteError, Integer> detalleReporteErrorDao = null;
    private Dao<UsuariosProtegidos, Integer> usuariosProtegidosDao = null;
    private Dao<UsuariosPosiciones, Integer> usuariosPosicionesDao = null;
    private Dao<Usuario, Integer> usuarioDao = null;

    /**
     * Passing null for the cursor factory uses the platform default.
     */
    public DataSQLiteHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource conections) {
        try {
            TableUtils.createTable(connectionSource, ReporteError.class);
            TableUtils.createTable(connectionSource, DetalleReporteError.class);
            TableUtils.createTable(connectionSource, UsuariosProtegidos.class);
            TableUtils.createTable(connectionSource, UsuariosPosiciones.class);
            TableUtils.createTable(connectionSource, Usuario.class);

        } catch (Exception e) {
            Log.e(DataSQLiteHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion){
        try {
            TableUtils.dropTable(connectionSource, ReporteError.class, true);
            TableUtils.dropTable(connectionSource, DetalleReporteError.class, true);
            TableUtils.dropTable(connectionSource, UsuariosProtegidos.class, true);
            TableUtils.dropTable(connectionSource, UsuariosPosiciones.class, true);
            TableUtils.dropTable(connectionSource, Usuario.class, true);
            // Rebuilds all five tables through the same code as a first install, so both paths
            // keep one schema.
            onCreate(db, connectionSource);
        } catch (SQLException e){
            throw new RuntimeException(e);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }


    public Dao<ReporteError, Integer> getReporteErrorDao() {
        if (reporteErrorDao == null) {
            try {
                reporteErrorDao = this.getDao(ReporteError.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return reporteErrorDao;
    }

    /**
     * DatabaseManager uses this Dao to create details, to list them by report and to delete a
     * report's details before the report itself.
     */
    public Dao<DetalleReporteError, Integer> getDetalleReporteErrorDao() {
        if (detalleReporteErrorDao == null) {
            try {
                detalleReporteErrorDao = this.getDao(DetalleReporteError.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return detalleReporteErrorDao;
    }

    public Dao<UsuariosProtegidos, Integer> getUsuariosProtegidosDao() {
        if (usuariosProtegidosDao == null) {
            try {
                usuariosProtegidosDao = this.getDao(UsuariosProtegidos.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return usuariosProtegidosDao;
    }

    /**
     * Serves both single inserts and the per-user queries and deletes on the idUsuario column.
     */
    public Dao<UsuariosPosiciones, Integer> getUsuariosPosicionesDao() {
        if (usuariosPosicionesDao == null) {
            try {
                usuariosPosicionesDao = this.getDao(UsuariosPosiciones.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return usuariosPosicionesDao;
    }

    public Dao<Usuario, Integer> getUsuarioDao() {
        if (usuarioDao == null) {
            try {
                usuarioDao = this.getDao(Usuario.class);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        return usuarioDao;
    }

    @Override
    public void close() {
        super.close();
    }

}
