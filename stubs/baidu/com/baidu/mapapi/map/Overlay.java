// Stand-in for the Baidu map SDK class Overlay: what BaiduMap.addOverlay returns.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
