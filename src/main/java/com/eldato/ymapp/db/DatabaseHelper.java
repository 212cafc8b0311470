/*
 * Opens one SQLite file, YMBUY.db, inside a dbYMBUY folder of the app's private files directory,
 * and defines its four tables: two search-history tables, a table of purchase entries and a tree
 * library table. Callers reach it through getInstance, which lazily builds one shared helper that
 * the keyword and purchase classes in this package all use. Changing DATABASEVERSION runs
 * onUpgrade, which drops every table and recreates it, so all stored rows are lost on any version
 * change.
 */
package com.eldato.ymapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

/**
 * 采购搜索关键字数据库管理类
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Shared instance returned by getInstance; closeDB sets it back to null, so the next
	 * getInstance call builds a new helper.
	 */
	private static DatabaseHelper databaseHelper = null;

	public DatabaseHelper(Context context, String name, int version)
	{
		super(context, name, null, version);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	/**
	 * Delegates with the fixed DATABASEVERSION and no cursor factory, whatever factory is passed.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
	{
		this(context, name, null, DATABASEVERSION);
	}

	public DatabaseHelper(Context context, String name)
	{
		this(context, name, null);
	}

	//当前数据库版本号
	private static final int DATABASEVERSION = 8;

	public static DatabaseHelper getInstance(Context context)
	{
		if (databaseHelper == null)
		{
			// The full path is passed as the database name, so SQLiteOpenHelper opens the file at
			// that path; the folder is created first because a database file cannot be created in
			// a missing directory.
			String strPath = context.getFilesDir() + File.separator + "dbYMBUY";
			File pathFile = new File(strPath);

			if (!pathFile.exists())
			{
				pathFile.mkdirs();
			}

			String str = pathFile.getAbsolutePath() + File.separator + "YMBUY" + ".db";
			databaseHelper = new DatabaseHelper(context, str, DATABASEVERSION);

			Log.e("TAG", "建立数据库：" + str);
		}
		return databaseHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{

		//采购菜名关键字模块
		db.execSQL("create table tb_serachhistory(primary_id varchar(30),keyword varchar(50),updatatime timestamp(100))");
		//采购园区关键字段
		db.execSQL("create table tb_serachgardenhistory(primary_id varchar(30),keyword varchar(50),updatatime timestamp(100),address varchar(100))");
		//发布采购相关信息表段
		db.execSQL("create table tb_publishpurchase(_id varchar(30) primary key,id varchar(30),varietyName varchar(50),standardType varchar(50),standardUnit varchar(30),specMin varchar(50),specMax varchar(50),plantingType varchar(50),purchaseCount varchar(50),wanaPrice varchar(100),otherReq varchar(100),specId varchar(100),plantid varchar(100),nickName varchar(100),createtime timestamp(100),loginName varchar(50))");
		
		//树库表
		db.execSQL("create table tb_treelibrary(primary_id varchar(30),createTime varchar(50),source integer,_id varchar(50)  PRIMARY KEY,alias varchar(500),lastUpdate varchar(50),name varchar(50),type varchar(50),deleteFlag varchar(50))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every table is dropped whatever oldVersion is, and onCreate then rebuilds the current
		// schema empty.
		db.execSQL("DROP TABLE IF EXISTS tb_serachhistory");
		db.execSQL("DROP TABLE IF EXISTS tb_serachgardenhistory");
		db.execSQL("DROP TABLE IF EXISTS tb_publishpurchase");
		db.execSQL("DROP TABLE IF EXISTS tb_treelibrary");
		onCreate(db);
	}

	//关闭数据库
	public void closeDB()
	{
		if (databaseHelper != null)
		{
			databaseHelper.getWritableDatabase().close();
			databaseHelper = null;
		}
	}
}
