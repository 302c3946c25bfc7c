/*
 * Holds the name of the app's own maps-receive permission as a constant.
 */
package zenralin.safekids;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="zenralin.safekids.permission.MAPS_RECEIVE";
    }
}
