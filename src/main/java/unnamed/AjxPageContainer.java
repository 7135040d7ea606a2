package unnamed;

import android.view.ViewGroup;

import com.autonavi.business.pages.framework.AbstractBasePage;

import java.util.ArrayList;

/**
 * A page that shows script views: the engine adds view layers on top of it, and back goes to the
 * top layer first.
 */
public class AjxPageContainer extends AbstractBasePage {

    private final ArrayList<AjxViewLayer> mLayers = new ArrayList<>();

    public void addLayer(AjxViewLayer layer) {
        mLayers.add(layer);
        ((ViewGroup) getContentView()).addView(layer.getView());
    }

    public void removeLayer(AjxViewLayer layer) {
        mLayers.remove(layer);
        ((ViewGroup) getContentView()).removeView(layer.getView());
    }

    /** Hands back to the top layer; false when the page has none. */
    public boolean onBackPressed() {
        if (mLayers.isEmpty()) {
            return false;
        }
        mLayers.get(mLayers.size() - 1).getView().back();
        return true;
    }
}
