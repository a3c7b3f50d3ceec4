/*
 * Builds the home screen of slides: a header holding a logo and an optional spacer above the slide
 * list, over two stacked parallax backgrounds, a normal image and an optional scroll image that
 * fades in as the list scrolls. The scroll image exists only when blur-on-scroll is enabled. It is
 * read from the image cache under one key, or else made on an AsyncTask from a down-sampled and
 * blurred copy of the normal background and cached, after which the background setup runs again.
 * Both ParallaxImageViews get this fragment as their ParallaxListener, which answers scroll
 * limits, speeds and brightness and swaps which background shows. onResume reloads the large
 * bitmaps off the UI thread, and onStop clears and recycles the ones not on screen.
 */
package com.solbetor.finder.fragments;

import BradeVik.ViewStyler;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.startup.ConfigurationsController;
import com.solbetor.finder.entities.slides.SlideScreenProperties;
import com.solbetor.finder.entities.slides.Slides;
import com.solbetor.finder.exceptions.BlurException;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.objects.models.events.InitSlidesEvent;
import com.solbetor.finder.objects.models.events.RefreshAllSlidesEvent;
import com.solbetor.finder.queries.SlidesHomeQuery;
import com.solbetor.finder.ui.parallax.Parallaxor;
import com.solbetor.finder.ui.parallax.graphics.ParallaxImageView;
import com.solbetor.finder.ui.parallax.interfaces.ParallaxListener;
import com.solbetor.finder.ui.slides.SlidesLinearLayout;
import com.solbetor.finder.utils.Blur;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.LayeredUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.PrimitivesUtils;
import com.solbetor.finder.utils.UIUtils;

import java.util.ArrayList;

/**
 * The home fragment shows the home slides below a logo header, over a parallax background that can
 * blend into a blurred background while scrolling.
 *
 */
public class HomeSlidesFragment extends SlideFragment implements QueryCallback, ParallaxListener {

    /**
     * Passed to setScreenId in setVariables to mark these slides as the home screen's.
     */
    private static final int HOME_SLIDE_SCREEN_ID = 1;
    /**
     * One cache key, used both to look up the scroll bitmap and to store a newly generated one, so
     * a later visit can skip the blur.
     */
    public static final String BLURRED_IMG_PATH = "blurred_image.jpg";

    private ParallaxImageView scrollBackgroundImageView;
    private ParallaxImageView normalBackgroundImageView;
    private ImageView logoImageView;
    private Bitmap backgroundNormalBitmap;
    private Bitmap backgroundScrollBitmap;
    private Bitmap logoBitmap;
    private BitmapDrawable scrollBackgroundDrawable;
    private BitmapDrawable normalBackgroundDrawable;
    private BitmapDrawable logoDrawable;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * 255 means no darkening; a lower value both adds a black overlay to the scroll background and
     * is handed to the parallax views as their minimum brightness.
     */
    private int parallaxBackgroundBrightnessLevel = 255;
    private int parallaxBackgroundDownSampleLevel = 2;
    private double parallaxEffectsHeightMultiplier = 1.0;
    private double parallaxBackgroundImageScrollSpeed = 1.0;
    private boolean shouldBackgroundBlurOnScroll = false;
    /**
     * -1 means not computed yet; the two getters below fill these once and return the stored value
     * after that, so later changes to the screen or bitmap size are not picked up.
     */
    private int maxBackgroundScrollYOffset = -1;
    private int maxScreenScrollYOffset = -1;

    @Override
    public void onResume() {
        // Starts the off-thread bitmap reload before the parent's resume; the drawables are
        // reattached later on the handler, once the bitmaps exist.
        refreshLargeImages();
        super.onResume();
    }

    @Override
    public void onStop() {
        // Views drop their drawables before the bitmaps behind them are recycled, so no view is
        // left drawing a recycled bitmap. With false, anything still visible is kept.
        clearLargeViewDrawables(false);
        recycleLargeBitmaps(false);
        super.onStop();
    }

    @Override
    public void onPostCreateView() {
        // The background parallax hookup needs the Parallaxor API, so a plain list view gets
        // static backgrounds.
        if (listView instanceof Parallaxor) {
            setBackgroundParallaxors();
        }
    }

    /**
     * Reads the screen size and the parallax settings.
     */
    @Override
    protected void setVariables() {
        super.setVariables();
        screenWidth = DisplayUtils.getWidth(getActivity());
        screenHeight = DisplayUtils.getHeight(getActivity());
        configurationsController = new ConfigurationsController();
        setScreenId(HOME_SLIDE_SCREEN_ID);
        // All parallax values come from app settings; the three clamps below use a floor of 0 so a
        // negative setting cannot reach the sampling or the height and speed math.
        shouldBackgroundBlurOnScroll = application.getAppSettings().getHomeSlidesBlurBackgroundOnScroll();
        parallaxBackgroundBrightnessLevel = application.getAppSettings().getHomeSlidesParallaxBackgroundBrightnessLevel();
        parallaxEffectsHeightMultiplier = application.getAppSettings().getHomeSlidesParallaxBackgroundScrollOverlapMultiplier();
        parallaxBackgroundImageScrollSpeed = application.getAppSettings().getHomeSlidesParallaxBackgroundImageScrollSpeed();
        parallaxBackgroundDownSampleLevel = application.getAppSettings().getHomeSlidesScrollBackgroundDownSampleLevel();
        parallaxBackgroundDownSampleLevel = PrimitivesUtils.setMinimumValue(parallaxBackgroundDownSampleLevel,
                0);
        parallaxEffectsHeightMultiplier = PrimitivesUtils.setMinimumValue(parallaxEffectsHeightMultiplier,
                0.0);
        parallaxBackgroundImageScrollSpeed = PrimitivesUtils.setMinimumValue(parallaxBackgroundImageScrollSpeed,
                0.0);
    }

    /**
     * Initializes the slidesList of slides.
     */
    @Override
    protected void setSlidesListArray() {
        // The slides saved by addSlidesData are reused here; with no activity or no saved slides
        // the list starts empty rather than null.
        if (getStandardActivity() != null && getStandardActivity().getGBApplication().getGlobalVars().slides != null) {
            slidesList = getStandardActivity().getGBApplication().getGlobalVars().slides.getSlideData();
        } else {
            slidesList = new ArrayList<>();
        }
    }

    /**
     * Preps the view to be created.
     */
    @Override
    protected void onPreCreateView() {
        createLogoImage();
    }

    private void createLogoImage() {
        // Needs an attached fragment for getResources and getActivity; when detached,
        // logoImageView stays null and getLogoLayout adds null.
        if (isAdded()) {
            createLogoBitmap();
            logoDrawable = new BitmapDrawable(getResources(), logoBitmap);
            logoImageView = new ImageView(getActivity());
            logoImageView.setImageDrawable(logoDrawable);
            logoImageView.setAdjustViewBounds(true);
            logoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    private void createLogoBitmap() {
        // Reuses a bitmap that is still valid, so repeated calls from onResume do not reload it.
        if (!ImageUtils.isBitmapValid(logoBitmap)) {
            logoBitmap = imageCache.getBitmapByResId(R.drawable.home_logo_big, getActivity());
        }
    }

    /**
     * Creates and sets the home backgrounds.
     */
    @Override
    protected void createBackground() {
        if (isAdded()) {
            addBackgrounds();
            setBackgrounds();
        }
    }

    private void addBackgrounds() {
        addNormalBackground();
        addScrollBackground();
    }

    private void addNormalBackground() {
        createNormalBackgroundBitmap();
        normalBackgroundDrawable = new BitmapDrawable(getResources(), backgroundNormalBitmap);
        normalBackgroundImageView = new ParallaxImageView(getActivity(), this);
        normalBackgroundImageView.setBackground(normalBackgroundDrawable);
        // Only the normal background varies its brightness when there is no scroll background,
        // since in that case it is the only layer.
        normalBackgroundImageView.setHasDynamicBrightness(!shouldShowScrollBackground());
        fragmentLayout.addView(normalBackgroundImageView);
    }

    private void createNormalBackgroundBitmap() {
        if (isAdded() && !ImageUtils.isBitmapValid(backgroundNormalBitmap)) {
            // Tries the image cache first at RGB_565; if that yields null, decodes the resource
            // scaled to fit the screen size read in setVariables.
            backgroundNormalBitmap = imageCache.getBitmapByResId(R.drawable.background_image_home, Bitmap.Config.RGB_565,
                    getActivity());
            if (backgroundNormalBitmap == null) {
                backgroundNormalBitmap = ImageUtils.getScaledBitmapThatFitsScreen(screenWidth, screenHeight, R.drawable.background_image_home, getResources());
            }
        }
    }

    /**
     * Adds the initially hidden background that the page blends into when scrolling.
     */
    private void addScrollBackground() {
        scrollBackgroundImageView = new ParallaxImageView(getActivity(), this);
        // Starts hidden (GONE); setScrollBackgroundImageVisibility shows it only when
        // blur-on-scroll is enabled.
        scrollBackgroundImageView.setHasGradualAlpha(true);
        scrollBackgroundImageView.setVisibility(View.GONE);
        fragmentLayout.addView(scrollBackgroundImageView);
    }

    /**
     * Actually sets the background to be displayed.
     */
    private void setBackgrounds() {
        // Black behind both images, so regions the backgrounds do not cover, or a cleared
        // background, show black.
        fragmentLayout.setBackgroundColor(Color.BLACK);
        updateBackgroundImage();
    }

    private void darkenBlurredBackgroundImage() {
        if (scrollBackgroundImageView != null && parallaxBackgroundBrightnessLevel < 255) {
            // The overlay alpha is the missing brightness: a level of 200 gives a black layer with
            // alpha 55 stacked on the scroll background.
            int color = Color.argb(255 - parallaxBackgroundBrightnessLevel, 0, 0, 0);
            ColorDrawable brightnessDrawable = new ColorDrawable(color);
            addLayerToScrollBackground(brightnessDrawable);
        }
    }


    /**
     * Creates the header with the logo and the divider, and returns the view.
     *
     * @return the header to add to the fragment.
     */
    @Override
    protected View createHeader() {
        // The anonymous subclass records its height on every layout, which isLogoVisible compares
        // against the list's scroll offset.
        headerView = new SlidesLinearLayout("Home.View.HeaderLayout", android.widget.LinearLayout.LayoutParams.FILL_PARENT, getActivity()) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                setHeaderViewHeight(bottom - top);
                super.onLayout(changed, left, top, right, bottom);
            }
        };
        headerView.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 0));
        headerView.setGravity(Gravity.CENTER_HORIZONTAL);
        headerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.addView(getLogoLayout());
        headerView.addView(getHeaderDivider());
        // Styling runs after both children are added so it reaches the logo layout and the divider
        // too.
        ViewStyler.styleViewWithChildren(headerView, -1);
        return headerView;
    }

    /**
     * Wraps the logo image in its own layout.
     *
     * @return the logo layout for the header
     */
    private View getLogoLayout() {
        SlidesLinearLayout logoLayout = new SlidesLinearLayout("Home.View.SlidesLogoLayout", android.widget.LinearLayout.LayoutParams.FILL_PARENT,
                getActivity());
        logoLayout.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        logoLayout.addView(logoImageView);
        return logoLayout;
    }

    /**
     * Creates a dummy view that represents any spacing needed between the logo and the list.
     *
     * @return the header divider view
     */
    private View getHeaderDivider() {
        View view;
        // The setting is multiplied by display density and truncated: 16 at density 2.0 gives 32
        // pixels, while 0.4 at density 1.0 truncates to 0.
        int homeLogoYPadding = (int) (application.getAppSettings().getHomeLogoYPadding() * UIUtils.getDensity(getActivity()));

        // Under one pixel there is no spacing to keep, so a bare View without layout params is
        // added.
        if (homeLogoYPadding < 1) {
            view = new View(getActivity());
        } else {
            view = new SlidesLinearLayout("Home.View.HeaderDivider", android.widget.LinearLayout.LayoutParams.FILL_PARENT, getActivity());
            view.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, homeLogoYPadding));
        }
        return view;
    }

    /**
     * Sets both background images to work with the page listview's parallax scrolling.
     */
    private void setBackgroundParallaxors() {
        // Both backgrounds move at the same clamped speed; the scroll one is linked only once its
        // drawable exists, which is after the blur task or after a cache hit.
        listView.parallaxViewBackgroundBy(normalBackgroundImageView, normalBackgroundDrawable, SlideFragment.NO_TRANSFORMER,
                (float) parallaxBackgroundImageScrollSpeed);
        if (scrollBackgroundDrawable != null) {
            listView.parallaxViewBackgroundBy(scrollBackgroundImageView, scrollBackgroundDrawable,
                    SlideFragment.NO_TRANSFORMER, (float) parallaxBackgroundImageScrollSpeed);
            scrollBackgroundImageView.setHasGradualAlpha(true);
        }
    }

    /**
     * Sets up the scroll background, generating the blurred image when it is not cached yet.
     */
    private void updateBackgroundImage() {
            // When disabled, the scroll view is kept GONE; the normal view gets a hardware layer
            // only when its brightness is full or the effects height is zero.
            if (!shouldShowScrollBackground()) {
                setScrollBackgroundImageVisibility();
                if (parallaxBackgroundBrightnessLevel == 255 || parallaxEffectsHeightMultiplier == 0) {
                    normalBackgroundImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            } else {
                setScrollBitmapFromCache();
                // A cache miss starts the blur task, whose onPostExecute calls this method again;
                // by then backgroundScrollBitmap holds the new bitmap, so the second pass takes
                // the layering branch.
                if (backgroundScrollBitmap == null) {
                    generateBlurredBackground();
                } else if (isAdded()) {
                    // The blurred image is layered onto any existing scroll drawable, the dark
                    // overlay goes on top, and only then is the view made visible.
                    addLayerToScrollBackground(new BitmapDrawable(getResources(), backgroundScrollBitmap));
                    darkenBlurredBackgroundImage();
                    setScrollBackgroundImageVisibility();
                }
            }

    }

    /**
     * Synchronized with addLayerToScrollBackground. Runs both on the UI thread and on the refresh
     * thread started by refreshLargeImages.
     */
    private synchronized void setScrollBitmapFromCache() {
        if (!ImageUtils.isBitmapValid(backgroundScrollBitmap)) {
            backgroundScrollBitmap = imageCache.getBitmap(BLURRED_IMG_PATH, Bitmap.Config.RGB_565, getActivity());
        }

    }

    private void setScrollBackgroundImageVisibility() {
        if (scrollBackgroundImageView != null) {
            if (shouldShowScrollBackground()) {
                scrollBackgroundImageView.setVisibility(View.VISIBLE);
            } else {
                scrollBackgroundImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the slides globally before adding them.
     *
     * @param slides The slides object to add.
     */
    @Override
    protected void addSlidesData(Slides slides) {
        // Keeps the slides in application-wide variables so setSlidesListArray can rebuild the
        // list later without a new query.
        getStandardActivity().getGBApplication().getGlobalVars().slides = slides;
        super.addSlidesData(slides);
    }

    private boolean isLogoVisible() {
        // The logo counts as visible while the offset is at most the header height: with a 300
        // pixel header, an offset of 250 is visible and 301 is not.
        int scrollPosition = listView.computeVerticalScrollOffset();
        return scrollPosition <= headerViewHeight;
    }

    private boolean isNormalBackgroundVisible() {
        return normalBackgroundImageView.getVisibility() == View.VISIBLE;
    }

    private boolean isScrollBackgroundVisible() {
        return scrollBackgroundImageView.getVisibility() == View.VISIBLE;
    }

    private void createLargeImagesBitmaps() {
        createLogoBitmap();
        createNormalBackgroundBitmap();
        setScrollBitmapFromCache();
    }

    private void setLargeImagesDrawables() {
        // Each view gets a new drawable only when both the view and its bitmap are present, so a
        // missing bitmap leaves the current drawable untouched.
        if (logoImageView != null && ImageUtils.isBitmapValid(logoBitmap)) {
            logoDrawable = new BitmapDrawable(getResources(), logoBitmap);
            logoImageView.setImageDrawable(logoDrawable);
        }
        if (normalBackgroundImageView != null && ImageUtils.isBitmapValid(backgroundNormalBitmap)) {
            normalBackgroundDrawable = new BitmapDrawable(getResources(), backgroundNormalBitmap);
            normalBackgroundImageView.setBackground(normalBackgroundDrawable);
        }
        if (scrollBackgroundImageView != null && ImageUtils.isBitmapValid(backgroundScrollBitmap)) {
            // The new drawable is not set on the view here; it reaches the view through the dark
            // overlay layer or through setBackgroundParallaxors, which setLargeBitmaps calls next.
            scrollBackgroundDrawable = new BitmapDrawable(getResources(), backgroundScrollBitmap);
            darkenBlurredBackgroundImage();
        }
    }

    private void forceLargeImagesToUpdate() {
        // Each view is redrawn so the newly attached drawables appear without waiting for user
        // input.
        logoImageView.invalidate();
        normalBackgroundImageView.forceBackgroundUpdate();
        scrollBackgroundImageView.forceBackgroundUpdate();
        // Scrolling down and back up makes the list redraw the parallax backgrounds
        listView.scrollListByAmount(1);
        listView.scrollListByAmount(-1);
    }

    private void generateBlurredBackground() {
        // Skipped when the normal bitmap is missing or recycled, because its size is what the task
        // samples against.
        if (ImageUtils.isBitmapValid(backgroundNormalBitmap)) {
            new GenerateBlurredBackgroundTask(backgroundNormalBitmap.getWidth(),
                    backgroundNormalBitmap.getHeight()).execute("");
        }
    }

    private synchronized void addLayerToScrollBackground(Drawable layerDrawable) {
        if (scrollBackgroundImageView != null && shouldShowScrollBackground()) {
            // Each call stacks another layer on the current scroll drawable; with blur-on-scroll
            // disabled nothing is added.
            scrollBackgroundDrawable = LayeredUtils.addLayerToDrawable(scrollBackgroundDrawable,
                    layerDrawable, getResources());
            scrollBackgroundImageView.setBackground(scrollBackgroundDrawable);
        }
    }

    @Override
    public int getMaxBackgroundScrollHeight() {
        if (this.maxBackgroundScrollYOffset > -1) {
            return this.maxBackgroundScrollYOffset;
        } else {
            // A 2400 pixel bitmap on a 1920 pixel screen gives 480 pixels of background travel.
            this.maxBackgroundScrollYOffset = backgroundNormalBitmap.getHeight() - screenHeight;
            this.maxBackgroundScrollYOffset = PrimitivesUtils.setMinimumValue(this.maxBackgroundScrollYOffset,
                    0);
            setScrollBackgroundImageVisibility();
            return this.maxBackgroundScrollYOffset;
        }
    }

    @Override
    public int getMultipliedMaxScreenScrollHeight() {
        if (this.maxScreenScrollYOffset > -1) {
            return this.maxScreenScrollYOffset;
        } else {
            // The product is truncated to an int: a 1920 pixel screen with multiplier 1.5 gives
            // 2880, and 0.0 gives 0.
            this.maxScreenScrollYOffset = (int) (screenHeight * parallaxEffectsHeightMultiplier);
            setScrollBackgroundImageVisibility();
            return this.maxScreenScrollYOffset;
        }
    }

    @Override
    public int getMinimumBackgroundBrightnessLevel() {
        return parallaxBackgroundBrightnessLevel;
    }

    @Override
    public float getBackgroundScrollSpeed() {
        return (float) parallaxBackgroundImageScrollSpeed;
    }

    @Override
    public float getEffectsScrollSpeed() {
        return (float) parallaxEffectsHeightMultiplier;
    }

    @Override
    protected void startRefreshingAllSlides() {
        // The adapter is emptied right after the query starts, so old slides vanish while the
        // dialog shows; this fragment receives the results as the QueryCallback.
        showLoadingDialog();
        SlidesHomeQuery slidesHomeQuery = new SlidesHomeQuery(getActivity(), this);
        slidesHomeQuery.start();
        if(listAdapter != null) {
            listAdapter.clear();
        }
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void onEvent(InitSlidesEvent event) {
        updateSlides(event.getSlides(), false);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void onEvent(RefreshAllSlidesEvent event) {
        startRefreshingAllSlides();
    }

    /**
     * Does nothing for the home slides.
     *
     * @param slideScreenProperties The slide properties being used.
     */
    @Override
    protected void updateSlideBackground(SlideScreenProperties slideScreenProperties) {

    }

    /**
     * This class creates the scroll background image from a down-sampled copy of the normal background,
     * blurring it when blurring on scroll is enabled.
     */
    private class GenerateBlurredBackgroundTask extends AsyncTask<String, Void, String> {

        /**
         * The size is copied on the UI thread when the task is created, so the background thread
         * never reads backgroundNormalBitmap, which onStop may recycle and null.
         */
        private final int normalWidth;
        private final int normalHeight;
        /**
         * Written in doInBackground and read in onPostExecute, so a failed blur skips the
         * background update but still links the parallax backgrounds.
         */
        private boolean blurFailed = false;

        GenerateBlurredBackgroundTask(int normalWidth, int normalHeight) {
            this.normalWidth = normalWidth;
            this.normalHeight = normalHeight;
        }

        /**
         * Down-samples by a power of two of the down-sample level, retrying with a bigger sample size
         * when memory runs out.
         */
        protected String doInBackground(String... params) {
            // The level is the power of two that ImageUtils samples by: level 0 gives 1 (full size),
            // level 3 gives 8.
            int sampleSize = parallaxBackgroundDownSampleLevel;
            try {
                generateBackgroundScrollBitmap(sampleSize);
            } catch (OutOfMemoryError error) {
                System.gc();
                // The retry adds one to the level, doubling the sample size; a second
                // OutOfMemoryError is not caught.
                sampleSize++;
                generateBackgroundScrollBitmap(sampleSize);
            }
            return "Executed";
        }

        private void generateBackgroundScrollBitmap(int sampleSize) {
            Bitmap scaledBitmap = ImageUtils.getScaledBitmapInSampleSize(normalWidth,
                    normalHeight, sampleSize, R.drawable.background_image_home, application.getResources());
            if (shouldBackgroundBlurOnScroll) {
                try {
                    // Radius 12. If blurring fails, nothing is cached and the scroll bitmap keeps
                    // its earlier value, and onPostExecute does not update the background.
                    backgroundScrollBitmap = Blur.fastblur(GBApplication.getInstance(), scaledBitmap, 12);
                } catch (BlurException e) {
                    LogUtils.e("HomeSlidesFragment", "Blurring the background failed", e);
                    blurFailed = true;
                    return;
                }
            } else {
                backgroundScrollBitmap = scaledBitmap;
            }
            // Only a finished bitmap is cached; the failing blur path has already returned above.
            imageCache.putBitmapInCache(backgroundScrollBitmap, BLURRED_IMG_PATH, false, getActivity());
        }

        protected void onPreExecute() {
        }

        protected void onProgressUpdate(Void... values) {

        }

        protected void onPostExecute(String result) {
            if (!blurFailed) {
                updateBackgroundImage();
            }
            // Runs whether or not the blur worked, so the normal background is linked to the list
            // either way.
            setBackgroundParallaxors();
        }
    }

    /**
     * When the scroll background is fully opaque, hide the normal background.
     */
    @Override
    public void scrolledBackgroundIsFullyOpaque() {
        // Hiding the normal image only while the scroll image is shown keeps the screen from going
        // black when the scroll background is GONE.
        if(scrollBackgroundImageView != null && scrollBackgroundImageView.getVisibility() == View.VISIBLE) {
            normalBackgroundImageView.setVisibility(View.GONE);
        }
    }

    /**
     * When the scroll background is not opaque, display the normal background.
     */
    @Override
    public void scrolledBackgroundIsTransparent() {
        normalBackgroundImageView.setVisibility(View.VISIBLE);
    }

    /**
     * The home slides data is never dirty.
     *
     * @return Is slides data dirty
     */
    public boolean isSlidesDataDirty() {
        return false;
    }

    /**
     * Always keeps the slides data clean, whatever is passed.
     *
     * @param isSlidesDataDirty Set whether slide data should be dirty.
     */
    public void setSlidesDataDirty(boolean isSlidesDataDirty) {
        // The field is forced false as well, so code that reads it directly matches
        // isSlidesDataDirty.
        this.isSlidesDataDirty = false;
    }

    @Override
    public String getScreenName() {
        return "Home Slides";
    }

    private boolean shouldShowScrollBackground() {
        // Blur-on-scroll is the single switch: without it no scroll background is created, layered
        // or shown.
        return shouldBackgroundBlurOnScroll;
    }

    @Override
    public void createLargeBitmaps() {
        createLargeImagesBitmaps();
    }

    @Override
    public void setLargeBitmaps() {
        // The bitmaps were made on a background thread; this posted step must check attachment
        // because the fragment may have left the activity meanwhile.
        if(isAdded()) {
            setLargeImagesDrawables();
            setBackgroundParallaxors();
            forceLargeImagesToUpdate();
        }
    }

    @Override
    public void clearLargeViewDrawables(boolean forceRecycle) {
        // Non-forced calls clear only the images off screen; forced calls from the delayed recycle
        // clear all three.
        boolean shouldClearLogoImage = !isLogoVisible() || forceRecycle;
        boolean shouldClearNormalBackground = !isNormalBackgroundVisible() || forceRecycle;
        boolean shouldClearScrollBackground = !isScrollBackgroundVisible() || forceRecycle;
        if (shouldClearLogoImage) {
            logoImageView.setImageDrawable(null);
        }
        if (shouldClearNormalBackground) {
            normalBackgroundImageView.setBackground(null);
        }
        if (shouldClearScrollBackground) {
            scrollBackgroundImageView.setBackground(null);
        }
    }

    @Override
    public void recycleLargeBitmaps(boolean forceRecycle) {
        boolean shouldRecycleLogoImage = !isLogoVisible() || forceRecycle;
        boolean shouldRecycleNormalBackground = !isNormalBackgroundVisible() || forceRecycle;
        boolean shouldRecycleScrollBackground = !isScrollBackgroundVisible() || forceRecycle;

        if (shouldRecycleLogoImage) {
            // The field is nulled after recycling, so a later isBitmapValid check fails and the
            // create methods reload it on the next onResume.
            standardActivity.recycleImage(logoBitmap);
            logoBitmap = null;
        }
        if (shouldRecycleNormalBackground) {
            standardActivity.recycleImage(backgroundNormalBitmap);
            backgroundNormalBitmap = null;
        }
        if (shouldRecycleScrollBackground) {
            standardActivity.recycleImage(backgroundScrollBitmap);
            backgroundScrollBitmap = null;
        }
    }
}
