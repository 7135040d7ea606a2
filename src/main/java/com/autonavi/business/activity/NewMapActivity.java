package com.autonavi.business.activity;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.maps.MapView;
import com.autonavi.business.ad.AdUtil;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.peldenex.driver.android.passenger.R;

import unnamed.AjxPageContainer;
import unnamed.AjxPageManager;

/**
 * The launcher: the app's main screen, a container that the script pages are shown in, over the map
 * that pages draw on.
 */
public class NewMapActivity extends Activity {

    private MapView mMapView;
    private JsFunctionCallback mOpenScreenCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_map);
        mMapView = findViewById(R.id.map_view);
        AMapPageUtil.setPageHost(this, findViewById(R.id.page_container));
    }

    @Override
    public void onBackPressed() {
        AjxPageContainer page = AjxPageManager.getCurrentPage();
        if (page != null && page.onBackPressed()) {
            return;
        }
        if (AMapPageUtil.getPagesStacks().size() > 1) {
            AMapPageUtil.getPageContext().finish();
            return;
        }
        super.onBackPressed();
    }

    public MapView getMapView() {
        return mMapView;
    }

    /**
     * The script hears when the open screen is over: at once when none is showing, else kept until
     * it closes.
     */
    public void setOpenScreenCallback(JsFunctionCallback callback) {
        if (!AdUtil.isShowSplash) {
            callback.callback();
            return;
        }
        mOpenScreenCallback = callback;
    }

    public void removeOpenScreenCallback() {
        mOpenScreenCallback = null;
    }
}
