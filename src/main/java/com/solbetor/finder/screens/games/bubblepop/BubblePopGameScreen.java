/*
 * Runs a bubble-popping card game inside one Activity: after a connection and login check it
 * fetches the game setup from the server, may send the user through a terms agreement, and then
 * builds the view tree and starts two java.util.Timer loops, one advancing animations and one
 * painting the scene onto a SurfaceView every 50 ms. Each play deducts a card's cost locally,
 * sends a card request and replays the bubble entrance sequence. The card result and the end of
 * that sequence can arrive in either order, and whichever comes second calls readyBubbles, tracked
 * by the loadReady and isSetOfBubblesReady flags. Bubbles, clouds and stars report progress back
 * through callback with integer codes, and dialogs pause the timers while shown and restart them
 * when dismissed or cancelled.
 */
package com.solbetor.finder.screens.games.bubblepop;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;
import BradeVik.StyledRelativeLayout;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.games.Prize;
import com.solbetor.finder.entities.queries.requests.GamesPopBubbleCardRequest;
import com.solbetor.finder.entities.queries.requests.GamesPopBubbleInitRequest;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPopBubbleCardPayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesPopBubbleInitPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesPopBubbleInitResponse;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.memory.RestoreMemoryEvent;
import com.solbetor.finder.queries.GamesPopBubbleCardQuery;
import com.solbetor.finder.queries.GamesPopBubbleInitQuery;
import com.solbetor.finder.screens.CancellingWebviewActivity;
import com.solbetor.finder.screens.WebActivity;
import com.solbetor.finder.screens.games.GamesBaseScreen;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopBubbleLayout;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopButton;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopCloudLayout;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopDownArrow;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopPlayButton;
import com.solbetor.finder.screens.games.bubblepop.components.BubblePopStar;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.PArray;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts as the click listener of its own buttons, the SurfaceHolder callback of its surface view,
 * the popup menu listener and the Callback passed to bubbles, clouds and stars, so most events
 * reach this one object.
 */
public class BubblePopGameScreen extends GamesBaseScreen implements Callback, SurfaceHolder.Callback, WebActivity, PopupMenu.OnMenuItemClickListener
{
	/**
	 * Identifies this game to the prize and leaderboard screens opened from here.
	 */
	public static final int GAME_TYPE = 2;

	// Timer values
	private static final int DRAW_TIME = 50;
	/**
	 * Periods in milliseconds for the draw and animation timers; at 50 each, the scene is stepped
	 * and repainted about 20 times a second, each on its own timer thread.
	 */
	private static final int ANIMATE_TIME = 50;

	// Number of bubbles on screen
	private static final int
		NUMBER_OF_BUBBLES = 9,
		NUMBER_OF_BUBBLE_COLUMNS = NUMBER_OF_BUBBLES / 3;

	// Cost for each card
	private static final int CARD_COST = 3;

	// Layout Objects
	private StyledLinearLayout
		topBubblesLayout,
		topTitleLayout,
		bottomButtonsHorizontalLayout;
	private ImageButton
		soundButton,
		overflowButton;
	private BubblePopBubbleLayout
		bubblesLayout;
	private StyledButtonView
		prizesButton,
		leaderboardButton;
	private BubblePopPlayButton
		playButton;
	private BubblePopCloudLayout
		cloudsLayout;
	private StyledRelativeLayout
		mainGameRelativeLayout;
	private SurfaceView
		surfaceView;

	// Game Objects
	private BubblePopDownArrow
		arrow;
	/**
	 * Star sprites of the current credit award, or null when no award animation is running; read
	 * by the draw and animation timer threads.
	 */
	private BubblePopStar[]
		stars;
	/**
	 * The nine bubbles in row-major order, index 0 at the top left, matching the indices used in
	 * BUBBLES_ORDER_ARRAY.
	 */
	private List<BubblePopButton>
		bubbles;
	/**
	 * Masked prize images stored by prize slot, handed to every bubble when a card arrives.
	 */
	private PArray
		prizeBubbles;
	private Bitmap
		backgroundBitmap;
	private Timer
		animationTimer,
		drawTimer;
	private AnimationTimerTask
		animationTimerTask;
	private DrawTimerTask
		drawTimerTask;
	private Intents
		intents;
	private GamesPopBubbleCardPayload
		popBubbleCardPayload;
	/**
	 * Setup returned by the init query; its base credit count also serves as the local running
	 * balance, lowered by CARD_COST on each play and raised by awarded credits.
	 */
	private GamesPopBubbleInitPayload
		popBubbleInitPayload;
	private GamesPopBubbleInitResponse
		popBubbleInitResponse;

	// Game Control Variables
	private boolean
		isSetOfBubblesReady = false,
		loadReady = false,
		surfaceExists = false,
		hasAskedForName = false,
		animationPaused = true;
	/**
	 * Sample IDs returned by SoundPool.load and passed later to SoundPool.play.
	 */
	private int
		playSoundID,
		startSoundID;

	// Used for ordering bubble movement
	private static final int[] BUBBLES_ORDER_ARRAY =
	{
		0,1,2,
		5,4,3,
		6,7,8
	};
	/**
	 * Position in BUBBLES_ORDER_ARRAY of the next bubble to move; the order runs left to right on
	 * the top row, right to left on the middle row (5, 4, 3) and left to right on the bottom row.
	 * Being static, it is shared by every instance of this screen, and it is zeroed before each
	 * entrance sequence.
	 */
	private static int orderIndex = 0;

	// Thread Lock
	private static Lock adapterLock = new ReentrantLock();
	/**
	 * Callback code that moves the next bubble; prepareBubblesToBeMovedToInitialPosition sends it
	 * to start each sequence.
	 */
	private static final int
		RESET_BUBBLES = 2;

	// Sounds
	private SoundPool pool;
	/**
	 * Plays the win jingle for credit and prize awards; when sound is off it is muted through its
	 * volume.
	 */
	private MediaPlayer
		winPlayer;
	/**
	 * Mirrors the stored sound preference; toggleSound keeps it, the preference, the
	 * BubblePopButton flag and the win player volume in step.
	 */
	private boolean soundOn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Puts the arrow back at its start height and resumes the timers; before createTimers has
		// run, startTimer finds no timers and does nothing.
		resetDownArrowToInitialPosition();
		startAnimations();
	}

	@Override
	public void onPause()
	{
		// Stops both timer tasks so nothing animates or draws while the screen is hidden.
		pauseAnimations();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		// Marks the games slides as needing a refresh before the screen stops.
		notifyEventBusOfDirtySlides( SlideScheduleDependency.Type.Games );
		pauseAnimations();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the SoundPool created in initializeSounds along with its loaded samples.
		pool.release();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void createScreenSpecific( Bundle extras )
	{
		// Without a connection the screen shows an error and closes; otherwise it starts either
		// the games login or the init query, whose success later builds the game.
		if( !checkConnection() )
		{
			ToastFactory.showMessage( this, "internet_error", getGBApplication().getAppSettings().getDefaultBrand() );
			finish();
		}
		else
		{
			if( doesUserNeedToLogin() )
			{
				startGamesLogin();
			}
			else
			{
				startPopBubbleInitQuery();
			}
		}
		// The drawer is disabled on every branch, including the one that finishes.
		super.disableDrawer();
	}

	protected void setVariables( Bundle extras )
	{
		super.setVariables( extras );
		// The Handler is bound to the thread that runs setVariables; popAllBubbles,
		// allBubblesBlowUp and showPlayOutcomeDialog post work to it, so that work runs on that
		// thread whatever thread posts it.
		setHandler( new Handler() );

		intents = new Intents( this );

		// Decoded once here, and decoded again in drawGameBackground whenever ImageUtils reports
		// the bitmap as no longer valid.
		backgroundBitmap = decodeResource( getResources(), R.drawable.gm_pb_background, true );

	   	initializeSounds();
	}

	@Override
	protected void setTitle()
	{
	}

	private void initializeSounds()
	{
		// Sound
		if( pool == null )
		{
			// A pool of one stream plays at most one sample at a time; it is built only when
			// absent, so repeated calls keep the existing sample IDs.
			pool = new SoundPool( 1, AudioManager.STREAM_MUSIC, 0 );
			playSoundID = pool.load( this, R.raw.pop1b, 1 );
			startSoundID = pool.load( this, R.raw.gm_pb_bubble_coming_out, 1 );
		}

		try
		{
			// An IllegalStateException or IOException while preparing is logged and does not stop
			// the screen.
			winPlayer = MediaPlayer.create( this, R.raw.gm_pb_win );
			winPlayer.prepare();
		}
		catch( IllegalStateException e )
		{
			LogUtils.e( this.getClass().getSimpleName(), e.getMessage(), e );
		}
		catch( IOException e )
		{
			LogUtils.e( this.getClass().getSimpleName(), e.getMessage(), e );
		}

		// The saved preference decides the starting sound state; when it is off the win player is
		// muted, so later start calls stay silent.
		soundOn = prefs.getBubblePopSoundOn();
		BubblePopButton.setSoundOn( soundOn );
		if( !soundOn )
		{
			winPlayer.setVolume( 0, 0 );
		}
	}


	/**
	 * Set once the game is built, so createGame does its work at most once even though both the
	 * init success path and the terms agreement result can call it.
	 */
	private boolean gameCreated = false;

	public void createGame()
	{
		if( !gameCreated )
		{
			// Without an init payload there is nothing to build, so the screen closes.
			if( popBubbleInitPayload == null )
			{
				finish();
			}
			else
			{
				gameCreated = true;
				// Build order matters: the clouds, bubbles and buttons are added to
				// topBubblesLayout after the title so they stack beneath it, and setGameVariables
				// needs the play button from addBottomButtonsLayout to place the arrow. startGame
				// comes last because it starts the timers that draw these views.
				clearTopLayout();
				addLayouts();
				addTopTitleLayout();
				setSoundButtonImage();
				addCloudsLayout();
				setCloudsLayoutLabels();
				addBubblesLayout();
				setBubblesLayout();
				addBottomButtonsLayout();
				setGameVariables();
				startGame();
			}
		}
	}

	private void clearTopLayout()
	{
		topLayout.removeAllViews();
	}

	private void setGameVariables()
	{
		// The arrow starts at the screen height minus the play button background's height; for a
		// 1280 pixel screen and a 200 pixel background it starts at 1080.
		arrow = new BubblePopDownArrow( metrics.density, DisplayUtils.getHeight( this ) - playButton.getThisBackground().getHeight(), this );
		setPrizeBubbles();
		setPrizeImages();
	}

	private void addLayouts()
	{
		// The surface view goes in first and the clouds layout is stacked on top of it within the
		// same relative layout.
		addMainGameLayout();
		addSurfaceView();
		addTopCloudsLayout();
	}

	private void addMainGameLayout()
	{
		mainGameRelativeLayout = new StyledRelativeLayout( "rel", this );
		topLayout.addView( mainGameRelativeLayout, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
	}

	private void addSurfaceView()
	{
		surfaceView = new SurfaceView( this );
		// This screen receives the surface callbacks, which set surfaceExists for the draw timer.
		surfaceView.getHolder().addCallback( this );
		mainGameRelativeLayout.addView( surfaceView, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
	}

	private void addTopCloudsLayout()
	{
		topBubblesLayout = new StandardLinearLayout( "bubblepop_topbubbles", brand, this );
		topBubblesLayout.setOrientation( LinearLayout.VERTICAL );
		topBubblesLayout.setGravity( Gravity.CENTER_HORIZONTAL );
		mainGameRelativeLayout.addView( topBubblesLayout, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ) );
	}

	protected void drawScreen()
	{
		// Runs on the draw timer's thread; lockCanvas returns null when no surface is available,
		// and that frame is then skipped.
		SurfaceHolder holder = surfaceView.getHolder();
		Canvas canvas = holder.lockCanvas();
		if( canvas != null )
		{
			drawGameOnCanvas( canvas );
			try
			{
				// An IllegalStateException from posting the frame is ignored; an exception
				// escaping a TimerTask would end the Timer's thread and stop all further drawing.
				holder.unlockCanvasAndPost( canvas );
			}
			catch( IllegalStateException e )
			{

			}
		}
	}

	private void drawGameOnCanvas( Canvas canvas )
	{
		// Paint order sets the layering: background first, then clouds, bubbles and play button,
		// with the arrow and award stars on top.
		drawGameBackground( canvas );
		cloudsLayout.drawThis( canvas );
		bubblesLayout.drawThis( canvas );
		playButton.drawThis( canvas );
		drawDownArrow( canvas );
		drawStars( canvas );
	}

	private void drawGameBackground( Canvas canvas )
	{
		if (!ImageUtils.isBitmapValid( backgroundBitmap ))
		{
			backgroundBitmap = decodeResource( getResources(), R.drawable.gm_pb_background, true );
		}
		// The whole bitmap is stretched to the canvas size, so its aspect ratio follows the
		// surface.
		Rect src = new Rect( 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight() );
		Rect dest = new Rect( 0, 0, canvas.getWidth(), canvas.getHeight() );
		canvas.drawBitmap( backgroundBitmap, src, dest, null );
	}

	private void drawDownArrow( Canvas canvas )
	{
		if( arrow != null )
		{
			arrow.drawThis( canvas );
		}
	}

	private void drawStars( Canvas canvas )
	{
		// A local copy of the field is used so that finishedStarAnimation setting stars to null
		// during the loop cannot break it; null slots, left when fewer than three bubbles won
		// credits, are skipped.
		BubblePopStar[] tempStar = stars;

		if( tempStar != null )
		{
			for( int i = 0; i < tempStar.length; i++ )
			{
				if( tempStar[ i ] != null )
				{
					tempStar[ i ].drawThis(canvas);
				}
			}
		}
	}

	private void addTopTitleLayout()
	{
		// The title row is as tall as the logo's intrinsic height and aligns its children right,
		// so the sound and overflow buttons sit at the logo's right edge.
		final Drawable titleBack = getResources().getDrawable( R.drawable.gm_pb_logo );
		topTitleLayout = UIUtils.addLinearToLayout( true, "bubblepop_title",
				brand, topBubblesLayout,
				new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, titleBack.getIntrinsicHeight() ), this );
		topTitleLayout.setBackgroundDrawable( titleBack );
		topTitleLayout.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );

		addSoundButton();
		addOverflowButton();
	}

	private void addOverflowButton()
	{
		overflowButton = new ImageButton( this );
		overflowButton.setBackgroundColor( 0 );
		// Padding and margin are given in dp and scaled by density; at density 2.0 the 10 dp right
		// padding is 20 pixels.
		overflowButton.setPadding( 0, 0, (int)(10 * metrics.density), 0 );
		overflowButton.setEnabled( true );
		overflowButton.setFocusable( true );
		overflowButton.setOnClickListener( this );
		overflowButton.setImageResource( R.drawable.gm_pb_bt_overflow );
		overflowButton.setBackgroundDrawable( ViewUtils.getSelectableBackgroundFromSystem( this ) );
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		lp.setMargins( 0, 0, (int)(8 * metrics.density ), 0 );
		topTitleLayout.addView( overflowButton, lp );
	}

	private void addSoundButton()
	{
		soundButton = new ImageButton( this );
		soundButton.setBackgroundColor( 0 );
		soundButton.setPadding( 0, 0, (int)(6 * metrics.density), 0 );
		soundButton.setEnabled( true );
		soundButton.setFocusable( true );
		soundButton.setOnClickListener( this );
		// Its image is set by setSoundButtonImage, which createGame calls right after this title
		// row is built.
		topTitleLayout.addView( soundButton, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
	}

	private void addBubblesLayout()
	{
		bubblesLayout = new BubblePopBubbleLayout( this );
		bubblesLayout.setOrientation( LinearLayout.VERTICAL );
		bubblesLayout.setGravity( Gravity.CENTER );
		topBubblesLayout.addView( bubblesLayout, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
	}

	private void setBubblesLayout()
	{
		// bubbles keeps every button in grid order, while tempBubbles is a working copy that
		// setBubbles empties as it hands out drawables.
		bubbles = new ArrayList<BubblePopButton>( NUMBER_OF_BUBBLES );
		List<BubblePopButton> tempBubbles = new ArrayList<BubblePopButton>( NUMBER_OF_BUBBLES );
		addBubbles( tempBubbles );
		setBubbles( tempBubbles );
		bubblesLayout.setBubbles( bubbles );
	}

	private void addBubbles( List<BubblePopButton> tempBubbles )
	{
		StyledLinearLayout tempHorizontalLayout = null;
		for( int i = 0; i < NUMBER_OF_BUBBLES; i++ )
		{
			// A new horizontal row starts whenever the index is a multiple of the column count, 3,
			// so indices 0, 3 and 6 open the three rows of three.
			if( i % NUMBER_OF_BUBBLE_COLUMNS == 0 )
			{
				tempHorizontalLayout = UIUtils.addLinearToLayout( true, "bubblepop_bubbles_horiz", brand, bubblesLayout, this );
				tempHorizontalLayout.setGravity( Gravity.CENTER );
			}

			bubbles.add( new BubblePopButton( this, bubblesLayout ) );
			// Every bubble shares the screen's SoundPool and pop sample and reports back to this
			// screen through callback.
			bubbles.get( i ).setPool( pool );
			bubbles.get( i ).setPlaySoundID( playSoundID );
			bubbles.get( i ).setCallback( this );

			tempBubbles.add( bubbles.get( i ) );
			tempHorizontalLayout.addView( bubbles.get( i ) );

			// Only the bubble whose index is the last entry of BUBBLES_ORDER_ARRAY, index 8 at the
			// bottom right, is marked as the last of the sequence.
			if( i == BUBBLES_ORDER_ARRAY[ BUBBLES_ORDER_ARRAY.length - 1 ] )
			{
				bubbles.get( i ).setLastBubble( true );
			}
		}
	}

	private void setBubbles( List<BubblePopButton> tempBubbles )
	{
		// Hands each drawable index to a randomly chosen bubble still in the list and removes that
		// bubble, so no bubble gets two drawables; with nine bubbles the first pick is among
		// indices 0 to 8 and the next among 0 to 7. The list must hold at least as many bubbles as
		// BUBBLE_DRAWABLE_ARRAY has entries, or get fails on the emptied list.
		for( int i = 0; i < BubblePopButton.BUBBLE_DRAWABLE_ARRAY.length; i++ )
		{
			int index = (int)( Math.random() * tempBubbles.size() );
			tempBubbles.get( index ).setBubble( i );
			tempBubbles.remove( index );
		}
	}

	private void addBottomButtonsLayout()
	{
		// Filling the parent with bottom gravity puts the buttons at the bottom of the screen; the
		// prize and leaderboard columns split the spare width with weight 1 each, while the play
		// button, weight 0, keeps its own size between them.
		bottomButtonsHorizontalLayout = UIUtils.addLinearToLayout( true, "bubblepop_top_horiz", brand, topBubblesLayout, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ), this );
		bottomButtonsHorizontalLayout.setGravity( Gravity.BOTTOM );

		addPrizesButton();
		addPlayButton();
		addLeaderboardButton();
	}

	private void addPrizesButton()
	{
		StyledLinearLayout prizesVerticalLayout = UIUtils.addLinearToLayout( false, "vert", brand, bottomButtonsHorizontalLayout, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1 ), this );
		prizesVerticalLayout.setGravity( Gravity.CENTER );
		prizesButton = new StyledButtonView( "prizes", this );
		Analytics.addAction( prizesButton, "Open ", "Prizes" );
		prizesButton.setDefaultText( "Prizes" );
		prizesButton.setGravity( Gravity.CENTER );
		prizesButton.setOnClickListener( this );
		// The button is exactly as tall as its background drawable.
		prizesVerticalLayout.addView( prizesButton, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, res.getDrawable( R.drawable.bubble_pop_prizes_button ).getIntrinsicHeight() ) );
		prizesButton.setBackgroundDrawable( res.getDrawable( R.drawable.bubble_pop_prizes_button ) );
	}

	private void addPlayButton()
	{
		playButton = new BubblePopPlayButton( this );
		Analytics.addAction( playButton, "", "Play" );
		playButton.setOnClickListener( this );
		bottomButtonsHorizontalLayout.addView( playButton, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0 ) );
	}

	private void addLeaderboardButton()
	{
		StyledLinearLayout leaderboardVerticalLayout = UIUtils.addLinearToLayout( false, "vert2", brand, bottomButtonsHorizontalLayout, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1 ), this );
		leaderboardVerticalLayout.setGravity( Gravity.CENTER );
		leaderboardButton = new StyledButtonView( "leader", this );
		Analytics.addAction( leaderboardButton, "Open ", "Leaderboard" );
		leaderboardButton.setDefaultText( "Leaders_Unstyled" );
		leaderboardButton.setGravity( Gravity.CENTER );
		leaderboardButton.setOnClickListener( this );
		leaderboardVerticalLayout.addView( leaderboardButton, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, res.getDrawable( R.drawable.bubble_pop_leaderboard_button ).getIntrinsicHeight() ) );
		leaderboardButton.setBackgroundDrawable( res.getDrawable( R.drawable.bubble_pop_leaderboard_button ) );
	}

	private void setSoundButtonImage()
	{
		if( soundOn )
		{
			setSoundButtonImageOn();
		}
		else
		{
			setSoundButtonImageOff();
		}
	}

	private void setSoundButtonImageOn()
	{
		// soundButton is null until the title row exists, so calls made before that change
		// nothing.
		if( soundButton != null )
		{
			soundButton.setImageDrawable( getImageCache().getDrawableByResId( R.drawable.gm_pb_bt_sound_on, this ) );
		}
	}

	private void setSoundButtonImageOff()
	{
		if( soundButton != null )
		{
			soundButton.setImageDrawable( getImageCache().getDrawableByResId( R.drawable.gm_pb_bt_sound_off, this ) );
		}
	}

	private void addCloudsLayout()
	{
		cloudsLayout = new BubblePopCloudLayout( this, this );
		topBubblesLayout.addView( cloudsLayout );
	}

	private void setCloudsLayoutLabels()
	{
		// Shows the starting credit balance from the init payload.
		cloudsLayout.setCreditsLabel( "" + popBubbleInitPayload.getBaseCredits() );
	}

	private void setPrizeBubbles()
	{
		// Save prizes in a PArray
		if( popBubbleInitPayload != null && popBubbleInitPayload.getPrizes() != null )
		{
			// The PArray is sized to the number of prizes; with no prize list an empty one is
			// used.
			prizeBubbles = new PArray( popBubbleInitPayload.getPrizes().size() );
		}
		else
		{
			prizeBubbles = new PArray();
		}
	}

	private void setPrizeImages()
	{
		// Save prizes in a PArray
		for( int i = 0; i < popBubbleInitPayload.getPrizes().size(); i++ )
		{
			// Entries of the payload's prize list are cast to Prize; null entries are skipped.
			Prize prize = (Prize) popBubbleInitPayload.getPrizes().get( i );
			if( prize != null )
			{
				Bitmap theImage = prize.getPrizeImage();
				// A prize without an image aborts the setup: a toast is shown, the screen closes
				// and the remaining prizes are not stored.
				if( theImage == null )
				{
					ToastFactory.showMessage( this, "Error loading prizes.", 1 );
					finish();
					return;
				}
				theImage = cutPrizeCircle( theImage );
				// Each masked image is stored under the prize's slot.
				prizeBubbles.add( theImage, prize.getSlot() );
			}
		}
	}

	private Bitmap cutPrizeCircle( Bitmap theImage )
	{
		// Uses the alpha of the mask drawable as each pixel's alpha while keeping the image's
		// colour. The mask is not scaled, so pixels beyond its width or height get alpha 0; a 120
		// by 120 image with a 100 by 100 mask loses its right and bottom 20 pixel bands.
		Bitmap circleImage = decodeResource( getResources(), R.drawable.gm_pb_mask, false );

		Bitmap imageMask = theImage;
		// setPixel needs a mutable bitmap, and alpha needs an alpha channel, so otherwise a
		// mutable ARGB_4444 copy is made; an image that is already mutable with alpha is changed
		// in place.
		if( !theImage.isMutable() || !theImage.hasAlpha() )
		{
			imageMask = theImage.copy( Bitmap.Config.ARGB_4444, true );
		}
		for( int j = 0; j < imageMask.getWidth(); j++ )
		{
			for( int k = 0; k < imageMask.getHeight(); k++ )
			{
				int colour = imageMask.getPixel( j, k );
				int alpha = 0;
				if( j < circleImage.getWidth() && k < circleImage.getHeight() )
				{
					alpha = Color.alpha( circleImage.getPixel( j, k ) );
				}
				// Fully transparent pixels are written as transparent black rather than keeping
				// their colour.
				if( alpha == 0 )
				{
					imageMask.setPixel( j, k, Color.argb( alpha, 0, 0, 0 ) );
				}
				else
				{
					imageMask.setPixel( j, k, Color.argb( alpha, Color.red( colour ), Color.green( colour ), Color.blue( colour ) ) );
				}
			}
		}

		return imageMask;
	}

	// *************************************************************************
	// Callback
	// *************************************************************************

	public void callback( int callbackCode, Object... values )
	{
		// The base class handles every code first; the branches below then act on the codes this
		// screen knows, and other codes are left to the base class alone.
		super.callback( callbackCode, values );

		// Functionality for ordering bubble movement
		if( callbackCode == RESET_BUBBLES )
		{
			// Each RESET_BUBBLES call moves one more bubble, in serpentine order, by calling
			// blowUp with the play button's horizontal centre and top draw position; after all
			// nine have moved, further calls do nothing until orderIndex is zeroed.
			if( orderIndex < BUBBLES_ORDER_ARRAY.length )
			{
				bubbles.get( BUBBLES_ORDER_ARRAY[ orderIndex ] ).blowUp( playButton.getHorizCenter(), playButton.getTopDraw() );
				orderIndex++;
			}
		}
		else if( callbackCode == 3 )
		{
			// Code 3 switches the play button back and resolves the card: unpopped bubbles are
			// revealed and the result applied on the Handler's thread.
			playButton.switchDirections();
			popAllBubbles();
		}
		else if( callbackCode == 6 )
		{
			 // Code 6 ends the award star animation.
			 finishedStarAnimation();
		}
		else if( callbackCode == 8 )
		{
			 // Code 8 refreshes the pops-left label from the count kept by BubblePopButton.
			 cloudsLayout.setPopsLeftLabel( Integer.toString( BubblePopButton.getNumberOfPopsRemaining() ) );
		}
		else if( callbackCode == 9 )
		{
			 // Code 9 marks the entrance sequence as complete.
			 allBubblesBlowUp();
		}
	}

	// *************************************************************************
	// Query Success/Error
	// *************************************************************************

	@Override
	public void querySuccess( int callbackCode, BaseResponse<? extends BasePayload> response )
	{
		// A card result goes to the waiting bubbles through beginCurrentCard; an init result is
		// stored as both response and payload and starts the game only when the payload is
		// present. The base class sees the response after this screen.
		switch ( callbackCode )
		{
			case GamesPopBubbleCardQuery.CALLBACK_CODE:
				popBubbleCardPayload = (GamesPopBubbleCardPayload) response.getPayload();
				beginCurrentCard();
				break;
			case GamesPopBubbleInitQuery.CALLBACK_CODE:
				popBubbleInitResponse = (GamesPopBubbleInitResponse)response;
				popBubbleInitPayload = popBubbleInitResponse.getPayload();
				if( popBubbleInitPayload != null )
				{
					beginGame();
				}
				break;
		}

		super.querySuccess( callbackCode, response );
	}

	@Override
	public void queryError( int callbackCode, BaseResponse<? extends BasePayload> response )
	{
		super.queryError( callbackCode, response );

		// Either query failing pauses the timers and shows the server's message, and closing that
		// dialog finishes the screen.
		switch ( callbackCode )
		{
			case GamesPopBubbleCardQuery.CALLBACK_CODE:
				stopGame( response );
				break;
			case GamesPopBubbleInitQuery.CALLBACK_CODE:
				stopGame( response );
				break;
		}
	}

	// *************************************************************************
	// Overrides
	// *************************************************************************

	@Override
	protected boolean onSFClick( View v )
	{
		boolean result = false;

		// The play button starts a round only with at least CARD_COST credits; with fewer, the
		// click falls through every branch to the base class handler. Only the leaderboard and
		// prize buttons report the click as handled.
		if( v == playButton && popBubbleInitPayload.getBaseCredits() >= CARD_COST )
		{
			playNewGame();
		}
		else if( v == soundButton )
		{
			toggleSound();
		}
		else if( v == leaderboardButton )
		{
			openLeaderboard();
			result = true;
		}
		else if( v == prizesButton )
		{
			openPrizes();
			result = true;
		}
		else if( v == overflowButton )
		{
			showOverflowPopupMenu( overflowButton );
		}
		else
		{
			result = super.onSFClick( v );
		}

		return result;
	}

	// *************************************************************************
	// Methods
	// *************************************************************************

	private void startGame()
	{
		// The timers are created and started before any dialog, so a dialog shown next pauses
		// tasks that are already running, and its dismissal restarts them.
		createTimers();
		startAnimations();

		// A title or message in the init response is shown before play, with the timers paused
		// until it is closed.
		if( !VerifyFields.isNull( popBubbleInitResponse.getMessageTitle() ) || !VerifyFields.isNull( popBubbleInitResponse.getMessage() ) )
		{
			pauseAnimations();
			presentMessageBeforeStartingGame( popBubbleInitResponse );
		}
		dismissProgressDialog();

		// Without enough credits the arrow is removed, the play button is switched and the
		// insufficient credits dialog is shown over the board.
		if( !doesUserHaveEnoughCreditsToPlay() )
		{
			arrow = null;
			playButton.switchDirections();
			showInsufficientCreditsMessage();
		}
	}

	private void stopGame( BaseResponse<? extends BasePayload> response )
	{
		pauseAnimations();
		showStopMessage( response );
		dismissProgressDialog();
	}

	private void openPrizes()
	{
		intents.startGamePrizes( GAME_TYPE );
	}

	private void openHelp()
	{
		CancellingWebviewActivity.showCancellingWebView( popBubbleInitPayload.getHelpWebViewUrl(), CancellingWebviewActivity.NO_SUCCESS_STRING, CancellingWebviewActivity.NO_ERROR_STRING,
				new WebViewRequest( this ), false, false, true, this, this );
	}

	private void openTermsAndConditions( boolean showButtons )
	{
		intents.startAgreement( popBubbleInitPayload.getTermsAndConditionsWebViewUrl(), popBubbleInitPayload.getTermsAndConditionsVersion(), showButtons, this );
	}

	private void openDealsList()
	{
		intents.startDealsList();
		finish();
	}

	private void openStats()
	{
		intents.startStats();
	}

	private void openSettings()
	{
		intents.startSettings(false);
	}

	private void showStopMessage( BaseResponse<? extends BasePayload> response )
	{
		// Both the OK button and cancelling close the screen.
		CustomDialog.Builder builder = new CustomDialog.Builder( this );
		final SafeDialog dialog = builder
				.setTitle( response.getMessageTitle() )
				.setMessage( response.getMessage() )
				.setPositiveButton( getGBApplication().getAppSettings().getOkString(), new SafeDialogListener() {
					public void afterDismiss() {
						finish();
					}
				} )
				.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				} )
				.setID(-1,"bubblepopscreenmessagedialog")
				.create();
		dialog.show();
	}

	private void acquireAdapterLock()
	{
		try
		{
			// Tries the static lock in one-second waits until it is held; the lock is shared by
			// every instance of this screen. An InterruptedException ends the loop and is
			// swallowed.
			while( !adapterLock.tryLock( 1, TimeUnit.SECONDS ) )
			{
			}
		}
		catch( InterruptedException e )
		{
		}
	}

	private boolean shouldUserBePromptedToAgreeToNewTermsAndConditions()
	{
		// Any terms status other than 2 sends the user to the agreement screen before the game is
		// built.
		return popBubbleInitPayload.getTermsAndConditionsStatus() != 2;
	}

	private boolean doesUserHaveEnoughCreditsToPlay()
	{
		// With CARD_COST 3, a balance of 3 is enough and 2 is not.
		return popBubbleInitPayload.getBaseCredits() >= CARD_COST;
	}

	public void createTimers()
	{
		// Takes the adapter lock, then builds fresh timers and tasks; the tasks are scheduled only
		// later, by startTimer.
		acquireAdapterLock();

		resetAnimationTimer();
		resetDrawTimer();
	}

	public void animateThis()
	{
		// Runs on the animation timer's thread, stepping every moving component once per tick.
		playButton.animateThis();
		bubblesLayout.animateThis();
		cloudsLayout.animateStep();
		animateDownArrow();
		animateStars();
	}

	private void animateDownArrow()
	{
		if( arrow != null )
		{
			arrow.animateStep();
		}
	}

	private void animateStars()
	{
		try
		{
			// Reads the field directly, so a NullPointerException, from stars being cleared by
			// finishedStarAnimation after the check or from an empty slot, is caught and that
			// tick's star step is skipped.
			if( stars != null )
			{
				for( int i = 0; i < stars.length; i++ )
				{
					stars[ i ].animateStep();
				}
			}
		}
		catch( NullPointerException e )
		{

		}
	}

	public void resetBubbles()
	{
		// Each bubble is cleared and reset, drawables are shuffled again through setBubbles, cloud
		// labels refreshed and the entrance sequence restarted from the first bubble.
		List<BubblePopButton> freshBubbles = new ArrayList<BubblePopButton>(NUMBER_OF_BUBBLES );
		for( int i = 0; i < bubbles.size(); i++ )
		{
			bubbles.get( i ).clear();
			bubbles.get( i ).resetBubble();
			freshBubbles.add( bubbles.get( i ) );
		}
		setBubbles( freshBubbles );
		resetCloudsLayout();
		prepareBubblesToBeMovedToInitialPosition();
	}

	private void resetCloudsLayout()
	{
		// Shows the balance already lowered by the card cost, since playNewGame calls
		// startPopBubbleCardQuery before resetBubbles.
		cloudsLayout.setCreditsLabel( Integer.toString( popBubbleInitPayload.getBaseCredits() ) );
		cloudsLayout.setPopsLeftLabel( Integer.toString( BubblePopButton.getNumberOfPopsRemaining() ) );
	}

	private void resetDrawTimer()
	{
		// A new Timer starts its own thread; the task is created here but scheduled only by
		// startTimer.
		drawTimer = new Timer();
		drawTimerTask = new DrawTimerTask();
	}

	private void resetAnimationTimer()
	{
		// An existing animation timer is cancelled and purged first, so its thread ends before a
		// new timer replaces it.
		if(  animationTimer != null )
		{
			animationTimer.cancel();
			animationTimer.purge();
		}
		animationTimer = new Timer();
		animationTimerTask = new AnimationTimerTask();
	}

	private void resetDownArrowToInitialPosition()
	{
		if( arrow != null )
		{
			arrow.resetArrow( DisplayUtils.getHeight( this ) - playButton.getThisBackground().getHeight() );
		}
	}

	private void resetVariables()
	{
		// Clearing loadReady and isSetOfBubblesReady resets the meeting point between the card
		// result and the entrance sequence for the new round; clearing allowCloud keeps the won
		// label at a dash unless this round awards credits, and dropping the arrow stops it being
		// animated and drawn.
		loadReady = false;
		arrow = null;
		isSetOfBubblesReady = false;
		allowCloud = false;
		cloudsLayout.setWonLabel( "-" );
	}

	private void prepareBubblesToBeMovedToInitialPosition()
	{
		// orderIndex must be zeroed before the first RESET_BUBBLES callback, or the sequence would
		// resume from where the last round stopped.
		orderIndex = 0;
		callback( RESET_BUBBLES );
	}

	private void startPopBubbleCardQuery()
	{
		GamesPopBubbleCardRequest request = new GamesPopBubbleCardRequest( this );
		// The request carries the balance before this card is paid for, and the local balance is
		// lowered only after the query starts; with 10 credits the request says 10 and the screen
		// then holds 7.
		request.setCurrentCredits( popBubbleInitPayload.getBaseCredits() );
		request.setPrizeSetId( popBubbleInitPayload.getPrizeSetId() );
		GamesPopBubbleCardQuery query = new GamesPopBubbleCardQuery( this, this, request );
		query.start();
		popBubbleInitPayload.setBaseCredits( popBubbleInitPayload.getBaseCredits() - CARD_COST );
	}

	private void popAllBubbles()
	{
		// The Thread object serves only as a Runnable: Handler.post runs its run method on the
		// Handler's thread and no new thread is started. The same holds in allBubblesBlowUp and
		// showPlayOutcomeDialog.
		getHandler().post( new Thread()
			{
				public void run()
				{
					revealUnpoppedBubbles();
					runCardResult();
				}
			} );
	}

	private void finishedStarAnimation()
	{
		// With stars null the draw and animation loops skip them; the clouds then animate and the
		// labels show the new balance and winnings.
		stars = null;
		cloudsLayout.startAnimation();
		setInitialCloudLabels();
	}

	private void setInitialCloudLabels()
	{
		// The won label needs both a non-zero award and allowCloud, which only
		// playAwardCreditsStarsAnimation sets; every other case shows a dash.
		cloudsLayout.setCreditsLabel( Integer.toString( popBubbleInitPayload.getBaseCredits() ) );

		// Set won label
		if( popBubbleCardPayload.getAwardedCredits() != 0 && allowCloud )
		{
			cloudsLayout.setWonLabel( Integer.toString( popBubbleCardPayload.getAwardedCredits() ) );
		}
		else
		{
			cloudsLayout.setWonLabel( "-" );
		}
	}

	private void allBubblesBlowUp()
	{
		// Marks the entrance sequence finished; if the card has already arrived the bubbles are
		// readied now, otherwise beginCurrentCard does it when the card arrives.
		isSetOfBubblesReady = true;

		if( loadReady )
		{
			readyBubbles();
		}
		else
		{
			getHandler().post( new Thread()
			{
				public void run()
				{
					// loadReady is checked again when the posted task runs, so a card arriving in
					// between prevents the loading dialog.
					if( !loadReady )
					{
						loadDialog("Loading...");
					}
				}
			} );
		}
	}


	private void beginCurrentCard()
	{
		// Marks the card as arrived and gives it, with the prize images, to every bubble before
		// checking the entrance sequence, so the bubbles are readied only after they hold the
		// card.
		loadReady = true;

		// Tell result pop bubbles to save current card value
		for( BubblePopButton bubblePopButton : bubbles )
		{
			bubblePopButton.setCurrentCard( popBubbleCardPayload );
			bubblePopButton.setPrizeBubbles( prizeBubbles );
		}

		if( isSetOfBubblesReady )
		{
			readyBubbles();
		}
	}

	private void beginGame()
	{
		// When there are terms to accept, the agreement screen opens and createGame waits for its
		// result in onActivityResult.
		if( shouldUserBePromptedToAgreeToNewTermsAndConditions() )
		{
			openTermsAndConditions( true );
		}
		else
		{
			createGame();
		}
	}

	private void startPopBubbleInitQuery()
	{
		loadDialog();
		GamesPopBubbleInitRequest request = new GamesPopBubbleInitRequest( this );
		// Prize images are requested at the a3 drawable's intrinsic width; the query is kept in a
		// field so finish can cancel it.
		request.setPrizeImageWidth( getImageCache().getDrawableByResId( R.drawable.a3, this ).getIntrinsicWidth() );
		query = new GamesPopBubbleInitQuery( this, this, request );
		query.start();
	}
	
	private GamesPopBubbleInitQuery query; 

	private void revealUnpoppedBubbles()
	{
		for( BubblePopButton bubblePopButton : bubbles )
		{
			// Only bubbles in state 0 are revealed; bubbles in any other state keep their current
			// look.
			if( bubblePopButton.getState() == 0 )
			{
				bubblePopButton.setReveal();
			}
		}
	}

	public void runCardResult()
	{
		// Adds the awarded credits to the already lowered balance; with 7 credits left and 5
		// awarded, the balance becomes 12. The checks that follow are independent, so one result
		// can ask for a nickname, play the stars, warn about credits and show a prize dialog
		// together.
		popBubbleInitPayload.setBaseCredits( popBubbleInitPayload.getBaseCredits() + popBubbleCardPayload.getAwardedCredits() );

		// The nickname prompt is shown at most once per screen instance, tracked by
		// hasAskedForName.
		if( popBubbleCardPayload.isAskForLeaderBoardName() && !hasAskedForName )
		{
			askForLeaderboardNickname();
		}

		if( popBubbleCardPayload.getAwardedCredits() > 0 )
		{
			playAwardCreditsStarsAnimation();
		}

		if( popBubbleInitPayload.getBaseCredits() < CARD_COST )
		{
			showInsufficientCreditsMessage();
		}

		if( popBubbleCardPayload.getAwardedPrizeSlot() > 0 )
		{
			showPrizeAwardedDialog();
		}
	}

	public void showInsufficientCreditsMessage()
	{
		// Timers stay paused while the dialog is up; both closing paths restart them.
		pauseAnimations();
		CustomDialog.Builder builder = new CustomDialog.Builder( thisActivity );
		final SafeDialog dialog = builder
				.setPositiveButton( getGBApplication().getAppSettings().getOkString(), new SafeDialogListener() {
					public void afterDismiss() {
						startAnimations();
					}
				} )
				.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						startAnimations();
					}
				} )
				.setID(-1,"bubblepopscreenmorecreditsdialog")
				.create();
		dialog.show();
	}

	private void readyBubbles()
	{
		// Outcomes 1 and 2 let the bubbles be popped; any other outcome shows the server's message
		// instead.
		int playOutcome = popBubbleCardPayload.getPlayOutcome();
		if( playOutcome == 1 || playOutcome == 2 )
		{
			setAllBubblesToReady();
		}
		else
		{
			showPlayOutcomeDialog();
		}
	}

	private void setAllBubblesToReady()
	{
		for( BubblePopButton button : bubbles )
		{
			button.setReady( true );
		}
	}

	private void showPlayOutcomeDialog()
	{
		getHandler().post( new Thread()
		{
			public void run()
			{
				// The dialog is built on the Handler's thread, with the timers paused first.
				pauseAnimations();
				CustomDialog.Builder builder = new CustomDialog.Builder( thisActivity );
				final SafeDialog dialog = builder
						.setTitle( popBubbleCardPayload.getPlayOutcomeMessageTitle() )
						.setMessage( popBubbleCardPayload.getPlayOutcomeMessage() )
						.setPositiveButton( getGBApplication().getAppSettings().getOkString(), new SafeDialogListener() {
							public void afterDismiss() {
								// Confirming restarts the screen through reload, while cancelling
								// just closes it.
								reload();
								startAnimations();
							}
						} )
						.setOnCancelListener(new OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						} )
						.setID(-1,"bubblepopscreenplayoutcomedialog")
						.create();
				dialog.show();
			}
		} );
	}

	private void reload()
	{
		// Finishes this instance, which also cancels its init query, then calls startBubblePopGame
		// on a new Intents object.
		finish();
		Intents record = new Intents( this );
		record.startBubblePopGame();
	}

	private void playNewGame()
	{
		// Order matters: resetVariables clears the ready flags before the card query can answer,
		// the query deducts the cost before resetBubbles shows the balance, and resetBubbles
		// starts the entrance sequence last.
		playStartSound();
		resetVariables();
		playButton.switchDirections();
		startPopBubbleCardQuery();
		resetBubbles();
	}

	private void toggleSound()
	{
		soundOn = !soundOn;
		BubblePopButton.setSoundOn( soundOn );
		// The new state is saved through prefs, which initializeSounds reads on the next start.
		prefs.setBubblePopSoundOn( soundOn );
		setSoundButtonImage();

		if( soundOn )
		{
			winPlayer.setVolume( 1, 1 );
		}
		else
		{
			winPlayer.setVolume( 0, 0 );
		}
	}

	private void openLeaderboard()
	{
		intents.startLeaderScreen( GAME_TYPE );
	}

	private void askForLeaderboardNickname()
	{
		// The flag is set before the dialog opens, so a later result in the same visit does not
		// ask again.
		hasAskedForName = true;

		pauseAnimations();
		CustomDialog.Builder builder = new CustomDialog.Builder( thisActivity );
		final SafeDialog dialog = builder
				.setTitle( getGBApplication().getAppSettings().getVegasEffectBubblePopPostLeaderboardTitle())
				.setPositiveButton( getGBApplication().getAppSettings().getOkString(), new SafeDialogListener() {
					public void afterDismiss() {
						startAnimations();
						// The stats screen opens only after the OK button and only with a
						// connection; otherwise a toast reports the error.
						if( !checkConnection() )
						{
							ToastFactory.showMessage( thisActivity, "internet_error", getGBApplication().getAppSettings().getDefaultBrand() );
						}
						else
						{
							openStats();
						}
					}
				} )
				.setNegativeButton( getGBApplication().getAppSettings().getCancelText(), new SafeDialogListener() {
					public void afterDismiss() {
						startAnimations();
					}
				} )
				.setID(-1,"bubblepopscreenleaderboarddialog")
				.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						startAnimations();
					}
				} )
				.create();
		dialog.show();
	}

	/**
	 * Set when an award animation runs for the round and cleared by resetVariables; gates the won
	 * label in setInitialCloudLabels.
	 */
	private boolean allowCloud = false;

	private void playAwardCreditsStarsAnimation()
	{
		allowCloud = true;
		// Stars fly to the centre of the win cloud: its x plus half the cloud width, and the
		// configured cloud y scaled by density plus half the cloud height.
		float destX = (float)( BubblePopCloudLayout.getWinCloudX() + cloudsLayout.getCloud().getWidth() / 2.0 );
		float destY = (float)( getGBApplication().getAppSettings().getCloudPos().getY() * metrics.density + cloudsLayout.getCloud().getHeight() / 2.0 );
		BubblePopStar[] stars = new BubblePopStar[ 3 ];

		if( soundOn )
		{
			playWinSound();
		}

		// Each of the three stars starts at the centre of the next credit-winning bubble after the
		// one used for the previous star, scanning in grid order. With credit wins at indices 2
		// and 7, star 0 starts at bubble 2, star 1 at bubble 7 and star 2 stays null. Only star 0
		// is built with the bubble's image and references to this screen.
		for( int i = 0, j = 0; i < 3; i++ )
		{
			while( j < bubbles.size() )
			{
				if( !bubbles.get( j ).isCreditsWin() )
				{
					j++;
					continue;
				}
				else
				{
					float initX = (float) (bubbles.get(j).getXPos() + bubbles.get(j).getCurrentBack().getWidth() / 2.0);
					float initY = (float) (bubbles.get(j).getYPos() + bubbles.get(j).getCurrentBack().getHeight() / 2.0);
					if( i == 0 )
					{
						stars[ i ] = new BubblePopStar( initX, initY, destX, destY, bubbles.get( j ).getCurrentBack(), this, this );
					}
					else
					{
						stars[ i ] = new BubblePopStar( initX, initY, destX, destY );
					}
					j++;
					break;
				}
			}
		}

		this.stars = stars;
	}

	private void playWinSound()
	{
		winPlayer.start();
	}

	private void playStartSound()
	{
		playSound( startSoundID );
	}

	private void playSound( int soundId )
	{
		if( soundOn )
		{
			// Plays at full volume on both channels, priority 0, no loop and normal rate.
			pool.play( soundId, 1, 1, 0, 0, 1 );
		}
	}

	/**
	 * Item IDs of the overflow menu, matched in onMenuItemClick.
	 */
	private static final int
		MENU_ITEM_HELP = 1,
		MENU_ITEM_TERMS_AND_CONDITIONS = 2,
		MENU_ITEM_SETTINGS = 3;

	private void showOverflowPopupMenu( View view )
	{
		PopupMenu popup = new PopupMenu( this, view );

		popup.getMenu().add( 0, MENU_ITEM_HELP, 0, getGBApplication().getAppSettings().getPopBubbleContextMenuHelpLabel() );
		popup.getMenu().add( 0, MENU_ITEM_TERMS_AND_CONDITIONS, 1, getGBApplication().getAppSettings().getPopBubbleContextMenuTermsLabel() );
		popup.getMenu().add( 0, MENU_ITEM_SETTINGS, 2, GBApplication.getInstance().getAppSettings().getGenericString( "Settings_Unstyled", brand ) );

		popup.setOnMenuItemClickListener( this );
		popup.show();
	}

	private void showPrizeAwardedDialog()
	{
		// The card is held locally so the title, content and image all refer to this card's prize.
		GamesPopBubbleCardPayload prizeAwardedCard = popBubbleCardPayload;

		if( soundOn )
		{
			playWinSound();
		}

		pauseAnimations();
		Prize prize = popBubbleInitPayload.getPrizeForACard( prizeAwardedCard );
		CustomDialog.Builder builder = new CustomDialog.Builder( thisActivity );
		final SafeDialog dialog = builder
				.setTitle( prize.getAwardMessageTitle() )
				.setContentView( createPrizeAwardedDialog( prizeAwardedCard ) )
				.setPositiveButton( getString( R.string.button_keep_playing ), new SafeDialogListener() {
					public void afterDismiss() {
						startAnimations();
					}
				} )
				.setNegativeButton( getString( R.string.button_see_coupon ), new SafeDialogListener() {
					public void afterDismiss() {
						startAnimations();
						openDealsList();
					}
				} )
				.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						startAnimations();
					}
				} )
				.setID(brand,"BubblePopKeepPlaying")
				.create();
		dialog.show();

		// Promotion slides are marked for refresh after a prize is awarded.
		notifyEventBusOfDirtySlides( SlideScheduleDependency.Type.PromotionList );
	}

	private StyledLinearLayout createPrizeAwardedDialog( GamesPopBubbleCardPayload prizeAwardedCard )
	{
		StyledLinearLayout prizeAwardedVerticalLayout = new StandardLinearLayout( "bubblepop_prize_vert", brand, thisActivity );
		prizeAwardedVerticalLayout.setGravity( Gravity.CENTER );
		prizeAwardedVerticalLayout.setOrientation( LinearLayout.VERTICAL );
		prizeAwardedVerticalLayout.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );

		Prize prize = popBubbleInitPayload.getPrizeForACard( prizeAwardedCard );
		TextView awardMessageTextView = UIUtils.addTextToLayout( prize.getAwardMessage(), "award_message", brand, prizeAwardedVerticalLayout, thisActivity );
		awardMessageTextView.setGravity( Gravity.CENTER );
		awardMessageTextView.setTextSize( TypedValue.COMPLEX_UNIT_SP, 18 );
		// The prize image is half the shorter screen side, 360 pixels wide on a 720 by 1280
		// screen; the awarded slot is appended to the image key.
		int imageWidth = Math.min( DisplayUtils.getWidth( thisActivity ), DisplayUtils.getFullHeight( thisActivity ) ) / 2;
		WebImageView couponWebImageView = new WebImageView( prize.getPromoImageUrl(), "", "bubbles_prize_display" + prizeAwardedCard.getAwardedPrizeSlot(), thisActivity, imageWidth, 0 );
		prizeAwardedVerticalLayout.addView( couponWebImageView );

		return prizeAwardedVerticalLayout;
	}

	private void presentMessageBeforeStartingGame( BaseResponse<? extends BasePayload> response )
	{
		CustomDialog.Builder builder = new CustomDialog.Builder( this );
		final SafeDialog dialog = builder
				.setTitle( response.getMessageTitle() )
				.setMessage( response.getMessage() )
				.setPositiveButton( getGBApplication().getAppSettings().getOkString(), new SafeDialogListener() {
					public void afterDismiss() {
						startAnimations();
					}
				} )
				.setOnCancelListener(new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						startAnimations();
					}
				} )
				.setID(-1,"bubblepopscreenmessage2dialog")
				.create();
		dialog.show();
	}

	private void pauseAnimations()
	{
		stopTimer();
	}

	private void startAnimations()
	{
		startTimer();
	}

	private void stopTimer()
	{
		// A cancelled TimerTask cannot be scheduled again, so pausing cancels both tasks and
		// builds new ones for the next start. animationPaused turns repeated pauses into no-ops
		// and keeps startTimer from scheduling a task twice, which Timer rejects.
		if( animationTimer != null && drawTimer != null && !animationPaused )
		{
			recreateAnimationTimerTask();
			recreateDrawTimerTask();
			animationPaused = true;
		}
	}

	private void startTimer()
	{
		// Both tasks start at once and then repeat every 50 ms; before createTimers there are no
		// timers and nothing happens.
		if( animationTimer != null && drawTimer != null && animationPaused )
		{
			scheduleAnimationTimerTask();
			scheduleDrawTimerTask();
			animationPaused = false;
		}
	}

	private void recreateAnimationTimerTask()
	{
		if( animationTimerTask != null )
		{
			// A null task means createTimers has not run yet, and then nothing is replaced.
			animationTimerTask.cancel();
			animationTimerTask = new AnimationTimerTask();
		}
	}

	private void recreateDrawTimerTask()
	{
		if( drawTimerTask != null )
		{
			drawTimerTask.cancel();
			drawTimerTask = new DrawTimerTask();
		}
	}

	private void scheduleAnimationTimerTask()
	{
		if( animationTimerTask != null )
		{
			animationTimer.schedule( animationTimerTask, 0, ANIMATE_TIME );
		}
	}

	private void scheduleDrawTimerTask()
	{
		if( drawTimerTask != null )
		{
			drawTimer.schedule( drawTimerTask, 0, DRAW_TIME );
		}
	}

	// *************************************************************************
	// Surface View
	// *************************************************************************

	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
	{
		// The draw task paints only after the surface has reported a size, and stops once it is
		// destroyed.
		surfaceExists = true;
	}

	public void surfaceCreated( SurfaceHolder holder )
	{
	}

	public void surfaceDestroyed( SurfaceHolder holder )
	{
		surfaceExists = false;
	}

	@Override
	public void webActivityReturn( int id, boolean success )
	{
	}

	public String getID()
	{
		return "BubblePop";
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result of the terms and conditions agreement screen
		if (requestCode == 6)
		{
			// Cancelling the agreement closes the game; any other result builds it.
			if (resultCode == Activity.RESULT_CANCELED)
			{
				finish();
			}
			else
			{
				createGame();
			}
		}
	}

	private class AnimationTimerTask extends TimerTask
	{
		public void run()
		{
			animateThis();
		}
	}

	private class DrawTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			// Frames are skipped while no surface exists.
			if( surfaceExists )
			{
				drawScreen();
			}
		}
	}

	@Override
	public boolean onMenuItemClick( MenuItem menuItem )
	{
		int itemId = menuItem.getItemId();
		switch( itemId )
		{
			case MENU_ITEM_HELP:
				openHelp();
				break;

			case MENU_ITEM_TERMS_AND_CONDITIONS:
				openGameTerms();
				break;

			case MENU_ITEM_SETTINGS:
				openSettings();
				break;
		}

		// Returns false for every item, including the three handled here.
		return false;
	}

	private void openGameTerms()
	{
		intents.startAgreement( popBubbleInitPayload.getTermsAndConditionsWebViewUrl(), popBubbleInitPayload.getTermsAndConditionsVersion(), false, this );
	}

	@Override
	public boolean onSearchRequested()
	{
		return false;
	}

	@Override
	protected String getScreenName()
	{
		return "Bubble Pop Game";
	}

	@Override
	public void finish()
	{
		// Each call posts a RestoreMemoryEvent and cancels a pending init query before the
		// Activity finishes.
		EventBus.getDefault().post( new RestoreMemoryEvent() );
        if(query!=null)
            query.cancel();
		super.finish();
	}

    @Override
    protected void gamesInitSuccess()
    {
        // A successful games init reruns createScreenSpecific with no extras, which checks the
        // connection again and may then start the init query.
        createScreenSpecific( null );
    }

    @Override
    protected void gamesInitFailed()
    {
        finish();
    }
}
