// Stands in for AMap search's BusRouteResult (com.amap.api.services.route.BusRouteResult); the app searches
// no bus routes, so it is only a type.
package com.amap.api.services.route;

public class BusRouteResult {
}
