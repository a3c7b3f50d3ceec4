/*
 * Keeps one shared in-memory list of cards that can be used to pay, and shows it in list views
 * through a single PaymentCardAdaptor. The list is built from stored payment cards plus any reward
 * cards marked for payment setup. Card numbers are decrypted on load when the payment DAO reports
 * encrypted storage. Add and update write the encrypted form to the store, then put the plain
 * number back on the object kept in memory. RewardManager adds and removes entries on the list
 * returned by getCards, so the list and its adaptor are state shared by both managers. The
 * instance lasts until release clears it, after which getInstance rebuilds it and reloads from
 * storage.
 */
package com.norsarel.conveniencego.profile.managers;

import android.content.Context;
import android.provider.Settings;
import android.widget.ArrayAdapter;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.Payment;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.payatpos.adaptors.CardAdaptor;
import com.norsarel.conveniencego.profile.adaptors.PaymentCardAdaptor;
import com.norsarel.conveniencego.profile.model.dao.DAOFactory;
import com.norsarel.conveniencego.profile.model.dao.PaymentDAO;
import com.norsarel.conveniencego.profile.model.dao.RewardDAO;
import com.norsarel.conveniencego.util.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentManager {

    /**
     * Null until the first getInstance call, and null again after release.
     */
    @SuppressWarnings("unused")
    private static PaymentManager instance;

    private Context context;
    private CongoContext congoContext;

    private PaymentDAO paymentDAO;
    private RewardDAO rewardDAO;

    private ArrayAdapter<String> cardTypeAdaptor;
    private PaymentCardAdaptor paymentCardAdaptor;
    private List<String> cardTypes;
    /**
     * Holds payment cards and payment-enabled reward cards with plain numbers; it is also the
     * adaptor's backing list.
     */
    private List<ICard> mPaymentCards;
    /**
     * Holds only the result of the most recent getBarcodeCards call.
     */
    private List<ICard> mBarcodeCards;

    private PaymentManager(Context context) {
        // The application context is kept rather than the caller's, because the instance is static
        // and outlives any one screen.
        this.context = context.getApplicationContext();
        this.congoContext = CongoContext.getInstance();
        this.paymentDAO = DAOFactory.getPaymentDAO(context);
        this.rewardDAO = DAOFactory.getRewardDAO(context);
        // Runs after both DAOs are set, because loading reads from both of them.
        loadCards();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context is passed.
     */
    public static PaymentManager getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentManager(context);
        }
        return instance;
    }

    /**
     * After this, the next getInstance builds a new manager and reloads every card from storage.
     */
    public static void release() {
        instance = null;
    }

    private void loadCardTypes() {
        // If the company has no payment names, the adaptor stays null and getCardTypeAdapter tries
        // again on its next call.
        cardTypes = CongoContext.getInstance().getCompany().getPaymentNames();

        if (cardTypes != null) {
            cardTypeAdaptor = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cardTypes);
        }
    }

    /**
     * Checks the cards against the CongoContext captured at construction, not against a caller's.
     */
    public boolean hasBarcodecards() {
        return getBarcodeCards(congoContext).isEmpty() ? false : true;
    }

    /**
     * Builds a new list and a new adaptor; adaptors handed out earlier keep showing the old list.
     */
    public void reloadCards() {
        loadCards();
    }

    private void loadCards() {
        // A fresh list each time, so references taken earlier through getCards stop tracking the
        // manager.
        mPaymentCards=new ArrayList<>();
        List<PaymentCard> paymentCards  = paymentDAO.findAll();

        for (PaymentCard c : paymentCards) {
            // The payment DAO's encryption flag is also applied to the reward card numbers below.
            if (paymentDAO.isCardNumberEncrypted()) {
                c.setCardNumber(CryptoUtil.dencrypt(c.getCardNumber()));
            }
            mPaymentCards.add(c);
        }

        List<RewardCard> rewardCards = rewardDAO.findAll();

        for (RewardCard r : rewardCards) {
            // Only reward cards set up for payment join this list.
            if (r.isSetupPayment()) {
                if (paymentDAO.isCardNumberEncrypted()) {
                    r.setCardNumber(CryptoUtil.dencrypt(r.getCardNumber()));
                }
                mPaymentCards.add(r);
            }
        }

        paymentCardAdaptor = new PaymentCardAdaptor(context, mPaymentCards);
    }

    /**
     * Builds a new list on each call from the in-memory cards. Payment cards are kept when their
     * company Payment allows a barcode, and reward cards when their loyalty identifier does. A
     * reward card whose loyalty account is missing is skipped.
     */
    public List<ICard> getBarcodeCards(CongoContext congoContext) {
        mBarcodeCards = new ArrayList<ICard>();
        for (ICard r : getCards()) {
            if (r instanceof PaymentCard) {
                // A payment card whose payment id is no longer on the company is left out.
                Payment payment = congoContext.getCompany().getPaymentById((((PaymentCard) r).getPaymentId()));
                if (payment != null && payment.checkIfDisplayBarcode(r)) {
                    mBarcodeCards.add(r);
                }
            }
            else if( r instanceof RewardCard) {
                LoyaltyAccount account = congoContext.getCompany().getLoyaltyAccountById(((RewardCard) r).getLoyaltyAccountId());
                LoyaltyIdentifier identifier = account == null ? null
                        : account.getLoyaltyIdentiferById(((RewardCard) r).getLoyaltyIdentifierId());
                if (identifier != null && identifier.checkIfDisplayBarcode((RewardCard) r)) {
                    mBarcodeCards.add(r);
                }
            }
        }
        return mBarcodeCards;
    }

    /**
     * Loads the stored cards, decrypts each number when stored encrypted, and drops any card whose payment type is gone
     * or that fails validation.
     */
    public void validatePaymentCards(CongoContext congoContext) {
        List<PaymentCard> paymentCards = paymentDAO.findAll();

        for (int i = 0; i < paymentCards.size(); i++) {
            PaymentCard c = paymentCards.get(i);
            Payment payment = congoContext.getCompany().getPaymentById(c.getPaymentId());
            // temp and c are the same object, so decryption changes c as well, and the number
            // matched against the in-memory list is the plain one.
            PaymentCard temp = c;
            if (paymentDAO.isCardNumberEncrypted()) {
                temp.setCardNumber(CryptoUtil.dencrypt(c.getCardNumber()));
            }
            if (payment == null || !payment.validatePaymentCard(temp)) {
                paymentDAO.delete(c);
                // Removes the first in-memory card with that number, then breaks at once so the
                // iterator does not move on over the changed list.
                for(ICard r:getCards())
                {
                    if (r.getCardNumber().equals(c.getCardNumber())) {
                        getCards().remove(r);
                        break;
                    }
                }
                paymentCardAdaptor.notifyDataSetChanged();
            }
        }
    }

    /**
     * Payment card numbers and reward card numbers in the list are compared as they stand.
     */
    public boolean isAPaymentCard(RewardCard card) {
        // Both branches compare numbers, so a reward card counts whether it matches a stored
        // payment card or is itself in the list as a payment-enabled reward card.
        for (ICard r : getCards()) {
            if(r instanceof PaymentCard)
            {
                if (card.getCardNumber().equals(r.getCardNumber())) {
                    return true;
                }
            }
            else if(r instanceof RewardCard)
            {
                if (r.getCardNumber().equals(card.getCardNumber())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Removes only the first card with the same number, then clears the selection if it was that
     * card, then selects the first remaining card if there is one.
     */
    public void removeAsPaymentCard(ICard card) {
        List<ICard> paymentCards = getCards();
        for (int i = 0; i < paymentCards.size(); ++i) {
            if (paymentCards.get(i).getCardNumber().equals( card.getCardNumber())) {
                paymentCards.remove(i);
                break;
            }
        }

        ICard paymentCard = congoContext.getPaymentCardSelection();
        if (paymentCard != null && paymentCard.getCardNumber().equals(card.getCardNumber())) {
            congoContext.setPaymentCardSelection(null);
        }

        paymentCards = getCards();
        // Whenever cards remain, the first becomes the selection even if another was selected; for
        // example, with list [A,B,C], selection C, and A removed, the selection becomes B.
        if (paymentCards != null && !paymentCards.isEmpty()) {
            congoContext.setPaymentCardSelection(paymentCards.get(0));
        }
    }

    public CardAdaptor getBarcodeCardsAdaptor() {
        // Each call builds a new CardAdaptor over a freshly built barcode list.
        return new CardAdaptor(context, getBarcodeCards(congoContext));
    }

    public PaymentCardAdaptor getDetailedPaymentAdaptor() {
        // The detailed and simple getters return the same adaptor, so the view type set by the
        // latest call applies to everyone holding it.
        paymentCardAdaptor.setViewType(PaymentCardAdaptor.PaymentViewType.DETAILED);
        return paymentCardAdaptor;
    }

    public PaymentCardAdaptor getSimplePaymentAdaptor() {
        paymentCardAdaptor.setViewType(PaymentCardAdaptor.PaymentViewType.SIMPLE);
        return paymentCardAdaptor;
    }

    public ArrayAdapter<String> getCardTypeAdapter() {
        if (cardTypeAdaptor == null) {
            loadCardTypes();
        }
        return cardTypeAdaptor;
    }

    /**
     * Returns the live list, not a copy; callers that change it must notify the payment adaptor
     * themselves.
     */
    public List<ICard> getCards() {
        return mPaymentCards;
    }

    public PaymentCard getById(long id) {
        // Reads straight from the store rather than the in-memory list; the number is decrypted
        // only when a card is found.
        PaymentCard card = paymentDAO.findById(id);
        if (card != null && paymentDAO.isCardNumberEncrypted()) {
            card.setCardNumber(CryptoUtil.dencrypt(card.getCardNumber()));
        }
        return card;
    }

    /**
     * The same object is saved, added to memory and then given back its plain number, so the store
     * holds the encrypted form and memory holds the plain one.
     */
    public PaymentCard addCard(PaymentCard card) {
        String cardNumber = card.getCardNumber();
        if (paymentDAO.isCardNumberEncrypted()) {
            card.setCardNumber(CryptoUtil.encrypt(cardNumber));
        }
        else
        {
            card.setCardNumber(cardNumber);
        }
        paymentDAO.save(card);
        mPaymentCards.add(card);
        // Puts the plain number back on the object that was just saved and added to the list.
        card.setCardNumber(cardNumber);
        paymentCardAdaptor.notifyDataSetChanged();

        return card;
    }

    public PaymentCard updateCard(int position, PaymentCard newPaymentCard) {
        // position indexes the adaptor's list, which also holds reward cards; the card there must
        // be a PaymentCard or the cast throws. The card is edited in place.
        PaymentCard oldCard = (PaymentCard) paymentCardAdaptor.getItem(position);
        if (paymentDAO.isCardNumberEncrypted()) {
            oldCard.setCardNumber(CryptoUtil.encrypt(newPaymentCard.getCardNumber()));
        }
        else {
            oldCard.setCardNumber(newPaymentCard.getCardNumber());
        }
        oldCard.setCardTypeName(newPaymentCard.getCardTypeName());
        oldCard.setNickname(newPaymentCard.getNickname());
        oldCard.setPaymentId(newPaymentCard.getPaymentId());
        oldCard.setPaymentType(newPaymentCard.getPaymentType());

        paymentDAO.update(oldCard);
        // Puts the plain number back on the in-memory card after the encrypted value has been
        // written.
        oldCard.setCardNumber(newPaymentCard.getCardNumber());
        paymentCardAdaptor.notifyDataSetChanged();

        return oldCard;
    }

    public void deleteCard(int position) {

        // position must point at a PaymentCard; the same index is then removed from the in-memory
        // list that the adaptor shows.
        PaymentCard card = (PaymentCard) paymentCardAdaptor.getItem(position);
        paymentDAO.delete(card);
        mPaymentCards.remove(position);
        paymentCardAdaptor.notifyDataSetChanged();
    }

    public byte[] getPaymentImageDB(long id) {
        byte[] iDescrypt = null;

        iDescrypt = paymentDAO.findImage(id);
        // Decrypts the stored image bytes for this card id before returning them.
        iDescrypt = CryptoUtil.decrypt(iDescrypt);

        return iDescrypt;
    }

    public void savePaymentImage(long id, byte[] imageArray) {
        byte[] byteImage = null;

        // The image is encrypted with the bytes of this device's ANDROID_ID before it is stored.
        byteImage = encrypt(imageArray);

        paymentDAO.savePaymentImage(id, byteImage);

    }

	/**
	 * Returns null if any step throws, for example when ANDROID_ID is null; savePaymentImage then
	 * passes that null to the store.
	 */
	private byte[] encrypt(byte[] byteImage) {
		byte[] encryptedImage = null;
		
		try {
		    
		    String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		    byte[] deviceIdByte = deviceId.getBytes();
		    encryptedImage = CryptoUtil.encrypt(deviceIdByte, byteImage);
            
        }
        catch(Exception e)
        {
            
        }
		
		return encryptedImage;
	}
}
