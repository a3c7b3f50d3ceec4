package BradeVik.Stylers;

import BradeVik.ViewStyler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.Ixletix.finder.R;
import com.solbetor.finder.entities.slides.SlideLayoutDirection;
import com.solbetor.finder.entities.styledviewdata.LineStyle;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.ui.RepeatingBackgroundView;
import com.solbetor.finder.ui.slides.SlidesDividerView;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.UIUtils;

/**
 * Styles a slides divider either as a repeating patterned line or, without a pattern, as an empty
 * gap of the given thickness.
 */
public abstract class SlidesDividerViewStyler
{

    /**
     * Marks a line style that has no matching drawable; any id at or below this value means no
     * pattern view is made.
     */
    private static final int NO_RES_ID = -1;

    public static void styleSlidesDividerView(SlidesDividerView slidesDividerView, StyledDivider dividerData)
    {
        LineStyle lineStyle = dividerData.getLineStyle();
        // The thickness is in density-independent units and is cut to whole pixels; 1.5 at density
        // 1.5 gives 2 pixels.
        int thickness = (int) (dividerData.getThickness() * UIUtils.getDensity(slidesDividerView.getContext()));
        // Line style 0, or a thickness under one unit, falls back to only sizing the divider, so
        // no line is drawn.
        if (lineStyle != null && lineStyle.getValue() != 0 && dividerData.getThickness() >= 1)
        {
            View repeatingBackgroundView = getRepeatingBackgroundView(slidesDividerView, dividerData, thickness);
            if (repeatingBackgroundView != null)
            {
                // The divider is aligned only once a pattern view really exists; an unknown style
                // leaves it untouched.
                ViewStyler.alignLinearLayout(slidesDividerView, dividerData);
                slidesDividerView.addView(repeatingBackgroundView, getRepeatingBackgroundLayoutParams(slidesDividerView, thickness));
            }
        }
        else
        {
            // Without a line the divider still takes up its thickness as spacing, across the axis
            // given by its direction.
            setLayoutParamsForNoLineStyle(slidesDividerView, thickness);
        }
    }

    /**
     * Get a state list drawable for the given bitmap, styling and dimensions.
     *
     * @param serverBitmap            The section divider bitmap.
     * @param dividerData             A {@link com.solbetor.finder.entities.styledviewdata.StyledDivider}
     *                                object for styling.
     * @param isStretchedHorizontally Whether the image should be stretched horizontally.
     * @param dimension               The primary dimension. Height is used for horizontal dividers, while
     *                                width is used for vertical dividers.
     * @param context                 Context used to get a color state list.
     * @return The colored state list drawable.
     */
    public static StateListDrawable getScaledStateListDrawable(Bitmap serverBitmap, StyledDivider dividerData, boolean isStretchedHorizontally, int dimension, Context context)
    {
        //Scale the original image to draw on.
        Bitmap scaledBitmap = getScaledDividerBitmap(serverBitmap, dividerData, isStretchedHorizontally, dimension);

        //Get the drawable with the image we scaled.
        return UIUtils.getColoredStateListDrawable(dividerData, scaledBitmap, isStretchedHorizontally, !isStretchedHorizontally, context);
    }

    private static void setLayoutParamsForNoLineStyle(SlidesDividerView slidesDividerView, int thickness)
    {
        // The cast assumes the divider sits in a LinearLayout; before it is attached the params
        // are null and nothing changes.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slidesDividerView.getLayoutParams();
        if (layoutParams != null)
        {
            if (SlideLayoutDirection.isHorizontal(slidesDividerView.getDirection()))
            {
                //Set the height.
                layoutParams.height = thickness;
            }
            else
            {
                //Set the width.
                layoutParams.width = thickness;
            }
        }
    }

    /**
     * Scale a given section divider bitmap based on layout and styling data.
     *
     * @param serverBitmap            The section divider bitmap to scale.
     * @param dividerData             A {@link com.solbetor.finder.entities.styledviewdata.StyledDivider}
     *                                object for styling.
     * @param isStretchedHorizontally Whether the image should be stretched horizontally.
     * @param dimension               The primary dimension. Height is used for horizontal dividers, while
     *                                width is used for vertical dividers.
     * @return The scaled divider bitmap.
     */
    private static Bitmap getScaledDividerBitmap(Bitmap serverBitmap, StyledDivider dividerData, boolean isStretchedHorizontally, int dimension)
    {
        Bitmap scaledBitmap = serverBitmap;
        // A solid line (style 1) is stretched to a full strip one pixel thick along its length,
        // while patterned styles are scaled so the pattern keeps its proportions.
        if (dividerData.getLineStyle().getValue() == 1)
        {
            if (isStretchedHorizontally)
            {
                //Stretch vertical image bitmap to match device dimension.
                scaledBitmap = ImageUtils.getStretchedBitmap(serverBitmap, 1, dimension);
            }
            else
            {
                //Stretch horizontal image bitmap to match device dimension.
                scaledBitmap = ImageUtils.getStretchedBitmap(serverBitmap, dimension, 1);
            }
        }
        else
        {
            // The bitmap is rescaled only when its size differs, so a correctly sized image is
            // returned unchanged.
            if (isStretchedHorizontally)
            {
                //Scale by the current height to the requested height.
                if (serverBitmap.getHeight() != dimension)
                {
                    scaledBitmap = UIUtils.getScaledHeightBitmap(serverBitmap, dimension);
                }
            }
            else
            {
                //Scale by the current width to the requested width.
                if (serverBitmap.getWidth() != dimension)
                {
                    scaledBitmap = UIUtils.getScaledWidthBitmap(serverBitmap, dimension);
                }
            }
        }

        // This may be the same bitmap that was passed in, so the caller must not assume it
        // received a new copy.
        return scaledBitmap;
    }

    /**
     * Get a {@link com.solbetor.finder.ui.RepeatingBackgroundView} which displays a line pattern
     * based on given {@link com.solbetor.finder.entities.styledviewdata.StyledDivider} styling data.
     *
     * @param slidesDividerView The {@link com.solbetor.finder.ui.slides.SlidesDividerView} we will
     *                          add the line pattern view to.
     * @param dividerData       A {@link com.solbetor.finder.entities.styledviewdata.StyledDivider}
     *                          object for styling.
     * @param thickness         The desired thickness of the pattern line.
     * @return An instance of {@link com.solbetor.finder.ui.RepeatingBackgroundView} to display
     * a line pattern as described in dividerData.
     */
    private static RepeatingBackgroundView getRepeatingBackgroundView(SlidesDividerView slidesDividerView, StyledDivider dividerData, int thickness)
    {
        //The repeating background view used to display this line.
        RepeatingBackgroundView repeatingBackgroundView;

        //Get the drawable resource id.
        int resId = getResIdForDivider(dividerData.getLineStyle(), slidesDividerView.getDirection());

        //Determine orientation
        boolean isHorizontal = SlideLayoutDirection.isHorizontal(slidesDividerView.getDirection());

        //If there is no line drawable.
        if (resId <= NO_RES_ID)
        {
            //No view must be created.
            repeatingBackgroundView = null;
        }
        else
        {
            //Create the new repeating background view.
            repeatingBackgroundView = new RepeatingBackgroundView(slidesDividerView.getContext(), isHorizontal);

            // The pattern view gets the unscaled resource id together with the pixel thickness and
            // sizes the drawable from them.
            repeatingBackgroundView.setBackgroundOptions(resId, dividerData, thickness);
        }

        //Return the new repeating background view.
        return repeatingBackgroundView;
    }

    /**
     * The pattern view fills the divider; a horizontal one is limited to the thickness in height.
     */
    private static LinearLayout.LayoutParams getRepeatingBackgroundLayoutParams(SlidesDividerView slidesDividerView, int thickness)
    {
        //The layout params for the repeating background view.
        LinearLayout.LayoutParams repeatingBackgroundViewLP;

        //We want MATCH_PARENT - MATCH_PARENT.
        repeatingBackgroundViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        //If the divider is horizontal.
        if (SlideLayoutDirection.isHorizontal(slidesDividerView.getDirection()))
        {
            //Set the height to the dividerLineThickness.
            repeatingBackgroundViewLP.height = thickness;
        }
        else
        {
            //Otherwise, get the parent layout view.
            LinearLayout parentCellLayout = (LinearLayout) slidesDividerView.getParent();
            //Get it's layout params.
            LinearLayout.LayoutParams parentLayoutParams = (LinearLayout.LayoutParams) parentCellLayout.getLayoutParams();
            //If it exists.
            if (parentLayoutParams != null)
            {
                //Set the height to -1 for MATCH_PARENT.
                parentLayoutParams.height = -1;
                //Set the new layout params.
                parentCellLayout.setLayoutParams(parentLayoutParams);
            }
        }

        // For a vertical divider the params stay MATCH_PARENT both ways and the parent cell is
        // made to fill its height instead.
        return repeatingBackgroundViewLP;
    }

    /**
     * Get the drawable resource id for a given line style.
     *
     * @param lineStyle The pattern style for the line.
     * @param direction The direction for the section divider.
     * @return The id of the drawable for the line style. -1 if there is no resource.
     */
    private static int getResIdForDivider(LineStyle lineStyle, int direction)
    {
        // Style values map as 1 solid, 2 dotted, 3 dashed and 4 custom; any other value gives
        // NO_RES_ID.
        return lineStyle.getValue() == 1 ? getSolidLineResId(direction) :
                lineStyle.getValue() == 3 ? getDashedLineResId(direction) :
                        lineStyle.getValue() == 2 ? getDottedLineResId(direction) :
                                lineStyle.getValue() == 4 ? getCustomLineResId(direction) : NO_RES_ID;
    }

    private static int getSolidLineResId(int direction)
    {
        // Direction 2 selects the vertical drawable; every other direction value uses the
        // horizontal one.
        return direction == 2 ? R.drawable.divider_solid_line_vertical : R.drawable.divider_solid_line_horizontal;
    }

    private static int getDashedLineResId(int direction)
    {
        return direction == 2 ? R.drawable.divider_dashed_line_vertical : R.drawable.divider_dashed_line_horizontal;
    }

    private static int getDottedLineResId(int direction)
    {
        return direction == 2 ? R.drawable.divider_dotted_line_vertical : R.drawable.divider_dotted_line_horizontal;
    }

    private static int getCustomLineResId(int direction)
    {
        return direction == 2 ? R.drawable.divider_custom_line_vertical : R.drawable.divider_custom_line_horizontal;
    }
}
