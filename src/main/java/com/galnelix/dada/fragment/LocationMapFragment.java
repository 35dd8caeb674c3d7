/*
 * Shows a map centred on the device's last known location and, when a start and destination were
 * passed in, asks AMap for a driving route between them and draws it. The static factories store
 * the coordinates in the fragment arguments, onCreate reads them back into fields, and
 * onCreateView sets up the MapView, which places the location marker and starts the asynchronous
 * search. The result arrives in onDriveRouteSearched, which redraws the map and sums the route
 * length that getTolDistance reports. The MapView lifecycle calls are forwarded from the
 * fragment's own callbacks, so the view must exist before any of them run.
 */
package com.galnelix.dada.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.valsato.convenientlift.R;
import com.galnelix.app.ZwyContextKeeper;
import com.galnelix.base.ZwyCommon;
import com.galnelix.base.ZwyLog;
import com.galnelix.decode.MyLocationManager;

/**
 * 地图管理类，包括用户定位地图和详细信息显示地图
 */
public class LocationMapFragment extends Fragment implements RouteSearch.OnRouteSearchListener {
    public static final LatLng BEIJING = new LatLng(39.90403, 116.407525);// 北京市经纬度
    public static final LatLng ZHONGGUANCUN = new LatLng(39.983456, 116.3154950);// 北京市中关村经纬度
    View view;
    private com.amap.api.maps2d.MapView mapView;
    private AMap aMap;
    /**
     * Start point (lat, lng) and destination (toLat, toLng), filled from the arguments in
     * onCreate; a key that was never put reads back as 0.0, which later blocks the route search.
     */
    double lat, lng;
    double toLat, toLng;
    /**
     * Length of the first route's steps, summed in onDriveRouteSearched; it stays 0 until a search
     * succeeds.
     */
    float all_distance;
    RouteSearch routeSearch;
    Activity activity;
    MyLocationManager myLocationManager;


    /**
     * Puts all four coordinates into the arguments, including zeros, so the fragment keeps them if
     * the system recreates it.
     */
    public static LocationMapFragment getMapIntance(double toLat, double toLng, double lat, double lng) {
        LocationMapFragment lf = new LocationMapFragment();
        Bundle map_data = new Bundle();
        map_data.putDouble("toLat", toLat);
        map_data.putDouble("toLng", toLng);
        map_data.putDouble("lat", lat);
        map_data.putDouble("lng", lng);
        lf.setArguments(map_data);
        return lf;
    }

    /**
     * Only non-null points are stored, so getMapIntance() leaves every coordinate at the 0.0
     * default and shows the map without searching for a route.
     */
    public static LocationMapFragment getMapIntance(LatLng from, LatLng to) {
        LocationMapFragment lf = new LocationMapFragment();
        Bundle map_data = new Bundle();
        if (to != null) {
            map_data.putDouble("toLat", to.latitude);
            map_data.putDouble("toLng", to.longitude);
        }
        if (from != null) {
            map_data.putDouble("lat", from.latitude);
            map_data.putDouble("lng", from.longitude);
        }
        lf.setArguments(map_data);
        return lf;
    }

    public static LocationMapFragment getMapIntance() {
        return getMapIntance(null, null);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getDouble returns 0.0 for a missing key, so the fields are never left unset even
        // when a point was omitted.
        Bundle bundle = getArguments();
        if (bundle != null) {
            toLat = bundle.getDouble("toLat");
            toLng = bundle.getDouble("toLng");
            lat = bundle.getDouble("lat");
            lng = bundle.getDouble("lng");
        }
        myLocationManager = MyLocationManager.getInstance();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.location_map_view, null);
        initView(savedInstanceState);
        return view;
    }

    private void initView(Bundle savedInstanceState) {
        mapView = (MapView) view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        mapView.setOnTouchListener(onTouchListener);
        init();
        all_distance = 0;
    }

    /**
     * Returning true consumes every touch in this listener, so the MapView's own onTouchEvent
     * never receives them.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The map is set up once per MapView; a recreated view gets its own AMap set up again.
        AMap map = mapView.getMap();
        // AMap objects are compared by reference; the same map returned again skips a second setup
        // that would add another marker.
        if (aMap != map) {
            aMap = map;
            setUpMap();
        }
    }

    /**
     * The fragment callbacks from here to onDestroy forward to the MapView created in onCreateView
     * and would fail on a null mapView if that had not run.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Zoom is set first; a known location then only moves the centre and keeps level 12.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(false);// false表示隐藏定位层并不可触发定位
        // 首次打开定位可见
        AMapLocation amapLocation = myLocationManager.getAMapLocation();
        if (amapLocation != null) {
            double doblat = amapLocation.getLatitude();// 获取纬度
            double doblng = amapLocation.getLongitude();// 获取经度
            LatLng latLng = new LatLng(doblat, doblng);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
            markerOption.draggable(false);// 设置Marker不可拖动
            aMap.addMarker(markerOption);
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(latLng);
            aMap.moveCamera(cu);
        }
        // activity was stored in onAttach, which runs before onCreateView, so it is set when this
        // search object is built.
        routeSearch = new RouteSearch(activity);
        routeSearch.setRouteSearchListener(this);
        //开始搜索路径规划方案
        if (lat > 0 && lng > 0) {
            sreach(lat, lng, toLat, toLng);
        }
    }

    /**
     * 搜索路径方案
     */
    public void sreach(double sreach_lat, double sreach_lng, double to_lat, double to_lng) {
        ZwyLog.i("test", "lat = " + sreach_lat + " lng  =" + sreach_lng + " toLat = " + to_lat + " toLng =" + to_lng);
        // Any coordinate at or below zero skips the query without a callback; for example lat 39.9
        // and toLat 0.0 produce only the log line.
        if (sreach_lat > 0 && sreach_lng > 0 && to_lat > 0 && to_lng > 0) {
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(sreach_lat, sreach_lng), new LatLonPoint(to_lat, to_lng));
            // 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 1, null,
                    null, "");
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }

    /**
     * Gives 0 before a route result arrives, because initView and each successful callback reset
     * the sum.
     */
    public float getTolDistance() {
        return all_distance;
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
        // Results that arrive after the activity has started finishing are dropped, so no drawing
        // or toast targets a closing screen.
        if (activity != null && !activity.isFinishing()) {
            if (i == 0) {
                // Cleared before summing so a repeated search does not add to the previous total;
                // only the first returned path counts.
                all_distance = 0;
                if (driveRouteResult != null && driveRouteResult.getPaths() != null
                        && driveRouteResult.getPaths().size() > 0) {
                    DrivePath drivePath = driveRouteResult.getPaths()
                            .get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            activity, aMap, drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos());
                    // Step lengths are added in order; steps of 1200 and 350 give a total of 1550.
                    for (DriveStep step : drivePath.getSteps()) {
                        all_distance += step.getDistance();
                    }
                    ZwyLog.i("test", "tollDistance =" + all_distance);
                    if (activity != null && !activity.isFinishing()) {
                        // Clearing removes the old marker and any earlier route, so the location
                        // marker is added again before the new overlay.
                        aMap.clear();// 清理地图上的所有覆盖物
                        AMapLocation amapLocation = myLocationManager.getAMapLocation();
                        if (amapLocation != null) {
                            double doblat = amapLocation.getLatitude();// 获取纬度
                            double doblng = amapLocation.getLongitude();// 获取经度
                            LatLng latLng = new LatLng(doblat, doblng);
                            MarkerOptions markerOption = new MarkerOptions();
                            markerOption.position(latLng);
                            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
                            markerOption.draggable(false);// 设置Marker不可拖动
                            aMap.addMarker(markerOption);
                        }
                        // Added after the clear, otherwise the clear would remove the route just
                        // drawn.
                        drivingRouteOverlay.addToMap();
                        // An exception while fitting the camera to the route is only printed, so
                        // the route stays drawn and the callback ends normally.
                        try {
                            drivingRouteOverlay.zoomToSpan();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isSreachOk = true;
                    }

                } else {
                    ZwyCommon.showToast("对不起，没有搜索到相关数据！");
                }
            } else if (i == 27) {
                if (activity != null && !activity.isFinishing()) {
                    ZwyCommon.showToast(ZwyContextKeeper.getInstance().getResources().getString(R.string.error_network));
                }
            } else if (i == 32) {
                if (activity != null && !activity.isFinishing()) {
                    ZwyCommon.showToast(ZwyContextKeeper.getInstance().getResources().getString(R.string.error_network));
                }
            } else {
                // The unknown code is appended to the message, so a code of 5 shows the
                // error_other text followed by 5.
                if (activity != null && !activity.isFinishing()) {
                    ZwyCommon.showToast(ZwyContextKeeper.getInstance().getResources().getString(R.string.error_other) + i);
                }
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
    }
    boolean isSreachOk = false;

     /**
      * Builds a new LatLng from the stored fields each time; without arguments this is (0, 0).
      */
     public LatLng getFromLocation() {
        return  new LatLng(lat,lng);
    }

    public LatLng getToLocation() {
        return  new LatLng(toLat,toLng);
    }

}
