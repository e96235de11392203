/*
 * Stores a number list as text pieces, one row each, in a one-column SQLite table.
 * insertNumberList empties the table on its first call in the process and appends on later calls.
 * getAllNumberList joins all rows back into one string, or returns null if the table is empty.
 */
package in.nk.app.mcharge.AndroidFunctionsClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NumberListDB   extends SQLiteOpenHelper
{
	public static final String DATABASE_NAME = "NumberList.db";
	public static final String TABLE_NAME = "NumberList";
	public static final String  COLUMN_NUMBER_LIST = "NumberList";	
	/**
	 * Static, so the reset happens only once per process; later inserts add to the rows already
	 * stored.
	 */
	public static int insertCheck =0;
	
	public NumberListDB(Context context)
	{
		super(context, DATABASE_NAME, null, 1);
	}

	public void onCreate(SQLiteDatabase db) 
	{
		try
		{
			String CREATE_TABLE_BANK = "CREATE TABLE " + TABLE_NAME +" (" +COLUMN_NUMBER_LIST + " TEXT)";
			db.execSQL(CREATE_TABLE_BANK);
		}catch(Exception e){}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		try
		{
			String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
			db.execSQL(DROP_TABLE);
		}catch(Exception e){}
	}
	
	/**
	 * Dropping and recreating the table removes every stored row.
	 */
	public void TableNumberList(SQLiteDatabase db)
	{
		try
		{
			String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
			db.execSQL(DROP_TABLE);
			String CREATE_TABLE_BANK = "CREATE TABLE " + TABLE_NAME +" (" +COLUMN_NUMBER_LIST + " TEXT)";
			db.execSQL(CREATE_TABLE_BANK);
			
		}catch(Exception e){}
	}
	
	public void insertNumberList(String[] NumberList)
	{   
		    SQLiteDatabase db = this.getWritableDatabase();
		    if(insertCheck==0)
		    {  
		    	TableNumberList(db);
		    	insertCheck=1;
		    }
    		ContentValues cv=new ContentValues();
    		// The same ContentValues is reused; put replaces the value each time, so each insert
    		// writes exactly one row for one piece. An empty array inserts nothing.
    		for(int i=0;i<NumberList.length;i++)
    		{
    		  cv.put(COLUMN_NUMBER_LIST,NumberList[i]);
    		  db.insert(TABLE_NAME, null, cv);
    		}  
    		db.close();
	}
	
	public String getAllNumberList()
	{
		String str_NumberList=null;
		String query="SELECT * FROM "+ TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		if(cursor.moveToFirst())
		{
			do 
			{
				// The first row replaces the initial null with "", so rows "ab" and "cd" give
				// "abcd".
				str_NumberList=(str_NumberList==null ? "" : str_NumberList)+cursor.getString(0);	
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		return str_NumberList;
	}
}
