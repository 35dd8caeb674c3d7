/*
 * Shows another user's profile screen for the id passed in the intent's "id" extra. Loading is a
 * chain of three posts through NetDataDecode, each answered in onConectOver and told apart by its
 * type number: user data (6000), then pictures (10000), then cars (300000). The screen is built
 * only after the second request succeeds. Taps on the bottom bar come back through onItemClick,
 * which swaps three lazily created fragments in one container. The shared `destroy` flag, set in
 * onDestroy, stops late network callbacks from touching views.
 */
package com.galnelix.dada.home;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.base.ZwyCommon;
import com.galnelix.common.util.ZwyImageUtils;
import com.galnelix.common.util.ZwyOSInfo;
import com.galnelix.contror.IRefresh;
import com.galnelix.contror.TitleContror;
import com.galnelix.dada.activity.ShowImageViewActivity;
import com.galnelix.dada.decode.ChatUserDataManager;
import com.galnelix.dada.decode.FastBlur;
import com.galnelix.dada.decode.LevelManager;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.ImageLoaderManager;
import com.galnelix.decode.NewFriendManager;
import com.galnelix.decode.ShareManager;
import com.galnelix.sina.SinaShareActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the bottom bar's listener; the indices it receives are positions in the ids array below.
 */
public class ItineraryInfoActivity extends SinaShareActivity implements ItineraryInfoBottomManager.onItemClickListener{

    View bg_view;
    FrameLayout fragment_content_view;
    View itinerary_bottom_view;
    View infoView;
    View rountView;
    View commentView;
    LinearLayout content_view;

    public ItineraryInfoBottomManager bottomManager;
    TextView xiangce_text;
    ImageView share_image;

    boolean test = true;

    /**
     * Each fragment is created on its first tab selection and kept, so switchContent can hide and
     * show it instead of rebuilding it.
     */
    RouteFrament routeFrament;
    UserInfoFragment userInfoFragment;
    CommentFragment commentFragment;

    @Override
    public TitleContror initTitleView(ViewGroup contentView) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.itinerary_info_view);
        // Read before anything else because both the first request and the own-profile check in
        // initBottomView use it; a missing extra leaves it null and the request carries a null id.
        user_id = getIntent().getStringExtra("id");
        initView();
        initUserData();
    }


    /**
     * Also serves as the retry action for the user-data error views, so every retry restarts the
     * whole chain from the first request.
     */
    public void initUserData()
    {
        showLoadingView("正在获取数据，请稍侯～");
        HashMap<String, Object> param = new HashMap<>();
        param.put("id", user_id);
        // The number 6000 is the request type that onConectOver matches to route the reply.
        NetDataDecode.loadDataPost(param, 6000, this);
    }

    /**
     * The reply only fills carList; a failed load is dropped without an error view or retry.
     */
    public void initCarList()
    {
        if(!destroy) {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("user_id", user_id);
            NetDataDecode.loadDataPost(param, 300000, this);
        }
    }

    /**
     * Issued only after user data has loaded, so initUserInfo and changeFirendText can rely on
     * userData when the pictures arrive.
     */
    private void initPictureData()
    {
        if(!destroy) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("user_id", user_id);
            NetDataDecode.loadDataPost(param, 10000, this);
        }
    }

    /**
     * Dispatches on the type number given to loadDataPost, so a new request needs its own unused
     * number and a branch here.
     */
    @Override
    public void onConectOver(NetDataDecode decode, int type, String str)
    {
        if(!destroy) {
            super.onConectOver(decode, type, str);
            if(type == 6000)
            {
                if(decode.isLoadOk())
                {
                    userData  = decode.getDataInfo();
                    initPictureData();
                }else
                {
                    showExceptionView(decode.getMessage(), new IRefresh() {
                        @Override
                        public void onRefresh(View view) {
                            initUserData();
                        }
                    });
                }
            }else if(type == 10000)
            {
                if(decode.isLoadOk())
                {
                    // The order matters: initUserInfo sets user_name before initBottomView clicks
                    // item 2, which creates the route fragment with that name. The car list is
                    // requested last and is not needed to show the screen.
                    imageList = decode.getList();
                    initUserInfo();
                    initBottomView();
                    initPicture();
                    initCarList();
                }else
                {
                    showExceptionView(decode.getMessage(), new IRefresh() {
                        @Override
                        public void onRefresh(View view) {
                            initPictureData();
                        }
                    });
                }
            }else if(type == 300000)
            {
                if(decode.isLoadOk())
                {
                    carList = decode.getList();
                }
            }
        }
    }


    /**
     * A null userData shows a retry view that restarts from the user-data request.
     */
    void initUserInfo()
    {
        if(!destroy) {
            if (userData == null) {
                showExceptionView("网络出错，请检查后重试", new IRefresh() {
                    @Override
                    public void onRefresh(View view) {
                        initUserData();
                    }
                });
            } else {
                if (destroy)
                    return;

                String nick_name = userData.getString("nick_name");
                user_name = nick_name;
                String thumbImage = userData.getString("thumb_avatar_img");
                // The chat user cache is updated only when an avatar URL exists, so an empty
                // avatar leaves any earlier cached entry as it was.
                if (!TextUtils.isEmpty(thumbImage)) {
                    ChatUserDataManager.getInstance().changeUserInfo(user_id, nick_name, thumbImage);
                }
                String age = userData.getString("age");
                String star = userData.getString("star");
                String signature = userData.getString("signature");
                String level = userData.getString("level");
                String user_authenticated = userData.getString("user_authenticated");      //身份认证
                String car_authenticated = userData.getString("car_authenticated");        //车辆认证

                if (!TextUtils.isEmpty(thumbImage)) {
                    ImageLoaderManager.getInstance().displayImage(thumbImage, imgAvatar, R.drawable.middle_person_icon, 20);
                }
                String gender = userData.getString("gender");
                // Any gender other than exactly "male", including a missing value, gets the female
                // styling.
                if ("male".equals(gender)) {
                    imgSex.setBackgroundResource(R.drawable.man_view_bg);
                    img_sex_image.setImageResource(R.drawable.man_icon);

                } else {
                    imgSex.setBackgroundResource(R.drawable.feman_view_bg);
                    img_sex_image.setImageResource(R.drawable.feman_icon);
                }
                name.setText(nick_name);
                // Only the string "1" shows a badge; a null, empty or other value hides it.
                if ("1".equals(user_authenticated)) {
                    imgIdentityAuthentication.setVisibility(View.VISIBLE);
                } else {
                    imgIdentityAuthentication.setVisibility(View.GONE);
                }
                if ("1".equals(car_authenticated)) {
                    imgLicenseAuthentication.setVisibility(View.VISIBLE);
                } else {
                    imgLicenseAuthentication.setVisibility(View.GONE);
                }
                star_text.setText(star);
                signature_text.setText(signature);
                txtAge.setText(age);
                name.setText(nick_name);


                if(!destroy) {
                    LevelManager.initLevelView(levelView, level);
                }
            }
        }
    }

    String user_name;
    TextView name, txtAge, star_text, signature_text;
    ImageView  imgAvatar, img_sex_image;
    ImageView imgIdentityAuthentication, imgLicenseAuthentication;
    TextView levelView,txtDistances;
    List<CommonDataInfo> imageList;
    View imgSex;

    String showImageUrl;

    /**
     * With no pictures, the album entry is hidden and a fixed drawable URI fills the background.
     * Otherwise the first item's "img" URL is shown and remembered in showImageUrl, so onDestroy
     * can drop it from the memory cache. An empty URL shows nothing and leaves the album entry
     * visible.
     */
    private void initPicture()
    {
        if(!destroy) {
            if (imageList == null || imageList.size() <= 0) {
                xiangce_text.setVisibility(View.GONE);
                String uri = "drawable://2130837548";
                ImageLoaderManager.getInstance().displayImage(uri, user_bg_icon);
            } else {
                String img = imageList.get(0).getString("img");
                showImageUrl = img;
                if (!TextUtils.isEmpty(img)) {
                    if (destroy)
                        return;
                    // A placeholder URI is displayed first, then the real URL is loaded with
                    // default_image_bg as its drawable.
                    String uri = "test2130837548";
                    ImageLoaderManager.getInstance().displayImage(uri, user_bg_icon);
                    ImageLoaderManager.getInstance().displayImage(img, user_bg_icon, R.drawable.default_image_bg);
                }
            }
        }
    }

    /**
     * Draws v at its current size into a new ARGB_8888 bitmap. Android's createBitmap throws on a
     * zero width or height, so this needs a view that has been laid out.
     */
    public Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Built once per activity, so each share overwrites the same file.
     */
    private String shareImagePath = ZwyContextKeeper.getSDCardPath() + "share_png.png";

    /**
     * Saves a snapshot of the whole parent view to shareImagePath and passes only that path to
     * ShareManager, so the bitmap can be recycled right after saving. If saving throws, the catch
     * recycles the bitmap unless that already happened, then shows a failure toast.
     */
    View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View drawView = findViewById(R.id.parent_view);
            Bitmap bitmap = createViewBitmap(drawView);

            try {
                ZwyImageUtils.saveMyBitmap(bitmap, shareImagePath);
                bitmap.recycle();

                String shareContent = "搭搭顺风车是一款集社交和搭车为一体的方便人们交流、出行的软件赶快去下载吧";
                ShareManager shareManager = new ShareManager(ItineraryInfoActivity.this);
                shareManager.showSelectDialog("搭搭顺风车", shareContent, shareImagePath);
            }catch (Exception e){
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                ZwyCommon.showToast("分享失败，请稍后重试");
            }

        }
    };

    View user_info_view;


    ImageView user_bg_icon;

    String user_id;

    /**
     * Must run before any network reply, since the loaders write into the views looked up here.
     */
    void initView() {


        bg_view = findViewById(R.id.bg_view);
        itinerary_bottom_view = findViewById(R.id.itinerary_bottom_view);
        xiangce_text = (TextView) findViewById(R.id.xiangce_text);
        xiangce_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image list goes through a static field on the target activity, not through
                // the intent. The extras give the tapped view's screen position and size.
                Intent intent = new Intent(ItineraryInfoActivity.this, ShowImageViewActivity.class);
                ShowImageViewActivity.imageList = imageList;

                int location[] = new int[2];
                v.getLocationOnScreen(location);

                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);


                intent.putExtra("width", v.getWidth());
                intent.putExtra("height", v.getHeight());
                startActivity(intent);

                // Zero resources turn off the system's default transition animation.
                overridePendingTransition(0, 0);


            }
        });

        findViewById(R.id.back_imge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.share_image).setOnClickListener(shareClick);

        user_bg_icon = (ImageView) findViewById(R.id.user_bg_icon);

        user_info_view = findViewById(R.id.user_info_view);

        levelView = (TextView) findViewById(R.id.level_view);
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);

        name = (TextView) findViewById(R.id.txt_user);
        imgIdentityAuthentication = (ImageView) findViewById(R.id.img_identity_authentication);
        imgLicenseAuthentication = (ImageView) findViewById(R.id.img_license_authentication);

        imgSex = findViewById(R.id.img_sex);
        txtAge = (TextView) findViewById(R.id.txt_age);
        img_sex_image = (ImageView) findViewById(R.id.img_sex_image);
        star_text = (TextView) findViewById(R.id.star_text);
        signature_text = (TextView) findViewById(R.id.signature_text);

        txtDistances = (TextView) findViewById(R.id.txt_distances);

        fragment_content_view = (FrameLayout) findViewById(R.id.fragment_content_view);
    }


    /**
     * The listener removes itself first, so it runs on one pre-draw only. It then blurs the
     * background image's drawing cache into bg_view and returns true so that frame still draws.
     */
    private void applyBlur() {
        user_bg_icon.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        user_bg_icon.getViewTreeObserver().removeOnPreDrawListener(this);
                        user_bg_icon.buildDrawingCache();

                        Bitmap bmp = user_bg_icon.getDrawingCache();
                        blur(bmp, bg_view);
                        return true;
                    }
                });
    }


    /**
     * With scaleFactor 1 the overlay matches the view's measured size: a 1080x600 bg_view gives a
     * 1080x600 bitmap. The canvas is shifted by the view's left and top so the matching part of
     * bkg lands at the origin before FastBlur runs with radius 20. View.setBackground needs API
     * 16, hence the annotation. An unmeasured view returns early with no change.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void blur(Bitmap bkg, View view) {
        long startMs = System.currentTimeMillis();

        //第一个参数是设置缩放的比例
        float scaleFactor = 1f;
        //第二个参数是用来设置虚化的指数
        float radius = 20;

        if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() / scaleFactor <= 0) {
            return;
        }
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        overlay = FastBlur.doBlurJniBitMap(overlay, (int) radius, true);
        view.setBackground(new BitmapDrawable(getResources(), overlay));

    }

    /**
     * Position in this array is the item index: 0 opens a chat, 1 shows the friend relation, 2 to
     * 4 select the route, info and comment tabs.
     */
    int ids[] = new int[]{R.id.bottom_item_1, R.id.bottom_item_2, R.id.bottom_item_3, R.id.bottom_item_4, R.id.bottom_item_5};

    /**
     * When the shown id equals the logged-in user's id as text, the chat and friend items are
     * hidden. Clicking item 2 in code opens the route tab on first display.
     */
    void initBottomView() {
        if(!destroy) {
            bottomManager = new ItineraryInfoBottomManager(itinerary_bottom_view, ids, this);

            if (user_id != null && user_id.equals("" + userDataManager.getUserId())) {
                bottomManager.hideItem(0);
                bottomManager.hideItem(1);
            }


            showContentView();
            bottomManager.clickItem(2);
            changeFirendText();
        }

    }

    /**
     * Reads "relation" from userData, so it must be called after user data has loaded. Item 1's
     * container is passed even when hidden; getParentView gives null if the bar has fewer than two
     * items.
     */
    void changeFirendText()
    {
        String relation = userData.getString("relation");
        NewFriendManager.getInstance().updateState(bottomManager.getParentView( 1), user_id, relation);
    }


    public CommonDataInfo userData;
    public List<CommonDataInfo> carList;

    Fragment mContent;
    /**
     * Passing the current fragment or null does nothing. A new fragment is added to
     * fragment_content_view once and afterwards only hidden or shown, which keeps its state.
     * commitAllowingStateLoss avoids the exception a plain commit throws after the state is saved,
     * since network replies can trigger this late.
     */
    public void switchContent(Fragment to) {
        if (to != null && !to.equals(mContent)) {

            if (destroy) {
                return;
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (mContent != null) {
                transaction.hide(mContent);
            }
            if (!to.isAdded()) {
                transaction.add(R.id.fragment_content_view, to);
                transaction.show(to);
            } else {
                if (to.isHidden()) {
                    transaction.show(to);
                }
            }
            transaction.commitAllowingStateLoss();
            mContent = to;
        }
    }




    /**
     * Inflates the user layout at half the screen height and puts it first in content_view.
     */
    void addUserView()
    {
        int height = ZwyOSInfo.getPhoneHeight();
        View view = View.inflate(this, R.layout.itinerary_user_info,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 2));
        content_view.addView(view, 0);
    }

    /**
     * Inflates its view once and reuses it. This method and the next two each make their own view
     * visible and hide the other two.
     */
    void addRouteView()
    {
        if(rountView == null)
        {
            rountView = View.inflate(this, R.layout.itinerary_user_info,null);
            content_view.addView(rountView);
        }
        rountView.setVisibility(View.VISIBLE);

        if(infoView != null)
        {
            infoView.setVisibility(View.GONE);
        }
        if(commentView != null)
        {
            commentView.setVisibility(View.GONE);
        }
    }

    void addInfoView()
    {
        if(infoView == null)
        {
            infoView = View.inflate(this, R.layout.itinerary_user_info, null);
            content_view.addView(infoView);
        }
        infoView.setVisibility(View.VISIBLE);

        if(rountView != null)
        {
            rountView.setVisibility(View.GONE);
        }
        if(commentView != null)
        {
            commentView.setVisibility(View.GONE);
        }
    }

    void addCommentView()
    {
        if(commentView == null)
        {
            commentView = View.inflate(this, R.layout.itinerary_user_info,null);
            content_view.addView(commentView);
        }
        commentView.setVisibility(View.VISIBLE);

        if(rountView != null)
        {
            rountView.setVisibility(View.GONE);
        }
        if(infoView != null)
        {
            infoView.setVisibility(View.GONE);
        }
    }


    /**
     * Index 1 has no case here, so a tap on the friend item does nothing in this method.
     */
    @Override
    public void onItemClick(int index) {
        switch (index)
        {
            case 0:

                String title = user_name;
                // The chat is opened only when RongIM returns an instance, and it is titled with
                // the nickname from initUserInfo.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.PRIVATE,
                                 user_id, title);
                }

                break;
            case 2:
                // Each tab case highlights its own item in blue1 with the pressed icon and resets
                // the other two to their selectors in white.
                bottomManager.changeItemIcon(2, R.drawable.route_press_icon, R.color.blue1);
                bottomManager.changeItemIcon(3, R.drawable.info_icon_seletor, R.color.white);
                bottomManager.changeItemIcon(4, R.drawable.comment_icon_seletor, R.color.white);

                signature_text.setVisibility(View.VISIBLE);
                if(routeFrament == null)
                {
                    routeFrament = RouteFrament.getRouteFramentInstance(user_id,user_name);
                }
                switchContent(routeFrament);
                break;
            case 3:
                bottomManager.changeItemIcon(2, R.drawable.route_icon_seletor, R.color.white);
                bottomManager.changeItemIcon(3, R.drawable.info_press_icon, R.color.blue1);
                bottomManager.changeItemIcon(4, R.drawable.comment_icon_seletor, R.color.white);

                // INVISIBLE rather than GONE keeps the signature's space, so the layout does not
                // shift on the info tab.
                signature_text.setVisibility(View.INVISIBLE);
                if(userInfoFragment == null)
                {
                    userInfoFragment = UserInfoFragment.getUserInfoFragmentInstance(user_id,user_name);
                }
                switchContent(userInfoFragment);
                break;
            case 4:
                bottomManager.changeItemIcon(2, R.drawable.route_icon_seletor, R.color.white);
                bottomManager.changeItemIcon(3, R.drawable.info_icon_seletor, R.color.white);
                bottomManager.changeItemIcon(4, R.drawable.comment_press_icon, R.color.blue1);

                signature_text.setVisibility(View.VISIBLE);
                if(commentFragment == null)
                {
                    // The three rating strings are read once, when the comment fragment is first
                    // created; later changes to userData don't reach it.
                    String punctuality = userData.getString("punctuality");
                    String really = userData.getString("really");
                    String comfortable = userData.getString("comfortable");

                    commentFragment = CommentFragment.getInstance(user_id,punctuality,really,comfortable);
                }

                switchContent(commentFragment);
                break;
        }
    }
    /**
     * Public and checked by every loader and UI builder, because network callbacks can arrive
     * after the activity is finished.
     */
    public boolean destroy = false;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy = true;
        // Frees the memory-cached background image that initPicture loaded.
        if(!TextUtils.isEmpty(showImageUrl)) {
            ImageLoaderManager.getInstance().clearMemoryCache(showImageUrl);
        }
    }
}
