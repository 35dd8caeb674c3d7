// Stand-in for the AMap search SDK: one step of a driving path.
package com.amap.api.services.route;

public class DriveStep {
	private final float distance;

	DriveStep(float distance) {
		this.distance = distance;
	}

	/** Length of the step in metres. */
	public float getDistance() {
		return distance;
	}
}
