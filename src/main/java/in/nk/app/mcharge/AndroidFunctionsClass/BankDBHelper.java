package in.nk.app.mcharge.AndroidFunctionsClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite store of bank rows (ID, Name, AccountNo) in BankDB.db, version 1.
 */
public class BankDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "bank_detail";
    // Columns
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_ACCOUNT_NO = "AccountNo";
    //A constant variable for database name
    public static final String DATABASE_NAME = "BankDB.db";
    //any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 1;
    /**
     * Per process, not per instance. The first insertBank after process start wipes the table, so
     * that call's row replaces all old rows and later calls append to it.
     */
    public static int insertCheck=0;

    //we need to override onUpgrade and onCreate method
    public BankDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            //Write a create table statement
            String CREATE_TABLE_BANK = "CREATE TABLE bank_detail (ID INTEGER PRIMARY KEY, Name TEXT, AccountNo TEXT )";
            // A failure here is swallowed, leaving no bank_detail table.
            db.execSQL(CREATE_TABLE_BANK);
        } catch (Exception ex) {
            // error in creating database
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // simply drop the table
        try {
            String DROP_TABLE = "DROP TABLE IF EXISTS bank_detail";
            // Drops the table without creating it again. It is recreated only by TableBankDetail
            // on the first insertBank.
            db.execSQL(DROP_TABLE);
        } catch (Exception ex) {
        }
    }

    /**
     * Empties the table by dropping and recreating it. The schema here must stay the same as in
     * onCreate.
     */
    public void TableBankDetail(SQLiteDatabase db) {
        try {
            //Write a drop table statement
            String DROP_TABLE = "DROP TABLE IF EXISTS bank_detail";
            db.execSQL(DROP_TABLE);
            //Write a create table statement
            String CREATE_TABLE_BANK = "CREATE TABLE bank_detail (ID INTEGER PRIMARY KEY, Name TEXT, AccountNo TEXT )";
            db.execSQL(CREATE_TABLE_BANK);

        } catch (Exception ex) {

        }
    }

    /**
     * ID must parse as an int or NumberFormatException escapes. ID is the primary key, so insert
     * rejects a repeated ID and that row is not stored.
     */
    public void insertBank(String ID, String BankName, String AccountNo) {

        SQLiteDatabase db = getWritableDatabase();
        // recreate the table on the first insert
        if(insertCheck==0){
            TableBankDetail(db);
            insertCheck=1;
        }
        //SQL Query - create a ContentValues object
        ContentValues cv = new ContentValues();

        //put the values into the ContentValues object
        cv.put(COLUMN_ID,Integer.parseInt(ID));
        cv.put(COLUMN_NAME, BankName);
        cv.put(COLUMN_ACCOUNT_NO, AccountNo);


        //insert the ContentValues object into the table
        db.insert(TABLE_NAME, null, cv);

        //close the database
        db.close();
    }

    /**
     * Returns every row in table order, or an empty list when there are none. Cursor columns 0 to
     * 2 follow the CREATE TABLE order.
     */
    public List<BankDetail> getAllBanks() {

        List<BankDetail> lstBank = new ArrayList<BankDetail>();

        //SQL Query - Select everything
        String query = "SELECT * FROM " + TABLE_NAME;

        //create a SQLiteDatabase object
        SQLiteDatabase db = getReadableDatabase();

        //turn the query into a cursor using rawQuery method
        Cursor cursor = db.rawQuery(query, null);

        //check if anything was return in the cursor object
        if (cursor.moveToFirst()) {
            // A do-while loop, because moveToFirst has already placed the cursor on the first row.
            do {
                //create a new bank object
                BankDetail bankDetail = new BankDetail();
                //set the bank properties
                bankDetail.setID(Integer.parseInt(cursor.getString(0)));
                bankDetail.setBankName(cursor.getString(1));
                bankDetail.setAccountNo(cursor.getString(2));

                //put the bank into the list
                lstBank.add(bankDetail);
                //move to the next row and check if we are still using the same cursor
            } while (cursor.moveToNext());
        }
        cursor.close();
        //finally return the list of banks
        return lstBank;
    }


    /**
     * Names are returned in table order, duplicates included.
     */
    public List<String> getBankName() {

        List<String> Banks = new ArrayList<String>();

        //SQL Query - Select the bank names
        String query = "SELECT " + COLUMN_NAME + " FROM " + TABLE_NAME;

        //create a SQLiteDatabase object
        SQLiteDatabase db = getReadableDatabase();

        //turn the query into a cursor using rawQuery method
        Cursor cursor = db.rawQuery(query, null);

        //check if anything was return in the cursor object
        if (cursor.moveToFirst()) {
            do {
                //set the bank name to Banks
                Banks.add(cursor.getString(0));

                //move to the next row and check if we are still using the same cursor
            } while (cursor.moveToNext());
        }
        cursor.close();
        //finally return the list of bank names
        return Banks;
    }

    /**
     * The name is a bound parameter. If several rows share it, the last row's account number is
     * returned, and "" if none match.
     */
    public String getAccountNo(String BankName) {

        String AccountNo = "";

        //SQL Query - Select the account number of the given bank
        String query = "SELECT " + COLUMN_ACCOUNT_NO + " FROM " + TABLE_NAME + " where " + COLUMN_NAME + "=?";

        //create a SQLiteDatabase object
        SQLiteDatabase db = getReadableDatabase();

        //turn the query into a cursor using rawQuery method
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(BankName)});

        //check if anything was return in the cursor object
        if (cursor.moveToFirst()) {
            do {
                //set the accountno to Banks
                AccountNo = cursor.getString(0);

                //move to the next row and check if we are still using the same cursor
            } while (cursor.moveToNext());
        }
        cursor.close();
        //finally return the account number
        return AccountNo;
    }

    /**
     * Counts by loading every row. The cursor is closed before returning.
     */
    public int getBanksCount() {
        //SQL Query - Select every row and count them
        String query = "SELECT * FROM " + TABLE_NAME;

        //create a SQLiteDatabase object
        SQLiteDatabase db = getReadableDatabase();

        //turn the query into a cursor using rawQuery method
        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();

        //return the count
        return count;
    }
}
