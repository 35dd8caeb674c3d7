// Stand-in for the AMap search SDK: a bus route result (no bus routes are planned here).
package com.amap.api.services.route;

public class BusRouteResult {
}
