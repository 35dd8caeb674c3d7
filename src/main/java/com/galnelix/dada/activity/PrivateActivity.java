/*
 * Shows one privacy flag, stored as is_privacy, and keeps it in step with the server. The flag
 * starts from locally stored user data and is drawn at once, then replaced by the value fetched
 * from the server. A tap sends the opposite value; on success the new value is stored, saved and
 * redrawn. Only the exact string "1" counts as on.
 */
package com.galnelix.dada.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.TitleActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ProgressDialogManager;

import java.util.HashMap;

public class PrivateActivity extends TitleActivity{
	String is_privacy;
	ImageView lift_to_my_fans_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_view);	
		getTitleContror().getTitleCentreView().post(getString(R.string.private_set));
		// The same listener goes on all three rows, but only lift_to_my_fans_view has a case; taps
		// on the other two fall to default.
		for (int id : ids) {
			findViewById(id).setOnClickListener(mListener);
		}
		lift_to_my_fans_image = (ImageView) findViewById(R.id.lift_to_my_fans_image);
		is_privacy = userDataManager.getString("is_privacy");
		refreshCheckView();
		getLiftForFans();
	}
	
	void refreshCheckView(){
		if("1".equals(is_privacy)){
			lift_to_my_fans_image.setImageResource(R.drawable.key_select_icon);
		}else{
			lift_to_my_fans_image.setImageResource(R.drawable.key_normal_icon);
		}
	}

	private int ids[] = new int[] { R.id.show_to_all_view,
			R.id.lift_to_my_fans_view, R.id.hide_to_all_view };

	View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean startActivity = false;
			Intent intent = null;
			switch (v.getId()) {
			case R.id.lift_to_my_fans_view:
				// "1" sends "0"; null, "0" or any other value sends "1".
				if("1".equals(is_privacy)){
					setLiftForFans("0");
				}else{
					setLiftForFans("1");
				}
				break;

			default:
				break;
			}
			
			if(startActivity)
				startActivity(intent);
		}
	};
	
	
	void setLiftForFans(String _is_privacy){
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("is_privacy", _is_privacy);
		// the requested value travels as the tag and is applied once the request succeeds
		NetDataDecode.loadDataPost(dataMap, 3700000, this,_is_privacy);
		ProgressDialogManager.showWaiteDialog(this, "正在操作，请稍后～");
	}
	void getLiftForFans(){
		// Sends no parameters; on success, the returned is_privacy overwrites the cached flag in
		// onConectOver.
		NetDataDecode.loadDataPost(null, 3800000, this,is_privacy);
	}
	
	@Override
	public void onConectOver(NetDataDecode dataDecode, int urlType, String uid) {
		super.onConectOver(dataDecode, urlType, uid);
		if(urlType == 3700000){
			ProgressDialogManager.cancelWaiteDialog();
			if(dataDecode.isLoadOk()){
				// The flag changes only after the server confirms, so a failed request leaves the
				// switch as it was and just shows the message.
				is_privacy = uid;
				ZwyCommon.showToast("操作成功");
				userDataManager.put("is_privacy", uid);
				userDataManager.save();
				refreshCheckView();
			}else{
				ZwyCommon.showToast(dataDecode.getMessage());
			}
		}
		else if(urlType == 3800000){
			if(dataDecode.isLoadOk()){
				CommonDataInfo dataInfo = dataDecode.getDataInfo();
				// The server value replaces the cached one and is saved for the next launch; a
				// failed fetch keeps the cached value without any message.
				is_privacy = dataInfo.getString("is_privacy");
				userDataManager.put("is_privacy", is_privacy);
				userDataManager.save();
				refreshCheckView();
			}
		}
	}
}
