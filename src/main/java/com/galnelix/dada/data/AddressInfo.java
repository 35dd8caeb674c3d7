package com.galnelix.dada.data;

import com.amap.api.services.core.LatLonPoint;
import com.galnelix.data.CommonDataInfo;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * An address picked in the address search. It is posted on the default EventBus to the screen
 * that asked for it, and kept in the search history table, newest rows having the highest _id.
 */
@Table("address_info")
public class AddressInfo {

	@PrimaryKey(AssignType.AUTO_INCREMENT)
	@Column("_id")
	private long id;
	private String title;
	private String detail;
	private double lat;
	private double lng;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	/**
	 * The address as a search-result row: "title", "detail" and "LatLon" (a LatLonPoint).
	 */
	public CommonDataInfo getCommonDataInfo() {
		CommonDataInfo dataInfo = new CommonDataInfo();
		dataInfo.put("title", title);
		dataInfo.put("detail", detail);
		dataInfo.put("LatLon", new LatLonPoint(lat, lng));
		return dataInfo;
	}

	/**
	 * The same place: equal title and coordinates. The detail and the stored id do not count.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AddressInfo)) {
			return false;
		}
		AddressInfo other = (AddressInfo) o;
		return (title == null ? other.title == null : title.equals(other.title))
				&& Double.compare(lat, other.lat) == 0 && Double.compare(lng, other.lng) == 0;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(lat) * 31 + Double.doubleToLongBits(lng);
		return (title == null ? 0 : title.hashCode()) * 31 + (int) (bits ^ (bits >>> 32));
	}
}
