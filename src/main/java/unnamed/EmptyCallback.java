/*
 * A Resettable whose reset does nothing, for callers that require one.
 */
package unnamed;

public class EmptyCallback implements Resettable {

    public EmptyCallback() {
    }

    @Override
    public void reset() {
    }

}
