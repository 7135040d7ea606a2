package blmpkg.com.blm.business.wing;

/**
 * App-wide start state: set when the screen goes on or off, so the next start counts as a fresh one.
 */
public class WingApplication {

    public static boolean startAPP = false;
}
