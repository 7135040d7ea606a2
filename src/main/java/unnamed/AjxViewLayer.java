package unnamed;

import android.content.Context;

import com.valdevia.ajx3.views.AmapAjxView;

/**
 * A script view laid over a page, known to the engine by its layer id.
 */
public class AjxViewLayer {

    public final String layerId;
    public final Object data;
    /** The page the layer lies on. */
    public AjxPageContainer page;
    private final AmapAjxView mView;

    public AjxViewLayer(Context context, String url, String layerId, Object data) {
        this.layerId = layerId;
        this.data = data;
        mView = new AmapAjxView(context, url);
    }

    public AmapAjxView getView() {
        return mView;
    }

    /** The layer is done: its view no longer answers back. */
    public void release() {
        mView.setBackCallBack(null);
    }
}
