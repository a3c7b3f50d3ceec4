/*
 * Builds Android views and attaches them to parent layouts, composes tinted and layered bitmaps,
 * reads styling data from the application settings, and formats numbers and text, all as static
 * helpers. Most view builders create a view, configure it, add it to the given parent and return
 * it, with the overloads funnelling into one fully parameterised version. The bitmap helpers share
 * the application-wide image cache reached through GBApplication, and several of them recycle the
 * bitmap passed in, so callers must not reuse it afterwards. Two static fields hold process-wide
 * state: debuggable, which only setDebuggable writes and logging reads, and density, which is
 * filled on the first getDensity call given an Activity and reused after that.
 */
package com.solbetor.finder.utils;

import CymeRel.DrawableHolder;

import BradeVik.StyledEditTextView;
import BradeVik.StyledImageView;
import BradeVik.StyledLinearLayout;
import BradeVik.CymeRel;
import BradeVik.ViewStyler;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.entities.styledviewdata.Padding;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.StandardInterface;
import com.solbetor.finder.ui.LayeredButton;
import com.solbetor.finder.ui.LayeredDrawable;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class UIUtils
{
    public static final boolean LOGGING = true;
    public static final String NO_URL = "none";

    public static final int NO_DRAWABLE = -1;
    public static final int NO_BRAND = -1;
    /**
     * Must stay negative, because addLinearToLayout applies a gravity only when it is greater than
     * -1.
     */
    public static final int NO_GRAVITY = -1;

    public static final String NO_STYLE_KEY = "";

    /**
     * Values for the isHoriz flag taken by addLinearToLayout, where true gives a horizontal
     * orientation.
     */
    public static final boolean IS_VERTICAL = false;
    public static final boolean IS_HORIZ = true;

    /**
     * setDebuggable compares each signing certificate's subject against this name, and a match
     * marks the running package as debug-signed.
     */
    private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");

    /**
     * Stays false until setDebuggable runs, and logID logs nothing while it is false.
     */
    private static boolean debuggable;

    /**
     * getDensity caches the screen density scale here, and -1 means it has not been measured yet.
     */
    private static double density = -1;

    private static ImageCache getImageCache()
    {
        return GBApplication.getInstance().getImageCache();
    }

    /**
     * Looks up the string resource first, then builds the view through the String overload.
     */
    public static StandardTextView addTextToLayout(final int textId, final String styleType, final int brandId,
        final ViewGroup layout, final Context context)
    {
        return addTextToLayout(context.getString(textId), styleType, brandId, layout, context);
    }

    /**
     * Passes mode where the other overloads pass a brand id and gives the view the literal default
     * text "_Unstyled".
     */
    public static StandardTextView addTextToLayout(final String styleType, final int mode, final ViewGroup layout,
        final Context context)
    {
        final StandardTextView returnView = new StandardTextView(styleType, mode, context);

        return addTextToLayout(returnView, "_Unstyled", layout);
    }

    public static StandardTextView addTextToLayout(final String text, final String styleType, final int brandId,
        final ViewGroup layout, final Context context)
    {
        final StandardTextView returnView = new StandardTextView(styleType, brandId, context);

        return addTextToLayout(returnView, text, layout);
    }

    /**
     * Most overloads end here; the view is appended with the parent's default layout params and
     * returned, so callers can keep configuring it.
     */
    public static StandardTextView addTextToLayout(final StandardTextView returnView, final String text,
        final ViewGroup layout)
    {
        returnView.setDefaultText(text);
        layout.addView(returnView);

        return returnView;
    }

    /**
     * Same as the overload above, except that the caller's params control the view's size inside
     * the parent.
     */
    public static StandardTextView addTextToLayout(final StandardTextView returnView, final String text,
        final ViewGroup.LayoutParams textParams, final ViewGroup layout)
    {
        returnView.setDefaultText(text);
        layout.addView(returnView, textParams);

        return returnView;
    }

    /**
     * Takes a Spanned so that span formatting such as bold or links reaches the view unchanged.
     */
    public static StandardTextView addTextToLayout(final Spanned strans, final String styleType, final int brandId,
        final ViewGroup layout, final Context context)
    {
        final StandardTextView returnView = new StandardTextView(styleType, brandId, context);
        returnView.setDefaultText(strans);
        layout.addView(returnView);

        return returnView;
    }

    public static StandardTextView addTextToLayout(final String text, final String styleType, final int brandId,
        final ViewGroup layout, final ViewGroup.LayoutParams textParams, final Context context)
    {
        final StandardTextView returnView = new StandardTextView(styleType, brandId, context);
        returnView.setDefaultText(text);
        layout.addView(returnView, textParams);

        return returnView;
    }

    public static StyledEditTextView addEditTextToLayout(final String text, final int inputType,
        final String styleType, final int brandId, final ViewGroup layout, final Context context)
    {
        // Inflated without a parent, so the view gets the parent's default layout params when
        // addView runs below.
        final StyledEditTextView returnView =
            (StyledEditTextView) View.inflate(context, R.layout.custom_edit_text, null);
        returnView.setInputType(inputType);
        // The text becomes the hint shown while the field is empty, not the field's content.
        returnView.setHint(text);
        returnView.setSingleLine();
        layout.addView(returnView);

        return returnView;
    }

    /**
     * Creates a new, empty linear layout.
     *
     * @param isHoriz : Whether the linear layout will be laid out horizontally or vertically.
     * @param styleType : Corresponds with the name of the style.
     * @param brandId : The id of the brand asset to use for styling the layout and sub-layouts.
     * @param layoutToAddTo : The owning layout.
     * @param context : The instance of the calling application.
     *
     * @return The newly created ViewGroup.
     */
    public static StandardLinearLayout addLinearToLayout(final boolean isHoriz, final String styleType,
        final int brandId, final ViewGroup layoutToAddTo, final Context context)
    {
        return addLinearToLayout(isHoriz, styleType, brandId, layoutToAddTo, null, NO_GRAVITY, context);
    }

    public static StandardLinearLayout addLinearToLayout(final boolean isHoriz, final String styleType,
        final int brandId, final ViewGroup layoutToAddTo, final int gravity, final Context context)
    {
        return addLinearToLayout(isHoriz, styleType, brandId, layoutToAddTo, null, gravity, context);
    }

    public static StandardLinearLayout addLinearToLayout(final boolean isHoriz, final String styleType,
        final int brandId, final ViewGroup layoutToAddTo, final ViewGroup.LayoutParams mainParams,
        final Context context)
    {
        return addLinearToLayout(isHoriz, styleType, brandId, layoutToAddTo, mainParams, NO_GRAVITY,
            context);
    }

    public static StandardLinearLayout addLinearToLayout(final boolean isHoriz, final String styleType,
        final int brandId, final ViewGroup layoutToAddTo, final ViewGroup.LayoutParams mainParams, final int gravity,
        final Context context)
    {
        StandardLinearLayout layoutToReturn = null;

        // Only a null styleType selects the unstyled constructor; any other value, including an
        // empty string, goes through the styled constructor with brandId.
        if (styleType == null)
        {
            layoutToReturn = new StandardLinearLayout(context);
        }
        else
        {
            layoutToReturn = new StandardLinearLayout(styleType, brandId, context);
        }

        return addLinearToLayout(layoutToReturn, isHoriz, layoutToAddTo, mainParams, gravity);
    }

    public static StandardLinearLayout addLinearToLayout(final StandardLinearLayout linToAdd, final boolean isHoriz,
        final ViewGroup layoutToAddTo, final ViewGroup.LayoutParams mainParams, final int gravity)
    {
        if (isHoriz == true) // If layout is horizontal, change the orientation.
        {
            linToAdd.setOrientation(LinearLayout.HORIZONTAL);
        }
        else
        {
            linToAdd.setOrientation(LinearLayout.VERTICAL);
        }

        // NO_GRAVITY and any other negative value leave the layout's existing gravity unchanged.
        if (gravity > -1)
        {
            linToAdd.setGravity(gravity);
        }

        // With no params the layout is added only when a parent exists. With params but no parent,
        // the params are stored on the view so that a later addView picks them up. With both, the
        // layout is added using the params.
        if (mainParams == null)
        {
            if (layoutToAddTo != null)
            {
                layoutToAddTo.addView(linToAdd);
            }
        }
        else if (layoutToAddTo == null)
        {
            linToAdd.setLayoutParams(mainParams);
        }
        else
        {
            layoutToAddTo.addView(linToAdd, mainParams);
        }

        return linToAdd;
    }

    /**
     * Adds a layered button to a linear layout.
     *
     * @param layoutToAddTo : The layout onto which the button will be added.
     * @param buttonType : The style name of the button, also used as the name of its layered image.
     * @param imageInfo : The layers of the of which the button image is composed.
     * @param normalNinePatch : The reference drawable for the button image.
     * @param brandId : The id of the brand asset to use for styling the button.
     * @param clickListener : The button's click listener.
     * @param context : The instance of the calling application.
     *
     * @return The newly created button.
     */
    public static LayeredButton addLayeredButtonToLinear(final LinearLayout layoutToAddTo, final String buttonType,
        final int[] imageInfo, final int normalNinePatch, final int brandId, final View.OnClickListener clickListener,
        final Context context)
    {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Without a listener the button is made non-clickable so that it does not consume taps;
        // addLayeredButtonToLinearWithParams relies on this to let touches reach its wrapper
        // layout.
        final LayeredButton returnButton = new LayeredButton(buttonType, brandId, context);

        if (clickListener == null)
        {
            returnButton.setClickable(false);
        }
        else
        {
            returnButton.setOnClickListener(clickListener);
        }

        // The button is attached and given its image layers before it is sized, because the sizing
        // reads the background that setImageLayers produces.
        layoutToAddTo.addView(returnButton, params);
        returnButton.setImageLayers(imageInfo, normalNinePatch, null, context, buttonType);
        // Replaces wrap content with the background's intrinsic size, so the button is laid out at
        // the image's own pixel dimensions.
        params.width = returnButton.getBackground().getIntrinsicWidth();
        params.height = returnButton.getBackground().getIntrinsicHeight();
        returnButton.setLayoutParams(params);

        return returnButton;
    }

    public static StandardLinearLayout addLayeredButtonToLinearWithParams(final LinearLayout layoutToAddTo,
        final String buttonType, final int[] imageInfo, final int normalNinePatch, final int brandId,
        final LinearLayout.LayoutParams layoutParams, final View.OnClickListener clickListener, final Context context)
    {
        // Wraps the button in a centred horizontal layout that carries the click listener. The ""
        // style is non-null, so the wrapper is built with the styled constructor and brandId. The
        // wrapper is returned, not the inner button.
        final StandardLinearLayout thisLayout =
            addLinearToLayout(true, "", brandId, layoutToAddTo, layoutParams, Gravity.CENTER, context);
        thisLayout.setOnClickListener(clickListener);

        addLayeredButtonToLinear(thisLayout, buttonType, imageInfo, normalNinePatch, brandId, null, context);

        return thisLayout;
    }

    public static StyledImageView addLayeredImageToLinear(final LinearLayout layoutToAddTo, final String buttonType,
        final int[] imageInfo, final int normalNinePatch, final int brandId, final Context context)
    {
        // Follows the same attach-then-set-image order as addLayeredButtonToLinear, but adds no
        // click handling and keeps wrap-content sizing.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final StyledImageView returnImage = new StyledImageView(buttonType, brandId, context);

        layoutToAddTo.addView(returnImage, params);
        returnImage.setImage(imageInfo, normalNinePatch, context, buttonType);
        returnImage.setLayoutParams(params);

        return returnImage;
    }

    /**
     * Adds a view to a layout.
     *
     * @param view : The view to add.
     * @param layoutToAddTo : The owning layout.
     */
    public static void addViewToLayout(final View view, final ViewGroup layoutToAddTo)
    {
        addViewToLayout(view, layoutToAddTo, null);
    }

    public static void addViewToLayout(final View view, final ViewGroup layoutToAddTo,
        final ViewGroup.LayoutParams params)
    {
        // Uses the same three cases as addLinearToLayout: with no parent the params are only
        // stored on the view, and nothing is added.
        if (layoutToAddTo == null)
        {
            if (params != null)
            {
                view.setLayoutParams(params);
            }
        }
        else if (params == null)
        {
            layoutToAddTo.addView(view);
        }
        else
        {
            layoutToAddTo.addView(view, params);
        }
    }

    /**
     * Adds a divider to a layout.
     *
     * @param holdingLayout : The layout on which the divider will be placed.
     * @param padding : The horizontal or vertical padding around the divider.
     * @param strokeSize : The width of the divider stroke.
     * @param context : The instance of the calling application.
     *
     * @return The newly created divider.
     */
    public static View addDividerToLayout(final boolean isHorizontal, final String styleType, final int strokeSize,
        final int padding, final ViewGroup holdingLayout, final Context context)
    {
        return addDividerToLayout(isHorizontal, styleType, strokeSize, padding, holdingLayout, Color.BLACK, context);
    }

    public static View addDividerToLayout(final boolean isHorizontal, final String styleType, final int strokeSize,
        final int padding, final ViewGroup holdingLayout, final int color, final Context context)
    {
        final View returnView;
        // The context must be an Activity, because the cast below throws ClassCastException for
        // any other context.
        final DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int tempStroke = strokeSize;

        // A stroke of exactly 1 stays one physical pixel at any density. Other stroke sizes, and
        // always the padding, are scaled from dp to pixels with truncation. For example, at
        // density 2.0 a stroke of 2 and a padding of 8 become 4 and 16 pixels, and at density 1.5
        // a stroke of 3 becomes 4.
        if (strokeSize != 1)
        {
            tempStroke = (int) (strokeSize * metrics.density);
        }

        final int tempPadding = (int) (padding * metrics.density);

        if (isHorizontal)
        {
            returnView = createHorizontalDivider(styleType, tempStroke, tempPadding, context);
        }
        else
        {
            returnView = createVerticalDivider(styleType, tempStroke, tempPadding, context);
        }

        returnView.setBackgroundColor(color);

        // Passes the params set by createHorizontalDivider or createVerticalDivider so that the
        // divider keeps its stroke size and margins when it is added.
        holdingLayout.addView(returnView, returnView.getLayoutParams());

        return returnView;
    }

    /**
     * Creates a styled state list drawable usable with or without tiling.
     * @param viewStyle -- The StyledView object that holds the colors.
     * @param mainImage -- The image off which the state list drawable is based.
     * @param tileX -- if true, will tile the drawable on the x-axis
     * @param tileY -- if true, will tile the drawable on the y-axis
     *
     * @return The newly created, styled state list drawable.
     */
    public static StateListDrawable getColoredStateListDrawable(final StyledView viewStyle, final Bitmap mainImage,
        final boolean tileX, final boolean tileY, final Context context)
    {
        final StateListDrawable returnList;
        // Each state gets its own mutable copy because getColoredBitmap recycles the bitmap it
        // receives. Only the first entry of the style's colour list is read.
        final Bitmap colorImageNormal =
            getColoredBitmap(mainImage.copy(mainImage.getConfig(), true), viewStyle.getColours().get(0).getNormal());
        final Bitmap colorImagePressed =
            getColoredBitmap(mainImage.copy(mainImage.getConfig(), true), viewStyle.getColours().get(0).getPressed());

        final BitmapDrawable normalDrawable = getTiledDrawable(colorImageNormal, tileX, tileY, context);
        final BitmapDrawable pressedDrawable = getTiledDrawable(colorImagePressed, tileX, tileY, context);

        returnList = new StateListDrawable();

        // A StateListDrawable uses the first state set that matches, so the wildcard entry must
        // come last as the fallback. The pressed and selected states share the pressed tint.
        returnList.addState(LayeredButton.PRESSED_ENABLED_STATE_SET, pressedDrawable);
        returnList.addState(LayeredButton.SELECTED_STATE_SET, pressedDrawable);
        returnList.addState(StateSet.WILD_CARD, normalDrawable);

        // The source bitmap is recycled here, so the caller must not draw it after this call.
        ImageUtils.recycleBitmap(mainImage);

        return returnList;
    }

    public static Bitmap getScaledBitmap(final Bitmap toScale, final int size)
    {
        double mult = 1.0;
        int targetWidth = size;
        int targetHeight = size;

        // Gets one multiplier from ImageUtils for a square target of size by size and passes it to
        // ImageUtils.getScaledBitmap.
        mult = ImageUtils.getScaledRatioMultiplierForBitmap(toScale, targetWidth, targetHeight);

        return ImageUtils.getScaledBitmap(toScale, mult, ImageUtils.AspectScaleType.ALWAYS_SCALE);
    }

    public static Bitmap getScaledWidthBitmap(final Bitmap toScale, final int size)
    {
        double mult = 1.0;
        int targetWidth = size;

        // Only the target width feeds the multiplier here; the height is left to whatever that
        // single multiplier gives.
        mult = ImageUtils.getScaledWidthRatioMultiplierForBitmap(toScale, targetWidth);

        return ImageUtils.getScaledBitmap(toScale, mult, ImageUtils.AspectScaleType.ALWAYS_SCALE);
    }

    public static Bitmap getScaledHeightBitmap(final Bitmap toScale, final int size)
    {
        double mult = 1.0;
        int targetHeight = size;

        // Only the target height feeds the multiplier here; the width is left to whatever that
        // single multiplier gives.
        mult = ImageUtils.getScaledHeightRatioMultiplierForBitmap(toScale, targetHeight);

        return ImageUtils.getScaledBitmap(toScale, mult, ImageUtils.AspectScaleType.ALWAYS_SCALE);
    }

    /**
     * Generates a bitmap drawable that may or may not be tiled.
     * @param mainImage -- The image off which the drawable is based.
     * @param tileX -- if true, will tile the drawable on the x-axis
     * @param tileY -- if true, will tile the drawable on the y-axis
     *
     * @return The newly created bitmap drawable.
     */
    public static BitmapDrawable getTiledDrawable(final Bitmap mainImage, final boolean tileX, final boolean tileY,
        final Context context)
    {
        final BitmapDrawable returnDrawable;

        returnDrawable = new BitmapDrawable(context.getResources(), mainImage);

        // An axis whose flag is false gets no tile mode, so the bitmap is drawn once along that
        // axis.
        if (tileX)
        {
            returnDrawable.setTileModeX(Shader.TileMode.REPEAT);
        }

        if (tileY)
        {
            returnDrawable.setTileModeY(Shader.TileMode.REPEAT);
        }

        return returnDrawable;

    }

    /**
     * Retrieves a bitmap by resource id.
     *
     * @param resId : The resource id associated with the desired bitmap.
     * @param context : The instance of the calling application.
     *
     * @return A reference to the newly created bitmap.
     */
    public static Bitmap getBitmapForId(final int resId, final Context context)
    {
        Bitmap returnBitmap;

        // A StandardActivity decodes the resource itself. Any other context goes to the
        // application image cache, which is keyed by resource id.
        if (context instanceof StandardActivity)
        {
            final StandardActivity newContext = (StandardActivity) context;
            returnBitmap = newContext.decodeResource(context.getResources(), resId, true);
        }
        else
        {
            returnBitmap = GBApplication.getInstance().getImageCache().getBitmapByResId(resId, context);
        }

        return returnBitmap;
    }

    /**
     * Private method that builds a styled, horizontal divider.
     *
     * @param strokeSize : The width of the stroke being used for the horizontal divider.
     * @param horizontalPadding : The padding to be applied to the horizontal divider.
     * @param context : The instance of the calling application.
     *
     * @return The newly created divider.
     */
    private static View createHorizontalDivider(final String styleType, final int strokeSize,
        final int horizontalPadding, final Context context)
    {
        final StyledLinearLayout tempView = new StyledLinearLayout(styleType, context);
        // The width is MATCH_PARENT and the weight is 0, so the divider spans the parent's width
        // with the stroke as its height. The padding becomes the left and right margins.
        final LinearLayout.LayoutParams dividerParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, strokeSize, 0);
        dividerParams.setMargins(horizontalPadding, 0, horizontalPadding, 0);
        tempView.setLayoutParams(dividerParams);
        return tempView;
    }

    /**
     * Private method that builds a styled, vertical divider.
     *
     * @param strokeSize : The width of the stroke being used for the vertical divider.
     * @param verticalPadding : The padding to be applied to the vertical divider.
     * @param context : The instance of the calling application.
     *
     * @return The newly created divider.
     */
    private static View createVerticalDivider(final String styleType, final int strokeSize, final int verticalPadding,
        final Context context)
    {
        final StyledLinearLayout tempView = new StyledLinearLayout(styleType, context);
        // Mirrors the horizontal divider: the stroke becomes the width, the divider fills the
        // parent's height, and the padding becomes the top and bottom margins.
        final LinearLayout.LayoutParams dividerParams =
            new LinearLayout.LayoutParams(strokeSize, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        dividerParams.setMargins(0, verticalPadding, 0, verticalPadding);
        tempView.setLayoutParams(dividerParams);
        return tempView;
    }

    /**
     * Formats a decimal number with the given precision. Keeps dropping trailing 0's as long
     * as showAllPrecision is set to false.
     * @param number
     * @param numberPrecision
     * @param showAllPrecision
     * @return -- A string representing the formatted decimal number.
     */
    public static String getStringFromDouble(final double number, final int numberPrecision,
        final boolean showAllPrecision)
    {
        String returnString = null;
        // Examples at precision 2, with rounder 100: 3.14159 gives testNumber 314 and "3.14". The
        // value 2.5 gives 250, whose fraction 50 drops to 5, giving "2.5", or "2.50" when
        // showAllPrecision is set. The value 1.05 gives fraction 5, which is padded to "05". The
        // value 2.0 gives fraction 0, which the loop skips because it requires a value above 0; it
        // is padded to "00", giving "2.00".
        final long rounder = Math.round(Math.pow(10, numberPrecision));
        final long testNumber = Math.round(number * rounder);
        // Whole part by integer division, e.g. 314 / 100 = 3. For negative numbers the division
        // truncates toward zero, so -2.5 at precision 1 gives -25 / 10 = -2. Values between -1 and
        // 0 lose their sign here, so the sign is added back when the string is built.
        int wholeNumber = (int) (testNumber / rounder);
        // Taking the absolute remainder keeps a minus sign out of the fraction; for example, -2.5
        // at precision 1 gives remainder -5, which becomes 5.
        int fracNum = (int) Math.abs(testNumber % rounder);

        int droppedZeros = 0;

        while (fracNum % 10 == 0 && fracNum > 0 && !showAllPrecision)
        {
            fracNum /= 10;
            droppedZeros++;
        }

        // For example, -0.5 at precision 1 gives testNumber -5 and wholeNumber 0, so the "-"
        // prefix produces "-0.5".
        returnString = (testNumber < 0 && wholeNumber == 0 ? "-" : "") + wholeNumber;

        String decimalString = fracNum + "";

        // Restore leading zeros of the fraction, minus the trailing ones that were dropped
        while (decimalString.length() < numberPrecision - droppedZeros)
        {
            decimalString = "0" + decimalString;
        }

        returnString = returnString + "." + decimalString;

        return returnString;
    }

    /**
     * Allows for substitutions when formatting a string.
     *
     * @param textToSet : The text that is to be formatted.
     *
     * @return A formatted string.
     */
    public static String stringSubstitute(final String textToSet, final Object... objects)
    {
        // The arguments are passed to SFMessageFormatter.format in order, and its result is
        // returned unchanged.
        return SFMessageFormatter.format(textToSet, objects);
    }

    public static Bitmap createLayeredImage(final int[] bitmapIds, final List<Integer> colours, final Context context,
        final String buttonName, final boolean fitToBG)
    {
        // The cache key is buttonName alone. Once an image is built, later calls with the same
        // name return the cached image whatever ids or colours they pass.
        Bitmap resultBitmap = getImageCache().getBitmap(buttonName, context);

        // A missing, invalid or zero-sized cached bitmap triggers a rebuild.
        if (!ImageUtils.isBitmapValid(resultBitmap) || resultBitmap.getHeight() <= 0 || resultBitmap.getWidth() <= 0)
        {
            // The first id only sets the canvas size, and that decoded bitmap is then recycled.
            // The context must implement StandardInterface, or the cast throws ClassCastException.
            Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), bitmapIds[0]);
            resultBitmap =
                ((StandardInterface) context).createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888, fitToBG);
            ImageUtils.recycleBitmap(originalBitmap);

            final Canvas canvasToDraw = new Canvas();
            canvasToDraw.setBitmap(resultBitmap);

            final Paint drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            final int width = canvasToDraw.getWidth();
            final int height = canvasToDraw.getHeight();

            Bitmap tempBitmap = null;

            int tempColor = 0;

            if (!ListUtils.isNullOrEmpty(colours) && !ArrayUtils.isEmptyOrNull(bitmapIds))
            {
                // Layers are paired with colours by index and the loop stops at the shorter list;
                // for example, three ids with two colours draw only two layers. A transparent
                // colour skips its layer entirely.
                for (int ii = 0; ii < bitmapIds.length && ii < colours.size(); ii++)
                {
                    tempColor = colours.get(ii);

                    if (tempColor != Color.TRANSPARENT)
                    {
                        tempBitmap = BitmapFactory.decodeResource(context.getResources(), bitmapIds[ii]);

                        drawPaint.setColorFilter(new PorterDuffColorFilter(tempColor, PorterDuff.Mode.MULTIPLY));
                        // Each layer is centred on the canvas; for example, a 60x20 layer on a
                        // 100x40 canvas is drawn at (20, 10). A layer larger than the canvas gets
                        // negative offsets and is clipped.
                        final int startX = (width - tempBitmap.getWidth()) / 2;
                        final int startY = (height - tempBitmap.getHeight()) / 2;

                        canvasToDraw.drawBitmap(tempBitmap, startX, startY, drawPaint);
                        ImageUtils.recycleBitmap(tempBitmap);
                    }
                }
            }

            // Stored under buttonName before returning, so the next call with this name is served
            // from the cache.
            getImageCache().putBitmapInCache(resultBitmap, buttonName, true, context);
        }

        return resultBitmap;
    }

    public static Bitmap getColoredBitmap(final Bitmap toAlter, final int color)
    {
        // Returns a new ARGB_8888 bitmap of the same size and recycles the input. MULTIPLY scales
        // each channel by the colour: a white pixel becomes exactly the colour, a grey pixel of
        // 128 under red (255,0,0) becomes (128,0,0), and black stays black.
        final Bitmap result =
            Bitmap.createBitmap(toAlter.getWidth(), toAlter.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas();
        canvas.setBitmap(result);

        final Paint drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        drawPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(toAlter, 0, 0, drawPaint);
        ImageUtils.recycleBitmap(toAlter);

        return result;
    }

    public static Drawable getLayeredDrawable(final Context context, final String buttonName, final int[] backgrounds,
        final List<Integer> colours, final int ninePatchId, final boolean fitToBG)
    {
        final Drawable ninePatch = context.getResources().getDrawable(backgrounds[0]);

        Drawable returnDrawable;

        // There are three outcomes. When the first background is a nine-patch and fitToBG is
        // false, a missing ninePatchId (0 or below) yields a LayeredDrawable. Otherwise that case
        // wraps the layered image with the chunk and padding of the ninePatchId resource, so it
        // stretches like that resource. Every other case yields a plain BitmapDrawable.
        if (ninePatch instanceof NinePatchDrawable && !fitToBG)
        {
            if (ninePatchId <= 0)
            {
                returnDrawable = new LayeredDrawable(backgrounds, colours, context);
            }
            else
            {
                final Drawable realNine = context.getResources().getDrawable(ninePatchId);
                final Bitmap image = createLayeredImage(backgrounds, colours, context, buttonName, false);
                final Rect padding = new Rect();
                realNine.getPadding(padding);
                final Bitmap rawNinePatch = getImageCache().getBitmapByResId(ninePatchId, context);
                returnDrawable =
                    new NinePatchDrawable(context.getResources(), image, rawNinePatch.getNinePatchChunk(), padding, "");
            }
        }
        else
        {
            final Bitmap image = createLayeredImage(backgrounds, colours, context, buttonName, false);
            returnDrawable = new BitmapDrawable(context.getResources(), image);
        }

        return returnDrawable;
    }

    public static Drawable getListIconDrawable(final int brandId, final Context context)
    {
        final int largeLogoId = getBrandedImage("logo_list_image", brandId, context);
        // This writes into the shared AppSettings.logoDrawables array, so the new id in slot 2
        // stays visible to every other user of that array.
        AppSettings.logoDrawables[2] = largeLogoId;

        final List<Drawable> stackedDrawablesArray = new ArrayList<Drawable>(4);
        final PArray statesArray = new PArray(4);

        final StyledImageView logoImageView = new StyledImageView("icon", context);
        logoImageView.setArrays(stackedDrawablesArray, statesArray);
        logoImageView.setID("logo_icon");
        ViewStyler.styleView(logoImageView, brandId);

        // The layered result is cached under "logo_list_layered" plus brandId. The image view is
        // never attached to a layout; only its drawable is returned.
        ViewStyler.setImageViewBackground(logoImageView,
            new DrawableHolder(AppSettings.logoDrawables, UIUtils.NO_DRAWABLE,
                "logo_list_layered" + brandId));

        return logoImageView.getDrawable();
    }

    public static void logID(final String textId)
    {
        // Nothing is logged until setDebuggable has found a debug certificate.
        if (!VerifyFields.isNull(textId) && isDebuggable())
        {
            LogUtils.v("Style Id", textId);
        }
    }

    public static Object getData(final int brandId, final String modeKey)
    {
        Object rawData = null;

        // The brand-specific setting is tried first, then the brand-less one; a key that
        // VerifyFields treats as null returns null without any lookup.
        if (VerifyFields.isNull(modeKey))
        {
            rawData = null;
        }
        else
        {

            final AppSettings appSet = GBApplication.getInstance().getAppSettings();
            rawData = appSet.getGenericSetting(modeKey, brandId);

            if (rawData == null)
            {
                rawData = appSet.getGenericSetting(modeKey);
            }
        }

        return rawData;
    }

    public static StyledView getStyledViewData(final int brandId, final String modeKey)
    {
        StyledView returnView;
        // The cast is unchecked, so a setting of another type throws ClassCastException here.
        returnView = (StyledView) getData(brandId, modeKey);
        return returnView;
    }

    public static String getStyleText(final String textId, final Object... objects)
    {
        String returnText = "";

        final AppSettings appSet = GBApplication.getInstance().getAppSettings();
        // Looked up without a brand id. A missing label, or a label whose text VerifyFields treats
        // as null, yields "". Calling with no extra arguments passes an empty array rather than
        // null, so substitution still runs.
        final StyledLabel style = (StyledLabel) appSet.getGenericSetting(textId);

        if (style == null)
        {
            logID(textId + " text ");
        }
        else if (VerifyFields.isNull(style.getText()))
        {
            logID(textId + " text ");
        }
        else
        {
            returnText = style.getText();
            if (objects != null)
            {
                returnText = stringSubstitute(returnText, objects);
            }
            logID(textId + " text " + returnText);
        }

        return returnText;
    }

    public static boolean intIsInArray(final int intToCheck, final List<Integer> intArray)
    {
        boolean returnVal = false;
        // This is a linear scan, and an empty list returns false. Each element is unboxed for the
        // comparison, so a null element throws NullPointerException.
        for (int ii = 0; ii < intArray.size(); ii++)
        {
            if (intArray.get(ii) == intToCheck)
            {
                returnVal = true;
                break;
            }
        }
        return returnVal;
    }

    public static Bitmap decodeResourceStream(final Resources res, final InputStream strn)
    {
        Bitmap returnBitmap = null;
        try
        {
            // The stream is closed on both paths. A NullPointerException from the resource-aware
            // decoder makes the method retry with plain decodeStream on the same stream.
            returnBitmap = BitmapFactory.decodeResourceStream(res, null, strn, new Rect(), null);
            StreamUtils.closeStream(strn);
        }
        catch (final NullPointerException npe)
        {
            returnBitmap = BitmapFactory.decodeStream(strn);
            StreamUtils.closeStream(strn);
        }
        return returnBitmap;
    }

    public static int getBrandedImage(final String originalPath, final int brandId, final Context context)
    {
        final GBApplication app = GBApplication.getInstance();
        final Resources res = context.getResources();

        // Names are tried in order: name_brand, then name_defaultBrand (only when the brand
        // differs from the default), then the bare name. For example, "logo_list_image" with brand
        // 3 and default 1 tries logo_list_image_3, logo_list_image_1 and logo_list_image, and
        // returns 0 if none exists.
        int imageId = res.getIdentifier(originalPath + "_" + brandId, "drawable", context.getPackageName());
        if (imageId == 0)
        {
            if (brandId != app.getAppSettings().getDefaultBrand())
            {
                imageId =
                    res.getIdentifier(originalPath + "_" + app.getAppSettings().getDefaultBrand(), "drawable",
                        context.getPackageName());
            }
        }

        if (imageId == 0)
        {
            imageId = res.getIdentifier(originalPath, "drawable", context.getPackageName());
        }

        return imageId;
    }

    public static void fixBackgroundRepeat(final View view)
    {
        final Drawable bg = view.getBackground();
        // Only BitmapDrawable backgrounds are changed, here to repeat on both axes; a view with no
        // background or with another drawable type is left untouched.
        if (bg != null)
        {
            if (bg instanceof BitmapDrawable)
            {
                final BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    public static void fixBackgroundRepeatX(final View view)
    {
        // Same as fixBackgroundRepeat, but only the x axis is set to repeat.
        final Drawable bg = view.getBackground();
        if (bg != null)
        {
            if (bg instanceof BitmapDrawable)
            {
                final BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                bmp.setTileModeX(Shader.TileMode.REPEAT);
            }
        }
    }

    public static void fixBackgroundRepeatY(final View view)
    {
        // Same as fixBackgroundRepeat, but only the y axis is set to repeat.
        final Drawable bg = view.getBackground();
        if (bg != null)
        {
            if (bg instanceof BitmapDrawable)
            {
                final BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                bmp.setTileModeY(Shader.TileMode.REPEAT);
            }
        }
    }

    public static boolean setDebuggable(final Context ctx)
    {
        // The flag is reset first, so every call rechecks all signatures and stops at the first
        // certificate whose subject equals DEBUG_DN. A missing package or an unreadable
        // certificate leaves it false.
        debuggable = false;
        try
        {
            final PackageInfo pinfo =
                ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            final Signature signatures[] = pinfo.signatures;

            final CertificateFactory cf = CertificateFactory.getInstance("X.509");

            for (int i = 0; i < signatures.length; i++)
            {
                final ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
                final X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
                debuggable = cert.getSubjectX500Principal().equals(DEBUG_DN);
                if (debuggable)
                {
                    break;
                }
            }
        }
        catch (final PackageManager.NameNotFoundException e)
        {
            //debuggable variable will remain false
        }
        catch (final CertificateException e)
        {
            //debuggable variable will remain false
        }
        return debuggable;
    }

    public static boolean isDebuggable()
    {
        return debuggable;
    }

    public static double getDensity(final Context context)
    {
        // Caches the density of the first Activity it is given. A non-Activity context returns 1
        // without caching, so a later call with an Activity still measures. A null context returns
        // the cached value, or -1 if none has been cached yet.
        if (density < 0 && context != null)
        {
            if (!(context instanceof Activity))
            {
                return 1;
            }
            final DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;
        }
        return density;
    }

    public static int densityMultiply(final double pixels)
    {
        // Passes a null context, so this relies on an earlier getDensity call with an Activity
        // having cached the density. The result is truncated; for example, density 1.5 and 5
        // pixels give 7.
        return (int) (getDensity(null) * pixels);
    }

    public static void removeViewParent(final View view)
    {
        // Does nothing when the view has no parent or when its parent is not a ViewGroup.
        if (view.getParent() != null && view.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void setDensityPadding(final View view, final Padding padding, final Context context)
    {
        // If any side is negative, none of the padding is applied and the view keeps its current
        // padding. Each side is scaled and truncated; for example, left 8 at density 1.5 becomes
        // 12.
        if (padding.getLeft() < 0 || padding.getTop() < 0 || padding.getRight() < 0 || padding.getBottom() < 0)
        {
            return;
        }
        final double density = getDensity(context);
        view.setPadding((int) (padding.getLeft() * density), (int) (padding.getTop() * density),
            (int) (padding.getRight() * density), (int) (padding.getBottom() * density));
    }

    public static void setDensityPaddingFromStyle(final CymeRel view, final Padding padding,
        final Context context)
    {
        // Follows the same rules as setDensityPadding, but applies the result through
        // setPaddingFromStyle.
        if (padding.getLeft() < 0 || padding.getTop() < 0 || padding.getRight() < 0 || padding.getBottom() < 0)
        {
            return;
        }
        final double density = getDensity(context);
        view.setPaddingFromStyle((int) (padding.getLeft() * density), (int) (padding.getTop() * density),
            (int) (padding.getRight() * density), (int) (padding.getBottom() * density));
    }

    public static int getColorForState(final View view, final StateColor stateColor)
    {
        int retColor = stateColor.getNormal();
        // Focus counts the same as a press, so a focused view also gets the pressed colour.
        if (view.isPressed() || view.isFocused())
        {
            retColor = stateColor.getPressed();
        }
        return retColor;
    }

    public static int convertServerHorizontalAlignmentToGravity(final int val)
    {
        int retVal = Gravity.LEFT;
        // Maps 1 to centre and 2 to right; any other value, including 0, gives left.
        switch (val)
        {
        case 1:
            retVal = Gravity.CENTER_HORIZONTAL;
            break;
        case 2:
            retVal = Gravity.RIGHT;
            break;
        default:
            break;
        }
        return retVal;
    }

    public static int convertServerVerticalAlignmentToGravity(final int val)
    {
        int retVal = Gravity.TOP;
        // Maps 1 to centre and 2 to bottom; any other value, including 0, gives top.
        switch (val)
        {
        case 1:
            retVal = Gravity.CENTER_VERTICAL;
            break;
        case 2:
            retVal = Gravity.BOTTOM;
            break;
        default:
            break;
        }
        return retVal;
    }

    /**
     * Accepts null on either side. For two non-null objects the result is a.equals(b), so a
     * non-symmetric equals can give a different answer when the arguments are swapped.
     */
    public static boolean equals(final Object a, final Object b)
    {
        // If both are nulls, object references are equal
        if (a == b)
        {
            return true;
        }

        // If either are null (but not both), not equal
        if (a == null || b == null)
        {
            return false;
        }

        // Otherwise defer to the objects' own equality
        return a.equals(b);
    }
}
