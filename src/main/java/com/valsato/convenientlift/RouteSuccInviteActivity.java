/*
 * Shows a fixed publish-success layout whose back button closes only this screen. The other
 * success pages also close NewPubRouteActivity.newpub. It reads nothing from its Intent and sends
 * no request.
 */
package com.valsato.convenientlift;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talbetor.activity.BaseActivity;

//路线发布 成功 页面 1
public class RouteSuccInviteActivity extends BaseActivity {
private Button invate;
private ImageView back;
	@Override
	protected int loadLayout() {
		return R.layout.route_succ_input1_activity;
	}

	@Override
	protected void findView() {
		invate=(Button) findViewById(R.id.invate);
		back=(ImageView) findViewById(R.id.back);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		invate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void reqServer() {
		
	}

}
