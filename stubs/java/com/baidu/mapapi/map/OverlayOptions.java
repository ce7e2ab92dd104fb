/*
 * Stand-in for the map SDK's description of something to draw over the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
