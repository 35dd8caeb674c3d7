/*
 * Shows the feedback layout with no behaviour of its own beyond the title activity it extends.
 */
package com.galnelix.dada.activity;

import android.os.Bundle;

import com.valsato.convenientlift.R;
import com.galnelix.contror.TitleActivity;

public class FeedBackAcitivty extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_view);
    }
}
