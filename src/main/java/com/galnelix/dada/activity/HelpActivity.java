/*
 * Shows the help layout, sets the centre title and fills the content text view with a fixed
 * placeholder message.
 */
package com.galnelix.dada.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.contror.TitleActivity;

public class HelpActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_view);
        getTitleContror().getTitleCentreView().post("帮助");
        TextView txt_content = (TextView) findViewById(R.id.txt_content);
        txt_content.setText("后续更新");
    }
}
