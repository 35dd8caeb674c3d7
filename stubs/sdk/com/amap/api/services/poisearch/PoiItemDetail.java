// Stand-in for the AMap search SDK: details of one place (no caller asks for them).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
