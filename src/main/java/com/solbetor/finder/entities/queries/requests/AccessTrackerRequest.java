/*
 * A request carrying one integer action code on top of the fields inherited from BaseRequest; the
 * public constants are the codes callers pass to setActionType.
 */
package com.solbetor.finder.entities.queries.requests;

public class AccessTrackerRequest extends BaseRequest {

    /**
     * The codes are plain ints with no range check, so setActionType also accepts values not
     * listed here; the listed codes are all distinct.
     */
    public static final int	PosNcrPayAtPump			= 209;
    public static final int	PosNcrPayAtRegister		= 210;
    public static final int	PosNcrEditProfile		= 211;
    public static final int	PosNcrViewPurchases		= 212;

    public static final int	LoyaltyCardUpdate		= 2;

    public static final int	TireCarePageClick		= 10;
    public static final int	TireCarePhoneClick		= 11;

    public static final int ShareEmail   = 23;
    public static final int ShareSms    = 24;

    private int             ActionType;

    public int getActionType() {
        return ActionType;
    }

    public void setActionType(final int actionType) {
        ActionType = actionType;
    }
}
