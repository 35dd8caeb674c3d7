/*
 * Shows and edits the signed-in user's profile: avatar, nickname, signature, birthday with age and
 * constellation, and a grid of personal photos. loadData fills the text views from the
 * application's user object and the cached user JSON, then reqServer fetches the photo list, and
 * its listener rebuilds the grid with a trailing "add" cell while fewer than eight photos exist.
 * Tapping the avatar row or a grid cell sets the shared type field and opens PopupWindows; the
 * camera or gallery result then returns through onActivityResult. There, an avatar goes through a
 * square crop and a base64 upload, while a photo is shrunk on a worker thread and posted through
 * mHandler. A successful upload or delete clears Bimp's static state and fetches the list again.
 */
package com.valsato.convenientlift.person;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.bumptech.glide.Glide;
import com.talbetor.activity.BaseActivity;
import com.talbetor.application.DadaApplication;
import com.valsato.convenientlift.R;
import com.valsato.convenientlift.bean.AddInfomationBean;
import com.valsato.convenientlift.bean.PhotoBean;
import com.valsato.convenientlift.bean.Photo_List_Bean;
import com.valsato.convenientlift.bean.VerificationCode;
import com.valsato.convenientlift.dialog.Del_Dialog;
import com.galnelix.dada.dialog.TimeDialog;
import com.valsato.convenientlift.loadimg.Bimp;
import com.valsato.convenientlift.loadimg.FileUtils;
import com.valsato.convenientlift.parser.AddInfomation_Parser;
import com.valsato.convenientlift.parser.Photo_Parser;
import com.valsato.convenientlift.parser.VerificationCode_Parser;
import com.valsato.convenientlift.util.NetUtil;
import com.valsato.convenientlift.util.PictureUtil;
import com.valsato.convenientlift.util.ToastUtil;
import com.valsato.conventlift.weight.BaseGridView;
import com.valsato.conventlift.weight.Change_SelfInfo_Dialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
@SuppressLint("WorldWriteableFiles")
public class EditSelfInfo_Activity extends BaseActivity implements
        OnClickListener {
    private ImageButton back;// 返回按钮
    private ImageView mAvatar;// 头像
    private RelativeLayout mUpdateImg;// 更改头像按钮
    private RelativeLayout mUpdateNickname;// 更改昵称按钮
    private RelativeLayout mUpdateSign;// 更改个性签名按钮
    private RelativeLayout mUpdateBirth;
    private TextView mNickname;// 显示昵称
    private TextView mSign;// 显示个性签名
    private TextView mAge;// 年龄
    private TextView mBirth;// 生日
    private TextView mConstellation;// 星座
    private ImageView mGender;// 性别
    private TextView sex;// 性别
    private SharedPreferences preferences;
    private SharedPreferences preferences1;
    private String date;
    private BaseGridView mGridView;
    private List<PhotoBean> list;
    private LinearLayout mView;
    private String open;
    private AbHttpUtil mAbHttpUtil;
    private MyAdapter adapter;
    /**
     * Routes a picked or captured image in onActivityResult: "avatar" goes through the crop step,
     * "photo" goes straight to upload. The avatar row sets it to "avatar", and a grid tap or the
     * "open" extra sets it to "photo".
     */
    private String type="avatar";
    /**
     * Id of the last tapped grid photo, sent with photo uploads and deletes; set to an empty
     * string when reading it from the bean throws.
     */
    private String id;
    private String avatat_img_url;
    /**
     * Absolute path the camera writes to; createImageFile sets it before the capture intent
     * starts, and the REQUEST_TAKE_PHOTO result reads it.
     */
    private String mCurrentPhotoPath;
    /**
     * Gallery image path taken from the MediaStore DATA column before a photo upload.
     */
    private String imageFilePath;
    /**
     * "userinfo" preferences holding the "age", "birth" and "xz" strings that the birthday
     * response listener writes.
     */
    private SharedPreferences share;
    /**
     * Intent extra "type"; when it equals "user_gride", each successful photo upload also calls
     * reqRoot, whose success finishes the screen.
     */
    private String user_gride;
    
    /**
     * Request code for the gallery pick, kept apart from 200 for the crop and REQUEST_TAKE_PHOTO
     * (0) for the camera, so onActivityResult can tell the three results apart.
     */
    private final int SYS_INTENT_REQUEST = 0xFF01;
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    
    @Override
    protected int loadLayout() {
        return R.layout.activity_editselfinfo;
    }

    @Override
    protected void findView() {
        mView = (LinearLayout) findViewById(R.id.view);
        back = (ImageButton) findViewById(R.id.back);
        mGridView=(BaseGridView)findViewById(R.id.photo_get);
        mAvatar = (ImageView) findViewById(R.id.avatar_img);
        mUpdateImg = (RelativeLayout) findViewById(R.id.head_out);
        mUpdateNickname = (RelativeLayout) findViewById(R.id.nick_up);
        mUpdateSign = (RelativeLayout) findViewById(R.id.up_sign);
        mUpdateBirth = (RelativeLayout) findViewById(R.id.birth_changed);
        mNickname = (TextView) findViewById(R.id.edit_nick_name);
        mSign = (TextView) findViewById(R.id.self_sign);
        mAge = (TextView) findViewById(R.id.editage);
        mBirth = (TextView) findViewById(R.id.birth_date);
        mConstellation = (TextView) findViewById(R.id.editxz);
        mGender = (ImageView) findViewById(R.id.gender_pic);
        
        sex = (TextView) findViewById(R.id.sex);
    }

    @Override
    protected void regListener() {
        back.setOnClickListener(this);
        mUpdateImg.setOnClickListener(this);
        mUpdateNickname.setOnClickListener(this);
        mUpdateSign.setOnClickListener(this);
        mUpdateBirth.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Reads the "type" and "open" extras, shows the avatar, fills the profile fields, then
        // starts the photo-list request.
        Intent intent=getIntent();
        user_gride=intent.getStringExtra("type");
        share=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        
        // This local shadows the field of the same name; the avatar is loaded only when the
        // application's user has a URL.
        String avatat_img_url = dadaApplication.user.getAvatar_url();
        if(null!=avatat_img_url){
            
            Glide.with(mContext).load(avatat_img_url).into(mAvatar);
        }
        open=intent.getStringExtra("open");
        // All setText calls sit inside the try, so if the cached user JSON fails to parse,
        // nickname and signature stay blank as well as birthday, constellation and age.
        String userinfo=dadaApplication.dadaUserInfoCache.getContent("userInfo");
      try {
          JSONObject info=new JSONObject(userinfo);
         
          mSign.setText(dadaApplication.user.getSignature());
          mNickname.setText(dadaApplication.user.getNick_name());
          mBirth.setText(info.optString("birthday",""));
          mConstellation.setText(info.optString("constellation",""));
          mAge.setText(info.optString("age",""));

          // Any gender other than "male" gets the nv drawable.
          if(dadaApplication.user.getGender().equals("male")){
          mGender.setBackgroundResource(R.drawable.nan);
      }else{
          mGender.setBackgroundResource(R.drawable.nv);
      }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Starts empty; the adapter is attached to the grid only once the photo-list response
        // arrives.
        list=new ArrayList<>();
        
        adapter=new MyAdapter();
        reqServer();
        mGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // getItemId returns the position, so id is the cell index used to look the bean up
                // again.
                int n=(int)id;
                PhotoBean pb=(PhotoBean) adapter.getItem(n);
                try{
                    EditSelfInfo_Activity.this.id=pb.getId();
                }catch(Exception e){
                    e.printStackTrace();
                    EditSelfInfo_Activity.this.id="";
                }
                // A tap on the trailing "add" cell also lands here, so the popup and upload use
                // whatever id that placeholder bean returns.
                type="photo";
  new PopupWindows(mContext, mView);
            }
        });
      
        
    }
 private void systemPhoto(){
     Intent intent;
     if (Build.VERSION.SDK_INT < 19) {
      intent = new Intent(Intent.ACTION_GET_CONTENT);
      intent.setType("image/*");
  } else {
      intent = new Intent(Intent.ACTION_PICK,
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
  }
  startActivityForResult(intent, SYS_INTENT_REQUEST);
 }
 /* 图片裁剪方法 */
 public void ZoomPic(Uri mUri) {

  // Asks a crop activity for a square 1:1 crop scaled to 300x300 with return-data true, so the
  // cropped bitmap returns as the "data" extra under request code 200. A null uri starts nothing,
  // so no crop result follows.
  if (mUri != null) {
   Intent intent = new Intent();
   intent.setAction("com.android.camera.action.CROP");
   intent.setDataAndType(mUri, "image/*");
   // 设置裁剪
   intent.putExtra("crop", "true");
   // aspectX aspectY 是宽高的比例
   intent.putExtra("aspectX", 1);
   intent.putExtra("aspectY", 1);
   // outputX outputY 是裁剪图片宽高
   intent.putExtra("outputX", 300);
   intent.putExtra("outputY", 300);
   intent.putExtra("return-data", true);
   startActivityForResult(intent, 200);
  }
 }
 
 //重写onActivityResult
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     
     // Three results are handled: gallery pick, crop (200) and camera capture; any result other
     // than RESULT_OK, or null data for the first two, is dropped.
     if (requestCode == SYS_INTENT_REQUEST) {
         if (resultCode == RESULT_OK) {
                 if (data != null) {
                         Uri uri = data.getData();
                         data.getExtras();
                         // An avatar pick is cropped first; a photo pick is turned into a file
                         // path so uploadPhoto(String) can decode it from disk.
                         if(type.equals("avatar")){
                             ZoomPic(uri);
                         }else{
                             Cursor cursor = getContentResolver().query(uri, null, null, null,null);
                             // When the resolver returns no cursor, the pick is dropped and
                             // nothing is uploaded.
                             if (cursor == null) {
                                 return;
                             }
                             cursor.moveToFirst();
                             imageFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                             cursor.close();
                             uploadPhoto(imageFilePath);
                         }
                     }
                 }
         }else if (200==requestCode) {
            if (resultCode == RESULT_OK) {
             if (data != null) {
                 // The crop result carries the bitmap itself; it is shown at once and uploaded
                 // before the server has answered.
                 bmap=(Bitmap) data.getParcelableExtra("data");
                 mAvatar.setImageBitmap(bmap);
                 uploadAvatar(bmap);
                 
             }
              }
         }else if(requestCode ==REQUEST_TAKE_PHOTO){
             // The camera wrote its image to mCurrentPhotoPath through EXTRA_OUTPUT and returns no
             // data, so that path is used: cropped via a file Uri for an avatar, uploaded directly
             // for a photo.
             if (resultCode == RESULT_OK) {
                 if(type.equals("avatar")){
                    File f= new File(mCurrentPhotoPath);
                    Uri contentUri = Uri.fromFile(f);
                    ZoomPic(contentUri);
                   }else if(type.equals("photo")){
                       uploadPhoto(mCurrentPhotoPath);
                   }
              }
         }
     }
 /**
  * Last cropped avatar bitmap received from the crop result.
  */
 private Bitmap bmap;
 /**
  * Encodes the bitmap as JPEG at quality 50 and then as Base64 DEFAULT, which inserts line breaks,
  * and posts it as "avatar_img_url" with type "base64". If encoding throws, the request is still
  * posted without the image. AbFileHttpResponseListenerAvatar handles the reply.
  */
 private void uploadAvatar(Bitmap bmap) {
     if(NetUtil.hasNetwork(mContext)){
         mAbHttpUtil = AbHttpUtil.getInstance(mContext);
         mAbHttpUtil.setDebug(true);
         AbRequestParams params=new AbRequestParams();
         try{
             ByteArrayOutputStream baos = new ByteArrayOutputStream();
             bmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
             byte[] bytes = baos.toByteArray();
             String img = new String(Base64.encodeToString(bytes, Base64.DEFAULT));
             params.put("type", "base64");
             params.put("avatar_img_url", img);
         }catch(Exception e){
             e.printStackTrace();
         }
         
         String token=dadaApplication.user.getToken();
         mAbHttpUtil.post("http://api.carpool.example/user/avator", params,
                 new AbFileHttpResponseListenerAvatar(), DadaApplication.context
                 , token);
     }else{
         ToastUtil.show(mContext, "请检查网络");
     }
}
/**
 * Written by the worker thread in uploadPhoto(String) before it sends message 1, and read by
 * mHandler on the main thread when that message arrives.
 */
AbRequestParams params=null;
// 在后台线程中压缩并编码图片，再通过 mHandler 发起上传
private void uploadPhoto(final String imageFilePath) {
     new Thread(new Runnable(){

        @Override
        public void run() {
            try{
                 // Opening the stream only checks that the file exists: a missing path throws
                 // here, the catch skips the upload, and no message is sent.
                 FileInputStream fis=new FileInputStream(imageFilePath);
                 fis.close();
                 // getBitmap returns a bitmap that is downsampled and re-decoded from JPEG bytes;
                 // it is then encoded again at quality 100 for the request.
                 Bitmap bmap = getBitmap(imageFilePath);
                 params=new AbRequestParams();
                 ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 bmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                 byte[] bytes = baos.toByteArray();
                 String img = new String(Base64.encodeToString(bytes, Base64.DEFAULT));
                 params.put("type", "base64");
                 params.put("img", img);
                 params.put("id", id);
                 // Hands the filled params to the main thread, where mHandler posts the upload.
                 mHandler.sendEmptyMessage(1);
             }catch(Exception e){
                 e.printStackTrace();
             }
         
        }
         
     }).start();
     
     
}
 private Bitmap getBitmap( String imgPath) {

     // Decodes in two passes: first only the size, then the pixels with a sample size chosen from
     // that size.
     BitmapFactory.Options newOpts = new BitmapFactory.Options();

     // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容

     newOpts.inJustDecodeBounds = true;

     // With inJustDecodeBounds set, decodeFile returns no pixels and only fills outWidth and
     // outHeight.
     Bitmap bitmap = BitmapFactory.decodeFile(imgPath,newOpts);

  

     newOpts.inJustDecodeBounds = false;

     int w = newOpts.outWidth;

     int h = newOpts.outHeight;

     // 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为

     float hh = 800f;//这里设置高度为800f

     float ww = 480f;//这里设置宽度为480f

     // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可

     int be = 1;//be=1表示不缩放

     // Example: a 3000x2000 landscape gives be = (int)(3000/480) = 6, and a 2000x3000 portrait
     // gives (int)(3000/800) = 3. A square image matches neither branch and keeps be = 1, as does
     // an image already within 480 wide or 800 high.
     if (w > h && w > ww) {

       be = (int) (newOpts.outWidth / ww);

     } else if (w < h && h > hh) {

       be = (int) (newOpts.outHeight / hh);

     }

     // Both divisions above only run when the side exceeds the limit, so be is at least 1 there;
     // this guard keeps the sample size from ever being 0.
     if (be <= 0)

      be = 1;

     // The decoder rounds inSampleSize down to a power of two, so be = 6 decodes at 1/4 and be = 3
     // at 1/2.
     newOpts.inSampleSize = be;//设置缩放比例

     // 重新读入图片，注意此时把options.inJustDecodeBounds 设回false了

     bitmap = BitmapFactory.decodeFile(imgPath,newOpts);

     //压缩好比例大小后再进行质量压缩

     return compressImage(bitmap);

}
 
private Bitmap compressImage(Bitmap image) {

     ByteArrayOutputStream baos=new ByteArrayOutputStream();

     // Starts from a quality-100 encode to measure the size before the loop runs.
     image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中

    int options=90;//想要压缩的比例     

    // Integer division means anything under 501 KB passes. Each pass re-encodes from the original
    // bitmap at 90, 80, 70 and so on, so each size check reflects one quality level only.
    while (baos.toByteArray().length / 1024>500) { //循环判断如果压缩后图片是否大于500kb,大于继续压缩
        baos.reset();//重置baos，即清空baos  

        image.compress(Bitmap.CompressFormat.JPEG, options, baos);              

              options-=10;  //递减压缩比例来不断压缩数据                                                    

                   
            }
         // Decodes the compressed bytes back into a Bitmap, so the result carries the JPEG quality
         // loss but not a byte size.
         ByteArrayInputStream isBm=new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中

      Bitmap bitmap=BitmapFactory.decodeStream(isBm,null,null);//把ByteArrayInputStream数据生成图片             

            return bitmap;
     }                




 /**
  * Same request as the file-based upload, but from an in-memory bitmap at JPEG quality 50; the id
  * is added after the try, so it is sent even when encoding fails.
  */
 private void uploadPhoto(Bitmap bmap) {
     if(NetUtil.hasNetwork(mContext)){
         mAbHttpUtil = AbHttpUtil.getInstance(mContext);
         mAbHttpUtil.setDebug(true);
         AbRequestParams params=new AbRequestParams();
         try{
             ByteArrayOutputStream baos = new ByteArrayOutputStream();
             bmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
             byte[] bytes = baos.toByteArray();
             String img = new String(Base64.encodeToString(bytes, Base64.DEFAULT));
             params.put("type", "base64");
             params.put("img", img);
         }catch(Exception e){
             e.printStackTrace();
         }
         
         params.put("id", id);
         String token=dadaApplication.user.getToken();
         mAbHttpUtil.post("http://api.carpool.example/photo/upload", params,
                 new AbFileHttpResponseListener(), DadaApplication.context
                 , token);
     }else{
         ToastUtil.show(mContext, "请检查网络");
     }
}
/**
 * Posts an empty body with the user's token; the listener only finishes the screen on success, and
 * shows no progress dialog.
 */
public void reqRoot() {
    if(NetUtil.hasNetwork(mContext)){
        mAbHttpUtil = AbHttpUtil.getInstance(mContext);
        mAbHttpUtil.setDebug(true);
        AbRequestParams params=new AbRequestParams();
        String token=dadaApplication.user.getToken();
        mAbHttpUtil.post("http://api.carpool.example/user/user_guide_photo_upload_finish", params,
                new AbFileHttpResponseListen(), DadaApplication.context
                , token);
    }else{
        ToastUtil.show(mContext, "请检查网络");
    } 
  }


/**
 * Posts an empty body with the token to fetch the user's photo list. It runs from loadData and
 * again after each successful upload or delete, so the grid is rebuilt from the server each time.
 */
@Override
    protected void reqServer() {
        if(NetUtil.hasNetwork(mContext)){
            mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);
            AbRequestParams params=new AbRequestParams();
            String token=dadaApplication.user.getToken();
            mAbHttpUtil.post("http://api.carpool.example/photo/get", params,
                    new AbFileHttpResponseListeners(), DadaApplication.context
                    , token);
        }else{
            ToastUtil.show(mContext, "请检查网络");
        }
    }
    
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back: // 返回按钮
            finish();
            break;
        case R.id.head_out://上传头像
            // Sets avatar mode before the popup, so the chosen image goes through the crop path.
            type="avatar";
            new PopupWindows(mContext, mView);
            break;
        case R.id.nick_up: // 昵称编辑

         // The dialog receives the nickname TextView, a "nick_name" key and the application
         // object.
         Change_SelfInfo_Dialog dialog=new Change_SelfInfo_Dialog(mContext,
                    "修改昵称", "nick_name",mNickname,null,dadaApplication);
            dialog.show();
            break;
        case R.id.up_sign://（个性）签名编辑
            Change_SelfInfo_Dialog dialog2=new Change_SelfInfo_Dialog(mContext,
                    "修改签名", "sign",mSign,null,dadaApplication);
            dialog2.show();
            break;
        case R.id.birth_changed://生日选择
            final TimeDialog dialog1 = new TimeDialog(this, true);
            dialog1.show();
            dialog1.setOnConfirmListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen time goes into mBirth first, because updateBirth reads the date
                    // back from that view.
                    String time = dialog1.getTime();
                    mBirth.setText(time);
                    dialog1.dismiss();
                    updateBirth();
                }

                
            });
            break;
        default:
            break;
        }
    }
    /**
     * 更新生日信息
     */
    private void updateBirth() {
        // Updates the cached user JSON before sending, so the cache changes even when there is no
        // network.
        date=mBirth.getText().toString();
       String userinfo=dadaApplication.dadaUserInfoCache.getContent("userInfo");
      try {
          JSONObject info=new JSONObject(userinfo);
          String temp_birthday=info.optString("birthday","");
          if(!temp_birthday.isEmpty()){
              // String.replace changes every occurrence of the old birthday text anywhere in the
              // raw JSON, not only the birthday value. An empty old birthday leaves the string as
              // it was, and a JSON parse error skips the cache write while the request is still
              // sent.
              userinfo=userinfo.replace(temp_birthday, date);
          }
          dadaApplication.dadaUserInfoCache.setUserInfo(userinfo);
          
      } catch (JSONException e) {
          e.printStackTrace();
      }
        if(NetUtil.hasNetwork(mContext)){
            mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);
            AbRequestParams params=new AbRequestParams();
            String token=dadaApplication.user.getToken();
            params.put("birthday", date);
            mAbHttpUtil.post("http://api.carpool.example/user/update", params,
                    new AbFileHttpResponseListenerImpl(), DadaApplication.context
                    , token);
        }else{
            ToastUtil.show(mContext, "请检查网络");
        }
    }

    /**
     * Reads the activity's list field on each call, so the list replaced by the photo-list
     * listener is picked up after notifyDataSetChanged or setAdapter.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled cells through the ViewHolder tag, inflating photo_item_img only for
            // new cells.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.photo_item_img, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            PhotoBean photoBean=list.get(position);
           
            // An "add" marker shows the add_photo drawable only in the last cell; any other cell
            // loads its img string through Glide.
            if(photoBean.getImg().equals("add")){
               if(position==list.size()-1){
                   holder.img.setBackgroundResource(R.drawable.add_photo);
               }else{
                   Glide.with(mContext).load(photoBean.getImg()).into(holder.img);
               }
            }else{
                Glide.with(mContext).load(photoBean.getImg()).into(holder.img);
            }
            return convertView;
        }
        class ViewHolder {
            private ImageView img;
        }
    }

  
    /**
     * Builds and shows itself in the constructor: full screen, anchored at the bottom of parent,
     * with an empty background and outside touch enabled so a tap outside closes it. The same menu
     * serves avatar and photo mode; the action runs according to the type field set before it
     * opened.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(Context mContext, View parent) {
            View view = View
                    .inflate(mContext, R.layout.item_popupwindows2, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
            setWidth(LayoutParams.MATCH_PARENT);
            setHeight(LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            // The delete button uses the id of the last tapped photo, which is also the id sent
            // when the menu was opened from the avatar row.
            Button bt_del=(Button) view  .findViewById(R.id.del_photo);
            bt1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    takePhoto();
                        dismiss();
                }
            });
            bt2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    systemPhoto();
                            
                            dismiss();
                }
            });
            bt3.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            bt_del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes at once; delPhoto runs only if the user confirms, and the
                    // negative button only closes the dialog.
                    Del_Dialog.Builder builder=new Del_Dialog.Builder(mContext);

                    builder.setPositiveButton("确定",new  
                            DialogInterface.OnClickListener() {  
                         
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                            delPhoto();
                        }  
                    });  
                    builder.setNegativeButton("取消", null);
                    Dialog dialog =builder.create();
                    dialog.show();
                    dismiss();
                }
            });
        }
    }
    private void takePhoto() {
        // createImageFile must run before the intent starts, because the result handler relies on
        // mCurrentPhotoPath; if it throws, the camera is not launched.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        File photoFile = null;
        try {
            photoFile = createImageFile();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photoFile));
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Zero as a request code; it differs from 200 and SYS_INTENT_REQUEST, so camera results stay
     * separate.
     */
    private static final int REQUEST_TAKE_PHOTO=0; 
    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        // The name uses the yyyyMMdd_HHmmss time pattern, so two captures within the same second
        // get the same path.
        String imageFileName = "sheqing_" + timeStamp + ".jpg";
        // Only the path is built here; the camera app creates the file when it writes to this
        // path.
        File image = new File(PictureUtil.getAlbumDir(), imageFileName);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
    /**
     * Deletes the photo with the stored id; a successful reply clears Bimp's state and fetches the
     * list again.
     */
    private void delPhoto() {
        if(NetUtil.hasNetwork(mContext)){
            mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.setDebug(true);
            AbRequestParams params=new AbRequestParams();
            params.put("id",id);
            String token=dadaApplication.user.getToken();
            mAbHttpUtil.post("http://api.carpool.example/photo/delete", params,
                    new AbFileHttpResponseListeners2(), DadaApplication.context
                    , token);
        }else{
            ToastUtil.show(mContext, "请检查网络");
        }  
    }
    
    /**
     * Handles the photo-list reply: it rebuilds the grid and can reopen the photo menu.
     */
    class AbFileHttpResponseListeners extends AbStringHttpResponseListener{
        @Override
        public void onSuccess(int statusCode, String content) {
            Photo_Parser photo_parser=new Photo_Parser();
            Photo_List_Bean plb=(Photo_List_Bean) photo_parser.parse(content);
            if(plb!=null){
                if(plb.getCode().equals("200")){
                  // The old list is cleared, then the field points to the parsed list; when the
                  // parsed list is null, the grid is not rebuilt.
                  list.clear();
                  list=plb.getList();
                  if(list!=null){
                      // A list with fewer than eight items gets an "add" placeholder: 3 photos
                      // show 4 cells, while 8 photos show no add cell.
                      if(list.size()<8){
                          PhotoBean pb=new PhotoBean();
                          pb.setImg("add");
                          list.add(pb);
                      }
                     mGridView.setAdapter(adapter);
                     adapter.notifyDataSetChanged();
                  }
                   
                }else{
                    // Any code other than "200" leaves the grid with only the add cell.
                    PhotoBean pb=new PhotoBean();
                    pb.setImg("add");
                    list.clear();
                    list.add(pb);
                    mGridView.setAdapter(adapter);
                }
                
                // With the "open" extra, the photo menu opens after every parsed reply, including
                // the refetches after an upload or delete.
                if("open".equals(open)){
                    type="photo";
                    new PopupWindows(mContext, mView);
                }
            }
            System.out.println("content  success  "+content);
        }

        @Override
        public void onStart() {
         // The progress dialog opens on start and closes on failure or finish.
         showProgressDialog();
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
              removeProgressDialog();
           
        }

        @Override
        public void onFinish() {
            removeProgressDialog();
        }
    }
    /**
     * Handles the avatar upload reply and updates the cached user JSON.
     */
    class AbFileHttpResponseListenerAvatar extends AbStringHttpResponseListener{
        @Override
        public void onSuccess(int statusCode, String content) {
            removeProgressDialog();
            System.out.println("content  success  "+content);
            VerificationCode_Parser vp=new VerificationCode_Parser();
            VerificationCode v_code=(VerificationCode)vp.parse(content);
            
          String userinfo=dadaApplication.dadaUserInfoCache.getContent("userInfo");
          try {
              JSONObject info=new JSONObject(userinfo);
              // Replaces the cached avatar_img text with the user's current avatar URL plus "?"
              // and the current milliseconds, so the cached string changes on each upload. This
              // runs before the reply code is checked, and whether the upload succeeded or not.
              String temp_avar_img=info.optString("avatar_img","");
              if(!temp_avar_img.isEmpty()){
                  userinfo=userinfo.replace(temp_avar_img, dadaApplication.user.getAvatar_url()+"?"+System.currentTimeMillis());
              }
              dadaApplication.dadaUserInfoCache.setUserInfo(userinfo);
              
          } catch (JSONException e) {
              e.printStackTrace();
          }
            if(v_code!=null){
                if("200".equals(v_code.getCode())){
                    // On code "200", clears Bimp's drr and bmp, resets max and deletes the
                    // FileUtils directory; the server message is shown in both cases.
                    Bimp.drr.clear();
                    Bimp.bmp.clear();
                    Bimp.max = 0;
                    FileUtils.deleteDir();
                    ToastUtil.show(mContext, v_code.getMsg());
                }else{
                    ToastUtil.show(mContext, v_code.getMsg());
                }
                
            }
        }
        @Override
        public void onStart() {
         showProgressDialog();
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
              removeProgressDialog();
        }

        @Override
        public void onFinish() {
            removeProgressDialog();
        }
    }
    /**
     * Handles the delete reply with the photo-list parser, reading only its code and message.
     */
    class AbFileHttpResponseListeners2 extends AbStringHttpResponseListener{
        @Override
        public void onSuccess(int statusCode, String content) {
            System.out.println("content is "+content);
            Photo_Parser photo_parser=new Photo_Parser();
            Photo_List_Bean plb=(Photo_List_Bean) photo_parser.parse(content);
            if(plb!=null){
                if(plb.getCode().equals("200")){
                    Bimp.drr.clear();
                    Bimp.bmp.clear();
                    Bimp.max = 0;
                    FileUtils.deleteDir();
                    // Refetching lets the grid and its add cell follow the server's new list.
                    reqServer();
                }else{
                    ToastUtil.show(mContext, plb.getMsg());
                }
            }
        }
        @Override
        public void onStart() {
         showProgressDialog();
        }
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
              removeProgressDialog();
        }
        @Override
        public void onFinish() {
            removeProgressDialog();
        }
    }
    /**
     * Handles the birthday update reply; age and constellation come from the server.
     */
    class AbFileHttpResponseListenerImpl extends AbStringHttpResponseListener{
        @Override
        public void onSuccess(int statusCode, String content) {
            System.out.println("content  success  "+content);
            AddInfomation_Parser parser=new AddInfomation_Parser();
            AddInfomationBean rg=(AddInfomationBean)parser.parse(content);
          if(rg!=null){
              if(rg.getCode().equals("200")){
                  
                  // These values from preferences are replaced a few lines below by the reply
                  // values, so the screen ends showing what the server returned.
                  mBirth.setText(share.getString("birth", ""));
                  mConstellation.setText(share.getString("xz", ""));
                  mAge.setText(share.getString("age", ""));
                  Editor editor = share.edit();
                  editor.putString("age", rg.getAge());
                  editor.putString("birth", rg.getBirthday());
                  editor.putString("xz", rg.getConstellation());
                  
                  // commit writes synchronously, so the new age, birth and xz values are saved
                  // before the views are updated.
                  editor.commit();
                  mBirth.setText(rg.getBirthday());
                  mConstellation.setText(rg.getConstellation());
                  mAge.setText(rg.getAge());
                  
              }
          }
        }
        @Override
        public void onStart() {
         showProgressDialog();
        }
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
              removeProgressDialog();
        }
        @Override
        public void onFinish() {
            removeProgressDialog();
        }
    }
    /**
     * Finishes the screen once the server answers after the photo upload; failure leaves it open
     * and shows nothing.
     */
    class AbFileHttpResponseListen extends AbStringHttpResponseListener{
        @Override
        public void onSuccess(int statusCode, String content) {
            System.out.println("content  success root "+content);
            finish();
        }
        @Override
        public void onStart() {
        }
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
        }
        @Override
        public void onFinish() {
        }
    }
    /**
     * Handles photo uploads from both uploadPhoto overloads and from mHandler.
     */
    class AbFileHttpResponseListener extends AbStringHttpResponseListener{
        @Override
        public void onSuccess(int statusCode, String content) {
            Photo_Parser photo_parser=new Photo_Parser();
            Photo_List_Bean plb=(Photo_List_Bean) photo_parser.parse(content);
            if(plb!=null){
                if(plb.getCode().equals("200")){
                    Bimp.drr.clear();
                    Bimp.bmp.clear();
                    Bimp.max = 0;
                    FileUtils.deleteDir();
                    // Refetching the list adds the new photo to the grid; in the user_gride flow,
                    // reqRoot then closes the screen when it succeeds.
                    reqServer();
                    if(user_gride!=null&&user_gride.equals("user_gride")){
                        reqRoot();
                    }
                }else{
                    ToastUtil.show(mContext, plb.getMsg());
                }
            }
            System.out.println("content  success  "+content);
            
        }
        @Override
        public void onStart() {
         showProgressDialog();
        }
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
              removeProgressDialog();
        }
        @Override
        public void onFinish() {
            removeProgressDialog();
        }
    }
 /**
  * A Handler made with no Looper binds to the thread that creates it; the activity is built on the
  * main thread, so the upload starts there.
  */
 private Handler mHandler=new Handler(){

    @Override
    public void handleMessage(Message msg) { 
        super.handleMessage(msg);
        // Message 1 is the only one handled; the worker sends it once params holds the encoded
        // image and id.
        if(msg.what==1){
            if(NetUtil.hasNetwork(mContext)){
                mAbHttpUtil = AbHttpUtil.getInstance(mContext);
                mAbHttpUtil.setDebug(true);
                String token=dadaApplication.user.getToken();
                mAbHttpUtil.post("http://api.carpool.example/photo/upload", params,
                        new AbFileHttpResponseListener(), DadaApplication.context
                        , token);
            }else{
                ToastUtil.show(mContext, "请检查网络");
            }
        }
    }
     
 };
}
