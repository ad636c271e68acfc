/*
 * Stores alarm records per user in SQLite and offers lock-guarded helpers for news, section and
 * collection tables. The alarm-record methods work through the static instance: they first check
 * sqlite_master for the table, then open the database, run one query or insert, and close it. Time
 * windows are built by formatting "now" and "now minus N minutes" with sdf, then compared inside
 * SQLite with datetime(). The news, section and collection methods go through a fair static
 * read/write lock: each write holds the write lock around one execSQL. Each read takes the read
 * lock and returns a custom cursor whose close() releases it, so every such cursor must be closed
 * by its caller.
 */
package com.mivozo.zhny.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

import com.mivozo.zhny.Constants;
import com.mivozo.zhny.bean.AlarmRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * SQLiteOpenHelper的实现类
 * 
 * @see SQLiteOpenHelper
 * @see ReentrantReadWriteLock
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = "DBHelper";

	/**
	 * Passed to SQLiteOpenHelper; since onUpgrade does nothing, raising it only updates the stored
	 * version and leaves existing tables unchanged.
	 */
	private static final int VERSION = 6;
	/**
	 * Reassigned by every constructor call, so it always points at the most recently built helper.
	 */
	private static DBHelper instance = null; // 在构造时赋值

	/* 数据库表的读/写同步锁 */
	private static final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock(
			true);

	
	/**
	 * key_id is INTEGER PRIMARY KEY, so SQLite assigns it and inserts leave it out; cz_time holds
	 * text in sdf's pattern, and userId falls back to 0 when omitted.
	 */
	private static final String RECORD_CREATE = "create table   t_alarm_record (key_id INTEGER PRIMARY KEY,text_message TEXT,userId INTEGER DEFAULT 0,cz_time  TEXT); ";

	/**
	 * This pattern is a form SQLite's datetime() parses, and its fixed-width fields sort as text
	 * in time order; it formats in the device's default time zone.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Builds the helper on first use only; the Context passed on later calls is ignored.
	 */
	public static DBHelper getInstance(Context context) {
		if (null == instance) {
			instance = new DBHelper(context);
		}
		return instance;
	}

	/**
	 * Overwriting the static instance means alarm methods called on an older object still act on
	 * this newest helper.
	 */
	public DBHelper(Context context) {
		super(context, Constants.database, null, VERSION);
		DBHelper.instance = this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; a failure is swallowed, leaving the
		// alarm table missing until createAlarmRecordTable runs.
		try {
			db.execSQL(RECORD_CREATE);
			Log.e(TAG, "---" + RECORD_CREATE);
		} catch (Exception e) {
		}
	}

	/**
	 * Upgrades do nothing, so createAlarmRecordTable is what adds the alarm table to a database
	 * created without it.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Safe to call repeatedly: the CREATE runs only when sqlite_master has no t_alarm_record
	 * entry, and any error is printed and swallowed.
	 */
	public void createAlarmRecordTable() {
		try {
			if (!tableIsExist("t_alarm_record")) {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.execSQL(RECORD_CREATE);
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void getPicDataCache(){
	}
	
	/**
	 * The row is stamped with the current time, not the bean's cz_time; a null message goes
	 * through String.valueOf and is stored as the text "null". Returns false on any exception.
	 */
	public boolean addSqlData(AlarmRecord bean) {
		boolean success = true;
		String sql = "insert into t_alarm_record(text_message,userId,cz_time) values(?,?,?)";

		try {
			Date date = new Date();
			String date_time = sdf.format(date);
			SQLiteDatabase db = instance.getWritableDatabase();
			db.execSQL(sql, new Object[] {
					String.valueOf(bean.getText_message()), bean.getUserId(),
					date_time });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}

	/**
	 * Returns an empty list when the table is missing or no rows match, and null when the query
	 * throws.
	 */
	public ArrayList<AlarmRecord> getFifteenMinuteAllRecord(String user_id) {
		ArrayList<AlarmRecord> list = new ArrayList<AlarmRecord>();
		String sql = "";
		if (tableIsExist("t_alarm_record")) {
			SQLiteDatabase db = null;

			Calendar cal = Calendar.getInstance();
			// endDate comes from a second Calendar instance, but both values are cut to whole
			// seconds. At 10:20:00 the window is 10:05:00 inclusive to 10:20:00 exclusive.
			String endDate = sdf.format(Calendar.getInstance().getTime());
			cal.add(Calendar.MINUTE, -15);
			String beginDate = sdf.format(cal.getTime());

			try {

				db = instance.getReadableDatabase();
				// The two bounds are written into the SQL text, while user_id is bound; userId has
				// INTEGER affinity, so a bound "5" compares as the number 5.
				sql = "select text_message,userId,cz_time from t_alarm_record  where  datetime(cz_time) >= datetime('"
						+ beginDate
						+ "') "
						+ " and datetime(cz_time) < datetime('"
						+ endDate
						+ "') "
						+ " and  userId=?";
				Cursor cursor = db.rawQuery(sql,
						new String[] { String.valueOf(user_id) });

				// getCount never returns a negative number, so this only returns null for a null
				// cursor; zero rows yields an empty list.
				if (cursor == null || cursor.getCount() < 0) {
					return null;
				}

				cursor.moveToFirst();
				// Walks the rows by count from the first row; only cz_time and text_message are
				// copied, and userId is selected but not set on the bean.
				for (int j = 0; j < cursor.getCount(); j++) {
					AlarmRecord temp = new AlarmRecord();

					String cz_time = cursor.getString(cursor
							.getColumnIndexOrThrow("cz_time"));
					temp.setCz_time(cz_time);

					String text_message = cursor.getString(cursor
							.getColumnIndexOrThrow("text_message"));
					temp.setText_message(text_message);

					list.add(temp);

					cursor.moveToNext();
				}
				if(cursor != null){
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Null on error lets callers tell a failure apart from an empty result.
				list = null;
			} finally {
				// The database is closed on every path, while the cursor is closed only when the
				// loop finishes.
				if (db != null) {
					db.close();
				}
			}
		}

		return list;
	}
	
	
	/**
	 * Same as getFifteenMinuteAllRecord with a 30-minute window. A null or blank user_id is replaced by
	 * "-1" before binding.
	 */
	public ArrayList<AlarmRecord> getHalfHourAllRecord(String user_id) {
		ArrayList<AlarmRecord> list = new ArrayList<AlarmRecord>();
		String sql = "";
		if (tableIsExist("t_alarm_record")) {
			SQLiteDatabase db = null;

			Calendar cal = Calendar.getInstance();
			String endDate = sdf.format(Calendar.getInstance().getTime());
			cal.add(Calendar.MINUTE, -30);
			String beginDate = sdf.format(cal.getTime());

			try {
				// A blank id becomes "-1", which matches only rows stored with userId -1.
				if (user_id == null || user_id.trim().length() < 1) {
					user_id = "-1";
				}
				db = instance.getReadableDatabase();
				sql = "select text_message,userId,cz_time from t_alarm_record  where  datetime(cz_time) >= datetime('"
						+ beginDate
						+ "') "
						+ " and datetime(cz_time) < datetime('"
						+ endDate
						+ "') "
						+ " and  userId=?";
				Log.e("---test", sql);
				Cursor cursor = db.rawQuery(sql, new String[] { user_id });

				if (cursor == null || cursor.getCount() < 0) {
					return null;
				}

				cursor.moveToFirst();
				for (int j = 0; j < cursor.getCount(); j++) {
					AlarmRecord temp = new AlarmRecord();

					String cz_time = cursor.getString(cursor
							.getColumnIndexOrThrow("cz_time"));
					temp.setCz_time(cz_time);

					String text_message = cursor.getString(cursor
							.getColumnIndexOrThrow("text_message"));
					temp.setText_message(text_message);

					list.add(temp);

					cursor.moveToNext();
				}
				if(cursor != null){
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return list;
	}
	
	
	/**
	 * Same as getFifteenMinuteAllRecord with a 60-minute window. A null or blank user_id is replaced by
	 * "-1".
	 */
	public ArrayList<AlarmRecord> getOneHourAllRecord(String user_id) {
		// Same steps as the 30-minute version, but with cal moved back 60 minutes, e.g. 09:20:00
		// to 10:20:00 at 10:20:00.
		ArrayList<AlarmRecord> list = new ArrayList<AlarmRecord>();
		String sql = "";
		if (tableIsExist("t_alarm_record")) {
			SQLiteDatabase db = null;

			Calendar cal = Calendar.getInstance();
			String endDate = sdf.format(Calendar.getInstance().getTime());
			cal.add(Calendar.MINUTE, -60);
			String beginDate = sdf.format(cal.getTime());

			try {
				if (user_id == null || user_id.trim().length() < 1) {
					user_id = "-1";
				}
				db = instance.getReadableDatabase();
				sql = "select text_message,userId,cz_time from t_alarm_record  where  datetime(cz_time) >= datetime('"
						+ beginDate
						+ "') "
						+ " and datetime(cz_time) < datetime('"
						+ endDate
						+ "') "
						+ " and  userId=?";
				Log.e("---test", sql);
				Cursor cursor = db.rawQuery(sql, new String[] { user_id });

				if (cursor == null || cursor.getCount() < 0) {
					return null;
				}

				cursor.moveToFirst();
				for (int j = 0; j < cursor.getCount(); j++) {
					AlarmRecord temp = new AlarmRecord();

					String cz_time = cursor.getString(cursor
							.getColumnIndexOrThrow("cz_time"));
					temp.setCz_time(cz_time);

					String text_message = cursor.getString(cursor
							.getColumnIndexOrThrow("text_message"));
					temp.setText_message(text_message);

					list.add(temp);

					cursor.moveToNext();
				}
				if(cursor != null){
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return list;
	}

	/**
	 * No time window; rows come back ordered by key_id descending, so the most recently inserted
	 * row is first. The return values on a missing table, no rows or an error match the windowed
	 * queries.
	 */
	public ArrayList<AlarmRecord> getAllRecord(String user_id) {
		ArrayList<AlarmRecord> list = new ArrayList<AlarmRecord>();
		if (tableIsExist("t_alarm_record")) {
			SQLiteDatabase db = null;

			try {
				if (user_id == null || user_id.trim().length() < 1) {
					user_id = "-1";
				}

				db = instance.getReadableDatabase();
				// user_id is bound as the single selection argument; the same numeric affinity
				// rule as the windowed queries applies.
				Cursor cursor = db.query("t_alarm_record", new String[] { "text_message", "userId", "cz_time" }, "userId=?",
						new String[] { user_id }, null, null, "  key_id desc ");
				if (cursor == null || cursor.getCount() < 0) {
					return null;
				}

				cursor.moveToFirst();
				for (int j = 0; j < cursor.getCount(); j++) {
					AlarmRecord temp = new AlarmRecord();

					String cz_time = cursor.getString(cursor
							.getColumnIndexOrThrow("cz_time"));
					temp.setCz_time(cz_time);

					String text_message = cursor.getString(cursor
							.getColumnIndexOrThrow("text_message"));
					temp.setText_message(text_message);

					list.add(temp);

					cursor.moveToNext();
				}
				if(cursor != null){
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

		return list;
	}

	/**
	 * The rows of getAllRecord stamped at begin or later, newest first; null on error.
	 */
	public ArrayList<AlarmRecord> getAllRecordSince(String user_id, Date begin) {
		// The filtering happens in memory after loading every row for the user. A row stamped one
		// second before begin compares lower as text and is removed, while a row stamped exactly
		// at begin is kept.
		ArrayList<AlarmRecord> list = getAllRecord(user_id);
		String beginDate = sdf.format(begin);
		if (list != null) {
			// cz_time is yyyy-MM-dd HH:mm:ss text, which sorts as the times do
			for (Iterator<AlarmRecord> it = list.iterator(); it.hasNext();) {
				if (it.next().getCz_time().compareTo(beginDate) < 0) {
					it.remove();
				}
			}
		}
		return list;
	}

	/**
	 * Counts matching entries in sqlite_master after trimming the name; any exception leaves the
	 * result false. The database is closed before returning, so the caller's next
	 * getReadableDatabase reopens it.
	 */
	public boolean tableIsExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		SQLiteDatabase db = instance.getReadableDatabase();
		try {
			String sql = "select count(*) as c from Sqlite_master where type ='table' and name =? ";
			Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
			
		} catch (Exception e) {
		}

		db.close();
		return result;
	}

	/**
	 * 默认分页单位20.
	 */
	public String limitRowsAndFetchSize(String sql, int offset) {
		// Passes LIMIT explicitly; the three-argument form also replaces a zero limit with LIMIT.
		return limitRowsAndFetchSize(sql, offset, LIMIT);
	}

	/**
	 * 处理分页语句，limit为0时使用默认分页单位.
	 */
	public String limitRowsAndFetchSize(String sql, int offset, int limit) {
		// Example: ("select * from news", 40, 0) returns "select * from news LIMIT 20 OFFSET 40".
		// The check is case-sensitive: SQL that already contains uppercase LIMIT anywhere is
		// returned unchanged and the offset is dropped, while a lowercase "limit" is not detected.
		if (limit == 0) {
			limit = LIMIT;
		}
		StringBuffer sb = new StringBuffer(sql);
		if (sql.indexOf("LIMIT") == -1) {
			sb.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
		}
		return sb.toString();
	}

	/**
	 * String.format template with nine columns matched in order by nine quoted placeholders.
	 */
	private static final String sqlInsertSection = "INSERT INTO section(id,url,name,layout,visiable,orderId,timeOfLastUpdate,timeOfLastDownload,downloadStatus)VALUES ('%d','%s','%s','%s','%d','%d','%d','%d','%d');";

	private static final String sqlInsertNews = "INSERT INTO news(id,chnnelId,"
			+ "type,code,newsTitle,subsTitle,timeOfPublish,name,image,video,"
			+ "url,content,category,help,src,editor,attendees,files,"
			+ "timeOfLastUpdate,timeOfLastDownload,downloadStatus,"
			+ "indexId) VALUES('%s','%s','%d','%s','%s','%s','%d','%s','%s'"
			+ ",'%s','%s','%s','%s','%s','%s','%s','%s','%s','%d','%d','%d'"
			+ ",'%d')";

	/**
	 * Default page size for limitRowsAndFetchSize.
	 */
	public static final int LIMIT = 20;

	private static final String sqlUpdateNews = "UPDATE news SET code='%s',"
			+ "newsTitle='%s',subsTitle='%s',timeOfPublish='%d',content='%s',"
			+ "files='%s',timeOfLastUpdate='%d',indexId = '%d' WHERE id='%s'";

	/**
	 * Only timeOfAdd is formatted in; the id stays as ? and is bound at execution.
	 */
	private static final String sqlInsertCollection = "INSERT INTO collection(id,timeOfAdd) VALUES(?,'%d')";
	
	private static final String sqlUpdateCollection = "UPDATE collection SET timeOfAdd='%d' WHERE id=? ";

	private static String sqlUpdateSection = "UPDATE section SET url='%s',"
			+ "name='%s',layout='%s',timeOfLastUpdate='%d',"
			+ "timeOfLastDownload='%d',downloadStatus='%d' WHERE id='%d'";
	
	/**
	 * chnnelId is bound as ? while type is formatted in, so this needs both String.format and a
	 * selection argument.
	 */
	private static final String SQL_COUNT_NEWS_BY_CID_TYPE = "SELECT count(*) FROM news WHERE chnnelId=? and type='%d'";

	private static final String SQL_LOAD_NEWS_BY_CID_TYPE = "SELECT * FROM news WHERE chnnelId='%s' and type='%d' order by indexId ";

	private static final void LogThread(String s) {
		Log.d(TAG, s);
	}

	/**
	 * The lock is fair, so threads waiting for it are served roughly in arrival order; an
	 * exception from lock() is only logged.
	 */
	private static void acquireReadLock() {
		LogThread("获取读同步锁");
		try {
			DBHelper.rwl.readLock().lock();
		} catch (Exception e) {
			Log.e(TAG, "获取读同步锁异常", e);
		}
	}

	private static void acquireWriteLock() {
		LogThread("获取写同步锁");
		try {
			DBHelper.rwl.writeLock().lock();
		} catch (Exception e) {
			Log.e(TAG, "获取写同步锁异常", e);
		}
	}

	/**
	 * Unlike releaseWriteLock, this does not check ownership: releasing a read lock the thread
	 * does not hold throws IllegalMonitorStateException, which is caught and logged here.
	 */
	private static void releaseReadLock() {
		LogThread("释放读同步锁");
		try {
			DBHelper.rwl.readLock().unlock();
		} catch (Exception e) {
			Log.e(TAG, "释放读同步锁异常", e);
		}
	}

	/**
	 * The ownership check makes a release without a matching acquire a no-op for the write lock.
	 */
	private static void releaseWriteLock() {
		LogThread("释放写同步锁");
		try {
			if (DBHelper.rwl.isWriteLockedByCurrentThread()) {
				DBHelper.rwl.writeLock().unlock();
			}
		} catch (Exception e) {
			Log.e(TAG, "释放写同步锁异常", e);
		}
	}

	/**
	 * Turns the literal text "null" into a real null, e.g. a value stored through
	 * String.valueOf(null); every other value passes through unchanged.
	 */
	private static String fixNull(String s) {
		if (s != null && s.equals("null")) {
			return null;
		} else {
			return s;
		}
	}

	/**
	 * On success the read lock stays held until the returned cursor's close() releases it. On
	 * SQLException it is released here and null is returned, so callers must null-check and must
	 * not close anything themselves in that case.
	 */
	private SectionCursor getSectionCursor(String sql) {
		SectionCursor c = null;
		DBHelper.acquireReadLock();
		try {
			Log.d("getContactCursor", sql);
			// The factory makes the query return a SectionCursor, which is what makes this cast
			// succeed.
			c = (SectionCursor) getReadableDatabase().rawQueryWithFactory(
					new SectionCursor.Factory(), sql, null, null);
			if (null != c) {
				c.moveToFirst();
			}
		} catch (SQLException e) {
			Log.e(TAG, "getSectionCursor:" + sql, e);
			c = null;
			DBHelper.releaseReadLock();
		}
		return c;
	}

	private NewsCursor getNewsCursor(String sql) {
		return getNewsCursor(sql, null);
	}

	/**
	 * Same lock contract as getSectionCursor; selectionArgs fill any ? placeholders in sql.
	 */
	private NewsCursor getNewsCursor(String sql, String[] selectionArgs) {
		NewsCursor c = null;
		DBHelper.acquireReadLock();
		try {
			Log.d("getNewsCursor", sql);
			c = (NewsCursor) getReadableDatabase().rawQueryWithFactory(
					new NewsCursor.Factory(), sql, selectionArgs, null);
			if (null != c) {
				c.moveToFirst();
			}
		} catch (SQLException e) {
			Log.e(TAG, "getSectionCursor:" + sql, e);
			c = null;
			DBHelper.releaseReadLock();
		}
		return c;
	}

	/**
	 * Holds the write lock for exactly one statement and releases it in finally; failures are
	 * logged and swallowed, so callers cannot tell a failure from success.
	 */
	private void execSingleSqlStatement(String sqlstatement) {
		DBHelper.acquireWriteLock();
		try {
			getWritableDatabase().execSQL(sqlstatement);
		} catch (Exception e) {
			Log.e(TAG, "execSingleSqlStatement:" + sqlstatement, e);
		} finally {
			DBHelper.releaseWriteLock();
		}
	}

	private void execSingleSqlStatement(String sqlstatement, Object[] bindArgs) {
		DBHelper.acquireWriteLock();
		try {
			getWritableDatabase().execSQL(sqlstatement, bindArgs);
		} catch (Exception e) {
			Log.e(TAG, "execSingleSqlStatement:" + sqlstatement, e);
		} finally {
			DBHelper.releaseWriteLock();
		}
	}

	public void delSection(int id) {
		String sql = String.format(Locale.US,
				"DELETE FROM section WHERE id = '%d' ", id);
		execSingleSqlStatement(sql);
	}

	/**
	 * Fills in only the current time in milliseconds; the id placeholder stays ? and addCollection
	 * binds it.
	 */
	private static String sqlInsertCollection(String id) {
		return String.format(Locale.US, sqlInsertCollection, System
				.currentTimeMillis());
	}
	
    private static String sqlUpdateCollection(String id) {
        return String.format(Locale.US, sqlUpdateCollection,
                System.currentTimeMillis());
    }

	/**
	 * Returns 0 when the query fails; closing cu is what releases the read lock taken by
	 * getNewsCursor.
	 */
	public int countNews(String channelId, int type) {
		int count = 0;

		// 从数据库获得当前频道的新闻总数
		String sql = String.format(Locale.US, SQL_COUNT_NEWS_BY_CID_TYPE,
				type);

		NewsCursor cu = getNewsCursor(sql, new String[] { channelId });
		if (cu != null) {
			cu.moveToFirst();
			count = cu.getInt(0);
			cu.close();
		}
		return count;
	}
	
    public void delNews(String id) {
        String sql = "DELETE FROM news WHERE id = ? ";
        execSingleSqlStatement(sql, new Object[] { id });
    }

	/**
	 * The timestamp is milliseconds since the epoch, written as quoted text; the row id is bound.
	 */
	public void updateNewsLastUpdateTime(String id) {
		String sql = String.format(Locale.US,
				"UPDATE news SET timeOfLastUpdate='%d'  WHERE id = ? ",
				System.currentTimeMillis());
		execSingleSqlStatement(sql, new Object[] { id });
	}

	public void updateNewsLastDownloadTime(String id) {
		String sql = String.format(Locale.US,
				"UPDATE news SET timeOfLastDownload='%d'  WHERE id = ? ",
				System.currentTimeMillis());
		execSingleSqlStatement(sql, new Object[] { id });
	}

	public void updateNewsDownloadStatus(String id, int status) {
		String sql = String.format(Locale.US,
				"UPDATE news SET downloadStatus='%d'  WHERE id = ? ",
				status);
		execSingleSqlStatement(sql, new Object[] { id });
	}

	public void updateSectionOrder(int id, int orderId) {
		String sql = String.format(Locale.US,
				"UPDATE section SET orderId='%d'  WHERE id = '%d' ", orderId,
				id);
		execSingleSqlStatement(sql);
	}

	public void updateSectionVisiable(int id, int visiable) {
		String sql = String.format(Locale.US,
				"UPDATE section SET visiable='%d'  WHERE id = '%d' ", visiable,
				id);
		execSingleSqlStatement(sql);
	}

	/**
	 * Sets visiable to 0 on every section row, since there is no WHERE clause.
	 */
	public void resetSections() {
		String sql = String.format(Locale.US,
				"UPDATE section SET visiable='%d' ", 0);
		execSingleSqlStatement(sql);
	}

	public void updateSectionLastUpdateTime(int id) {
		String sql = String.format(Locale.US,
				"UPDATE section SET timeOfLastUpdate='%d'  WHERE id = '%d' ",
				System.currentTimeMillis(), id);
		execSingleSqlStatement(sql);
	}

	/**
	 * Keeps the existence check and the insert or update under one write lock, so other writes
	 * that take the lock cannot run in between. The lock is reentrant, so the read here needs no
	 * separate read lock.
	 */
	public void addCollection(String id) {
		DBHelper.acquireWriteLock();
		SQLiteDatabase db = getWritableDatabase();
		try {
			Cursor c = db.rawQuery("SELECT * FROM collection where id=?",
					new String[] {id});
			String sql;
			if (null != c && c.getCount() > 0) {
				sql = sqlUpdateCollection(id);
			} else {
				sql = sqlInsertCollection(id);
			}
			if (null != c) {
				c.close();
			}
			Log.d(TAG, sql);
			// Both templates leave exactly one ?, which is bound to id here.
			db.execSQL(sql, new Object[] { id });
		} catch (Exception e) {
			Log.e(TAG, "addCollection", e);
		} finally {
			DBHelper.releaseWriteLock();
		}
	}
	
    public void delCollection(String id) {
        String sql = "DELETE FROM collection WHERE id = ? ";
        execSingleSqlStatement(sql, new Object[] { id });
    }
    
    /**
     * Errors are logged and report false; the read lock is released in finally, because this plain
     * cursor does not release it on close.
     */
    public boolean isCollected(String id) {
        boolean collected = false;
        DBHelper.acquireReadLock();
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor c = db.rawQuery("SELECT * FROM collection where id=?", new String[] {id});
            if (null != c && c.getCount() > 0) {
                collected = true;
            }
            if (null != c) {
                c.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "isCollected", e);
        } finally {
            DBHelper.releaseReadLock();
        }
        return collected;
    }

	/**
	 * Gives typed access to columns of the current row by name, each throwing if the column is
	 * missing. close() also releases the read lock taken in getNewsCursor, so each cursor must be
	 * closed exactly once.
	 */
	public static class NewsCursor extends SQLiteCursor {
		/**
		 * Used by rawQueryWithFactory so the returned cursor is a NewsCursor.
		 */
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver masterQuery, String editTable,
					SQLiteQuery query) {
				return new NewsCursor(db, masterQuery, editTable, query);
			}
		}

		public NewsCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public String getId() {
			return getString(getColumnIndexOrThrow("id"));
		}

        public String getChnnelId() {
            return getString(getColumnIndexOrThrow("chnnelId"));
        }

		public int getType() {
			return getInt(getColumnIndexOrThrow("type"));
		}
		
		public String getCode() {
			return getString(getColumnIndexOrThrow("code"));
		}
		
        /**
         * Runs the value through fixNull, so the text "null" comes back as null; getCode, getHelp
         * and getEditor return the raw text.
         */
        public String getImage() {
            return fixNull(getString(getColumnIndexOrThrow("image")));
        }
        
        public String getVideo() {
            return fixNull(getString(getColumnIndexOrThrow("video")));
        }

        public String getUrl() {
            return fixNull(getString(getColumnIndexOrThrow("url")));
        }

        public String getCategory() {
            return fixNull(getString(getColumnIndexOrThrow("category")));
        }

        public String getHelp() {
            return getString(getColumnIndexOrThrow("help"));
        }

        public String getSrc() {
            return fixNull(getString(getColumnIndexOrThrow("src")));
        }
		
        public String getEditor() {
            return getString(getColumnIndexOrThrow("editor"));
        }
        
        public String getAttendees() {
            return fixNull(getString(getColumnIndexOrThrow("attendees")));
        }

        public long getTimeOfLastUpdate() {
            return getLong(getColumnIndexOrThrow("timeOfLastUpdate"));
        }

        public long getTimeOfLastDownload() {
            return getLong(getColumnIndexOrThrow("timeOfLastDownload"));
        }

        public int getDownloadStatus() {
            return getInt(getColumnIndexOrThrow("downloadStatus"));
        }

        public int getIndexId() {
            return getInt(getColumnIndexOrThrow("indexId"));
        }

		/**
		 * Closes the cursor first, then releases the read lock taken when it was created.
		 */
		@Override
		public void close() {
			super.close();
			DBHelper.releaseReadLock();
		}
	}

	/**
	 * Typed accessors for section rows, with the same lock contract as NewsCursor: close()
	 * releases the read lock from getSectionCursor.
	 */
	public static class SectionCursor extends SQLiteCursor {
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver masterQuery, String editTable,
					SQLiteQuery query) {
				return new SectionCursor(db, masterQuery, editTable, query);
			}
		}

		public SectionCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public int getId() {
			return getInt(getColumnIndexOrThrow("id"));
		}

        public String getUrl() {
            return fixNull(getString(getColumnIndexOrThrow("url")));
        }

		public int getVisiable() {
			return getInt(getColumnIndexOrThrow("visiable"));
		}

		public int getOrderId() {
			return getInt(getColumnIndexOrThrow("orderId"));
		}

        public long getTimeOfLastUpdate() {
            return getLong(getColumnIndexOrThrow("timeOfLastUpdate"));
        }

        public long getTimeOfLastDownload() {
            return getLong(getColumnIndexOrThrow("timeOfLastDownload"));
        }

        public int getDownloadStatus() {
            return getInt(getColumnIndexOrThrow("downloadStatus"));
        }

		/**
		 * Releases the read lock only after the cursor is closed.
		 */
		@Override
		public void close() {
			super.close();
			DBHelper.releaseReadLock();
		}
	}
}
