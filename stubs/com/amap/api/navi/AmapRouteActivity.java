/* Stand-in for the navigation SDK (a navigation engine that can't be had here). */
package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/** The route screen: the app's middle and bottom views over the navigation, which starts when it opens. */
public class AmapRouteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmapNaviPage page = AmapNaviPage.getInstance();
        page.attach(this);
        INaviInfoCallback callback = page.getCallback();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        View middle = callback.getCustomNaviView();
        if (middle != null) {
            layout.addView(middle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        View bottom = callback.getCustomNaviBottomView();
        if (bottom != null) {
            layout.addView(bottom);
        }
        setContentView(layout);
        AMapNavi.getInstance(this).startNavi(page.getNaviType());
        callback.onStartNavi(page.getNaviType());
    }

    @Override
    public void onBackPressed() {
        AmapNaviPage.getInstance().exit(1);
    }
}
