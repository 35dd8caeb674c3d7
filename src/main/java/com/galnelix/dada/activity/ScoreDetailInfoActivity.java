/*
 * Shows a titled screen whose body text is read from the bundled asset file score_info.txt and
 * placed in a single TextView.
 */
package com.galnelix.dada.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.common.util.ZwyFileOption;
import com.galnelix.contror.TitleActivity;

public class ScoreDetailInfoActivity extends TitleActivity  {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_detail_info_view);
		getTitleContror().getTitleCentreView().post(getString(R.string.score_info_title));
		TextView txtContent = (TextView)findViewById(R.id.txt_content);
		txtContent.setText(ZwyFileOption.readAssetFile("score_info.txt"));
	}
	
	
}
