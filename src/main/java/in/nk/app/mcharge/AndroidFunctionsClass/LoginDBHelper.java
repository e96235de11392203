/*
 * Keeps remembered login rows of mobile, password and IMEI text in a SQLite table. insertLogin
 * deletes any rows for the mobile before inserting, so saving the same mobile again replaces it
 * rather than duplicating it. getLogins reads the rows for one mobile back into LoginDetail
 * objects, and getLoginCount counts every row. Write-side errors are swallowed silently.
 */
package in.nk.app.mcharge.AndroidFunctionsClass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginDBHelper extends SQLiteOpenHelper 
{


	public static final String DATABASE_NAME = "LoginDB.db";
	public static final String TABLE_NAME = "RemeberME";
	
	public static final String MOBILE = "MOBILE";
	public static final String PASSWD = "PASSWORD";
	public static final String IMEI = "IMEI";

	public LoginDBHelper(Context context)
	{
		// Schema version 1; raising it triggers onUpgrade.
		super(context, DATABASE_NAME, null, 1);
	}

	public void onCreate(SQLiteDatabase db) 
	{
		try
		{
			// Column order MOBILE, PASSWORD, IMEI is relied on by getLogins, which reads the
			// columns by position 0, 1 and 2.
			String CREATE_TABLE_LOGIN= "CREATE TABLE " + TABLE_NAME +" (" +MOBILE + " TEXT, " +PASSWD+ " TEXT, "+IMEI+ " TEXT)";
			db.execSQL(CREATE_TABLE_LOGIN);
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
	

	public void insertLogin(String MOBILEIN,String PASSWDIN,String IMEIIN)
	{   
		try 
		{   deleteLogin(MOBILEIN);
			
		    SQLiteDatabase db = this.getWritableDatabase();
    		ContentValues cv=new ContentValues();
    		cv.put(MOBILE,MOBILEIN);
    		cv.put(PASSWD,PASSWDIN);
    		cv.put(IMEI,IMEIIN);
    		db.insert(TABLE_NAME, null, cv);
    		db.close(); 
		}
    	catch (Exception e) {}
	}
	
	public void deleteLogin(String MOBILEIN)
	{  
		try
	    {   
			SQLiteDatabase db = this.getWritableDatabase();
	        // The mobile is bound as a parameter, so its text never becomes part of the SQL.
	        db.delete(TABLE_NAME,MOBILE + " = ?", new String[]{MOBILEIN});
	        db.close();
		}catch(Exception e){}
	}
	
	public List<LoginDetail> getLogins(String MOBILEIN)
	{
		List<LoginDetail> lstLogins = new ArrayList<LoginDetail>();
		String query="SELECT * FROM "+ TABLE_NAME+" WHERE MOBILE=?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{MOBILEIN});
		// No matching row leaves moveToFirst false and returns an empty list.
		if(cursor.moveToFirst())
		{
			do 
			{
				LoginDetail loginDetail = new LoginDetail();
				loginDetail.setMobile(cursor.getString(0));
				loginDetail.setPasswd(cursor.getString(1));
				loginDetail.setImei(cursor.getString(2));
				
				lstLogins.add(loginDetail);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return lstLogins;
	}
	
	public int getLoginCount()
	{
		int count = 0;
		String query="SELECT * FROM "+ TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		// Counts the rows of every mobile, not just one.
		count=cursor.getCount();
		cursor.close();
		return count;
	}
}
