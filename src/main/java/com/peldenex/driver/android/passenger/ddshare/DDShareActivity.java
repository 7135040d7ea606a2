/*
 * Acts as the callback screen for a share SDK: creation, finishing, panel menu creation and each
 * incoming request or response are all forwarded to DDShareActivityUtil, with this activity passed
 * along, so the behavior lives in that helper.
 */
package com.peldenex.driver.android.passenger.ddshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.autonavi.minimap.ddshare.DDShareActivityUtil;

public class DDShareActivity extends Activity implements IDDAPIEventHandler {

    public void finish() {
        // The helper hook runs before the base finish, while the activity is not yet finishing.
        DDShareActivityUtil.finish(DDShareActivity.this);
        super.finish();
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the helper receives an already initialized activity.
        DDShareActivityUtil.onCreate(savedInstanceState, DDShareActivity.this, DDShareActivity.this);
    }


    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return DDShareActivityUtil.onCreatePanelMenu(featureId, menu);
    }

    public void onReq(BaseReq req) {
        DDShareActivityUtil.onReq(req, DDShareActivity.this);
    }

    public void onResp(BaseResp resp) {
        DDShareActivityUtil.onResp(resp, DDShareActivity.this);
    }
}
