// Stand-in for the AMap search SDK: a walking route result (no walking routes are planned here).
package com.amap.api.services.route;

public class WalkRouteResult {
}
