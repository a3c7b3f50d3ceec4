/*
 * Holds the stored reward cards in memory with plain numbers, shows them through one
 * RewardCardAdaptor, and keeps PaymentManager's payment list in step with each card's payment
 * setup flag. Add, update and delete each write to the DAO, change the in-memory list, notify the
 * adaptor and then add or remove the matching entry on PaymentManager's live list.
 * validateRewardsCards checks every card against the company's loyalty accounts and identifiers.
 * It deletes cards that no longer fit and turns off payment setup where cobranding is not allowed.
 * The shared instance lasts until release clears it.
 */
package com.norsarel.conveniencego.profile.managers;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.payatpos.adaptors.CardAdaptor;
import com.norsarel.conveniencego.profile.adaptors.RewardCardAdaptor;
import com.norsarel.conveniencego.profile.model.dao.DAOFactory;
import com.norsarel.conveniencego.profile.model.dao.RewardDAO;
import com.norsarel.conveniencego.util.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

public class RewardManager {

    @SuppressWarnings("unused")
    private static RewardManager instance;

    private final String TAG = "RewardManager";

    private Context context;

    private RewardDAO rewardDAO;

    private ArrayAdapter<String> cardTypeAdaptor;
    private RewardCardAdaptor rewardCardAdaptor;
    private List<String> cardTypes;
    /**
     * The list returned by the DAO, with numbers decrypted in place; it is also the adaptor's
     * backing list until reloadCards replaces both.
     */
    private List<RewardCard> mRewardCards;
    private List<ICard> mRewardBarcodeCards;

    private RewardManager(Context context)
            throws Exception {
        this.context = context.getApplicationContext();
        this.rewardDAO = DAOFactory.getRewardDAO(context);
        loadCards();
    }

    /**
     * The context matters only on the first call; anything the constructor throws, including
     * during loading, is passed on to the caller.
     */
    public static RewardManager getInstance(Context context)
            throws Exception {
        if (instance == null) {
            instance = new RewardManager(context);
        }
        return instance;
    }
    
    public static void release() {
        instance = null;
    }

    private void loadCardTypes() {
        // Loyalty account names back the spinner; if there are none, the adaptor stays null and is
        // retried on the next getCardTypeAdapter call.
        cardTypes = CongoContext.getInstance().getCompany().getLoyaltyAccountNames();

        if (cardTypes != null) {
            cardTypeAdaptor = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cardTypes);
        }
    }

    /**
     * Replaces both the list and the adaptor; adaptors handed out earlier keep showing the old
     * list.
     */
    public void reloadCards() {
        mRewardCards = null;
        loadCards();
    }

    private void loadCards() {
        mRewardCards = rewardDAO.findAll();

        if (rewardDAO.isCardNumberEncrypted()) {
            // Each number is decrypted in place, so the DAO's own objects end up holding plain
            // numbers.
            for (RewardCard c : mRewardCards) {
                c.setCardNumber(CryptoUtil.dencrypt(c.getCardNumber()));
            }
        }

        rewardCardAdaptor = new RewardCardAdaptor(context, mRewardCards);
    }

    /**
     * Keeps the cards whose loyalty identifier allows a barcode. Each call builds a fresh list. A
     * card whose loyalty account is missing is skipped.
     */
    public List<ICard> getBarcodeCards(CongoContext congoContext) {
        mRewardBarcodeCards = new ArrayList<ICard>();
        for (RewardCard r : getRewardCards()) {
            LoyaltyAccount account = congoContext.getCompany().getLoyaltyAccountById(r.getLoyaltyAccountId());
            LoyaltyIdentifier identifier = account == null ? null
                    : account.getLoyaltyIdentiferById(r.getLoyaltyIdentifierId());
            if (identifier != null && identifier.checkIfDisplayBarcode(r)) {
                mRewardBarcodeCards.add(r);
            }
        }

        return mRewardBarcodeCards;
    }

    /**
     * Walks the cards from the end; for example, with [A,B,C] and B's account gone, it checks C,
     * deletes B, then checks A, which is still at index 0.
     */
    public void validateRewardsCards(CongoContext congoContext) {
        List<RewardCard> cards = getRewardCards();
        for (int i = cards.size() - 1; i >= 0; i--) {
            RewardCard r = cards.get(i);

            // No matching loyalty account
            LoyaltyAccount account = congoContext.getCompany().getLoyaltyAccountById(r.getLoyaltyAccountId());
            if (account == null) {
                // This removes from the list being indexed; walking it from the end, no card is
                // moved into a slot still to be checked.
                deleteCard(r);
            }
            else {
                LoyaltyIdentifier identifier = account.getLoyaltyIdentiferById(r.getLoyaltyIdentifierId());
                // No matching identifier type
                if (identifier == null) {
                    deleteCard(r);
                }
                // Invalid reward card
                else if (!identifier.validateRewardCard(r)) {
                    deleteCard(r);
                }
                // Payment set up without cobranded support, or cobranding not supported for this card
                else if ((r.isSetupPayment() && identifier.getCobrandedBehavior()==RewardCard.CobrandedBehavior.None.getValue())
                        || !identifier.checkIfCobrandedSupported(r)) {
                    r.setSetupPayment(false);
                    // r is also updateCard's old card, so when the store encrypts, the number it
                    // leaves on r is the encrypted one and is decrypted again here.
                    r = updateCard(i, r);
                    if (rewardDAO.isCardNumberEncrypted()) {
                        r.setCardNumber(CryptoUtil.dencrypt(r.getCardNumber()));
                    }
                    rewardCardAdaptor.notifyDataSetChanged();

                    // setSetupPayment(false) ran before updateCard, so updateCard saw no change of
                    // the flag and left PaymentManager's list alone; the entry is removed here by
                    // card number instead, which can also move the payment selection.
                    PaymentManager paymentManager = PaymentManager.getInstance(context);
                    if (paymentManager.isAPaymentCard(r)) {
                        paymentManager.removeAsPaymentCard(r);
                    }
                }
            }
        }
    }

    /**
     * True when any in-memory reward card is set up for payment; false for a null or empty list.
     */
    public boolean hasPaymentCard() {
        if (mRewardCards != null && !mRewardCards.isEmpty()) {
            for (int i = 0; i < mRewardCards.size(); i++) {
                if (mRewardCards.get(i).isSetupPayment()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<RewardCard> getRewardCards() {
        return mRewardCards;
    }

    public boolean hasBarcodecards(CongoContext congoContext) {
        return getBarcodeCards(congoContext).isEmpty() ? false : true;
    }

    public CardAdaptor getBarcodeCardsAdaptor(CongoContext congoContext) {
        return new CardAdaptor(context, getBarcodeCards(congoContext));
    }

    public RewardCardAdaptor getDetailedLoyaltyCardAdapter() {
        // The detailed and simple getters share one adaptor, so the latest view type applies to
        // every holder.
        rewardCardAdaptor.setViewType(RewardCardAdaptor.RewardViewType.DETAILED);
        return rewardCardAdaptor;
    }

    public RewardCardAdaptor getSimpleLoyaltyCardAdapter() {
        rewardCardAdaptor.setViewType(RewardCardAdaptor.RewardViewType.SIMPLE);
        return rewardCardAdaptor;
    }

    public ArrayAdapter<String> getCardTypeAdapter() {
        if (cardTypeAdaptor == null) {
            loadCardTypes();
        }
        return cardTypeAdaptor;
    }

    public RewardCard getById(long id) {
        // Reads from the store, not from memory; the number is decrypted only when a card is
        // found.
        RewardCard card = rewardDAO.findById(id);
        if (card != null && rewardDAO.isCardNumberEncrypted()) {
            card.setCardNumber(CryptoUtil.dencrypt(card.getCardNumber()));
        }
        return card;
    }

    /**
     * Returns null instead of the card when any step throws.
     */
    public RewardCard addCard(RewardCard card) {
        try {
            PaymentManager pmanager = PaymentManager.getInstance(context);
            String cardNumber = card.getCardNumber();

            if (rewardDAO.isCardNumberEncrypted()) {
                card.setCardNumber(CryptoUtil.encrypt(cardNumber));
            }
            rewardDAO.save(card);
            mRewardCards.add(card);
            // Gives the plain number back to the object that was just saved and added to the list.
            card.setCardNumber(cardNumber);
            rewardCardAdaptor.notifyDataSetChanged();

            // Appends the same object to PaymentManager's live list, so later edits to it show in
            // both lists.
            if (card.isSetupPayment()) {
                pmanager.getCards().add(card);
                pmanager.getDetailedPaymentAdaptor().notifyDataSetChanged();
            }

        }
        catch (Exception e) {
            card = null;
        }
        return card;
    }

    public RewardCard updateCard(int position, RewardCard newCardData) {
        RewardCard oldCard = null;
        try {
            // position indexes the adaptor's list; the card there is edited in place, and when it
            // is also on PaymentManager's list, that entry changes too.
            oldCard = (RewardCard) rewardCardAdaptor.getItem(position);
            oldCard.setNickname(newCardData.getNickname());
            oldCard.setLoyaltyAccountId(newCardData.getLoyaltyAccountId());
            oldCard.setLoyaltyAccountName(newCardData.getLoyaltyAccountName());
            oldCard.setLoyaltyIdType(newCardData.getLoyaltyIdType());
            if (rewardDAO.isCardNumberEncrypted()) {
                oldCard.setCardNumber(CryptoUtil.encrypt(newCardData.getCardNumber()));
            }
            else {
                oldCard.setCardNumber(newCardData.getCardNumber());
            }

            // The old flag is read before the next line overwrites it; old and new values together
            // decide the change to PaymentManager below: true to false removes the entry with this
            // id, and false to true appends this card.
            boolean wasSetupPament = oldCard.isSetupPayment();
            oldCard.setSetupPayment(newCardData.isSetupPayment());

            rewardDAO.update(oldCard);

            // Puts the plain number back on the in-memory card after the encrypted value has been
            // written.
            oldCard.setCardNumber(newCardData.getCardNumber());
            rewardCardAdaptor.notifyDataSetChanged();

            PaymentManager pmanager = PaymentManager.getInstance(context);

            if (wasSetupPament && !newCardData.isSetupPayment()) {
                for (ICard c : pmanager.getCards()) {
                    if (c instanceof RewardCard && c.getId() == oldCard.getId()) {
                        // Breaks right after removing, so the loop does not go on over the changed
                        // list.
                        pmanager.getCards().remove(c);
                        break;
                    }
                }
            }
            else if (!wasSetupPament && newCardData.isSetupPayment()) {
                pmanager.getCards().add(oldCard);
            }

            pmanager.getDetailedPaymentAdaptor().notifyDataSetChanged();
        }
        catch (Exception e) {
            oldCard = null;
        }
        return oldCard;
    }

    public void deleteCard(RewardCard card) {
        rewardDAO.delete(card);
        // Removal from the list uses the card object's equals, while removal from PaymentManager's
        // list below matches a RewardCard with the same id.
        mRewardCards.remove(card);
        rewardCardAdaptor.notifyDataSetChanged();
        try {
            PaymentManager pmanager = PaymentManager.getInstance(context);
            if (card.isSetupPayment()) {
                for (ICard c : pmanager.getCards()) {
                    if (c instanceof RewardCard && c.getId() == card.getId()) {
                        pmanager.getCards().remove(c);
                        pmanager.getDetailedPaymentAdaptor().notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception in the PaymentManager step is dropped; the reward card is already
            // deleted by then.
            return;
        }
    }

    public byte[] getRewardImageDB(long id) {
        byte[] iDescrypt = null;

        iDescrypt = rewardDAO.findImage(id);
        // Decrypts the stored image bytes for this card id before returning them.
        iDescrypt = CryptoUtil.decrypt(iDescrypt);

        return iDescrypt;
    }

    public void saveRewardImage(long id, byte[] imageArray) {
        byte[] iEncrypt = null;

        // Encrypts with the one-argument CryptoUtil.encrypt before storing.
        iEncrypt = CryptoUtil.encrypt(imageArray);
        rewardDAO.saveRewardImage(id, iEncrypt);
    }
}
