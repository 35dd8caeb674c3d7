// Stand-in for the AMap search SDK: a city suggested for a place search (never produced here).
package com.amap.api.services.core;

public class SuggestionCity {
}
