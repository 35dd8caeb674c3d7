/*
 * Shows the user agreement: sets the title from a string resource and fills txt_content with the
 * text of the asset file user_agreement.txt.
 */
package com.galnelix.dada.guide;

import android.os.Bundle;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.common.util.ZwyFileOption;
import com.galnelix.contror.TitleActivity;

public class UserAgreementActivity extends TitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agreement);
		getTitleContror().getTitleCentreView().post(getString(R.string.user_agreement_title));
		TextView mTxtContent = (TextView) findViewById(R.id.txt_content);
		mTxtContent.setText(ZwyFileOption.readAssetFile("user_agreement.txt"));
	}
}
