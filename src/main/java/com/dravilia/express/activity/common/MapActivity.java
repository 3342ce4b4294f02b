/*
 * Shows one address, passed in as JSON in the intent extras, as a marker with a custom info window
 * on an AMap 2D map, and overlays the device's own location. onCreate parses the address, sets the
 * target point and query text, and registers this activity as info window adapter, map-loaded
 * listener and location source. The map calls activate, which starts a location manager feeding
 * locationUpdateListener, a MapLocationListener built with this activity. currentLatLng and
 * locationChangedListener are package-visible fields it can reach. The info window's button hands
 * the target point and query to an installed map app through a geo: URI.
 */
package com.dravilia.express.activity.common;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.dravilia.common.log.Logger;
import com.dravilia.common.ui.activity.BaseActivity;
import com.dravilia.express.R;
import com.dravilia.express.model.Address;
import com.dravilia.express.ui.ActivityGuard;

/**
 * 地址地图页面
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, InfoWindowAdapter, OnMapLoadedListener, LocationSource
{
    private MapView mapView;
    private Button backButton, otherMapButton, positionButton;

    /**
     * Obtained once from mapView in onCreate and reused by every later call.
     */
    AMap map;
    /**
     * Stays null unless the intent carries an address. openMapApp and onMapLoaded both read it.
     */
    LatLng targetLatLng = null;
    /**
     * This is the default query for the external map app. It is replaced by city plus district
     * plus keywords when an address is given.
     */
    private String locationQuery = "上海市";       // 检索查询
    /**
     * Read only by the position button, which does nothing while this is null.
     */
    LatLng currentLatLng = null;
    OnLocationChangedListener locationChangedListener;
    /**
     * Non-null only between activate and stopLocation, which is how activate avoids starting a
     * second manager.
     */
    private LocationManagerProxy locationManager;
    private Address address = null;
    int counter = 0;

    /**
     * Created with the activity. stopLocation must pass this same instance to removeUpdates.
     */
    private AMapLocationListener locationUpdateListener = new MapLocationListener(MapActivity.this);

    /**
     * 设置地图
     */
    private void setupMap(LatLng latlng)
    {
        // Registered before showMarker, so the info window that addMarker opens is built by this
        // activity's adapter methods.
        map.setOnMapLoadedListener(this);
        map.setInfoWindowAdapter(this);

        // 显示Marker
        showMarker(latlng);
    }

    // 显示Marker
    private void showMarker(LatLng latlng)
    {
        // 在地图上添加Marker
        addMarker(latlng);
    }

    /**
     * 启用定位蓝点显示
     */
    private void enableMyLocation()
    {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.map_position_icon2));// 设置小蓝点的图标
        // Alpha 102 of 255 makes the accuracy circle about 40% opaque.
        myLocationStyle.strokeColor(Color.argb(102, 0, 138, 255));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(102, 0, 138, 255));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        map.setMyLocationStyle(myLocationStyle);

        // With this activity as the location source, enabling the location layer below makes the
        // map call activate.
        map.setLocationSource(this);
        // 隐藏地图本身的定位按钮
        map.getUiSettings().setMyLocationButtonEnabled(false);

        map.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，
    }

    /**
     * 移除监听
     */
    final void stopLocation()
    {
        // The null check makes repeated calls harmless. Resetting the field lets a later activate
        // create a fresh manager.
        if (locationManager != null) // 销毁定位
        {
            locationManager.removeUpdates(locationUpdateListener);
            locationManager.destroy();
        }
        locationManager = null;
    }

    /**
     * 添加Marker
     */
    public void addMarker(LatLng latlng)
    {
        // Needs address to be non-null; onCreate reaches setupMap only after an address was
        // parsed.
        String snippet = this.address.getKeyWords();

        // The title is city and district joined with no separator. showInfoWindow opens the window
        // at once, through getInfoWindow.
        map.addMarker(new MarkerOptions()
                // 设置Marker的坐标
                .position(latlng)
                        // 设置Marker的标题
                .snippet(snippet).title(this.address.getCity() + this.address.getDistrict()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_position_icon)).draggable(true)).showInfoWindow();
    }

    /**
     * Fills an inflated info window from the marker, using empty text for a missing title or
     * snippet. It wires the window's other-map button to onClick, reassigning otherMapButton on
     * each render.
     */
    public void renderInfoWindow(Marker marker, View view)
    {
        // 标题
        String title = marker.getTitle();
        TextView titleText = ((TextView) view.findViewById(R.id.title));
        if (title != null)
        {
            titleText.setText(title);
        }
        else
        {
            titleText.setText("");
        }

        // 详细
        String snippet = marker.getSnippet();
        TextView snippetText = ((TextView) view.findViewById(R.id.snippet));
        if (snippet != null)
        {
            snippetText.setText(snippet);
        }
        else
        {
            snippetText.setText("");
        }

        // 其它地图按钮
        otherMapButton = ((Button) view.findViewById(R.id.map_other_map));
        otherMapButton.setOnClickListener(this);
    }

    // 激活
    @Override
    public void activate(OnLocationChangedListener listener)
    {
        // Kept so that location fixes can be passed to the map's location dot.
        this.locationChangedListener = listener;
        if (locationManager == null)
        {
            this.locationManager = LocationManagerProxy.getInstance(this);
            // Updates go to locationUpdateListener, the same instance that stopLocation removes.
            locationManager.requestLocationData("lbs", -1, 10, locationUpdateListener);
        }
    }

    /**
     * Builds a geo: URI from the target point with locationQuery as q, e.g. latitude 31.2 and
     * longitude 121.4 give geo:31.2,121.4?q= followed by the query. The URI is started only when
     * an installed app can handle ACTION_VIEW; otherwise an error is shown.
     */
    public void openMapApp()
    {
        // 调用系统安装的地图软件： 传入经纬度latitude和longitude 及POI的名称(地点名称)（可选）
        Uri uri = Uri.parse("geo:" + targetLatLng.latitude + "," + targetLatLng.longitude + "?q=" + locationQuery);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // 判断有无安装地图软件
        if (ActivityGuard.isIntentResolvable(MapActivity.this, intent))
        {
            startActivity(intent);
        }
        else
        {
            showError("您的手机尚未安装地图工具，建议您先安装地图软件！");
        }
    }

    @Override
    public void deactivate()
    {

    }

    @Override
    public View getInfoContents(Marker marker)
    {
        View infoContent = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        renderInfoWindow(marker, infoContent);
        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        // A non-null view here supplies the whole window frame, not just its contents; it is the
        // same layout getInfoContents builds.
        View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        renderInfoWindow(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.map_back:
                this.finish();
                break;
            case R.id.map_position:
                // Recenters on the last recorded device position; the button has no effect until
                // one exists.
                if (currentLatLng != null)
                {
                    map.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                }
                break;
            case R.id.map_other_map:
                // 打开系统的地图应用程序
                openMapApp();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        // The address arrives as a JSON string extra. A missing intent, extras or key leaves it
        // null, and then no marker is drawn.
        String intentAddress = null;
        Intent i = this.getIntent();
        if (i != null)
        {
            Bundle bundle = i.getExtras();
            if (bundle != null)
            {
                intentAddress = (String) bundle.get("key_intent_address_id");
            }
        }

        if (intentAddress != null)
        {
            this.address = JSON.parseObject(intentAddress, Address.class);
            Logger.debug("test", "===============address = " + JSON.toJSONString(this.address).toString());
        }

        // 地图
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs its lifecycle forwarded: onCreate here, and onResume, onPause,
        // onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);
        // map is null on every fresh instance, so this branch runs on each onCreate.
        if (map == null) {
            map = mapView.getMap();
            // 地址信息
            if (this.address != null) {
                targetLatLng = new LatLng(this.address.getLat(), this.address.getLng());
                locationQuery = this.address.getCity() + this.address.getDistrict() + this.address.getKeyWords();
                setupMap(targetLatLng);
            }
        }

        // 设置17级地图
        map.moveCamera(CameraUpdateFactory.zoomTo(17));

        // 注册监听
        backButton = (Button) findViewById(R.id.map_back);
        positionButton = (Button) findViewById(R.id.map_position);
        backButton.setOnClickListener(this);
        positionButton.setOnClickListener(this);

        // 获取当前位置
        enableMyLocation();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mapView.onDestroy();
    }

    // 地图显示完成
    @Override
    public void onMapLoaded()
    {
        // A bounds built from a single point with 10 pixels of padding centres the camera on the
        // target once the map has been laid out.
        LatLngBounds bounds = new LatLngBounds.Builder().include(targetLatLng).build();
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
