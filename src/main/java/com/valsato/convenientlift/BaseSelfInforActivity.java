/*
 * Fills a read-only profile screen from a CommonDataInfo passed in the "nick" intent extra.
 * findView caches the views and regListener wires the back and VIP buttons. loadData maps each
 * field onto its view: avatar, verification badge, level, VIP badge, city, gender colour, number
 * and constellation.
 */
package com.valsato.convenientlift;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talbetor.activity.BaseActivity;
import com.valsato.convenientlift.person.AssociatorActivity;
import com.valsato.conventlift.weight.MyListVIew;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class BaseSelfInforActivity extends BaseActivity {
	private ImageButton back ;
	private ScrollView scroll;
	private TextView title,tv_vip,dadaname,dadanum,level,rz,xz,addr;
	private MyListVIew lv;
	private ImageView avatar_img,vip,rz_img;
	private RelativeLayout rl_medal,sex_color;
	private List<CommonDataInfo> list;
	@Override
	protected int loadLayout() {
		return R.layout.activity_baseinfo;
	}

	@Override
	protected void findView() {
		scroll = (ScrollView) findViewById(R.id.scroll);
		
		sex_color =(RelativeLayout) findViewById(R.id.sex_color);
		back = (ImageButton) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		tv_vip = (TextView) findViewById(R.id.tv_vip);
		dadaname = (TextView) findViewById(R.id.dadaname);
		dadanum = (TextView) findViewById(R.id.dadanum);
		level = (TextView) findViewById(R.id.level);
		rz = (TextView) findViewById(R.id.rz);
		xz = (TextView) findViewById(R.id.xz);
		addr = (TextView) findViewById(R.id.addr);
		
		avatar_img = (ImageView) findViewById(R.id.avatar_img);
		vip = (ImageView) findViewById(R.id.vip);
		rz_img = (ImageView) findViewById(R.id.rz_img);
		rl_medal = (RelativeLayout) findViewById(R.id.rl_medal);
		lv = (MyListVIew) findViewById(R.id.lv);
	}

	@Override
	protected void regListener() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// The VIP badge opens AssociatorActivity. When the user has no VIP tier the badge is
		// hidden with GONE, so it cannot be tapped.
		vip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in =new Intent(BaseSelfInforActivity.this,AssociatorActivity.class);
				startActivity(in);
				
			}
		});
	}

	@Override
	protected void loadData() {
		// The extra must be present; a null commonDataInfo fails with a NullPointerException on
		// the first getString call below.
		CommonDataInfo  commonDataInfo = (CommonDataInfo) getIntent().getSerializableExtra("nick");
		
		ImageLoaderManager.getInstance().displayImage(commonDataInfo.getString("avatar_img"), avatar_img, R.drawable.ic_launcher, 120);
		String nick_name = commonDataInfo.getString("nick_name");
		// INVISIBLE rather than GONE keeps the badge's space in the layout, so neighbouring views
		// do not shift for users whose status is not 1.
		if(1==(commonDataInfo.getInt("userstatus"))){
			rz_img.setVisibility(View.VISIBLE);
		}else{
			rz_img.setVisibility(View.INVISIBLE);
		}
		   String lev = commonDataInfo.getString("level");
		
		    // The level field must hold a decimal integer, otherwise parseInt throws
		    // NumberFormatException and loadData stops here.
		    int  leve = Integer.parseInt(lev);
		    // One level per 1000 points, capped at 40
		    int lev1 = leve/1000 +1;
		    // For 2500 points lev1 is 2500/1000+1 = 3, shown as "Lv.3". 39999 gives 40, and 40000
		    // gives 41, which this branch clamps to "Lv.40".
		    if(lev1>40){
		    	 level.setText("Lv.40");
		    }else{
		    	 level.setText("Lv."+lev1);
		    }
		   
		    String v = commonDataInfo.getString("vip");
		    // "1" and "2" select the gold and silver badges. Any other value, including null,
		    // hides the badge and labels the user as an ordinary member.
		    if("1".equals(v)){
		    	vip.setBackgroundResource(R.drawable.gold);
		    }
		    else if ("2".equals(v)) {
		    	vip.setBackgroundResource(R.drawable.silver);
		    }else{
		    	vip.setVisibility(View.GONE);
		    	tv_vip.setText("普通会员");
		    }
		    addr.setText(commonDataInfo.getString("city"));
		    String gender = commonDataInfo.getString("gender");
		    // Only the exact string "male" gets the boy colour; a missing or different gender
		    // falls through to the girl colour.
		    if("male".equals(gender)){
		    	sex_color.setBackgroundColor(getResources().getColor(R.color.sex_boy));
		    }else{
		    	sex_color.setBackgroundColor(getResources().getColor(R.color.sex_girl));

		    }
		    String dada_no = commonDataInfo.getString("dada_no");
		    title.setText(nick_name+" 的基本资料");
		    dadaname.setText(nick_name);
		    dadanum.setText("搭撘号： "+dada_no);
		    xz.setText(commonDataInfo.getString("constellation"));
		    list = new ArrayList<CommonDataInfo>();
		    
		    // Scrolls back to the top once all views are filled.
		    scroll.smoothScrollTo(0, 0);
		
	}

	@Override
	protected void reqServer() {
		
	}

}
