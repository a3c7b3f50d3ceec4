package com.solbetor.finder.objects.models;

import android.graphics.RectF;

/**
 * One corner arc of a border: the oval it lies on and its start and sweep angles in degrees,
 * clockwise from the positive x axis, as taken by Path.addArc and Canvas.drawArc.
 */
public class Arc {
	private final RectF oval;
	private final float startAngle;
	/**
	 * The sweep is taken as given; no range is enforced here.
	 */
	private final float sweepAngle;
	/**
	 * Whether the arc is closed through the oval's centre, as in Canvas.drawArc.
	 */
	private final boolean useCenter;

	/**
	 * The oval is stored by reference, so later changes to that RectF move the arc.
	 */
	public Arc(RectF oval, float startAngle, float sweepAngle, boolean useCenter) {
		this.oval = oval;
		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
		this.useCenter = useCenter;
	}

	public RectF getOval() {
		return oval;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public float getSweepAngle() {
		return sweepAngle;
	}
}
