/*
 * Mutable dialog settings; text fields start null and cancelable starts false.
 */
package unnamed;

public class DialogParams {
    public String title = null;
    public String message = null;
    public String buttonText = null;
    public boolean cancelable = false;
    public int style = 0;
}
