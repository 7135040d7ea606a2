package unnamed;

/**
 * Engine feature switches.
 */
public class AjxFeatureSwitch {

    /** Whether the app runs the SaaS script bundle. */
    public static boolean saasMode = false;

    public static boolean isSaasMode() {
        return saasMode;
    }
}
