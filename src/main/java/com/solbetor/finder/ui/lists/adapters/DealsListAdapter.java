/*
 * Shows a promotions payload as one flat list with all coupons first and then all deals, mapping
 * each flat position back into the list it falls in. Setting a payload rebuilds a parallel list of
 * image views, one per coupon and then one per deal in that same order, so getView takes both its
 * item and its image at the same position. Two view types keep coupon rows and deal rows from
 * being recycled into each other.
 */
package com.solbetor.finder.ui.lists.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solbetor.finder.entities.promotions.Coupon;
import com.solbetor.finder.entities.promotions.Deal;
import com.solbetor.finder.entities.queries.responses.payloads.PromotionsListPayload;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.WebImageView;
import com.solbetor.finder.ui.lists.views.DealsListRow;
import com.solbetor.finder.utils.DisplayUtils;
import com.solbetor.finder.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class DealsListAdapter extends BaseAdapter {

    private final StandardActivity standardActivity;

    private final int brand;

    private final double density;

    /**
     * Kept in step with getCount: index i holds the image for the item that getItem(i) returns.
     */
    private List<WebImageView> webImages;

    private PromotionsListPayload promotionsListPayload;

    public DealsListAdapter(PromotionsListPayload promotionsListPayload, int brand, double density, StandardActivity standardActivity) {
        this.brand = brand;
        this.density = density;
        this.standardActivity = standardActivity;
        this.webImages = new ArrayList<>();
        setPromotionsListPayload(promotionsListPayload);
    }

    private void loadPromotionImages() {
        webImages.clear();
        if (promotionsListPayload != null) {
            addWebImages(promotionsListPayload.getCoupons(), standardActivity);
            addWebImages(promotionsListPayload.getDeals(), standardActivity);
        }
    }

    private void addWebImages(List<? extends Deal> dealList, Activity activity) {
        // With no activity, no images are built.
        if (!ListUtils.isNullOrEmpty(dealList) && activity != null) {
            for (Deal deal : dealList) {
                WebImageView webImageView = new WebImageView(deal.getImageUrl(), "", "", activity,
                        DisplayUtils.getWidth(activity) / 2, 0);
                webImageView.setStyleId("PromoWebImageView");
                webImages.add(webImageView);
            }
        }
    }

    @Override
    public int getCount() {
        return promotionsListPayload != null ? ListUtils.getCombinedSize(promotionsListPayload.getCoupons(), promotionsListPayload.getDeals()) : 0;
    }

    @Override
    public Object getItem(int position) {
        List<Coupon> coupons = promotionsListPayload.getCoupons();
        if (coupons != null) {
            // With 3 coupons, positions 0 to 2 are coupons and position 4 becomes deals index 1.
            if (position < coupons.size()) {
                return coupons.get(position);
            } else {
                position -= coupons.size();
            }
        }

        return promotionsListPayload.getDeals().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isDeal(int position) {
        // A null coupon list makes every position a deal.
        return (promotionsListPayload.getCoupons() == null || position >= promotionsListPayload.getCoupons().size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DealsListRow row = (DealsListRow) convertView;
        if (row == null) {
            // A new row is told once whether it is a deal row. Reuse relies on getItemViewType
            // handing back only rows of the same kind.
            row = new DealsListRow(brand, density, isDeal(position), standardActivity);
        }

        final int index = getIndex(position);

        // The cast also holds for coupons, since the coupon list is passed to addWebImages as a
        // list of Deal subtypes.
        row.updateRow((Deal) getItem(position), webImages.get(position), index);

        return row;
    }

    @Override
    public int getItemViewType(int position) {
        return (isDeal(position)) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Gives the position within its own list. With 3 coupons, position 4 gives 1, and position 1
     * also gives 1.
     */
    private int getIndex(int position) {
        List<Coupon> coupons = promotionsListPayload.getCoupons();
        return (coupons != null && position >= coupons.size()) ? position - coupons.size() : position;
    }

    public PromotionsListPayload getPromotionsListPayload() {
        return promotionsListPayload;
    }

    public void setPromotionsListPayload(PromotionsListPayload promotionsListPayload) {
        this.promotionsListPayload = promotionsListPayload;
        if (webImages != null) {
            webImages.clear();
        }
        // Images are rebuilt before notifying, so the list never redraws against images from the
        // old payload.
        loadPromotionImages();
        notifyDataSetChanged();
    }

    /**
     * A null payload makes getCount return 0 and leaves the image list empty.
     */
    public void clear() {
        setPromotionsListPayload(null);
    }
}
