/*
 * Keeps purchase entries locally in tb_publishpurchase, one row per PurchaseVariety, looked up by
 * the bean's id and grouped by loginName. Each write method opens the shared helper's writable
 * database, runs one statement in a transaction, closes the database and returns true when no
 * SQLException was thrown, which does not mean a row matched. The two readers rebuild
 * PurchaseVariety objects column by column, oldest createtime first, for all users or for one
 * loginName. Saving and updating both stamp createtime with the current time, so an updated entry
 * moves to the end of the lists.
 */
package com.eldato.ymapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.eldato.ymapp.model.PurchaseVariety;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PublishPurchaseDB
{
	/**
	 * dbOpenHelper is an instance field, so it is null at every construction and each new object
	 * takes the shared helper.
	 */
	public PublishPurchaseDB(Context context)
	{
		if (dbOpenHelper == null)
		{
			this.context = context;
			dbOpenHelper = DatabaseHelper.getInstance(context);
		}
	}

	/**
	 * Lazily builds one shared instance; later calls ignore their Context.
	 */
	public static PublishPurchaseDB getInstance(Context context)
	{
		if (db == null)
		{
			db = new PublishPurchaseDB(context);
		}
		return db;
	}

	public boolean savePublishPurchase(PurchaseVariety bean)
	{
		// Stays false unless both the insert and setTransactionSuccessful finish.
		Boolean isSuccess = false;
		SQLiteDatabase writableDatabase = dbOpenHelper.getWritableDatabase();
		try
		{
			writableDatabase.beginTransaction();

			// _id is a fresh random UUID without dashes and is the primary key, so saving the same
			// bean twice gives two rows with the same id column, and delete and update by id then
			// act on both.
			String key = UUID.randomUUID().toString().replace("-", "");
			long time = System.currentTimeMillis();
			Timestamp tsTemp = new Timestamp(time);
			// The column list puts standardType before varietyName, unlike the table, and the
			// values follow that column list, so the two orders must be changed together.
			writableDatabase
					.execSQL(
							"insert into tb_publishpurchase(_id,id,standardType,varietyName ,specMin ,specMax,standardUnit,plantingType ,purchaseCount,wanaPrice,otherReq,specId,plantid,nickName,createtime,loginName) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] {key, bean.getId(), bean.getStandardType(),
									bean.getVarietyName(), bean.getSpecMin(),
									bean.getSpecMax(), bean.getStandardUnit(), bean.getPlantingType(),
									bean.getPurchaseCount(), bean.getWanaPrice(), bean.getOtherReq(),
									bean.getSpecid(), bean.getPlantid(), bean.getNickName(), tsTemp,
									bean.getLoginName() });
			writableDatabase.setTransactionSuccessful();
			isSuccess = true;
			Log.e("TAG", "savePublishPurchase成功");
		}
		catch (SQLException e)
		{
			// Only android.database.SQLException is caught; any other exception from the insert
			// leaves after the finally block has ended the transaction unsuccessfully and closed
			// the database.
			e.printStackTrace();
			Log.e("TAG", "savePublishPurchase异常");
		}
		finally
		{
			writableDatabase.endTransaction();
			writableDatabase.close();
		}
		return isSuccess;
	}

	public boolean delePublishPurchase(String key)
	{
		Boolean isSuccess = false;
		SQLiteDatabase writableDatabase = dbOpenHelper.getWritableDatabase();
		try
		{
			writableDatabase.beginTransaction();
			// Matches the bean's id column, not the generated _id; zero matching rows still
			// returns true.
			writableDatabase.execSQL("delete from tb_publishpurchase  where id=?", new Object[] { key });
			writableDatabase.setTransactionSuccessful();
			isSuccess = true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			writableDatabase.endTransaction();
			writableDatabase.close();
		}
		return isSuccess;
	}

	public boolean delePublishForLoginName(String loginName)
	{
		Boolean isSuccess = false;
		SQLiteDatabase writableDatabase = dbOpenHelper.getWritableDatabase();
		try
		{
			writableDatabase.beginTransaction();
			// Removes every entry stored under this login name, for example all of one user's rows
			// at once.
			writableDatabase.execSQL("delete from tb_publishpurchase  where loginName=?", new Object[] { loginName });
			writableDatabase.setTransactionSuccessful();
			isSuccess = true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			writableDatabase.endTransaction();
			writableDatabase.close();
		}
		return isSuccess;
	}

	public boolean updatePublishPurchase(PurchaseVariety bean)
	{
		Boolean isSuccess = false;
		SQLiteDatabase writableDatabase = dbOpenHelper.getWritableDatabase();
		try
		{
			writableDatabase.beginTransaction();

			long time = System.currentTimeMillis();
			Timestamp tsTemp = new Timestamp(time);
			// Every column except _id is rewritten from the bean for the rows matching id;
			// createtime becomes now, so with two entries stored the updated one sorts last
			// afterwards.
			writableDatabase
					.execSQL(
							"update tb_publishpurchase  set varietyName = ?,standardType = ?, specMin = ?,specMax = ?,standardUnit=?,plantingType=?,purchaseCount=?,wanaPrice=?,otherReq=?,specId=?,plantid=?,nickName=?,createtime=?,loginName=? where id = ?",
							new Object[] { bean.getVarietyName(),
									bean.getStandardType(), bean.getSpecMin(), bean.getSpecMax(),
									bean.getStandardUnit(), bean.getPlantingType(),
									bean.getPurchaseCount(), bean.getWanaPrice(), bean.getOtherReq(),
									bean.getSpecid(), bean.getPlantid(), bean.getNickName(), tsTemp,
									bean.getLoginName(), bean.getId() });
			writableDatabase.setTransactionSuccessful();
			isSuccess = true;
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		finally
		{
			writableDatabase.endTransaction();
			writableDatabase.close();
		}
		return isSuccess;
	}

	public List<PurchaseVariety> getAllPurchaseVariety()
	{
		SQLiteDatabase writableDatabase = dbOpenHelper.getWritableDatabase();
		List<PurchaseVariety> list = new ArrayList<PurchaseVariety>();
		Cursor cursor = null;
		try
		{
			// Ascending createtime gives oldest first; _id and createtime are not copied into the
			// beans.
			cursor = writableDatabase.rawQuery("select * from  tb_publishpurchase order by createtime", null);
			while (cursor.moveToNext())
			{
				PurchaseVariety purchaseVariety = new PurchaseVariety();
				// getColumnIndex finds each column by name, so the column order of select * does
				// not matter.
				purchaseVariety.setId(cursor.getString(cursor.getColumnIndex("id")));
				purchaseVariety.setVarietyName(cursor.getString(cursor.getColumnIndex("varietyName")));
				purchaseVariety.setStandardType(cursor.getString(cursor.getColumnIndex("standardType")));
				purchaseVariety.setStandardUnit(cursor.getString(cursor.getColumnIndex("standardUnit")));
				purchaseVariety.setSpecMin(cursor.getString(cursor.getColumnIndex("specMin")));
				purchaseVariety.setSpecMax(cursor.getString(cursor.getColumnIndex("specMax")));

				purchaseVariety.setPlantingType(cursor.getString(cursor.getColumnIndex("plantingType")));
				purchaseVariety.setPurchaseCount(cursor.getString(cursor.getColumnIndex("purchaseCount")));
				purchaseVariety.setWanaPrice(cursor.getString(cursor.getColumnIndex("wanaPrice")));
				purchaseVariety.setOtherReq(cursor.getString(cursor.getColumnIndex("otherReq")));
				purchaseVariety.setSpecid(cursor.getString(cursor.getColumnIndex("specId")));
				purchaseVariety.setPlantid(cursor.getString(cursor.getColumnIndex("plantid")));
				purchaseVariety.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				purchaseVariety.setLoginName(cursor.getString(cursor.getColumnIndex("loginName")));
				list.add(purchaseVariety);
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
		// The list is never null: empty for an empty table, and holding the rows read before an
		// exception if one occurs.
		Log.e("TAG", "list_PurchaseVariety：" + list.toString());
		return list;
	}

	public List<PurchaseVariety> getAllPurchaseVariety(String loginName)
	{
		SQLiteDatabase writableDatabase = dbOpenHelper.getWritableDatabase();
		List<PurchaseVariety> list = new ArrayList<PurchaseVariety>();
		Cursor cursor = null;
		try
		{
			// Same mapping as the unfiltered reader, limited to rows whose loginName equals the
			// argument exactly.
			cursor = writableDatabase.rawQuery("select * from  tb_publishpurchase where loginName=? order by createtime", new String[] { loginName });
			while (cursor.moveToNext())
			{
				PurchaseVariety purchaseVariety = new PurchaseVariety();
				purchaseVariety.setId(cursor.getString(cursor.getColumnIndex("id")));
				purchaseVariety.setVarietyName(cursor.getString(cursor.getColumnIndex("varietyName")));
				purchaseVariety.setStandardType(cursor.getString(cursor.getColumnIndex("standardType")));
				purchaseVariety.setStandardUnit(cursor.getString(cursor.getColumnIndex("standardUnit")));
				purchaseVariety.setSpecMin(cursor.getString(cursor.getColumnIndex("specMin")));
				purchaseVariety.setSpecMax(cursor.getString(cursor.getColumnIndex("specMax")));

				purchaseVariety.setPlantingType(cursor.getString(cursor.getColumnIndex("plantingType")));
				purchaseVariety.setPurchaseCount(cursor.getString(cursor.getColumnIndex("purchaseCount")));
				purchaseVariety.setWanaPrice(cursor.getString(cursor.getColumnIndex("wanaPrice")));
				purchaseVariety.setOtherReq(cursor.getString(cursor.getColumnIndex("otherReq")));
				purchaseVariety.setSpecid(cursor.getString(cursor.getColumnIndex("specId")));
				purchaseVariety.setPlantid(cursor.getString(cursor.getColumnIndex("plantid")));
				purchaseVariety.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				purchaseVariety.setLoginName(cursor.getString(cursor.getColumnIndex("loginName")));
				list.add(purchaseVariety);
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
		Log.e("TAG", "list_PurchaseVariety：" + list.toString());
		return list;
	}

	/**
	 * Holds the shared DatabaseHelper instance, the same one the keyword classes use.
	 */
	public DatabaseHelper dbOpenHelper;

	public Context context;

	private static PublishPurchaseDB db;
}
