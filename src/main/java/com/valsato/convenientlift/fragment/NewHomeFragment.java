/*
 * Builds and drives the app's home screen, a list whose header holds a top image, a description,
 * the user's nickname, a route button, four category icons, a strip of fixed-block tiles and a
 * banner strip. loadData builds that header and attaches it to the list view found in findView, so
 * findView must run first. It then asks DadaHomeModel for home info and installs an empty label
 * adapter. The header setters and the label setters all read homePojo, so setHomePojo must be
 * called before any of them. Paging goes through onLoadMore. The two sendMessageForui methods post
 * codes 10 and 11 to the handler made in findView.
 */
package com.valsato.convenientlift.fragment;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.talbetor.adapter.DadaLabelAdapter;
import com.talbetor.application.DadaApplication;
import com.talbetor.handler.DadaHomeHandler;
import com.talbetor.model.DadaHomeModel;
import com.talbetor.pojo.DadaLabel;
import com.talbetor.pojo.FixBlockPojo;
import com.talbetor.pojo.HomePojo;
import com.talbetor.utils.DadaCommonMethods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valsato.convenientlift.BannerInfoActivity;
import com.valsato.convenientlift.DynamicSectionDetail;
import com.valsato.convenientlift.NearOwner2Activity;
import com.valsato.convenientlift.R;
import com.valsato.convenientlift.SquareActivity;
import com.valsato.convenientlift.dialog.SelectRoutedialog;
import com.valsato.conventlift.xlistview.XListViewLoad;
import com.galnelix.dada.guide.LoginActivity;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.decode.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页 Fragment
 */
public class NewHomeFragment extends BaseFragment implements XListViewLoad.IXListViewListener{

	public static int state=0;
	
	private DadaHomeHandler homHandler;
	
	private XListViewLoad mListView;
	
	private ViewPager vPager;
	
	//头部图片
	private ImageView head_topimg;
	
	private boolean isLast;
	//用户昵称
	private TextView nickName;
	
	private DadaLabelAdapter adapter;
	
	/**
	 * Used only for the fixed-block tile images: they get corners rounded with radius 15 and are
	 * cached in memory and on disk. Banner and header images use the loader's default options.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(15))
			.cacheInMemory(true).cacheOnDisc(true).build();
	
	private String city;
	
	private LinearLayout gd;
	
	private LinearLayout bandle;
	
	private DadaApplication application;
	
	//发布路线
	private ImageButton sendRoute;
	
	//快搭乘+dynamic
	private ImageView iv_play,iv_dacar,iv_room,iv_work;
	
	private HomePojo homePojo;
	
	private double latitude,longitude;
	
	List<CommonDataInfo> mList;
	
	List<CommonDataInfo> mList2;
	
	List<CommonDataInfo> fixSectionList;
	
	private ArrayList<ArrayList<DadaLabel>>  labelList;
	
	/**
	 * Copied from the application in loadData and again in onResume. The click handlers read this
	 * copy, so a login made later is seen once the fragment resumes.
	 */
	private boolean isLogin = false;
	
	//页数
	private int page = 1; 
	
	List<CommonDataInfo> dynamicSectionList;
	String dyntype; //动态的类型
	
	/**
	 * Appends rather than replaces, and needs adapter, which is created in loadData, so this fails
	 * if it is called earlier.
	 */
	public void setLabelList(ArrayList<ArrayList<DadaLabel>> labelList){
		this.labelList = labelList;
		adapter.addLableLists(this.labelList);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected int loadLayout() {
		return R.layout.fragment_new_home;
	}
	
	
	public void setHomePojo(HomePojo homePojo){
		this.homePojo = homePojo;
	}
	
	public HomePojo getHomePojo(){
		return homePojo;
	}

	
	/**
	 * 获取下一页数据
	 */
	@Override
	public void onLoadMore()
	{
		// Paging starts only once the list holds at least five items. With fewer, nothing is
		// requested and page stays unchanged.
		if(adapter.getCount() >= 5){
			//从第二页获取数据
			page ++;
			//再获取后面的数据
			DadaHomeModel homeModel = new DadaHomeModel(mContext, this);
			homeModel.getMoreLabels(page);
		}
	}
	
	
	XListViewLoad.IXListViewListener ixlistener;
	
	@Override
	public void onResume() {
		super.onResume();
		// application is null until loadData has run, so a resume before then leaves isLogin
		// false.
		if(application != null){
			isLogin = application.isLogin;
		}
	}
	
	
	@Override
	protected void loadData(LayoutInflater inflater) {
		
		application = (DadaApplication)getActivity().getApplication();
		isLogin = application.isLogin;
		// Resetting here makes a reload start paging again from page 1 instead of continuing from
		// the last fetched page.
		page = 1;
		
		//新的ui
		initHeader();
		//添加数据
		getHomeData();
		// The adapter starts with no data. Labels arrive later through setLabels, addLables or
		// setLabelList.
		adapter = new DadaLabelAdapter(mContext, null);	
		
		mListView.setAdapter(adapter);
		//设置加载更多
		mListView.setPullLoadEnable(true);
		
		mListView.setXListViewListener(this);
	}
	
	
	@Override
	protected void findView(View view) {
		  mListView = (XListViewLoad)view.findViewById(R.id.lv_home);	
		  // The handler receives this fragment. Messages posted through sendMessageForui and
		  // sendMessageForui1 are handled there.
		  homHandler = new DadaHomeHandler(mContext, this);
	}

	private void initHeader(){
		//需要加载img 和文字简介
		View view = LinearLayout.inflate(mContext, R.layout.newhome_header, null);
		 head_topimg = (ImageView)view.findViewById(R.id.head_topimg);
		 vPager = (ViewPager)view.findViewById(R.id.homepage_viewpager);
		 desc = (TextView)view.findViewById(R.id.daoyu);
		 nickName = (TextView)view.findViewById(R.id.user_name);
		 sendRoute = (ImageButton)view.findViewById(R.id.send_route);
		 
		 gd = (LinearLayout)view.findViewById(R.id.gd);
		 bandle = (LinearLayout)view.findViewById(R.id.bandle);
		 
		 // Shows the nickname once, when the header is built, and is not refreshed on resume.
		 setNickname();
		 //发布路线
		 sendRoute.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every header click checks the isLogin copy, so a user who logs in elsewhere is
				// treated as logged out until onResume copies the flag again.
				if(isLogin == true){
				SelectRoutedialog dialog = new SelectRoutedialog(mContext, R.style.SelectRouteDialog);
				Window win = dialog.getWindow();
				// Removing the decor padding and setting both sizes to MATCH_PARENT makes the
				// dialog fill the whole window instead of the default inset box.
				win.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams lp = win.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				win.setAttributes(lp);
				dialog.show();
				}else{
					Login_First();
				}
				
			}
		});
		//快搭乘 + dynamic
		
		 iv_play=(ImageView)view.findViewById(R.id.iv_play);
		 iv_room=(ImageView)view.findViewById(R.id.iv_room);
		 iv_dacar=(ImageView)view.findViewById(R.id.iv_dacar);
		 iv_work=(ImageView)view.findViewById(R.id.iv_work);
		 // The four category icons open the same activity and differ only in type_id: iv_work
		 // sends "1", iv_dacar "2", iv_play "3" and iv_room "4".
		 iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin == true){
                Intent in=new Intent(mContext,NearOwner2Activity.class);
                AMapLocation mapLocation=application.getMapLocation();
                // Without a location fix, only a toast is shown and nothing is opened.
                if(mapLocation!=null){
                    double lat=mapLocation.getLatitude();
                    double lon=mapLocation.getLongitude();
                    String city=mapLocation.getCity();
                    in.putExtra("type_id", "3");
                    // Coordinates go out as strings made by concatenation, so 39.9 becomes "39.9".
                    // City is passed as the location reports it and may be null.
                    in.putExtra("lat",lat+"");
                    in.putExtra("lon",lon+"");
                    in.putExtra("city",city);
                    mContext.startActivity(in);
                }else{
                	Toast.makeText(mContext, "定位失败。。。。", Toast.LENGTH_SHORT).show();
                }
            }else{
            	Login_First();
            }
            
            }
        });
		 iv_room.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	if(isLogin == true){
	            	Intent in=new Intent(mContext,NearOwner2Activity.class);
	            	AMapLocation mapLocation=application.getMapLocation();
	            	if(mapLocation!=null){
	            	    double lat=mapLocation.getLatitude();
	            	    double lon=mapLocation.getLongitude();
	            	    String city=mapLocation.getCity();
	            	    in.putExtra("type_id", "4");
	            	    in.putExtra("lat",lat+"");
	            	    in.putExtra("lon",lon+"");
	            	    in.putExtra("city",city);
	            	    mContext.startActivity(in);
	            	}else{
	            		Toast.makeText(mContext, "定位失败。。。。", Toast.LENGTH_SHORT).show();
	            	}
	            }else{
                	Login_First();
                }
	        }
	    });
		 iv_dacar.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	if(isLogin==true){
	            	Intent in=new Intent(mContext,NearOwner2Activity.class);
	            	AMapLocation mapLocation=application.getMapLocation();
	            	if(mapLocation!=null){
	            	    double lat=mapLocation.getLatitude();
	            	    double lon=mapLocation.getLongitude();
	            	    String city=mapLocation.getCity();
	            	    in.putExtra("type_id", "2");
	            	    in.putExtra("lat",lat+"");
	            	    in.putExtra("lon",lon+"");
	            	    in.putExtra("city",city);
	            	    mContext.startActivity(in);
	            	}else{
	            		Toast.makeText(mContext, "定位失败。。。。", Toast.LENGTH_SHORT).show();
	            	}
	            }else{
                	Login_First();
                }
	        }
	    });
		 iv_work.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	if(isLogin == true){
	            	Intent in=new Intent(mContext,NearOwner2Activity.class);
	            	AMapLocation mapLocation=application.getMapLocation();
	            	if(mapLocation!=null){
	            	    double lat=mapLocation.getLatitude();
	            	    double lon=mapLocation.getLongitude();
	            	    String city=mapLocation.getCity();
	            	    in.putExtra("type_id", "1");
	            	    in.putExtra("lat",lat+"");
	            	    in.putExtra("lon",lon+"");
	            	    in.putExtra("city",city);
	            	    System.out.println("?????????????"+lat+lon);
	            	    mContext.startActivity(in);
	            	}else{
	            		Toast.makeText(mContext, "定位失败。。。。", Toast.LENGTH_SHORT).show();
	            	}
	            }else{
                	Login_First();
                }
	        }
	    });
		
		// The header view is added to the list here, before loadData sets the adapter.
		mListView.addHeaderView(view);
	}
	
	
	/**
	 * 获取数据
	 */
	public void getHomeData(){
		// A new model is built for each request. It is handed this fragment, which it can use for
		// its callbacks.
		DadaHomeModel homeModel = new DadaHomeModel(mContext, this);
		homeModel.getHomeInfo();
	}
	
	@Override
	protected void regListener() {
		
	}

	@Override
	public void requestServer(){
		
	}
	
	/**
	 * 发送消息进行布局 具体的label
	 */
	public void sendMessageForui(){
		Message msg = homHandler.obtainMessage();
		// Code 10 marks a full label layout and code 11 marks a paged one (see sendMessageForui1).
		// The handler decides what each code does.
		msg.what = 10;	
		homHandler.sendMessage(msg);		
    }
	
	/**
	 * 发送消息进行布局 分页
	 */
	public void sendMessageForui1(){
		Message msg = homHandler.obtainMessage();
		msg.what = 11;	
		homHandler.sendMessage(msg);
	}
	
	
	public TextView desc;
	
	/**
	 * user comes from the base class. A missing user or a null nickname both show as an empty
	 * string.
	 */
	private void setNickname(){
		String name = "";
		if(user != null){
			name = user.getNick_name();
			if(name == null){
				name = "";
			}
		}
		nickName.setText(name);
	}
	
	
	/**
	 * 设置专题图
	 */
	public void setGDitemView(){
		//获取 gd view
		ArrayList<FixBlockPojo> arr = homePojo.getFixList();
		// Adds one tile per fixed block to the gd strip. The strip is not cleared first, so
		// calling this twice shows every tile twice.
		for(int i = 0 ; i < arr.size();++i){
			View gdview = LinearLayout.inflate(mContext, R.layout.home_top_item, null);
			ImageView item1 = (ImageView)gdview.findViewById(R.id.item1);
			//title img 按位置设置专题图
			ImageView titleImage = (ImageView)gdview.findViewById(R.id.title_image);
			// Only positions 0 to 2 get a title image. Any later tile keeps whatever its layout
			// defines.
			switch(i){
			case 0:
				titleImage.setImageResource(R.drawable.title_image_1);
				break;
			case 1:
				titleImage.setImageResource(R.drawable.title_image_2);
				break;
			case 2:
				titleImage.setImageResource(R.drawable.title_image_3);
				break;
			}
			// desc is reassigned to each tile's own text view. After the loop it points at the
			// last tile, so setGB called afterwards writes the home description there and not into
			// the header's view.
			desc = (TextView)gdview.findViewById(R.id.desc);
			final FixBlockPojo block = arr.get(i);
			desc.setText(block.getDesc());
			block.getImgUrl();
			ImageLoaderManager.getInstance().displayImage(block.getImgUrl(), item1, options);
			item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String type = block.getType();
					System.out.println("type"+type);
					System.out.println("打印了2");
					System.out.println(latitude+longitude);
					
					// The type codes are checked one by one. "2" opens the section detail by name,
					// "group" only checks login, "4" opens the nearby screen as passenger and "5"
					// opens the square. Any other type does nothing.
					if("2".equals(type)){
						
						if(isLogin == true){
						Intent in = new Intent(mContext,DynamicSectionDetail.class);
						in.putExtra("name", block.getName());
						startActivity(in);
						}
						else{
							// The tile clicks use the shared DadaCommonMethods login redirect, not
							// this class's own Login_First.
							DadaCommonMethods.Login_First(mContext);
						}
					}
					
					if("group".equals(type)){
						System.out.println("??????????????????????"+latitude+longitude);
						if(isLogin==true){
						}
						else{
							DadaCommonMethods.Login_First(mContext);
						}
					}
					if("4".equals(type)){
					System.out.println("打印了3");
						
						if(isLogin == true){
						// If the location is null, the latitude and longitude stored by an earlier
						// click are sent again. If no click has stored any, they are 0.0.
						AMapLocation mapLocation = application.getMapLocation();
						if(mapLocation != null){
							latitude = mapLocation.getLatitude();
							longitude = mapLocation.getLongitude();
						}
						DadaCommonMethods.intentTo(mContext,NearOwner2Activity.class,
								"passenger",latitude,longitude,"");
						}else{
							DadaCommonMethods.Login_First(mContext);
						}
					}
					
					if("5".equals(type)){
						System.out.println("打印了4");
						
						if(isLogin==true){
						DadaCommonMethods.intentTo(mContext, SquareActivity.class);
						
						}else{
							DadaCommonMethods.Login_First(mContext);
						}
					}
					
				}
			});
			gd.addView(gdview);
		}
	}
	
	/**
	 * 设置首轮播图的
	 */
	public void setBandleView(){
		ArrayList<CommonDataInfo> arrb = homePojo.getBannerList(); 
		// Adds one image per banner. As with the tiles, bandle is not cleared first, so a repeat
		// call duplicates the banners.
		for(int i = 0;i < arrb.size();++i){
			final CommonDataInfo _gd = arrb.get(i);
			View gdview = LinearLayout.inflate(mContext, R.layout.item_bandleview , null);
			ImageView bandleview = (ImageView)gdview.findViewById(R.id.iv_bandle);
			ImageLoaderManager.getInstance().displayImage(_gd.getString("img_url"), bandleview);
			// GD refers to the same object as _gd. Each listener captures the banner for its own
			// iteration.
			final CommonDataInfo GD = _gd;
			bandleview.setOnClickListener(new View.OnClickListener() {	
			
				@Override
				public void onClick(View v) {
					if(isLogin==true){
					//跳转到banner详情
					Intent in = new Intent(mContext,BannerInfoActivity.class);
					// The detail screen receives the banner's id, url, image url and name, each
					// read by key from the CommonDataInfo.
					in.putExtra("banner_id", GD.getString("banner_id"));
					in.putExtra("url", GD.getString("url"));
					in.putExtra("img_url", GD.getString("img_url"));
					System.out.println("banner_id@@@@@@"+GD.getString("banner_id")+GD.getString("url")+GD.getString("img_url"));
					in.putExtra("name", GD.getString("name"));
					startActivity(in);
					}else{
						DadaCommonMethods.Login_First(mContext);
					}
				}
			});
			bandle.addView(gdview);
		}
		
		
	}
	
	
	/**
	 * 设置标签显示
	 */
	public void setLabels(){
		// A null label list leaves the adapter's current content as it is. A non-null list
		// replaces that content and refreshes the list.
		ArrayList<ArrayList<DadaLabel>> arrLabel = homePojo.getLabelList();
		if(arrLabel != null){
			adapter.setLableLists(arrLabel);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 添加标签
	 */
	public void addLables(){
		// The load-more footer is stopped even when no labels came back, so the list can request
		// the next page again.
		mListView.stopLoadMore();
		ArrayList<ArrayList<DadaLabel>> addLabel = homePojo.getLabelList();
		 if(addLabel != null){
			 // Appends the new page to what is already shown. Unlike setLabels, this does not call
			 // notifyDataSetChanged here.
			 adapter.addLableLists(addLabel);
		 }
	}
	
	/**
	 * 设置头部图片和简介的显示
	 */
	public void setGB(){
		//进行图片加载
		ImageLoaderManager.getInstance().displayImage(homePojo.getFirstImg(), head_topimg);
		//设置简介
		desc.setText(homePojo.getDesc());
	}
	
	/**
	 * Only stores the list. Unlike setLabelList, it never touches the adapter, so nothing on
	 * screen changes.
	 */
	public void getListLables(final ArrayList<ArrayList<DadaLabel>> labelList){
		 this.labelList = labelList;
	}
	
	/**
	 * Opens the login screen from the fragment's own context. It is used by the route button and
	 * the four category icons.
	 */
	public void Login_First() {
		Intent in = new Intent(mContext,LoginActivity.class);
		startActivity(in);
	}
}
