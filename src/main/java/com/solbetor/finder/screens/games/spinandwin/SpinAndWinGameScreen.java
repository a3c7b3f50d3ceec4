/*
 * Runs a three-reel slot game on a games screen. Creation checks the connection and the login,
 * then starts an init query; when that succeeds, continueCreate builds the legend, the reels, a
 * credits bar and a bottom bar of buttons, all from the init payload. A play button records the
 * bet, starts the looping tumbler sound, spins all reels and sends a spin query after taking the
 * bet off the base credits held in the init payload. The spin result sets where each reel lands,
 * and callback code 0 posts reelsStopped, which adds any prize and picks one follow-up dialog. A
 * background thread steps the shown credit count toward those base credits, and isSpinningReels
 * gates both clicks and the play buttons' enabled state.
 */
package com.solbetor.finder.screens.games.spinandwin;

import BradeVik.StyledLinearLayout;
import BradeVik.StyledRelativeLayout;
import BradeVik.StyledScrollView;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.Analytics;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.ToastFactory;
import com.solbetor.finder.entities.games.ReelState;
import com.solbetor.finder.entities.queries.requests.GamesSpinAndWinSpinRequest;
import com.solbetor.finder.entities.queries.requests.WebViewRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesSpinAndWinInitPayload;
import com.solbetor.finder.entities.queries.responses.payloads.GamesSpinAndWinSpinPayload;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesSpinAndWinInitResponse;
import com.solbetor.finder.entities.queries.responses.wrappers.GamesSpinAndWinSpinResponse;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.memory.RestoreMemoryEvent;
import com.solbetor.finder.queries.GamesSpinAndWinInitQuery;
import com.solbetor.finder.queries.GamesSpinAndWinSpinQuery;
import com.solbetor.finder.screens.CancellingWebviewActivity;
import com.solbetor.finder.screens.games.GamesBaseScreen;
import com.solbetor.finder.screens.games.spinandwin.components.ReelView;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.dialogs.CustomDialog;
import com.solbetor.finder.ui.dialogs.SafeDialog;
import com.solbetor.finder.ui.dialogs.SafeDialogListener;
import com.solbetor.finder.utils.ConnectionUtils;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;
import com.solbetor.finder.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * Screen that runs the Spin & Win slot game
 */
public class SpinAndWinGameScreen extends GamesBaseScreen implements PopupMenu.OnMenuItemClickListener {
    /**
     * Spin time for the first reel column; each later column adds TIME_BETWEEN_REELS_STOPPING, so
     * the three reel views get 3000, 4000 and 5000.
     */
    private static final int MINIMUM_SPIN_TIME = 3000;
    private static final int NUMBER_OF_COLUMNS = 3;
    private static final int CREDITS_BAR_TEXT_VIEW_FONT_SIZE = 24;
    /**
     * Slots in the nine-entry reel image array. Slots 0, 2, 4, 6, 7 and 8 always hold bundled
     * drawables, while slots 1, 3 and 5 are filled from the names or URLs in the init payload.
     */
    private static final int REEL_INDEX_SEVEN = 0;
    private static final int REEL_INDEX_REEL1 = 1;
    private static final int REEL_INDEX_BRAND_LOGO = 2;
    private static final int REEL_INDEX_REEL2 = 3;
    private static final int REEL_INDEX_BAR1 = 4;
    private static final int REEL_INDEX_REEL3 = 5;
    private static final int REEL_INDEX_BAR2 = 6;
    private static final int REEL_INDEX_CHERRY = 7;
    private static final int REEL_INDEX_BAR3 = 8;
    /**
     * Used only as an index into reelViews; index 2 is the last of the three columns, the one with
     * the longest spin time, and it alone gets this screen as its callback.
     */
    private static final int REEL_ROW_BOTTOM = 2;
    /**
     * Item ids given to the overflow popup's entries and matched again in onMenuItemClick.
     */
    private static final int MENU_ITEM_HELP = 1;
    private static final int MENU_ITEM_TERMS_AND_CONDITIONS = 2;
    private static final int MENU_ITEM_SETTINGS = 3;
    /**
     * Step the credits thread moves shownCredits by per tick; with its 50 ms sleep, a gap of 30
     * credits closes in 10 ticks.
     */
    private static final int CREDITS_STANDARD_INCREMENT = 3;
    private static final int TIME_BETWEEN_REELS_STOPPING = 1000;
    /**
     * Passed to setPlayButtonsToEnabled: true makes each play button's image be set whatever its
     * current clickable state, false swaps an image only when that state changes.
     */
    private static final boolean NOT_FIRST_TIME_BUTTONS_ENABLED = false;
    private static final boolean FIRST_TIME_BUTTONS_ENABLED = true;
    /**
     * Sentinel for createBottomBarButton meaning no image is set at creation; the play buttons get
     * theirs from the setPlay*Enabled methods.
     */
    private static final int DEFAULT_BOTTOM_BAR_BACKGROUND_ID = -1;
    /**
     * Game type passed to the leaderboard and prizes screens.
     */
    private static final int GAME_TYPE = 1;
    private StyledLinearLayout reelsHorizontalLayout;
    private GamesSpinAndWinInitQuery query;
    /**
     * Result of the latest spin, kept so reelsStopped and the dialogs built after the reels stop
     * can read its outcome, prize and messages.
     */
    private GamesSpinAndWinSpinResponse spinResponse;
    private GamesSpinAndWinSpinPayload spinPayload;
    /**
     * Created once in setSounds and released in onDestroy; holds the win and reel-stop sounds
     * whose ids follow.
     */
    private SoundPool pool;
    private int stopSoundID;
    private int winSoundID;
    private StyledLinearLayout bottomBarLayout;
    private ImageButton play1Button;
    private ImageButton play2Button;
    private ImageButton play3Button;
    private ImageButton leaderButton;
    private ImageButton prizesButton;
    private ImageButton soundButton;
    private StandardTextView payoutTextView;
    private StandardTextView lastPlayTextView;
    private StandardTextView creditsTextView;
    private StandardTextView standardCreditsBarTitleTextView;
    private SafeDialog dialog;
    private ReelView[] reelViews;

    /**
     * Credit count currently shown in the credits box. It lags behind the base credits in
     * initPayload and is moved toward them only by the credits thread; createReelImages sets it
     * equal to them so the display starts with no gap.
     */
    private int shownCredits = 0;

    private BitmapDrawable indicatorLineDrawable;
    /**
     * Its base credits are the running balance on this screen: lowered by the bet in
     * getGamesSpinAndWinSpinRequest and raised by the prize in reelsStopped.
     */
    private GamesSpinAndWinInitPayload initPayload;
    private GamesSpinAndWinInitResponse initResponse;
    /**
     * True from spinReels until reelsStopped. While set, onSFClick ignores the play, leaderboard
     * and prizes buttons, and every play button is made unclickable.
     */
    private boolean isSpinningReels = false;
    /**
     * Tumbler sound looped during a spin; its volume is zero whenever sound is off.
     */
    private MediaPlayer mediaPlayer;
    private boolean soundOn = true;
    private Intents intents;
    /**
     * Interrupted in onDestroy, which ends its loop.
     */
    private Thread creditsThread;
    private StyledRelativeLayout legendRelativeLayout;
    private StyledScrollView legendScrollView;
    private ImageButton overflowButton;
    /**
     * Bottom bar padding in pixels (2 dp), set in addBottomBarLayout and reused by the prizes and
     * play-2 buttons.
     */
    private int padding;
    /**
     * 57 entries, each from 0 to 8, the same range as the reel image slots; the same array is
     * given to all three reel views.
     */
    private static final int[] reelBuild = new int[]{5, 2, 1, 6, 3, 2, 7, 0, 2, 1, 3, 6, 8, 6, 5, 0, 6, 1, 3, 1, 2, 0, 3, 7, 1, 0, 2, 0, 7, 5, 1, 5, 6, 8, 3, 4, 2, 5, 7, 3, 5, 3, 5, 6, 3, 0, 4, 7, 3, 0, 3, 1, 5, 7, 5, 0, 8};

    /**
     * Marks the Games slides dirty every time the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();

        notifyEventBusOfDirtySlides(SlideScheduleDependency.Type.Games);
    }

    /**
     * Interrupting the credits thread either breaks its sleep, so run returns, or fails its
     * isInterrupted check on the next pass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        pool.release();
        if (creditsThread != null) {
            creditsThread.interrupt();
        }
    }

    @Override
    protected void setVariables(Bundle savedInstanceState) {
        // The sound preference is read before the media player is built so that a muted tumbler
        // starts at zero volume.
        super.setVariables(savedInstanceState);

        setSounds();

        isSpinningReels = false;
        soundOn = prefs.getSpinToWinSoundOn();
        indicatorLineDrawable = getImageCache().getDrawableByResId(R.drawable.line, this);

        intents = new Intents(this);

        SafeDialog.clear();

        // MediaPlayer.create returns null when it fails, hence the check below; errors from
        // prepare are printed and otherwise ignored so the screen still opens.
        mediaPlayer = MediaPlayer.create(this, R.raw.tumblers2);

        if (mediaPlayer != null) {
            try {
                mediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!soundOn) {
                mediaPlayer.setVolume(0, 0);
            }
        }
    }

    @Override
    protected void setTitle() {
        // Nothing to do here
    }


    /**
     * Takes one of three paths: with no connection it shows an error and finishes; if a login is
     * needed it starts the games login, whose success re-enters here via gamesInitSuccess;
     * otherwise it starts the init query. The drawer is disabled on every path.
     */
    @Override
    protected void createScreenSpecific(Bundle savedInstanceState) {
        if (!checkConnection()) {
            showInternetConnectionErrorDialog();
            finish();
        } else if (doesUserNeedToLogin()) {
            startGamesLogin();
        } else {
            startSpinAndWinInitQuery();
        }

        disableDrawer();
    }

    /**
     * Runs only after the init query succeeds, since every builder reads initPayload. Order
     * matters: addReels runs createReelImages, which sets shownCredits before addCreditsBox shows
     * it, and the bottom bar must exist before the play buttons are enabled.
     */
    private void continueCreate () {
        clearTopLayout();

        addLegend();
        addReels();
        addCreditsBar();
        addBottomBarLayout();
        setPlayButtonsToEnabled(FIRST_TIME_BUTTONS_ENABLED);
        play2Button.requestFocus();
        // An agreement prompt takes priority over the init message; that message is then shown by
        // onActivityResult when request code 6 returns RESULT_OK.
        if(!checkForAgreementScreenPrompt()) {
            checkForResponseMessage();
        }

        // Started last so the thread only writes to a credits view that already exists.
        setCredits();
    }

    private void clearTopLayout() {
        topLayout.removeAllViews();
    }

    /**
     * Returns a nine-slot array. Slots given web URLs are filled on background threads, so they
     * may still be null when this returns, and a name that matches no case leaves its slot null.
     */
    private Bitmap[] createReelImages() {
        Bitmap[] reelImages = new Bitmap[9];
        // Syncs the displayed credits to the base credits as a side effect, before the credits box
        // is built.
        shownCredits = initPayload.getBaseCredits();

        reelImages[REEL_INDEX_SEVEN] = getImageCache().getBitmapByResId(R.drawable.seven, this);
        reelImages[REEL_INDEX_BRAND_LOGO] = getImageCache().getBitmapByResId(R.drawable.brandlogo, this);
        reelImages[REEL_INDEX_BAR1] = getImageCache().getBitmapByResId(R.drawable.bar1, this);
        reelImages[REEL_INDEX_BAR2] = getImageCache().getBitmapByResId(R.drawable.bar2, this);
        reelImages[REEL_INDEX_CHERRY] = getImageCache().getBitmapByResId(R.drawable.cherry, this);
        reelImages[REEL_INDEX_BAR3] = getImageCache().getBitmapByResId(R.drawable.bar3, this);

        loadReelImage(reelImages, REEL_INDEX_REEL1, initPayload.getReel1ImageUrl());
        loadReelImage(reelImages, REEL_INDEX_REEL2, initPayload.getReel2ImageUrl());
        loadReelImage(reelImages, REEL_INDEX_REEL3, initPayload.getReel3ImageUrl());

        return reelImages;
    }

    /**
     * The scroll view must exist before the relative layout is added into it, and that layout must
     * exist before the legend image and the overflow button are placed on it.
     */
    private void addLegend() {
        addLegendScrollView();
        addLegendLayout();
        addLegendWebImage();
        addOverflowButton();
    }

    private void addLegendScrollView() {
        legendScrollView = new StyledScrollView("legendscroll", this);
        legendScrollView.setFocusable(false);
        topLayout.addView(legendScrollView, new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
    }

    private void addLegendLayout() {
        legendRelativeLayout = new StyledRelativeLayout("", Integer.valueOf(Color.WHITE), this);
        legendScrollView.addView(legendRelativeLayout, new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
    }

    private void addLegendWebImage() {
        // The legend image is sized to the full display width.
        WebImageView legendWebViewImage = new WebImageView(initPayload.getLegendImageUrl(), "", "", this, DisplayUtils.getDisplayWidth(this), 0);
        legendWebViewImage.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
        legendRelativeLayout.addView(legendWebViewImage);
    }

    /**
     * Padding and margins scale with screen density: 10 dp is 20 px at density 2.0. Clicks reach
     * onSFClick, which opens the overflow popup.
     */
    private void addOverflowButton() {
        overflowButton = new ImageButton(this);
        overflowButton.setBackgroundColor(0);
        overflowButton.setPadding(0, 0, (int) (10 * metrics.density), 0);
        overflowButton.setEnabled(true);
        overflowButton.setFocusable(true);
        overflowButton.setOnClickListener(this);
        overflowButton.setImageResource(R.drawable.gm_pb_bt_overflow);
        overflowButton.setBackgroundDrawable(ViewUtils.getSelectableBackgroundFromSystem(this));

        RelativeLayout.LayoutParams overflowLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        overflowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        overflowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        overflowLayoutParams.setMargins(0, (int)(10 * metrics.density), (int)(8 * metrics.density), 0);
        legendRelativeLayout.addView(overflowButton, overflowLayoutParams);
    }

    /**
     * Only the last column's reel view is handed this screen as callback, so a single callback
     * code 0 arrives per spin, and reelsStopped runs from it.
     */
    private void addReels() {
        addReelsLayout();
        addReelViews();
        reelViews[REEL_ROW_BOTTOM].setCallback(this);
    }

    private void addReelsLayout() {
        reelsHorizontalLayout = createReelsLayout();
        // Layouts skip their own drawing by default; clearing the flag lets the overridden draw
        // below paint the indicator line.
        reelsHorizontalLayout.setWillNotDraw(false);
        reelsHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLayout.addView(reelsHorizontalLayout, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 0.0f));
    }

    private void addReelViews() {
        reelViews = new ReelView[NUMBER_OF_COLUMNS];
        Bitmap[] reelImages = createReelImages();
        for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
            // Column i gets MINIMUM_SPIN_TIME + i * TIME_BETWEEN_REELS_STOPPING: 3000 + 0 = 3000,
            // then 4000, then 5000. Each reel view also gets the stop sound and the current sound
            // setting.
            reelViews[i] = new ReelView(reelBuild, reelImages, MINIMUM_SPIN_TIME + i * TIME_BETWEEN_REELS_STOPPING, pool, stopSoundID, this, getHandler());
            reelViews[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
            reelViews[i].setSoundOn(soundOn);
            reelsHorizontalLayout.addView(reelViews[i]);
        }
    }

    /**
     * The anonymous subclass draws the children first and then paints the indicator line over
     * them, so the line stays on top of the reels.
     */
    private StandardLinearLayout createReelsLayout() {
        return new StandardLinearLayout("vegaseffectspinner_reels", brand, this) {
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);

                // The whole line bitmap is stretched to the layout's full width and centred
                // vertically: with height 300 and a 10 px line, it covers y 145 to 155.
                int drawY = getHeight() / 2;
                int lineHeight = indicatorLineDrawable.getIntrinsicHeight();

                canvas.drawBitmap(indicatorLineDrawable.getBitmap(), new Rect(0, 0,
                        indicatorLineDrawable.getIntrinsicWidth(), lineHeight),
                        new Rect(0, drawY - lineHeight / 2, getWidth(),
                                drawY + indicatorLineDrawable.getIntrinsicHeight() / 2), null);
            }
        };
    }

    /**
     * Left to right: payout, credits, sound button, a weight-1 spacer that absorbs the spare
     * width, then last play.
     */
    private void addCreditsBar() {
        StyledLinearLayout creditsBarLayout = UIUtils.addLinearToLayout(true, "vegasspinner_display", brand, topLayout, new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 0), this);

        addPayoutBox(creditsBarLayout);
        addCreditsBox(creditsBarLayout);
        addSoundButton(creditsBarLayout);
        addCreditsBarSpacer(creditsBarLayout);
        addLastPlayBox(creditsBarLayout);

        setCreditsBarViewsFonts();
    }

    private void addPayoutBox(StyledLinearLayout creditsBarLayout) {
        payoutTextView = createCreditsBarTextView("payout");
        // The value box is as wide as "8888" measured in its own font, so four digits fit; the
        // credits box measures "888888" for six.
        payoutTextView = addCreditsBarBox(payoutTextView, "payout", "0", "8888", "PAYOUT_Unstyled", TableRow.LayoutParams.WRAP_CONTENT, creditsBarLayout);
    }

    private void addCreditsBox(StyledLinearLayout creditsBarLayout) {
        creditsTextView = createCreditsBarTextView("credits");
        creditsTextView = addCreditsBarBox(creditsTextView, "credits", Integer.toString(shownCredits), "888888", "CREDITS_Unstyled", TableRow.LayoutParams.WRAP_CONTENT, creditsBarLayout);
    }

    private void addCreditsBarSpacer(StyledLinearLayout creditsBarLayout) {
        StandardTextView creditsBarSpacer = new StandardTextView("spacer", brand, this);
        creditsBarLayout.addView(creditsBarSpacer, new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
    }

    private void addLastPlayBox(StyledLinearLayout creditsBarLayout) {
        lastPlayTextView = createCreditsBarTextView("play");
        // The title width comes from the paint of standardCreditsBarTitleTextView, which at this
        // point still holds the credits box title, because addCreditsBox was the previous call to
        // addCreditsBarBox.
        lastPlayTextView = addCreditsBarBox(lastPlayTextView, "play", "0", "8888", "PLAY_Unstyled", (int) standardCreditsBarTitleTextView.getPaint().measureText("LAST PLAY"), creditsBarLayout);
    }

    /**
     * If the font asset can't be loaded, the method returns and all three displays keep their
     * default typeface.
     */
    private void setCreditsBarViewsFonts() {
        Typeface lcdFont = null;
        try {
            lcdFont = Typeface.createFromAsset(getAssets(), "DB_LCD_Temp.ttf");
        } catch (Exception e) {
            return;
        }
        payoutTextView.setTypeface(lcdFont);
        lastPlayTextView.setTypeface(lcdFont);
        creditsTextView.setTypeface(lcdFont);
    }

    /**
     * Builds a vertical box with the value view on top and a white title beneath, and returns the
     * value view for the caller to keep. Each call replaces standardCreditsBarTitleTextView, so
     * after the bar is built that field refers to the last play title.
     */
    private StandardTextView addCreditsBarBox(StandardTextView returnView, String id, String defaultText, String baseLength, String defaultTitle, int titleWidth, StyledLinearLayout parent) {
        StyledLinearLayout displayLayout = UIUtils.addLinearToLayout(false, id, brand, parent, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT), this);
        displayLayout.setGravity(1);

        returnView.setDefaultText(defaultText);
        displayLayout.addView(returnView, getCreditsBarLayoutParams(returnView, baseLength));

        standardCreditsBarTitleTextView = new StandardTextView(id + "title", brand, this);
        standardCreditsBarTitleTextView.setDefaultText(defaultTitle);

        standardCreditsBarTitleTextView.setTextColor(Color.WHITE);
        standardCreditsBarTitleTextView.setGravity(49);
        displayLayout.addView(standardCreditsBarTitleTextView, new TableRow.LayoutParams(titleWidth, TableRow.LayoutParams.WRAP_CONTENT));
        return returnView;
    }

    private StandardTextView createCreditsBarTextView(String id) {
        StandardTextView creditsBarTextView = new StandardTextView(id, brand, this);
        creditsBarTextView.setDefaultText("0");
        creditsBarTextView.setGravity(Gravity.CENTER);
        creditsBarTextView.setBackgroundColor(Color.BLACK);
        creditsBarTextView.setTextColor(getResources().getColor(R.color.background_color));
        creditsBarTextView.setTextSize(CREDITS_BAR_TEXT_VIEW_FONT_SIZE);
        return creditsBarTextView;
    }

    /**
     * The width equals the measured width of baseLength in that view's paint. The 5 dp margin is
     * applied left, top and right, with none at the bottom.
     */
    private LinearLayout.LayoutParams getCreditsBarLayoutParams(StandardTextView creditsBarTextView, String baseLength) {
        int padding = (int) (5 * metrics.density);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) creditsBarTextView.getPaint().measureText(baseLength), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(padding, padding, padding, 0);
        return layoutParams;
    }

    /**
     * The weight of 1 makes the sound button share the spare width equally with the spacer.
     */
    private void addSoundButton(LinearLayout displays) {
        soundButton = new ImageButton(this);
        soundButton.setBackgroundColor(0);
        soundButton.setPadding(0, 0, 0, 0);
        soundButton.setEnabled(true);
        soundButton.setFocusable(true);
        soundButton.setOnClickListener(this);

        displays.addView(soundButton, new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));

        setSoundButtonImage();
    }

    /**
     * The bottom padding is half the rest: at density 3 that gives 6 px on three sides and 3 px
     * below.
     */
    private void addBottomBarLayout() {
        padding = (int) (2 * metrics.density);
        bottomBarLayout = UIUtils.addLinearToLayout(true, "vegasspinner_top_buttons", brand, topLayout, new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 0), this);
        bottomBarLayout.setPadding(padding, padding, padding, padding / 2);
        addPrizesButton();
        addLeaderboardButton();
        addBottomBarSpacer();
        addPlay1Button();
        addPlay2Button();
        addPlay3Button();
    }

    private void addPrizesButton() {
        prizesButton = createBottomBarButton(R.drawable.spin_and_win_prizes_xml);
        prizesButton.setPadding(0, 0, padding, 0);
        Analytics.addAction(prizesButton, "Open ", "Prizes");
        bottomBarLayout.addView(prizesButton);
    }

    private void addLeaderboardButton() {
        leaderButton = createBottomBarButton(R.drawable.spin_and_win_leaders_xml);
        Analytics.addAction(leaderButton, "Open ", "Leaderboard");
        bottomBarLayout.addView(leaderButton);
    }

    private void addBottomBarSpacer() {
        StandardTextView bottomBarSpacer = new StandardTextView("spacer2", brand, this);
        bottomBarLayout.addView(bottomBarSpacer, new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
    }

    private void addPlay1Button() {
        play1Button = createBottomBarButton(DEFAULT_BOTTOM_BAR_BACKGROUND_ID);

        // The tag holds the bet as a string; onSFClick passes it to startGame, which writes it
        // into the last play box.
        play1Button.setTag("1");
        Analytics.addAction(play1Button, "", "Play 1 Credit");
        bottomBarLayout.addView(play1Button);
    }

    private void addPlay2Button() {
        play2Button = createBottomBarButton(DEFAULT_BOTTOM_BAR_BACKGROUND_ID);
        play2Button.setTag("2");
        play2Button.setPadding(padding, 0, padding, 0);

        Analytics.addAction(play2Button, "", "Play 2 Credits");
        bottomBarLayout.addView(play2Button);
    }

    private void addPlay3Button() {
        play3Button = createBottomBarButton(DEFAULT_BOTTOM_BAR_BACKGROUND_ID);
        play3Button.setTag("3");

        Analytics.addAction(play3Button, "", "Play 3 Credits");
        bottomBarLayout.addView(play3Button);
    }

    /**
     * Every bottom bar button routes its clicks to onSFClick; an image is set only when id is not
     * the sentinel.
     */
    private ImageButton createBottomBarButton(int id) {
        ImageButton playButton = new ImageButton(this);
        playButton.setBackgroundColor(0);
        playButton.setPadding(0, 0, 0, 0);
        playButton.setEnabled(true);
        playButton.setFocusable(true);
        playButton.setOnClickListener(this);

        if (id != DEFAULT_BOTTOM_BAR_BACKGROUND_ID) {
            playButton.setImageDrawable(res.getDrawable(id));
        }
        return playButton;
    }

    /**
     * name must not be null. The three bar names map to bundled bitmaps, names starting with
     * "http" are downloaded, and any other name leaves the slot empty.
     */
    private void loadReelImage(Bitmap[] reelImages, final int pos, final String name) {
        if (name.equals("bar1")) {
            reelImages[pos] = getImageCache().getBitmapByResId(R.drawable.bar1, this);
        } else if (name.equals("bar2")) {
            reelImages[pos] = getImageCache().getBitmapByResId(R.drawable.bar2, this);
        } else if (name.equals("bar3")) {
            reelImages[pos] = getImageCache().getBitmapByResId(R.drawable.bar3, this);
        } else if (name.startsWith("http")) {
            loadWebReelImage(reelImages, pos, name);
        }
    }

    /**
     * The slot is written on a background thread after createReelImages has returned. A null or
     * zero-width download shows a toast and finishes the screen.
     */
    private void loadWebReelImage(final Bitmap[] reelImages, final int pos, final String name) {
        Thread webReelImage = new Thread() {
            @Override
            public void run() {
                reelImages[pos] = ConnectionUtils.getBitmapFromUrl(name, "reelimage_" + pos, thisActivity);
                if (reelImages[pos] == null || reelImages[pos].getWidth() == 0) {
                    ToastFactory.showMessage(thisActivity, "Error loading prizes.", Toast.LENGTH_LONG);
                    finish();
                }
            }
        };

        webReelImage.start();
    }

    //to set a thread to update the credits display in regular increments until shown value matches val from init
    private void setCredits() {
        //create a new thread
        creditsThread = new Thread() {
            public void run() {
                super.run();

                //step the shown credits toward the base credits until the screen is destroyed
                while (!isInterrupted()) {
                    // Example: base 100 and shown 93 move to 96, then 99, then 102, which is
                    // clamped to 100, after which neither branch runs.
                    if (shownCredits > (initPayload.getBaseCredits())) {
                        decrementCredits();
                    } else if (shownCredits < (initPayload.getBaseCredits())) {
                        incrementCredits();
                    }

                    try {
                        //wait between updates
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep ends the thread here instead of letting
                        // the loop check the flag again.
                        return;
                    }
                }
            }
        };

        creditsThread.start();
    }

    @Override
    protected boolean onSFClick(View v) {
        // This branch only stops the play, leaderboard and prizes checks; the sound and overflow
        // buttons below still work during a spin.
        if (isSpinningReels) {
            // Game buttons are ignored while the reels spin.
        } else if (v == play1Button || v == play2Button || v == play3Button) {

            if (!checkConnection()) {
                showInternetConnectionErrorDialog();
            } else {
                startGame((String) v.getTag());
            }

        } else if (v == leaderButton) {
            openLeaderboard();
            return true;

        } else if (v == prizesButton) {
            openPrizes();
            return true;
        }

        // A separate chain so the sound and overflow buttons are handled whether or not the reels
        // are spinning.
        if (v == soundButton) {
            toggleSound();
        } else if (v == overflowButton) {
            showOverflowPopupMenu(overflowButton);
            return false;
        }

        return super.onSFClick(v);
    }

    /**
     * Opens the agreement screen without its buttons, unlike the prompt from
     * checkForAgreementScreenPrompt.
     */
    private void openGameTerms() {
        openAgreementScreen(false);
    }

    /**
     * Shows the help page from the init payload in a cancelling web view.
     */
    private void openHelp() {
        CancellingWebviewActivity.showCancellingWebView(
                initPayload.getHelpWebViewUrl(),
                CancellingWebviewActivity.NO_SUCCESS_STRING,
                CancellingWebviewActivity.NO_ERROR_STRING,
                new WebViewRequest(this),
                false,
                false,
                true,
                this,
                this);
    }

    private void openSettings() {
        intents.startSettings(false);
    }

    //post the restart of the screen to the handler
    private void reload() {
        getHandler().post(new Thread() {
            public void run() {
                finish();
                intents.startSpinAndWinGame();
            }
        });
    }

    /**
     * The order is required: the bet must be in the last play box before startSpinQuery parses it,
     * and spinReels must set isSpinningReels before the play buttons are re-evaluated, so all
     * three become unclickable.
     */
    private void startGame(String creditsAsString) {
        setLastCreditsPlayed(creditsAsString);

        playStartSound();
        spinReels();
        startSpinQuery();
        setDefaultCreditBarFields();
        setPlayButtonsToEnabled(NOT_FIRST_TIME_BUTTONS_ENABLED);
    }

    private void spinReels() {
        isSpinningReels = true;
        for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
            reelViews[i].startSpin();
        }
    }

    private void startSpinQuery() {
        GamesSpinAndWinSpinRequest request = getGamesSpinAndWinSpinRequest();
        GamesSpinAndWinSpinQuery query = new GamesSpinAndWinSpinQuery(this, this, request);
        query.start();
    }

    /**
     * Example: base 10 and a bet of 3 give a request with bet 3 and credits after bet 7. The base
     * drops to 7 at once, so the credits thread starts counting the display down while the reels
     * spin.
     */
    private GamesSpinAndWinSpinRequest getGamesSpinAndWinSpinRequest() {
        GamesSpinAndWinSpinRequest request = new GamesSpinAndWinSpinRequest(this);
        int cost = Integer.parseInt(lastPlayTextView.getText().toString());

        initPayload.setBaseCredits(initPayload.getBaseCredits() - cost);

        request.setBetCredits(cost);
        request.setPrizeSetId(initPayload.getPrizeSetId());
        request.setCreditsAfterBet(initPayload.getBaseCredits());
        return request;
    }

    /**
     * Keeps the init query in a field so finish can cancel it.
     */
    private void startSpinAndWinInitQuery() {
        loadDialog();
        query = new GamesSpinAndWinInitQuery(this, this);
        query.start();
    }

    /**
     * Payout is reset to 0 at the start of every spin and set again in reelsStopped.
     */
    private void setDefaultCreditBarFields() {
        payoutTextView.setDefaultText("0");
        standardCreditsBarTitleTextView.setDefaultText("LAST PLAY_Unstyled");
    }

    /**
     * Callback code 7898 is handled as the init result and builds the screen; the spin code stores
     * the result, may toast its message, and sets the reels' end positions.
     */
    @Override
    public void querySuccess(int callbackCode, BaseResponse<? extends BasePayload> response) {
        super.querySuccess(callbackCode, response);

        switch (callbackCode) {
            case 7898:
                initResponse = (GamesSpinAndWinInitResponse) response;
                initPayload = initResponse.getPayload();

                continueCreate();
                break;
            case GamesSpinAndWinSpinQuery.CALLBACK_CODE:
                spinResponse = (GamesSpinAndWinSpinResponse) response;
                spinPayload = spinResponse.getPayload();

                // Checked after spinPayload is assigned, because showSpinMessage reads that field.
                if (showSpinMessage((GamesSpinAndWinSpinResponse) response)) {
                    ToastFactory.showMessage(this, response.getMessage(), Toast.LENGTH_LONG);
                }
                spinCompleted();
                break;
        }
    }

    /**
     * A failed init shows an error and closes the screen. A failed spin always toasts; if it still
     * carries a payload the reels are given their end positions as usual, otherwise the screen
     * finishes.
     */
    @Override
    public void queryError(int callbackCode, BaseResponse<? extends BasePayload> response) {
        super.queryError(callbackCode, response);

        switch (callbackCode) {
            case 7898:
                showErrorStartingGameDialog(response);
                finish();
                break;
            case GamesSpinAndWinSpinQuery.CALLBACK_CODE:
                ToastFactory.showMessage(this, response.getMessage(), Toast.LENGTH_LONG);
                if (response.getPayload() != null) {
                    spinResponse = (GamesSpinAndWinSpinResponse) response;
                    spinPayload = spinResponse.getPayload();

                    spinCompleted();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Callback code 0 comes through the reel view that holds this screen; reelsStopped is posted
     * to the handler so its view changes run there.
     */
    @Override
    public void callback(int callbackCode, Object... values) {
        super.callback(callbackCode, values);

        if (callbackCode == 0) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    reelsStopped();
                }
            });
        }
    }

    //if the spin message isn't null, then show the message
    private boolean showSpinMessage(GamesSpinAndWinSpinResponse response) {
        // True only when the message is present, a payload exists, and the outcome is not 1, 2 or
        // 4. Outcome 4 shows its message in the sync dialog from spinCompleted instead.
        return (!VerifyFields.isNull(response.getMessage()) && spinPayload != null
                && spinPayload.getSpinOutcome() != 1
                && spinPayload.getSpinOutcome() != 2
                && spinPayload.getSpinOutcome() != 4) ? true : false;
    }

    /**
     * Turning looping off lets the tumbler sound end after its current pass instead of repeating.
     */
    private void spinCompleted() {
        // let the tumbler sound stop after its current loop
        mediaPlayer.setLooping(false);

        // The landing positions must be set here, while the reels are still spinning, before they
        // stop.
        setReelsEndPositions();

        // Outcome 4 shows its dialog as soon as the result arrives; reelsStopped then skips every
        // other follow-up for it.
        if (spinPayload.getSpinOutcome() == 4) {
            showCreditsOutOfSyncDialog();
        }
    }

    /**
     * Returns true when the agreement screen was opened, which tells continueCreate to hold back
     * the init message.
     */
    private boolean checkForAgreementScreenPrompt() {
        boolean prompted = true;

        if (shouldUserBePromptedToAgreeToNewTermsAndConditions()) {
            openAgreementScreen(true);

        } else {
            prompted = false;
        }

        return prompted;
    }

    /**
     * Shows the init title or message at most once: both are cleared after the popup opens, so a
     * later call shows nothing.
     */
    private void checkForResponseMessage() {
        if (initResponse != null && (!VerifyFields.isNull(initResponse.getMessageTitle())
                || !VerifyFields.isNull(initResponse.getMessage()))) {
            CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
            dialog = builder.createMessagePopup(
                    initResponse.getMessageTitle(),
                    initResponse.getMessage(),
                    getGBApplication().getAppSettings().getOkString(),
                    getGBApplication().getAppSettings().getDefaultBrand(),
                    "spinandwinscreenmessagedialog").create();
            dialog.show();

            initResponse.setMessage(null);
            initResponse.setMessageTitle(null);
        }
    }

    /**
     * Any terms status other than 2 sends the user to the agreement screen with its buttons.
     */
    private boolean shouldUserBePromptedToAgreeToNewTermsAndConditions() {
        return (initPayload.getTermsAndConditionsStatus() != 2);
    }

    private void openAgreementScreen(boolean showButtons) {
        Intents intents = new Intents(this);
        intents.startAgreement(initPayload.getTermsAndConditionsWebViewUrl(),
                initPayload.getTermsAndConditionsVersion(),
                showButtons,
                this);
    }

    private void setSounds() {
        //only do this when its a new instance i.e. the first time
        if (pool == null) {
            // The pool allows four streams on the music stream; the win and stop sound ids are
            // kept for playSound and the reel views.
            pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            winSoundID = pool.load(this, R.raw.gm_sw_win, 1);
            stopSoundID = pool.load(this, R.raw.winner, 1);
        }
    }

    /**
     * Column i lands on entry i of the reel indexes and positions, so both lists need at least
     * three entries.
     */
    private void setReelsEndPositions() {
        for (int i = 0; i < NUMBER_OF_COLUMNS; i++) {
            ReelState reelState = spinPayload.getReelState();
            reelViews[i].setWin(reelState.getReelIndexes().get(i), reelState.getReelPositions().get(i));
        }
    }

    /**
     * Clears isSpinningReels before re-evaluating the play buttons, so they reflect the new
     * balance. Only the first matching follow-up in the chain below runs.
     */
    private void reelsStopped() {
        isSpinningReels = false;
        // Example: base 7 and a prize of 5 give 12; the credits thread then moves the display 7,
        // 10, 12.
        initPayload.setBaseCredits(initPayload.getBaseCredits() + spinPayload.getPrizeCredits());

        if (spinPayload.getPrizeCredits() > 0 || spinPayload.getWinOutcome() == 2) {
            playWinSound();
        }

        updatePayoutCreditsFromResponse();
        setPlayButtonsToEnabled(NOT_FIRST_TIME_BUTTONS_ENABLED);

        // Caps the last play at the balance: with a last bet of 3 and 2 credits left, the box
        // shows 2.
        if (Integer.parseInt(lastPlayTextView.getText().toString()) > initPayload.getBaseCredits()) {
            lastPlayTextView.setDefaultText(Integer.toString(initPayload.getBaseCredits()));
        }

        // This empty branch keeps outcome 4 from reaching the other dialogs, because its dialog
        // already opened in spinCompleted.
        if (spinPayload.getSpinOutcome() == 4) {
            // the sync credits dialog was already shown when the spin completed
        } else if (spinPayload.getSpinOutcome() == 3) {
            ToastFactory.showMessage(thisActivity, "SpinAndWin|ReloadPrizes", brand);
            reload();

        } else if (spinPayload.getWinOutcome() == 2) {
            showPrizeAwardedDialog();

        } else if (spinPayload.getSpinOutcome() == 0) {
            showSpinErrorDialog();

        } else if (spinPayload.isAskForLeaderBoardName()) {
            showAskForLeaderNameDialog();

        } else if (initPayload.getBaseCredits() == 0) {
            showGetMoreCreditsDialog();

        }

    }

    /**
     * Runs on the credits thread, so the display update is posted to the handler. Example: shown
     * 10 and base 8 give 10 - 3 = 7, which is clamped up to 8.
     */
    private void decrementCredits() {
        shownCredits -= CREDITS_STANDARD_INCREMENT;
        if (shownCredits < (initPayload.getBaseCredits())) {
            shownCredits = initPayload.getBaseCredits();
        }
        //use a thread to post the update to credits display to the handler
        getHandler().post(new Thread() {
            public void run() {
                creditsTextView.setDefaultText(Integer.toString(shownCredits));
            }
        });
    }

    private void incrementCredits() {
        shownCredits += CREDITS_STANDARD_INCREMENT;

        if (shownCredits > (initPayload.getBaseCredits())) {
            shownCredits = initPayload.getBaseCredits();
        }
        //use a thread to post the update to credits display to the handler
        getHandler().post(new Thread() {
            public void run() {
                creditsTextView.setDefaultText(Integer.toString(shownCredits));
            }
        });
    }

    /**
     * Shows the prize from the latest spin; a prize of 0 shows "0".
     */
    private void updatePayoutCreditsFromResponse() {
        payoutTextView.setDefaultText(Integer.toString(spinPayload.getPrizeCredits()));
    }

    /**
     * Builds the prize dialog body: the spin message centred above the image of the winning prize.
     */
    private StyledLinearLayout createAwardLayout() {
        StyledLinearLayout awardVerticalLayout = new StandardLinearLayout("vegaseffectspinner_prize_vert", brand, thisActivity);

        awardVerticalLayout.setGravity(Gravity.CENTER);
        awardVerticalLayout.setOrientation(LinearLayout.VERTICAL);
        awardVerticalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        TextView awardMessageTextView = UIUtils.addTextToLayout(spinResponse.getMessage(), "spinmessage", brand, awardVerticalLayout, thisActivity);
        awardMessageTextView.setGravity(Gravity.CENTER);

        // The winning prize slot counts from 1, so slot 1 uses the first prize URL.
        WebImageView couponImageView = new WebImageView(initPayload.getPrizeUrls().get(spinPayload.getWinningPrizeSlot() - 1), "", "", thisActivity, 0, 0);
        awardVerticalLayout.addView(couponImageView);

        return awardVerticalLayout;
    }

    private void openLeaderboard() {
        Intents intents = new Intents(this);
        intents.startLeaderScreen(GAME_TYPE);
    }

    private void openPrizes() {
        Intents intents = new Intents(this);
        intents.startGamePrizes(GAME_TYPE);
    }

    private void openStatsScreen() {
        Intents intents = new Intents(this);
        intents.startStats();
    }

    /**
     * Also dismisses the progress dialog, since this runs in place of continueCreate after a
     * failed init.
     */
    private void showErrorStartingGameDialog(BaseResponse<? extends BasePayload> response) {
        CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
        SafeDialog dialog = builder.createMessagePopup(
                response.getMessageTitle(),
                response.getMessage(),
                getGBApplication().getAppSettings().getOkString(),
                getGBApplication().getAppSettings().getDefaultBrand(),
                "spinandwinscreenerrordialog").create();
        dialog.show();
        // Dismissed here because this dialog replaces the screen that init would have built.
        dismissProgressDialog();
    }

    private void showSpinErrorDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
        dialog = builder.createMessagePopup(spinResponse.getMessageTitle(), spinResponse.getMessage(),
                getGBApplication().getAppSettings().getOkString(),
                getGBApplication().getAppSettings().getDefaultBrand(),
                "spinandwinscreenmessage2dialog").create();
        dialog.show();
    }

    /**
     * Sync restarts the screen through reload; Exit or cancelling the dialog finishes it.
     */
    private void showCreditsOutOfSyncDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
        dialog = builder.
                setTitle(spinResponse.getMessageTitle()).
                setMessage(spinResponse.getMessage()).
                setPositiveButton(getString(R.string.button_sync_credits), new SafeDialogListener() {
                    @Override
                    public void afterDismiss() {
                        reload();
                    }
                }).
                setNegativeButton(getString(R.string.button_exit_game), new SafeDialogListener() {
                    @Override
                    public void afterDismiss() {
                        finish();
                    }
                }).
                setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).
                setID(-1, "spinandwinscreensynccreditsdialog").create();

        dialog.show();
    }

    /**
     * OK opens the stats screen, but only with a connection; Cancel does nothing further.
     */
    private void showAskForLeaderNameDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
        dialog = builder.setPositiveButton(getGBApplication().getAppSettings().getOkString(), new SafeDialogListener() {
            @Override
            public void afterDismiss() {
                if (!checkConnection()) {
                    showInternetConnectionErrorDialog();
                } else {
                    openStatsScreen();
                }
            }
        }).
                setNegativeButton(getGBApplication().getAppSettings().getCancelText(), new SafeDialogListener()).
                setID(getGBApplication().getAppSettings().getDefaultBrand(), "spinandwinscreenleaderboard2dialog").
                create();
        dialog.show();
    }

    /**
     * Keep playing only closes the dialog; See coupon opens the deals list and finishes the game.
     * The promotion list slides are marked dirty either way.
     */
    private void showPrizeAwardedDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
        dialog = builder.
                setTitle(spinResponse.getMessageTitle()).
                setContentView(createAwardLayout()).
                setPositiveButton(getString(R.string.button_keep_playing), new SafeDialogListener()).
                setNegativeButton(getString(R.string.button_see_coupon), new SafeDialogListener() {
                    @Override
                    public void afterDismiss() {
                        Intents intents = new Intents(thisActivity);
                        intents.startDealsList();
                        finish();
                    }
                }).
                setID(-1, "spinandwinscreencoupondialog").create();
        dialog.show();

        // Marked dirty as soon as the dialog is shown, not only when the user picks See coupon.
        notifyEventBusOfDirtySlides(SlideScheduleDependency.Type.PromotionList);
    }

    private void showGetMoreCreditsDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(thisActivity);
        dialog = builder.createMessagePopup("",
                "",
                getGBApplication().getAppSettings().getOkString(),
                getGBApplication().getAppSettings().getDefaultBrand(),
                "spinandwinscreenmorecreditsdialog").create();
        dialog.show();
    }

    /**
     * Example: after a spin leaving 2 credits, play 1 and play 2 become clickable and play 3 stays
     * disabled.
     */
    private void setPlayButtonsToEnabled(boolean isFirstTimeEnabled) {
        setPlay1Enabled(isFirstTimeEnabled);
        setPlay2Enabled(isFirstTimeEnabled);
        setPlay3Enabled(isFirstTimeEnabled);
    }

    private void setPlay1Enabled(boolean isFirstTimeEnabled) {
        // A button is enabled only when the balance covers its bet, and never during a spin.
        boolean enabled = initPayload.getBaseCredits() >= 1 && !isSpinningReels;
        // The image is swapped only when the clickable state changes, or when the first-time flag
        // forces it; setPlay2Enabled and setPlay3Enabled follow the same rule with thresholds 2
        // and 3.
        if (enabled && (!play1Button.isClickable() || isFirstTimeEnabled)) {
            play1Button.setImageDrawable(getResources().getDrawable(R.drawable.bet_one_res));
        } else if (!enabled && (play1Button.isClickable() || isFirstTimeEnabled)) {
            play1Button.setImageDrawable(getImageCache().getDrawableByResId(R.drawable.bet_one_disabled, this));
        }
        play1Button.setClickable(enabled);
    }

    private void setPlay2Enabled(boolean isFirstTimeEnabled) {
        boolean enabled = initPayload.getBaseCredits() >= 2 && !isSpinningReels;
        if (enabled && (!play2Button.isClickable() || isFirstTimeEnabled)) {
            play2Button.setImageDrawable(getResources().getDrawable(R.drawable.bet_two_res));
        } else if (!enabled && (play2Button.isClickable() || isFirstTimeEnabled)) {
            play2Button.setImageDrawable(getImageCache().getDrawableByResId(R.drawable.bet_two_disabled, this));
        }
        play2Button.setClickable(enabled);
    }

    private void setPlay3Enabled(boolean isFirstTimeEnabled) {
        boolean enabled = initPayload.getBaseCredits() >= 3 && !isSpinningReels;
        if (enabled && (!play3Button.isClickable() || isFirstTimeEnabled)) {
            play3Button.setImageDrawable(getResources().getDrawable(R.drawable.bet_three_res));
        } else if (!enabled && (play3Button.isClickable() || isFirstTimeEnabled)) {
            play3Button.setImageDrawable(getImageCache().getDrawableByResId(R.drawable.bet_three_disabled, this));
        }
        play3Button.setClickable(enabled);
    }

    private void setLastCreditsPlayed(String credits) {
        lastPlayTextView.setDefaultText(credits);
    }

    /**
     * Chooses the sound icon from the current soundOn value; toggleSound calls it after each flip.
     */
    private void setSoundButtonImage() {
        if (soundOn) {
            soundButton.setImageDrawable(getImageCache().getDrawableByResId(R.drawable.sound_on, this));
        } else {
            soundButton.setImageDrawable(getImageCache().getDrawableByResId(R.drawable.sound_off, this));
        }
    }

    /**
     * One flip updates the tumbler volume, every reel view, the stored preference and the icon, so
     * all four stay in step.
     */
    private void toggleSound() {
        soundOn = !soundOn;
        if (soundOn) {
            mediaPlayer.setVolume(1, 1);
        } else {
            mediaPlayer.setVolume(0, 0);
        }
        for (int i = 0; i < reelViews.length; i++) {
            reelViews[i].setSoundOn(soundOn);
        }
        // Persisted so setVariables restores the choice the next time the screen opens.
        prefs.setSpinToWinSoundOn(soundOn);
        setSoundButtonImage();
    }

    /**
     * Looping continues until spinCompleted turns it off; when sound is off the player still runs
     * at zero volume.
     */
    private void playStartSound() {
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    private void playWinSound() {
        playSound(winSoundID);
    }

    /**
     * Plays at full left and right volume, priority 0, no loop and rate 1, and only while sound is
     * on.
     */
    private void playSound(int soundId) {
        if (soundOn) {
            pool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * The three entries get order values 0, 1 and 2, so they appear as help, terms, settings; a
     * choice is handled in onMenuItemClick.
     */
    private void showOverflowPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenu().add(0, MENU_ITEM_HELP, 0, getGBApplication().getAppSettings().getPopBubbleContextMenuHelpLabel());
        popup.getMenu().add(0, MENU_ITEM_TERMS_AND_CONDITIONS, 1, getGBApplication().getAppSettings().getPopBubbleContextMenuTermsLabel());
        popup.getMenu().add(0, MENU_ITEM_SETTINGS, 2, GBApplication.getInstance().getAppSettings().getGenericString("Settings_Unstyled", brand));
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * Posts the memory restore event, cancels the init query and stops the tumbler before the
     * activity finishes; this runs every time the screen is closed through finish.
     */
    @Override
    public void finish() {
        // Restore the memory cache
        EventBus.getDefault().post(new RestoreMemoryEvent());
        if (query != null) {
            query.cancel();
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        super.finish();
    }

    /**
     * Request code 6 with RESULT_OK shows any pending init message; any other result for that code
     * closes the game.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                checkForResponseMessage();
            } else {
                finish();
            }
        }
    }

    @Override
    public void cleanup() {
        super.cleanup();
    }

    /**
     * Fixed id string for this screen.
     */
    @Override
    public String getID() {
        return "SpinWin";
    }

    /**
     * Returning false after each item leaves the menu click reported as not consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        switch (itemId) {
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
        return false;
    }

    /**
     * Re-enters createScreenSpecific with no saved state, so the connection and login checks run
     * again before the init query starts.
     */
    @Override
    protected void gamesInitSuccess() {
        createScreenSpecific(null);
    }

    /**
     * A failed games login closes the screen.
     */
    @Override
    protected void gamesInitFailed() {
        finish();
    }

    /**
     * Fixed screen name string for this game.
     */
    @Override
    protected String getScreenName() {
        return "Spin & Win Game";
    }

}
