package com.solbetor.finder.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Sliding panel: a content view that opens and closes by sliding in from the panel's edge, with
 * an optional handle that toggles it and an optional view that stays beside the handle. A TOP
 * panel stacks content, handle, then the extra view; a BOTTOM panel stacks them the other way up.
 */
public class Panel extends LinearLayout {
	public static final int TOP = 0;
	public static final int BOTTOM = 1;

	private static final int ANIMATION_DURATION = 300;

	/**
	 * Whether the content shows when setViews is called; set it before then.
	 */
	public boolean startOpen = false;

	private View content;
	private int position = TOP;
	private boolean open;
	private boolean animating;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Panel(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	/**
	 * Places the views in the panel; any of handle and extra may be null. A tap on the handle
	 * toggles the panel.
	 *
	 * @param position TOP or BOTTOM, the edge the content slides from
	 */
	public void setViews(View handle, View content, View extra, int position) {
		this.content = content;
		this.position = position;
		// Clears earlier views so a second call replaces the layout rather than adding to it.
		removeAllViews();

		if (position == TOP) {
			addIfPresent(content);
			addIfPresent(handle);
			addIfPresent(extra);
		} else {
			addIfPresent(extra);
			addIfPresent(handle);
			addIfPresent(content);
		}

		if (handle != null) {
			handle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					createTap();
				}
			});
		}

		// Each call resets the state to startOpen. content must not be null, unlike handle and
		// extra, as it is used here.
		open = startOpen;
		content.setVisibility(open ? View.VISIBLE : View.GONE);
	}

	private void addIfPresent(View view) {
		if (view != null) {
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Acts like a tap on the handle: toggles the panel with animation.
	 */
	public void createTap() {
		setOpen(!open, true);
	}

	/**
	 * Opens or closes the content. A call while an animation runs, or for the current state, does
	 * nothing.
	 */
	public void setOpen(boolean open, boolean animate) {
		// A call during an animation is dropped, not queued, so a tap on the handle mid-slide is
		// lost.
		if (!isReady() || open == this.open) {
			return;
		}
		// The state flips before the slide starts, so isOpen reports the target state while
		// animating.
		this.open = open;

		if (!animate) {
			content.setVisibility(open ? View.VISIBLE : View.GONE);
			return;
		}

		// Slides between the content's own place and one content height beyond the panel's edge.
		float hidden = position == TOP ? -1.0f : 1.0f;
		// For a TOP panel, opening slides from -1.0 (one content height above) to 0, and closing
		// goes from 0 to -1.0.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, open ? hidden : 0, Animation.RELATIVE_TO_SELF, open ? 0 : hidden);
		animation.setDuration(ANIMATION_DURATION);
		// Keeps a closing panel out of sight until it is set GONE.
		animation.setFillAfter(true);

		animating = true;
		// The content must be visible for the slide to show, even when closing.
		content.setVisibility(View.VISIBLE);
		content.startAnimation(animation);
		// Finished by time rather than by the animation's callback, which never comes while the
		// panel is not drawn.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Panel.this is needed because the parameter hides the field. As setOpen is
				// blocked while animating, the field still holds the state this slide set.
				if (!Panel.this.open) {
					content.setVisibility(View.GONE);
				}
				// Only here does the panel become ready again, about ANIMATION_DURATION ms after
				// the start.
				animating = false;
			}
		}, ANIMATION_DURATION);
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * False while the panel is animating.
	 */
	public boolean isReady() {
		return !animating;
	}
}
