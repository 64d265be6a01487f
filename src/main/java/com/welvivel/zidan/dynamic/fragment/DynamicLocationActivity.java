/*
 * Lets the user pick a place on a map and hands the chosen place back through a callback. A
 * one-shot high-accuracy location fix centres the map, and every camera move reverse-geocodes the
 * map centre. Each successful reverse-geocode stores the city code and runs a nearby POI search
 * that fills the main list. Typing in the edit text runs a keyword search in that city; tapping a
 * result recentres the map, which refreshes the nearby list through the same camera path. The
 * right title-bar button sends the selected nearby POI, or the first one, to the
 * TAG_DYNAMIC_LOCATION callback and closes the screen.
 */
package com.welvivel.zidan.dynamic.fragment;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.baselib.base.activity.BaseActivity;
import com.android.baselib.util.DisplayUtil;
import com.android.baselib.util.callback.CallbackManger;
import com.android.baselib.util.callback.CallbackType;
import com.android.baselib.util.log.LogUtil;
import com.android.baselib.util.titlebar.TitleBar;
import com.android.baselib.util.toast.ToastUtils;
import com.android.baselib.util.versionadapter.marshmallow_6.PermissionUtil;
import com.android.baselib.view.dialog.DialogManger;
import com.android.baselib.view.dialog.SureCancelDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.activity.entity.PoiAddressEntity;
import com.welvivel.zidan.dynamic.adapter.DynamicLocationListAdapter;
import com.welvivel.zidan.dynamic.adapter.DynamicLocationSearchListAdapter;
import com.welvivel.zidan.tool.SoftKeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the map's location source, receives location fixes, and handles keyword POI results;
 * nearby-POI and reverse-geocode results go to separate anonymous listeners.
 */
public class DynamicLocationActivity extends BaseActivity<com.android.baselib.mvp.BaseView, com.android.baselib.mvp.BasePresenter> implements com.android.baselib.mvp.BaseView, LocationSource, AMapLocationListener
        , PoiSearch.OnPoiSearchListener {

    TitleBar mTitlebar;
    EditText mEditText;
    MapView mMapView;
    RecyclerView mRecyclerView;
    RecyclerView mSearchList;

    /**
     * Created lazily in activate and released in deactivate, so a non-null client means location
     * is active.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Map-supplied sink for fixes; it is non-null only between activate and deactivate, and
     * onLocationChanged does nothing while it is null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Latest keyword query; onPoiSearched accepts only results whose query equals this one.
     */
    private PoiSearch.Query query;
    private AMap map;
    /**
     * Camera target saved on each camera change so onCameraChangeFinish can drop the pin where the
     * camera stopped.
     */
    private LatLng point;
    /**
     * Pin at the map centre; it is removed while the camera moves and added again when the move
     * ends, so one pin shows at rest.
     */
    private Marker marker;

    private DynamicLocationListAdapter mDynamicLocationListAdapter;
    //显示第几页
    private int currentPage = 0;
    private String keyWord;
    /**
     * City code from the latest successful reverse-geocode; it limits keyword searches to the city
     * at the map centre.
     */
    private String mCityCode = "";

    /**
     * Shows keyword results as PoiAddressEntity rows in the overlay list, while
     * mDynamicLocationListAdapter shows nearby PoiItems.
     */
    private DynamicLocationSearchListAdapter dynamicLocationSearchListAdapter;
    private PoiResult poiResult; // poi返回的结果

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMapView is assigned only in initView, so it must already be bound when this call runs;
        // the MapView needs the saved state to restore itself.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写

    }

    @Override
    public void initView(Bundle saveInstance) {
        mTitlebar = (TitleBar) findViewById(R.id.titlebar);
        mEditText = (EditText) findViewById(R.id.edittext);
        mMapView = (MapView) findViewById(R.id.mapView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSearchList = (RecyclerView) findViewById(R.id.searchList);
        mTitlebar.setOnTitleBarListener(this);
        // Fine location is needed both for the blue dot and for the fix that triggers the first
        // nearby search.
        PermissionUtil.requestPermission(this, PermissionUtil.getRxPermission(this), Manifest.permission.ACCESS_FINE_LOCATION);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mSearchList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        dynamicLocationSearchListAdapter = new DynamicLocationSearchListAdapter(null);
        mSearchList.setAdapter(dynamicLocationSearchListAdapter);
        // Any scroll of the result list hides the soft keyboard so more results are visible.
        mSearchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                SoftKeyboardUtils.hide(DynamicLocationActivity.this);
            }
        });

        // The adapter must exist before initMap, because location and camera callbacks can deliver
        // nearby POIs into it.
        initAdapter();
        initMap();
        initPoiSearch();
    }

    private void initAdapter() {
        mDynamicLocationListAdapter = new DynamicLocationListAdapter();
        mDynamicLocationListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps at most one selected index: tapping row 3 and then row 1 leaves [1], which
                // onRightClick reads as element 0.
                ArrayList<Integer> selectItem = mDynamicLocationListAdapter.getSelectItem();
                if (selectItem != null) {
                    selectItem.clear();
                    selectItem.add(position);
                }
                mDynamicLocationListAdapter.notifyDataSetChanged();
            }
        });


        mRecyclerView.setAdapter(mDynamicLocationListAdapter);
    }

    private void initPoiSearch() {

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored in a field because doSearchQuery reads the keyword from here, not from a
                // parameter.
                keyWord = String.valueOf(s);

                if (TextUtils.isEmpty(keyWord)) {

                } else {

                    // Any non-empty text opens the result overlay before results arrive, and each
                    // keystroke starts a new search.
                    if (mSearchList.getVisibility() == View.GONE) {
                        mSearchList.setVisibility(View.VISIBLE);
                    }

                    if (mTitlebar.getRightView().getVisibility() == View.GONE) {
                        mTitlebar.getRightView().setVisibility(View.INVISIBLE);
                    }

                    doSearchQuery();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 开始进行poi搜索
     */
    private void doSearchQuery() {
        // Each call replaces query, so a reply for an earlier keystroke no longer equals it and
        // onPoiSearched ignores it.
        query = new PoiSearch.Query(keyWord, "", mCityCode);
        query.setPageSize(50);// num
        // Asks for up to 50 items on page currentPage, which starts at 0.
        query.setPageNum(currentPage);//index

        PoiSearch poiSearch;
        try {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // The result arrives asynchronously in this activity's onPoiSearched.
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {

            e.printStackTrace();
        }
    }


    private void initMap() {
        if (map == null) {
            // Reuses the existing map if one is already bound; the zoom level 18 and location
            // setup are applied on every call.
            map = mMapView.getMap();
        }

        //设置缩放层级
        map.moveCamera(CameraUpdateFactory.zoomTo(18));
        //初始化定位
        initLocation();

    }

    private void initLocation() {
        if (map != null) {

            // 自定义系统定位小蓝点
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.strokeColor(Color.BLACK);
            myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
            myLocationStyle.strokeWidth(1.0f);
            map.setMyLocationStyle(myLocationStyle);
            // Setting the source before enabling my-location lets the map call activate on this
            // activity to start positioning.
            map.setLocationSource(this);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.setMyLocationEnabled(true);

            // 初始化地图可滑动的点位坐标(marker)
            map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Runs on every camera change, with a 2000 m range, so the nearby list follows
                    // the map centre, including moves caused by tapping a search result.
                    regeocodeSearch(cameraPosition.target.latitude, cameraPosition.target.longitude, 2000);
                    point = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    // marker 只在第一次移动结束后才创建
                    if (marker != null) {
                        marker.remove();
                    }
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // Uses the point saved by the last onCameraChange, so the pin lands at the
                    // final camera target.
                    marker = map.addMarker(new MarkerOptions()
                            .position(point)
                            .title("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
                }
            });
        }
    }

    /**
     * Takes latitude then longitude; the result arrives asynchronously in the listener below.
     */
    private void regeocodeSearch(double weidu, double jingdu, int distances) {
        LatLonPoint point = new LatLonPoint(weidu, jingdu);
        GeocodeSearch geocodeSearch;
        try {
            geocodeSearch = new GeocodeSearch(this);
            // The query uses AMap coordinates, so the map's camera target and location fixes can
            // be passed in without conversion.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(point, distances, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    // Code 1000 is the services' success code; any other code is ignored, so the
                    // city code and nearby list keep their previous values.
                    if (1000 == i) {
                        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                        mCityCode = regeocodeAddress.getCityCode();
                        // Chains the nearby search onto the reverse-geocode, so the list updates
                        // only after an address is known.
                        dpSearchNearbyPois(regeocodeResult);
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    //查看附近的点位(list add)
    private void dpSearchNearbyPois(RegeocodeResult regeocodeResult) {
        // Uses the point that was sent in the query, not the address's own coordinates, as the
        // centre of the search circle.
        LatLonPoint point = regeocodeResult.getRegeocodeQuery().getPoint();
        String cityCode = regeocodeResult.getRegeocodeAddress().getCityCode();
        String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
        // Searches with the formatted address as the keyword, limited to that city and, below, to
        // a 3000 m circle.
        PoiSearch.Query query = new PoiSearch.Query(address, "", cityCode);
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);//设置查第一页
        PoiSearch poiSearch = null;
        try {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setBound(new PoiSearch.SearchBound(point, 3000));
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    // Replaces the list only on success with at least one POI, so a failed or
                    // empty search leaves the previous rows and selection showing.
                    if (i == AMapException.CODE_AMAP_SUCCESS && poiResult != null && poiResult.getPois() != null && !poiResult.getPois().isEmpty()) {
                        mDynamicLocationListAdapter.setNewData(poiResult.getPois());
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
            poiSearch.searchPOIAsyn();
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLeftClick(View view) {
        // With the overlay open, the back arrow closes the search instead of leaving the screen.
        if (mSearchList.getVisibility() == View.VISIBLE) {
            hideSearchList();
        } else {
            super.onLeftClick(view);
        }

    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // With no nearby rows, nothing is sent and the screen still finishes.
        if (mDynamicLocationListAdapter != null && !mDynamicLocationListAdapter.getData().isEmpty()) {
            ArrayList<Integer> selectItem = mDynamicLocationListAdapter.getSelectItem();
            // With nothing tapped, the first nearby POI counts as the default choice.
            if (selectItem == null || selectItem.isEmpty()) {
                PoiItem poiItem = mDynamicLocationListAdapter.getData().get(0);
                if (poiItem != null) {
                    CallbackManger.getManger().getCallback(CallbackType.TAG_DYNAMIC_LOCATION).executeCallback(poiItem);
                }
            } else {
                // The stored index is a position in the current data list, set by the item-click
                // handler.
                Integer integer = selectItem.get(0);
                PoiItem poiItem = mDynamicLocationListAdapter.getData().get(integer);
                if (poiItem != null) {
                    CallbackManger.getManger().getCallback(CallbackType.TAG_DYNAMIC_LOCATION).executeCallback(poiItem);
                }
            }
        }


        // Finishing happens whether or not a POI was sent to the callback.
        finish();


    }

    @Override
    public void onBackPressedSupport() {
        // Mirrors onLeftClick, so the system back key also closes the overlay first.
        if (mSearchList.getVisibility() == View.VISIBLE) {
            hideSearchList();
        } else {
            super.onBackPressedSupport();
        }

    }

    /**
     * 隐藏搜索列表，显示正常状态
     */
    private void hideSearchList() {
        SoftKeyboardUtils.hide(this);
        // Clearing the text fires onTextChanged with an empty keyword, which starts no search.
        mEditText.setText("");
        mSearchList.setVisibility(View.GONE);
        // Restores the list's position after the slide-out animation in the result click handler
        // has moved it 500 dp to the right.
        mSearchList.setTranslationX(0);
        mTitlebar.getRightView().setVisibility(View.VISIBLE);
    }

    @Override
    public void singleClick(View v) {

    }

    @Override
    public void onRequestPermissionFailure(List<String> permissions) {
        // When required app permissions are still missing, the base class handles the failure;
        // otherwise a dialog is queued for the location permission alone.
        List<String> noGranted = PermissionUtil.isNoGranted(PermissionUtil.getRxPermission(this), PermissionUtil.MUST_PERMISSION_LIST);
        if (!noGranted.isEmpty()) {
            super.onRequestPermissionFailure(permissions);
        } else {
            // Built as not cancellable, so the user must tap one of the two buttons to close it.
            final SureCancelDialog toSettingDialog = new SureCancelDialog(this);
            toSettingDialog.setTitle("权限申请", true);
            toSettingDialog.setSure("去开启");
            toSettingDialog.setCancel("取消");
            toSettingDialog.setContent("请在设置页面授予星点以下权限以保证您的正常使用:" + PermissionUtil.getPermissionName(PermissionUtil.isNoGranted(PermissionUtil.getRxPermission(this), Manifest.permission.ACCESS_FINE_LOCATION)));
            toSettingDialog.setWith(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(60));
            toSettingDialog.setCanceledOnTouchOutside(false);
            toSettingDialog.setCancelable(false);
            toSettingDialog.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSettingDialog.dismiss();
                    // Opens system settings, since after this failure the permission must be
                    // granted there.
                    PermissionUtil.toSysSetting();
                    DialogManger.getInstance().clear();
                }
            });
            toSettingDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSettingDialog.dismiss();
                    DialogManger.getInstance().clear();
                }
            });
            toSettingDialog.setDialogId(1);
            toSettingDialog.setPriority(1);  //设置对话框id与优先级，决定显示顺序
            DialogManger.getInstance().pushToQueue(toSettingDialog);
            PermissionUtil.setShowNoGrantedDialogCallback();
        }

    }

    @Override
    public void onRequestPermissionFailureWithAskNeverAgain(final List<String> permissions) {
        List<String> noGranted = PermissionUtil.isNoGranted(PermissionUtil.getRxPermission(this), PermissionUtil.MUST_PERMISSION_LIST);
        if (!noGranted.isEmpty()) {
            super.onRequestPermissionFailureWithAskNeverAgain(permissions);
        } else {
            // Shown when the user chose not to be asked again; confirming asks again for the same
            // permissions and cancelling only closes the dialog.
            final SureCancelDialog againRequestlDialog = new SureCancelDialog(this);
            againRequestlDialog.setTitle("权限申请", true);
            againRequestlDialog.setCancel("退出");
            againRequestlDialog.setContent("请授予星点以下权限以保证您的正常使用:" + PermissionUtil.getPermissionName(permissions));
            againRequestlDialog.setWith(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(60));
            againRequestlDialog.setCancelable(false);
            againRequestlDialog.setCanceledOnTouchOutside(false);
            againRequestlDialog.setSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    againRequestlDialog.dismiss();
                    // Requests again the same list that failed, captured from the method argument.
                    PermissionUtil.requestPermission(DynamicLocationActivity.this, PermissionUtil.getRxPermission(DynamicLocationActivity.this), permissions);
                }
            });
            againRequestlDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    againRequestlDialog.dismiss();
                }
            });
            againRequestlDialog.setDialogId(2);
            againRequestlDialog.setPriority(2);
            DialogManger.getInstance().pushToQueue(againRequestlDialog);
            PermissionUtil.setShowNoGrantedDialogCallback();
        }
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // A null fix is dropped before any other work.
        if (aMapLocation == null) {
            return;
        }
        // Fixes that arrive after deactivate are ignored, because the listener is cleared there.
        if (mListener != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // 显示系统小蓝点
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点

                // Error code 0 means success; the coordinates seed the first reverse-geocode and
                // nearby search before any camera move.
                Double latitude = aMapLocation.getLatitude();
                Double longitude = aMapLocation.getLongitude();
                //逆地理编码查询地址信息
                regeocodeSearch(latitude, longitude, 2000);
            } else {
                String errText = "faild to located" + aMapLocation.getErrorCode() + ":" + aMapLocation.getErrorInfo();
                LogUtil.e(TAG, errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {

        LogUtil.i(TAG, "激活定位");

        // Stored before the client is built, so the first fix finds a listener to pass to.
        mListener = listener;
        // Builds and starts a client only when none exists, so a repeated activate does not start
        // a second one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this.getApplicationContext());
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为单次、高精度定位模式
            mLocationOption.setOnceLocation(true);
            // With once-location set above, each activation gives at most one fix, and the map
            // keeps the pin and list up to date after that.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        LogUtil.i(TAG, "停止定位");

        // Clearing the listener first makes onLocationChanged ignore any fix still in flight.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulling the client lets the next activate build a new one, as the client was destroyed
        // just above.
        mlocationClient = null;
        mLocationOption = null;

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        // Each lifecycle step is passed on to the MapView; the null checks cover calls made before
        // initView has bound the view.
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Destroys the map view last, after the base class has torn down.
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }


    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Any non-success code is shown raw as a toast, e.g. a failing request shows only its
        // number.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Filters out late replies: after typing "ca" then "caf", a reply for "ca" no
                // longer equals query and is dropped.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;

                    // Copies each PoiItem into a PoiAddressEntity, storing coordinates as strings
                    // that the click handler parses back with Double.valueOf.
                    ArrayList<PoiAddressEntity> poiAddressEntities = new ArrayList<>();

                    List<PoiItem> pois = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始

                    if (pois != null && pois.size() > 0) {
                        //查询到的点位
                        for (PoiItem item : pois) {
                            LatLonPoint latLonPoint = item.getLatLonPoint();
                            double longitude = latLonPoint.getLongitude();
                            double latitude = latLonPoint.getLatitude();
                            String title = item.getTitle();
                            String snippet = item.getSnippet();
                            String provinceName = item.getProvinceName();
                            String cityName = item.getCityName();
                            String adName = item.getAdName();
                            // Argument order is longitude, latitude, title, snippet, province,
                            // city and district name, as the entity's constructor takes them.
                            PoiAddressEntity poiAddressEntity = new PoiAddressEntity(
                                    String.valueOf(longitude),
                                    String.valueOf(latitude),
                                    title,
                                    snippet,
                                    provinceName,
                                    cityName,
                                    adName);
                            poiAddressEntities.add(poiAddressEntity);
                        }

                        // Returns before the list changes when the adapter is missing.
                        if (dynamicLocationSearchListAdapter == null) {
                            return;
                        }
                        if (mSearchList.getVisibility() == View.GONE) {
                            mSearchList.setVisibility(View.VISIBLE);

                        }
                        dynamicLocationSearchListAdapter.setNewData(poiAddressEntities);
                        // The click listener is set again on each result; it reads the tapped row
                        // from the adapter's current data.
                        dynamicLocationSearchListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                                PoiAddressEntity poiAddressEntity = (PoiAddressEntity) adapter.getData().get(position);
                                Double latitude = Double.valueOf(poiAddressEntity.getLatitude());
                                Double longitude = Double.valueOf(poiAddressEntity.getLongitude());

                                // Keeps the current zoom and changes only the centre, so the
                                // user's zoom level survives the jump.
                                CameraPosition cameraPosition = map.getCameraPosition();
                                //重新定位地图
                                CameraUpdate newCameraPosition = CameraUpdateFactory.newCameraPosition(
                                        CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), cameraPosition.zoom));
                                map.moveCamera(newCameraPosition);

                                // Slides the list 500dp to the right over 300 ms, then closes it;
                                // hideSearchList also clears the text, puts the list back in place
                                // and restores the title bar.
                                ViewAnimator.animate(mSearchList)
                                        .translationX(0, DisplayUtil.dip2px(500))
                                        .duration(300)
                                        .onStop(new AnimationListener.Stop() {
                                            @Override
                                            public void onStop() {
                                                hideSearchList();
                                            }
                                        })
                                        .start();

                            }
                        });

                    } else {
                        // Successful search with no items keeps the previous rows and just shows a
                        // toast.
                        ToastUtils.show("无搜索结果");
                    }
                }
            } else {// 一些条件错误
                // Shown when the reply or its query is null.
                ToastUtils.show("no_result");
            }
        } else {
            ToastUtils.show("" + rCode);
        }
    }


}
