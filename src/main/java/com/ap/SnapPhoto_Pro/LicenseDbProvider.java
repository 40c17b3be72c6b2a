/*
 * Stores a single license flag and a pair of integer x/y offsets in a local SQLite database,
 * creating both tables and seeding one row in each the first time the database is opened. Callers
 * construct the provider with a Context and call open to get one writable database that every
 * fetch and update method shares, then close it when done. Reads return cursors already moved to
 * their first row. Each write replaces one column of the row whose _id is given and reports
 * whether any row matched.
 */
package com.ap.SnapPhoto_Pro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LicenseDbProvider {

    	/**
    	 * Column holding the license flag; onCreate seeds it with 0 in the only row it inserts.
    	 */
    	public static final String KEY_STRING = "accepted";
    	public static final String KEY_ID = "_id";
    	
        private static String TAG = "SnapLicense";
       
        /**
         * Both are assigned only by open; every fetch and update method goes through mDb, so open
         * must be called first, and close relies on mDbHelper having been created there.
         */
        private DatabaseHelper mDbHelper;
        private SQLiteDatabase mDb;

        /**
         * Database creation sql statement
         */
               
        private static final String DATABASE_CREATE =
                "create table if not exists license (_id integer primary key autoincrement,"
                        + KEY_STRING + " integer);";

        /**
         * The offsets live in their own table as two integer columns of one row, in the same
         * database file as the license table.
         */
        private static final String DATABASE_CREATE2 =
                "create table if not exists offset (_id integer primary key autoincrement,"
                        + "offsetx integer,offsety integer);";
        
        private static final String DATABASE_NAME = "snaplicenses";
        private static final String DATABASE_TABLE = "license";
        private static final String DATABASE_TABLE2 = "offset";
        private static final int DATABASE_VERSION = 1;

        private final Context mCtx;

        /**
         * Builds the schema on first access, which happens through getWritableDatabase inside
         * open.
         */
        private static class DatabaseHelper extends SQLiteOpenHelper {

            DatabaseHelper(Context context) {
                super(context, DATABASE_NAME, null, DATABASE_VERSION);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
                // Upgrading discards both tables and rebuilds them through onCreate, so any stored
                // flag and offsets go back to the seeded zeros.
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE2);
                onCreate(db);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // A new AUTOINCREMENT table gives its first inserted row _id 1, so the two seed
                // rows are the ones callers update by id 1. Any SQLException is printed and
                // swallowed, so a failure here does not reach open, and only the statements that
                // ran before it take effect.
                try		{
                		db.execSQL(DATABASE_CREATE);
                		db.execSQL(DATABASE_CREATE2);
            			db.execSQL("INSERT INTO " + DATABASE_TABLE + " (" + KEY_STRING + ") VALUES (0);"); 
            			db.execSQL("INSERT INTO " + DATABASE_TABLE2 + " (" + "offsetx,offsety)" + " VALUES (0,0);");
                } catch (SQLException e)	{
                        e.printStackTrace();
                }
            }
        }


        /**
         * Constructor - takes the context to allow the database to be
         * opened/created
         *
         * @param ctx the Context within which to work
         */
        public LicenseDbProvider(Context ctx ) {
            this.mCtx = ctx;
        }

        
        public LicenseDbProvider open() throws SQLException {
            mDbHelper = new DatabaseHelper(mCtx);
            mDb = mDbHelper.getWritableDatabase();
            return this;
        }
        
        public void close() {
            mDbHelper.close();
        }


        
        /**
         * Return a Cursor over all rows of the license table
         *
         * @return Cursor over all license rows
         */
        public Cursor fetchLicense() {
        	// The caller owns the returned cursor and must close it; with only the seeded row
        	// present, the cursor already sits on that row and the accepted column can be read
        	// straight away.
        	Cursor mCursor;
            mCursor = mDb.query(DATABASE_TABLE, null, null, null, null, null, null);
            if (mCursor != null) {
                    mCursor.moveToFirst();
            }
            return mCursor;
        }
 
        public boolean updateLicense(long rowId, int num) {
            ContentValues args = new ContentValues();
            args.put(KEY_STRING, num);

            // rowId is a long, so concatenation yields a clause such as _id=1. update returns the
            // count of matched rows: updateLicense(1, 1) on the seeded row returns true, while an
            // id with no row returns false and inserts nothing.
            return mDb.update(DATABASE_TABLE, args, KEY_ID + "=" + rowId, null) > 0;
        }
        
 

        
        /**
         * Only the offsetx column is projected, so the value is at column index 0 of the current
         * row; fetchOffsety below does the same for offsety.
         */
        public Cursor fetchOffsetx() {
        	Cursor mCursor;
          mCursor = mDb.query(DATABASE_TABLE2, new String[] { "offsetx" }, null, null, null, null, null);
            if (mCursor != null) {
                    mCursor.moveToFirst();
            }
            return mCursor;
        }
        
        public Cursor fetchOffsety() {
        	Cursor mCursor;
          mCursor = mDb.query(DATABASE_TABLE2, new String[] { "offsety" }, null, null, null, null, null);
            if (mCursor != null) {
                    mCursor.moveToFirst();
            }
            return mCursor;
        }

        /**
         * Changes only offsetx and leaves offsety in the same row as it was; updateOffsety is the
         * counterpart, so setting both values takes two calls.
         */
        public boolean updateOffsetx(long rowId, int num) {
            ContentValues args = new ContentValues();
            args.put("offsetx", num);

            return mDb.update(DATABASE_TABLE2, args, KEY_ID + "=" + rowId, null) > 0;
        }
        
        public boolean updateOffsety(long rowId, int num) {
            ContentValues args = new ContentValues();
            args.put("offsety", num);

            return mDb.update(DATABASE_TABLE2, args, KEY_ID + "=" + rowId, null) > 0;
        }
}
