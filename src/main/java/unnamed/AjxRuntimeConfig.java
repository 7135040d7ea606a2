package unnamed;

/**
 * Engine run mode.
 */
public class AjxRuntimeConfig {

    /** Debug builds show script errors on screen; release builds report them. */
    public static boolean isDebug = false;
}
