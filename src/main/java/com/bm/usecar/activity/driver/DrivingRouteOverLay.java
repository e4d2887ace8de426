/*
 * Turns one planned drive into map objects. The constructor keeps the map, path and end points,
 * and the two setters choose colour and markers. addToMap builds a single polyline plus optional
 * markers and remembers them, so removeFromMap can take exactly those off again. Settings changed
 * after addToMap do not alter what is already drawn. Call removeFromMap before drawing again: a
 * second addToMap replaces the stored polyline, so only the newest line stays removable.
 */
package com.bm.usecar.activity.driver;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a drive route on the map: the path's line and, when node icons are on, start and end
 * markers. addToMap draws it, removeFromMap takes off what this overlay drew.
 */
public class DrivingRouteOverLay {
    private AMap mAMap;
    private DrivePath mDrivePath;
    private LatLonPoint mStart;
    private LatLonPoint mTarget;
    private boolean mNodeIconVisible = true;
    private boolean mColorfulLine = false;
    /**
     * Holds every marker added since the last removeFromMap; only addToMap adds to it and only
     * removeFromMap empties it.
     */
    private List<Marker> mMarkers = new ArrayList<>();
    /**
     * Null until addToMap runs, and null again after removeFromMap.
     */
    private Polyline mPolyline;

    public DrivingRouteOverLay(Context context, AMap amap, DrivePath path, LatLonPoint start,
                               LatLonPoint target, List<LatLonPoint> throughPoints) {
        mAMap = amap;
        mDrivePath = path;
        mStart = start;
        mTarget = target;
    }

    public void setNodeIconVisibility(boolean visible) {
        mNodeIconVisible = visible;
    }

    /**
     * A colourful line is drawn green, a plain one blue.
     */
    public void setIsColorfulline(boolean colorful) {
        mColorfulLine = colorful;
    }

    public void addToMap() {
        PolylineOptions options = new PolylineOptions().width(12)
                .color(mColorfulLine ? Color.parseColor("#4CAF50") : Color.parseColor("#2D8CF0"));
        // Points go in the order start, every step's polyline, then target. For a path of two
        // steps with three points each, the line has 1 + 6 + 1 = 8 points; start, target and the
        // path must not be null.
        options.add(toLatLng(mStart));
        for (DriveStep step : mDrivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                options.add(toLatLng(point));
            }
        }
        options.add(toLatLng(mTarget));
        mPolyline = mAMap.addPolyline(options);
        if (mNodeIconVisible) {
            mMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(mStart))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
            mMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(mTarget))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
        }
    }

    public void removeFromMap() {
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        // Markers are removed one by one and then the list is cleared, so a second call finds
        // nothing left to remove.
        for (Marker marker : mMarkers) {
            if (marker != null) {
                marker.remove();
            }
        }
        mMarkers.clear();
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
