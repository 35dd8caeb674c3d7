/*
 * Centre title slot: inflates a title text view and sets it from the first post argument.
 */
package com.galnelix.contror;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsato.convenientlift.R;

public class TitleCentreViewContror implements  ViewContror {
    private View mView;
    private TextView mTxt;

    public TitleCentreViewContror(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_centre_view, parent, false);
        mTxt = mView.findViewById(R.id.txt_title);
   }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void post(Object... objects) {
        // objects[0] is read without a length check, so post must be given at least one argument;
        // a null first argument keeps the current text.
        if (objects[0]!=null){
            mTxt.setText(objects[0].toString());
        }
    }
}
