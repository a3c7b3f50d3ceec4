package com.norsarel.conveniencego.model;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;

/**
 * Request side of a pump transaction: the XML body VerifyPump posts with StartTransaction. The
 * reply (transaction number and customer id) is read into congo.model.Transaction instead.
 */
public class Transaction {

    /**
     * Only the static builder is used; the class holds no state.
     */
    private Transaction() {
    }

    /**
     * Builds the body from the selections stored in CongoContext, for example
     * <pre>
     * &lt;StartTransaction&gt;
     *   &lt;PaymentCard CardNumber="4111111111111111" CardTypeName="Visa" PaymentId="1" PaymentType="1"/&gt;
     *   &lt;LoyaltyCard CardNumber="6001234567" LoyaltyAccountId="2" LoyaltyIdentifierId="3" LoyaltyIDType="0"/&gt;
     *   &lt;Email&gt;user@mail.example&lt;/Email&gt;
     * &lt;/StartTransaction&gt;
     * </pre>
     * PaymentCard is left out when the card is swiped at the pump; a reward card chosen for
     * payment is sent as the PaymentCard with its loyalty ids. LoyaltyCard is sent only at a
     * loyalty site with a reward card selected, Email only when the profile has one.
     */
    public static String getTransactionRequestBody() {
        CongoContext congoContext = CongoContext.getInstance();
        StringBuilder body = new StringBuilder("<StartTransaction>");

        // A swiped card is read by the pump itself, so no PaymentCard element is sent even when a
        // card is selected.
        ICard paymentCard = congoContext.isSwipeCard() ? null : congoContext.getPaymentCardSelection();
        if (paymentCard != null) {
            body.append("<PaymentCard");
            appendAttribute(body, "CardNumber", paymentCard.getCardNumber());
            appendAttribute(body, "CardTypeName", paymentCard.getCardTypeName());
            // A card of neither type still gets CardNumber, CardTypeName and PaymentSecureID.
            if (paymentCard instanceof PaymentCard) {
                appendAttribute(body, "PaymentId", String.valueOf(((PaymentCard) paymentCard).getPaymentId()));
                appendAttribute(body, "PaymentType", String.valueOf(((PaymentCard) paymentCard).getPaymentType()));
            } else if (paymentCard instanceof RewardCard) {
                appendAttribute(body, "LoyaltyAccountId", String.valueOf(((RewardCard) paymentCard).getLoyaltyAccountId()));
                appendAttribute(body, "LoyaltyIdentifierId", String.valueOf(((RewardCard) paymentCard).getLoyaltyIdentifierId()));
            }
            // Sent for either card type; a null value leaves it out.
            appendAttribute(body, "PaymentSecureID", paymentCard.getPaymentSecureID());
            body.append("/>");
        }

        if (congoContext.isCurrentSiteLoyaltyEnable()) {
            RewardCard rewardCard = congoContext.getRewardCardSelection();
            if (rewardCard != null) {
                body.append("<LoyaltyCard");
                appendAttribute(body, "CardNumber", rewardCard.getCardNumber());
                appendAttribute(body, "LoyaltyAccountId", String.valueOf(rewardCard.getLoyaltyAccountId()));
                appendAttribute(body, "LoyaltyIdentifierId", String.valueOf(rewardCard.getLoyaltyIdentifierId()));
                // The ids above go through String.valueOf, which never returns null, so they are
                // always written; a null LoyaltyIDType is left out.
                appendAttribute(body, "LoyaltyIDType", rewardCard.getLoyaltyIdType());
                body.append("/>");
            }
        }

        // The email comes from the stored profile, not from the card selections.
        String email = UserInformationManager.getInstance(congoContext.getContext()).getProfile().getEmail();
        // An empty email is skipped just like a missing one.
        if (email != null && !email.equals("")) {
            body.append("<Email>").append(escape(email)).append("</Email>");
        }

        body.append("</StartTransaction>");
        return body.toString();
    }

    /**
     * A null value leaves the attribute out.
     */
    private static void appendAttribute(StringBuilder body, String name, String value) {
        if (value != null) {
            body.append(' ').append(name).append("=\"").append(escape(value)).append('"');
        }
    }

    private static String escape(String value) {
        // The ampersand must be replaced first; otherwise the entities added for the other
        // characters would be escaped again, and "<" would come out as "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
