/*
 * Settings screen: it starts CommonService when opened, shows the app version, and routes each
 * row's tap through one shared listener. Taps either open another activity, clear the external
 * cache, or broadcast an update check. Cache clearing shows a waiting dialog that a delayed
 * Handler message closes two seconds later with a toast.
 */
package com.galnelix.dada.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.common.util.DataCleanManager;
import com.galnelix.contror.TitleActivity;
import com.galnelix.data.ZwyPreferenceManager;
import com.galnelix.decode.ProgressDialogManager;
import com.galnelix.net.UpdateManager;
import com.galnelix.service.CommonService;

public class SetActivity extends TitleActivity {
	
	   private static final int CLEAN_CACHE_TYPE = 1000;
	   
	  /**
	   * Each id here gets mListener in onCreate, so each must exist in set_view or findViewById
	   * returns null; ids with no case in the switch do nothing when tapped.
	   */
	  private int[]ids = {R.id.message_set_view,R.id.private_set_view,R.id.clear_cache_view,R.id.black_list_view,R.id.help_view,
			  R.id.comment_view,R.id.score_dada_view,R.id.update_view
	  };
	 
	 @Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.set_view);
		
		getTitleContror().getTitleCentreView().post(getString(R.string.set));
		
		Intent commonService = new Intent();
		commonService.setClass(this, CommonService.class);
		startService(commonService);
		
		for(int id : ids){
			findViewById(id).setOnClickListener(mListener);
		}
		
		TextView version_code_text = (TextView) findViewById(R.id.version_code_text);
		version_code_text.setText("搭搭顺风车："+ZwyPreferenceManager.getVersionName());
	}
	 
	 View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			// Both comment_view and help_view open HelpActivity.
			case R.id.comment_view:
				intent = createIntent(HelpActivity.class);
				break;
			case R.id.message_set_view:
				intent = createIntent(MessageSetActivity.class);
				break;
			case R.id.private_set_view:
				intent = createIntent(PrivateActivity.class);
				break;
			case R.id.clear_cache_view:
				clearCache();
				break;
			case R.id.black_list_view:
				intent = createIntent(BlackListActivity.class);
				break;
			case R.id.help_view:
				intent = createIntent(HelpActivity.class);
				break;
			case R.id.update_view:
				checkUpdate();
				break;
			default:
				break;
			}
			// Only the branches that open screens set intent; cache and update branches leave it
			// null.
			if(intent!= null){
				startActivity(intent);
			}
		}
	};
	
	// Asks the update manager to run a version check
	private void checkUpdate() {
		Intent intent = new Intent();
		intent.setAction(UpdateManager.updaue_action);
		// The broadcast reaches whatever receiver is registered for this action.
		intent.putExtra("update_flag",true);
		sendBroadcast(intent);
	}
	
	private void clearCache(){
		ProgressDialogManager.showWaiteDialog(this, "正在清理，请稍后~");
		// The clean runs on the main thread before the delay starts, so the dialog is shown for
		// the clean plus two seconds.
		DataCleanManager.cleanExternalCache(this);
		handler.sendEmptyMessageDelayed(CLEAN_CACHE_TYPE, 2000);
	}
	
	/**
	 * Created as a field during activity construction, so it is bound to the main looper and may
	 * touch the dialog and toasts.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any message closes the dialog; only CLEAN_CACHE_TYPE also shows the success toast.
			ProgressDialogManager.cancelWaiteDialog();
			if(msg.what  == CLEAN_CACHE_TYPE){
				ZwyCommon.showToast("清理成功");
			}
		}
	};

}
