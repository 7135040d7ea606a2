/*
 * Callback pair notified when a view is attached or detached.
 */
package unnamed;

import android.view.View;

/**
 * view状态监听
 *
 */
public interface ViewEventListener {
    void onViewAttached(View v);

    void onViewDetached(View v);
}
