/*
 * Activity base that gives a screen the standard title bar. It supplies a TitleContror and left,
 * centre and right slot controllers, starts on the content instead of the loading view, and uses
 * the opaque title layout. getTitleContror returns the title bar built by the controller that
 * getContror returns.
 */
package com.galnelix.contror;

import android.view.ViewGroup;

import com.galnelix.base.BaseActivity;

public class TitleActivity extends BaseActivity {


    public TitleContror getTitleContror() {

        return getContror().getTitleContror();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }


    @Override
    public boolean defautlShowLoading() {
        return  false;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public TitleContror initTitleView(ViewGroup parent) {
        // Passes itself as the IContror, so TitleContror calls back into the three slot factories
        // below.
        return new TitleContror(parent,this);    }

    @Override
    public ViewContror initTitleLeftView(ViewGroup parent) {
        return new TitleLeftViewContror(parent);    }

    @Override
    public ViewContror initTitleCentreView(ViewGroup parent) {
        return new TitleCentreViewContror(parent);
    }

    @Override
    public ViewContror initTitleRightView(ViewGroup parent) {
        return new TitleRightViewContror(parent);    }
}
