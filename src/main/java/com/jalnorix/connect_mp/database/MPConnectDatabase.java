/*
 * Keeps a local SQLite copy of constituency records in the MPDETAILS table, converting rows to
 * ConstituencyList objects in readConstituency and back in toContentValues. One helper is shared
 * process-wide through getInstance, which also opens a writable connection into the static
 * sqlDatabase field; each later method reassigns that field before using it. replaceAll deletes
 * every row, then inserts the given list one record at a time through insertConstituency. The two
 * getters read the whole table back, each in a different sort order. The table is created on first
 * open by onCreate, using the statement from Tables.
 */
package com.jalnorix.connect_mp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalnorix.connect_mp.APIResponse.ConstituencyList;
import com.jalnorix.connect_mp.activities.AbstractActivity;
import com.jalnorix.connect_mp.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import static com.jalnorix.connect_mp.database.Tables.MP.*;
import static com.jalnorix.connect_mp.database.Tables.VERSION;
import static com.jalnorix.connect_mp.database.Tables.mpconnect_db;

public class MPConnectDatabase extends SQLiteOpenHelper {

    /**
     * Shared by every caller. Each public method reopens it through getWritableDatabase or
     * getReadableDatabase before use, so it is not relied on between calls.
     */
    private static SQLiteDatabase sqlDatabase;
    private static MPConnectDatabase instance;

    /**
     * Private constructor
     *
     * @param context
     */
    private MPConnectDatabase(Context context) {
        // The database file name and schema version come from Tables; a null cursor factory uses
        // the default one.
        super(context, mpconnect_db, null, VERSION);
    }

    /**
     * Function to read a ConstituencyList object from the cursor row
     */
    private ConstituencyList readConstituency(Cursor cursor) {

        // Columns are looked up by name, so their order in CREATE_TABLE_MPDETAILS does not matter.
        // All 22 fields are read as strings.
        ConstituencyList constituency = new ConstituencyList();
        constituency.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
        constituency.setConstituencyName(cursor.getString(cursor.getColumnIndex(COLUMN_CONSTITUENCY_NAME)));
        constituency.setState(cursor.getString(cursor.getColumnIndex(COLUMN_STATE)));
        constituency.setMpId(cursor.getString(cursor.getColumnIndex(COLUMN_MP_ID)));
        constituency.setFirstName(cursor.getString(cursor.getColumnIndex(COLUMN_FIRST_NAME)));
        constituency.setLastName(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_NAME)));
        constituency.setPartyName(cursor.getString(cursor.getColumnIndex(COLUMN_PARTY_NAME)));
        constituency.setWorkPhone1(cursor.getString(cursor.getColumnIndex(COLUMN_WORK_PHONE_1)));
        constituency.setWorkPhone2(cursor.getString(cursor.getColumnIndex(COLUMN_WORK_PHONE_2)));
        constituency.setPersonalPhone1(cursor.getString(cursor.getColumnIndex(COLUMN_PERSONAL_PHONE_1)));
        constituency.setPersonalPhone2(cursor.getString(cursor.getColumnIndex(COLUMN_PERSONAL_PHONE_2)));
        constituency.setWorkEmail(cursor.getString(cursor.getColumnIndex(COLUMN_WORK_EMAIL)));
        constituency.setPersonalEmail(cursor.getString(cursor.getColumnIndex(COLUMN_PERSONAL_EMAIL)));
        constituency.setImage(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE)));
        constituency.setFacebook(cursor.getString(cursor.getColumnIndex(COLUMN_FACEBOOK)));
        constituency.setTwitter(cursor.getString(cursor.getColumnIndex(COLUMN_TWITTER)));
        constituency.setInstagram(cursor.getString(cursor.getColumnIndex(COLUMN_INSTAGRAM)));
        constituency.setYoutube(cursor.getString(cursor.getColumnIndex(COLUMN_YOUTUBE)));
        constituency.setWebsiteOfficial(cursor.getString(cursor.getColumnIndex(COLUMN_WEBSITE_OFFICIAL)));
        constituency.setWebsitePersonal(cursor.getString(cursor.getColumnIndex(COLUMN_WEBSITE_PERSONAL)));
        constituency.setPartyImage(cursor.getString(cursor.getColumnIndex(COLUMN_PARTY_IMAGE)));
        constituency.setWhatsapp(cursor.getString(cursor.getColumnIndex(COLUMN_WHATSAPP)));
        return constituency;
    }

    /**
     * Returns the shared instance; only available for an AbstractActivity context.
     */
    public static MPConnectDatabase getInstance(Context context) {

        // Stays null unless the context is a non-null AbstractActivity. A caller passing the
        // application Context, or any other Context, gets null.
        MPConnectDatabase dbInstance = null;

        try {
            if (null != context && (context instanceof AbstractActivity)) {
               // Only the first qualifying call builds the helper and opens the database, which
               // runs onCreate on a new file. Later calls return the same instance.
               if (null == instance) {
                    instance = new MPConnectDatabase(context);
                    sqlDatabase = instance.getWritableDatabase();
                }

                dbInstance = instance;
            }

            return dbInstance;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Function to create Content Values for the ConstituencyList object
     */
    private ContentValues toContentValues(ConstituencyList constituencyList) {

        // Uses the same 22 column keys that readConstituency reads, so a record written here and
        // read back keeps every field.
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, constituencyList.getId());
        values.put(COLUMN_CONSTITUENCY_NAME, constituencyList.getConstituencyName());
        values.put(COLUMN_STATE, constituencyList.getState());
        values.put(COLUMN_MP_ID, constituencyList.getMpId());
        values.put(COLUMN_FIRST_NAME, constituencyList.getFirstName());
        values.put(COLUMN_LAST_NAME, constituencyList.getLastName());
        values.put(COLUMN_PARTY_NAME, constituencyList.getPartyName());
        values.put(COLUMN_WORK_PHONE_1, constituencyList.getWorkPhone1());
        values.put(COLUMN_WORK_PHONE_2, constituencyList.getWorkPhone2());
        values.put(COLUMN_PERSONAL_PHONE_1, constituencyList.getPersonalPhone1());
        values.put(COLUMN_PERSONAL_PHONE_2, constituencyList.getPersonalPhone2());
        values.put(COLUMN_WORK_EMAIL, constituencyList.getWorkEmail());
        values.put(COLUMN_PERSONAL_EMAIL, constituencyList.getPersonalEmail());
        values.put(COLUMN_IMAGE, constituencyList.getImage());
        values.put(COLUMN_FACEBOOK, constituencyList.getFacebook());
        values.put(COLUMN_TWITTER, constituencyList.getTwitter());
        values.put(COLUMN_INSTAGRAM, constituencyList.getInstagram());
        values.put(COLUMN_YOUTUBE, constituencyList.getYoutube());
        values.put(COLUMN_WEBSITE_OFFICIAL, constituencyList.getWebsiteOfficial());
        values.put(COLUMN_WEBSITE_PERSONAL, constituencyList.getWebsitePersonal());
        values.put(COLUMN_PARTY_IMAGE, constituencyList.getPartyImage());
        values.put(COLUMN_WHATSAPP, constituencyList.getWhatsapp());

        return values;
    }

    /**
     * Function to insert a ConstituencyList record in the MPConnect database
     *
     * @return the row id, or -1 on failure
     */
    public long insertConstituency(ConstituencyList mpConnectList) {
        // A null record never touches the database and returns -1, the same value
        // SQLiteDatabase.insert reports on failure.
        long id = -1;
        if (null != mpConnectList) {
            sqlDatabase = this.getWritableDatabase();
            // No column is a key or unique, so inserting the same record twice stores two rows.
            id = sqlDatabase.insert(MP_DETAILS, null, toContentValues(mpConnectList));
            if (id != -1) {
                Log.i("ContentValues", " MP record sucess to insert");
            } else {
                Log.e("ContentValues", " MP record error to insert");
            }
        }

        return id;
    }

    /**
     * Function to get the Constituencies from the Database, ordered by MP name
     */
    public ArrayList<ConstituencyList> getConstituencies() {
        sqlDatabase = this.getReadableDatabase();

        // Sorts on first and last name joined with no separator, so "Ann" and "Lee" sort as
        // "AnnLee". If either part is NULL, the joined value is NULL, and SQLite places NULLs
        // first in ascending order.
        Cursor cursor = sqlDatabase.rawQuery("SELECT * FROM " + MP_DETAILS + " ORDER BY " + COLUMN_FIRST_NAME + "||" + COLUMN_LAST_NAME + " ASC ;", null);

        ArrayList<ConstituencyList> constituencyLists = new ArrayList<>();

        if (null != cursor) {
            // An empty table makes moveToFirst return false, so an empty list is returned rather
            // than null.
            if (cursor.moveToFirst()) {
                do {
                    constituencyLists.add(readConstituency(cursor));
                }
                while (cursor.moveToNext());
            }
            // Closed only after every row has been copied into the list.
            cursor.close();
        }

        return constituencyLists;
    }

    @Override public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this during the first open of a new database file, which happens
        // inside getInstance. The dialog calls go through MyApplication's shared dialog and its
        // stored Context.
        MyApplication.showLoadingDialog();
        db.execSQL(CREATE_TABLE_MPDETAILS);
        MyApplication.dismissProgress();
    }

    /**
     * With an empty body, raising VERSION leaves the existing table and its rows as they are.
     */
    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    public void replaceAll(List<ConstituencyList> constituencies) {
        // A null or empty list returns without touching the table, so the stored rows are kept.
        if (null != constituencies && constituencies.size() != 0) {
            sqlDatabase = this.getWritableDatabase();
            // A null where clause deletes every row; the empty argument array binds nothing.
            sqlDatabase.delete(MP_DETAILS, null, new String[0]);
            for (ConstituencyList constituencyList : constituencies) {
                // Null entries are skipped. Each insert reopens the writable database and logs its
                // own result.
                if (null != constituencyList) {
                    insertConstituency(constituencyList);
                }
            }
        }
    }

    public ArrayList<ConstituencyList> getConstituenciesByName() {
        sqlDatabase = this.getReadableDatabase();

        // The same full-table read as getConstituencies, but ordered by constituency name alone.
        Cursor cursor = sqlDatabase.rawQuery("SELECT * FROM " + MP_DETAILS + " ORDER BY " + COLUMN_CONSTITUENCY_NAME + " ASC ;", null);

        ArrayList<ConstituencyList> constituencyLists = new ArrayList<>();

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                do {
                    constituencyLists.add(readConstituency(cursor));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }

        return constituencyLists;
    }


}
