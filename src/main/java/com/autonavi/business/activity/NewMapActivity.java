package com.autonavi.business.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.peldenex.driver.android.passenger.R;

import unnamed.AjxPageContainer;
import unnamed.AjxPageManager;

/**
 * The launcher: the app's main screen, a container that the script pages are shown in.
 */
public class NewMapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_map);
        AMapPageUtil.setPageHost(this, (ViewGroup) findViewById(R.id.page_container));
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
}
