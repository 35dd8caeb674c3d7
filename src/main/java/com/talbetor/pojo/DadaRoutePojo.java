/*
 * Holds a route's fields, set one by one through setters and read through getters; nothing here
 * parses or checks values, so each field stays null or zero until it is set.
 */
package com.talbetor.pojo;

/**
 * A published route with its publisher and his car; labels is the JSON text of his labels.
 */
public class DadaRoutePojo {
	private int id;
	private int publisherId;
	/**
	 * Start and end points are latitude and longitude pairs that default to 0.0, so an unset point
	 * cannot be told apart from a real point at 0,0.
	 */
	private double fromLat;
	private double fromLng;
	private double toLat;
	private double toLng;
	private String fromAddr;
	private String toAddr;
	private String dis;
	private String carAuthenticated;
	private String message;
	private String labels;
	/**
	 * start_time and the pair startDate and startTime are separate fields; each is set and read on
	 * its own, and none is derived from the others.
	 */
	private String start_time;
	private String startDate;
	private String startTime;
	/**
	 * Kept as text here, while DadaHotLabelModel hands user_authenticated on as an Integer.
	 */
	private String user_authenticated;
	private String city;
	/**
	 * type has a getter but no setter, and nothing in the class assigns it, so it reads null.
	 */
	private String type;
	private User user;
	private DadaCarPojo car;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public double getFromLat() {
		return fromLat;
	}

	public void setFromLat(double fromLat) {
		this.fromLat = fromLat;
	}

	public double getFromLng() {
		return fromLng;
	}

	public void setFromLng(double fromLng) {
		this.fromLng = fromLng;
	}

	public double getToLat() {
		return toLat;
	}

	public void setToLat(double toLat) {
		this.toLat = toLat;
	}

	public double getToLng() {
		return toLng;
	}

	public void setToLng(double toLng) {
		this.toLng = toLng;
	}

	public String getFromAddr() {
		return fromAddr;
	}

	public void setFromAddr(String fromAddr) {
		this.fromAddr = fromAddr;
	}

	public String getToAddr() {
		return toAddr;
	}

	public void setToAddr(String toAddr) {
		this.toAddr = toAddr;
	}

	/**
	 * dis and carAuthenticated can be set but have no getter here.
	 */
	public void setDis(String dis) {
		this.dis = dis;
	}

	public void setCarAuthenticated(String carAuthenticated) {
		this.carAuthenticated = carAuthenticated;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getUser_authenticated() {
		return user_authenticated;
	}

	public void setUser_authenticated(String user_authenticated) {
		this.user_authenticated = user_authenticated;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getType() {
		return type;
	}

	public User getUser() {
		return user;
	}

	/**
	 * The User is held by reference, so later changes to that object show through this route; the
	 * car below is held the same way.
	 */
	public void setUser(User user) {
		this.user = user;
	}

	public DadaCarPojo getCar() {
		return car;
	}

	public void setCar(DadaCarPojo car) {
		this.car = car;
	}
}
