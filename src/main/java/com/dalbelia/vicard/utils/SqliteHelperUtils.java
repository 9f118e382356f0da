/*
 * Wraps one process-wide SQLiteOpenHelper kept in a static field. The first constructor call
 * creates it with its database name and version, and later calls reuse it whatever arguments they
 * pass. executeData runs one statement and executeBatch runs several inside one transaction; each
 * returns true on success and closes the database afterwards. queryData runs a raw query and
 * returns its Cursor. The inner helper turns on foreign keys for writable connections and creates
 * the card schema, in which a card row references person, company, email, fax, group_1, phone and
 * webpage rows with cascading delete and update.
 */
package com.dalbelia.vicard.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class SqliteHelperUtils {
	/**
	 * Shared by every instance; one instance must be constructed before any method runs, since
	 * each method dereferences this field.
	 */
	private static SqliteHelper sqlitehelper = null;
	
	public SqliteHelperUtils(Context context, String dbname, int version) {
		if(sqlitehelper == null)
			sqlitehelper = new SqliteHelper(context, dbname, version);
	}

	/**
	 * Uses bind arguments only when param is non-empty. Returns false if the database is read-only
	 * or the statement throws, in which case the stack trace is printed.
	 */
	public boolean executeData(String sql, Object[] param) {
		boolean ret = false;
    	SQLiteDatabase sqlite = sqlitehelper.getWritableDatabase();
    	sqlite.beginTransaction();
    	
    	if(sqlite != null) {
    		try {
        		if(sqlite.isOpen() && !sqlite.isReadOnly()) {
        			if(param != null && param.length > 0) {
        				sqlite.execSQL(sql, param);
        			} else {
        				sqlite.execSQL(sql);
        			}
        			ret = true;
        			// Marking the transaction successful lets endTransaction in the finally block
        			// commit; if execSQL throws first, endTransaction rolls the statement back.
        			sqlite.setTransactionSuccessful();
        		}
        	} catch (Exception e) {e.printStackTrace();} finally {
        		if(sqlite != null) {
        			sqlite.endTransaction();
        			sqlite.close();
        		}
        	}
    	}
		return ret;
	}
	
	/**
	 * A null or empty sql array returns true without opening the database. Without params, every
	 * non-null statement runs with no arguments. Otherwise params drives the loop, pairing entry k
	 * with sql[k]: for two statements and params [{"a"}, null], sql[0] runs bound to "a" and
	 * sql[1] runs plain. The number of statements run equals params.size(). Any exception rolls
	 * back the whole batch and returns false.
	 */
	public boolean executeBatch(String[] sql, List<Object[]> params) {
		boolean ret = false;
		if(sql != null && sql.length > 0) {
			SQLiteDatabase sqlite = sqlitehelper.getWritableDatabase();
			if(sqlite != null && sqlite.isOpen() && !sqlite.isReadOnly()) {
				sqlite.beginTransaction();
				try {
					if(params == null || params.size() <= 0) {
						for(String s : sql) {
							if(s != null) {
								sqlite.execSQL(s);
							}
						}
					} else {
						// each parameter array belongs to the statement at the same index
						int i = 0;
						for(Object[] p : params) {
							if(p != null && p.length > 0) {
		        				sqlite.execSQL(sql[i], p);
		        				i++;
		        			} else {
		        				sqlite.execSQL(sql[i]);
		        				i++;
		        			}
						}
					}
					sqlite.setTransactionSuccessful();
					ret = true;
				} catch(Exception e) {
					ret = false;
				} finally {
	        		if(sqlite != null) {
	        			sqlite.endTransaction();
	        			sqlite.close();
	        		}
	        	}
			} else {
				ret = false;
			}
		} else {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Casts param to String[], so callers must pass an actual String[] array; any other runtime
	 * type throws, is caught and yields null. Null sql also yields null. The database is left open
	 * so the returned cursor stays readable, and the caller must close the cursor.
	 */
	public Cursor queryData(String sql, Object[] param) {
    	SQLiteDatabase sqlite = sqlitehelper.getReadableDatabase();
		Cursor cur = null;
    	if(sqlite != null && sqlite.isOpen() && sql != null) {
        	sqlite.beginTransaction();
        	try {
        		if(param != null && param.length > 0) {
        			cur = sqlite.rawQuery(sql, (String[]) param);
        		} else {
        			cur = sqlite.rawQuery(sql, null);
        		}
        		sqlite.setTransactionSuccessful();
        	} catch (Exception e) {
        		System.out.println("异常");
        		e.printStackTrace();
        	} finally {
        		if(sqlite != null) {
        			sqlite.endTransaction();
        		}
        	}
    	}
		return cur;
	}
	
	/**
	 * Non-static inner class, so it is only created through the constructor of the outer class.
	 */
	class SqliteHelper extends SQLiteOpenHelper {

		public SqliteHelper(Context context, String dbname, int version) {
			super(context, dbname, null, version);
		}
		
		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			if(!db.isReadOnly()) {
				db.execSQL("PRAGMA foreign_keys=ON;");
			}
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created; IF NOT EXISTS keeps a repeated
			// run from failing.
			db.execSQL("Create table IF NOT EXISTS person" + 
					"(person_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"person_name TEXT," + 
					"person_position TEXT," + 
					"person_company TEXT)");
			db.execSQL("Create table IF NOT EXISTS company" + 
					"(company_id INTEGER PRIMARY KEY AUTOINCREMENT,"  +
					"company_name TEXT," + 
					"company_address TEXT," +
					"company_postcode TEXT)");
			db.execSQL("Create table IF NOT EXISTS email(" +
					"email_id INTEGER PRIMARY KEY AUTOINCREMENT,"  +
					"email_content TEXT)");
			db.execSQL("Create table IF NOT EXISTS fax(" +
					"fax_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
					"fax_content TEXT)");
			db.execSQL("Create table IF NOT EXISTS group_1(" +
					"group_1_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
					"group_1_groupname TEXT)");
			db.execSQL("Create table IF NOT EXISTS phone(" +
					"phone_id INTEGER PRIMARY KEY AUTOINCREMENT,"  +
					"phone_mobilephone TEXT," +
					"phone_workphone TEXT)");
			db.execSQL("Create table IF NOT EXISTS beizhu(" +
					"beizhu_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
					"beizhu_imagenote blob," +
					"beizhu_textnote TEXT, beizhu_createtime Text)");
			db.execSQL("Create table IF NOT EXISTS webpage(" +
					"webpage_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
					"webpage_urlstr Text)");
			// Each card points at one row in each detail table; with foreign keys on, deleting
			// that person, company or other row deletes the card too.
			db.execSQL("Create table IF NOT EXISTS card(" +
					"card_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
					"card_createData Text," + 
					"card_picBytes blob," + 
					"card_person_id INTEGER," + 
					"card_company_id INTEGER," + 
					"card_email_id INTEGER," + 
					"card_fax_id INTEGER," + 
					"card_group_1_id INTEGER," + 
					"card_phone_id INTEGER," + 
					"card_webpage_id INTEGER," + 
					"FOREIGN KEY(card_person_id) REFERENCES person(person_id) on delete cascade on update cascade," + 
					"FOREIGN KEY(card_company_id) REFERENCES company(company_id) on delete cascade on update cascade," + 
					"FOREIGN KEY(card_email_id) REFERENCES email(email_id) on delete cascade on update cascade," + 
					"FOREIGN KEY(card_fax_id) REFERENCES fax(fax_id) on delete cascade on update cascade," + 
					"FOREIGN KEY(card_group_1_id) REFERENCES group_1(group_1_id) on delete cascade on update cascade," + 
					"FOREIGN KEY(card_phone_id) REFERENCES phone(phone_id) on delete cascade on update cascade," + 
					"FOREIGN KEY(card_webpage_id) REFERENCES webpage(webpage_id) on delete cascade on update cascade)");
			// The link table between cards and beizhu notes has no foreign keys, so its rows are
			// not removed when a card or note is deleted.
			db.execSQL("Create table IF NOT EXISTS beizhu_card(" +
					"beizhu_card_id INTEGER PRIMARY KEY AUTOINCREMENT," + 
					"association_card_id INTEGER," + 
					"association_beizhu_id INTEGER)");
			System.out.println("创建表");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only prints a message, so raising the version changes no schema on existing
			// databases.
			System.out.println("更新了");
		}
		
	}

}
