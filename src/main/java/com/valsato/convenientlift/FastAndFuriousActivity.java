/*
 * A car-shaking game: each press of the oil button spends one remaining play, plays the current
 * car's sound and spins a placeholder avatar. A server call then fills that avatar with a user
 * whose profile can be opened from it. reqUserNumber runs on load and puts the remaining play
 * count in Num. The key button steps through six cars, and it is ignored while CHANGE is false,
 * which lasts six seconds after each spin. A one-time hint overlay is shown on first entry,
 * tracked in SharedPreferences.
 */
package com.valsato.convenientlift;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.Rotate3dAnimation;
import com.valsato.convenientlift.util.ToastUtil;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

public class FastAndFuriousActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mNo_Number;
	private ImageButton mOil;
	private ImageView mAvatar;
	private ImageView mLoadAvatar; //还没装载用户信息的加载图片
	private ImageButton mKey;
	/**
	 * cars, carMedia and carDisMess are parallel arrays indexed by carNum: image, sound and
	 * description for the same car. They must keep the same six entries, because the key handler
	 * wraps the index after 5.
	 */
	private int[] cars = {R.drawable.car1,R.drawable.car2,R.drawable.car3,
			R.drawable.car4,R.drawable.car5,R.drawable.car6};
	private int[] carMedia={
		R.raw.aston_martin_db9,
		R.raw.audi_r8,
		R.raw.lamborghini,
		R.raw.pagani_zonda,
		R.raw.nissan_gtr,
		R.raw.truck
		};
	private int[] carDisMess={
			R.drawable.aston,
			R.drawable.aodi,
			R.drawable.lanborghini,
			R.drawable.pajiani,
			R.drawable.gtr,
			R.drawable.truck
		};
	private ImageView mCar_Img;
	private TextView mFast_num;
	private ImageButton mBack;
	private int Num; //剩余游戏次数
	private String dada_no;
	private String user_id;
	private String nick_name;
	private AbHttpUtil mAbHttpUtil;
	private MediaPlayer mediaPlayer;
	/**
	 * False from an oil press until six seconds later; the key handler switches cars only while it
	 * is true.
	 */
	private boolean CHANGE;
	private int carNum;
	private Bitmap bmp;
	private ImageView mCarDisMessage;
	private ImageView mLoad;
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_fast;
	}

	@Override
	protected void findView() {
	    mNo_Number=(ImageView) findViewById(R.id.no_num);
	    mFast_num=(TextView) findViewById(R.id.fast_num);
		mAvatar=(ImageView) findViewById(R.id.self_img);
		mLoadAvatar=(ImageView) findViewById(R.id.round_img);
		mCarDisMessage=(ImageView) findViewById(R.id.car_dis_mess);
		mCarDisMessage.setVisibility(View.GONE);
		mLoad=(ImageView) findViewById(R.id.load);
		mBack=(ImageButton) findViewById(R.id.back);
		mOil=(ImageButton) findViewById(R.id.oil);
		mKey=(ImageButton) findViewById(R.id.key);
		mCar_Img=(ImageView) findViewById(R.id.car_img);
	}

	@Override
	protected void regListener() {
		mKey.setOnClickListener(this);
		mCarDisMessage.setOnClickListener(this);
		mOil.setOnClickListener(this);
		mLoad.setOnClickListener(this);
		mNo_Number.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mLoadAvatar.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		reqUserNumber();
		bmp=BitmapFactory.decodeResource(getResources(), R.drawable.who);//默认载入的头像
		SharedPreferences share=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		
		// The flag defaults to true, so the hint shows on the first visit; writing false with
		// commit hides it on every later visit.
		if (share.getBoolean("Fast_show", true)) {
			mLoad.setVisibility(View.VISIBLE);
			
			SharedPreferences.Editor edit = share.edit();
			edit.putBoolean("Fast_show", false);
			
			edit.commit();
			
		}else {
			mLoad.setVisibility(View.GONE);
		}
		
		mediaPlayer = new MediaPlayer();
		carNum=0;
		CHANGE=true;
		// A local variable, separate from the dada_no field, which holds the number of the user
		// fetched by a spin; this one builds the player's own avatar URL.
		String dada_no=share.getString("dada_no", "");
		String avatar_url = "http://api.carpool.example/img/avatar/" + dada_no+"/thumb";
		ImageLoaderManager.getInstance().displayImage(avatar_url, mAvatar, R.drawable.ic_launcher, 120);
		mLoadAvatar.setImageBitmap(bmp);
		mCar_Img.setBackgroundResource(cars[carNum]);
		
	}

	@Override
	protected void reqServer() {
		
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.oil:
			// With no plays left the press only shows the no-plays image, which a tap on it hides
			// again.
			if (Num>0) {
				mCarDisMessage.setVisibility(View.GONE);
			    Num--;
			    mFast_num.setText(""+Num);
			    // Cleared so tapping the spinning avatar opens nothing until the new user's
			    // details arrive.
			    dada_no="";
			    CHANGE=false;
			    //设置默认头像
			    mLoadAvatar.setImageBitmap(bmp);
			    // The previous player is released before a new one is created for the current car,
			    // so only one sound plays at a time.
			    mediaPlayer.release();
			    mediaPlayer=MediaPlayer.create(this, carMedia[carNum]);
				mediaPlayer.start();
				
				// After one second, the user request is sent and the avatar spins from 3600
				// degrees back to 0, ten full turns, speeding up over 4 seconds around its centre.
				// The centre is read inside the callback, once the view has a measured size.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						//请求接口，获取汽车主人的头像。
						reqUserInfo();
						
						   final float centerX = mLoadAvatar.getWidth() / 2.0f;
				           final float centerY = mLoadAvatar.getHeight() / 2.0f;
				          	//开始旋转
				           Rotate3dAnimation rotation = new Rotate3dAnimation(3600,0,centerX,centerY,0.0f,true);
					
				           rotation.setDuration(4000);
				           rotation.setFillAfter(true);
				           rotation.setInterpolator(new AccelerateInterpolator());
				           rotation.setAnimationListener(new TurnToImageView());
				           mLoadAvatar.startAnimation(rotation);
						
					}
				},1000);
				
				//摇车期间不能换车，6秒后恢复
			    new Handler().postDelayed(new Runnable() {
                    
					@Override
					public void run() {
						CHANGE=true;

					}
				}, 6000);
			    
			}else {
				mNo_Number.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.key:
			if (CHANGE) {
				mCarDisMessage.setVisibility(View.GONE);
				dada_no="";
				mLoadAvatar.setImageBitmap(bmp);
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				// Wraps the index, e.g. car 5 goes back to 0, so it stays within the six-entry
				// arrays.
				if (carNum==5) {
					carNum=0;
				}else {
					carNum++;
				}
				// Set for the new car while still hidden; it becomes visible only when a user
				// request succeeds.
				mCarDisMessage.setBackgroundResource(carDisMess[carNum]);
				mCar_Img.setBackgroundResource(cars[carNum]);
			}
			break;
		case R.id.car_dis_mess:
			if (dada_no!=null) {
				Intent in=new Intent(this,NewSelfActivity.class);
				in.putExtra("dada_no", dada_no);
				in.putExtra("userid", user_id);
				in.putExtra("nick_name", nick_name);
				startActivity(in);
			}
			
			break;
		case R.id.round_img:
			// Requires a non-empty number, so taps before the reply arrives, or after a car
			// switch, do nothing.
			if (dada_no!=null&&dada_no.length()>0) {
				Intent in=new Intent(FastAndFuriousActivity.this, NewSelfActivity.class);
				in.putExtra("dada_no", dada_no);
				in.putExtra("userid", user_id);
				in.putExtra("nick_name", nick_name);
				startActivity(in);
			}
			
			break;
		case R.id.load:
			mLoad.setVisibility(View.GONE);
			break;
		case R.id.no_num:
			mNo_Number.setVisibility(View.GONE);
			break;
		}
	}

	private void reqUserInfo() {
		
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://api.carpool.example/user/getActivityUserForGameSpeed", params,
 					new AbFileHttpResponseListenerImpl(),DadaApplication.context,
 					token);
		} else {
				ToastUtil.show(mContext, "请检查网络");
		}
		
	}
	
	private void reqUserNumber() {
		
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
			AbRequestParams params = new AbRequestParams();
			
			String token = dadaApplication.user.getToken();
			mAbHttpUtil.post("http://api.carpool.example/user/getLastGameCount", params,
 					new AbFileHttpResponseListenerImp(),DadaApplication.context,
 					token);
		} else {
				ToastUtil.show(mContext, "请检查网络");
		}
		
	}
	/**
	 * Handles the remaining-play-count reply; a failure only shows a toast and leaves Num at its
	 * previous value.
	 */
	class AbFileHttpResponseListenerImp extends AbStringHttpResponseListener {

		@Override
		public void onStart() {

		}


		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  fail  " + content);
			ToastUtil.show(mContext, "获取游戏次数失败");
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  fast num" + content);
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()){
				String last_num=decode.getDataInfo().getString("last_game_num");
				// A missing field keeps the previous Num, which is 0 before any reply, and the
				// label shows that value.
				if (last_num!=null) {
					  Num=Integer.parseInt(last_num);
				}
				mFast_num.setText(""+Num);
				
			}

		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
			
		}

	}
	
	/**
	 * Handles the user reply from a spin: it reveals the description image, loads the user's
	 * avatar onto the spinning image and stores the number, id and nickname used to open the
	 * profile.
	 */
	class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener {

		@Override
		public void onStart() {

		}


		// 失败，调用
		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			System.out.println("content  fail  " + content);

		}

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  fast" + content);
			
			NetDataDecode decode = new NetDataDecode(content);
			if (decode.isLoadOk()){
				mCarDisMessage.setVisibility(View.VISIBLE);
				CommonDataInfo dataInfo=decode.getDataInfo();
				String url=dataInfo.getString("avatar_img");
				if (url!=null) {
					ImageLoaderManager.getInstance().displayImage(url, mLoadAvatar, R.drawable.who, 120);
				}
				
	              dada_no=dataInfo.getString("dada_no");
	              user_id=dataInfo.getString("user_id");
	              nick_name=dataInfo.getString("nick_name");
			}
		}

		// 完成后调用，失败，成功
		@Override
		public void onFinish() {
			
		}

	}
	@Override
	protected void onDestroy() {
		// Releases the current player, which may still be playing a car sound.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * Attached to the spin animation; all three callbacks are empty, so the spin ends without
	 * further action.
	 */
	class TurnToImageView implements Animation.AnimationListener{

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		@Override
		public void onAnimationEnd(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	
		
	}
}
