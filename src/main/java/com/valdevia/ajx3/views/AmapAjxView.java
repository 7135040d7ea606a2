package com.valdevia.ajx3.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view a script page or layer is drawn in, named by the script's url.
 */
public class AmapAjxView extends FrameLayout {

    /** Told when the user goes back from the view. */
    public interface BackCallBack {
        void onBack(Object event, String json);
    }

    private BackCallBack mBackCallBack;

    public AmapAjxView(Context context, String url) {
        super(context);
        setContentDescription(url);
    }

    public void setBackCallBack(BackCallBack backCallBack) {
        mBackCallBack = backCallBack;
    }

    /** Back from this view: the callback, when set, handles it. */
    public void back() {
        if (mBackCallBack != null) {
            mBackCallBack.onBack(null, null);
        }
    }
}
