/*
 * Shows the route-published page reached after the contacts check. It reads the route type, origin
 * and city from its Intent and one second later starts Myservice. The button opens
 * NearOwner2Activity with those values, and back closes NewPubRouteActivity.newpub along with this
 * screen.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;

// 路线发布 成功 页面
public class RouteSuccInvite2Activity extends BaseActivity {
	//邀请
	private Button invate;
	private ImageView back;
	private String routetype, type, city2;
	private double lngistar, latistar;
	private String from_lat,from_lng,city;

	@Override
	protected int loadLayout() {
		return R.layout.route_succ_input2_activity;
	}

	@Override
	protected void findView() {
		// In this layout the invite button has the id invatesame.
		invate = (Button) findViewById(R.id.invatesame);
		back=(ImageView) findViewById(R.id.back);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewPubRouteActivity.newpub.finish();
				finish();
			}
		});
		invate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 附近车主
				Intent in = new Intent(mContext, NearOwner2Activity.class);
				in.putExtra("type_id", routetype);
				in.putExtra("lat", from_lat + "");
				in.putExtra("lon", from_lng + "");
				in.putExtra("city", city + "");
				mContext.startActivity(in);

			}
		});
	}

	@Override
	protected void loadData() {
		city2="北京市";
		Intent in=getIntent();
		routetype=in.getStringExtra("routetype");
		from_lng = in.getStringExtra("from_lng");
		from_lat = in.getStringExtra("from_lat");
		city = in.getStringExtra("city");
		type = in.getStringExtra("type");
		// The Handler posts to the current thread's looper. The service is started through
		// DadaApplication.getInstance() rather than this activity.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
final Intent in = new Intent(RouteSuccInvite2Activity.this, Myservice.class);
				DadaApplication.getInstance().startService(in);
				
			}
		}, 1000);
		
	}

	@Override
	protected void reqServer() {

	}

}
