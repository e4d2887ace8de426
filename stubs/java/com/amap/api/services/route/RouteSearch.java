// Stand-in for AMap search's com.amap.api.services.route.RouteSearch (AMap's servers can't be
// reached): a driving route is the straight line between the two points, answered on the main
// thread with code 1000 (success).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    public static final int DrivingDefault = 0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        /**
         * Mode, waypoints, areas to avoid and the road to avoid are all ignored in this stub,
         * while AMap's route query uses them to shape the driving route.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        // Copies, so later moves of the caller's points don't change this answer.
        LatLonPoint from = new LatLonPoint(query.fromAndTo.from.getLatitude(), query.fromAndTo.from.getLongitude());
        LatLonPoint to = new LatLonPoint(query.fromAndTo.to.getLatitude(), query.fromAndTo.to.getLongitude());
        DriveStep step = new DriveStep(Arrays.asList(from, to));
        final DriveRouteResult result = new DriveRouteResult(from, to,
                Collections.singletonList(new DrivePath(Collections.singletonList(step))));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, 1000);
                }
            }
        });
    }
}
