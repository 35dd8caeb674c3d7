package com.valsato.convenientlift.bean;

/** A car the user submitted for checking; status is "init" (waiting), "refused" or "approved". */
public class Car_listitem {
	private final String id;
	private final String car_brand_id;
	private final String img;
	private final String status;
	private final String reason;
	private final String name;

	/** Takes the whole row as car/getList sends it; only the fields the screens read are kept. */
	public Car_listitem(String id, String user_id, String car_brand_id, String img, String plate_number, String status,
						String reason, String operator, String updated_time, String date_record, String parent_name, String name) {
		this.id = id;
		this.car_brand_id = car_brand_id;
		this.img = img;
		this.status = status;
		this.reason = reason;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getCar_brand_id() {
		return car_brand_id;
	}

	public String getImg() {
		return img;
	}

	public String getStatus() {
		return status;
	}

	public String getReason() {
		return reason;
	}

	public String getName() {
		return name;
	}
}
