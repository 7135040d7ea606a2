/*
 * Callbacks that receive a list of file strings or a failure message, plus a cancel hook.
 */
package unnamed;

import java.util.ArrayList;

public interface FileResultListener {

    public void onResult(ArrayList<String> fileList);

    public void onFailure(String message);

    public void cancel();

}
