package com.valsato.convenientlift.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the vertical axis through (centerX, centerY) from one angle to another, moving it
 * away by depthZ as it goes (reverse) or back from depthZ to the screen (not reverse).
 */
public class Rotate3dAnimation extends Animation {
	private final float from;
	private final float to;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	private final Camera camera = new Camera();

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
		from = fromDegrees;
		to = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	protected void applyTransformation(float t, Transformation out) {
		Matrix m = out.getMatrix();
		camera.save();
		camera.translate(0, 0, depthZ * (reverse ? t : 1 - t));
		camera.rotateY(from + (to - from) * t);
		camera.getMatrix(m);
		camera.restore();
		m.preTranslate(-centerX, -centerY);
		m.postTranslate(centerX, centerY);
	}
}
