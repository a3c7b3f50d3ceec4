/*
 * Builds the screen for one section of a food menu, chosen by the page index from the extras: an
 * optional image, a bold title, an optional description box, then one row per menu item, walking
 * sub-items depth first. Items with several prices become grid rows under a single header row of
 * category names. Other items become an indented name and price row. While rows are built, the
 * first-column views are collected in titles, and the widest title and the total category width
 * are measured. fillMenu then uses these to give every first column one shared width. setVariables
 * must run before createScreenSpecific, because fillMenu reads currentSection.
 */
package com.solbetor.finder.screens.station;

import BradeVik.StyledLinearLayout;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbetor.finder.R;
import com.solbetor.finder.entities.queries.responses.payloads.MenuPayload;
import com.solbetor.finder.entities.stations.menus.Category;
import com.solbetor.finder.entities.stations.menus.MenuSection;
import com.solbetor.finder.entities.stations.menus.Price;
import com.solbetor.finder.entities.stations.menus.SectionItem;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.StandardLinearLayout;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.StagingUtils;
import com.solbetor.finder.utils.UIUtils;
import com.solbetor.finder.utils.VerifyFields;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MenuScreen extends StandardActivity {

    private MenuPayload menu;
    private int brand;
    private int page;
    /**
     * Indentation of the last single-price row, used to add space when a top-level row follows
     * nested ones; multi-price rows leave it unchanged.
     */
    private int lastIndent;
    private MenuSection currentSection;
    /**
     * First-column views (item titles and the header spacer), resized together at the end of
     * fillMenu so the price columns line up.
     */
    private List<StandardTextView> titles;
    /**
     * Widest measured item title in pixels, including one extra "W" of slack.
     */
    private int maxTitlesLength;
    /**
     * Summed pixel width of the category headers, each measured with an extra "W", kept free for
     * the price columns.
     */
    private int minCatLength;
    /**
     * Ensures the category header row is emitted at most once per fillMenu pass.
     */
    private boolean titlesAdded;
    private int id;

    @Override
    protected void createScreenSpecific(Bundle bundle) {
        fillMenu(page);
    }

    @Override
    protected void setVariables(Bundle extras) {
        menu = (MenuPayload) extras.getSerializable("menu");
        brand = extras.getInt("brand");
        page = extras.getInt("page");
        titlesAdded = false;
        titles = new ArrayList<>();
        maxTitlesLength = 0;
        // page indexes the section list, so a page outside the list makes List.get throw.
        currentSection = (MenuSection) menu.getSections().get(page);
        id = menu.getId();
    }

    @Override
    protected void setTitle() {
        topLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        if (getGBApplication().getAppSettings().getHasBackgroundImage())
            topLayout.setBackgroundDrawable(getBackgroundImage());
        else
            topLayout.setBackgroundColor(Color.WHITE);

        topLayout.setTitle("MenuScreen", brand);
    }

    private void fillMenu(final int page) {

        StyledLinearLayout bottomLayout = UIUtils.addLinearToLayout(false, "menu_bottom", brand, scrolly, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), 1, this);

        // Left, top and bottom get 5 dp and right gets 7 dp, converted to pixels by screen
        // density.
        bottomLayout.setPadding((int) (5 * metrics.density), (int) (5 * metrics.density), (int) (7 * metrics.density), (int) (5 * metrics.density));

        // Reset so that the header row can be emitted again when the page is rebuilt.
        titlesAdded = false;
        addImage(bottomLayout);
        addSectionTitle(bottomLayout);

        addItems(bottomLayout);

        // Titles get weight 0 and a fixed width, so the weight-1 price cells share the rest. For
        // example, with a screen 720 px wide, maxTitlesLength 300 and minCatLength 250, the width
        // is min(300, 450) = 300; with minCatLength 500 it shrinks to 200.
        for (StandardTextView title : titles) {
            title.setLayoutParams(new LinearLayout.LayoutParams(Math.min(maxTitlesLength, DisplayUtils.getWidth(this) - 20 - minCatLength), LayoutParams.WRAP_CONTENT, 0));
        }
    }

    private void addSectionTitle(LinearLayout bottomLayout) {
        StandardTextView text = new StandardTextView("sectiontitle", brand, this);
        text.setDefaultText(currentSection.getSectionTitle());
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 0, 0, (int) (2 * metrics.density));
        bottomLayout.addView(text);

    }

    private void addImage(LinearLayout parent) {
        // The image is added only for a non-empty URL. Its height is 3/10 of the display height,
        // and its name joins the menu id and page so each section's image gets a distinct one.
        if (currentSection.getImageUrl() != null && currentSection.getImageUrl().length() != 0) {
            WebImageView webImageView = new WebImageView(StagingUtils.getURL() + "/", currentSection.getImageUrl() + "?density=" + metrics.density, "MenuImage" + id + "_" + page, this, 0, DisplayUtils.getDisplayHeight(this) * 3 / 10);
            webImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            parent.addView(webImageView);
        }
    }

    private void addItems(LinearLayout parent) {

        if (!VerifyFields.isNull(currentSection.getDescriptionBefore()))
            addDescription(parent, currentSection.getDescriptionBefore());

        addPriceItems(parent, currentSection.getMenuItems(), 0);
    }

    /**
     * Depth first: each item is laid out before its sub-items, which get indention + 1. Items that
     * have a price list ignore indention.
     */
    private void addPriceItems(LinearLayout parent, List<SectionItem> sectionItems, int indention) {
        for (SectionItem currentMenuItem : sectionItems) {
            if (currentMenuItem.getPrices() != null && currentMenuItem.getPrices().size() > 0)
                addMultiPrice(parent, currentMenuItem);
            else
                addPrice(parent, currentMenuItem, indention);

            if (currentMenuItem.getSubItems() != null && currentMenuItem.getSubItems().size() > 0)
                addPriceItems(parent, currentMenuItem.getSubItems(), indention + 1);

        }
    }

    private void addPrice(LinearLayout parent, SectionItem currentMenuItem, int indention) {

        // 20 dp converted to pixels, used as the gap above a top-level row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());

        LinearLayout.LayoutParams paramsPrice = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        StyledLinearLayout horizontalLayout = UIUtils.addLinearToLayout(true, "horiz", brand, parent, paramsPrice, this);

        // lastIndent starts at 0, so the first row gets no gap; only a return from a nested row to
        // the top level adds one.
        if (indention == 0 && lastIndent > 0)
            horizontalLayout.setPadding(0, padding, 0, 0);

        // One space per nesting level, so indention 2 puts "  " in front of the title.
        StringBuilder indetBuilder = new StringBuilder();
        for (int j = 0; j < indention; j++)
            indetBuilder.append(" ");
        UIUtils.addTextToLayout(indetBuilder.toString(), "spacer", brand, horizontalLayout, this);

        addPriceTitle(horizontalLayout, currentMenuItem, indention);

        lastIndent = indention;
    }

    private void addPriceTitle(LinearLayout parent, SectionItem currentMenuItem, int indention) {
        String title = currentMenuItem.getItemName();
        StandardTextView text = new StandardTextView("pricetitle", brand, this);
        text.setDefaultText(title);
        // Weight 1 lets the title take the space left beside the wrap-content price.
        parent.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

        if (indention == 0) {
            // Size unit 0 is pixels, matching getTextSize, so top-level titles become 1.25 times
            // larger and bold.
            text.setTextSize(0, (float) (text.getTextSize() * 1.25));
            text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }

        addPricePrice(parent, currentMenuItem, indention);
    }

    private void addPricePrice(LinearLayout parent, SectionItem currentMenuItem, int indention) {
        String priceText = "";

        // The price string is parsed as a double, and negative values leave the cell blank. The
        // "#.00" pattern always shows two decimals but may drop a leading zero: "3.5" gives "3.50"
        // and "0.5" gives ".50".
        double price = Double.valueOf(currentMenuItem.getItemPrice());
        if (price >= 0) {
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            priceText = decimalFormat.format(price);
        }

        StandardTextView text = new StandardTextView("priceprice", brand, this);
        text.setDefaultText(priceText);
        text.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
        params.setMargins((int) (10 * metrics.density), 0, 0, 0);
        parent.addView(text, params);

        if (indention == 0) {
            text.setTextSize(0, (float) (text.getTextSize() * 1.25));
            text.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        }

    }

    private void addMultiPrice(LinearLayout parent, SectionItem currentMenuItem) {

        addMultiPriceTitles(parent, currentMenuItem); // only adds if it hasn't already been added


        StyledLinearLayout horizontalLayout = UIUtils.addLinearToLayout(true, "horiz3", brand, parent, this);

        addCurrentItemTitle(horizontalLayout, currentMenuItem.getItemName());

        // One equally weighted cell per price, in list order, under the matching category column.
        for (Price price : currentMenuItem.getPrices())
            addCurrentItemPrice(horizontalLayout, price.getPrice());

    }

    private void addCurrentItemTitle(LinearLayout parent, String title) {
        StandardTextView text = new StandardTextView("currentitemtitle", brand, this);
        text.setDefaultText(title);
        text.setTextColor(res.getColor(R.color.text_black_color));
        titles.add(text);


        // The bounds are measured on the title plus "W" to leave slack, and the widest result
        // across all titles is kept in maxTitlesLength.
        Rect bounds = new Rect();
        Paint textPaint = text.getPaint();
        textPaint.getTextBounds(text.getText().toString() + "W", 0, text.getText().length() + 1, bounds);
        int width = bounds.width();
        maxTitlesLength = Math.max(maxTitlesLength, width);

        parent.addView(text);
    }

    private void addCurrentItemPrice(LinearLayout parent, String price) {
        StandardTextView text = new StandardTextView("currentitemprice", brand, this);

        // A price of "-1" is shown as "---"; any other string is shown as is.
        text.setDefaultText(price.equals("-1") ? "---" : price);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(res.getColor(R.color.text_black_color));
        parent.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

    }

    private void addMultiPriceTitles(LinearLayout parent, SectionItem currentMenuItem) {
        if (!titlesAdded) {
            titlesAdded = true;
            // Without categories, titlesAdded is still set, so no header row appears for the rest
            // of the pass.
            if (currentSection.getCategories() != null) {

                StandardLinearLayout horizontalLayout = UIUtils.addLinearToLayout(true, "horiz2", brand, parent, this);

                addSpacer(horizontalLayout);

                // Reset so categories from an earlier pass are not counted twice.
                minCatLength = 0;

                for (Category category : currentSection.getCategories())
                    addCategory(horizontalLayout, category.getName());
            }
        }
    }

    private void addSpacer(LinearLayout parent) {
        StandardTextView text = new StandardTextView("spacer", brand, this);
        text.setDefaultText("");
        // Registered in titles so the empty spacer gets the same width as the item-title column,
        // which places each category over its price column.
        titles.add(text);
        parent.addView(text);
    }


    private void addCategory(LinearLayout parent, String category) {
        StandardTextView text = new StandardTextView("category", brand, this);
        text.setDefaultText(category);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(res.getColor(R.color.text_black_color));


        Paint textPaint = text.getPaint();
        // measureText returns a float, and the compound += truncates the sum to int.
        minCatLength += textPaint.measureText(text.getText() + "W");

        parent.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
    }

    @SuppressWarnings("ResourceType")
    private void addDescription(LinearLayout parent, String sectionTitle) {
        LinearLayout.LayoutParams paramsDesc = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        StandardTextView text = new StandardTextView("menuitemtitle", brand, this);
        text.setDefaultText(sectionTitle);
        text.setPadding((int) (5 * metrics.density), (int) (5 * metrics.density), (int) (5 * metrics.density), (int) (5 * metrics.density));

        text.setBackgroundResource(R.drawable.menu_food_desc_bck);
        parent.addView(text, paramsDesc);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the page so the widths are measured again against the new display size.
        fillMenu(page);
    }

    @Override
    public String getID() {
        return "MenuScreen";
    }

    @Override
    public boolean isTrackScroll() {
        return true;
    }

    @Override
    protected String getScreenName() {
        return "Food Menu Details";
    }
}
