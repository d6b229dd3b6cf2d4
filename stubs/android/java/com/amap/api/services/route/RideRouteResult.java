// Stands in for AMap search's RideRouteResult (com.amap.api.services.route.RideRouteResult); the app searches
// no riding routes, so it is only a type.
package com.amap.api.services.route;

public class RideRouteResult {
}
