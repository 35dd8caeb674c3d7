// Stand-in for the AMap search SDK: place search by keyword, handed on to android.location.Geocoder.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;

import com.amap.api.services.core.AndroidGeocoder;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * searchPOIAsyn asks the Geocoder for the keyword on a background thread and calls onPoiSearched on
 * the main thread with page pageNum (0-based) of pageSize places: rCode 0 (an empty page when
 * nothing was found or the device has no Geocoder), or rCode 27 with a null result when the
 * Geocoder failed. The category and city of the query are not used.
 */
public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String keyword;
		private int pageSize = 20;
		private int pageNum;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
		}

		public void setPageSize(int size) {
			pageSize = Math.max(1, size);
		}

		public void setPageNum(int num) {
			pageNum = Math.max(0, num);
		}
	}

	private final Context context;
	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.context = context;
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final OnPoiSearchListener target = listener;
		final int size = query.pageSize;
		final int first = query.pageNum * size;
		AndroidGeocoder.inBackground(new Runnable() {
			@Override
			public void run() {
				List<Address> found = AndroidGeocoder.byName(context, query.keyword, first + size);
				PoiResult result = null;
				if (found != null) {
					ArrayList<PoiItem> page = new ArrayList<PoiItem>();
					for (int i = first; i < found.size() && i < first + size; i++) {
						Address a = found.get(i);
						if (a.hasLatitude() && a.hasLongitude()) {
							String title = a.getFeatureName() != null ? a.getFeatureName() : AndroidGeocoder.format(a);
							page.add(new PoiItem(title, AndroidGeocoder.format(a), new LatLonPoint(a.getLatitude(), a.getLongitude())));
						}
					}
					result = new PoiResult(query, page, (found.size() + size - 1) / size);
				}
				final PoiResult delivered = result;
				AndroidGeocoder.onMain(new Runnable() {
					@Override
					public void run() {
						if (target != null) {
							target.onPoiSearched(delivered, delivered == null ? AndroidGeocoder.NETWORK_ERROR : AndroidGeocoder.OK);
						}
					}
				});
			}
		});
	}
}
