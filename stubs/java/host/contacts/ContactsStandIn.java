/*
 * Stand-in for the phone's contacts provider (ContactsContract), which belongs to Android and
 * which Robolectric, the host here, lacks. Written from ContactUtils' calls: it keeps the raw
 * contacts and data rows that are inserted and answers the contact, phone, e-mail and data
 * queries. Tests and runs register it in the host's place under ContactsContract.AUTHORITY.
 */
package host.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

public class ContactsStandIn extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table raw_contacts(_id integer primary key autoincrement, account_name text, account_type text, aggregation_mode integer)");
		StringBuilder columns = new StringBuilder();
		for (int i = 1; i <= 14; i++) {
			columns.append(", data").append(i).append(" text");
		}
		// A raw contact is its own contact here, so contact_id is raw_contact_id.
		db.execSQL("create table data(_id integer primary key autoincrement, raw_contact_id integer, contact_id integer, mimetype text"
				+ columns + ", data15 blob)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.equals(RawContacts.CONTENT_URI)) {
			return ContentUris.withAppendedId(uri, db.insert("raw_contacts", "_id", values));
		}
		ContentValues row = new ContentValues(values);
		row.put(Data.CONTACT_ID, values.getAsLong(Data.RAW_CONTACT_ID));
		return ContentUris.withAppendedId(uri, db.insert("data", null, row));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.equals(Contacts.CONTENT_URI)) {
			return db.rawQuery("select r._id as _id, (select data1 from data d where d.raw_contact_id = r._id and d.mimetype = ?) as "
					+ Contacts.DISPLAY_NAME + ", exists(select 1 from data d where d.raw_contact_id = r._id and d.mimetype = ?) as "
					+ Contacts.HAS_PHONE_NUMBER + " from raw_contacts r order by r._id",
					new String[] { StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE });
		}
		String kind = uri.equals(Phone.CONTENT_URI) ? Phone.CONTENT_ITEM_TYPE
				: uri.equals(Email.CONTENT_URI) ? Email.CONTENT_ITEM_TYPE : null;
		String where = kind == null ? selection : "mimetype = '" + kind + "'" + (selection == null ? "" : " and (" + selection + ")");
		return db.query("data", projection, where, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
