/*
 * Holds the schema constants for the local database: the file name, the schema version and, under
 * MP, the table name, its column names and the CREATE statement built from them. MPConnectDatabase
 * imports these statically for its queries, inserts and row reads.
 */
package com.jalnorix.connect_mp.database;

public interface Tables {

    //MPConnect

    String mpconnect_db = "mpconnect.db";
    /**
     * Passed to SQLiteOpenHelper. Raising it makes the helper call onUpgrade on devices whose
     * stored database has a lower version.
     */
    int VERSION = 1;


    public interface QUERY {


    }


    public interface MP {

        /**
         * Table name used in every query, insert and delete in MPConnectDatabase.
         */
        String MP_DETAILS = "MPDETAILS";
        String COLUMN_ID = "id";
        String COLUMN_CONSTITUENCY_NAME = "constituency_name";
        String COLUMN_STATE = "state";
        String COLUMN_MP_ID = "mp_id";
        String COLUMN_FIRST_NAME = "first_name";
        String COLUMN_LAST_NAME = "last_name";
        String COLUMN_PARTY_NAME = "party_name";
        String COLUMN_WORK_PHONE_1 = "work_phone1";
        String COLUMN_WORK_PHONE_2 = "work_phone2";
        String COLUMN_PERSONAL_PHONE_1 = "personal_phone1";
        String COLUMN_PERSONAL_PHONE_2 = "personal_phone2";
        String COLUMN_WORK_EMAIL = "work_email";
        String COLUMN_PERSONAL_EMAIL = "personal_email";
        String COLUMN_IMAGE = "image";
        String COLUMN_FACEBOOK = "facebook";
        String COLUMN_TWITTER = "twitter";
        String COLUMN_INSTAGRAM = "instagram";
        String COLUMN_YOUTUBE = "youtube";
        String COLUMN_WEBSITE_OFFICIAL = "website_official";
        String COLUMN_WEBSITE_PERSONAL = "website_personal";
        String COLUMN_PARTY_IMAGE = "party_image";
        String COLUMN_WHATSAPP = "whatsapp";


        /**
         * IF NOT EXISTS makes the statement do nothing when the table is already there. All 22
         * columns have TEXT affinity with no key or constraint, so duplicate ids are accepted. The
         * image column comes last here but not in readConstituency, which works because columns
         * are accessed by name.
         */
        String CREATE_TABLE_MPDETAILS = "CREATE TABLE IF NOT EXISTS "
                + MP_DETAILS + " (" + COLUMN_ID + " TEXT ,"
                + COLUMN_CONSTITUENCY_NAME + " TEXT  ,"
                + COLUMN_STATE + " TEXT ,"
                + COLUMN_MP_ID + " TEXT,"
                + COLUMN_FIRST_NAME + " TEXT ,"
                + COLUMN_LAST_NAME + " TEXT,"
                + COLUMN_PARTY_NAME + " TEXT ,"
                + COLUMN_WORK_PHONE_1 + " TEXT ,"
                + COLUMN_WORK_PHONE_2 + " TEXT,"
                + COLUMN_PERSONAL_PHONE_1 + " TEXT ,"
                + COLUMN_PERSONAL_PHONE_2 + " TEXT ,"
                + COLUMN_WORK_EMAIL + " TEXT,"
                + COLUMN_PERSONAL_EMAIL + " TEXT ,"
                + COLUMN_FACEBOOK + " TEXT ,"
                + COLUMN_TWITTER + " TEXT ,"
                + COLUMN_INSTAGRAM + " TEXT,"
                + COLUMN_YOUTUBE + " TEXT ,"
                + COLUMN_WEBSITE_OFFICIAL + " TEXT ,"
                + COLUMN_WEBSITE_PERSONAL + " TEXT,"
                + COLUMN_PARTY_IMAGE + " TEXT ,"
                + COLUMN_WHATSAPP + " TEXT ,"
                + COLUMN_IMAGE + " TEXT );";

    }
}
