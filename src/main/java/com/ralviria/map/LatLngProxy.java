/*
 * Supplies a marker coordinate and the tag object that GDMapView.showMarkers attaches to it.
 */
package com.ralviria.map;

import com.amap.api.maps.model.LatLng;

public interface LatLngProxy {

    LatLng position();

    Object tag();
}
