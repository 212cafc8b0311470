/*
 * Stores and reads recent garden search terms, each with an address, in tb_serachgardenhistory.
 * Each method takes the writable database from the shared DatabaseHelper, runs one statement and
 * closes the database when done; the helper reopens it on the next call. saveKeyWord always adds a
 * new row, so isKeyWordExits is what lets a caller choose between inserting and only refreshing
 * the time with updataKeyWord. Reads return at most the ten most recently touched rows.
 */
package com.eldato.ymapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 搜索关键字数据库操作
 */
public class GradenKeyWordDB
{
	public GradenKeyWordDB(Context context)
	{
		if (db == null)
		{
			this.context = context;
			dbOpenHelper = DatabaseHelper.getInstance(context);
		}
	}

	/**
	 * Lazily creates one shared instance; the Context given on the first call is the one kept, and
	 * later Contexts are ignored.
	 */
	public static GradenKeyWordDB getInstance(Context context)
	{
		if (db == null)
		{
			db = new GradenKeyWordDB(context);
		}
		return db;
	}

	public void saveKeyWord(String gardenname, String address)
	{
		SQLiteDatabase writableDatabase = dbOpenHelper.getWritableDatabase();
		try
		{
			writableDatabase.beginTransaction();
			Log.e("TAG", "开始插入事务");
			// The primary key is a random UUID with its dashes removed, 32 hex characters; nothing
			// makes keyword unique, so saving one name twice stores two rows.
			String key = UUID.randomUUID().toString().replace("-", "");
			long time = System.currentTimeMillis();
			Timestamp tsTemp = new Timestamp(time);
			writableDatabase
					.execSQL(
							"insert into tb_serachgardenhistory(primary_id,keyword,updatatime,address) values(?,?,?,?)",
							new Object[] {key, gardenname, tsTemp, address });
			Log.e("TAG", "插入事务成功");
			// Marked successful only after the insert ran; if it throws, endTransaction rolls the
			// insert back and the error is only printed.
			writableDatabase.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			writableDatabase.endTransaction();
			writableDatabase.close();
		}
	}

	public void updataKeyWord(String gardenname, String address)
	{
		SQLiteDatabase writableDatabase = dbOpenHelper.getWritableDatabase();
		try
		{
			writableDatabase.beginTransaction();
			long time = System.currentTimeMillis();
			Timestamp tsTemp = new Timestamp(time);

			// Only the time changes, the stored address is left as it was, and every row with that
			// exact keyword gets the new time.
			writableDatabase.execSQL("update tb_serachgardenhistory  set updatatime=? where keyword=?",
					new Object[] {tsTemp, gardenname });
			writableDatabase.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			writableDatabase.endTransaction();
			writableDatabase.close();
		}
	}

	public List<Map<String, String>> getAllGradenKeyWord()
	{
		List<Map<String, String>> list_gradenkeyword = new ArrayList<Map<String, String>>();
		SQLiteDatabase writableDatabase = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		try
		{
			// limit 0,10 means offset 0 and at most 10 rows; the Timestamp is bound as its text
			// form, date before time, so the descending sort puts the newest first.
			cursor = writableDatabase.rawQuery(
					"select * from  tb_serachgardenhistory  order by updatatime desc limit 0,10", null);

			while (cursor.moveToNext())
			{
				Map<String, String> map = new HashMap<String, String>();

				// Each map uses the keys gardenName and address; an empty table gives an empty
				// list.
				map.put("gardenName", cursor.getString(cursor.getColumnIndex("keyword")));
				map.put("address", cursor.getString(cursor.getColumnIndex("address")));
				list_gradenkeyword.add(map);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}

			writableDatabase.close();
		}
		Log.e("TAG", "list_keyword：" + list_gradenkeyword.toString());
		return list_gradenkeyword;
	}

	public boolean isKeyWordExits(String keyword)
	{
		SQLiteDatabase writableDatabase = dbOpenHelper.getWritableDatabase();
		boolean isExits = false;

		Cursor cursor = null;
		try
		{
			cursor = writableDatabase.rawQuery("select keyword from tb_serachgardenhistory where keyword=?", new String[] { keyword });

			// moveToFirst is true when at least one row matches; if the query throws, the result
			// stays false.
			isExits = cursor.moveToFirst();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			writableDatabase.close();
		}
		Log.e("TAG", "搜索关键字为：" + keyword + "=====" + "数据库是否存在此条数据:" + isExits);
		return isExits;
	}

	//删除表
	public void deleteTable()
	{

		// The recreated table must keep the columns used in DatabaseHelper.onCreate; unlike
		// deleData, this rebuilds the table itself.
		dbOpenHelper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS tb_serachgardenhistory");
		dbOpenHelper
				.getWritableDatabase()
				.execSQL(
						"create table tb_serachgardenhistory(primary_id varchar(30),keyword varchar(50),updatatime timestamp(100),address varchar(100))");

		Log.e("TAG", "删除数据库的tb_serachgardenhistory表");
	}

	public void deleData()
	{
		// A null where clause removes every row but keeps the table.
		dbOpenHelper.getWritableDatabase().delete("tb_serachgardenhistory", null, null);
	}

	private DatabaseHelper dbOpenHelper;

	public Context context;

	private static GradenKeyWordDB db;
}
