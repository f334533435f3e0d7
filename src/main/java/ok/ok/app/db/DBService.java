/*
 * Stores and reads an app's course lists and file-transfer progress in SQLite. Viewing history
 * goes in viewrecord, saved courses in shuocang, and downloaded courses in download. Per-thread
 * download and upload segments go in download_info and upload_info, and per-file transfer state
 * goes in local_info and localup_info. Each method locks the shared helper object, reopens the
 * database if an earlier call closed it, and closes it again in a finally block. Because of that,
 * no call can rely on a connection left open by another call. Most methods for the three course
 * tables rethrow SQLException, while most transfer-table methods print the exception and return a
 * default.
 */
package ok.ok.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ok.ok.app.bean.DBRecord;
import ok.ok.app.bean.DownloadInfo;
import ok.ok.app.bean.FileState;
import ok.ok.app.bean.UploadInfo;
import ok.ok.app.bean.UploadState;

/**
 * 保存观看记录的数据库操作类
 *
 */
public class DBService {

	/**
	 * Helper taken from DBOpenHelper.getInstance; every method synchronizes on this object, so
	 * calls from any code that locks the same helper object run one at a time.
	 */
	private DBOpenHelper openHelper = null;
	/**
	 * Current connection. Each method closes it on exit, so it is usually closed between calls,
	 * and the next method reopens it with getWritableDatabase before its first query.
	 */
	private SQLiteDatabase db = null;

	/**
	 * Opens a writable connection at once, but the first method call closes it again, so the open
	 * state does not last past that call.
	 */
	public DBService(Context mContext) {
		openHelper = DBOpenHelper.getInstance(mContext);
		this.db = openHelper.getWritableDatabase();
	}

	/**
	 * 获取所有记录
	 * 
	 * @return
	 */
	public List<DBRecord> getViewRecord() {
		// The lock is on openHelper rather than this, so instances that hold the same helper
		// object also exclude one another.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			Cursor cursor = null;
			List<DBRecord> records = null;

			try {
				// Polls every 10 ms until SQLite reports no lock held by this thread or another,
				// and logs each wait; an interrupt only prints its stack trace and the polling
				// goes on.
				while (db.isDbLockedByOtherThreads()
						|| db.isDbLockedByCurrentThread()) {// 如果这个数据库被其他类锁定
					Log.d("DBLocke",
							"select === db is locked by other or current threads!");
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				// The list is created before the query, so if reading fails partway the exception
				// is caught below and the rows already read are returned instead of null.
				records = new ArrayList<DBRecord>();
				// Reads by position from select *, skipping position 0. Positions 1 to 6 are taken
				// in the order of the insertViewRecord column list, so the mapping depends on the
				// table's column order.
				cursor = db.rawQuery("select * from viewrecord ", null);
				while (cursor.moveToNext()) {
					DBRecord record = new DBRecord();
					record.setCorsesName(cursor.getString(1));
					record.setTeacherName(cursor.getString(2));
					record.setCoverImge(cursor.getString(3));
					Log.d("corsesId", cursor.getString(5) + "");
					record.setTime(cursor.getString(4));
					record.setFilepath(cursor.getString(5));
					record.setCorsesId(cursor.getString(6));
					records.add(record);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed before the database, and the database close leaves db
				// closed for the next caller to reopen.
				cursor.close();
				db.close();
			}
			return records;
		}
	}

	/**
	 * 根据课程ID判断该课程播放记录是否存在
	 * 
	 * @param corsesId
	 * @return
	 */
	public boolean isNOtExitViewRecord(String corsesId) {
		// Returns true when no viewrecord row has the given course ID. A SQLException is rethrown
		// to the caller after the database is closed.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {// 如果这个数据库被其他类锁定
				Log.d("DBLocke",
						"select === db is locked by other or current threads!");
				Log.d("corsesName", corsesId);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				Cursor cursor = null;
				cursor = db.rawQuery(
						"select corsesId from viewrecord where corsesId=?",
						new String[] { corsesId });

				boolean result = false;
				// A null cursor counts the same as zero rows, so both give true. For example, an
				// ID that was never inserted returns true, and an ID with one or more rows returns
				// false.
				if (cursor == null
						|| cursor.getCount() == 0) {
					result = true;
				}
				cursor.close();
				return result;
			} catch (SQLException e) {
				throw e;
			} finally {
				db.close();
			}
		}
	}

	/**
	 * 添加一条播放记录，已存在则更新时间
	 * 
	 * @param record
	 */
	public void insertViewRecord(DBRecord record) {
		// Inserts the record if its course ID is new. If the ID already exists, only lastTime is
		// updated, and the stored name, teacher, cover and path are kept.
		synchronized (openHelper) {// 同步

			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			try {
				while (db.isDbLockedByOtherThreads()
						|| db.isDbLockedByCurrentThread()) {// 如果这个数据库被其他类锁定
					Log.d("DBLocke",
							"insertView === db is locked by other or current threads!");
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				// The existence check runs before the transaction starts but inside the openHelper
				// lock, so no other call on this helper can insert the same ID between the check
				// and the write.
				Cursor c = db.rawQuery(
						"select corsesId from viewrecord where corsesId=?",
						new String[] { record.getCorsesId() });
				boolean isExit = false;
				if (c.getCount() > 0) {
					isExit = true;
				}
				Log.d("insertviewRecord", String.valueOf(c.getCount()));
				c.close();
				// The write happens in a transaction that is marked successful only if execSQL
				// returns. endTransaction in finally commits it, or rolls it back when an
				// exception was thrown.
				db.beginTransaction();
				if (!isExit) {

					Log.d("insertviewRecord", record.getCorsesName());
					Log.d("insertviewRecord", record.getCorsesId());

					db.execSQL(
							"insert into viewrecord(corsesName,teacherName,corverImage,lastTime,filePath,corsesId) values(?,?,?,?,?,?)",
							new Object[] { record.getCorsesName(),
									record.getTeacherName(),
									record.getCoverImge(), record.getTime(),
									record.getFilepath(), record.getCorsesId() });
				} else {
					// Example: if corsesId "7" is already stored and a record arrives with a new
					// time, only that row's lastTime changes, and no second row is added.
					db.execSQL(
							"update viewrecord set lastTime=? where corsesId=?",
							new Object[] { record.getTime(),
									record.getCorsesId() });
					Log.d("updateviewRecord", record.getCorsesName());
					Log.d("updateviewRecord", record.getCorsesId());
				}
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				throw e;
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 删除记录
	 * 
	 * @param record
	 */
	public void deleteViewRecord(DBRecord record) {
		// Deletes every viewrecord row with the record's course ID. Only getCorsesId is read from
		// the record, and an ID with no rows deletes nothing without an error.
		synchronized (openHelper) {
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delete === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			// The transaction is opened inside try, so endTransaction in finally always has a
			// matching begin; a SQLException is rethrown after rollback and close.
			try {
				db.beginTransaction();
				db.execSQL("delete from viewrecord where corsesId=?",
						new Object[] { record.getCorsesId() });
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				throw e;
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Returns all shuocang rows, mapped by position in the same way as getViewRecord. Unlike
	 * getViewRecord, a SQLException is rethrown rather than swallowed.
	 */
	public List<DBRecord> getShuoCangRecord() {
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			try {
				while (db.isDbLockedByOtherThreads()
						|| db.isDbLockedByCurrentThread()) {// 如果这个数据库被其他类锁定
					Log.d("DBLocke",
							"select === db is locked by other or current threads!");
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				List<DBRecord> records = new ArrayList<DBRecord>();
				Cursor cursor = null;
				// As in getViewRecord, positions 1 to 6 follow the insertShuoCangRecord column
				// list, with shuocangTime read into the record's time.
				cursor = db.rawQuery("select * from shuocang", null);
				while (cursor.moveToNext()) {
					DBRecord record = new DBRecord();
					record.setCorsesName(cursor.getString(1));
					record.setTeacherName(cursor.getString(2));
					record.setCoverImge(cursor.getString(3));
					record.setTime(cursor.getString(4));
					record.setFilepath(cursor.getString(5));
					record.setCorsesId(cursor.getString(6));
					records.add(record);
				}
				cursor.close();
				return records;
			} catch (SQLException e) {
				throw e;
			} finally {
				db.close();
			}
		}
	}

	/**
	 * 根据课程名称判断是否已经在收藏课程中
	 * 
	 * @param corsesName
	 * @return
	 */
	public boolean isNOtExitShuoCangRecord(String corsesName) {
		// This check looks rows up by corsesName, while insertShuoCangRecord and
		// deleteShuoCangRecord match on corsesId. Two courses with the same name therefore share
		// one answer here.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {// 如果这个数据库被其他类锁定
				Log.d("DBLocke",
						"select === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				Cursor cursor = null;
				// Only the row count matters, so selecting corsesId is enough; true means no saved
				// course has that name.
				cursor = db.rawQuery(
						"select corsesId from shuocang where corsesName =?",
						new String[] { corsesName });

				boolean result = false;
				if (cursor == null
						|| cursor.getCount() == 0) {
					result = true;
				}
				cursor.close();
				return result;
			} catch (SQLException e) {
				throw e;
			} finally {
				db.close();
			}
		}
	}

	/**
	 * 添加一条收藏课程，已存在则更新收藏时间
	 * 
	 * @param record
	 */
	public void insertShuoCangRecord(DBRecord record) {
		// Works the same way as insertViewRecord, but on the shuocang table: a new course ID
		// inserts a full row, and an existing one only refreshes shuocangTime.
		synchronized (openHelper) {// 同步

			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			try {
				while (db.isDbLockedByOtherThreads()
						|| db.isDbLockedByCurrentThread()) {// 如果这个数据库被其他类锁定
					Log.d("DBLocke",
							"insert === db is locked by other or current threads!");
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				// SQLite table names are not case-sensitive, so ShuoCang here and shuocang in the
				// select methods refer to the same table.
				Cursor c = db.rawQuery(
						"select corsesId from ShuoCang where corsesId=?",
						new String[] { record.getCorsesId() });
				boolean isExit = false;
				if (c.getCount() > 0) {
					isExit = true;
				}
				c.close();
				db.beginTransaction();
				if (!isExit) {

					Log.d("insertShuoCangRecord", record.getCorsesName());
					Log.d("insertShuoCangRecord", record.getCoverImge());
					db.execSQL(
							"insert into ShuoCang(corsesName,teacherName,corverImage,shuocangTime,filePath,corsesId) values(?,?,?,?,?,?)",
							new Object[] { record.getCorsesName(),
									record.getTeacherName(),
									record.getCoverImge(), record.getTime(),
									record.getFilepath(), record.getCorsesId() });
				} else {
					db.execSQL(
							"update ShuoCang set shuocangTime=? where corsesId=?",
							new Object[] { record.getTime(),
									record.getCorsesId() });
				}
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				throw e;
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 根据课程ID删除收藏课程
	 * 
	 * @param record
	 */
	public void deleteShuoCangRecord(DBRecord record) {
		// Removes every saved-course row with the record's course ID inside a transaction, and
		// rethrows a SQLException after rollback.
		synchronized (openHelper) {
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			try {
				while (db.isDbLockedByOtherThreads()
						|| db.isDbLockedByCurrentThread()) {
					Log.d("DBLocke",
							"delect === db is locked by other or current threads!");
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				db.beginTransaction();
				db.execSQL("delete from ShuoCang where corsesId=?",
						new Object[] { record.getCorsesId() });
				Log.d("DBDelete", "delect === db is" + record.getCorsesId());

				db.setTransactionSuccessful();
			} catch (SQLException e) {
				throw e;
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Lists only download rows whose isloader is 0, which is the value insertDownloadRecord writes
	 * for new rows. Rows changed to another value by UpateDownloadRecordById are left out.
	 */
	public List<DBRecord> getDownloadRecord() {
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			try {
				while (db.isDbLockedByOtherThreads()
						|| db.isDbLockedByCurrentThread()) {// 如果这个数据库被其他类锁定
					Log.d("DBLocke",
							"select === db is locked by other or current threads!");
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				List<DBRecord> records = new ArrayList<DBRecord>();
				Cursor cursor = null;
				// Reads positions 1 to 6 and 8 but skips position 7, which in the
				// insertDownloadRecord column list holds isloader; filelength at position 4 is
				// read as an int.
				cursor = db.rawQuery("select * from download where isloader=0",
						null);
				while (cursor.moveToNext()) {
					DBRecord record = new DBRecord();
					record.setCorsesName(cursor.getString(1));
					record.setTeacherName(cursor.getString(2));
					record.setCoverImge(cursor.getString(3));
					record.setFilesize(cursor.getInt(4));
					record.setTime(cursor.getString(5));
					record.setFilepath(cursor.getString(6));
					record.setCorsesId(cursor.getString(8));
					records.add(record);
				}
				cursor.close();
				return records;
			} catch (SQLException e) {
				throw e;
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Inserts a download row with isloader 0 for a new course ID, or updates only loadTime for an
	 * existing one. An existing row keeps its isloader value.
	 */
	public void insertDownloadRecord(DBRecord record) {
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			try {
				while (db.isDbLockedByOtherThreads()
						|| db.isDbLockedByCurrentThread()) {// 如果这个数据库被其他类锁定
					Log.d("DBLocke",
							"insert === db is locked by other or current threads!");
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				// The check and the write are not wrapped in a transaction, but both run under the
				// openHelper lock.
				Cursor c = db.rawQuery(
						"select corsesId from download where corsesId=?",
						new String[] { record.getCorsesId() });
				boolean isExit = false;
				if (c.getCount() > 0) {
					isExit = true;
				}
				c.close();
				if (!isExit) {

					Log.d("insertdownloadRecord", record.getCorsesName());
					Log.d("insertdownloadRecord", record.getCoverImge());
					// The record's course name goes into the fileName column, and the literal 0
					// marks the row as listed by getDownloadRecord.
					db.execSQL(
							"insert into download(fileName,teacherName,corverImage,filelength,loadTime,filePath,isloader,corsesId) values(?,?,?,?,?,?,?,?)",
							new Object[] { record.getCorsesName(),
									record.getTeacherName(),
									record.getCoverImge(), record.getFilesize(),
									record.getTime(), record.getFilepath(), 0,
									record.getCorsesId() });
				} else {
					db.execSQL(
							"update download set loadTime=? where corsesId=?",
							new Object[] { record.getTime(),
									record.getCorsesId() });
				}
			} catch (SQLException e) {
				throw e;
			} finally {

				db.close();
			}
		}
	}

	/**
	 * 根据课程ID更新下载状态
	 * 
	 * @param corsesId
	 * @param isloaded
	 */
	public void UpateDownloadRecordById(String corsesId, int isloaded) {
		// Sets isloader for every download row with this course ID. For example, isloaded = 1
		// hides the row from getDownloadRecord, and isloaded = 0 shows it again.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			try {
				while (db.isDbLockedByOtherThreads()
						|| db.isDbLockedByCurrentThread()) {// 如果这个数据库被其他类锁定
					Log.d("DBLocke",
							"insert === db is locked by other or current threads!");
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				db.beginTransaction();
				db.execSQL("update download set isloader=? where corsesId=?",
						new Object[] { isloaded, corsesId });
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				throw e;
			} finally {
				db.endTransaction();
				db.close();
			}

		}
	}

	/**
	 * 删除记录
	 * 
	 * @param record
	 */
	public void deleteDownloadRecord(DBRecord record) {
		// Deletes every download row for the record's course ID inside a transaction, and rethrows
		// a SQLException after rollback.
		synchronized (openHelper) {
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			try {
				while (db.isDbLockedByOtherThreads()
						|| db.isDbLockedByCurrentThread()) {
					Log.d("DBLocke",
							"delect === db is locked by other or current threads!");
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				db.beginTransaction();
				db.execSQL("delete from download where corsesId=?",
						new Object[] { record.getCorsesId() });
				Log.d("DBDelete", "delect === db is" + record.getCorsesId());

				db.setTransactionSuccessful();
			} catch (SQLException e) {
				throw e;
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Holds two locks: this instance through the synchronized modifier, then openHelper. Returns
	 * true only when the count of download_info rows for the URL is exactly 0.
	 */
	public synchronized boolean hasNoDownloadInfos(String url) {
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			// Starts at -1 so that a failed query or a missing first row makes the result false
			// instead of true.
			int count = -1;
			Cursor cursor = null;
			try {
				String sql = "select count(*)  from download_info where url=?";
				cursor = db.rawQuery(sql, new String[] { url });
				if (cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Here the database is closed before the cursor, the reverse of the order used in
				// getViewRecord.
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}

			return count == 0;
		}
	}

	/**
	 * 判断是否有上传信息
	 * 
	 * @param filename
	 * @return
	 */
	public synchronized boolean hasNoUploadInfos(String filename) {
		// Unlike hasNoDownloadInfos, this method does not wait on the lock polling loop before
		// querying.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			int count = -1;
			Cursor cursor = null;
			try {
				String sql = "select count(*)  from upload_info where filename=?";
				cursor = db.rawQuery(sql, new String[] { filename });
				if (cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}

			// Same rule as hasNoDownloadInfos: true only for a count of 0 in upload_info, false on
			// error.
			return count == 0;
		}
	}

	/**
	 * 根据文件名判断是否存在上传内容
	 * 
	 * @param filename
	 * @return
	 */
	public synchronized boolean isNotExitUPloadInfo(String filename) {
		// Also skips the lock polling loop; it returns true when no localup_info row has the given
		// name.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			int count = -1;
			Cursor cursor = null;
			try {
				// Unlike hasNoUploadInfos, this checks localup_info by name rather than
				// upload_info by filename. A failed query returns false.
				String sql = "select count(*)  from localup_info where name=?";
				cursor = db.rawQuery(sql, new String[] { filename });
				if (cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			return count == 0;
		}
	}

	/**
	 * 保存下载的具体信息
	 * 
	 * @param downloadInfos
	 */
	public synchronized void saveDownloadInfos(List<DownloadInfo> downloadInfos) {
		// Adds one download_info row per list entry, each holding one thread's start, end and
		// completed position for the URL. An empty list writes nothing.
		synchronized (openHelper) {// 同步

			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			try {
				// Each insert commits on its own with no transaction. If one insert fails, the
				// exception is printed, the rest of the list is skipped, and the rows already
				// written stay.
				for (DownloadInfo info : downloadInfos) {
					String sql = "insert into download_info(thread_id,start_pos, end_pos,compelete_size,url) values (?,?,?,?,?)";
					Object[] bindArgs = { info.getThreadId(),
							info.getStartPos(), info.getEndPos(),
							info.getCompeleteSize(), info.getUrl() };
					db.execSQL(sql, bindArgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
	}

	/**
	 * 保存上传的具体信息
	 * 
	 * @param uploadinfos
	 */
	public synchronized void saveUploadInfos(List<UploadInfo> uploadinfos) {
		// Same as saveDownloadInfos, but writes upload_info rows keyed by file name instead of
		// URL; it has no lock polling loop and no transaction.
		synchronized (openHelper) {// 同步

			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			try {
				for (UploadInfo info : uploadinfos) {
					String sql = "insert into  upload_info(thread_id,start_pos, end_pos,compelete_size,filename) values (?,?,?,?,?)";
					Object[] bindArgs = { info.getThreadId(),
							info.getStartPos(), info.getEndPos(),
							info.getCompeleteSize(), info.getFileName() };
					db.execSQL(sql, bindArgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
	}

	/**
	 * 得到下载具体信息
	 * 
	 * @param urlstr
	 * @return
	 */
	public synchronized List<DownloadInfo> getDownloadInfos(String urlstr) {
		// Returns the saved segments for a URL in the order the cursor gives them. The result is
		// empty if nothing is stored, and holds the rows read so far if reading fails.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			List<DownloadInfo> list = new ArrayList<DownloadInfo>();

			Cursor cursor = null;
			try {
				String sql = "select thread_id, start_pos, end_pos,compelete_size,url from download_info where url=?";
				cursor = db.rawQuery(sql, new String[] { urlstr });
				while (cursor.moveToNext()) {
					// The constructor takes thread ID, start, end, completed size and URL,
					// matching the order of the select list.
					DownloadInfo info = new DownloadInfo(cursor.getInt(0),
							cursor.getInt(1), cursor.getInt(2),
							cursor.getInt(3), cursor.getString(4));
					list.add(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			return list;
		}
	}

	/**
	 * 得到上传的具体信息
	 * 
	 * @param filename
	 * @return
	 */
	public synchronized List<UploadInfo> getUploadInfos(String filename) {
		// Works the same way as getDownloadInfos, but reads upload_info rows matched by file name.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			List<UploadInfo> list = new ArrayList<UploadInfo>();
			Cursor cursor = null;
			try {
				String sql = "select thread_id, start_pos, end_pos,compelete_size ,filename  from  upload_info where filename =?";
				cursor = db.rawQuery(sql, new String[] { filename });
				while (cursor.moveToNext()) {
					UploadInfo info = new UploadInfo(cursor.getInt(0),
							cursor.getInt(1), cursor.getInt(2),
							cursor.getInt(3), cursor.getString(4));
					list.add(info);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}

			return list;
		}
	}

	/**
	 * 更新下载数据
	 * 
	 * @param threadId
	 * @param compeleteSize
	 * @param urlstr
	 */
	public synchronized void updataDownloadInfos(int threadId, long compeleteSize, String urlstr) {
		// Updates the completed size of one segment, chosen by both thread ID and URL. A pair with
		// no matching row changes nothing and raises no error.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				String sql = "update download_info set compelete_size=? where thread_id=? and url=?";
				// compeleteSize is bound as a long, while getDownloadInfos reads the column back
				// with getInt.
				Object[] bindArgs = { compeleteSize, threadId, urlstr };
				db.execSQL(sql, bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
	}

	/**
	 * 更新上传数据
	 * 
	 * @param filename
	 * @param compeleteSize
	 */
	public synchronized void updataUploadInfos(String filename, long compeleteSize) {
		// The where clause has only filename, with no thread_id condition, so each upload_info row
		// for the file gets the same compelete_size.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				String sql = "update upload_info set compelete_size=?  where  filename=?";
				Object[] bindArgs = { compeleteSize, filename };
				db.execSQL(sql, bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
	}

	/**
	 * 根据url删除下载具体信息
	 * 
	 * @param urlstr
	 */
	public synchronized void delete(String urlstr) {
		// Removes every download_info segment row for the URL; the local_info row for the same URL
		// is removed separately by deleteFileState.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				db.delete("download_info", "url=?", new String[] { urlstr });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
	}

	/**
	 * 根据名称删除上传内容
	 * 
	 * @param fileName
	 */
	public synchronized void deleteUploadByName(String fileName) {
		// Deletes from localup_info, the per-file upload state table, not from upload_info.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				db.delete("localup_info", "name=?", new String[] { fileName });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
	}

	/**
	 * 删除上传的具体信息
	 * 
	 * @param fileName
	 */
	public synchronized void deleteUploadInfoByName(String fileName) {
		// Deletes the per-thread upload_info segment rows for the file name; deleteUploadByName
		// clears the matching localup_info row.
		synchronized (openHelper) {// 同步

			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				db.delete("upload_info", "filename=?", new String[] { fileName });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
	}

	/**
	 * 保存文件信息
	 */
	public synchronized void saveFileState(FileState fileState) {
		// Inserts a new local_info row with no check for an existing URL, so repeated calls for
		// one URL add more rows. isExitLocalinfobyUrl can be used to check first.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				// The column order matches the select in getFileStates and the FileState
				// constructor arguments there; getSavePath goes into filePath and getTeacher into
				// teacherName.
				String sql = "insert into local_info(name,url,url_size,imgPath, state,completeSize,teacherName,corsesId,filePath,fileSize) values (?,?,?,?,?,?,?,?,?,?)";
				Object[] bindArgs = { fileState.getName(), fileState.getUrl(),
						fileState.getUrl_size(), fileState.getImg_path(),
						fileState.getState(), fileState.getCompleteSize(),
						fileState.getTeacher(), fileState.getCorsesId(),
						fileState.getSavePath(), fileState.getFileSize() };
				db.execSQL(sql, bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
	}

	/**
	 * 保存uploadState 信息
	 */
	public synchronized void saveUpload(UploadState uploadState) {
		// Inserts a localup_info row for an upload, with no duplicate check by name.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				String sql = "insert into  localup_info(name,url,filepath, state,completeSize,fileSize) values (?,?,?,?,?,?)";
				Object[] bindArgs = { uploadState.getFilename(),
						uploadState.getUpurl(), uploadState.getFielpath(),
						uploadState.getState(), uploadState.getCompleteSize(),
						uploadState.getFileSize() };
				db.execSQL(sql, bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
	}

	/**
	 * 获取UploadState
	 */
	public synchronized List<UploadState> getUploadStates() {
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			String sql = "select " + "name," + "url," + "filepath, "
					+ "state,completeSize,fileSize " + "from  localup_info";
			// The query runs outside the try, and the try has no catch, so unlike getFileStates
			// any error here reaches the caller instead of being printed.
			Cursor cursor = db.rawQuery(sql, null);
			List<UploadState> uploadlist = new ArrayList<UploadState>();
			try {
				while (cursor.moveToNext()) {
					// Arguments are name, url, filepath, state, completeSize and fileSize, with
					// the last three read as ints.
					UploadState uploadsate = new UploadState(cursor.getString(0),
							cursor.getString(1), cursor.getString(2),
							cursor.getInt(3), cursor.getInt(4), cursor.getInt(5));
					uploadlist.add(uploadsate);
				}
			} finally {
				cursor.close();
				db.close();
			}
			return uploadlist;
		}
	}

	/**
	 * 获取FileState
	 */
	public synchronized List<FileState> getFileStates() {
		// Returns every local_info row as a FileState. On error the exception is printed and the
		// rows read so far are returned.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			List<FileState> list = new ArrayList<FileState>();
			Cursor cursor = null;
			try {
				String sql = "select name,url,url_size,imgPath,state,completeSize,teacherName,corsesId,filePath,fileSize from local_info";
				cursor = db.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					// url_size is read as a string, while state, completeSize and fileSize are
					// read as ints; the order follows the insert list in saveFileState.
					FileState fileState = new FileState(
							cursor.getString(0),
							cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3),
							cursor.getInt(4),
							cursor.getInt(5),
							cursor.getString(6),
							cursor.getString(7),
							cursor.getString(8),
							cursor.getInt(9));
					list.add(fileState);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}

			return list;
		}
	}

	/**
	 * 根据名称更新上传状态
	 * 
	 * @param filename
	 * @param state
	 */
	public synchronized void updataStateToUploadByName(String filename, int state) {
		// Sets the state of every localup_info row with this name; a name with no row is ignored.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				String sql = "update localup_info set state=? where name=?";
				Object[] bindArgs = { state, filename };
				db.execSQL(sql, bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
	}

	/**
	 * 根据名称更新上传已完成大小
	 * 
	 * @param filename
	 * @param filesize
	 */
	public synchronized void updataCompeletToUploadByName(String filename,
			int filesize) {
		// Stores the uploaded byte count for the named localup_info row; the value is an int, so
		// sizes must fit in the int range.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				String sql = "update localup_info set completeSize=? where name=?";
				Object[] bindArgs = { filesize, filename };
				db.execSQL(sql, bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
	}

	/**
	 * 根据URL判断是否存在
	 * 
	 * @param url
	 */
	public synchronized boolean isExitLocalinfobyUrl(String url) {
		// Returns true when at least one local_info row has the URL. Both a missing row and a
		// failed query give false.
		synchronized (openHelper) {// 同步
			// This method has no lock wait loop.
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}

			int cont = 0;
			Cursor cursor = null;
			try {
				String sql = "select count(*) from local_info where url=?";

				cursor = db.rawQuery(sql, new String[] { url });
				if (cursor.moveToFirst()) {
					cont = cursor.getInt(0);
				}
				if (cont > 0) {
					// The finally block still runs after this return, so the database and cursor
					// are closed before the caller gets true.
					return true;
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}

			return false;
		}
	}

	/**
	 * 根据URL来更新状态
	 * 
	 * @param url
	 * @param state
	 */
	public synchronized void updataStateByUrl(String url, int state) {
		// Changes only the state column of the local_info rows with this URL and logs the new
		// value.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				String sql = "update local_info  set state=?  where url=?";
				Object[] bindArgs = { state, url };
				db.execSQL(sql, bindArgs);

				Log.i("update state", "" + state);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}

	}

	/**
	 * 根据url来更新文件大小
	 * 
	 * @param url
	 * @param filesize
	 */
	public synchronized void updataFileSizeByUrl(String url, int filesize) {
		// Overwrites fileSize for every local_info row with this URL; other columns are left
		// unchanged.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				String sql = "update local_info  set fileSize=?   where url=?";
				Object[] bindArgs = { filesize, url };
				db.execSQL(sql, bindArgs);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}

	}

	/***
	 * 根据url来更新已完成大小
	 * 
	 * @param url
	 * @param filesize
	 */
	public synchronized void updataCompleteSizeByUrl(String url, int filesize) {
		// Overwrites completeSize for every local_info row with this URL; it uses the same pattern
		// as updataFileSizeByUrl.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				String sql = "update local_info  set completeSize=?   where url=?";
				Object[] bindArgs = { filesize, url };
				db.execSQL(sql, bindArgs);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}

	}

	/**
	 * Uses the FileState's URL as the key to overwrite state, name, imgPath, completeSize and
	 * fileSize. teacherName, corsesId, filePath and url_size keep their stored values.
	 */
	public synchronized void updataFileStateByUrl(FileState filestate) {
		synchronized (openHelper) {// 同步
			// The reopen and the lock polling are inside the try here, so a failure while opening
			// is also printed and the database is still closed in finally.
			try {
				if (!db.isOpen()) {
					db = openHelper.getWritableDatabase();
				}
				while (db.isDbLockedByOtherThreads()
						|| db.isDbLockedByCurrentThread()) {
					Log.d("DBLocke",
							"delect === db is locked by other or current threads!");
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				String sql = "update local_info  set state=?,name=?,imgPath=?,completeSize=?,fileSize=?  where url=?";
				Object[] bindArgs = { filestate.getState(), filestate.getName(),
						filestate.getImg_path(), filestate.getCompleteSize(),
						filestate.getFileSize(), filestate.getUrl() };
				db.execSQL(sql, bindArgs);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}

	}

	/**
	 * 批量更新文件的已完成大小和状态
	 * 
	 * @param list
	 */
	public synchronized void updateFileState(List<FileState> list) {
		// Runs one update per FileState, setting completeSize and state by URL. There is no
		// transaction, so a failure stops the loop and leaves earlier updates in place.
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {// 如果这个数据库被其他类锁定
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				for (FileState fileState : list) {
					String sql = "update local_info set completeSize=?,state=? where url=?";
					Object[] bindArgs = { fileState.getCompleteSize(),
							fileState.getState(), fileState.getUrl() };
					db.execSQL(sql, bindArgs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
	}

	/**
	 * Removes every local_info row for the URL; the download_info segments for that URL are
	 * removed by delete.
	 */
	public synchronized void deleteFileState(String urlstr) {
		synchronized (openHelper) {// 同步
			if (!db.isOpen()) {
				db = openHelper.getWritableDatabase();
			}
			while (db.isDbLockedByOtherThreads()
					|| db.isDbLockedByCurrentThread()) {
				Log.d("DBLocke",
						"delect === db is locked by other or current threads!");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			try {
				db.delete("local_info", "url=?", new String[] { urlstr });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}

		}
	}

}
