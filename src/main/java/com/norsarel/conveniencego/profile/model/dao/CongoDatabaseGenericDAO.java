/*
 * Base class for the SQLite-backed DAOs: each instance creates its own helper and opens a writable
 * database in its constructor. Subclasses then run their queries through the protected database
 * field.
 */
package com.norsarel.conveniencego.profile.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norsarel.conveniencego.profile.model.db.CongoDBHelper;

/**
 * Abstract class to extend of DAO
 *
 */
public abstract class CongoDatabaseGenericDAO {

    protected CongoDBHelper congoDBHelper;
    protected SQLiteDatabase database;

    public CongoDatabaseGenericDAO(Context context) {
        this.congoDBHelper = new CongoDBHelper(context);
        if (database == null || !database.isOpen()) {
            open();
        }
    }

    private void open() {
        database = congoDBHelper.getWritableDatabase();
    }

    /**
     * Closes the helper, which also closes the database it handed out, so the subclass's database
     * field is no longer usable after this call.
     */
    public void close() {
        congoDBHelper.close();
    }
}
