/*
 * Shows a modal dialog over the current top activity from a JSON description with a title, a
 * message and a row of equally sized buttons, and reports to a script callback the index of the
 * tapped button or -1 when the dialog closes any other way. Parsing fills the instance's button
 * text and colour lists, and the layout is then built from those lists. The isCallBack flag,
 * shared between the click and dismiss listeners, ensures only one result is reported per dialog.
 */
package com.autonavi.business.sctx;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.business.wing.AppLifecycleHandler;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NaviAlert {
    /**
     * Button texts and their text colours are matched by index; both lists grow with each alert
     * call, so one instance serves one dialog.
     */
    private List<String> btnTextList = new ArrayList();
    private List<String> btnColorList = new ArrayList();
    private boolean isCallBack;

    public NaviAlert() {
        this.isCallBack = false;//按钮已回调时，关闭弹窗不再回调
    }

    @SuppressLint({ "Range" })
    public void alert(String msg, final JsFunctionCallback callback) {
        // Screen size comes from the top activity's window manager and is read before the
        // empty-message check; width sets the dialog's minimum width and height sets the button
        // row height.
        WindowManager wm = (WindowManager) AppLifecycleHandler.getTopActivity().getSystemService(AppLifecycleHandler.getTopActivity().WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // Null or empty input shows nothing and never calls the callback.
        if(msg == null || msg.equals("")) {
            return;
        }

        String title = "";
        String dialogMessage = "";
        // On malformed JSON only the stack trace is printed and the dialog is still shown with
        // whatever was parsed; for example, text that fails to parse leaves an empty title, no
        // message and no buttons.
        try {
            JSONObject jsonObject = new JSONObject(msg);
            title = jsonObject.optString("title");
            dialogMessage = jsonObject.optString("message");
            // A missing "buttons" or "buttonTextColors" array counts as empty.
            JSONArray btnTextJsonArray = jsonObject.optJSONArray("buttons");
            for (int i = 0; btnTextJsonArray != null && i < btnTextJsonArray.length(); i++) {
                String stringItem = btnTextJsonArray.optString(i);
                btnTextList.add(stringItem);
            }
            JSONArray btnColorJsonArray = jsonObject.optJSONArray("buttonTextColors");
            for (int j = 0; btnColorJsonArray != null && j < btnColorJsonArray.length(); j++) {
                String stringItem = btnColorJsonArray.optString(j);
                btnColorList.add(stringItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(AppLifecycleHandler.getTopActivity());
        final AlertDialog dialog = builder.create();
        LinearLayout dialogViewParentLL = new LinearLayout(AppLifecycleHandler.getTopActivity());
        dialogViewParentLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout dialogViewLL = new LinearLayout(AppLifecycleHandler.getTopActivity());
        LinearLayout.LayoutParams layoutParamsDialog = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins and padding are raw pixel values: 100 on each side and 40 at the top.
        layoutParamsDialog.setMargins(100, 0, 100, 0);
        dialogViewLL.setLayoutParams(layoutParamsDialog);
        dialogViewLL.setMinimumWidth(width);
        dialogViewLL.setPadding(0, 40, 0, 0);
        dialogViewLL.setOrientation(LinearLayout.VERTICAL);

        // White background with a 15-pixel corner radius; the zero-width stroke draws no visible
        // border.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(15f);
        gradientDrawable.setStroke(0, Color.WHITE);
        dialogViewLL.setBackgroundDrawable(gradientDrawable);

        // An empty title is left out entirely rather than shown as a blank line.
        if(title != null && !title.equals("")) {
            TextView textViewTitle = new TextView(AppLifecycleHandler.getTopActivity());
            LinearLayout.LayoutParams layoutParamsTitle =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsTitle.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParamsTitle.setMargins(40,0,40,30);
            textViewTitle.setLayoutParams(layoutParamsTitle);
            textViewTitle.setText(title);
            textViewTitle.setTextColor(Color.BLACK);
            textViewTitle.setTextSize(18);
            textViewTitle.getPaint().setFakeBoldText(true);
            textViewTitle.setGravity(Gravity.CENTER);
            dialogViewLL.addView(textViewTitle);
        }

        // An empty message is likewise omitted, so a dialog can hold only buttons.
        if(dialogMessage != null && !dialogMessage.equals("")) {
            TextView tvMessage = new TextView(AppLifecycleHandler.getTopActivity());
            LinearLayout.LayoutParams layoutParamsTV =  new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParamsTV.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParamsTV.setMargins(40,0,40,30);
            tvMessage.setLayoutParams(layoutParamsTV);
            tvMessage.setText(dialogMessage);
            tvMessage.setTextColor(Color.parseColor("#8A8E99"));
            tvMessage.setTextSize(16);
            tvMessage.setGravity(Gravity.CENTER);
            dialogViewLL.addView(tvMessage);
        }


        // A one-pixel horizontal line separates the text area from the button row.
        View divider1 = new View(AppLifecycleHandler.getTopActivity());
        LinearLayout.LayoutParams layoutParamsdivider1 =  new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsdivider1.height = 1;
        divider1.setLayoutParams(layoutParamsdivider1);
        divider1.setMinimumHeight(1);
        divider1.setBackgroundColor(Color.parseColor("#E1E4E7"));
        dialogViewLL.addView(divider1);

        final LinearLayout linearLayout = new LinearLayout(AppLifecycleHandler.getTopActivity());
        LinearLayout.LayoutParams layoutParams2 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Row height is one thirteenth of the screen height; for example, a 1920-pixel screen
        // gives 1920 / 13 = 147 pixels after integer division.
        layoutParams2.height = height / 13;
        linearLayout.setLayoutParams(layoutParams2);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // All buttons share this width-0, weight-1 params object, so they split the row evenly;
        // three buttons each take about a third, less the dividers.
        LinearLayout.LayoutParams layoutParamsTvButton =  new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamsTvButton.weight = 1.0f;
        for(int i = 0;i < btnTextList.size();i++){
            TextView textViewButton = new TextView(AppLifecycleHandler.getTopActivity());
            // The tag stores the button's index, which is the value reported to the callback; the
            // first button reports 0.
            textViewButton.setTag(i);
            textViewButton.setLayoutParams(layoutParamsTvButton);
            textViewButton.setText(btnTextList.get(i));
            // A button without a colour at the same index is black, and an unparseable colour
            // throws IllegalArgumentException.
            textViewButton.setTextColor(i < btnColorList.size() ? Color.parseColor(btnColorList.get(i)) : Color.BLACK);
            textViewButton.setTextSize(16);
            textViewButton.setGravity(Gravity.CENTER);
            textViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before dismiss, so the dismiss listener sees it and does not
                    // also report -1.
                    callback.callback(textViewButton.getTag());
                    isCallBack = true;
                    dialog.dismiss();//点击退出
                }
            });
            linearLayout.addView(textViewButton);

            // Dividers go only between neighbouring buttons, so n buttons get n - 1 vertical
            // lines.
            if (i < btnTextList.size() - 1) {
                View divider2 = new View(AppLifecycleHandler.getTopActivity());
                LinearLayout.LayoutParams layoutParamsdivider2 = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParamsdivider2.width = 1;
                divider2.setLayoutParams(layoutParamsdivider2);
                divider2.setMinimumWidth(1);
                divider2.setMinimumHeight(layoutParams2.height);
                divider2.setBackgroundColor(Color.parseColor("#E1E4E7"));
                linearLayout.addView(divider2);
            }
        }
        dialogViewLL.addView(linearLayout);

        dialogViewParentLL.addView(dialogViewLL);
        // Outside taps cannot close the dialog, but the back key still can, and that path reports
        // -1 through the dismiss listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The custom view is set after show, so it replaces the content AlertDialog installs when
        // it is first shown.
        dialog.setContentView(dialogViewParentLL);
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(!isCallBack) {//未经按钮关闭时回调 -1
                            if (null != callback)
                                callback.callback(-1);
                        }
                    }
                }
        );
    }

}
