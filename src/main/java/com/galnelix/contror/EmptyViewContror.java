/*
 * Inflates and drives the empty-data view, which holds a tip text, an image and a refresh button.
 * The button's listener is set once in the constructor and reads the iRefresh field at click time,
 * so a later show call can swap the callback without re-registering.
 */
package com.galnelix.contror;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;

public class EmptyViewContror implements ContainerViewContror {

    private View mView;
    private TextView mTxtTips;
    View btn;


    private IRefresh iRefresh;
    private ImageView notification_image;

    public EmptyViewContror(ViewGroup parent) {
        // attachToRoot is false because BaseContror adds this view itself.
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false);

        mTxtTips = (TextView)mView. findViewById(R.id.txt_empty_tips);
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
        // With no arguments the tip, button and image stay as they were.
        if (objects == null || objects.length < 1) {
            return;
        }

        if (objects[0] != null) {
            // An Integer above 0 is used as a string resource id, shown as its number if the
            // lookup throws; 0 or less leaves the tip unchanged.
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

        // With only a tip argument the refresh button is hidden.
        if(objects.length<=1){
            btn.setVisibility(View.GONE);
            return;
        }

        btn.setVisibility(View.VISIBLE);
        // The button stays visible only when objects[1] is an IRefresh; null or another type hides
        // it but keeps any earlier callback.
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

            // An Integer in objects[2] sets the image from a drawable resource id.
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
