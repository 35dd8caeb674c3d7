/*
 * Left title slot: a text button whose default click finishes the hosting activity and hides the
 * soft keyboard. post sets the button's text and can replace the click listener.
 */
package com.galnelix.contror;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;

public class TitleLeftViewContror implements ViewContror {
    View.OnClickListener listener;
    private View mView;
    private TextView mTxtLeft;

    public TitleLeftViewContror(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_left_view, parent, false);
        mTxtLeft = mView.findViewById(R.id.btn_title_left);
        // listener is still null at this point, so the default listener is always installed.
        if (listener == null) {
            initListener();
        }
        if (listener != null) {
            mTxtLeft.setOnClickListener(listener);
        }
    }

    private void initListener() {
        listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's context is cast to Activity; finish runs before the keyboard is
                // hidden.
                Activity activity = (Activity) v.getContext();
                activity.finish();
                ZwyCommon.hideInputMethod(activity);
            }
        };
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void post(Object... objects) {
        // No arguments clear the text and keep the click action.
        if (objects == null || objects.length < 1) {
            mTxtLeft.setText("");
            return;
        }
        if (objects[0] != null) {
            // An Integer above 0 is a string resource id, shown as its number if the lookup
            // throws; 0 or less keeps the current text.
            if (objects[0] instanceof Integer) {
                int res = (Integer) objects[0];
                if (res > 0) {
                    try {
                        mTxtLeft.setText(res);
                    } catch (Exception e) {
                        mTxtLeft.setText(objects[0].toString());
                    }
                }
            } else {
                mTxtLeft.setText(objects[0].toString());
            }
        }
        if (objects.length > 1) {
            // Only a non-null OnClickListener in objects[1] replaces the click action; any other
            // value keeps the current one.
            if (objects[1] != null && objects[1] instanceof View.OnClickListener) {
                listener = (View.OnClickListener) objects[1];
                if (listener != null) {
                    mTxtLeft.setOnClickListener(listener);
                }
            }

        }

    }
}
