/*
 * Inflates and drives the error-state view: a tip text, an image and a refresh button. Clicks
 * reach whichever IRefresh the latest show call stored, because the listener set in the
 * constructor reads the field when clicked. The argument order is tip, IRefresh, then image
 * resource.
 */
package com.galnelix.contror;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;

public class ExceptionViewContror implements ContainerViewContror {

    private View mView;
    private TextView mBtnExceptionTips;
    View btn;


    private IRefresh iRefresh;
    private ImageView notification_image;

    public ExceptionViewContror(ViewGroup parent) {
        // Inflated without attaching; BaseContror adds the view to its container.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exception_view, parent, false);

        mBtnExceptionTips = (TextView)mView. findViewById(R.id.btn_exception_tips);
        notification_image = (ImageView) mView.findViewById(R.id.notification_image);


        btn =    mView.findViewById(R.id.btn_refresh);
        btn.  setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iRefresh != null) {
                    iRefresh.onRefresh(v);
                }
            }
        });

    }

    @Override
    public  View getView() {
        return mView;

    }

    @Override
    public void show(Object... objects) {
        // An empty or null argument list leaves the whole view unchanged.
        if (objects == null || objects.length < 1) {
            return;
        }

        if (objects[0] != null) {
            // An Integer above 0 is treated as a string resource id, with its number shown as text
            // if the lookup throws; 0 or less keeps the current tip.
            if (objects[0] instanceof Integer) {
                int res = (Integer) objects[0];
                if (res > 0) {
                    try {
                        mBtnExceptionTips.setText(res);
                    } catch (Exception e) {
                        mBtnExceptionTips.setText(objects[0].toString());
                    }
                }
            } else {
                mBtnExceptionTips.setText(objects[0].toString());
            }

        }

        // One argument means no refresh action, so the button is hidden.
        if(objects.length<=1){
            btn.setVisibility(View.GONE);
            return;
        }

        btn.setVisibility(View.VISIBLE);
        // Only an IRefresh keeps the button visible; otherwise it is hidden while the previously
        // stored callback remains.
        if (objects[1] != null) {
            if (objects[1] instanceof IRefresh) {
                iRefresh = (IRefresh) objects[1];
            } else {
                btn.setVisibility(View.GONE);
            }
        } else {
            btn.setVisibility(View.GONE);
        }

        if (objects.length>2){

            // An optional third Integer argument replaces the image with that drawable resource.
            if (objects[2] != null && objects[2] instanceof Integer) {
                int res = (Integer) objects[2];
                notification_image.setImageResource(res);

            }

        }



    }

    @Override
    public void hide() {

    }



}
