/*
 * Stand-in for the map SDK's map controller. No map is rendered here: it keeps the markers added
 * (clear() empties them), the last status the map was moved to and the click listener, so a run
 * can read where markers went and hand the map a tap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatusUpdate mapStatus;
	private OnMapClickListener clickListener;

	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	/** What a tap on the rendered map at that point would do. */
	public void performMapClick(LatLng point) {
		if (clickListener != null) {
			clickListener.onMapClick(point);
		}
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public MapStatusUpdate getMapStatus() {
		return mapStatus;
	}
}
