package com.autonavi.business.ajx3;

import android.view.ViewGroup;

import com.valdevia.ajx3.views.AmapAjxView;

import unnamed.AjxPageContainer;

/**
 * A script page: shows the script view of the page's "url".
 */
public class Ajx3Page extends AjxPageContainer {

    @Override
    protected void onCreate() {
        ((ViewGroup) getContentView()).addView(new AmapAjxView(getContext(), getArguments().getString("url")));
    }
}
