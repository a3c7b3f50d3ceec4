package com.solbetor.finder.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through the given centre, moving it away in depth while it
 * turns so the flip looks three-dimensional.
 */
public class FlipImage extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	/**
	 * True moves the view away as the animation runs; false brings it back from depthZ.
	 */
	private final boolean reverse;
	private final Camera camera = new Camera();

	public FlipImage(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
		// With reverse, depth grows from 0 to depthZ; without it, depth shrinks from depthZ to 0.
		float depth = reverse ? depthZ * interpolatedTime : depthZ * (1.0f - interpolatedTime);
		Matrix matrix = t.getMatrix();

		// save and restore keep the shared Camera's translation and rotation from adding up across
		// frames.
		camera.save();
		camera.translate(0.0f, 0.0f, depth);
		camera.rotateY(degrees);
		// Writes into the Transformation's own matrix, so the translations below act on what is
		// drawn.
		camera.getMatrix(matrix);
		camera.restore();

		// Rotates about the centre instead of the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
