/*
 * Parses the two coordinate extras and prints them. It then marks that point with the map's
 * location layer and zooms in to two levels below the map's maximum. The activity's onResume,
 * onPause and onDestroy are passed on to the MapView.
 */
package com.cynevo.melviZa;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

import util.ToastUtils;

/**
 * Shows a stored sign-in point on the map. The callers split MapActivity's "latitude,longitude",
 * so the "jingdu" extra holds the latitude and "weidu" the longitude.
 */
public class MapckActivity extends BaseActivity implements View.OnClickListener {
	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapck);
		((TextView) findViewById(R.id.titlebar_title)).setText("位置查看");
		findViewById(R.id.titlebar_back).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.mapck_bmapView);
		double latitude, longitude;
		// A missing extra throws a NullPointerException on trim, and bad text throws a
		// NumberFormatException. Both are RuntimeExceptions, so either one shows a toast and
		// leaves the map unplaced.
		try {
			latitude = Double.parseDouble(getIntent().getStringExtra("jingdu").trim());
			longitude = Double.parseDouble(getIntent().getStringExtra("weidu").trim());
		} catch (RuntimeException e) {
			ToastUtils.show(this, "位置信息有误");
			return;
		}
		((TextView) findViewById(R.id.mapck_text)).setText("纬度：" + latitude + "  经度：" + longitude);
		BaiduMap map = mMapView.getMap();
		map.setMyLocationEnabled(true);
		map.setMyLocationData(new MyLocationData.Builder().accuracy(0).direction(0)
				.latitude(latitude).longitude(longitude).build());
		// Example: with a maximum zoom level of 21, the camera goes to 19.
		map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude),
				map.getMaxZoomLevel() - 2));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mMapView is assigned before the parse, so these lifecycle calls also run when the
		// coordinates were bad.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map is torn down before the activity's own onDestroy runs.
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_back) {
			finish();
		}
	}
}
