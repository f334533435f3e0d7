/*
 * Defines the SQLite schema for the app's local database, which holds download and upload
 * progress, viewing history, favourites and local file records. Android calls onCreate when the
 * database file does not exist yet, and onUpgrade when the stored version differs from the one
 * passed to the constructor. onUpgrade drops every table that onCreate builds and then rebuilds
 * them, so an upgrade discards all stored rows.
 */
package ok.ok.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	// 数据库版本号
	private static final int DB_VERSION = 1;
	// 数据库名称
	private static final String DBNAME = "ok.db";

	private static final int VERSION = 1;

	/**
	 * The constructor is private, so instances come only from getInstance. The null cursor factory
	 * means default cursors are used. Raising VERSION makes Android call onUpgrade on databases
	 * that already exist.
	 */
	private DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION); // 第一个参数为上下文，第二个为数据库名称，第三个为游标工厂，第四个参数为数据库版本号
	}

	// 每次调用都会创建新的实例
	public static synchronized DBOpenHelper getInstance(Context context) {
		return new DBOpenHelper(context);
	}

	/**
	 * 数据库首次创建时调用，建立所有数据表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// filedownlog stores, for each download path and thread id, how many bytes that thread has
		// downloaded.
		String CREATE_PATHLOG = "CREATE TABLE IF NOT EXISTS filedownlog (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, downlength INTEGER)";
		db.execSQL(CREATE_PATHLOG);

		String CREATE_VIEWRECORD = "CREATE TABLE IF NOT EXISTS viewrecord (id integer primary key autoincrement, corsesName varchar(100), teacherName varchar(100), corverImage varchar(100), lastTime varchar(100),filePath varchar(255),"
				+ " corsesId varchar(10))";

		db.execSQL(CREATE_VIEWRECORD);

		String CREATE_SHUOCANG = "CREATE TABLE IF NOT EXISTS shuocang (id integer primary key autoincrement, corsesName varchar(100), teacherName varchar(100), corverImage varchar(100), shuocangTime varchar(100),filePath varchar(255),"
				+ " corsesId varchar(10))";
		db.execSQL(CREATE_SHUOCANG);

		String CREATE_DOWNLOAD = "CREATE TABLE IF NOT EXISTS download (id integer primary key autoincrement,  fileName  varchar(100),teacherName varchar(100), corverImage varchar(100),"
				+ "filelength INTEGE,  loadTime varchar(100),filePath varchar(255),isloader int,  corsesId varchar(10))";

		db.execSQL(CREATE_DOWNLOAD);
		// These four statements are static constants declared further down. Static fields are
		// initialised when the class loads, so they are already set when onCreate runs.
		db.execSQL(CREATE_DOWNLOADINFO_TABLE);
		db.execSQL(CREATE_LOCALINFO_TABLE);
		db.execSQL(CREATE_UPLACALINFO_TABLE);
		db.execSQL(CREATE_UPLOADINFO_TABLE);
	}

	/**
	 * Unlike most tables here, this statement has no IF NOT EXISTS, so it only succeeds when
	 * download_info is absent. That holds on a fresh database and after onUpgrade has dropped the
	 * table.
	 */
	private static final String CREATE_DOWNLOADINFO_TABLE = "create table download_info (_id integer primary key autoincrement,"
			+ "thread_id integer,"
			+ "start_pos integer, "
			+ "end_pos integer, "
			+ "compelete_size integer,"
			+ "url varchar)";

	private static final String CREATE_LOCALINFO_TABLE = "CREATE TABLE IF NOT EXISTS local_info (_id integer primary key autoincrement,name varchar,url  varchar, "
			+ "url_size  varchar, imgPath varchar, state integer, "
			+ "completeSize integer,teacherName varchar(100),corsesId varchar(10),filePath varchar(255),fileSize  integer)";

	/**
	 * upload_info keeps, for each file name and thread, the byte range from start_pos to end_pos
	 * that the thread covers and how much of that range is done.
	 */
	private static final String CREATE_UPLOADINFO_TABLE = "create table upload_info (_id integer primary key autoincrement,"
			+ "thread_id integer," + "start_pos integer, "
			+ "end_pos integer, " + "compelete_size integer,"
			+ "filename varchar)";

	private static final String CREATE_UPLACALINFO_TABLE = "CREATE TABLE IF NOT EXISTS  localup_info (_id integer primary key autoincrement,"
			+ "name varchar,url  varchar, filepath  varchar, state  integer, "
			+ "completeSize integer,fileSize integer)";

	/**
	 * 数据库版本发生变化时系统内部调用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table is dropped before onCreate runs. Two CREATE statements have no IF NOT EXISTS
		// and would fail on an existing table, and the others would silently keep their old
		// columns.
		db.execSQL("DROP TABLE IF EXISTS filedownlog");
		db.execSQL("DROP TABLE IF EXISTS viewrecord");
		db.execSQL("DROP TABLE IF EXISTS shuocang");
		db.execSQL("DROP TABLE IF EXISTS download");
		db.execSQL("DROP TABLE IF EXISTS local_info");
		db.execSQL("DROP TABLE IF EXISTS upload_info");
		db.execSQL("DROP TABLE IF EXISTS localup_info");
		db.execSQL("DROP TABLE IF EXISTS download_info");
		this.onCreate(db);
	}

}
