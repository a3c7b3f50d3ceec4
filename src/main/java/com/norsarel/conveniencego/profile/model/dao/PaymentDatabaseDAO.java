/*
 * Stores payment cards in the congo_payment table of the local SQLite database, scoped to one
 * company code given at construction. Each write runs inside its own transaction, which is marked
 * successful only after the statement runs. An exception skips that step, and endTransaction in
 * finally then rolls back; exceptions are printed and swallowed rather than rethrown. Reads filter
 * by company and copy cursor columns by position into new PaymentCard objects. The image lives in
 * a separate blob column, reached only through findImage and savePaymentImage.
 */
package com.norsarel.conveniencego.profile.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norsarel.conveniencego.congo.model.profile.PaymentCard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * CRUD interface implementation for local database
 *
 */
public class PaymentDatabaseDAO extends CongoDatabaseGenericDAO implements PaymentDAO {

    /**
     * Company code written into every inserted or updated row and required by every read; delete
     * and savePaymentImage match on _id alone.
     */
    private String company;

    public PaymentDatabaseDAO(Context context, String company) {
        super(context);
        this.company = company;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Returns the same object it was given, with its internal id set to the new row id, or null
     * when an exception is thrown first. SQLiteDatabase.insert returns -1 rather than throwing on
     * a failed insert, and that -1 is what gets set as the id.
     */
    @Override
    public PaymentCard save(PaymentCard paymentCard) {
        PaymentCard persistedPaymentCard = null;
        try {
            // 'Manual' Transaction handling
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("paymentId", paymentCard.getPaymentId());
            values.put("paymentType", paymentCard.getPaymentType());
            values.put("cardTypeName", paymentCard.getCardTypeName());
            values.put("nickname", paymentCard.getNickname());
            values.put("cardNumber", paymentCard.getCardNumber());
            values.put("company", company);
            // The timestamp uses the default time zone at one-second resolution; Locale.US keeps
            // the digits and separators the same whatever the device language is.
            values.put("lastUpdated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

            long newRowId = database.insert("congo_payment", null, values);

            database.setTransactionSuccessful();

            persistedPaymentCard = paymentCard;
            persistedPaymentCard.setInternalId(newRowId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return persistedPaymentCard;
    }

    @Override
    public void delete(PaymentCard paymentCard) {
        // An internal id of 0 is treated as never persisted, so nothing is deleted and no
        // transaction is opened.
        if (paymentCard.getInternalId() != 0) {
            try {
                database.beginTransaction();

                database.delete("congo_payment",
                        "_id = ?",
                        new String[]{paymentCard.getInternalId() + ""});

                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Rewrites every mapped column except the image for the row whose _id equals the card's
     * internal id. The affected-row count is ignored, so the input comes back even when no row
     * matched; null is returned only on an exception.
     */
    @Override
    public PaymentCard update(PaymentCard paymentCard) {
        PaymentCard persistedPaymentCard = null;
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("paymentId", paymentCard.getPaymentId());
            values.put("paymentType", paymentCard.getPaymentType());
            values.put("cardTypeName", paymentCard.getCardTypeName());
            values.put("nickname", paymentCard.getNickname());
            values.put("cardNumber", paymentCard.getCardNumber());
            values.put("company", company);
            values.put("lastUpdated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

            database.update("congo_payment",
                    values,
                    "_id = ?",
                    new String[]{paymentCard.getInternalId() + ""});

            persistedPaymentCard = paymentCard;

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return persistedPaymentCard;
    }

    /**
     * Returns every card of this company as new PaymentCard objects. With no rows the loop never
     * runs and the list is empty, because isAfterLast is true for an empty cursor.
     */
    @Override
    public List<PaymentCard> findAll() {
        final String table = "congo_payment";

        // The cursor reads below use these array positions, so reordering or inserting entries
        // shifts every getX index. company, lastUpdated and paymentImage (positions 6 to 8) are
        // fetched but never copied into the card.
        final String[] columns = {
                "_id",
                "paymentId",
                "paymentType",
                "cardTypeName",
                "nickname",
                "cardNumber",
                "company",
                "lastUpdated",
                "paymentImage"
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

        List<PaymentCard> foundPaymentCardList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PaymentCard paymentCard = new PaymentCard();
            // Index 0 is _id, which becomes the internal id that update, delete and the image
            // methods match on.
            paymentCard.setInternalId(cursor.getLong(0));
            paymentCard.setPaymentId(cursor.getInt(1));
            paymentCard.setPaymentType(cursor.getInt(2));
            paymentCard.setCardTypeName(cursor.getString(3));
            paymentCard.setNickname(cursor.getString(4));
            paymentCard.setCardNumber(cursor.getString(5));
            foundPaymentCardList.add(paymentCard);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return foundPaymentCardList;
    }

    /**
     * Looks up one card by row id within this company. The id must not be null, since toString is
     * called on it. A row belonging to another company yields null, just like a missing row.
     */
    @Override
    public PaymentCard findById(Long id) {
        final String table = "congo_payment";

        final String[] columns = {"_id",
                "paymentId",
                "paymentType",
                "cardTypeName",
                "nickname",
                "cardNumber",
                "company",
                "lastUpdated",
                "paymentImage"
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

        PaymentCard paymentCard = null;
        cursor.moveToFirst();
        // With no matching row the method returns null; otherwise it fills a new card from the
        // first row.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            paymentCard = new PaymentCard();
            paymentCard.setInternalId(cursor.getLong(0));
            paymentCard.setPaymentId(cursor.getInt(1));
            paymentCard.setPaymentType(cursor.getInt(2));
            paymentCard.setCardTypeName(cursor.getString(3));
            paymentCard.setNickname(cursor.getString(4));
            paymentCard.setCardNumber(cursor.getString(5));

            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();
        return paymentCard;
    }

    /**
     * Returns the stored image blob for the row, or null when the row is missing, belongs to
     * another company, or has no image. Every branch closes the cursor before returning.
     */
    @Override
    public byte[] findImage(long id) {
        byte[] paymentImage = null;
        final String table = "congo_payment";
        final String[] columns = {
                "_id",
                "cardNumber",
                "paymentImage"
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

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            if (cursor.getBlob(2) != null) {
                paymentImage = cursor.getBlob(2);
                cursor.close();
            } else {
                cursor.close();
            }
        } else {
            cursor.close();
        }

        return paymentImage;

    }

    /**
     * Replaces the image blob and refreshes lastUpdated on the row with this internal id. The
     * company is not checked, and a missing row simply updates nothing.
     */
    @Override
    public void savePaymentImage(long internalId, byte[] paymentImage) {
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("paymentImage", paymentImage);
            values.put("lastUpdated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

            database.update("congo_payment", values,
                    "_id = ?",
                    new String[]{String.valueOf(internalId)});

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Always true here; the profile-backed variant returns false.
     */
    @Override
    public boolean isCardNumberEncrypted() {
        return true;
    }

}
