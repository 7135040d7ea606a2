/*
 * Supplies empty onStart and onFinish, so subclasses override only the other callbacks.
 */
package unnamed;

public abstract class ListenerAdapter<T> implements Loader.Callback2<T> {
	
	@Override
	public void onFinish() {
	}

	@Override
	public void onStart(Loader loader) {

	}

}
