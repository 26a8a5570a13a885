/*
 * Stores rows of page number, picture route and count, all as text, in one SQLite table reached
 * through an SQLiteOpenHelper that creates the table on first use. Callers open the helper, then
 * insert rows, read every row through a cursor, update the route or count of rows with a given
 * page number, or delete all rows, and finally close it.
 */
package com.zenvitor.filestore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wraps the calendar table in Zenvitor.db. Call open before any insert, query, update or delete,
 * since db stays null until then.
 */
public class AirDBHelper 
{
	Context context;
	DatabaseHelper DBHelper;
	SQLiteDatabase db;

	public AirDBHelper(Context ctx)
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(ctx);
	}

	/**
	 * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file and calls
	 * onCreate for a new file or onUpgrade for an older one.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper
	{
		public DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}


		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// A failed CREATE is only printed, so opening still succeeds and the table may be
			// missing afterwards.
			try 
			{
				db.execSQL(DATABASE_CREATE_ONE);
			} 
			catch (Exception e) 
			{
				System.out.println("创建表错误");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// An upgrade drops the table with all its rows before recreating it empty.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ONE);
			onCreate(db);
		}
	}  

	static final String KEY_PAGE_NUMBER = "_pagenumber";
	static final String KEY_COUNT = "_count";
	static final String KEY_PIC_ROUTE = "_picroute";

	static final String DATABASE_NAME = "Zenvitor.db";
	static final String DATABASE_TABLE_ONE = "calendar";
	static final int DATABASE_VERSION = 2;

	/**
	 * The three data columns are NOT NULL, so inserting a null value makes SQLiteDatabase.insert
	 * fail and return -1 rather than store the row.
	 */
	static final String DATABASE_CREATE_ONE = 
			"create table " + DATABASE_TABLE_ONE
			+ "(_id integer primary key autoincrement, _pagenumber text not null,"
			+ "_picroute text not null,_count text not null);";


	//---opens the database---
	public AirDBHelper open()
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	//---closes the database---    
	public void close()
	{
		// Closes the database opened by open; call open again before any further access.
		DBHelper.close();
	}

	//---insert a data into the database---
	public void insertDb(String id,String pageroute,String count)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PAGE_NUMBER, id);
		initialValues.put(KEY_COUNT,count);
		initialValues.put(KEY_PIC_ROUTE,pageroute);
		db.insert(DATABASE_TABLE_ONE, null, initialValues);
	}

	//---retrieves all the rows---
	public Cursor searchDb()
	{
		// Columns come back in the order page number, count, route, so indexes 0, 1 and 2 map to
		// them; the caller must close the cursor.
		Cursor datecursor=db.query(DATABASE_TABLE_ONE, new String[] {KEY_PAGE_NUMBER,
				KEY_COUNT,KEY_PIC_ROUTE}, 
				null, 
				null, 
				null, 
				null, 
				null);
		return datecursor;
	}

	//---updates the picture route of a page---
	public void updateDbRoute(String id,String pic_route)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_PIC_ROUTE, pic_route);
		// _pagenumber is not unique in the schema, so every row with that page number gets the new
		// route.
		db.update(DATABASE_TABLE_ONE, args, 
				KEY_PAGE_NUMBER+ "=?", new String[]{id});
	}

	public void updateDbCount(String id,String count)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_COUNT, count);
		db.update(DATABASE_TABLE_ONE, args, 
				KEY_PAGE_NUMBER+ "=?", new String[]{id});
	}

	public void updateDb(String id,String count,String pic_route)
	{
		ContentValues args = new ContentValues();
		args.put(KEY_COUNT, count);
		args.put(KEY_PIC_ROUTE, pic_route);
		db.update(DATABASE_TABLE_ONE, args, 
				KEY_PAGE_NUMBER+ "=?", new String[]{id});
	}

	//---deletes all rows---
	public void deleteDb()
	{
		// A null where clause removes every row but keeps the table.
		db.delete(DATABASE_TABLE_ONE,null, null);
	}
}
