/*
 * Manages a set of bubble buttons and the burst animations shown when they pop. It drives an
 * animation step on each bubble and draws every bubble and then every active burst onto one
 * canvas. Burst frames are looked up by drawable name and decoded once, when the layout is built.
 * Each burst gets the shared bursts array so it can remove itself when its animation ends.
 */
package com.solbetor.finder.screens.games.bubblepop.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardInterface;
import com.solbetor.finder.utils.PArray;

import java.util.List;

public class BubblePopBubbleLayout extends LinearLayout {

	private List<BubblePopButton> bubbles;
	/**
	 * Active bursts. Entries remove themselves from this array, so its length can drop while
	 * drawThis is looping over it.
	 */
	private PArray bursts;
	private Bitmap[] burstAnimation;
	private Integer[] burstAnimationList;

	public BubblePopBubbleLayout(final Context context) {
		super(context);
		initializeVariables();
		// ViewGroups skip their own drawing by default; clearing the flag lets this layout take
		// part in the draw pass.
		setWillNotDraw(false);
	}

	private void initializeVariables() {
		bursts = new PArray();
		createBurstAnimationBitmaps();
	}

	private void createBurstAnimationBitmaps() {
		createAnimationList();
		burstAnimation = new Bitmap[burstAnimationList.length];
		for (int i = 0; i < burstAnimationList.length; i++) {
			// The context must implement StandardInterface; frames are decoded in the order
			// gm_pb_burst1, gm_pb_burst2, and so on.
			burstAnimation[i] = ((StandardInterface) this.getContext()).decodeResource(getResources(), burstAnimationList[i], true);
		}
	}

	private void createAnimationList() {
		final PArray pArray = generateBurstImageIdArray();
		burstAnimationList = new Integer[pArray.getLength()];
		pArray.getArrayCopy(burstAnimationList);
	}

	private PArray generateBurstImageIdArray() {
		final PArray burstArray = new PArray();
		int i = 1;
		// Probes numbered names starting at 1 and stops at the first name that getIdentifier
		// cannot resolve (it returns 0). With no gm_pb_burst1 the list is empty, and burst would
		// then fail on burstAnimation[0].
		while (true) {
			final int resID = getResources().getIdentifier("gm_pb_burst" + i, "drawable",
					getContext().getPackageName());
			if (resID == 0) {
				break;
			}
			burstArray.add(Integer.valueOf(resID));
			i++;
		}
		return burstArray;
	}

	public void burst(final BubblePopButton bubbleButton) {
		// Centers the first frame over the bubble. For example, a bubble at left 40 that is 100
		// wide, with a 60-wide frame, places the burst at 40 + (100 - 60) / 2 = 60.
		final float[] location = { bubbleButton.getLeftPos()
				+ (bubbleButton.getWidth() - burstAnimation[0].getWidth()) / 2,
				bubbleButton.getTopPos() + (bubbleButton.getHeight() - burstAnimation[0].getHeight()) / 2 };
		bursts.add(new BubblePopBurst(location, burstAnimation, bursts));
	}

	public void animateThis() {
		for (int i = 0; (getBubbles() != null) && (i < getBubbles().size()); i++) {
			((BubblePopButton) getBubbles().get(i)).animateStep();
		}
	}

	public void drawThis(final Canvas canvas) {
		int i = 0;
		for (; (getBubbles() != null) && (i < getBubbles().size()); i++) {
			final BubblePopButton bubblePopButton = getBubbles().get(i);
			if (bubblePopButton != null) {
				bubblePopButton.drawThis(canvas);
			}
		}
		// Bursts are drawn after all bubbles so they appear on top.
		for (i = 0; (bursts != null) && (i < bursts.getLength()); i++) {
			final BubblePopBurst bubblePopBurst = (BubblePopBurst) bursts.get(i);
			if (bubblePopBurst != null) {
				bubblePopBurst.draw(canvas, null);
			}
		}
	}

	public List<BubblePopButton> getBubbles() {
		return bubbles;
	}

	public void setBubbles(List<BubblePopButton> bubbles) {
		this.bubbles = bubbles;
	}

}
