/*
 * Collects a trip to publish (start and end point, start time, an optional car and a message) and
 * posts it to the server. The form is filled from several sources: the device location at startup,
 * and EventBus events for a picked address, a saved route or a chosen car, each handled by an
 * onEventMainThread overload. Once both endpoints are known, the embedded LocationMapFragment
 * searches a route, and publish() prefers that route's distance over the straight-line one.
 * Registration with EventBus in onCreate is paired with unregistering in onDestroy. The server
 * reply returns through onConectOver with the request type given to loadDataPost.
 */
package com.galnelix.dada.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.valsato.convenientlift.R;
import com.galnelix.base.ZwyCommon;
import com.galnelix.contror.TitleActivity;
import com.galnelix.dada.activity.AllCarListActivity;
import com.galnelix.dada.activity.MyCarListActivity;
import com.galnelix.dada.activity.NormalRouteActivity;
import com.galnelix.dada.activity.SearchAddressActivity;
import com.galnelix.dada.data.AddressInfo;
import com.galnelix.dada.data.Car;
import com.galnelix.dada.data.CarInfo;
import com.galnelix.dada.data.NormalRouteInfo;
import com.galnelix.dada.dialog.DayDialog;
import com.galnelix.dada.dialog.NormalSelectDialog;
import com.galnelix.dada.fragment.LocationMapFragment;
import com.galnelix.data.CommonDataInfo;
import com.galnelix.data.NetDataDecode;
import com.galnelix.decode.MyLocationManager;
import com.galnelix.decode.ProgressDialogManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublishItineraryActivity extends TitleActivity {

    LocationMapFragment mLocationMapFragment;
    /**
     * The two publishing modes. Index 0 is passenger and index 1 is owner; onCreate and getNext
     * both rely on this order.
     */
    ArrayList<Type> mTypeList=new ArrayList<>();
    private View mSelectAddressView;
    /**
     * Set from the device location in initTextView or from address and route events. publish
     * dereferences both, so both must be set before a publish gets past validation.
     */
    private LatLng mFromLocation;
    private LatLng mToLocation;
    private TextView mTxtStartAddress;
    private TextView mTxtEndAddress;
    private TextView mTxtType;
    private View mBtnCarType;
    private TextView mTxtStartTime;
    private TextView mTxtMessage;
    private Type mDefaultType;
    private View mLineCarType;
    /**
     * carId and plate_number are filled by CarInfo events, the car picker dialog or a saved route,
     * and are sent only in owner mode.
     */
    private String carId;
    private String plate_number;


    {
        // The instance initializer runs before onCreate, so the list is already filled when
        // onCreate indexes into it.
        mTypeList.add( new Type("我要搭车","passenger"));
        mTypeList.add( new Type("我要搭人","owner"));
    }
    /**
     * Toggles the mode. Index 0 yields the owner entry, and any other index yields the passenger
     * entry, including -1 for a type not in the list. Lookup matches by type value, because
     * Type.equals compares only that field.
     */
    private Type getNext(Type currentType){
        int index = mTypeList.indexOf(currentType);
        if(index==0){
            return mTypeList.get(1);
        }
        return mTypeList.get(0);
    }
    private void publish(){
        String fromAddress=mTxtStartAddress.getText().toString();
        String toAddress=mTxtEndAddress.getText().toString();
        String time=null;
        // The time comes from the tag, which holds the full time set by the day dialog, not from
        // the shown text. Until a time is picked the tag is null, so validation stops at the time
        // check.
        if(mTxtStartTime.getTag()!=null){
            time =mTxtStartTime.getTag().toString();
        }
        String carType=mTxtType.getText().toString();
        String message=mTxtMessage.getText().toString();

        // Checks run in the order start address, end address, time. Only the first missing field
        // is reported in a toast, and nothing is sent.
        if(TextUtils.isEmpty(fromAddress)){
            ZwyCommon.showToast(getString(R.string.publish_itinerary_start_address_tips));
        }else if(TextUtils.isEmpty(toAddress)){
            ZwyCommon.showToast(getString(R.string.publish_itinerary_end_address_tips));
        }else if(TextUtils.isEmpty(time)){
            ZwyCommon.showToast(getString(R.string.publish_itinerary_start_time_tips));
        }else{
            // The fragment's route distance is used when it is positive. Otherwise the
            // straight-line distance between the two points is used, for example when no route
            // search has finished.
            float tolDistance= mLocationMapFragment.getTolDistance();
            if(tolDistance<=0) {
                tolDistance = AMapUtils.calculateLineDistance(mFromLocation, mToLocation);
            }
            HashMap<String,Object> paramMap=new HashMap<>();
            paramMap.put("from_addr",fromAddress);
            paramMap.put("distance",tolDistance);
            paramMap.put("to_addr",toAddress);
            paramMap.put("from_lng",mFromLocation.longitude);
            paramMap.put("from_lat",mFromLocation.latitude);
            paramMap.put("to_lng",mToLocation.longitude);
            paramMap.put("to_lat",mToLocation.latitude);
            paramMap.put("start_time",time);
            paramMap.put("message",message);
            // Owner mode also requires a car type text. Returning here skips both the request and
            // the wait dialog. The plate number is added only when it is non-empty, but
            // car_brand_id is always added in this mode, even when null.
            if("owner".equals(mDefaultType.type)){
                if(TextUtils.isEmpty(carType)){
                    ZwyCommon.showToast(getString(R.string.publish_itinerary_car_type_tips));
                    return;
                }
                if(!TextUtils.isEmpty(plate_number)){
                    paramMap.put("plate_number",plate_number);
                }
                paramMap.put("car_brand_id",carId);
            }
            paramMap.put("type",mDefaultType.type);
            // Request type 400000 is echoed back to onConectOver, which closes the screen only for
            // this type.
            NetDataDecode.loadDataPost(paramMap, 400000,this);
            ProgressDialogManager.showWaiteDialog(getActivity(),"正在发布...");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Any positive "type" extra selects owner mode (index 1). Zero, a negative value or a
        // missing extra selects passenger mode (index 0).
        int type = getIntent().getIntExtra("type", 0);
        if(type>0){
            type=1;
        }else{
            type=0;
        }
        mDefaultType=mTypeList.get(type);
        setContentView(R.layout.publish_itinerary);
        // The title shows the current mode's tag label.
        getTitleContror().getTitleCentreView().post(mDefaultType.tag);
        mLineCarType = findViewById(R.id.line_car_type);
        mBtnCarType = findViewById(R.id.btn_car_type);
        // Must run after both car-type views are found, because it sets their visibility.
        refreshCarType();
        View startTimeView = findViewById(R.id.btn_start_time);
         mTxtStartTime = (TextView) findViewById(R.id.txt_start_time);
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the full time is stored as the tag, which is what gets sent, and the
                // short time is stored as the shown text.
                final DayDialog dayDialog=new DayDialog(getActivity());
                dayDialog.show();
                dayDialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dayDialog.dismiss();
                        mTxtStartTime.setTag(dayDialog.getFullTime());
                        mTxtStartTime.setText(dayDialog.getTime());
                    }
                });
            }
        });
        initMap();
        initTextView();
        findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked button is remembered so the AddressInfo handler knows which field to
                // fill. The search screen is told "from" or "to" through address_type.
                mSelectAddressView=v;
                Intent intent=createIntent(SearchAddressActivity.class);
                switch (v.getId()){
                    case R.id.btn_start_address:
                        intent.putExtra("address_type","from");
                        break;
                    case R.id.btn_end_address:
                        intent.putExtra("address_type","to");
                        break;
                }
                startActivity(intent);
            }
        };
        int[] ids={R.id.btn_start_address,R.id.btn_end_address};
        for(int id:ids){
            findViewById(id).setOnClickListener(listener);
        }
        findViewById(R.id.btn_common_itinerary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=createIntent(NormalRouteActivity.class);
                intent.putExtra("routeType", 1100);//常用行程类型
                intent.putExtra("gender",userDataManager.getString("gender"));
                intent.putExtra("user_id",userDataManager.getUserId());
                // The current mode is passed along as publish_route_type. A route delivered later
                // as a NormalRouteInfo event fills the whole form.
                intent.putExtra("publish_route_type",mDefaultType.type);
                startActivity(intent);
            }
        });
        mBtnCarType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 选择车型 */
                if("1".equals(userDataManager.getString("has_car"))||"1".equals(userDataManager.getString("car_authenticated"))){
                    //有车,跳转到车列表
                    Intent intent=createIntent(MyCarListActivity.class);
                    startActivity(intent);
                }else{
                    //没车, 跳转到全部车型列表
                    Intent intent=createIntent(AllCarListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds one title/id entry per car and opens a single-choice dialog. Picking an entry sets
     * carId and writes the entry's title into the car type field. The multi-select callback does
     * nothing.
     */
    private void openEmotionDialog(List<Car> data) {
        ArrayList<CommonDataInfo> list=new ArrayList<>();
        for(int i=0;i<data.size();i++) {
            CommonDataInfo preferencesDataInfo = new CommonDataInfo();
            preferencesDataInfo.put("title",data.get(i).getName());
            preferencesDataInfo.put("title","奥迪");
            preferencesDataInfo.put("id", data.get(i).getId());
            list.add(preferencesDataInfo);
        }
        new NormalSelectDialog().openDialog(this, "选择座驾", list, new NormalSelectDialog.DialogSelectListener() {
            @Override
            public void OnSelectListener(View view) {
                CommonDataInfo dataInfo= (CommonDataInfo) view.getTag();
                if(dataInfo!=null){
                    String title=dataInfo.getString("title");
                    carId = dataInfo.getString("id");
                    mTxtType.setText(title);
                }
            }

            @Override
            public void OnMultiplSelectListener(ArrayList<CommonDataInfo> arrayList) {

            }
        });
    }

    void initTextView(){
          mTxtStartAddress = (TextView) findViewById(R.id.txt_start_address);
          mTxtEndAddress = (TextView) findViewById(R.id.txt_end_address);
          mTxtType = (TextView) findViewById(R.id.txt_car_type);
          mTxtMessage = (TextView) findViewById(R.id.txt_message);
        // Prefills the start point from the last known location. When there is none, the start
        // field stays empty until the user picks an address.
        AMapLocation aMapLocation = MyLocationManager.getInstance().getAMapLocation();
        if(aMapLocation!=null){
            String address = aMapLocation.getAddress();
            mFromLocation=new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
            mTxtStartAddress.setText(address);
        }
    }
    void initMap(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, at the price of the change not surviving a state restore.
        mLocationMapFragment = LocationMapFragment.getMapIntance();
        fragmentTransaction.replace(R.id.map_fragment,mLocationMapFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
    /**
     * The car type row and its divider are visible only in owner mode.
     */
    void refreshCarType(){
        if("owner".equals(mDefaultType.type)){
            mBtnCarType.setVisibility(View.VISIBLE);
            mLineCarType.setVisibility(View.VISIBLE);
        }else{
            mBtnCarType.setVisibility(View.GONE);
            mLineCarType.setVisibility(View.GONE);
        }
    }
    @Override
    public void onConectOver(NetDataDecode netDataDecodeNormal, int requesetType, String dataTag) {
        // The wait dialog is dismissed on every reply. On success of the publish request,
        // RESULT_OK goes back to the caller and the screen closes. On failure the server's message
        // is shown and the form stays open.
        ProgressDialogManager.cancelWaiteDialog();
        if(netDataDecodeNormal.isLoadOk()) {
           if(400000==requesetType){
                ZwyCommon.showToast("发布成功！");
               setResult(RESULT_OK);
               finish();
            }
        }else{
            ZwyCommon.showToast(netDataDecodeNormal.getMessage());
        }
    }
    /**
     * A mode holds a display label (tag) and the value sent as "type". Equality and hash use only
     * the type value, so indexOf in getNext matches entries by value.
     */
    class Type{
        Type(String tag,String type){
            this.tag=tag;
            this.type=type;
        }
        String tag;
        String type;

        @Override
        public String toString() {
            return "Type{" +
                    "tag='" + tag + '\'' +
                    ", type='" + type + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Type type1 = (Type) o;

            return type != null ? type.equals(type1.type) : type1.type == null;

        }

        @Override
        public int hashCode() {
            return type != null ? type.hashCode() : 0;
        }
    }

    /**
     * Fills the endpoint whose button opened the search. Once both points are known, the map
     * fragment searches a route between them, which can give publish a positive route distance.
     */
    public void onEventMainThread(AddressInfo addressInfo) {

        if(R.id.btn_start_address==mSelectAddressView.getId()){
            mFromLocation =new LatLng(addressInfo.getLat(),addressInfo.getLng());
            mTxtStartAddress.setText(addressInfo.getTitle());
        }else if(R.id.btn_end_address==mSelectAddressView.getId()){
            mToLocation =new LatLng(addressInfo.getLat(),addressInfo.getLng());
            mTxtEndAddress.setText(addressInfo.getTitle());
        }
        if(mFromLocation!=null&& mToLocation !=null){
            mLocationMapFragment.sreach(mFromLocation.latitude,mFromLocation.longitude, mToLocation.latitude, mToLocation.longitude);
        }
    }

    /**
     * A saved route fills the whole form. Coordinates arrive as strings; a parse failure is
     * printed and the route is ignored, so the form stays as it was.
     */
    public void onEventMainThread(NormalRouteInfo normalRouteInfo) {
        try {
            LatLng fromLocation = new LatLng(Double.valueOf(normalRouteInfo.getFrom_lat()), Double.valueOf(normalRouteInfo.getFrom_lng()));
            LatLng toLocation = new LatLng(Double.valueOf(normalRouteInfo.getTo_lat()),Double.valueOf( normalRouteInfo.getTo_lng()));
            mFromLocation = fromLocation;
            mToLocation = toLocation;
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        mTxtStartAddress.setText(normalRouteInfo.getFrom_addr());
        mTxtEndAddress.setText(normalRouteInfo.getTo_addr());
        mTxtType.setText(normalRouteInfo.getCar_brand_name());
        mTxtMessage.setText(normalRouteInfo.getMessage());
        mLocationMapFragment.sreach(mFromLocation.latitude,mFromLocation.longitude, mToLocation.latitude, mToLocation.longitude);
        // The route's car id replaces any earlier choice, while plate_number keeps its previous
        // value.
        carId=normalRouteInfo.getCar_id();
    }

    /**
     * A chosen car sets the id, the plate and the shown brand name. The shown name is what
     * satisfies the owner-mode car check in publish.
     */
    public void onEventMainThread(CarInfo carInfo) {
        carId=(carInfo.getId());
        plate_number=carInfo.getPlateNumber();
        mTxtType.setText(carInfo.getCarBrandName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so events no longer reach this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
