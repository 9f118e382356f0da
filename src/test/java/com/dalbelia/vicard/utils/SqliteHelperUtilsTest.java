/*
 * Tests SqliteHelperUtils directly against a database named vicard at version 2. A statement from
 * AndroidSqliteUtils writes a person row that reads back column by column, and executeBatch
 * returns false and keeps no rows when one of its statements fails.
 */
package com.dalbelia.vicard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dalbelia.vicard.ProgramTest;

import org.junit.Test;

public class SqliteHelperUtilsTest extends ProgramTest {

	@Test
	public void aRowWrittenIsReadBackThroughTheSchema() {
		SqliteHelperUtils db = new SqliteHelperUtils(app(), "vicard", 2);
		assertTrue(db.executeData(AndroidSqliteUtils.addPersonInfos, new Object[] { "张三", "经理", "公司甲" }));
		// person_id 1 is expected because the person table is empty when the test starts.
		Cursor cursor = db.queryData("select person_name, person_position, person_company from person where person_id=?", new String[] { "1" });
		assertTrue(cursor.moveToFirst());
		assertEquals("张三", cursor.getString(0));
		assertEquals("经理", cursor.getString(1));
		assertEquals("公司甲", cursor.getString(2));
		cursor.close();
	}

	@Test
	public void aFailingStatementRollsTheBatchBack() {
		SqliteHelperUtils db = new SqliteHelperUtils(app(), "vicard", 2);
		// The second statement names a table that does not exist; its failure must undo the email
		// insert before it, so the count below is 0.
		assertFalse(db.executeBatch(new String[] { AndroidSqliteUtils.addEmailInfos, "insert into nothing values(?)" },
				java.util.Arrays.asList(new Object[] { "a@b.example" }, new Object[] { "x" })));
		Cursor cursor = db.queryData("select count(*) from email", null);
		cursor.moveToFirst();
		assertEquals(0, cursor.getInt(0));
		cursor.close();
	}
}
