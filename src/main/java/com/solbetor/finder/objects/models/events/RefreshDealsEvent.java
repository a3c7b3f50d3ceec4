package com.solbetor.finder.objects.models.events;

/**
 * Asks the deals list to reload, e.g. after a coupon was redeemed. Marker event with no payload.
 */
public class RefreshDealsEvent {

}
