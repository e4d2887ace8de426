// Stand-in for AMap search's com.amap.api.services.route.WalkRouteResult: only driving routes are
// computed by the stand-in RouteSearch, so this result is never produced.
package com.amap.api.services.route;

public class WalkRouteResult {
}
