package com.galnelix.dada.data;

/**
 * A change on a route, posted on the default EventBus. action is "pull_black" when the user was
 * blocked, and "" for a plain state change.
 */
public class RouteNotification {

	private String routeId;
	private String targetId;
	private String action;

	public RouteNotification(String routeId, String targetId, String action) {
		this.routeId = routeId;
		this.targetId = targetId;
		this.action = action;
	}

	public String getRouteId() {
		return routeId;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getAction() {
		return action;
	}
}
