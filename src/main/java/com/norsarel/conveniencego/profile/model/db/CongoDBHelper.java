/*
 * Creates and migrates the local SQLite database holding reward cards, profile entries and payment
 * cards, using the table and column names from CongoProfileDBContract. SQLiteOpenHelper calls
 * onCreate when the database file is first created and onUpgrade when the stored version is lower
 * than DATABASE_VERSION. onUpgrade runs its version steps in order, and each step moves oldVersion
 * forward so the next one runs. It then calls onCreate so that any table still missing gets
 * created.
 */
package com.norsarel.conveniencego.profile.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CongoDBHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "congo.db";

    /**
     * Reward table schema; every CREATE statement here uses IF NOT EXISTS, so onCreate can run
     * again at the end of onUpgrade without failing on tables that already exist.
     */
    private static final String SQL_CREATE_REWARD =
            "CREATE TABLE IF NOT EXISTS " + CongoProfileDBContract.RewardEntry.TABLE_NAME + " (" +
                    CongoProfileDBContract.RewardEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    CongoProfileDBContract.RewardEntry.COLUMN_NAME_NICKNAME + " TEXT," + CongoProfileDBContract.RewardEntry.COLUMN_NAME_CARD_LOYALTY_ACCOUNT_NAME + " TEXT," +
                    CongoProfileDBContract.RewardEntry.COLUMN_NAME_CARD_LOYALTY_ACCOUNT_ID + " INTEGER," +
                    CongoProfileDBContract.RewardEntry.COLUMN_NAME_CARD_LOYALTY_IDENTIFER_ID + " INTEGER," +
                    CongoProfileDBContract.RewardEntry.COLUMN_NAME_CARD_LOYALTY_ID_TYPE + " TEXT," +
                    CongoProfileDBContract.RewardEntry.COLUMN_NAME_CARD_NUMBER + " TEXT," + CongoProfileDBContract.RewardEntry.COLUMN_NAME_CARD_SETUP_PAYMENT + " INTEGER," +
                    CongoProfileDBContract.RewardEntry.COLUMN_NAME_COMPANY + " TEXT," +
                    CongoProfileDBContract.RewardEntry.COLUMN_NAME_LAST_UPDATED + " TEXT," +
                    CongoProfileDBContract.RewardEntry.COLUMN_NAME_REWARD_IMAGE + " BLOB" +
                    ")";

    /**
     * The UNIQUE pair lets one email appear once per company, so a second row with the same email
     * and company violates the constraint.
     */
    private static final String SQL_CREATE_PROFILE =
            "CREATE TABLE IF NOT EXISTS " + CongoProfileDBContract.ProfileEntry.TABLE_NAME + " (" + CongoProfileDBContract.ProfileEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    CongoProfileDBContract.ProfileEntry.COLUMN_NAME_EMAIL + " TEXT," + CongoProfileDBContract.ProfileEntry.COLUMN_NAME_AUTO_EMAIL + " INTEGER," +
                    CongoProfileDBContract.ProfileEntry.COLUMN_NAME_COMPANY + " TEXT," + CongoProfileDBContract.ProfileEntry.COLUMN_NAME_LAST_UPDATED + " TEXT," +
                    " UNIQUE (" + CongoProfileDBContract.ProfileEntry.COLUMN_NAME_EMAIL + ", " + CongoProfileDBContract.ProfileEntry.COLUMN_NAME_COMPANY + "))";

    private static final String SQL_CREATE_PAYMENT = "CREATE TABLE IF NOT EXISTS " + CongoProfileDBContract.PaymentEntry.TABLE_NAME + " (" +
            CongoProfileDBContract.PaymentEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            CongoProfileDBContract.PaymentEntry.COLUMN_NAME_PAYMENT_ID + " INTEGER," + CongoProfileDBContract.PaymentEntry.COLUMN_NAME_CARD_TYPE + " INTEGER," +
            CongoProfileDBContract.PaymentEntry.COLUMN_NAME_CARD_NAME + " TEXT," +
            CongoProfileDBContract.PaymentEntry.COLUMN_NAME_NICKNAME + " TEXT," + CongoProfileDBContract.PaymentEntry.COLUMN_NAME_CARD_NUMBER + " TEXT," +
            CongoProfileDBContract.PaymentEntry.COLUMN_NAME_COMPANY + " TEXT," +
            CongoProfileDBContract.PaymentEntry.COLUMN_NAME_LAST_UPDATED + " TEXT," +
            CongoProfileDBContract.PaymentEntry.COLUMN_NAME_PAYMENT_IMAGE + " BLOB" +
            ")";

    /**
     * Passes no cursor factory and version 4; the helper compares this version with the one stored
     * in the file to decide between onCreate and onUpgrade.
     */
    public CongoDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates all three tables; the order does not matter because no table refers to another.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_REWARD);
        db.execSQL(SQL_CREATE_PROFILE);
        db.execSQL(SQL_CREATE_PAYMENT);
    }
    /**
     * The steps fall through by reassigning oldVersion. For example, from 1 the image columns are
     * added, oldVersion becomes 2, both tables are rebuilt, oldVersion becomes 3, and the id types
     * are remapped. From 3, only the remap runs.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            // Adds the image columns to tables created before version 2; existing rows get NULL
            // there.
            db.execSQL("ALTER TABLE " + CongoProfileDBContract.RewardEntry.TABLE_NAME + " ADD COLUMN " + CongoProfileDBContract.RewardEntry.COLUMN_NAME_REWARD_IMAGE + " BLOB");
            db.execSQL("ALTER TABLE " + CongoProfileDBContract.PaymentEntry.TABLE_NAME + " ADD COLUMN " + CongoProfileDBContract.PaymentEntry.COLUMN_NAME_PAYMENT_IMAGE + " BLOB");
            oldVersion = 2;
        }
        if (oldVersion == 2) {
            // Rebuilds the reward table by copying it into a temporary backup, dropping it,
            // recreating it and copying the rows back. The transaction makes a failure part way
            // roll back instead of leaving the table dropped.
            db.beginTransaction();
            try {
                // INSERT ... SELECT copies by position, so the backup's column list must keep the
                // same order as the SELECT and the recreated table.
                db.execSQL("CREATE TEMPORARY TABLE backup (_id INTEGER PRIMARY KEY AUTOINCREMENT,nickname TEXT,loyaltyAccountName TEXT,loyaltyAccountId INTEGER,loyaltyIdentifierId INTEGER,loyaltyIdType TEXT,cardNumber TEXT,cardSetupPayment INTEGER,company TEXT,lastUpdated TEXT,rewardImage BLOB);");
                db.execSQL("INSERT INTO backup SELECT _id, nickname, loyaltyAccountName, loyaltyAccountId, loyaltyIdentifierId, loyaltyIdType, cardNumber, cardSetupPayment, company, lastUpdated, rewardImage FROM " + CongoProfileDBContract.RewardEntry.TABLE_NAME + ";");
                db.execSQL("DROP TABLE " + CongoProfileDBContract.RewardEntry.TABLE_NAME + ";");
                db.execSQL("CREATE TABLE " + CongoProfileDBContract.RewardEntry.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,nickname TEXT,loyaltyAccountName TEXT,loyaltyAccountId INTEGER,loyaltyIdentifierId INTEGER,loyaltyIdType TEXT,cardNumber TEXT,cardSetupPayment INTEGER,company TEXT,lastUpdated TEXT,rewardImage BLOB);");
                db.execSQL("INSERT INTO " + CongoProfileDBContract.RewardEntry.TABLE_NAME + " SELECT _id, nickname, loyaltyAccountName, loyaltyAccountId, loyaltyIdentifierId, loyaltyIdType, cardNumber, cardSetupPayment, company, lastUpdated, rewardImage FROM backup;");
                db.execSQL("DROP TABLE backup;");
                // Without this call endTransaction rolls back every statement above, including the
                // drop and recreate.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // The payment table is rebuilt in a separate transaction, so a failure here does not
            // undo the reward rebuild that has already committed.
            db.beginTransaction();
            try {
                // The name backup can be reused only because the reward step dropped its own
                // temporary table before committing.
                db.execSQL("CREATE TEMPORARY TABLE backup (_id INTEGER PRIMARY KEY AUTOINCREMENT,paymentId INTEGER,paymentType INTEGER,cardTypeName TEXT,nickname TEXT,cardNumber TEXT,company TEXT,lastUpdated TEXT,paymentImage BLOB);");
                db.execSQL("INSERT INTO backup SELECT _id, paymentId, paymentType, cardTypeName, nickname, cardNumber, company, lastUpdated, paymentImage FROM " + CongoProfileDBContract.PaymentEntry.TABLE_NAME + ";");
                db.execSQL("DROP TABLE " + CongoProfileDBContract.PaymentEntry.TABLE_NAME + ";");
                db.execSQL("CREATE TABLE " + CongoProfileDBContract.PaymentEntry.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,paymentId INTEGER,paymentType INTEGER,cardTypeName TEXT,nickname TEXT,cardNumber TEXT,company TEXT,lastUpdated TEXT,paymentImage BLOB);");
                db.execSQL("INSERT INTO " + CongoProfileDBContract.PaymentEntry.TABLE_NAME + " SELECT _id, paymentId, paymentType, cardTypeName, nickname, cardNumber, company, lastUpdated, paymentImage FROM backup;");
                db.execSQL("DROP TABLE backup;");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Marks the rebuild as done so the version 3 step below also runs in this same
            // upgrade.
            oldVersion = 3;
        }
        if (oldVersion == 3) {
            // Replaces the old text labels in loyaltyIdType with codes '0', '1' and '2', still
            // stored as text. Rows holding any other value are left unchanged, and the three
            // updates cannot interfere because no new code matches a label.
            db.execSQL("UPDATE 'congo_reward' SET loyaltyIdType = '0' WHERE loyaltyIdType = 'Barcode'");
            db.execSQL("UPDATE 'congo_reward' SET loyaltyIdType = '1' WHERE loyaltyIdType = 'AlternateId'");
            db.execSQL("UPDATE 'congo_reward' SET loyaltyIdType = '2' WHERE loyaltyIdType = 'AccountNumber'");
        }
        // make sure every table exists after the upgrade steps
        onCreate(db);
    }
}
