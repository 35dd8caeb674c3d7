/*
 * Loading view with an optional tip text. show only updates that text, and hide does nothing
 * because BaseContror sets the visibility itself.
 */
package com.galnelix.contror;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsato.convenientlift.R;

public class LoadingViewContror implements ContainerViewContror {

    private View mView;
    private TextView mTxtTips;

    public LoadingViewContror(ViewGroup parent) {
        // attachToRoot is false; BaseContror adds the view to the container.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_view, parent, false);

        mTxtTips = (TextView)mView. findViewById(R.id.txt_tips);
    }

    @Override
    public  View getView() {
        return mView;

    }

    @Override
    public void show(Object... objects) {
        // With no argument the previous tip stays.
        if (objects == null || objects.length < 1) {
            return;
        }

        if (objects[0] != null) {
            // An Integer above 0 is used as a string resource id, falling back to its number as
            // text if the lookup throws; 0 or less keeps the current tip.
            if (objects[0] instanceof Integer) {
                int res = (Integer) objects[0];
                if (res > 0) {
                    try {
                        mTxtTips.setText(res);
                    } catch (Exception e) {
                        mTxtTips.setText(objects[0].toString());
                    }
                }
            } else {
                mTxtTips.setText(objects[0].toString());
            }

        }



    }

    @Override
    public void hide() {

    }


}
