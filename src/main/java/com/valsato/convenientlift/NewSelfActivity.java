/*
 * Shows another user's (or one's own) profile page, built from one JSON reply for the dada_no
 * passed in the intent. loadData starts the request through DadaNewSelfModel. A reply string given
 * to handleNewSelfData1 is posted to the handler as message 23, and handleNewSelfData then parses
 * it into databaseInfo and per-section lists. Parsing queues numbered handler messages that fill
 * the header, gifts, cars, route, dynamic and interest sections from those lists, and message 100
 * reveals the page last. Click handlers open chat, detail and photo screens, and the follow button
 * calls reqRelation, whose listener flips the follow flag b and the follow UI.
 */
package com.valsato.convenientlift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.bumptech.glide.Glide;
import com.talbetor.application.DadaApplication;
import com.talbetor.model.DadaNewSelfModel;
import com.talbetor.pojo.User;
import com.valsato.convenientlift.adapter.CarStylePersonAdapter;
import com.valsato.convenientlift.bean.MedalBean;
import com.valsato.convenientlift.label.TagCloudLayout;
import com.valsato.convenientlift.label.TagCloudLayout.TagItemClickListener;
import com.valsato.convenientlift.person.AssociatorActivity;
import com.valsato.convenientlift.person.EditSelfInfo_Activity;
import com.valsato.convenientlift.url.ACache;
import com.valsato.convenientlift.util.AsyncImageLoader;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.convenientlift.wxapi.ShareManager;
import com.valsato.convenientlift.wxapi.SinaShareActivity;
import com.valsato.conventlift.weight.MyGridView;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSelfActivity extends SinaShareActivity implements OnClickListener {
	private AbHttpUtil mAbHttpUtil;
	
	/**
	 * View references bound in findView; several are recoloured by gender or hidden by the
	 * handler.
	 */
	private ImageView back,iv_avater,iv_avater_sex,iv_rz,hy_img,dynamic_pic,iv,share;
	private RelativeLayout rl_all,rl_gift,rl_interest,rl_dynamic,rl_route,rl_info,ll,route_list;
	private Intent in;
	private MyGridView mGridView;
	
	private List<String> ll1;
	private List<CommonDataInfo> photoslist1;
	private ViewPager viewpager;
	private TextView num;
	/**
	 * One inflated viewpager_item page per photo, filled in handleNewSelfData; PageAdapter looks
	 * pages up here by position, so its order must match photoslist1 and ll1.
	 */
	private List<View> viewList;
	
	private GiftPersonAdapter giftAdapter;
    private CarStylePersonAdapter carAdapter;
	private List<CommonDataInfo> mList;
	private TextView tv_gz,tv_time,tv_date,tv_start,tv_role,tv_open_photo,tv_end,tv_level;
	/**
	 * Section data parsed from the reply; the handler cases read these, so each must be assigned
	 * before its fill message is processed.
	 */
	private List<CommonDataInfo> photoslist,presentlist,contentslist,routeslist;
	
	private List<MedalBean> medalbeanlist;
	
	/**
	 * Header fields copied out of the reply's userinfo object plus the top-level userstatus and
	 * relationforme. It stays null until handleNewSelfData runs, and the handler, the click
	 * handlers and reqRelation all read it.
	 */
	private CommonDataInfo databaseInfo;
	
	private ScrollView scroll;
	
	private LinearLayout ll_interest;
	
	private TextView desc;

	private TextView tv_carstyle;
	
	private Map<String,List<String>> labs;
	
	private TextView tv_city,tv_msg,tv_name,tv_message;
	
	/**
	 * One list of interest labels per category name, filled from the labels object. They all stay
	 * null when that object is missing, which the 1006 handler checks through zwlist.
	 */
	private List<CommonDataInfo> ywlist,gxlist,zwlist,dylist,yslist,yylist,mhlist,tylist;
	
	/**
	 * The viewed user's dada_no from the intent; it is sent to the model and passed on to the
	 * chat, dynamic and route screens.
	 */
	private String dada;
	private String web_url;
	private ImageView iv_gz;
	private List<CommonDataInfo> carList;
	private List<CommonDataInfo> mycarslist;
	private RelativeLayout rl_car;
	private String token;
	
	private List<CommonDataInfo> medalslist1;
	private String nick_name;
	private String car_name;
	private RelativeLayout rl_btn;
	/**
	 * Logged-in user's id as text; it is compared with the profile's user_id to tell one's own
	 * profile from someone else's.
	 */
	private String userid;
	private MyGridView mGridViewcar;
	public Context mContext; 
	private RelativeLayout rl_viewpager;
	private Bitmap bitmap;
	
	private ACache mCache;
	
	private RelativeLayout gz;
	
	private String md5local;
	/**
	 * Current follow state: true when relationforme is non-empty. The relation listener reads it
	 * to choose which way to toggle, then inverts it.
	 */
	private boolean b;
	private JSONObject info;
	private int pos;
	
	/**
	 * Sends the follow request for the viewed user, using the session token and databaseInfo's
	 * user_id, so profile data must already be loaded. The same GET is used both to follow and to
	 * unfollow. AbFileHttpResponseListenerIm decides which UI state to show from b. Without a
	 * network only a toast is shown.
	 */
	protected void reqRelation(){
		if (NetUtil.hasNetwork(mContext)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
		    AbRequestParams params = new AbRequestParams();
		    DadaApplication dadaApplication = DadaApplication.getInstance();
		    String token = dadaApplication.user.getToken();
		    System.out.println("token" + token);
		    
		    mAbHttpUtil.get("http://app.rideshare.example/userinfo/relation/"+token+"/"+databaseInfo.getString("user_id"), new AbFileHttpResponseListenerIm(), DadaApplication.context);
		}else{
			ToastUtil.show(mContext,"请检查网络");
		} 
	}
	/**
	 * Asks DadaNewSelfModel for the profile of dada using the session token; the model is given
	 * this activity as its second argument. Without a network only a toast appears.
	 */
	protected void reqPersonData() {
		if (NetUtil.hasNetwork(this)) {
			mAbHttpUtil = AbHttpUtil.getInstance(mContext);
			mAbHttpUtil.setDebug(true);
		    Map<String ,String> params = new HashMap<String, String>();
		    DadaApplication dadaApplication = DadaApplication.getInstance();
		    String token = dadaApplication.user.getToken();
		    DadaNewSelfModel model = new DadaNewSelfModel(mContext, this);
		    model.getNewSelfData(token,dada);	
		}else{
			ToastUtil.show(mContext,"请检查网络");
		} 
	}
	
	/**
	 * Set only when the reply has no photos array and the profile is the user's own; it enables
	 * the iv click that opens the profile editor.
	 */
	Boolean boo=false;
	
	/**
	 * Runs on the thread that created the activity, so parsing (message 23) and every view update
	 * happen there. Messages are processed in the order they were sent.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Reply text from handleNewSelfData1; parsing it queues the section messages below.
			case 23:
				String content1 = (String) msg.obj;
				handleNewSelfData(content1);
				break;
			case 100:
				rl_all.setVisibility(View.VISIBLE);
				break;
			// Fills the header from databaseInfo. userid and token must already be set by
			// findView, because this case builds web_url from token and compares userid.
			case 1001:
                ImageLoaderManager.getInstance().displayImage(databaseInfo.getString("avatar_img"), iv_avater,R.drawable.ic_launcher,120);
				tv_name.setText(databaseInfo.getString("nick_name"));
				System.out.println("&&&&&&&&" + userid + "&&&" + databaseInfo.getString("user_id"));
				
				web_url = "http://app.rideshare.example/user/info/"+token+"/"+databaseInfo.getString("user_id");
				System.out.println("web_url"+web_url);
				// On one's own profile the bottom button bar is hidden and the scroll padding kept
				// for it is removed.
				if(!userid.equals(databaseInfo.getString("user_id"))){
					rl_btn.setVisibility(View.VISIBLE);
				}else{
					rl_btn.setVisibility(View.GONE);
					scroll.setPadding(0, 0, 0, 0);
				}
				
				if(1 == databaseInfo.getInt("userstatus")){
					iv_rz.setVisibility(View.VISIBLE);
				}else{
					iv_rz.setVisibility(View.INVISIBLE);
				}
				
				// level must be an integer string. One level per 1000 points, starting at 1:
				// "2500" gives 2500/1000+1 = 3, shown as "Lv.3"; "45000" gives 46, capped to
				// "Lv.40".
				String le = databaseInfo.getString("level");
				int level = Integer.parseInt(le)/1000 + 1;
				if(level > 40){
					tv_level.setText("Lv.40");
				}else{
					tv_level.setText("Lv." + level);
				}
				
				// vip "1" shows gold and opens AssociatorActivity on tap, "2" shows silver without
				// a tap action, and any other value hides the badge.
				if("1".equals(databaseInfo.getString("vip"))){
					hy_img.setBackgroundResource(R.drawable.gold);
					hy_img.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent in = new Intent(mContext,AssociatorActivity.class);
						    mContext.startActivity(in);
						}
					});
				}else if("2".equals(databaseInfo.getString("vip"))){
					hy_img.setBackgroundResource(R.drawable.silver);
				}else{
					hy_img.setVisibility(View.GONE);
				}
				
				tv_msg.setText(databaseInfo.getString("signature"));
				tv_city.setText(databaseInfo.getString("city"));
				if("male".equals(databaseInfo.getString("gender"))){
					rl_info.setBackgroundColor(getResources().getColor(R.color.sex_boy));
					iv_avater_sex.setBackgroundResource(R.drawable.header_ronud_boy);
					ll.setBackgroundResource(R.drawable.ll_boy);
					route_list.setBackgroundResource(R.drawable.ll_boy);
				}else{
					rl_info.setBackgroundColor(getResources().getColor(R.color.sex_girl));
					iv_avater_sex.setBackgroundResource(R.drawable.header_ronud_gril);
					ll.setBackgroundResource(R.drawable.ll_bgg);
					route_list.setBackgroundResource(R.drawable.ll_bgg);
				}
				// An empty relationforme means not followed: the followed label and icon are
				// hidden and the button shows the gender-specific follow background.
				b = !"".equals(databaseInfo.getString("relationforme"));
				if("".equals(databaseInfo.getString("relationforme"))){
					tv_gz.setVisibility(View.GONE);
					iv_gz.setVisibility(View.GONE);
					if("male".equals(databaseInfo.getString("gender"))){
						gz.setBackgroundResource(R.drawable.gz_to_boy);
					}else{
						gz.setBackgroundResource(R.drawable.gz_to_girl);
					}
				}else{
					tv_gz.setVisibility(View.VISIBLE);
					iv_gz.setVisibility(View.VISIBLE);
					tv_gz.setText("已关注");
					if("male".equals(databaseInfo.getString("gender"))){
						gz.setBackgroundResource(R.drawable.ll_boy);
					}else{
						gz.setBackgroundResource(R.drawable.ll_bgg);
					}
				}
				
				// This listener replaces the one findView registered on share. The share dialog
				// gets an empty description, and any exception while setting up the share is
				// swallowed.
				share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							final StringBuffer des = new StringBuffer();
							final ShareManager manager = new ShareManager(NewSelfActivity.this);
							final String avater_img = "http://app.rideshare.example/img/avatar/"+dada+"/thumb";
							System.out.println("avater_img"+avater_img);
							if (avater_img != null) {
								
								// The avatar thumbnail for dada is loaded asynchronously, and the
								// dialog opens only in the callback with the loaded bitmap. userid
								// must parse as an int.
								AsyncImageLoader ay = new AsyncImageLoader(NewSelfActivity.this);
								ay.loadImage(avater_img, new AsyncImageLoader.ImageCallback(){
									@Override
									public void imageCallback(Bitmap bitmap, String imageUrl) {
										manager.showSelectDialog("这个人看起来很有趣。",((des.toString())), avater_img,Integer.parseInt(userid),web_url,bitmap,"route","","");
									}
								});
						     }else{
						        manager.showSelectDialog("这个人看起来很有趣。",((des.toString())), avater_img,Integer.parseInt(userid),web_url,null,"route","","");
						    }
						} catch (Exception e) {
							
						}
					}
				});
				
				break;
			case 1002:
				//礼物的填充
				mList.addAll(presentlist);
				giftAdapter.notifyDataSetInvalidated();
				scroll.smoothScrollTo(0, 0);
				break;
			case 1003:
				//座驾的填充
				carList.addAll(mycarslist);
				carAdapter.notifyDataSetInvalidated();
				scroll.smoothScrollTo(0, 0);
				break;
			case 1004:
				//行程的填充
				if(routeslist.isEmpty()){
					break;
				}
				CommonDataInfo con = routeslist.get(0);
				// "passenger" selects one role text; any other type selects the driver text.
				if("passenger".equals(con.getString("type"))){
					tv_role.setText("我是乘客 求车主");
				}else{
					tv_role.setText("我是车主 求乘客");
					if(!"".equals(con.getString("car_name"))){
					}
				}
				tv_date.setText(con.getString("date"));
				tv_time.setText(con.getString("time"));
				con.getString("from_addr");
				tv_start.setText(con.getString("from_addr"));
				tv_end.setText(con.getString("to_addr"));
				if(!"".equals(con.getString("message"))){
				}
				break;
			case 1005:
				//动态的填充
				if(contentslist.isEmpty()){
					break;
				}
				CommonDataInfo conn = contentslist.get(0);
				String string = conn.getString("con_pic");
				String s = "";
				// con_pic may hold several comma-separated URLs; only the first is shown, so
				// "a.jpg,b.jpg" displays "a.jpg".
				if(string.contains(",")){
					String[] split = string.split(",");
					s = split[0]; 
				}else{
					s = string;
				}
				ImageLoaderManager.getInstance().displayImage(s, dynamic_pic);
				desc.setText(conn.getString("con_text"));
				break;
			case 1006:
				//兴趣的填充
				if(zwlist == null){
					break;
				}
				// One label block per non-empty category, in the fixed order in which these checks
				// appear. addLables needs a non-empty list.
				if(zwlist.size()>0){
					ll_interest.addView(addLables(zwlist));
				}
				if(gxlist.size()>0){
					ll_interest.addView(addLables(gxlist));
				}
				if(yslist.size()>0){
					ll_interest.addView(addLables(yslist));
				}
				if(ywlist.size()>0){
					ll_interest.addView(addLables(ywlist));
				}
				if(yylist.size()>0){
					ll_interest.addView(addLables(yylist));
				}
				if(dylist.size()>0){
					ll_interest.addView(addLables(dylist));
				}
				if(mhlist.size()>0){
					ll_interest.addView(addLables(mhlist));
				}
				if(tylist.size()>0){
					ll_interest.addView(addLables(tylist));
				}
				
				break;
			case 1008:
				// Adds a page showing the bitmap field directly to the pager.
				ImageView imageView = new ImageView(mContext);
				imageView.setImageBitmap(bitmap);
				viewpager.addView(imageView);
				break;
			default:
				break;
			}
		};
	};
	
	@SuppressWarnings("deprecation")
	public View addLables(final List<CommonDataInfo> values){
		View view = LinearLayout.inflate(mContext, R.layout.item_interest_lable, null);
		ImageView lablename = (ImageView) view.findViewById(R.id.lablename);
		TagCloudLayout ll_lable = (TagCloudLayout) view.findViewById(R.id.ll_lable);
		// An unknown category name leaves the icon unset.
		if("自我".equals(values.get(0).getString("labelcate_name"))){
		    lablename.setBackgroundResource(R.drawable.self);
		}else if("个性".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.kidney);
		}else if("美食".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.eat);
		}else if("音乐".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.music);
		}else if("影视".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.movie);
		}else if("书籍".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.book);
		}else if("运动".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.sports);
		}else if("游玩".equals(values.get(0).getString("labelcate_name"))){
			lablename.setBackgroundResource(R.drawable.tour);
		}
		ll_lable.setItemClickListener(new TagItemClickListener() {
			public void itemClick(int position) {
				Intent in = new Intent(NewSelfActivity.this,SameLabelActivity.class);
				in.putExtra("label_id",values.get(position).getString("mylabel_label_id"));
				in.putExtra("label_name",values.get(position).getString("mylabel_label_name"));
				startActivity(in);
			}
		});
		LebelAdapter adapter = new LebelAdapter(mContext,values);
		ll_lable.setAdapter(adapter);
		adapter.notifyDataSetInvalidated();
		return view;
	}
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_newself;
	}

	@Override
	protected void findView() {
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		scroll = (ScrollView) findViewById(R.id.scroll);
		back = (ImageView) findViewById(R.id.back);
		iv = (ImageView) findViewById(R.id.iv);
		route_list = (RelativeLayout) findViewById(R.id.route_list);
		tv_gz = (TextView) findViewById(R.id.tv_gz);
		num = (TextView) findViewById(R.id.num);
		mGridView = (MyGridView) findViewById(R.id.mGridView);
		rl_info = (RelativeLayout) findViewById(R.id.rl_info);
		iv_avater = (ImageView) findViewById(R.id.iv_avater);
		iv_avater_sex = (ImageView) findViewById(R.id.iv_avater_sex);
		share = (ImageView) findViewById(R.id.share);
		iv_rz = (ImageView) findViewById(R.id.iv_rz);
		tv_name = (TextView) findViewById(R.id.tv_name);
		hy_img = (ImageView) findViewById(R.id.hy_img);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		rl_car = (RelativeLayout) findViewById(R.id.rl_car);
		rl_interest = (RelativeLayout) findViewById(R.id.rl_interest);
		rl_dynamic = (RelativeLayout) findViewById(R.id.rl_dynamic);
		rl_route = (RelativeLayout) findViewById(R.id.rl_route);
		rl_gift = (RelativeLayout) findViewById(R.id.rl_gift);
		gz = (RelativeLayout) findViewById(R.id.gz);
		ll = (RelativeLayout) findViewById(R.id.ll);
		dynamic_pic = (ImageView) findViewById(R.id.dynamic_pic);
		desc = (TextView) findViewById(R.id.desc);
		tv_role = (TextView) findViewById(R.id.tv_role);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_open_photo = (TextView) findViewById(R.id.tv_open_photo);
		ll_interest = (LinearLayout) findViewById(R.id.ll_interest);
		tv_carstyle = (TextView) findViewById(R.id.tv_carstyle);
		tv_message = (TextView) findViewById(R.id.tv_message);
		mGridViewcar = (MyGridView) findViewById(R.id.mGridViewcar);
		rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
		rl_viewpager = (RelativeLayout) findViewById(R.id.rl_viewpager);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		iv_gz = (ImageView) findViewById(R.id.iv_gz);
		
		back.setOnClickListener(this);
		rl_info.setOnClickListener(this);
		iv.setOnClickListener(this);
		share.setOnClickListener(this);
		rl_dynamic.setOnClickListener(this);
		rl_route.setOnClickListener(this);
		ll.setOnClickListener(this);
		gz.setOnClickListener(this);
		
		in = getIntent();
		dada = in.getStringExtra("dada_no");
		String type = in.getStringExtra("type");
		System.out.println("dada"+dada);
		
		// The token stays null when no user is logged in. The 1001 header case and reqPersonData
		// read the token.
		User user = dadaApplication.user;
		if(user!=null){
			token = user.getToken();
		}
		
		// Pages are added to viewList while photos are parsed, so it must exist before any reply
		// arrives.
		viewList=new ArrayList<View>();
		mList = new ArrayList<CommonDataInfo>();
		carList = new ArrayList<CommonDataInfo>();
		giftAdapter = new GiftPersonAdapter(this, mList);
		carAdapter = new CarStylePersonAdapter(this, carList);
		mGridView.setAdapter(giftAdapter);
		mGridViewcar.setAdapter(carAdapter);
		scroll.smoothScrollTo(0, 0);
		// userid must be set here, before the reply is processed, because the 1001 case and the
		// photo branch compare it with the profile's user_id.
		userid =  "" + dadaApplication.user.getId();
	}
	
	@Override
	protected void regListener() {
	}
	
	@Override
	protected void loadData() {
		mContext = this;
		reqPersonData();
	}

	@Override
	protected void reqServer() {
	}
	
	/**
	 * Parses one profile reply. Each section sits in its own try block, so a missing or malformed
	 * section hides only that section and parsing goes on. View visibility is changed at once,
	 * while section contents are filled by queued messages. When this runs as message 23, those
	 * messages are handled only after it returns, so every list is complete by then. A failure
	 * before userinfo is read sends no messages at all.
	 */
	public void handleNewSelfData(String content){
		System.out.println("content  success  "+content+"");
		removeProgressDialog();
		JSONObject info;
		try {
			info = new JSONObject(content);
			// userstatus must be a JSON integer and relationforme a string. These casts throw
			// ClassCastException, which the JSONException handlers here do not catch.
			int userstatus = (Integer) info.get("userstatus"); 
			String relationforme = (String) info.get("relationforme");
			
			//UserInfo数据
			JSONObject userinfo = info.getJSONObject("userinfo");
			
			databaseInfo = new CommonDataInfo();
			databaseInfo.put("dada_no", userinfo.get("dada_no"));
			databaseInfo.put("nick_name", userinfo.get("nick_name"));
			databaseInfo.put("gender",userinfo.get("gender"));
			databaseInfo.put("avatar_img",userinfo.get("avatar_img"));
			databaseInfo.put("signature",userinfo.get("signature"));
			databaseInfo.put("city",userinfo.get("city"));
			databaseInfo.put("vip", userinfo.get("vip"));
			databaseInfo.put("level", userinfo.get("level"));
			databaseInfo.put("userstatus",userstatus);
			databaseInfo.put("user_id",userinfo.get("user_id"));
			databaseInfo.put("relationforme",relationforme);
			databaseInfo.put("constellation", userinfo.get("constellation"));
			handler.sendEmptyMessage(1001);
			
			try { 
				// Medals become MedalBean objects used only when the header is tapped, where they
				// are passed on to BaseSelfInforActivity.
				JSONArray medalsArr = info.getJSONArray("u_medal");
				medalbeanlist = new ArrayList<MedalBean>();
				medalslist1 = new ArrayList<CommonDataInfo>();
				for (int i = 0; i < medalsArr.length(); i++) {
					JSONObject temp = (JSONObject) medalsArr.get(i);
					String name = (String) temp.get("name");
					String img = (String) temp.get("img");
					String intro = (String) temp.get("intro");
					
					MedalBean bean = new MedalBean();
					bean.img = img;
					bean.name = name;
					bean.intro = intro;
					medalbeanlist.add(bean);
				}
				System.out.println("bean"+medalbeanlist.size());
				handler.sendEmptyMessage(999);
			} catch (JSONException e) {
				
			}
			try {
				//礼物
				JSONArray presentArr = info.getJSONArray("presents");
				// An empty presents array hides the gift section but still sends 1002, which
				// appends nothing.
				if(presentArr.length()==0){
					rl_gift.setVisibility(View.GONE);
				}
				presentlist = new ArrayList<CommonDataInfo>();
				for (int i = 0; i < presentArr.length(); i++) {
					JSONObject temp = (JSONObject) presentArr.get(i);
					String present_name = (String) temp.get("present_name");
					String present_img = (String) temp.get("present_img");
					String sendCount = (String) temp.get("sendCount");
					String vip = (String) temp.get("vip");
					
					CommonDataInfo con = new CommonDataInfo();
					con.put("present_name",present_name);
					con.put("present_img", present_img);
                    con.put("sendCount", sendCount);
                    con.put("vip", vip);
                    
					this.presentlist.add(con);
				}
				handler.sendEmptyMessage(1002);
			} catch (JSONException e) { 
				rl_gift.setVisibility(View.GONE);
			}
			try { 
				//动态
				JSONArray contentsArr = info.getJSONArray("contents");
				contentslist = new ArrayList<CommonDataInfo>();
				for (int i = 0; i < contentsArr.length(); i++) {
					JSONObject temp = (JSONObject) contentsArr.get(i);
					String con_text = (String) temp.get("con_text");
					String con_create_time = (String) temp.get("con_create_time");
					String con_pic = (String) temp.get("con_pic");
					String con_address = (String) temp.get("con_address");
					String con_city = (String) temp.get("con_city");
					String nick_name = (String) temp.get("nick_name");
					
					CommonDataInfo con = new CommonDataInfo();
					con.put("con_text", con_text);
					con.put("con_pic", con_pic);
					con.put("con_address", con_address);
					con.put("con_city", con_city);
					con.put("nick_name", nick_name);
					con.put("con_create_time", con_create_time);
					contentslist.add(con);
				}
				handler.sendEmptyMessage(1005);
			} catch (JSONException e) {
				rl_dynamic.setVisibility(View.GONE);
			}
			
			///照片
			try {
				// Photos fill three parallel lists at matching indexes: ll1 with URL strings,
				// photoslist1 with wrappers, and viewList with pages. The counter starts at "1/N",
				// and zero photos hide the pager.
				ll1 = new ArrayList<String>();
				JSONArray photosArr = info.getJSONArray("photos");
				num.setText("1/"+photosArr.length());
				if(photosArr.length() == 0){
					rl_viewpager.setVisibility(View.GONE);
				}else{
					rl_viewpager.setVisibility(View.VISIBLE);
				}
				photoslist1 = new ArrayList<CommonDataInfo>();
				for (int i = 0; i < photosArr.length(); i++) {
					JSONObject temp = (JSONObject) photosArr.get(i);
					String img = (String) temp.get("img");
					
					View view = View.inflate(mContext, R.layout.viewpager_item, null);
					viewList.add(view);
					
					final CommonDataInfo con = new CommonDataInfo();
					ll1.add(img);
					con.put("img", img);
					photoslist1.add(con);
				}
				final List<CommonDataInfo> lis = photoslist1;
				final List<String> li =  ll1;
				
				System.out.println(ll1.size()+"LLLLLLLLLLLLLOOOO");
				viewpager.setAdapter(new PageAdapter(photoslist1,ll1));
				
				// onPageSelected shows position+1 over the total: moving to index 2 of 5 photos
				// shows "3/5".
				viewpager.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					@Override
					public void onPageSelected(int position) {
						for(int i=0; i<lis.size(); i++){
							if(position == i){
								num.setText(i+1+"/"+lis.size());
							}
						}
					}
				});
				
			} catch (JSONException e) {
				// With no photos array the pager is hidden. On one's own profile the open-photo
				// hint is shown and boo allows the iv tap to open the editor.
				rl_viewpager.setVisibility(View.GONE);
				
				if(userid.equals(databaseInfo.getString("user_id"))){
					tv_open_photo.setVisibility(View.VISIBLE);
					boo = true;
				}
				else{
					tv_open_photo.setVisibility(View.INVISIBLE);
				}
				iv.setVisibility(View.VISIBLE);
				
			}
			
			//行程
			try { 
				// start_time must be "year-MM-dd HH:mm" with both separators present. The date
				// part "…-07-05" becomes "07月05日" and the time part becomes "08:30". Without them
				// the split indexes throw outside the caught exception type.
				JSONArray routesArr = info.getJSONArray("routes");
				if(routesArr.length() == 0){
					rl_route.setVisibility(View.GONE);
				}
				routeslist = new ArrayList<CommonDataInfo>();
				for (int i = 0; i < routesArr.length(); i++) {
					JSONObject temp = (JSONObject) routesArr.get(i);
					String from_addr = (String) temp.get("from_addr");
					String to_addr = (String) temp.get("to_addr");
					String distance = (String) temp.get("distance");
					String message = (String) temp.get("message");
					String type = (String) temp.get("type");
					// car_name is read only for non-passenger routes and stored in that route's
					// entry. The field keeps the last value read.
					if(!"passenger".equals(type)){
						System.out.println(type+"car_name");
						car_name = (String) temp.get("car_name");
					}
					
					String start_time = (String) temp.get("start_time");
					String[] split = start_time.split(" ");
					String date = split[0];
					String[] split2 = date.split("-");
					date = split2[1]+"月"+split2[2]+"日";
					String time = split[1];
					//获取地点和经纬度
					String from_lng = (String) temp.get("from_lng");
					String from_lat = (String) temp.get("from_lat");
					String to_lng = (String) temp.get("to_lng");
					String to_lat = (String) temp.get("to_lat");
					
					CommonDataInfo con = new CommonDataInfo();
					if(!"passenger".equals(type)){
						con.put("car_name", car_name);
					}
					con.put("type",type);
					con.put("from_addr", from_addr);
					con.put("to_addr", to_addr);
					con.put("distance", distance);
					con.put("message", message);
					con.put("date", date);
					con.put("time", time);
					con.put("from_lng", from_lng);
					con.put("from_lat", from_lat);
					con.put("to_lng", to_lng);
					con.put("to_lat", to_lat);
					con.put("start_time", start_time);
					
					routeslist.add(con);
				}
				handler.sendEmptyMessage(1004);
			} catch (JSONException e) {
				rl_route.setVisibility(View.GONE);
			}
			
			//兴趣
			int a = 1;
			try {
				JSONObject lablesArr = info.getJSONObject("labels");
				ywlist = new ArrayList<CommonDataInfo>();
				gxlist = new ArrayList<CommonDataInfo>();
				zwlist = new ArrayList<CommonDataInfo>();
				dylist = new ArrayList<CommonDataInfo>();
				yslist = new ArrayList<CommonDataInfo>();
				yylist = new ArrayList<CommonDataInfo>();
				tylist = new ArrayList<CommonDataInfo>();
				mhlist = new ArrayList<CommonDataInfo>();
				
				for (int i = 1; i < 8; i++) {
					JSONObject temp = lablesArr.getJSONObject(i+"");
					String labelcate_name = (String) temp.get("labelcate_name"); 
					JSONArray labels = temp.getJSONArray("labels");
					if(labels.length() == 0){
						a++;
					}
					for (int j = 0; j < labels.length(); j++) {
						JSONObject temp2 = (JSONObject) labels.get(j);
						String mylabel_label_name = (String) temp2.get("mylabel_label_name");
						String mylabel_label_id = (String) temp2.get("mylabel_label_id");
						
						CommonDataInfo c = new CommonDataInfo();
						c.put("labelcate_name", labelcate_name);
						c.put("mylabel_label_name", mylabel_label_name);
						c.put("mylabel_label_id", mylabel_label_id);
						// Each label is sorted into its category list by name; an unmatched name
						// is dropped.
						if("个性".equals(labelcate_name)){
							gxlist.add(c);
						}else if("自我".equals(labelcate_name)){
							zwlist.add(c);
						}else if("美食".equals(labelcate_name)){
							yslist.add(c); 
						}else if("音乐".equals(labelcate_name)){
							yylist.add(c);
						}else if("影视".equals(labelcate_name)){
							dylist.add(c);
						}else if("书籍".equals(labelcate_name)){
							mhlist.add(c);
						}else if("运动".equals(labelcate_name)){
							tylist.add(c);
						}else if("游玩".equals(labelcate_name)){
							ywlist.add(c);
						}
					}
				}
				if(a == 8){
					rl_interest.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				rl_interest.setVisibility(View.GONE);
			}
			// Sent even when the labels object failed; the 1006 case then skips on the null
			// zwlist.
			handler.sendEmptyMessage(1006);
			
			System.out.println("*****"+gxlist+ywlist+mhlist);
			
			//座驾
			try {
				// Zero cars hide the car section, yet 1003 is still sent and appends nothing.
				JSONArray mycarsArr = info.getJSONArray("mycars");
				mycarslist = new ArrayList<CommonDataInfo>();
				for (int i = 0; i < mycarsArr.length(); i++) {
					JSONObject temp = (JSONObject) mycarsArr.get(i);
					String status = (String) temp.get("status");
					String b_name = (String) temp.get("b_name");
					String car_name = (String) temp.get("car_name");
					
					CommonDataInfo con = new CommonDataInfo();
					con.put("status", status);
					con.put("b_name", b_name);
					con.put("car_name", car_name);
					mycarslist.add(con);
				}
				if(mycarslist.size()==0){
					rl_car.setVisibility(View.GONE);
				}
				handler.sendEmptyMessage(1003);
			} catch (JSONException e) {
				rl_car.setVisibility(View.GONE);
			}
			// Queued last, so the whole page becomes visible only after every fill message queued
			// before it has been handled.
			handler.sendEmptyMessage(100);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Entry for a reply string: it posts the string as message 23, so parsing and view updates run
	 * on the handler's thread.
	 */
	public void handleNewSelfData1(String content){
		Message msg = handler.obtainMessage();
		msg.what = 23;
		msg.obj =content;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.ll:
			//跳到单聊
			Intent in = new Intent(this,DadaSingleChatActivity.class);
			in.putExtra("chatType", 1);
			in.putExtra("dada_no", dada);
			in.putExtra("to_username", dada);
			in.putExtra("userId", databaseInfo.getString("user_id"));
			in.putExtra("nick_name", databaseInfo.getString("nick_name"));
			startActivity(in);
			break;
		case R.id.iv:
			// Opens the profile editor only when boo was set by the own-profile, no-photos branch.
			if(boo){
				Intent in3 = new Intent(this,EditSelfInfo_Activity.class);
				startActivity(in3);
			}
			break;
		case R.id.rl_info: 
			Intent in1 = new Intent(this,BaseSelfInforActivity.class);	
			//传送勋章
			in1.putExtra("list", (Serializable) medalbeanlist);
			System.out.println("medalbeanlist"+medalbeanlist);
			//传送用户基本信息
			in1.putExtra("nick", databaseInfo);
			startActivity(in1);
			break;
		case R.id.rl_dynamic:
			Intent in2 = new Intent(this,DynamicDetailActivity.class);
			in2.putExtra("userId", databaseInfo.getString("user_id"));
			in2.putExtra("nickname", databaseInfo.getString("nick_name"));
			in2.putExtra("dada_no",dada);
			startActivity(in2);
			break;
		case R.id.rl_route:
			Intent intent = new Intent(this,RouteDetailActivity.class);
			intent.putExtra("userId", databaseInfo.getString("user_id"));
			intent.putExtra("nickname", databaseInfo.getString("nick_name"));
			intent.putExtra("gender", databaseInfo.getString("gender"));
			intent.putExtra("dada_no",dada);
			startActivity(intent);
			break;
		case R.id.gz:
			// Toggles follow; the response listener updates the UI.
			reqRelation();
			break;
		default:
			break;
		}
		
	}
	
	//兴趣标签的适配器
	class LebelAdapter extends BaseAdapter {

		/**
		 * Caches the tag TextView of a recycled row so that findViewById runs only when the row is
		 * first inflated.
		 */
		class ViewHolder {
			TextView tagBtn;
		}

		private Context mContext;

		private List<CommonDataInfo> mList;

		public LebelAdapter(Context context, List<CommonDataInfo> list) {
			mContext = context;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through ViewHolder, then styles the tag with the box drawable and
		 * text colour of its category and sets its text. A category name matching none of the
		 * eight keeps whatever style the recycled view had.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.near_label_item, null);
				holder = new ViewHolder();
				holder.tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each tap opens SameLabelActivity with this row's label id and name. The listener
			// assigned further down replaces this one.
			holder.tagBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("shabuaaaaaaaaaaaaaaaaa");
				    Intent in = new Intent(NewSelfActivity.this,SameLabelActivity.class);
				    in.putExtra("label_id",mList.get(position).getString("mylabel_label_id"));
				    in.putExtra("label_name",mList.get(position).getString("mylabel_label_name"));
				    startActivity(in);
				}
			});
			System.out.println("smemememememememaa");
			
			if("自我".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.selfbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.self));
			}else if("个性".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.kidneybox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.kidney));
			}else if("美食".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.eatbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.eat));
			}else if("音乐".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.musicbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.music));
			}else if("影视".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.moviebox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.movie));
			}else if("书籍".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.bookbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.book));
			}else if("运动".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.sportsbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.sports));
			}else if("游玩".equals(mList.get(position).getString("labelcate_name"))){
				holder.tagBtn.setBackgroundResource(R.drawable.tourbox);
				holder.tagBtn.setTextColor(mContext.getResources().getColor(R.color.tour));
			}
			
			holder.tagBtn.setText(mList.get(position).getString("mylabel_label_name"));
			
			holder.tagBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(NewSelfActivity.this,SameLabelActivity.class);
					in.putExtra("label_id",mList.get(position).getString("mylabel_label_id"));
					in.putExtra("label_name",mList.get(position).getString("mylabel_label_name"));
					
					startActivity(in);
				}
			});
			System.out.println("smemememememememaa");
			return convertView;
		}

	}
	
	/**
	 * Downloads and decodes an image synchronously over HttpURLConnection, so it has to run off
	 * the main thread. It returns null when the connection fails or the stream cannot be decoded.
	 */
	public Bitmap returnBitMap(String url){
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
			System.out.println("OOOOOOO" + url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	

	/**
	 * Handles the follow-toggle reply. Only a reply that NetDataDecode reports as loaded changes
	 * anything. The new state is the opposite of b, and b is flipped to match.
	 */
	class AbFileHttpResponseListenerIm extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			System.out.println("content  success  "+content);
			
			NetDataDecode decode = new NetDataDecode(content);
			if(decode.isLoadOk()){
				// Was not following: show the followed label and icon with the gender background.
				if(!b){
					
					
					tv_gz.setVisibility(View.VISIBLE);
					iv_gz.setVisibility(View.VISIBLE);
					tv_gz.setText("已关注");
					if("male".equals(databaseInfo.getString("gender"))){
						gz.setBackgroundResource(R.drawable.ll_boy);
					}else{
						gz.setBackgroundResource(R.drawable.ll_bgg);
					}
					
					b = true;
					
				}else{
					// Was following: hide the followed label and icon and restore the follow-to
					// background.
					tv_gz.setVisibility(View.GONE);
					iv_gz.setVisibility(View.GONE);
					if("male".equals(databaseInfo.getString("gender"))){
						gz.setBackgroundResource(R.drawable.gz_to_boy);
					}else{
						gz.setBackgroundResource(R.drawable.gz_to_girl);
					}
					
					b = false;
				}
			}

		}
	}
	
	/**
	 * Pages the profile photos. The page views come from the activity's viewList by position, and
	 * the URLs come from photoslist, while lli supplies the full list passed to the viewer.
	 */
	class PageAdapter extends PagerAdapter{
		List<CommonDataInfo> photoslist;
		List<String> lli;
		
		PageAdapter(List<CommonDataInfo> photoslist,List<String> lli){
			this.photoslist = photoslist;
			this.lli = lli;
		}
		@Override
		public int getCount() {
			return photoslist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same viewList page that instantiateItem added, so a page can be added
			// again later.
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Any query part of the URL is stripped before loading: "x.jpg?w=100" loads "x.jpg".
			View view = viewList.get(position);
			final ImageView im = (ImageView) view.findViewById(R.id.view);
			String path = photoslist.get(position).getString("img");
			String strUrl = "";
			if (path.indexOf("?") >= 0) {
				strUrl = path.substring(0, path.indexOf("?"));
			} else {
				strUrl = path;
			}
			Glide.with(mContext).load(strUrl).into(im);
			
			// A tap opens the photo viewer with every URL from lli, query parts included, and the
			// tapped index.
			viewList.get(position).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> filepaths = new ArrayList<String>();
					filepaths.addAll(lli);
					filepaths.size();
					Intent in = new Intent(mContext,Show_person_PhotoActivity.class);
					in.putExtra("filepaths",filepaths);
					in.putExtra("index",position);
					mContext.startActivity(in);
				}
			});
			// The page is inserted at child index 0, and the same view object is returned as the
			// key that isViewFromObject compares.
			container.addView(view, 0);
			return view;
		}
	}
	
}
