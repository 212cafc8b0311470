/*
 * Keeps the history of search keywords in tb_serachhistory as keyword and time pairs. Each call
 * opens the shared DatabaseHelper's writable database, runs one statement, and closes it again. A
 * new term is inserted by saveKeyWord, an existing one only gets its updatatime refreshed by
 * updataKeyWord, and getAllKeyWord lists up to ten terms, most recent first. isKeyWordExits tells
 * which of the two write paths applies, since saveKeyWord itself never checks.
 */
package com.eldato.ymapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 搜索关键字数据库操作
 */
public class KeyWordDB
{
	public KeyWordDB(Context context)
	{
		if (db == null)
		{
			this.context = context;
			dbOpenHelper = DatabaseHelper.getInstance(context);
		}
	}

	public static KeyWordDB getInstance(Context context)
	{
		if (db == null)
		{
			db = new KeyWordDB(context);
		}
		return db;
	}

	public void saveKeyWord(String keyword)
	{
		SQLiteDatabase writableDatabase = dbOpenHelper.getWritableDatabase();
		try
		{
			writableDatabase.beginTransaction();
			Log.e("TAG", "开始插入事务");
			String key = UUID.randomUUID().toString().replace("-", "");
			long time = System.currentTimeMillis();
			Timestamp tsTemp = new Timestamp(time);
			// The random key is the only unique value per row, so a keyword saved twice shows up
			// twice in getAllKeyWord.
			writableDatabase.execSQL("insert into tb_serachhistory(primary_id,keyword,updatatime) values(?,?,?)", new Object[] { key, keyword, tsTemp });
			Log.e("TAG", "插入事务成功");
			// Reached only when the insert succeeded; otherwise endTransaction rolls back and the
			// exception is only printed.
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

	public void updataKeyWord(String keyword)
	{
		SQLiteDatabase writableDatabase = dbOpenHelper.getWritableDatabase();
		try
		{
			writableDatabase.beginTransaction();
			long time = System.currentTimeMillis();
			Timestamp tsTemp = new Timestamp(time);

			// Matching is exact on the keyword text, so a term that differs only in letter case or
			// spacing is not updated.
			writableDatabase.execSQL("update tb_serachhistory  set updatatime=? where keyword=?", new Object[] { tsTemp, keyword });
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

	public List<String> getAllKeyWord()
	{
		List<String> list_keywrod = new ArrayList<String>();
		SQLiteDatabase writableDatabase = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		try
		{
			// The ten newest rows by updatatime; with fewer rows stored, all of them are returned.
			cursor = writableDatabase.rawQuery("select * from tb_serachhistory order by updatatime desc limit 0,10", null);

			while (cursor.moveToNext())
			{
				// Only the keyword column is read; an empty table gives an empty list.
				list_keywrod.add(cursor.getString(cursor.getColumnIndex("keyword")));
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
		Log.e("TAG", "list_keyword：" + list_keywrod.toString());
		return list_keywrod;
	}

	public boolean isKeyWordExits(String keyword)
	{
		SQLiteDatabase writableDatabase = dbOpenHelper.getWritableDatabase();
		boolean isExits = false;

		Cursor cursor = null;
		try
		{
			cursor = writableDatabase.rawQuery("select keyword from tb_serachhistory where keyword=?", new String[] { keyword });

			// True when at least one row matches; an exception leaves it false.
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

		dbOpenHelper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS tb_serachhistory");
		// Recreates the table with the same columns as DatabaseHelper.onCreate, leaving it empty.
		dbOpenHelper.getWritableDatabase().execSQL("create table tb_serachhistory(primary_id varchar(30),keyword varchar(50),updatatime timestamp(100))");
		Log.e("TAG", "删除数据库的tb_serachhistory表");
	}

	public void deleData()
	{
		dbOpenHelper.getWritableDatabase().delete("tb_serachhistory", null, null);
	}

	private DatabaseHelper dbOpenHelper;

	public Context context;

	private static KeyWordDB db;
}
