/*
 * Builds the title bar: it inflates a layout with left, centre and right containers and asks the
 * IContror for a controller for each one, adding each returned view to its container. The
 * constructor does all the work, so the slot getters are ready once it returns, and a null
 * controller leaves its slot empty. The initTitle helpers create the default slot controllers
 * without adding them anywhere.
 */
package com.galnelix.contror;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsato.convenientlift.R;

public class TitleContror {

    protected Context mContext;
    private ViewContror mTitleLeftView;

    private ViewContror mTitleCentreView;

    private ViewContror mTitleRightView;


    private View mView;

    /**
     * Source of the three slot controllers; it must be set before init runs.
     */
    IContror contror;

    public TitleContror(ViewGroup viewGroup, IContror contror) {
        mContext = viewGroup.getContext();
        // Must come before init, which calls back through contror.
        this.contror = contror;
        init(viewGroup);
    }


    public View getView() {
        return mView;
    }

    public void init(ViewGroup viewGroup) {
        // Inflated against viewGroup only for layout params; the caller adds getView to it.
        mView = LayoutInflater.from(mContext).inflate(R.layout.container_layout, viewGroup, false);
        ViewGroup container;
        // The same local is reused for each slot's container in turn.
        container = (ViewGroup) mView.findViewById(R.id.container_title_left);
        mTitleLeftView = contror.initTitleLeftView(container);
        if (mTitleLeftView != null) {
            container.addView(mTitleLeftView.getView());
        }

        container = (ViewGroup) mView.findViewById(R.id.container_title_centre);
        mTitleCentreView  = contror.initTitleCentreView(container);
        if (mTitleCentreView  != null) {
            container.addView(mTitleCentreView .getView());
        }
        container = (ViewGroup) mView.findViewById(R.id.container_title_right);

       mTitleRightView  = contror.initTitleRightView(container);
        if (mTitleRightView  != null) {
            container.addView(mTitleRightView .getView());
        }
    }

    public ViewContror initTitleLeft(ViewGroup parent) {
        return new TitleLeftViewContror(parent);
    }

    public ViewContror initTitleCentre(ViewGroup parent) {
        return new TitleCentreViewContror(parent);
    }

     public  ViewContror initTitleRight(ViewGroup parent) {
        return new TitleRightViewContror(parent);
    }

    public ViewContror getTitleLeftView() {
        return mTitleLeftView;
    }

    public ViewContror getTitleCentreView() {
        return mTitleCentreView;
    }

    public ViewContror getTitleRightView() {
        return mTitleRightView;
    }

    public Context getContext() {
        return mContext;
    }
}
