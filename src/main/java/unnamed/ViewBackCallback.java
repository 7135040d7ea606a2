/*
 * Handles the back press for one overlay layer. It removes the layer's id from the delegate's map
 * and, only if the layer was still there, releases it and detaches it from the page captured when
 * the layer was created.
 */
package unnamed;

import com.valdevia.ajx3.views.AmapAjxView;

public class ViewBackCallback implements AmapAjxView.BackCallBack {
    public final AjxDelegateImpl delegate;
    public final String layerId;
    public final AjxPageContainer pageContainer;

    public ViewBackCallback(AjxDelegateImpl delegate, String layerId, AjxPageContainer pageContainer) {
        this.delegate = delegate;
        this.layerId = layerId;
        this.pageContainer = pageContainer;
    }

    @Override
    public void onBack(Object event, String json) {
        AjxViewLayer viewLayer = AjxDelegateImpl.getViewLayers(delegate).remove(layerId);
        if (viewLayer != null) {
            viewLayer.release();
            pageContainer.removeLayer(viewLayer);
        }
    }
}
