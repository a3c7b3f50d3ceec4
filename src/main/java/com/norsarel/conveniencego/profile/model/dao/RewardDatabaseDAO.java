/*
 * Stores reward cards in the congo_reward table of the local SQLite database for one company code
 * passed in at construction. Each write opens its own transaction and marks it successful only
 * after the statement has run. It ends the transaction in finally, so an exception rolls back and
 * is printed instead of rethrown. Reads filter by company and copy cursor columns by position into
 * new RewardCard objects. The reward image is a separate blob column, handled only by
 * saveRewardImage and findImage.
 */
package com.norsarel.conveniencego.profile.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norsarel.conveniencego.congo.model.profile.RewardCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * CRUD interface implementation for local database
 *
 */
public class RewardDatabaseDAO extends CongoDatabaseGenericDAO implements RewardDAO {

    /**
     * Company code written into every saved or updated row and required by every read; delete and
     * saveRewardImage match on _id only.
     */
    private String company;

    public RewardDatabaseDAO(Context context, String company) {
        super(context);
        this.company = company;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Returns the given card with its internal id set to the new row id, or null if an exception
     * is thrown. The id is set before setTransactionSuccessful, so an exception at that point also
     * rolls the insert back. A failed insert returns -1 without throwing, and that value becomes
     * the id.
     */
    @Override
    public RewardCard save(RewardCard rewardCard) {
        RewardCard persistedRewardCard = null;
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("nickname", rewardCard.getNickname());
            values.put("cardNumber", rewardCard.getCardNumber());
            // The boolean is stored as 1 or 0. The reads turn it back with getInt(3) == 1, so any
            // other stored number, such as 2, reads as false.
            values.put("cardSetupPayment", rewardCard.isSetupPayment() ? 1 : 0);
            values.put("loyaltyAccountId", rewardCard.getLoyaltyAccountId());
            values.put("loyaltyIdentifierId", rewardCard.getLoyaltyIdentifierId());
            values.put("loyaltyAccountName", rewardCard.getLoyaltyAccountName());
            values.put("loyaltyIdType", rewardCard.getLoyaltyIdType());
            values.put("company", company);
            // Uses the same one-second, Locale.US timestamp format as the other database DAOs, and
            // update refreshes it the same way.
            values.put("lastUpdated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

            long newRowId = database.insert("congo_reward", null, values);

            persistedRewardCard = rewardCard;
            persistedRewardCard.setInternalId(newRowId);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return persistedRewardCard;
    }

    @Override
    public void delete(RewardCard rewardCard) {
        // Internal id 0 marks a card that was never saved, so the delete and its transaction are
        // skipped.
        if (rewardCard.getInternalId() != 0) {
            try {
                database.beginTransaction();

                database.delete("congo_reward",
                        "_id = ?",
                        new String[]{rewardCard.getInternalId() + ""});

                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Overwrites all mapped columns except the image for the row whose _id equals the card's
     * internal id. It returns the input whatever the number of changed rows, and returns null only
     * on an exception.
     */
    @Override
    public RewardCard update(RewardCard rewardCard) {
        RewardCard persistedRewardCard = null;
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("nickname", rewardCard.getNickname());
            values.put("cardNumber", rewardCard.getCardNumber());
            values.put("cardSetupPayment", rewardCard.isSetupPayment() ? 1 : 0);
            values.put("loyaltyAccountId", rewardCard.getLoyaltyAccountId());
            values.put("loyaltyIdentifierId", rewardCard.getLoyaltyIdentifierId());
            values.put("loyaltyAccountName", rewardCard.getLoyaltyAccountName());
            values.put("loyaltyIdType", rewardCard.getLoyaltyIdType());
            values.put("company", company);
            values.put("lastUpdated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

            database.update("congo_reward",
                    values,
                    "_id = ?",
                    new String[]{rewardCard.getInternalId() + ""});

            persistedRewardCard = rewardCard;

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return persistedRewardCard;
    }

    /**
     * Builds one new RewardCard per row of this company. With no rows the loop never runs and an
     * empty list comes back, because isAfterLast is true for an empty cursor.
     */
    @Override
    public List<RewardCard> findAll() {
        final String table = "congo_reward";

        // These positions drive every cursor read. loyaltyIdentifierId sits last at index 9, after
        // company and lastUpdated, which are fetched but not mapped. Reordering entries breaks the
        // mapping in both findAll and findById.
        final String[] columns = {
                "_id",
                "nickname",
                "cardNumber",
                "cardSetupPayment",
                "loyaltyAccountId",
                "loyaltyAccountName",
                "loyaltyIdType",
                "company",
                "lastUpdated",
                "loyaltyIdentifierId"
        };
        final String where = "company = ?";
        final String[] whereArgs = {company};
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;

        Cursor cursor = database.query(
                table,   // The table to query
                columns,             // The columns to return
                where,               // The columns for the WHERE clause
                whereArgs,           // The values for the WHERE clause
                groupBy,             // don't group the rows
                having,              // don't filter by row groups
                orderBy              // The sort order
        );

        List<RewardCard> foundRewardCardList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RewardCard rewardCard = new RewardCard();
            rewardCard.setInternalId(cursor.getLong(0));
            rewardCard.setNickname(cursor.getString(1));
            rewardCard.setCardNumber(cursor.getString(2));
            rewardCard.setSetupPayment(cursor.getInt(3) == 1);
            rewardCard.setLoyaltyAccountId(cursor.getInt(4));
            rewardCard.setLoyaltyAccountName(cursor.getString(5));
            rewardCard.setLoyaltyIdType(cursor.getString(6));
            rewardCard.setLoyaltyIdentifierId(cursor.getInt(9));
            foundRewardCardList.add(rewardCard);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return foundRewardCardList;
    }

    /**
     * Returns the reward card with this row id within this company, or null when none matches. The
     * id must not be null, since toString is called on it. Both branches close the cursor before
     * returning.
     */
    @Override
    public RewardCard findById(Long id) {
        final String table = "congo_reward";

        final String[] columns = {
                "_id",
                "nickname",
                "cardNumber",
                "cardSetupPayment",
                "loyaltyAccountId",
                "loyaltyAccountName",
                "loyaltyIdType",
                "company",
                "lastUpdated",
                "loyaltyIdentifierId"
        };
        final String where = "company = ? AND _id = ?";
        final String[] whereArgs = {company, id.toString()};
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;

        Cursor cursor = database.query(
                table,   // The table to query
                columns,             // The columns to return
                where,               // The columns for the WHERE clause
                whereArgs,           // The values for the WHERE clause
                groupBy,             // don't group the rows
                having,              // don't filter by row groups
                orderBy              // The sort order
        );

        RewardCard rewardCard = null;
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            rewardCard = new RewardCard();
            rewardCard.setInternalId(cursor.getLong(0));
            rewardCard.setNickname(cursor.getString(1));
            rewardCard.setCardNumber(cursor.getString(2));
            rewardCard.setSetupPayment(cursor.getInt(3) == 1);
            rewardCard.setLoyaltyAccountId(cursor.getInt(4));
            rewardCard.setLoyaltyAccountName(cursor.getString(5));
            rewardCard.setLoyaltyIdType(cursor.getString(6));
            rewardCard.setLoyaltyIdentifierId(cursor.getInt(9));
            // Make sure to close the cursor
            cursor.close();
        } else {
            cursor.close();
        }
        return rewardCard;
    }

    /**
     * Replaces the image blob and refreshes lastUpdated on the row with this id, without checking
     * the company; a missing row changes nothing. The long is appended directly to the where
     * clause rather than passed as a bound argument. For example, id 42 gives "_id =42".
     */
    @Override
    public void saveRewardImage(long id, byte[] rewardImage) {
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("rewardImage", rewardImage);
            values.put("lastUpdated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

            database.update("congo_reward", values, "_id =" + id, null);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the stored image blob, or null when the row is missing, belongs to another company,
     * or holds no image. The row count is checked before moveToFirst.
     */
    @Override
    public byte[] findImage(long id) {
        byte[] rewardImage = null;
        final String table = "congo_reward";
        final String[] columns = {
                "_id",
                "company",
                "rewardImage"
        };
        final String where = "company = ? AND _id = ?";
        final String[] whereArgs = {company, String.valueOf(id)};
        final String groupBy = null;
        final String having = null;
        final String orderBy = null;
        Cursor cursor = database.query(
                table,   // The table to query
                columns,             // The columns to return
                where,               // The columns for the WHERE clause
                whereArgs,           // The values for the WHERE clause
                groupBy,             // don't group the rows
                having,              // don't filter by row groups
                orderBy              // The sort order
        );

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.getBlob(2) != null) {
                rewardImage = cursor.getBlob(2);
                cursor.close();
            } else {
                cursor.close();
            }
        } else {
            cursor.close();
        }

        return rewardImage;
    }

    /**
     * Always true here; the profile-backed variant returns false.
     */
    @Override
    public boolean isCardNumberEncrypted() {
        return true;
    }

}
