/*
 * Builds a vertical layout with a title, the text, and cancel and agree buttons. mAnswered makes
 * sure exactly one listener is told. A click sets it before finishing, so the onDestroy that
 * finish triggers does not also report cancel. Any other destroy reports cancel.
 */
package com.autonavi.business.sctx;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.business.pages.framework.AbstractBasePage;
import com.autonavi.minimap.common.R;

/**
 * The navigation disclaimer shown before the first navigation: agree or cancel, each told to the
 * listener the page was started with ("bundle_key_agree_listener", "bundle_key_cancel_listener").
 * Leaving the page any other way (back) counts as cancel.
 */
public class NaviDeclarePage extends AbstractBasePage {

    public interface Listener {
        void onActionHappen();
    }

    private boolean mAnswered;

    @Override
    protected void onCreate() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(getContext());
        title.setText(R.string.navi_declare_title);
        layout.addView(title);
        TextView content = new TextView(getContext());
        content.setText(R.string.navi_declare_content);
        layout.addView(content);
        layout.addView(button(R.string.navi_declare_cancel, "bundle_key_cancel_listener"));
        layout.addView(button(R.string.navi_declare_agree, "bundle_key_agree_listener"));
        setContentView(layout);
    }

    private Button button(int text, final String listenerKey) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must come before finish(): finish runs AMapPageUtil.finishPage, which calls
                // onDestroy at once. Without the flag, an agree click would report cancel and then
                // agree.
                mAnswered = true;
                finish();
                // The listener is told after the page has left the stack, so a page the listener
                // starts goes on top of the page below this one.
                tell(listenerKey);
            }
        });
        return button;
    }

    private void tell(String listenerKey) {
        // A missing key or a null value means no call; a value that is not a Listener fails the
        // cast.
        Listener listener = (Listener) getArguments().getObject(listenerKey);
        if (listener != null) {
            listener.onActionHappen();
        }
    }

    @Override
    protected void onDestroy() {
        // Setting the flag here also stops a second destroy from reporting cancel again.
        if (!mAnswered) {
            mAnswered = true;
            tell("bundle_key_cancel_listener");
        }
    }
}
