/*
 * Stores TreeLibrary records in the SQLite table tb_treelibrary and reads them back, using the
 * helper that DatabaseHelper.getInstance returns. The single-row insert, update and delete methods
 * each open the writable database, run one statement in a transaction and close the database
 * again. They return false only when a SQLException was caught. The queries open the database the
 * same way, and queryByLike hands its cursor to getDataList, which turns each row into a
 * TreeLibrary. insertOrReplace writes a whole list in one transaction and leaves the database
 * open.
 */
package com.eldato.ymapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eldato.ymapp.model.TreeLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TreeLibraryDB {
	public Context context;
	/**
	 * Helper shared through DatabaseHelper.getInstance; every method asks it for the writable
	 * database.
	 */
	public DatabaseHelper dbOpenHelper;

	/**
	 * Built by getInstance from the context of its first call and returned unchanged afterward, so
	 * contexts passed on later calls are not stored.
	 */
	private static TreeLibraryDB db;

	public TreeLibraryDB(Context context) {
		if (dbOpenHelper == null) {
			this.context = context;
			this.dbOpenHelper = DatabaseHelper.getInstance(context);
		}
	}

	/**
	 * 获取TreeLibraryDB单例
	 * 
	 * @param context
	 *            上下文对象
	 * @return TreeLibraryDB实例
	 */
	public static TreeLibraryDB getInstance(Context context) {
		if (db == null) {
			db = new TreeLibraryDB(context);
		}
		return db;
	}
	
	/**
	 * Tree库插入
	 */
	public boolean saveTreeLibrary(TreeLibrary bean) {
		Boolean isSuccess = false;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			
			db.beginTransaction();
	
			// primary_id is a fresh random UUID with its four dashes removed, a 32-character hex
			// key, so saving the same bean again still gets a new key.
			String key = UUID.randomUUID().toString().replace("-", "");
			db.execSQL(
					"insert into tb_treelibrary(primary_id,createTime,source ,_id ,alias,lastUpdate,name ,type,deleteFlag) values(?,?,?,?,?,?,?,?,?)",
					new Object[] { key, bean.getCreateTime(),
							bean.getSource(), bean.get_id(), bean.getAlias(), bean.getLastUpdate(), bean.getName(), bean.getType() ,bean.getDeleteFlag()});
			// Marking the transaction successful is what lets endTransaction commit; if execSQL
			// throws, this step is skipped and endTransaction rolls the insert back.
			db.setTransactionSuccessful();
			isSuccess = true;
			Log.i("TAG", "TreeLibrary成功");
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e("TAG", "TreeLibrary异常" + bean.get_id() + bean.getAlias() + bean.getCreateTime() + bean.getName() + bean.getSource());
		} finally {
			db.endTransaction();
			db.close();
		}
		return isSuccess;
	}
	

	/**
	 * <p>类描述：删除所有删除标记为1的Tree
	 * @return
	 */
	public boolean deleTreeLibrary() {
		Boolean isSuccess = false;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			
			db.beginTransaction();
			// Only rows whose deleteFlag equals 1 are removed; any other value, or a null flag,
			// keeps the row.
			db.execSQL(
					"delete from tb_treelibrary  where deleteFlag=1" );
			
			db.setTransactionSuccessful();
			isSuccess = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return isSuccess;
	}

	
	
	/**
	 * <p>类描述：按_id更新tree数据
	 * @param bean
	 * @return
	 */
	public boolean updateTreeLibrary(TreeLibrary bean) {
		Boolean isSuccess = false;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			
			db.beginTransaction();
			// Rows are matched on _id, not primary_id; if no row has that _id nothing changes and
			// the method still returns true, since execSQL reports no row count.
			db.execSQL(
					"update tb_treelibrary  set createTime = ?,source = ?,alias = ?,lastUpdate=?,name=?,type=?,deleteFlag=?where _id = ?",
					new Object[] { bean.getCreateTime(), bean.getSource(),bean.getAlias() ,bean.getLastUpdate(),bean.getName(),bean.getType(), bean.getDeleteFlag(),bean.get_id() });
			
			db.setTransactionSuccessful();
			isSuccess = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		return isSuccess;
	}


	
	
	/**
	 * <p>类描述：模糊查找
	 * @return
	 */
	public List<TreeLibrary> queryByLike(String seachdata) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		List<TreeLibrary> list = new ArrayList<TreeLibrary>();
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder(
					"select * from tb_treelibrary where name like ? or alias like ? order by source desc");
			// The term is wrapped in % so it matches anywhere in name or alias; "pine" becomes
			// "%pine%", and any % or _ inside the term also act as LIKE wildcards.
			String pattern = "%" + seachdata + "%";
			cursor = db.rawQuery(sb.toString(), new String[] { pattern, pattern });
			list = getDataList(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}
	
	/**
	 * Reads from the cursor's current position to its end, looking up each column by name; source
	 * is read as an int and the other fields as strings. An empty cursor gives an empty list, and
	 * closing the cursor is left to the caller.
	 */
	private List<TreeLibrary> getDataList(Cursor cursor) {
		List<TreeLibrary> list = new ArrayList<TreeLibrary>();
		while (cursor.moveToNext()) {
			TreeLibrary bean = new TreeLibrary();
			bean.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			bean.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			int source = cursor.getInt(cursor.getColumnIndex("source"));
			bean.setSource(source);
			bean.setType(cursor.getString(cursor.getColumnIndex("type")));
			bean.set_id(cursor.getString(cursor.getColumnIndex("_id")));
			bean.setLastUpdate(cursor.getString(cursor
					.getColumnIndex("lastUpdate")));
			bean.setDeleteFlag(cursor.getString(cursor
					.getColumnIndex("deleteFlag")));
			
			list.add(bean);
		}
		return list;
	}
	
	
	
	/**
	 * <p>类描述：查探数据库是否已经存在数据
	 * @param id
	 * @return
	 */
	public boolean isTreeExits(String id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		boolean isExits = false;
		try {
			cursor = db.rawQuery("select _id from tb_treelibrary where _id=?",
					new String[] { id });
			// moveToFirst is true when at least one row has this _id; if the query throws, the
			// result stays false.
			isExits = cursor.moveToFirst();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		Log.e("TAG", "搜索_id为：" + id + "=====数据库是否存在此条数据:" + isExits);
		return isExits;

	}
	
	
		
	/**
	 * <p>类描述：按lastUpdate降序查询所有lastUpdate
	 * @return
	 */
	public List<String> queryMaxTime() {
		// Returns every lastUpdate value, largest first as SQLite orders the stored values, so the
		// first element holds the latest one; an empty table gives an empty list.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder(
					"select lastUpdate from tb_treelibrary order by lastUpdate desc");
			cursor = db.rawQuery(sb.toString(), null);
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("lastUpdate")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}
	
	
	
			
				
		
	/**
	 * <p>类描述：插入数据库
	 * @param list
	 */
	public void insertOrReplace(List<TreeLibrary> list) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// One transaction covers the whole list, so all rows are committed together when
		// endTransaction runs after setTransactionSuccessful.
		db.beginTransaction();
		for (TreeLibrary treelibrary : list) {
			ContentValues cv = new ContentValues();
			cv.put("_id", treelibrary.get_id());
			cv.put("createTime", treelibrary.getCreateTime());
			cv.put("source", treelibrary.getSource());
			cv.put("alias", treelibrary.getAlias());
			cv.put("lastUpdate", treelibrary.getLastUpdate());
			cv.put("name", treelibrary.getName());
			cv.put("type", treelibrary.getType());
			cv.put("deleteFlag", treelibrary.getDeleteFlag());
			// With CONFLICT_REPLACE, a row that clashes with an existing one on a unique or
			// primary key constraint replaces it instead of failing.
			db.insertWithOnConflict("tb_treelibrary", null, cv,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
}
