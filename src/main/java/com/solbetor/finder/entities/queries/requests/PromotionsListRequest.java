package com.solbetor.finder.entities.queries.requests;

import com.solbetor.finder.entities.promotions.Paging;
import java.util.List;

/**
 * Promotions search, with separate paging for coupons and deals.
 */
public class PromotionsListRequest extends BaseRequest {

	/**
	 * Stations the promotions must be valid at; empty for all.
	 */
	private List<Integer>	stationIds;
	/**
	 * Promotion type as an int; it reads 0 if never set.
	 */
	private int	promoType;
	/**
	 * Coupons and deals page independently, so each needs its own Paging. Page numbers count from
	 * 1.
	 */
	private Paging	couponsPaging;
	private Paging	dealsPaging;

	public void setStationIds(final List<Integer> stationIds) {
		this.stationIds = stationIds;
	}

	public void setPromoType(final int promoType) {
		this.promoType = promoType;
	}

	public Paging getCouponsPaging() {
		return couponsPaging;
	}

	public void setCouponsPaging(final Paging couponsPaging) {
		this.couponsPaging = couponsPaging;
	}

	public Paging getDealsPaging() {
		return dealsPaging;
	}

	public void setDealsPaging(final Paging dealsPaging) {
		this.dealsPaging = dealsPaging;
	}
}
