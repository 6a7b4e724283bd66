/*
 * Extends the AMap TextureMapView with helpers that drop markers at given coordinates and pass
 * marker and info-window clicks on to listeners the caller sets. The AMap instance is fetched
 * lazily on the first marker call and kept in aMap. The list methods reinstall both map listeners
 * on each call, while the single-marker method installs log-only ones only when aMap is still
 * null, so which handlers are active depends on call order. Markers accumulate on the map, and
 * none of these methods removes earlier ones.
 */
package com.ralviria.map;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ralviria.common.utils.LogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图的View表示
 */
public class GDMapView extends TextureMapView {

    /**
     * Null until the first marker call, which fills it from getMap().
     */
    private AMap aMap;
    /**
     * Read at click time by the forwarding listeners, so both listeners can be set before or after
     * markers are added. A null listener means the click is consumed with no callback.
     */
    private MarkerClickListener markerClickListener;
    private InfoWindowClickListener infoWindowClickListener;

    public GDMapView(Context context) {
        super(context);
    }

    public GDMapView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GDMapView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public GDMapView(Context context, AMapOptions aMapOptions) {
        super(context, aMapOptions);
    }

    @Override
    public AMap getMap() {
        return super.getMap();
    }

    /**
     * Adds one marker and opens its info window at once.
     */
    public Marker showMarker(LatLng latLng) {
        // Click handlers are installed only on the first call, so if a list method ran earlier,
        // its forwarding handlers stay in place.
        if (aMap == null) {
            aMap = getMap();
            aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    LogTool.e("onInfoWindowClick    " + marker.getObject());
                }
            });
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning true consumes the click, so the map skips its default marker-click
                    // behaviour.
                    return true;
                }
            });
        }

        // The anchor (0.5, 0.5) centres the icon on the coordinate.
        final Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.map_icon_marker)).anchor(0.5f, 0.5f));
        marker.setClickable(true);
        // The marker's object is the coordinate's text, which the info-window click log prints.
        marker.setObject(latLng.toString());
        marker.setInfoWindowEnable(true);
        if (!marker.isInfoWindowShown()) {
            marker.showInfoWindow();
        }
        return marker;
    }

    /**
     * Returns null for a null list, but only after installing both listeners.
     */
    public List<Marker> showMarkers(List<LatLngProxy> latLngProxyList) {
        List<Marker> markerList = new ArrayList<>();
        if (aMap == null) {
            aMap = getMap();
        }

        // Replaced on every call, overriding any log-only handlers that showMarker(LatLng)
        // installed.
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                LogTool.e("onInfoWindowClick    " + marker.getObject());
                if (infoWindowClickListener != null)
                    infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (markerClickListener != null)
                    markerClickListener.onMarkerClick(marker);
                return true;
            }
        });

        if (latLngProxyList == null)
            return null;

        for (LatLngProxy latLngProxy : latLngProxyList) {
            LogTool.e("lat" + latLngProxy.position());
            Marker marker = aMap.addMarker(new MarkerOptions().position(latLngProxy.position()).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.map_icon_marker)).anchor(0.5f, 0.5f));
            marker.setClickable(true);
            // Each marker carries the caller's tag() so that click listeners can map it back to
            // its source item.
            marker.setObject(latLngProxy.tag());
            marker.setInfoWindowEnable(true);
            markerList.add(marker);
        }
        return markerList;
    }

    /**
     * Works like showMarkers but for plain coordinates: it tags each marker with the coordinate's
     * text and returns an empty list, not null, for a null input.
     */
    public List<Marker> showMarker(List<LatLng> latLngList) {
        List<Marker> markerList = new ArrayList<>();
        if (aMap == null) {
            aMap = getMap();
        }
        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                LogTool.e("onInfoWindowClick    " + marker.getObject());
                if (infoWindowClickListener != null)
                    infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (markerClickListener != null)
                    markerClickListener.onMarkerClick(marker);
                return true;
            }
        });

        if (latLngList == null)
            return markerList;

        for (LatLng latLng : latLngList) {
            Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.map_icon_marker)).anchor(0.5f, 0.5f));
            marker.setClickable(true);
            marker.setObject(latLng.toString());
            marker.setInfoWindowEnable(true);
            markerList.add(marker);
        }
        return markerList;
    }

    public void setMarkerClickListener(MarkerClickListener markerClickListener) {
        this.markerClickListener = markerClickListener;
    }

    public void setInfoWindowClickListener(InfoWindowClickListener infoWindowClickListener) {
        this.infoWindowClickListener = infoWindowClickListener;
    }

    public interface MarkerClickListener {

        void onMarkerClick(Marker marker);
    }

    public interface InfoWindowClickListener {

        void onInfoWindowClick(Marker marker);

    }


    /**
     * Inflates a fixed layout on a pop-up background. getInfoWindow returns this same view for
     * every marker, and getInfoContents returns null because the whole window is supplied.
     */
    private class InfoWinDow extends LinearLayout implements AMap.InfoWindowAdapter {

        public InfoWinDow(Context context) {
            this(context, null);
        }

        public InfoWinDow(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater.from(context).inflate(R.layout.map_marker_infowindow, this, true);
            setBackgroundResource(R.drawable.map_icon_location_pop);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            LogTool.e("Marker   " + marker.getObject());
            return this;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

}
