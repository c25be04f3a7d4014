/*
 * Stores and reads five SQLite tables: saved search logs (RECENT), saved emails, a Twitter login,
 * favourite items and recently viewed items. Insert and update methods copy bean getters into
 * ContentValues by column name, while readers fill beans from cursor columns by index, so every
 * reader relies on the column order written in DatabaseHelper.onCreate. All methods share the db
 * field that open() sets, though get(String) and getRecent(String) reassign it themselves. In
 * their count modes, getFavourity and getRecentViews write a row count into BasicUI static fields
 * instead of returning beans.
 */
package com.zentezo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zentezo.bean.BrowserLog;
import com.zentezo.bean.Item;
import com.zentezo.bean.Mail;
import com.zentezo.bean.TwitterInfo;
import com.zentezo.ui.basic.BasicUI;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps rows of velbenor.db to beans by column position. Call open() before use and close() after.
 */
public class Dao {

	private DatabaseHelper dbHelper;
	private Context mContext;
	/**
	 * Null until open() or one of the PID lookups assigns it; every other method dereferences it
	 * directly.
	 */
	private SQLiteDatabase db;

	private static final String TABLE_NAME_RECENT = "RECENT";
	private static final String TABLE_NAME_EMAIL = "EMAIL";
	private static final String TABLE_NAME_RECENTVIEWS = "RECENT_VIEWS";
	private static final String TABLE_NAME_FAVOURITY = "FAVOURITY";
	private static final String TABLE_TWITTER = "TWITTER";
	private static final String DATABASE_NAME = "velbenor.db";
	/**
	 * Passed to SQLiteOpenHelper, which compares it with the version stored in the file to choose
	 * between onCreate and onUpgrade.
	 */
	private static final int DATABASE_VERSION = 1;

	public Dao(Context ctx) {
		this.mContext = ctx;
		// Building the helper does not touch the file; velbenor.db is opened, and created through
		// onCreate if absent, on the first getWritableDatabase call.
		dbHelper = new DatabaseHelper(ctx, DATABASE_NAME, null,
				DATABASE_VERSION);
	}

	public void open() {
		db = dbHelper.getWritableDatabase();
	}

	public void close() {
		// The helper's close also closes its cached database, and a later getWritableDatabase on
		// the same helper opens a fresh one.
		db.close();
		dbHelper.close();
	}

	public void newLog(BrowserLog browserLog) {
		ContentValues cv = new ContentValues();
		// Only these six columns are set and ID comes from autoincrement; no duplicate check is
		// made here, and get(BrowserLog) is the lookup for an existing matching log.
		cv.put("TYPE", browserLog.getType());
		cv.put("LOCATION", browserLog.getLocation());
		cv.put("BD", browserLog.getBd());
		cv.put("GOAL", browserLog.getGoal());
		cv.put("PMAX", browserLog.getMaxPrice());
		cv.put("LOCATIONRECENT", browserLog.getLocationRecentName());
		db.insert(TABLE_NAME_RECENT, null, cv);
	}

	/**
	 * save mail
	 * 
	 */
	public void newEmail(Mail mail) {
		ContentValues cv = new ContentValues();
		cv.put("TARGET_MAIL", mail.getTARGET_MAIL());
		cv.put("CC", mail.getCC());
		cv.put("BCC", mail.getBCC());
		cv.put("SUBJECT", mail.getSUBJECT());
		cv.put("BODY", mail.getBODY());
		cv.put("SAVE_DATE", mail.getSAVE_DATE());
		db.insert(TABLE_NAME_EMAIL, null, cv);
	}

	/**
	 * * modify saved mail
	 * 
	 */
	public void modifyEmail(Mail mail) {
		ContentValues cv = new ContentValues();
		cv.put("TARGET_MAIL", mail.getTARGET_MAIL());
		cv.put("CC", mail.getCC());
		cv.put("BCC", mail.getBCC());
		cv.put("SUBJECT", mail.getSUBJECT());
		cv.put("BODY", mail.getBODY());
		cv.put("SAVE_DATE", mail.getSAVE_DATE());
		// Only the row whose _ID equals the mail's _ID changes; if none matches, zero rows are
		// updated and nothing is reported.
		db.update(TABLE_NAME_EMAIL, cv, "_ID=?", new String[] { mail.get_ID() });
	}

	/**
	 * add item into favourity list
	 * 
	 */
	public void newItem(Item item) {
		// Writes to FAVOURITY, including tranType and isexempt, which the recent-views table
		// lacks; a PID already present is inserted again, and get(String) is the way to test for
		// it first.
		ContentValues cv = new ContentValues();
		cv.put("PID", item.getPID());
		cv.put("SR", item.getSR());
		cv.put("PRIORITY", item.getPRIORITY());
		cv.put("A2", item.getA2());
		cv.put("A3", item.getA3());
		cv.put("TN", item.getTN());
		cv.put("PC", item.getPC());
		cv.put("PC_Short", item.getPC_Short());
		cv.put("BD", item.getBD());
		cv.put("BT", item.getBT());
		cv.put("PT", item.getPT());
		cv.put("property_age", item.getProperty_age());
		cv.put("property_style", item.getProperty_style());
		cv.put("property_type_name", item.getProperty_type_name());
		cv.put("DS", item.getDS());
		cv.put("PR", item.getPR());
		cv.put("price_text", item.getPriceText());
		cv.put("nrofpics", item.getNrofpics());
		cv.put("floorplans", item.getFloorplans());
		cv.put("epc", item.getEpc());
		cv.put("CUR", item.getCUR());
		cv.put("office", item.getOffice());
		cv.put("country", item.getCountry());
		cv.put("status", item.getStatus());
		cv.put("latitude", item.getLatitude());
		cv.put("longitude", item.getLongitude());
		cv.put("letRentFrequecy", item.getLetRentFrequency());
		cv.put("tranType", item.getType());
		cv.put("isexempt", item.getExempt());
		db.insert(TABLE_NAME_FAVOURITY, null, cv);
	}

	/**
	 * add item into recently item
	 * 
	 */
	public void newRecentItem(Item item) {
		// Same fields as newItem minus tranType and isexempt, plus the image bytes in the IMAGE
		// BLOB column.
		ContentValues cv = new ContentValues();
		cv.put("PID", item.getPID());
		cv.put("SR", item.getSR());
		cv.put("PRIORITY", item.getPRIORITY());
		cv.put("A2", item.getA2());
		cv.put("A3", item.getA3());
		cv.put("TN", item.getTN());
		cv.put("PC", item.getPC());
		cv.put("PC_Short", item.getPC_Short());
		cv.put("BD", item.getBD());
		cv.put("BT", item.getBT());
		cv.put("PT", item.getPT());
		cv.put("property_age", item.getProperty_age());
		cv.put("property_style", item.getProperty_style());
		cv.put("property_type_name", item.getProperty_type_name());
		cv.put("DS", item.getDS());
		cv.put("PR", item.getPR());
		cv.put("price_text", item.getPriceText());
		cv.put("nrofpics", item.getNrofpics());
		cv.put("floorplans", item.getFloorplans());
		cv.put("epc", item.getEpc());
		cv.put("CUR", item.getCUR());
		cv.put("office", item.getOffice());
		cv.put("country", item.getCountry());
		cv.put("status", item.getStatus());
		cv.put("latitude", item.getLatitude());
		cv.put("longitude", item.getLongitude());
		cv.put("IMAGE", item.getRecentimage());
		cv.put("letRentFrequecy", item.getLetRentFrequency());
		db.insert(TABLE_NAME_RECENTVIEWS, null, cv);
	}

	public BrowserLog[] get(int goal) {
		Cursor cursor;
		// goal 0 selects the 15 newest logs by ID, newest first, with the LIMIT carried inside the
		// orderBy argument because query appends it after ORDER BY. Any other goal matches GOAL
		// against its decimal text, oldest first and with no limit; for example, goal 2 selects
		// rows whose GOAL is "2".
		if (goal == 0) {
			cursor = db
					.query(TABLE_NAME_RECENT, // Which table to query
							null, // The columns to return
							null, // The columns for the where clause
							null, // The values for the where clause
							null, // don't group the rows
							null, // don't filter by row groups
							"ID DESC LIMIT 15");
		} else
			cursor = db.query(TABLE_NAME_RECENT, null, "GOAL=?",
					new String[] { String.valueOf(goal) }, null, null, "ID");
		int num = cursor.getCount();
		// An empty result gives null rather than an empty array, so callers must check for null.
		if (num == 0) {
			cursor.close();
			return null;
		}
		BrowserLog[] items = new BrowserLog[num];
		cursor.moveToFirst();
		for (int count = 0; count < num; count++) {
			BrowserLog item = new BrowserLog(mContext);
			// Indices follow the RECENT layout: 0 ID, 1 TYPE, 2 LOCATION, 3 BD, 4 GOAL, 5
			// LOCATIONRECENT, 6 PMAX.
			item.setId(cursor.getInt(0));
			item.setBd(cursor.getString(3));
			item.setGoal(cursor.getString(4));
			item.setLocation(cursor.getString(2));
			item.setMaxPrice(cursor.getString(6));
			item.setType(cursor.getString(1));
			item.setLocationRecentName(cursor.getString(5));
			items[count] = item;
			cursor.moveToNext();
		}
		cursor.close();
		return items;
	}

	/**
	 * get all item form favourity
	 * 
	 */
	public Item[] getFavourity(int mode) {
		Cursor cursor = db.rawQuery("SELECT * FROM FAVOURITY", null);
		int num = cursor.getCount();
		// Mode 1 only counts: it stores the number of favourites in BasicUI.favourityCount and
		// returns null. Every other mode returns the rows, or null when there are none.
		if (mode == 1) {
			BasicUI.favourityCount = num;
			cursor.close();
			return null;
		}

		else {
			if (num == 0) {
				cursor.close();
				return null;
			}
			cursor.moveToFirst();
			Item[] items = new Item[num];
			for (int count = 0; count < num; count++) {
				Item item = new Item();
				// Index 0 is _ID and is skipped; indices 1 to 29 follow the FAVOURITY column
				// order, ending with letRentFrequecy, tranType and isexempt at 27, 28 and 29.
				item.setPID(cursor.getString(1));
				item.setSR(cursor.getString(2));
				item.setPRIORITY(cursor.getString(3));
				item.setA2(cursor.getString(4));
				item.setA3(cursor.getString(5));
				item.setTN(cursor.getString(6));
				item.setPC(cursor.getString(7));
				item.setPC_Short(cursor.getString(8));
				item.setBD(cursor.getString(9));
				item.setBT(cursor.getString(10));
				item.setPT(cursor.getString(11));
				item.setProperty_age(cursor.getString(12));
				item.setProperty_style(cursor.getString(13));
				item.setProperty_type_name(cursor.getString(14));
				item.setDS(cursor.getString(15));
				item.setPR(cursor.getString(16));
				item.setPriceText(cursor.getString(17));
				item.setNrofpics(cursor.getString(18));
				item.setFloorplans(cursor.getString(19));
				item.setEpc(cursor.getString(20));
				item.setCUR(cursor.getString(21));
				item.setOffice(cursor.getString(22));
				item.setCountry(cursor.getString(23));
				item.setStatus(cursor.getString(24));
				item.setLatitude(cursor.getString(25));
				item.setLongitude(cursor.getString(26));
				item.setLetRentFrequency(cursor.getString(27));
				item.setType(cursor.getString(28));
				item.setExempt(cursor.getString(29));
				items[count] = item;
				cursor.moveToNext();
			}
			cursor.close();
			return items;
		}
	}

	/**
	 * get recently browse item
	 * 
	 */
	public Item[] getRecentViews(int mode) {
		// Only the 6 newest rows by _ID are read; older rows stay in the table and are never
		// returned here.
		Cursor cursor = db.query(TABLE_NAME_RECENTVIEWS, null, null, null,
				null, null, "_ID DESC LIMIT 6");
		int num = cursor.getCount();
		// Mode 11 only stores the count in BasicUI.recentviewCount and returns null. Because of
		// the limit, that count is at most 6, so a table with 10 rows reports 6.
		if (mode == 11) {
			BasicUI.recentviewCount = num;
			cursor.close();
			return null;
		} else {
			if (num == 0) {
				cursor.close();
				return null;
			}
			cursor.moveToFirst();
			Item[] items = new Item[num];
			for (int count = 0; count < num; count++) {
				Item item = new Item();
				item.setPID(cursor.getString(1));
				item.setSR(cursor.getString(2));
				item.setPRIORITY(cursor.getString(3));
				item.setA2(cursor.getString(4));
				item.setA3(cursor.getString(5));
				item.setTN(cursor.getString(6));
				item.setPC(cursor.getString(7));
				item.setPC_Short(cursor.getString(8));
				item.setBD(cursor.getString(9));
				item.setBT(cursor.getString(10));
				item.setPT(cursor.getString(11));
				item.setProperty_age(cursor.getString(12));
				item.setProperty_style(cursor.getString(13));
				item.setProperty_type_name(cursor.getString(14));
				item.setDS(cursor.getString(15));
				item.setPR(cursor.getString(16));
				item.setPriceText(cursor.getString(17));
				item.setNrofpics(cursor.getString(18));
				item.setFloorplans(cursor.getString(19));
				item.setEpc(cursor.getString(20));
				item.setCUR(cursor.getString(21));
				item.setOffice(cursor.getString(22));
				item.setCountry(cursor.getString(23));
				item.setStatus(cursor.getString(24));
				item.setLatitude(cursor.getString(25));
				item.setLongitude(cursor.getString(26));
				// Index 27 is the IMAGE blob and 28 is letRentFrequecy, whereas in FAVOURITY
				// letRentFrequecy sits at 27.
				item.setRecentimage(cursor.getBlob(27));
				item.setLetRentFrequency(cursor.getString(28));
				items[count] = item;
				cursor.moveToNext();
			}
			cursor.close();
			return items;
		}
	}

	public boolean get(BrowserLog item) {
		// Checks for a RECENT row that matches all five of TYPE, LOCATION, BD, GOAL and PMAX;
		// LOCATIONRECENT is not compared.
		Cursor cursor = db.query(TABLE_NAME_RECENT, null,
				"TYPE=? and LOCATION=? and BD=? and GOAL=? and PMAX=?",
				new String[] { item.getType(), item.getLocation(),
						item.getBd(), item.getGoal(), item.getMaxPrice() },
				null, null, "ID");
		// On a fresh cursor, moveToNext moves to the first row, and it returns false when there is
		// none.
		boolean result = cursor.moveToNext();
		cursor.close();
		return result;
	}

	/**
	 * get saved emails
	 * 
	 */
	public List<Mail> getEmails() {
		List<Mail> arrayList = new ArrayList<Mail>();

		// SAVE_DATE is a VARCHAR column, so the descending order is text order, not date order.
		Cursor cursor = db.query(TABLE_NAME_EMAIL, null, null, null, null,
				null, "SAVE_DATE DESC");

		// Unlike the other readers, no rows yield an empty list rather than null.
		while (cursor.moveToNext()) {
			Mail mailTemp = new Mail();
			mailTemp.set_ID(cursor.getString(0));
			mailTemp.setTARGET_MAIL(cursor.getString(1));
			mailTemp.setCC(cursor.getString(2));
			mailTemp.setBCC(cursor.getString(3));
			mailTemp.setSUBJECT(cursor.getString(4));
			mailTemp.setBODY(cursor.getString(5));
			mailTemp.setSAVE_DATE(cursor.getString(6));
			arrayList.add(mailTemp);
		}
		cursor.close();
		return arrayList;
	}

	/**
	 * delete saved mail
	 * 
	 */
	public boolean deleteSavedMailById(String mailID) {
		int deletedRows = db.delete(TABLE_NAME_EMAIL, "_ID=?",
				new String[] { mailID });
		// True when at least one row had that _ID.
		if (deletedRows > 0) {
			return true;
		}
		return false;
	}

	/**
	 * get email by condition
	 * 
	 */
	public boolean getEmail(String[] args, String where) {
		// The caller supplies the whole WHERE clause, with one ? per element of args; the result
		// is true when any email row matches.
		Cursor cursor = db.query(TABLE_NAME_EMAIL, null, where, args, null,
				null, null);
		boolean result = false;
		if (cursor.getCount() > 0) {
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * get item by pid
	 * 
	 */
	public boolean get(String PID) {
		// Assigns db itself, so this works even if open() was not called; the helper hands back
		// its already open database when there is one.
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME_FAVOURITY, null, "PID=?",
				new String[] { PID }, null, null, null);
		boolean result = false;
		if (cursor.getCount() > 0) {
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * get item by pid
	 * 
	 */
	public boolean getRecent(String PID) {
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(TABLE_NAME_RECENTVIEWS, null, "PID=?",
				new String[] { PID }, null, null, null);
		boolean result = false;
		if (cursor.getCount() > 0) {
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * delete item from favourity
	 * 
	 */
	public void remove(String PID) {
		// Removes every favourite row with this PID, not just one.
		db.delete(TABLE_NAME_FAVOURITY, "PID=?",
				new String[] { PID });
	}

	/**
	 * delet recent item
	 * 
	 */
	public void remove(int id) {
		// Deletes the RECENT row with this ID; an unknown ID deletes nothing and raises no error.
		db.delete(TABLE_NAME_RECENT, "ID=" + id,
				null);
	}

	/**
	 * get twitter
	 * 
	 */
	public TwitterInfo getTwitter() {
		Cursor cursor = db.query(TABLE_TWITTER, null, null, null, null, null,
				"username");
		int num = cursor.getCount();
		if (num == 0) {
			cursor.close();
			return null;
		}
		cursor.moveToFirst();
		TwitterInfo twitterInfo = new TwitterInfo();
		// Each row overwrites the previous values, so with several rows the last one in username
		// order wins; newTwitter keeps the table to a single row.
		do {
			twitterInfo.setusername(cursor.getString(1));
			twitterInfo.setpassword(cursor.getString(2));

		} while (cursor.moveToNext());
		cursor.close();
		return twitterInfo;
	}

	public void newTwitter(TwitterInfo twitterInfo) {
		// Clears every stored login first, so the table ends up holding only the new one.
		db.delete(TABLE_TWITTER, null, null);
		ContentValues cv = new ContentValues();
		cv.put("username", twitterInfo.getusername());
		cv.put("password", twitterInfo.getpassword());
		db.insert(TABLE_TWITTER, null, cv);
	}

	/**
	 * Owned by one Dao; open() and the PID lookups take their database handle from it.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/**
		 * SQLiteOpenHelper calls this only when velbenor.db does not exist yet, so changes here
		 * reach fresh installs only. The reads above depend on the column order set here.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) { // create database
			StringBuffer sql = new StringBuffer();
			// In RECENT, LOCATIONRECENT comes before PMAX, so get(int) reads them at 5 and 6.
			// newLog puts them in the other order, which does not matter for an insert by column
			// name.
			sql.append("CREATE TABLE ").append(TABLE_NAME_RECENT).append("(");
			sql.append("ID INTEGER primary key autoincrement,");
			sql.append("TYPE VARCHAR(15),");
			sql.append("LOCATION VARCHAR(50),");
			sql.append("BD VARCHAR(50),");
			sql.append("GOAL VARCHAR(50),");
			sql.append("LOCATIONRECENT VARCHAR(50),");
			sql.append("PMAX VARCHAR(50)").append(")");
			db.execSQL(sql.toString());

			StringBuffer sql2 = new StringBuffer();
			sql2.append("CREATE TABLE ").append(TABLE_NAME_EMAIL).append("(");
			sql2.append("_ID INTEGER primary key autoincrement,");
			sql2.append("TARGET_MAIL VARCHAR(100),");
			sql2.append("CC VARCHAR(50),");
			sql2.append("BCC VARCHAR(50),");
			sql2.append("SUBJECT VARCHAR(50),");
			sql2.append("BODY VARCHAR(50),");
			sql2.append("SAVE_DATE VARCHAR(50)").append(")");
			db.execSQL(sql2.toString());

			StringBuffer sql5 = new StringBuffer();
			sql5.append("CREATE TABLE ").append(TABLE_TWITTER).append("(");
			sql5.append("_ID INTEGER primary key autoincrement,");
			sql5.append("username VARCHAR(50),");
			sql5.append("password VARCHAR(50)").append(")");
			db.execSQL(sql5.toString());

			StringBuffer sql3 = new StringBuffer();
			sql3.append("CREATE TABLE ").append(TABLE_NAME_FAVOURITY)
					.append("(");
			sql3.append("_ID INTEGER primary key autoincrement,");
			sql3.append("PID VARCHAR(50),");
			sql3.append("SR VARCHAR(10),");
			sql3.append("PRIORITY VARCHAR(50),");
			sql3.append("A2 VARCHAR(50),");
			sql3.append("A3 VARCHAR(50),");
			sql3.append("TN VARCHAR(50),");
			sql3.append("PC VARCHAR(20),");
			sql3.append("PC_Short VARCHAR(20),");
			sql3.append("BD VARCHAR(10),");
			sql3.append("BT VARCHAR(10),");
			sql3.append("PT VARCHAR(10),");
			sql3.append("property_age VARCHAR(50),");
			sql3.append("property_style VARCHAR(50),");
			sql3.append("property_type_name VARCHAR(50),");
			sql3.append("DS VARCHAR(500),");
			sql3.append("PR VARCHAR(10),");
			sql3.append("price_text VARCHAR(100),");
			sql3.append("nrofpics VARCHAR(10),");
			sql3.append("floorplans VARCHAR(10),");
			sql3.append("epc VARCHAR(10),");
			sql3.append("CUR VARCHAR(10),");
			sql3.append("office VARCHAR(50),");
			sql3.append("country VARCHAR(10),");
			sql3.append("status VARCHAR(30),");
			sql3.append("latitude VARCHAR(20),");
			sql3.append("longitude VARCHAR(20),");
			sql3.append("letRentFrequecy VARCHAR(20),");
			sql3.append("tranType VARCHAR(20),");
			sql3.append("isexempt VARCHAR(20)").append(")");
			db.execSQL(sql3.toString());

			StringBuffer sql4 = new StringBuffer();
			sql4.append("CREATE TABLE ").append(TABLE_NAME_RECENTVIEWS)
					.append("(");
			sql4.append("_ID INTEGER primary key autoincrement,");
			sql4.append("PID VARCHAR(50),");
			sql4.append("SR VARCHAR(10),");
			sql4.append("PRIORITY VARCHAR(50),");
			sql4.append("A2 VARCHAR(50),");
			sql4.append("A3 VARCHAR(50),");
			sql4.append("TN VARCHAR(50),");
			sql4.append("PC VARCHAR(20),");
			sql4.append("PC_Short VARCHAR(20),");
			sql4.append("BD VARCHAR(10),");
			sql4.append("BT VARCHAR(10),");
			sql4.append("PT VARCHAR(10),");
			sql4.append("property_age VARCHAR(50),");
			sql4.append("property_style VARCHAR(50),");
			sql4.append("property_type_name VARCHAR(50),");
			sql4.append("DS VARCHAR(500),");
			sql4.append("PR VARCHAR(10),");
			sql4.append("price_text VARCHAR(100),");
			sql4.append("nrofpics VARCHAR(10),");
			sql4.append("floorplans VARCHAR(10),");
			sql4.append("epc VARCHAR(10),");
			sql4.append("CUR VARCHAR(10),");
			sql4.append("office VARCHAR(50),");
			sql4.append("country VARCHAR(10),");
			sql4.append("status VARCHAR(30),");
			sql4.append("latitude VARCHAR(20),");
			sql4.append("longitude VARCHAR(20),");
			// The BLOB sits before letRentFrequecy, which is why getRecentViews reads the image at
			// 27.
			sql4.append("IMAGE BLOB,");
			sql4.append("letRentFrequecy VARCHAR(20)").append(")");
			db.execSQL(sql4.toString());
		}

		/**
		 * While DATABASE_VERSION stays 1 this is not called; if it is raised, this runs instead of
		 * onCreate and changes no table.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
