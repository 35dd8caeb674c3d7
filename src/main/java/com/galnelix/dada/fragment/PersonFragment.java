/*
 * Shows the current user's profile page: refreshUserData reads the header values from
 * userDataManager and writes them into views, and each menu row opens an activity or, for the
 * logout row, a confirm dialog. initView binds the header views before SuperFragment calls
 * initData, so refreshUserData can safely run afterwards from onResume, onShow and network
 * callbacks. Two NetDataDecode posts report back to onConectOver: action 6000 refreshes the stored
 * user record, and action 10000, sent on every resume, caches the user's images and is retried
 * after failures.
 */
package com.galnelix.dada.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.contror.ViewContror;
import com.galnelix.dada.activity.MyAuthenticationActivity;
import com.galnelix.dada.activity.MyCreditActivity;
import com.galnelix.dada.activity.MyHonorActivity;
import com.galnelix.dada.activity.MyInfoActivity;
import com.galnelix.dada.activity.NormalRouteActivity;
import com.galnelix.dada.activity.SetActivity;
import com.galnelix.dada.decode.LevelManager;
import com.galnelix.dada.decode.NormalViewManager;
import com.galnelix.dada.decode.UserImageDataManager;
import com.galnelix.dada.dialog.CustomDialog;
import com.galnelix.dada.guide.SplashActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ActivityManager;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.ProgressDialogManager;

import io.rong.imkit.RongIM;

import java.util.HashMap;

/**
 * 描述：个人中心
 */
public class PersonFragment extends TitleFragment
{
	/**
	 * Menu row ids passed to NormalViewManager with the person_view_titles array; each id here has
	 * a case in onClick, and a row without one does nothing when clicked.
	 */
	int[] ids =
	{ R.id.my_credit_view, R.id.my_honor_view, R.id.my_authentication_view, R.id.current_route_view,
	R.id.history_route_view, R.id.normal_route_view, R.id.system_set_view, R.id.cancellation_view };

	/**
	 * Header views bound in initTopView; they stay null until initView runs.
	 */
	ImageView icon;
	TextView name_text;
	View sex_view;
	ImageView sexImage;
	TextView age_text;
	TextView dada_code_text;
	TextView recommend_text;
	View recommend_view;
	TextView level_view;
	private View img_user_authenticated,img_car_authenticated;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * createIntent copies the host activity's extras into every intent built here; the logout row
	 * and any unlisted id leave intent null, so no activity starts.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		Intent intent = null;
		switch (id)
		{
		// 我的荣誉
		case R.id.my_honor_view:
			intent = createIntent(MyHonorActivity.class);
			break;
		// 个人资料
		case R.id.top_info_view:
			intent = createIntent(MyInfoActivity.class);
			break;
		// 我的信用
		case R.id.my_credit_view:
			intent = createIntent(MyCreditActivity.class);
			intent.putExtra("user_id", userDataManager.getString("user_id"));

			intent.putExtra("avatar_img", userDataManager.getString("avatar_img"));
			intent.putExtra("punctuality", userDataManager.getString("punctuality"));
			intent.putExtra("really", userDataManager.getString("really"));
			intent.putExtra("comfortable", userDataManager.getString("comfortable"));
			intent.putExtra("star", userDataManager.getString("star"));
			break;
		// 我的认证
		case R.id.my_authentication_view:
			intent = createIntent(MyAuthenticationActivity.class);
			break;
		// 当前路线
		case R.id.current_route_view:
			intent = createIntent(NormalRouteActivity.class);
			// All three route rows share NormalRouteActivity and differ only by routeType: 3000
			// current, 2000 history, 1000 regular.
			intent.putExtra("routeType", 3000);
			break;
		// 历史路线
		case R.id.history_route_view:
			intent = createIntent(NormalRouteActivity.class);
			intent.putExtra("routeType", 2000);
			break;
		// 常规路线
		case R.id.normal_route_view:
			intent = createIntent(NormalRouteActivity.class);
			intent.putExtra("routeType", 1000);
			break;
		// 系统设置
		case R.id.system_set_view:
			intent = createIntent(SetActivity.class);
			break;
		// 注销
		case R.id.cancellation_view:
			quiteApp();
			break;
		}
		if (intent != null)
		{
			getActivity().startActivity(intent);
		}
	}

	/** 退出应用 */
	private void quiteApp()
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
		builder.setMessage(R.string.quite_app_message);
		builder.setPositiveButton(R.string.sure_text, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Runs only after the user confirms: the image cache and stored user info are
				// cleared and saved before SplashActivity starts from the application context,
				// which Android allows only with FLAG_ACTIVITY_NEW_TASK.
				ImageLoaderManager.getInstance().clearMemoryCache();
				userDataManager.removeInfo();
				userDataManager.save();
				Intent intent = new Intent();
				intent.setClass(ZwyContextKeeper.getInstance(), SplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ZwyContextKeeper.getInstance().startActivity(intent);
				ActivityManager.getInstance().exitOthersElse(SplashActivity.class);
				if (RongIM.getInstance() != null)
				{
					// 断开融云连接
					RongIM.getInstance().disconnect(false);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel_text, null);
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.person_view;
	}

	@Override
	public void initView(ViewGroup contentView)
	{
		getTitleContror().getTitleCentreView().post(getString(R.string.person) + "");

		// initTopView must run after the header lookups are possible and before any refresh,
		// because it binds the fields and then fills them once.
		View person_view = contentView.findViewById(R.id.person_view);
		String[] titles = getResources().getStringArray(R.array.person_view_titles);
		View top_info_view = contentView.findViewById(R.id.top_info_view);
		top_info_view.setOnClickListener(this);
		new NormalViewManager(person_view, titles, ids, this);
		initTopView(person_view);
	}
	
	/**
	 * Each resume posts a new image request and redraws the header, so values stored while another
	 * screen was in front appear on return.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		initImageData();
		refreshUserData();
	}

	private void initTopView(View person_view)
	{
		icon = (ImageView) person_view.findViewById(R.id.icon);
		name_text = (TextView) person_view.findViewById(R.id.name_text);
		sex_view = person_view.findViewById(R.id.img_sex);
		sexImage = (ImageView) person_view.findViewById(R.id.img_sex_image);
		age_text = (TextView) person_view.findViewById(R.id.txt_age);
		dada_code_text = (TextView) person_view.findViewById(R.id.dada_code_text);
		recommend_text = (TextView) person_view.findViewById(R.id.recommend_text);
		recommend_view = person_view.findViewById(R.id.recommend_view);
		level_view = (TextView) person_view.findViewById(R.id.level_view);
		
		img_user_authenticated=person_view.findViewById(R.id.img_user_authenticated);
		img_car_authenticated=person_view.findViewById(R.id.img_car_authenticated);
		
		refreshUserData();
	}

	private void refreshUserData()
	{
		String thumb_avatar_img = userDataManager.getString("thumb_avatar_img");
		String dada_no = userDataManager.getString("dada_no");
		String nick_name = userDataManager.getString("nick_name");
		String gender = userDataManager.getString("gender");
		String inviter_id = userDataManager.getString("inviter_id");
		String age = userDataManager.getString("age");
		String role = userDataManager.getString("role");
		
		if (!TextUtils.isEmpty(thumb_avatar_img))
		{
			ImageLoaderManager.getInstance().displayImage(thumb_avatar_img, icon, R.drawable.small_person_icon);
		}
		else
		{
			icon.setImageResource(R.drawable.small_person_icon);
		}
		name_text.setText(nick_name);
		// Only "male" and "female" change the sex icon and background; any other value leaves what
		// the views already show.
		if ("male".equals(gender))
		{
			sexImage.setImageResource(R.drawable.man_icon);
			sex_view.setBackgroundResource(R.drawable.man_view_bg);
		}
		else if ("female".equals(gender))
		{
			sex_view.setBackgroundResource(R.drawable.feman_view_bg);
			sexImage.setImageResource(R.drawable.feman_icon);
		}
		
		// Age is padded with a space on each side, e.g. "25" shows as " 25 ".
		age_text.setText(" "+age+" ");
		dada_code_text.setText(dada_no);
		// The inviter row hides for an empty id or "0" and shows for e.g. "1024"; its text is set
		// either way.
		if (TextUtils.isEmpty(inviter_id) || "0".equals(inviter_id))
		{
			recommend_view.setVisibility(View.GONE);
		}
		else
		{
			recommend_view.setVisibility(View.VISIBLE);
		}
		recommend_text.setText(inviter_id);
		
		String level = userDataManager.getString("level");
		LevelManager.initLevelView(level_view, level);
		
		// Badges hide only on an exact "0"; an empty or missing flag still shows them.
		if("0".equals(userDataManager.getString("user_authenticated")))//用户未认证
		{
			img_user_authenticated.setVisibility(View.GONE);
		}
		else
		{
			img_user_authenticated.setVisibility(View.VISIBLE);
		}
		
		if("0".equals(userDataManager.getString("car_authenticated")))//车辆未认证
		{
			img_car_authenticated.setVisibility(View.GONE);
		}
		else
		{
			img_car_authenticated.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns null instead of the TitleLeftViewContror that TitleFragment supplies.
	 */
	@Override
	public ViewContror initTitleLeftView(ViewGroup titleView)
	{
		return null;
	}

	/**
	 * Called once from onCreateView after initView; the answer arrives in the non-10000 branch of
	 * onConectOver.
	 */
	@Override
	public void initData()
	{
		HashMap<String, Object> param = new HashMap<String, Object>();
		NetDataDecode.loadDataPost(param, 6000, this);
	}
	
	/** 加载用户图片数据 */
	private void initImageData()
	{
		HashMap<String, Object> param = new HashMap<String, Object>();
		NetDataDecode.loadDataPost(param, 10000, this);
	}

	/**
	 * Counts every action-10000 response, successes included, and is never reset, so all resumes
	 * share one retry budget.
	 */
	int loadCount=0;
	@Override
	public void onConectOver(NetDataDecode binder, int action, String tag)
	{
		if(action==10000)
		{
			loadCount++;
			if (binder.isLoadOk())
			{
				UserImageDataManager.getInstance().putObject("images", binder.getList());
				UserImageDataManager.getInstance().putObject("load_flag", true);
				UserImageDataManager.getInstance().save();
			}
			else
			{
				// Failures at counts 1, 2 and 3 each post again and the fourth stops, so a fresh
				// fragment sends at most four image requests if all fail.
				if(loadCount<=3)
				{
					initImageData();
				}
			}
		}
		else
		{
			// Any other action, such as 6000, closes the wait dialog even on failure; on success
			// CommonDataInfo replaces the stored user data and the header is redrawn.
			ProgressDialogManager.cancelWaiteDialog();
			if (binder.isLoadOk())
			{
				CommonDataInfo dataInfo = binder.getDataInfo();
				userDataManager.initUserData(dataInfo);
				refreshUserData();
			}
		}
		
	}

	/**
	 * Makes onShow skip its first call, when initView has just filled the header; later calls
	 * redraw, and an exception from the redraw is ignored while the flag still clears.
	 */
	boolean isFrist=true;
	@Override
	public void onShow()
	{
		try
		{
			if (isFrist==false)
			{
				refreshUserData();
			}
		}
		catch (Exception e)
		{
			
		}
		isFrist=false;
	}

	@Override
	public void onHide()
	{
		
	}

}
