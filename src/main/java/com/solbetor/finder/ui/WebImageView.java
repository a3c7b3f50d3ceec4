/*
 * A RelativeLayout that shows a centered spinner while it fetches an image by URL, then fades the
 * image in and sizes it. setWebImageData adds width and height query parameters to the URL and
 * looks the result up in the application image cache. On a hit, loadImageRunnable runs with no
 * crossfade. On a miss, the spinner shows and a pool thread downloads the image, then posts
 * loadImageRunnable to the UI thread. That runnable installs and scales the drawable, swaps the
 * spinner for the image and reports to the callback. The drawable field is written on the worker
 * thread and read on the UI thread.
 */
package com.solbetor.finder.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.interfaces.Callback;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.components.ColoredProgressBar;
import com.solbetor.finder.ui.components.ExposedImageView;
import com.solbetor.finder.utils.TransitionsUtils;
import com.solbetor.finder.utils.cache.CacheManagement;
import com.solbetor.finder.utils.drawable.WebDrawableUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebImageView extends RelativeLayout {
    /**
     * Sent alone to the callback when no drawable was obtained, while SUCCESS_CALLBACK is sent
     * together with the drawable.
     */
    private static final int ERROR_CALLBACK = 0;
    public static final int SUCCESS_CALLBACK = 1;
    private static final int LOADING_THREADS = 64;
    /**
     * Read only in addImageView during construction, so setStyleId afterwards does not restyle the
     * existing image view.
     */
    private String styleId = "";
    private static final String WIDTH_QUERY_PARAMETER = "width", HEIGHT_QUERY_PARAMETER = "height";
    private GBPreferenceManager prefs;
    private Callback callback;
    private ColoredProgressBar progressBar;
    private ExposedImageView imageView;
    private Drawable drawable;
    private String url;
    private final Activity activity;
    private GBApplication application;
    private int brand;
    private ExecutorService executorService;
    private boolean isLoaded = false;
    private boolean shouldAdjustViewBounds = false;
    /**
     * Zero image sizes mean WRAP_CONTENT and no size query parameter. The progress bar limits are
     * still zero when addProgressBar runs inside the constructor, so only the setters apply them.
     */
    private int progressBarWidth, progressBarHeight, imageWidth, imageHeight;
    /**
     * In milliseconds. The spinner fades out over a third of this, e.g. 500 / 3 = 166 by integer
     * division. A cache hit sets it to 0 so the image appears at once.
     */
    private int crossfadeDuration = 500;
    private Handler handler;
    /**
     * Posted to the UI thread after a cache hit or a finished download. It sets isLoaded so a
     * later startLoadingSpinner shows no spinner, then shuts the pool down. A later network load
     * starts a new pool.
     */
    private Runnable loadImageRunnable = new Runnable() {
        public void run() {
            isLoaded = true;
            drawable = WebDrawableUtils.getValidDrawable(drawable);
            imageView.setImageDrawable(drawable);
            // Scaling must happen after setImageDrawable because getImageScaledLayoutParams reads
            // the drawable's intrinsic size.
            imageView.setLayoutParams(getImageScaledLayoutParams());
            setImageVisibility();
            // triggerCallback reads the image back through getDrawable, so it must run after
            // setImageDrawable.
            triggerCallback();
            requestLayout();
            stopExecutorService();
        }
    };

    /**
     * The context must be an Activity because of the cast. The view gets zero width and height, so
     * it wraps its content and adds no size parameters.
     */
    public WebImageView(Context context) {
        this((Activity) context, 0, 0);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        this((Activity) context, attrs, 0, 0);
    }

    /**
     * Routes to the attrs-plus-size constructor with both sizes 0, just like the two-argument
     * form.
     */
    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        this((Activity) context, attrs, 0, 0);
    }

    public WebImageView(Activity activity, int width, int height) {
        super(activity);

        // Set variables
        this.activity = activity;
        this.imageWidth = width;
        this.imageHeight = height;
        setVariables();

        // Set Views
        setViews();
    }

    public WebImageView(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);

        // Set variables
        this.activity = activity;
        setVariables();

        // Set Views
        setViews();
    }

    public WebImageView(Activity activity, AttributeSet attrs, int width, int height) {
        super(activity, attrs);

        // Set variables
        this.activity = activity;
        this.imageWidth = width;
        this.imageHeight = height;
        setVariables();

        // Set Views
        setViews();
    }

    public WebImageView(String url, String queryParams, String cacheName, Activity activity) {
        this(url, queryParams, cacheName, activity, 0, 0);
    }

    public WebImageView(String url, String queryParams, String cacheName, Activity activity, int width, int height) {
        // Uses -1 for drawableRes and no callback.
        this(url, queryParams, cacheName, -1, activity, null, width, height);
    }

    public WebImageView(String url, String queryParams, String cacheName, int drawableRes, final Activity activity, Callback callback, int width, int height) {
        super(activity);

        // Set variables
        this.activity = activity;
        this.imageWidth = width;
        this.imageHeight = height;
        // Set before setWebImageData because a cache hit on the UI thread runs loadImageRunnable,
        // and so the callback, before this constructor returns.
        this.callback = callback;
        setVariables();

        // Set Views
        setViews();

        // Load web image
        setWebImageData(url, queryParams, cacheName);
    }

    private void setVariables() {
        prefs = new GBPreferenceManager(activity);
        application = GBApplication.getInstance();
        brand = prefs.getCurrentBrand();
        // Created eagerly. startLoadingWebImage reuses it, or builds a new one once
        // loadImageRunnable has shut it down.
        executorService = Executors.newFixedThreadPool(LOADING_THREADS);

        // If the activity is a StandardActivity, use its Handler. Otherwise we need to have a handler for UI thread execution
        if (activity instanceof StandardActivity)
            handler = ((StandardActivity)activity).getHandler();
        else
            handler = new Handler();
    }

    private void setViews() {
        addImageView();
        addProgressBar();
    }

    /**
     * The cache lookup uses the sized URL. For example, url "img" with queryParams "?q=1" and
     * imageWidth 200 becomes "img?q=1&width=200", so each size has its own cache key.
     */
    public void setWebImageData(String urlString, String queryParams, String cacheName) {
        String updatedUrl = getImageUrlWithParameters(urlString, queryParams);
        url = updatedUrl;
        drawable = application.getImageCache().getDrawable(CacheManagement.getCachedUrlFileName(updatedUrl), activity);

        // If we have a cached copy, skip transition
        if (drawable != null) {
            crossfadeDuration = 0;
            // runOnUiThread runs the runnable immediately when called on the UI thread, and posts
            // it otherwise.
            activity.runOnUiThread(loadImageRunnable);
        } else {
            startLoadingSpinner();
            startLoadingWebImage(updatedUrl, cacheName);
        }
    }

    private void addImageView() {
        imageView = new ExposedImageView(styleId, activity);
        imageView.setVisibility(INVISIBLE);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // A zero width or height becomes WRAP_CONTENT. These params are later replaced by the
        // scaled ones.
        LayoutParams imageLP = new LayoutParams(getImageLayoutWidth(), getImageLayoutHeight());
        imageLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(imageView, imageLP);
    }

    private void addProgressBar() {
        // Set up the progress bar
        progressBar = new ColoredProgressBar(activity);
        progressBar.setColor(application.getAppSettings().getActivityIndicatorColor());
        progressBar.setVisibility(INVISIBLE);

        // If we have a width or height, set it here
        if (progressBarWidth > 0) progressBar.setMaxWidth(progressBarWidth);
        if (progressBarHeight > 0) progressBar.setMaxHeight(progressBarHeight);

        // Add the progress bar as a child
        LayoutParams progressLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(progressBar, progressLP);
    }

    /**
     * queryParams is concatenated as raw text, so it must carry its own leading "?" or "&"
     * separator.
     */
    private String getImageUrlWithParameters(String url, String queryParams) {
        // Parse the URL together with its query parameters
        Uri encodedUrl = Uri.parse(url + queryParams);
        Uri.Builder urlBuilder = encodedUrl.buildUpon();

        // If a width or height is being set, add it to the URL's query parameters
        if (imageWidth > 0 && encodedUrl.getQueryParameter(WIDTH_QUERY_PARAMETER) == null) {
            urlBuilder.appendQueryParameter(WIDTH_QUERY_PARAMETER, Integer.toString(imageWidth));
        }

        if (imageHeight > 0 && encodedUrl.getQueryParameter(HEIGHT_QUERY_PARAMETER) == null) {
            urlBuilder.appendQueryParameter(HEIGHT_QUERY_PARAMETER, Integer.toString(imageHeight));
        }

        return urlBuilder.build().toString();
    }

    private void startLoadingSpinner() {
        // The image isn't loaded, show the progress view
        if (!isLoaded) {
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        showProgressView();
                        imageView.setVisibility(INVISIBLE);
                    }
                });
            } else {
                showProgressView();
                imageView.setVisibility(INVISIBLE);
            }
        }
    }

    private void startLoadingWebImage(final String url, final String cacheName) {
        // Start the download of the image
        if (executorService == null || executorService.isShutdown())
            executorService = Executors.newFixedThreadPool(LOADING_THREADS);
        executorService.execute(new Runnable() {
            public void run() {
                // The cache name carries the brand suffix, e.g. "menu" with brand 3 gives
                // "menu_3", so brands do not share cached files.
                drawable = WebDrawableUtils.retrieveDrawableByUrl(url, (cacheName + "_" + brand), activity);
                activity.runOnUiThread(loadImageRunnable);
            }
        });
    }

    /**
     * Accepts any non-null drawable as this view's own, so invalidate and schedule requests from
     * it are honoured.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who != null;
    }

    private void triggerCallback() {
        if (callback != null) {
            // A null drawable after loading is reported as ERROR_CALLBACK with no drawable.
            if (drawable == null) {
                callback.callback(ERROR_CALLBACK);
            }
            else {
                callback.callback(SUCCESS_CALLBACK, getDrawable());
            }
        }
    }

    private void setImageVisibility() {
        if (handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    hideProgressView();
                    showImageView();
                }
            });
        } else {
            hideProgressView();
            showImageView();
        }
    }

    private void stopExecutorService() {
        if (executorService != null) {
            executorService.shutdownNow();
        }
    }

    private void hideProgressView() {
        TransitionsUtils.fadeViewOut(progressBar, crossfadeDuration / 3);
    }

    private void showProgressView() {
        // A bar that a caller set to GONE stays hidden. Only an INVISIBLE bar is revealed.
        if (progressBar.getVisibility() != GONE)
            progressBar.setVisibility(VISIBLE);
    }

    private void showImageView() {
        // Fade the new image view in
        TransitionsUtils.fadeViewIn(imageView, crossfadeDuration);
    }

    private int getImageLayoutWidth() {
        return imageWidth != 0 ? imageWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    private int getImageLayoutHeight() {
        return imageHeight != 0 ? imageHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (imageView != null)
            imageView.setScaleType(scaleType);
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public Drawable getDrawable() {
        return imageView != null ? imageView.getDrawable() : null;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Takes effect only at the next setWebImageData and scaling. The existing layout params and
     * URL are not updated.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getProgressBarWidth() {
        return progressBarWidth;
    }

    public void setProgressBarWidth(int progressBarWidth) {
        this.progressBarWidth = progressBarWidth;
        if (progressBarWidth > 0 && progressBar != null)
            progressBar.setMaxWidth(progressBarWidth);
    }

    public int getProgressBarHeight() {
        return progressBarHeight;
    }

    public void setProgressBarHeight(int progressBarHeight) {
        this.progressBarHeight = progressBarHeight;
        if (progressBarHeight > 0 && progressBar != null)
            progressBar.setMaxHeight(progressBarHeight);
    }

    public boolean isShouldAdjustViewBounds() {
        return shouldAdjustViewBounds;
    }

    /**
     * loadImageRunnable later forces adjustViewBounds on whenever it scales, overriding a false
     * set here.
     */
    public void setShouldAdjustViewBounds(boolean shouldAdjustViewBounds) {
        this.shouldAdjustViewBounds = shouldAdjustViewBounds;
        if (imageView != null)
            imageView.setAdjustViewBounds(shouldAdjustViewBounds);
    }

    /* Once the drawable is loaded, scale the LayoutParams from the image width and height so the image properly scales. */
    private ViewGroup.LayoutParams getImageScaledLayoutParams() {
        // The params are modified in place and handed back to setLayoutParams so that a new layout
        // pass happens.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        if (imageWidth >= 0 && imageHeight >= 0) {
            double widthMultiplier = (double) imageWidth / (double) drawable.getIntrinsicWidth(), heightMultiplier = (double) imageHeight / (double) drawable.getIntrinsicHeight();
            // The larger factor makes the image cover both targets. For a 100x50 drawable with a
            // 200x200 target, the factors are 2 and 4, so 4 gives 400x200. With only width 200
            // set, the factors are 2 and 0, giving 200x100.
            double multiplier = Math.max(widthMultiplier, heightMultiplier);

            // With both sizes 0 the multiplier is 0 and the WRAP_CONTENT params stay unchanged.
            if (multiplier != 0) {
                imageView.setAdjustViewBounds(true);
                layoutParams.width = (int)((double)drawable.getIntrinsicWidth() * multiplier);
                layoutParams.height = (int)((double)drawable.getIntrinsicHeight() * multiplier);
            }
        }

        return layoutParams;
    }
}
