/*
 * Models a touchable bubble in the pop game. It bounces inside its own bounds, grows in over a few
 * frames, and on a pop shows the next outcome from the current card. Motion and pop state are
 * per-bubble instance fields. The pop counters, the reveal flag, the lock and the bitmaps are
 * static, so all bubbles read and change the same round state. The parent layout calls animateStep
 * and then drawThis on each bubble. Touches lead to pop, which is serialized by the static lock
 * and reports progress through the callback.
 */
package com.solbetor.finder.screens.games.bubblepop.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.solbetor.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.games.PopBubbleOutcomes;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPopBubbleCardPayload;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.screens.StandardInterface;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.PArray;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BubblePopButton extends Button {

	public static final int UNPOPPED = 0;
	public static final int GOOD_POP = 1;
	public static final int BAD_POP = 2;
	public static final int REVEAL = 3;
	public static final int BUBBLE_POPPED = 8;
	public static final int ALL_BUBBLES_BLOWN_UP = 9;
	/**
	 * A callback code, not a bubble state, even though it has the same value as REVEAL.
	 */
	public static final int SHOW_PLAY_BUTTON = 3;
	public static final float BLOW_UP_FRAMES = 4f;
	public static final float INIT_SCALE = 0.2f;

	private static final int DEFAULT_NUMBER_OF_POPS = 5;
	

	public static final int[] CREDIT_VALUES_ARRAY = { 3, 6, 9, 15, 20, 30, 40, 80 };
	public static final int[] CREDITS_DRAWABLE_ARRAY = { R.drawable.gm_pb_3_coin, R.drawable.gm_pb_6_coin,
			R.drawable.gm_pb_9_coin, R.drawable.gm_pb_15_coin, R.drawable.gm_pb_20_coin, R.drawable.gm_pb_30_coin,
			R.drawable.gm_pb_40_coin, R.drawable.gm_pb_80_coin };
	public static final int[] BUBBLE_DRAWABLE_ARRAY = { R.drawable.gm_pb_bubble_blue, R.drawable.gm_pb_bubble_green,
			R.drawable.gm_pb_bubble_red, R.drawable.gm_pb_bubble_yellow };

	/**
	 * Static, so each new button overwrites these values from the app settings for every bubble.
	 */
	private static double bounceSize;
	private static double bounceSpeed;
	/**
	 * Shared index into the card's outcome list: the k-th pop of the round, on any bubble, shows
	 * outcome k.
	 */
	private static int currentNumberOfPops;
	/**
	 * Pops the player has left this round. Free-pop outcomes and reveal pops do not reduce it.
	 */
	private static int numberOfPopsRemaining = 0;
	private static Bitmap[] bubbleImages;
	private static Bitmap[] creditImages;
	private static Bitmap goodPopBitmap;
	private static Bitmap badPopBitmap;
	private static Bitmap revealBitmap;
	private static Lock adapterLock = new ReentrantLock();
	private static boolean revealAll = false;
	private static boolean soundOn = true;

	private double xSpeed;
	private double ySpeed;
	private double angle;
	private int backUsed;
	private int initX;
	private int initY;
	private int xOffset;
	private int yOffset;
	private int playSoundID;
	private boolean ready = false;
	private float posX = 0;
	private float posY = 0;
	private boolean soundPlayed = false;
	/**
	 * Blow-up progress from 0 to BLOW_UP_FRAMES. It also drives getScale, so at 0 the bubble is
	 * drawn at scale 0.
	 */
	private float frame = 0;
	private boolean isLastBubble;
	private boolean blowUp = false;
	private int state = UNPOPPED;
	private Bitmap currentBack;
	private PArray prizeBubbles;
	private GamesPopBubbleCardPayload currentCard;
	private final BubblePopBubbleLayout layout;
	private boolean isCreditsWin = false;
	private Callback callback;
	private SoundPool pool;

	/**
	 * Images must be loaded before sizing, because width and height come from the good-pop bitmap
	 * times bounceSize. A back must also be chosen before recenter reads it. Resets the shared pop
	 * index for every bubble.
	 */
	public BubblePopButton(final Context context, final BubblePopBubbleLayout layout) {
		super(context);
		final AppSettings appSettings = GBApplication.getInstance().getAppSettings();
		bounceSpeed = appSettings.getBounceSpeed();
		bounceSize = appSettings.getBounceSize();
		this.layout = layout;
		BubblePopButton.currentNumberOfPops = 0;
		this.setImages(context);
		this.resetBubble();
		this.setWidth((int) (goodPopBitmap.getWidth() * bounceSize));
		this.setHeight((int) (goodPopBitmap.getHeight() * bounceSize));
		this.recenter();
	}

	private void setImages(final Context context) {
		// Credit and bubble images are decoded once and shared. They are decoded again only when
		// the first credit image fails the validity check.
		if ((creditImages == null) || !ImageUtils.isBitmapValid(creditImages[0])) {

			creditImages = new Bitmap[CREDITS_DRAWABLE_ARRAY.length];
			for (int i = 0; i < CREDITS_DRAWABLE_ARRAY.length; i++) {
				creditImages[i] = ((StandardInterface) this.getContext()).decodeResource(getResources(),
						CREDITS_DRAWABLE_ARRAY[i], true);
			}
			bubbleImages = new Bitmap[BUBBLE_DRAWABLE_ARRAY.length];
			for (int i = 0; i < BUBBLE_DRAWABLE_ARRAY.length; i++) {
				bubbleImages[i] = ((StandardInterface) this.getContext()).decodeResource(getResources(),
						BUBBLE_DRAWABLE_ARRAY[i], true);
			}

		}

		goodPopBitmap = getBitmap(goodPopBitmap, R.drawable.gm_pb_bubble_selection, context);
		badPopBitmap = getBitmap(badPopBitmap, R.drawable.gm_pb_bubble_missed_selection, context);
		revealBitmap = getBitmap(revealBitmap, R.drawable.gm_pb_reveal, context);

	}

	public void resetBubble() {
		// Math.random() is in [0, 1), so with four colors the truncated index is always 0 to 3.
		this.setBubble((int) (Math.random() * BUBBLE_DRAWABLE_ARRAY.length));
	}

	private void recenter() {
		// Centers the scaled back in the view. For example, a width of 200, a back 100 wide and a
		// scale of 0.4 give (200 - 40) / 2 = 80.
		posX = (float) ((getWidth() - (getCurrentBack().getWidth() * this.getScale())) / 2);
		posY = (float) ((getHeight() - (getCurrentBack().getHeight() * getScale())) / 2);
	}

	@Override
	public void draw(final Canvas canvas) {
		// Drawing is done by the parent layout through drawThis.
	}

	public void drawThis(final Canvas canvas) {
		final Matrix m = this.getDrawMatrix();
		Bitmap overlay = this.getBitmapOverlay();
		if (this.getState() == GOOD_POP) {
			goodPopBitmap = getBitmap(goodPopBitmap, R.drawable.gm_pb_bubble_selection, this.getContext());
			overlay = goodPopBitmap;
		}
		// When an overlay is shown, setTranslate replaces the translate-and-scale matrix. The back
		// is then drawn unscaled, centered in the view under the overlay.
		if (overlay != null) {
			m.setTranslate(this.getLeftPos() + (this.getWidth() - getCurrentBack().getWidth()) / 2, this.getTopPos()
					+ (this.getHeight() - getCurrentBack().getHeight()) / 2);
		}

		canvas.drawBitmap(getCurrentBack(), m, null);
		if (getState() == REVEAL) {
			canvas.drawBitmap(revealBitmap, m, null);
		}
		if (overlay != null) {
			canvas.drawBitmap(overlay, this.getLeftPos() + (this.getWidth() - overlay.getWidth()) / 2, this.getTopPos()
					+ (this.getHeight() - overlay.getHeight()) / 2, null);
		}
	}

	@Override
	public void invalidate() {
		super.invalidate(); 
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Touches are always consumed. A pop happens only when the bubble is ready and is either
		// unpopped with pops left or in reveal state.
		if ((((this.getState() == UNPOPPED) && (getNumberOfPopsRemaining() > 0)) || (this.getState() == REVEAL))
				&& this.isReady()) {
			this.pop(true); 
		}
		return true;
	}

	private void pop(final boolean poppedByUser) {

		// Blocks until the shared lock is held; both exits below release it.
		acquireAdapterLock();
		if ((this.getCurrentCard() == null) || (this.getCurrentCard().getPopOutcomes() == null)) {
			adapterLock.unlock();
			return;
		}

		// Reveal pops skip the pops-remaining check but still take the next outcome from the
		// shared index.
		if (this.canPopMoreBubbles() || (this.getState() == REVEAL)) {
			final PopBubbleOutcomes popOutcome = (PopBubbleOutcomes) this.getCurrentCard().getPopOutcomes()
					.get(currentNumberOfPops);
			this.setOutcomeBitmap(popOutcome);
			this.popState();

			if (poppedByUser && isSoundOn()) {
				getPool().play(getPlaySoundID(), (float) 1.0, (float) 1.0, 0, 0, 1);
			}

			this.layout.burst(this);

			// Recenters on the new unscaled back, since the outcome image can differ in size from
			// the bubble.
			this.posX = (this.getWidth() - this.getCurrentBack().getWidth()) / 2;
			this.posY = (this.getHeight() - this.getCurrentBack().getHeight()) / 2;

			this.incrementCurrentNumberOfPops();
			this.checkPopsRemaining(poppedByUser, popOutcome);

		}
		adapterLock.unlock();

	}

	private void setOutcomeBitmap(final PopBubbleOutcomes popOutcome) {
		// Outcome types: 3 = free pop, 1 = credits, 2 = prize
		if (popOutcome.getType() == 3) {
			this.setCurrentBack(R.drawable.gm_pb_free_pop);
		} else if (popOutcome.getType() == 1) {
			final int resourceID = this.getIDForCredits(popOutcome.getCredits());
			this.setCurrentBack(resourceID);
			// A credit outcome marks a win only when its amount equals the card's awarded credits.
			if (popOutcome.getCredits() == this.getCurrentCard().getAwardedCredits()) {
				this.setCreditsWin(true);
			}
		} else if (popOutcome.getType() == 2) {
			// The prize slot indexes prizeBubbles, whose entries are cast to Bitmap.
			this.setCurrentBack((Bitmap) this.getPrizeBubbles().get(popOutcome.getPrizeSlot()));
		}
	}

	/**
	 * Popping a revealed bubble sets the shared revealAll flag. Every other bubble still in REVEAL
	 * then pops itself on its next animateStep.
	 */
	private void popState() {
		if (getState() == REVEAL) {
			revealAll = true;
			setState(BAD_POP);
		} else {
			setState(GOOD_POP);
		}
	}

	private void checkPopsRemaining(final boolean poppedByUser, final PopBubbleOutcomes popOutcome) {
		// Only user pops of non-free outcomes that are not reveal pops count. With 1 pop left, one
		// such pop drops it to 0 and sends SHOW_PLAY_BUTTON, then BUBBLE_POPPED.
		if (poppedByUser && (popOutcome.getType() != 3)) {
			if (getState() != BAD_POP) {
				setNumberOfPopsRemaining(getNumberOfPopsRemaining() - 1);
				if (getNumberOfPopsRemaining() <= 0) {
					setNumberOfPopsRemaining(0);
					this.getCallback().callback(SHOW_PLAY_BUTTON);
				}
				this.getCallback().callback(BUBBLE_POPPED);
			}
		}
	}

	/**
	 * Maps an amount to its coin drawable by position: 9 matches index 2, giving gm_pb_9_coin. An
	 * amount not in the table returns 0.
	 */
	private int getIDForCredits(final int credits) {
		for (int i = 0; i < CREDIT_VALUES_ARRAY.length; i++) {
			if (CREDIT_VALUES_ARRAY[i] == credits) {
				return CREDITS_DRAWABLE_ARRAY[i];
			}
		}
		return 0;
	}

	/**
	 * Picks a random direction at bounceSpeed, then flips any component that points toward the
	 * wall that was hit. For example, x = 1 (past the right edge) with xSpeed 2 becomes -2.
	 */
	private void getNewAngle(final int x, final int y) {
		angle = Math.random() * Math.PI * 2;
		xSpeed = Math.cos(angle) * bounceSpeed;
		ySpeed = Math.sin(angle) * bounceSpeed;
		if (((x > 0) && (xSpeed > 0)) || ((x < 0) && (xSpeed < 0))) {
			xSpeed = -xSpeed;
		}
		if (((y > 0) && (ySpeed > 0)) || ((y < 0) && (ySpeed < 0))) {
			ySpeed = -ySpeed;
		}
	}

	public void animateStep() {
		// Runs at most once per bubble, because the flag is set before playing; the sound is
		// played at zero volume.
		while (!soundPlayed) {
			soundPlayed = true;
			getPool().play(getPlaySoundID(), 0, 0, 0, 0, 1);
		}
		// Automatic reveal pops pass false, so they play no sound and do not count against pops
		// remaining.
		if ((getState() == REVEAL) && revealAll) {
			this.pop(false);
		}
		if (blowUp) {
			blowUpBubble();
		} else if (this.isReady()) {
			moveBubble();
		}
	}

	private void blowUpBubble() {
		frame++;
		recenter();
		// The offset shrinks in thirds: frame 1 uses (4 - 1) / 3 = all of initX, frame 2 uses two
		// thirds, frame 3 one third, and frame 4 none.
		xOffset = (int) ((BLOW_UP_FRAMES - frame) / 3 * initX);
		yOffset = (int) ((BLOW_UP_FRAMES - frame) / 3 * initY);
		if (frame >= BLOW_UP_FRAMES) {
			frame = BLOW_UP_FRAMES;
			blowUp = false;
			// Passes code 2 to the callback when each bubble finishes growing. The bubble flagged
			// as last also reports ALL_BUBBLES_BLOWN_UP.
			this.getCallback().callback(2);
			if (this.isLastBubble()) {
				this.getCallback().callback(ALL_BUBBLES_BLOWN_UP);
			}
			xOffset = yOffset = 0;
		}
	}

	private void moveBubble() {
		if (bounceSpeed <= 0) {
			return;
		}
		boolean goodValue = false;
		// Retries until a step stays inside the bounds, and only while the bubble is unpopped or
		// revealed. A popped bubble stays where pop placed it.
		while (!goodValue && ((getState() == UNPOPPED) || (getState() == REVEAL))) {
			final double newX = posX + xSpeed;
			final double newY = posY + ySpeed;
			int x = 0;
			int y = 0;
			if (newX < 0) {
				x = -1;
			} else if (newX > (getWidth() - getCurrentBack().getWidth())) {
				x = 1;
			}
			if (newY < 0) {
				y = -1;
			} else if (newY > (getHeight() - getCurrentBack().getHeight())) {
				y = 1;
			}

			// A wall hit, or zero speed as before the first move, picks a new direction and tries
			// again. Zero speed cannot come back, because bounceSpeed is positive here.
			if ((x != 0) || (y != 0) || ((xSpeed == 0) && (ySpeed == 0))) {
				this.getNewAngle(x, y);
			} else {
				posX = (float) (newX);
				posY = (float) (newY);
				goodValue = true;
			}
		}
	}

	/**
	 * Resets this bubble and the shared round state. The pop index, pops remaining (5) and
	 * revealAll are static, so this affects every bubble.
	 */
	public void clear() {
		this.frame = 0;
		this.setReady(false);
		this.setState(UNPOPPED);
		currentNumberOfPops = 0;
		this.setNumberOfPopsRemaining(DEFAULT_NUMBER_OF_POPS);
		revealAll = false;
		this.setCreditsWin(false);
	}

	/**
	 * Starts the grow-in. The bubble stops moving and taking touches until ready is set again.
	 * initX and initY hold the distance from the drawn position to the given point, and
	 * blowUpBubble shrinks that distance to zero.
	 */
	public void blowUp(final int x, final int y) {
		blowUp = true;
		this.setReady(false);
		this.recenter();
		this.setNumberOfPopsRemaining(DEFAULT_NUMBER_OF_POPS);
		frame = 0;
		initX = (int) (x - this.getLeftPos() - posX);
		initY = (int) (y - this.getTopPos() - posY);
	}

	private void acquireAdapterLock() {
		try {
			while (true) {
				// Tries for one second at a time and loops until the lock is obtained.
				if (adapterLock.tryLock(1, TimeUnit.SECONDS)) {
					break;
				}
			}
		} catch (final InterruptedException e) {
			// Do nothing.
		}
	}

	private boolean canPopMoreBubbles() {
		return (currentNumberOfPops < this.getCurrentCard().getPopOutcomes().size())
				&& (getNumberOfPopsRemaining() > 0);
	}

	private void incrementCurrentNumberOfPops() {
		currentNumberOfPops++;
	}

	public void setReveal() {
		this.setState(REVEAL);
		this.recenter();
	}

	private float getScale() {
		// Grows linearly from INIT_SCALE. Frame 1 gives 0.2 + 0.8 * 1 / 4 = 0.4, frame 4 gives
		// 1.0, and frame 0 hides the bubble with scale 0.
		return (frame == 0) ? 0 : ((INIT_SCALE + (((1 - INIT_SCALE) * frame) / BLOW_UP_FRAMES)));
	}

	/**
	 * Keeps the cached bitmap while it is valid and decodes the resource only otherwise.
	 */
	private Bitmap getBitmap(final Bitmap current, final int id, final Context context) {
		if (!ImageUtils.isBitmapValid(current)) {
			return ((StandardInterface) context).decodeResource(getResources(), id, true);
		} else
			return current;
	}

	public int getLeftPos() {
		final int left = getLeft();
		// Adds the grandparent's left to the button's own left, while getTopPos adds both parent
		// and grandparent tops. The button must sit at least two View levels deep.
		return left + ((View) getParent().getParent()).getLeft();
	}

	public int getTopPos() {
		final int top = getTop() + ((View) this.getParent()).getTop();
		return top + ((View) this.getParent().getParent()).getTop();
	}

	private Bitmap getBitmapOverlay() {
		Bitmap overlay = null;
		if (getState() == GOOD_POP) {
			goodPopBitmap = getBitmap(goodPopBitmap, R.drawable.gm_pb_bubble_selection, this.getContext());
			overlay = goodPopBitmap;
		}
		return overlay;
	}

	private Matrix getDrawMatrix() {
		final Matrix matrix = new Matrix();
		// Moves to the bubble's position plus any blow-up offset, then scales about that point.
		matrix.setTranslate(this.xOffset + this.getLeftPos() + posX, this.yOffset + this.getTopPos() + posY);
		matrix.preScale(getScale(), getScale());
		return matrix;
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return getWidth();
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		return getHeight();
	}

	public void setBubble(final int bubble) {
		this.backUsed = bubble;
		this.setCurrentBack(BUBBLE_DRAWABLE_ARRAY[backUsed]);
	}

	public float getXPos() {
		return this.getLeftPos() + posX;
	}

	public float getYPos() {
		return this.getTopPos() + posY;
	}

	public static boolean isSoundOn() {
		return soundOn;
	}

	public static void setSoundOn(boolean soundOn) {
		BubblePopButton.soundOn = soundOn;
	}

	public SoundPool getPool() {
		return pool;
	}

	public void setPool(SoundPool pool) {
		this.pool = pool;
	}

	public int getPlaySoundID() {
		return playSoundID;
	}

	public void setPlaySoundID(int playSoundID) {
		this.playSoundID = playSoundID;
	}

	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public boolean isLastBubble() {
		return isLastBubble;
	}

	public void setLastBubble(boolean isLastBubble) {
		this.isLastBubble = isLastBubble;
	}

	/**
	 * Static, so this count is shared by every bubble in the round.
	 */
	public static int getNumberOfPopsRemaining() {
		return numberOfPopsRemaining;
	}

	public static void setNumberOfPopsRemaining(int numberOfPopsRemaining) {
		BubblePopButton.numberOfPopsRemaining = numberOfPopsRemaining;
	}

	public GamesPopBubbleCardPayload getCurrentCard() {
		return currentCard;
	}

	public void setCurrentCard(GamesPopBubbleCardPayload currentCard) {
		this.currentCard = currentCard;
	}

	public PArray getPrizeBubbles() {
		return prizeBubbles;
	}

	public void setPrizeBubbles(PArray prizeBubbles) {
		this.prizeBubbles = prizeBubbles;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public Bitmap getCurrentBack() {
		return currentBack;
	}

	private void setCurrentBack(int id) {
		final StandardInterface context = ((StandardInterface) this.getContext());
		setCurrentBack(context.decodeResource(this.getResources(), id, true));
	}

	private void setCurrentBack(Bitmap bitmap) {
		this.currentBack = bitmap;
	}

	public boolean isCreditsWin() {
		return isCreditsWin;
	}

	public void setCreditsWin(boolean isCreditsWin) {
		this.isCreditsWin = isCreditsWin;
	}

}
