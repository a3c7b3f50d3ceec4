/*
 * Keeps user contact settings, an email and an auto-email flag, in the congo_profile table of the
 * local SQLite database, scoped to a company code fixed at construction. Each write runs in its
 * own transaction, committed only after the statement succeeds and ended in finally; exceptions
 * are printed and swallowed. Reads filter by company and map columns by position. lastUpdated is
 * written on every save and update but never read back.
 */
package com.norsarel.conveniencego.profile.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norsarel.conveniencego.congo.model.profile.UserInformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * CRUD interface implementation for local database
 *
 */
public class UserInformationDatabaseDAO extends CongoDatabaseGenericDAO implements UserInformationDAO {

    /**
     * Final, so a DAO instance stays bound to one company for its whole life.
     */
    private final String company;

    public UserInformationDatabaseDAO(Context context, String company) {
        super(context);
        this.company = company;
    }

    @Override
    public String getCompany() {
        return company;
    }

    /**
     * Inserts email, autoEmail as 1/0, company and timestamp. Returns the input with its new row
     * id, or null on exception or when the insert fails.
     */
    @Override
    public UserInformation save(UserInformation userInformation) {
        UserInformation persistedUserInformation = null;
        try {
            // 'Manual' Transaction handling
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("email", userInformation.getEmail());
            // Stored as 1 or 0 and read back with getInt(2) == 1.
            values.put("autoEmail", userInformation.isAutoEmail() ? 1 : 0);
            values.put("company", company);
            // The timestamp uses the default time zone at one-second resolution; Locale.US keeps
            // its formatting independent of the device language.
            values.put("lastUpdated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

            long newRowId = database.insert("congo_profile", null, values);
            // Returning here skips setTransactionSuccessful, but finally still calls
            // endTransaction, so the transaction closes without a commit.
            if (newRowId == -1) {
                return null;
            }
            persistedUserInformation = userInformation;
            persistedUserInformation.setInternalId(newRowId);

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return persistedUserInformation;
    }

    @Override
    public void delete(UserInformation userInformation) {
        // An internal id of 0 means the record was never saved, so nothing is deleted and no
        // transaction starts.
        if (userInformation.getInternalId() != 0) {
            try {
                database.beginTransaction();

                database.delete("congo_profile",
                        "_id = ?",
                        new String[]{userInformation.getInternalId() + ""});

                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Rewrites email, autoEmail, company and lastUpdated for the row whose _id is the internal id.
     * The affected-row count is ignored, so the input is returned even if no row matched; null is
     * returned only on an exception.
     */
    @Override
    public UserInformation update(UserInformation userInformation) {
        UserInformation persistedUserInformation = null;
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("email", userInformation.getEmail());
            values.put("autoEmail", userInformation.isAutoEmail() ? 1 : 0);
            values.put("company", company);
            values.put("lastUpdated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

            database.update("congo_profile",
                    values,
                    "_id = ?",
                    new String[]{userInformation.getInternalId() + ""});

            persistedUserInformation = userInformation;

            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return persistedUserInformation;
    }

    /**
     * Returns one new UserInformation per row of this company, or an empty list when there are
     * none, because isAfterLast is true for an empty cursor. The company column is fetched but not
     * copied.
     */
    @Override
    public List<UserInformation> findAll() {
        final String table = "congo_profile";

        final String[] columns = {
                "_id",
                "email",
                "autoEmail",
                "company"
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

        List<UserInformation> foundUserInformationList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            UserInformation userInformation = new UserInformation();
            userInformation.setInternalId(cursor.getLong(0));
            userInformation.setEmail(cursor.getString(1));
            userInformation.setAutoEmail(cursor.getInt(2) == 1);
            foundUserInformationList.add(userInformation);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return foundUserInformationList;
    }

    /**
     * The Integer id is turned into text for the _id filter, so it must not be null; the internal
     * id itself is set from getLong(0). Returns null when no row of this company has that id.
     */
    @Override
    public UserInformation findById(Integer id) {
        final String table = "congo_profile";

        final String[] columns = {
                "_id",
                "email",
                "autoEmail",
                "company"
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

        UserInformation userInformation = null;
        if (cursor.getCount() != 0) {
            // Only the first matching row is read, and both branches close the cursor before
            // returning.
            cursor.moveToFirst();
            userInformation = new UserInformation();
            userInformation.setInternalId(cursor.getLong(0));
            userInformation.setEmail(cursor.getString(1));
            userInformation.setAutoEmail(cursor.getInt(2) == 1);
            // Make sure to close the cursor
            cursor.close();
        } else {
            // Make sure to close the cursor
            cursor.close();
        }
        return userInformation;
    }

}
