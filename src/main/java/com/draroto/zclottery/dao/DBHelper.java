/*
 * Defines the SQLite schema of draroto.db through SQLiteOpenHelper. Public constants hold every
 * table and column name, and the two callbacks turn them into CREATE TABLE statements. A new
 * database gets activity, news, lottery and lottery_information from onCreate. onCreate then runs
 * the version-1 upgrade path, so export and analysis are created by the same code an upgraded
 * database uses. A version-1 database opened at version 2 gets only those two later tables, so
 * both routes end with the same six tables.
 */
package com.draroto.zclottery.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * File name passed to SQLiteOpenHelper; changing it makes the app open a separate, empty
	 * database rather than renaming the existing one.
	 */
	public static final String DBNAME = "draroto.db";
	/**
	 * Schema version stored in the database file. On open, SQLiteOpenHelper compares it with the
	 * stored value: a new file triggers onCreate, and a lower stored value triggers onUpgrade.
	 * onUpgrade acts only when oldVersion is 1, so a database already at 2 gets no schema change
	 * from the shown code if this number is raised.
	 */
	public static final int DBVERSION = 2;

	/**
	 * These values are the literal SQL identifiers written into the CREATE statements, so renaming
	 * one changes the schema only for newly created databases; existing files keep their old
	 * columns.
	 */
	public static final String TABLE_NEW = "news";
	/**
	 * Each table here uses a column named _ID as its integer autoincrement primary key, so SQLite
	 * assigns it on insert and never reuses the value of a deleted row.
	 */
	public static final String TABLE_NEW_ID_COL = "_ID";
	public static final String TABLE_NEW_TITLE_COL = "TITLE";
	public static final String TABLE_NEW_SUMMARY_COL = "SUMMARY";
	public static final String TABLE_NEW_LINK_COL = "LINK";
	public static final String TABLE_NEW_AUTHOR_COL = "AUTHOR";
	public static final String TABLE_NEW_SOURCE_COL = "SOURCE";
	public static final String TABLE_NEW_IMGURL_COL = "IMGURL";
	/**
	 * Dates are declared varchar(20), which gives TEXT affinity; values are stored and compared as
	 * strings, not as date values.
	 */
	public static final String TABLE_NEW_DATE_COL = "DATE";
	public static final String TABLE_NEW_GUID_COL = "GUID";
	public static final String TABLE_NEW_RESERVED1_COL = "RESERVED1";
	public static final String TABLE_NEW_RESERVED2_COL = "RESERVED2";
	
	public static final String TABLE_ACTIVITY = "activity";
	public static final String TABLE_ACTIVITY_ID_COL = "_ID";
	public static final String TABLE_ACTIVITY_TITLE_COL = "TITLE";
	public static final String TABLE_ACTIVITY_SUMMARY_COL = "SUMMARY";
	public static final String TABLE_ACTIVITY_CONTENT_COL = "CONTENT";
	public static final String TABLE_ACTIVITY_ISREMIND_COL = "ISREMIND";
	public static final String TABLE_ACTIVITY_TYPE_COL = "TYPE";
	public static final String TABLE_ACTIVITY_IMGURL_COL = "IMGURL";
	public static final String TABLE_ACTIVITY_DATE_COL = "DATE";
	public static final String TABLE_ACTIVITY_GUID_COL = "GUID";
	
	/**
	 * Shares the LOTTERYID and LOTTERYNAME column names with lottery_information, but the DDL
	 * declares no foreign key between the two tables.
	 */
	public static final String TABLE_LOTTERY = "lottery";
	public static final String TABLE_LOTTERY_ID_COL = "_ID";
	public static final String TABLE_LOTTERY_LOTTERYID_COL = "LOTTERYID";
	public static final String TABLE_LOTTERY_LOTTERYNAME_COL = "LOTTERYNAME";
	public static final String TABLE_LOTTERY_ISSUE_COL = "ISSUE";
	public static final String TABLE_LOTTERY_ENDTIMESTAMP_COL = "ENDTIMESTAMP";
	public static final String TABLE_LOTTERY_ENDTIME1_COL = "ENDTIME1";
	public static final String TABLE_LOTTERY_ENDTIME2_COL = "ENDTIME2";
	public static final String TABLE_LOTTERY_ENDTIME3_COL = "ENDTIME3";
	public static final String TABLE_LOTTERY_BONUSTIME_COL = "BONUSTIME";
	public static final String TABLE_LOTTERY_STATUS_COL = "STATUS";
	public static final String TABLE_LOTTERY_LASTTIME_COL = "LASTTIME";
	public static final String TABLE_LOTTERY_BONUSCODE_COL = "BONUSCODE";
	public static final String TABLE_LOTTERY_RESERVED1_COL = "RESERVED1";
	public static final String TABLE_LOTTERY_RESERVED2_COL = "RESERVED2";
	
	public static final String TABLE_LOTTERYINFO = "lottery_information";
	public static final String TABLE_LOTTERYINFO_ID_COL = "_ID";
	public static final String TABLE_LOTTERYINFO_NAME_COL = "LOTTERYNAME";
	public static final String TABLE_LOTTERYINFO_LOTTERY_ID_COL = "LOTTERYID";
	public static final String TABLE_LOTTERYINFO_ISSUE_COL = "ISSUE";
	public static final String TABLE_LOTTERYINFO_BASECODE_COL = "BASECODE";
	public static final String TABLE_LOTTERYINFO_BONUSTIME_COL = "BONUSTIME";
	public static final String TABLE_LOTTERYINFO_SJNUM_COL = "SJNUM";
	public static final String TABLE_LOTTERYINFO_JNUM_COL = "JNUM";
	public static final String TABLE_LOTTERYINFO_QNUM_COL = "QNUM";
	public static final String TABLE_LOTTERYINFO_SALEVALUE_COL = "SALEVALUE";
	public static final String TABLE_LOTTERYINFO_BONUSVALUE_COL = "BONUSVALUE";
	public static final String TABLE_LOTTERYINFO_NEXTBONUSVALUE_COL = "NEXTBONUSVALUE";
	public static final String TABLE_LOTTERYINFO_TOPZ_COL = "TOPZ";
	public static final String TABLE_LOTTERYINFO_TOPJ_COL = "TOPJ";
	public static final String TABLE_LOTTERYINFO_ONEZ_COL = "ONEZ";
	public static final String TABLE_LOTTERYINFO_ONEZJZ_COL = "ONEZJZ";
	public static final String TABLE_LOTTERYINFO_ONEZJJ_COL = "ONEZJJ";
	public static final String TABLE_LOTTERYINFO_ONEJ_COL = "ONEJ";
	public static final String TABLE_LOTTERYINFO_TWOZ_COL = "TWOZ";
	public static final String TABLE_LOTTERYINFO_TWOZJZ_COL = "TWOZJZ";
	public static final String TABLE_LOTTERYINFO_TWOZJJ_COL = "TWOZJJ";
	public static final String TABLE_LOTTERYINFO_TWOJ_COL = "TWOJ";
	public static final String TABLE_LOTTERYINFO_THREEZ_COL = "THREEZ";
	public static final String TABLE_LOTTERYINFO_THREEZJZ_COL = "THREEZJZ";
	public static final String TABLE_LOTTERYINFO_THREEZJJ_COL = "THREEZJJ";
	public static final String TABLE_LOTTERYINFO_THREEJ_COL = "THREEJ";
	public static final String TABLE_LOTTERYINFO_FOURZ_COL = "FOURZ";
	public static final String TABLE_LOTTERYINFO_FOURZJZ_COL = "FOURZJZ";
	public static final String TABLE_LOTTERYINFO_FOURZJJ_COL = "FOURZJJ";
	public static final String TABLE_LOTTERYINFO_FOURJ_COL = "FOURJ";
	public static final String TABLE_LOTTERYINFO_FIVEZ_COL = "FIVEZ";
	public static final String TABLE_LOTTERYINFO_FIVEZJZ_COL = "FIVEZJZ";
	public static final String TABLE_LOTTERYINFO_FIVEZJJ_COL = "FIVEZJJ";
	public static final String TABLE_LOTTERYINFO_FIVEJ_COL = "FIVEJ";
	public static final String TABLE_LOTTERYINFO_SIXZ_COL = "SIXZ";
	public static final String TABLE_LOTTERYINFO_SIXZJZ_COL = "SIXZJZ";
	public static final String TABLE_LOTTERYINFO_SIXZJJ_COL = "SIXZJJ";
	public static final String TABLE_LOTTERYINFO_SIXJ_COL = "SIXJ";
	public static final String TABLE_LOTTERYINFO_SEVENZ_COL = "SEVENZ";
	public static final String TABLE_LOTTERYINFO_SEVENZJZ_COL = "SEVENZJZ";
	public static final String TABLE_LOTTERYINFO_SEVENZJJ_COL = "SEVENZJJ";
	public static final String TABLE_LOTTERYINFO_SEVENJ_COL = "SEVENJ";
	public static final String TABLE_LOTTERYINFO_EIGHTZ_COL = "EIGHTZ";
	public static final String TABLE_LOTTERYINFO_EIGHTZJZ_COL = "EIGHTZJZ";
	public static final String TABLE_LOTTERYINFO_EIGHTZJJ_COL = "EIGHTZJJ";
	public static final String TABLE_LOTTERYINFO_EIGHTJ_COL = "EIGHTJ";
	/**
	 * Levels NINE, TEN and TXT have only Z and J columns, with no ZJZ or ZJJ pair.
	 */
	public static final String TABLE_LOTTERYINFO_NINEZ_COL = "NINEZ";
	public static final String TABLE_LOTTERYINFO_NINEJ_COL = "NINEJ";
	public static final String TABLE_LOTTERYINFO_TENZ_COL = "TENZ";
	public static final String TABLE_LOTTERYINFO_TENJ_COL = "TENJ";
	public static final String TABLE_LOTTERYINFO_TXTZ_COL = "TXTZ";
	public static final String TABLE_LOTTERYINFO_TXTJ_COL = "TXTJ";
	public static final String TABLE_LOTTERYINFO_RESERVED1_COL = "RESERVED1";
	public static final String TABLE_LOTTERYINFO_RESERVED2_COL = "RESERVED2";
	public static final String TABLE_LOTTERYINFO_RESERVED3_COL = "RESERVED3";
	public static final String TABLE_LOTTERYINFO_RESERVED4_COL = "RESERVED4";
	
	/**
	 * Export and analysis names are lower-case, unlike the upper-case tables above. SQLite matches
	 * identifiers case-insensitively, so either form addresses the same column in SQL. These two
	 * tables exist only after the version-1 branch of onUpgrade has run.
	 */
	public static final String TABLE_EXPORT = "export";
	public static final String TABLE_EXPORT_ID_COL = "_ID";
	public static final String TABLE_EXPORT_GUID_COL = "guid";
	public static final String TABLE_EXPORT_LOGO_COL = "logo";
	public static final String TABLE_EXPORT_DESC_COL = "desc";
	public static final String TABLE_EXPORT_PUBDATE_COL = "pubDate";
	
	public static final String TABLE_ANALYSIS = "analysis";
	public static final String TABLE_ANALYSIS_ID_COL = "_ID";
	public static final String TABLE_ANALYSIS_GUID_COL = "guid";
	public static final String TABLE_ANALYSIS_TITLE_COL = "title";
	public static final String TABLE_ANALYSIS_SUMMARY_COL = "summary";
	public static final String TABLE_ANALYSIS_SMSCONTENT_COL = "smsContent";
	public static final String TABLE_ANALYSIS_SMSNUMBER_COL = "smsNumber";
	/**
	 * Stored as varchar(20). The DDL declares no foreign key to export's _ID or guid, so any link
	 * between the two tables is kept only by the code that writes them.
	 */
	public static final String TABLE_ANALYSIS_EXPORTID_COL = "exportId";
	public static final String TABLE_ANALYSIS_ATTRIBUTE_COL = "attribute";
	public static final String TABLE_ANALYSIS_LOTTERYID_COL = "lotteryId";
	public static final String TABLE_ANALYSIS_LINK_COL = "link";
	public static final String TABLE_ANALYSIS_TYPE_COL = "type";
	public static final String TABLE_ANALYSIS_PUBDATE_COL = "pubDate";

	private Context context;

	/**
	 * Passes a null CursorFactory so SQLiteOpenHelper uses its default cursors. The constructor
	 * does not open or create the file. That happens on the first getReadableDatabase or
	 * getWritableDatabase call, which is when onCreate or onUpgrade runs.
	 */
	public DBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION);
		this.context = context;
	}

	/**
	 * SQLiteOpenHelper calls this only for a database file with no version yet, and runs it inside
	 * a transaction. If any execSQL throws, the tables created so far are rolled back and the next
	 * open calls onCreate again.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE " + TABLE_ACTIVITY + " (");
		sql.append(TABLE_ACTIVITY_ID_COL + " integer primary key autoincrement, ");
		sql.append(TABLE_ACTIVITY_TITLE_COL + " varchar(50), ");
		sql.append(TABLE_ACTIVITY_SUMMARY_COL + " varchar(200), ");
		sql.append(TABLE_ACTIVITY_CONTENT_COL + " varchar(200), ");
		sql.append(TABLE_ACTIVITY_ISREMIND_COL + " integer, ");
		sql.append(TABLE_ACTIVITY_TYPE_COL + " varchar(1), ");
		sql.append(TABLE_ACTIVITY_IMGURL_COL + " varchar(200), ");
		sql.append(TABLE_ACTIVITY_DATE_COL + " varchar(20), ");
		// The last column has no trailing comma before the closing parenthesis; adding a column
		// after it means adding a comma here too.
		sql.append(TABLE_ACTIVITY_GUID_COL + " VARCHAR(20)");
		sql.append(")");
		db.execSQL(sql.toString());
		
		
		// A fresh StringBuffer per table keeps each statement separate; appending to the old one
		// would join two CREATE statements into one invalid string.
		sql = new StringBuffer();
		sql.append("CREATE TABLE " + TABLE_NEW + " (");
		sql.append(TABLE_NEW_ID_COL + " integer primary key autoincrement, ");
		sql.append(TABLE_NEW_TITLE_COL + " varchar(50), ");
		sql.append(TABLE_NEW_SUMMARY_COL + " varchar(200), ");
		sql.append(TABLE_NEW_LINK_COL + " varchar(200), ");
		sql.append(TABLE_NEW_AUTHOR_COL + " varchar(200), ");
		sql.append(TABLE_NEW_SOURCE_COL + " varchar(200), ");
		sql.append(TABLE_NEW_IMGURL_COL + " varchar(200), ");
		sql.append(TABLE_NEW_DATE_COL + " varchar(20), ");
		sql.append(TABLE_NEW_GUID_COL + " varchar(20), ");
		sql.append(TABLE_NEW_RESERVED1_COL + " varchar(200), ");
		sql.append(TABLE_NEW_RESERVED2_COL + " VARCHAR(200)");
		sql.append(")");
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE " + TABLE_LOTTERY + " (");
		sql.append(TABLE_LOTTERY_ID_COL + " integer primary key autoincrement, ");
		sql.append(TABLE_LOTTERY_LOTTERYID_COL + " varchar(10), ");
		sql.append(TABLE_LOTTERY_LOTTERYNAME_COL + " varchar(50), ");
		sql.append(TABLE_LOTTERY_ISSUE_COL + " varchar(20), ");
		sql.append(TABLE_LOTTERY_ENDTIMESTAMP_COL + " varchar(20), ");
		sql.append(TABLE_LOTTERY_ENDTIME1_COL + " varchar(20), ");
		sql.append(TABLE_LOTTERY_ENDTIME2_COL + " varchar(20), ");
		sql.append(TABLE_LOTTERY_ENDTIME3_COL + " varchar(20), ");
		sql.append(TABLE_LOTTERY_BONUSTIME_COL + " varchar(20), ");
		sql.append(TABLE_LOTTERY_STATUS_COL + " varchar(10), ");
		sql.append(TABLE_LOTTERY_LASTTIME_COL + " varchar(10), ");
		sql.append(TABLE_LOTTERY_BONUSCODE_COL + " varchar(20), ");
		sql.append(TABLE_LOTTERY_RESERVED1_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERY_RESERVED2_COL + " VARCHAR(200)");
		sql.append(")");
		db.execSQL(sql.toString());
		
		sql = new StringBuffer();
		sql.append("CREATE TABLE " + TABLE_LOTTERYINFO + " (");
		sql.append(TABLE_LOTTERYINFO_ID_COL + " integer primary key autoincrement, ");
		sql.append(TABLE_LOTTERYINFO_NAME_COL + " varchar(50), ");
		sql.append(TABLE_LOTTERYINFO_LOTTERY_ID_COL + " varchar(10), ");
		// Every column here except _ID is a varchar, so values get TEXT affinity: a number written
		// into them is kept as text and compares as a string, e.g. '9' sorts after '10'.
		sql.append(TABLE_LOTTERYINFO_ISSUE_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_BASECODE_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_BONUSTIME_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_SJNUM_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_JNUM_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_QNUM_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_SALEVALUE_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_BONUSVALUE_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_NEXTBONUSVALUE_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_TOPZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_TOPJ_COL + " varchar(200), ");
		// The constants list each prize level as Z, ZJZ, ZJJ, J, but these appends create them as
		// Z, J, ZJZ, ZJJ. The table's physical column order follows these lines, so code reading a
		// cursor by position must use this order.
		sql.append(TABLE_LOTTERYINFO_ONEZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_ONEJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_ONEZJZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_ONEZJJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_TWOZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_TWOJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_TWOZJZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_TWOZJJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_THREEZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_THREEJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_THREEZJZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_THREEZJJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_FOURZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_FOURJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_FOURZJZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_FOURZJJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_FIVEZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_FIVEJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_FIVEZJZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_FIVEZJJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_SIXZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_SIXJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_SIXZJZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_SIXZJJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_SEVENZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_SEVENJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_SEVENZJZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_SEVENZJJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_EIGHTZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_EIGHTJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_EIGHTZJZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_EIGHTZJJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_NINEZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_NINEJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_TENZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_TENJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_TXTZ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_TXTJ_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_RESERVED1_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_RESERVED2_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_RESERVED3_COL + " varchar(200), ");
		sql.append(TABLE_LOTTERYINFO_RESERVED4_COL + " VARCHAR(200)");
		sql.append(")");
		db.execSQL(sql.toString());
		
		// Reuses the upgrade path to add export and analysis. SQLiteOpenHelper records DBVERSION
		// after onCreate returns and does not call onUpgrade for that file, so without this call a
		// new install would lack those two tables. Trace: a new file gets four tables from
		// onCreate, this call with oldVersion 1 builds two more, and the stored version becomes 2.
		onUpgrade(db, 1, DBVERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only oldVersion 1 is handled: opening a version-1 file with DBVERSION 2 calls
		// onUpgrade(db, 1, 2) and adds the two tables. The statements have no IF NOT EXISTS, so
		// this branch must run once per database. Running it where export already exists throws,
		// and the helper's transaction rolls the upgrade back.
		if (oldVersion == 1) {
			StringBuffer sql = new StringBuffer();
			sql.append("CREATE TABLE " + TABLE_EXPORT + " (");
			sql.append(TABLE_EXPORT_ID_COL + " integer primary key autoincrement, ");
			sql.append(TABLE_EXPORT_GUID_COL + " varchar(50), ");
			sql.append(TABLE_EXPORT_LOGO_COL + " varchar(200), ");
			sql.append(TABLE_EXPORT_DESC_COL + " varchar(200), ");
			sql.append(TABLE_EXPORT_PUBDATE_COL + " VARCHAR(20)");
			sql.append(")");
			db.execSQL(sql.toString());
			
			sql = new StringBuffer();
			sql.append("CREATE TABLE " + TABLE_ANALYSIS + " (");
			sql.append(TABLE_ANALYSIS_ID_COL + " integer primary key autoincrement, ");
			sql.append(TABLE_ANALYSIS_GUID_COL + " varchar(50), ");
			sql.append(TABLE_ANALYSIS_TITLE_COL + " varchar(200), ");
			sql.append(TABLE_ANALYSIS_SUMMARY_COL + " varchar(200), ");
			sql.append(TABLE_ANALYSIS_SMSCONTENT_COL + " varchar(50), ");
			sql.append(TABLE_ANALYSIS_SMSNUMBER_COL + " varchar(20), ");
			sql.append(TABLE_ANALYSIS_EXPORTID_COL + " varchar(20), ");
			sql.append(TABLE_ANALYSIS_ATTRIBUTE_COL + " varchar(20), ");
			sql.append(TABLE_ANALYSIS_LOTTERYID_COL + " varchar(20), ");
			// SQLite does not enforce varchar lengths, so a link longer than 20 characters is
			// stored whole.
			sql.append(TABLE_ANALYSIS_LINK_COL + " varchar(20), ");
			// The only integer data column in analysis, matching in kind the int type parameter of
			// AnalysisDao.findAnalysis and getPubDate.
			sql.append(TABLE_ANALYSIS_TYPE_COL + " integer, ");
			sql.append(TABLE_ANALYSIS_PUBDATE_COL + " VARCHAR(20)");
			sql.append(")");
			db.execSQL(sql.toString());
		}
	}

}
