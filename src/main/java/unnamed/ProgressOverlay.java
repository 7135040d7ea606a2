/*
 * Contract for a component that supplies an optional panel and progress bar and attaches a
 * progress view into a given RelativeLayout, returning a boolean result.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ProgressOverlay {

    @Nullable
    PanelView getPanel();

    boolean addProgressView(@NonNull RelativeLayout rlContainer, @NonNull View caller, @NonNull ProgressBar xpProgress);

    @Nullable
    ProgressBar getProgressBar();
}
