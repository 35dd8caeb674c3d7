/*
 * Right title slot: a text button whose default click shows a toast. post sets the button's text
 * and can replace or clear the click listener.
 */
package com.galnelix.contror;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;

public class TitleRightViewContror implements ViewContror {
    View.OnClickListener listener;
    private View mView;
    private TextView mTxtRight;

    public TitleRightViewContror(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_right_view, parent, false);
        mTxtRight = mView.findViewById(R.id.btn_title_right);
        // listener is still null in the constructor, so the toast listener is always set.
        if (listener == null) {
            initListener();
        }
        if (listener != null) {
            mTxtRight.setOnClickListener(listener);
        }
    }

 private void initListener() {
    listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ZwyCommon.showToast( "onClick");
        }
    };
 }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void post(Object... objects) {
        // No arguments blank the text but keep the click action.
        if (objects == null|| objects.length < 1) {
            mTxtRight.setText("");
            return;
        }
        if (objects[0]!= null) {
            // An Integer above 0 is a string resource id, shown as its number if the lookup
            // throws; 0 or less keeps the current text.
            if (objects[0]instanceof Integer) {
                int res = (Integer) objects[0];
                if (res > 0) {
                    try {
                        mTxtRight.setText(res);
                    } catch (Exception e) {
                        mTxtRight.setText(objects[0].toString());
                    }
                }
            } else {
                mTxtRight.setText(objects[0].toString());
            }
        }
        // Any other type in objects[1] leaves the listener as it was.
        if (objects.length > 1) {
            // A View.OnClickListener in [1] replaces the click action; a null one clears it.
            if (objects[1]== null || objects[1]instanceof View.OnClickListener) {
                listener = (View.OnClickListener) objects[1];
                mTxtRight.setOnClickListener(listener);
            }

        }

    }
}
