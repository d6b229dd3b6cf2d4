// Stands in for AMap navigation's AMapNaviLocation (com.amap.api.navi.model.AMapNaviLocation); the app only
// receives it in a callback it leaves empty, so it is only a type.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
