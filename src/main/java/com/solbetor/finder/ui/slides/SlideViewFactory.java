/*
 * Turns slide model objects into nested Android views. addCellsToLayout walks a list of cells in
 * order; each cell either gets its own weighted SlidesCellLayout or reuses the parent layout, and
 * its content is then handed to SlideItem.addToLayout. The overloads of addItemToLayout each build
 * one kind of view (nested layout, cell, label, image or divider), add it to the given parent and
 * attach the item's tap command. Nested layouts recurse back into addCellsToLayout, so the whole
 * tree is built in one pass. The class holds no state: every method is static and the current
 * parent is passed down explicitly.
 */
package com.solbetor.finder.ui.slides;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbetor.finder.controllers.BuiltInImageController;
import com.solbetor.finder.entities.slides.SlideCell;
import com.solbetor.finder.entities.slides.SlideDivider;
import com.solbetor.finder.entities.slides.SlideImage;
import com.solbetor.finder.entities.slides.SlideItem;
import com.solbetor.finder.entities.slides.SlideLabel;
import com.solbetor.finder.entities.slides.SlideLayout;
import com.solbetor.finder.entities.slides.SlideLayoutDirection;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.interfaces.TapCommandListener;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.StringUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.util.List;

/**
 * This class creates the views for the slides to populate the SlideView
 */
public abstract class SlideViewFactory {

    @SuppressWarnings("checkstyle:needbraces")
    public static void addCellsToLayout(List<SlideCell> cellsList, LinearLayout parentView, StandardActivity standardActivity) {
        // Cells are appended in list order, so list order is on-screen order; a null list throws
        // NullPointerException.
        for (int i = 0; i < cellsList.size(); i++) {
            addItemToLayout(cellsList.get(i), parentView, standardActivity);
        }
    }

    private static void createCellContent(SlideItem content, LinearLayout parentView, StandardActivity standardActivity) {
           // The content item decides how to add itself, so this factory needs no type switch over
           // content kinds.
           content.addToLayout(parentView, standardActivity);
    }

    ////////////////////////////////////////////////////
    ///////////  CREATE AND ADD A NEW LAYOUT ///////////
    ////////////////////////////////////////////////////
    public static View addItemToLayout(SlideLayout slideLayout, LinearLayout parentView, StandardActivity standardActivity) {
        // The layout's direction decides whether the new linear layout is horizontal or vertical.
        boolean isHorizontal = SlideLayoutDirection.isHorizontal(slideLayout.getDirection());
	    // Fills the width and wraps the height, with weight 1, so sibling layouts with weight
	    // share leftover space equally.
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        // Create Layout
	    SlidesLinearLayout baseLayout = new SlidesLinearLayout(slideLayout.getStyleKey(), -1, parentView.getContext());
        // Cells and the tap command go to the returned layout; both baseLayout and layout receive
        // the cache flags, which covers the case where they are different objects.
        SlidesLinearLayout layout = (SlidesLinearLayout)UIUtils.addLinearToLayout(baseLayout, isHorizontal, parentView, layoutParams, -1);

        // Set Some Properties
        setTapCommand(layout, slideLayout);
        baseLayout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE | ViewGroup.PERSISTENT_SCROLLING_CACHE);
        layout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE | ViewGroup.PERSISTENT_SCROLLING_CACHE);

        // Add cells to the layout
        addCellsToLayout(slideLayout.getCells(), layout, standardActivity);

        // If we make it to this point, make sure to return the layout
        return layout;
	}

    /////////////////////////////////////////////////
    //////////////////  ADD A CELL //////////////////
    /////////////////////////////////////////////////
	public static View addItemToLayout(SlideCell slideCell, LinearLayout parentView, StandardActivity standardActivity) {

        SlidesCellLayout baseLayout;
        SlidesCellLayout cell;
        // Stays null when no wrapper cell is needed, and then falls back to parentView below.
        LinearLayout cellView = null;

        // Determine if we should create a new cell
        if (shouldAddCell(slideCell)) {
            // Create Layout Params
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, (float) (1.0 - slideCell.getHorizontalWeight()));

            // Create Cell layout
            baseLayout = new SlidesCellLayout(slideCell.getStyleKey(), -1, parentView.getContext());
            // The cell's weight is 1 minus its horizontal weight; for example, a horizontal weight
            // of 0.25 gives a layout weight of 0.75. A horizontal weight of exactly 1.0 never
            // reaches here unless a tap command or style forces a cell, and then its weight is 0.
            cell = (SlidesCellLayout) UIUtils.addLinearToLayout(baseLayout, true, parentView, layoutParams, -1);

            // Set some properties
            baseLayout.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE | ViewGroup.PERSISTENT_SCROLLING_CACHE);
            cell.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE | ViewGroup.PERSISTENT_SCROLLING_CACHE);
            setTapCommand(cell, slideCell);

            cellView = cell;
        }

        // Without a wrapper cell, the content is added straight into the parent layout.
        if (cellView == null) {
            cellView = parentView;
        }

        // A null content leaves any created cell empty, and the method still returns that cell or
        // the parent.
        if (slideCell.getContent() != null) {
            createCellContent(slideCell.getContent(), cellView, standardActivity);
        }

        return cellView;
	}

    //////////////////////////////////////////////////
    ///////////////  ADD A TEXT VIEW /////////////////
    //////////////////////////////////////////////////
	public static View addItemToLayout(SlideLabel slideLabel, LinearLayout parentView, StandardActivity standardActivity) {
        // The tap command is attached to baseTextView, while the returned view is whatever
        // addTextToLayout gives back; both keep wrap-content sizing.
        SlidesTextView baseTextView = new SlidesTextView(slideLabel.getStyleKey(), -1, parentView.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Add the text to the layout
        StandardTextView labelTextView = UIUtils.addTextToLayout(baseTextView, slideLabel.getText(), layoutParams, parentView);

        // Set tap commands if there are any
        setTapCommand(baseTextView, slideLabel);

        // return the view
		return labelTextView;
	}

    ///////////////////////////////////////////////////
    //////////  ADD AN IMAGE  /////////////////////////
    ///////////////////////////////////////////////////
	public static View addItemToLayout(SlideImage slideImage, LinearLayout parentView, StandardActivity standardActivity) {
		View imageView;
		// Image source 1 is loaded from the web, anything else is built in
		if (slideImage.getImageSource() == 1) {
			imageView = addWebImageViewToLayout(slideImage, parentView, standardActivity);
		} else {
			imageView = addStaticImageViewToLayout(slideImage, parentView, standardActivity);
		}
		// In the web case the tap command goes on the image itself, not on the padding wrapper
		// that may surround it.
		setTapCommand(imageView, slideImage);
		return imageView;
	}

    //////////////////////////////////////////////////////
    ///////////// ADD A DIVIDER //////////////////////////
    //////////////////////////////////////////////////////
	public static View addItemToLayout(SlideDivider slideDivider, LinearLayout parentView, StandardActivity standardActivity) {
        // Dividers fill the parent in both directions with weight 1, so among weighted siblings
        // they take an equal share of leftover space.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.f);
        // Passing -1 as the brand makes SlidesDividerView use the application's default brand.
        SlidesDividerView dividerView = new SlidesDividerView(
                slideDivider.getStyleKey(),
                Integer.valueOf(-1),
                parentView.getContext(),
                slideDivider.getDirection());

        parentView.addView(dividerView, params);
        setTapCommand(dividerView, slideDivider);
		return dividerView;
	}

    ///////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////  HELPER METHODS  ////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////

	private static View addStaticImageViewToLayout(SlideImage slideImage, ViewGroup parentView, StandardActivity standardActivity) {
		// Create Page Layout
        SlidesImageView imageView = new SlidesImageView(slideImage.getStyleKey(), parentView.getContext());
		// Adjusting view bounds together with FIT_CENTER scales the built-in image inside its
		// bounds while keeping its aspect ratio.
		imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        int[] imageStack = BuiltInImageController.getInstance().getImageResIdForName(slideImage.getImageLocation());
		// The last argument joins the style key and the image location into one string.
		imageView.setImage(imageStack, -1, parentView.getContext(), slideImage.getStyleKey() + slideImage.getImageLocation());

		// Set Size
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Add layout and stop here
		UIUtils.addViewToLayout(imageView, parentView, layoutParams);
		return imageView;
	}

	private static View addWebImageViewToLayout(SlideImage slideImage, ViewGroup parentView, StandardActivity standardActivity) {
	    
	    SlidesLinearLayout layout;

	    // Stripping special characters turns the image URL into a cache name, so the same URL
	    // always maps to the same cache name.
	    String cacheName = StringUtils.stripUrlOfSpecialCharacters(slideImage.getImageLocation());
		WebImageView webImageView = new WebImageView(standardActivity);
		webImageView.setStyleId(slideImage.getStyleKey());
		// The progress bar shown while loading takes the image's model width and height.
		webImageView.setProgressBarWidth(slideImage.getWidth());
		webImageView.setProgressBarHeight(slideImage.getHeight());
		webImageView.setShouldAdjustViewBounds(true);
		// FIT_XY stretches the image to its bounds without keeping its aspect ratio, unlike
		// FIT_CENTER used for built-in images.
		webImageView.setScaleType(ImageView.ScaleType.FIT_XY);

		webImageView.setWebImageData(slideImage.getImageLocation(), "", cacheName);
		// Brand -1 is used for the style lookup; a null result skips the padding wrapper below.
		StyledView style = UIUtils.getStyledViewData(-1, slideImage.getStyleKey());
        
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Only a style with padding set wraps the image in a vertical SlidesLinearLayout carrying
        // the same style key, so the padding is applied around the image. The wrapper and the
        // image share one wrap-content params object.
        if (style != null && style.getPadding() != null && style.getPadding().isSet()) {
            layout = new SlidesLinearLayout(slideImage.getStyleKey(), -1, parentView.getContext());
            layout = (SlidesLinearLayout)UIUtils.addLinearToLayout(layout, false, parentView, layoutParams, -1);
            UIUtils.addViewToLayout(webImageView, layout, layoutParams);
        } else {
            UIUtils.addViewToLayout(webImageView, parentView, layoutParams);
        }
        
		// Returns the image view even when it sits inside a wrapper, so callers style and tap the
		// image, not the wrapper.
		return webImageView;
	}

    private static boolean shouldAddCell(SlideCell slideCell) {
        StyledView style = UIUtils.getStyledViewData(-1, slideCell.getStyleKey());

        // A wrapper cell is needed when the horizontal weight is not exactly 1.0f, when a tap
        // command URI is present, or when a non-empty style exists. For example, weight 1.0 with
        // no URI and no style gives false. The comparison is exact, so 0.999 still creates a cell.
        return ((slideCell.getHorizontalWeight() != 1.0f) ||
                (!VerifyFields.isNull(slideCell.getTapCommandUri())) ||
                ((style != null) && (!style.isEmpty(true))));
    }

    private static void setTapCommand(View view, SlideItem slideItem) {
        TapCommandListener.addTapCommandToView(view, slideItem.getTapCommandUri());
    }
}
