/*
 * Moves business-card data between the Android contacts provider and CardModel objects. addContact
 * turns one card's fields into a single batch of inserts: one raw contact first, then data rows
 * that refer back to it, with multi-valued fields split on spaces. getContactInfo walks every
 * contact from queryContact and gathers its phones, emails, company, address and web pages into a
 * CardModel. Repeated values are joined with single spaces, so they split back the same way. It
 * then renders those fields into a 1280x960 JPEG card image stored on the model.
 */
package com.dalbelia.vicard.utils;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.view.RoundProgressBar;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactUtils {
	/**
	 * 添加联系人
	 * 
	 * @param context
	 * @param name
	 * @param email
	 * @param address
	 * @param website
	 */
	public static void addContact(Context context, String name,
			String department, String organisation, String postcode,
			String mobilephone, String workPhone, String fax, String email,
			String address, String website, byte[] photo) {
		// Operations run in list order. The raw contact insert must stay at index 0, because every
		// later data row takes its RAW_CONTACT_ID from back reference 0, which is the id produced
		// by that first insert.
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

		// 插入一条原始联系人记录，关闭自动聚合
		operationList.add(ContentProviderOperation
				.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null)
				.withValue(RawContacts.AGGREGATION_MODE, 3).build());

		// 给联系人添加姓名
		if (!AppUtils.isBlank(name)) {
			// 1，在ContactsContract.Data表中插入Contact的DATA字段（content://com.android.contacts/data）
			ContentProviderOperation operation = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(Contacts.Data.RAW_CONTACT_ID, 0)
					// 用于标识data表中的mimyType类型字段的值
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
							name).build();
			operationList.add(operation);
		}
		// 给联系人添加公司和部门
		if (!AppUtils.isBlank(organisation)) {
			// The department is stored in the Organization TITLE column, and getContactInfo reads
			// it back from TITLE. Without a department, the row carries only the company.
			if (!AppUtils.isBlank(department)) {
				ContentProviderOperation operation = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Organization.COMPANY,
								organisation)
						.withValue(
								ContactsContract.CommonDataKinds.Organization.TITLE,
								department)
						.withValue(
								ContactsContract.CommonDataKinds.Organization.TYPE,
								ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
						.build();
				operationList.add(operation);
			} else {
				ContentProviderOperation operation = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Organization.COMPANY,
								organisation)
						.withValue(
								ContactsContract.CommonDataKinds.Organization.TYPE,
								ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
						.build();
				operationList.add(operation);
			}
		}
		// 给联系人添加公司地址和邮编
		if (!AppUtils.isBlank(address)) {
			// The postcode is written only alongside a non-blank street address, and it is passed
			// as given even when blank or null. A postcode with no address is dropped.
			ContentProviderOperation operation = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.STREET,
							address)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
							postcode)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
							ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
					.build();
			operationList.add(operation);
		}

		// 给联系人添加手机号
		if (!AppUtils.isBlank(mobilephone)) {
			// Each single space separates entries, so "13800000000 13900000000" yields two mobile
			// rows, and two spaces in a row yield an empty piece inserted as its own row. The same
			// splitting applies to work phones, faxes, emails and web sites below, matching the
			// space-joined strings getContactInfo builds.
			String[] mobilephones = mobilephone.split(" ");
			for (int i = 0; i < mobilephones.length; i++) {
				ContentProviderOperation operation = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Phone.NUMBER,
								mobilephones[i])
						.withValue(
								ContactsContract.CommonDataKinds.Phone.TYPE,
								ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
						.build();
				operationList.add(operation);
			}

		}
		// 给联系人添加座机号
		if (!AppUtils.isBlank(workPhone)) {
			String[] workPhones = workPhone.split(" ");
			for (int i = 0; i < workPhones.length; i++) {
				ContentProviderOperation operation = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Phone.NUMBER,
								workPhones[i])
						.withValue(
								ContactsContract.CommonDataKinds.Phone.TYPE,
								ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
						.build();
				operationList.add(operation);
			}

		}

		// 给联系人添加传真号
		if (!AppUtils.isBlank(fax)) {
			// Faxes go in as Phone rows of type TYPE_FAX_WORK. getContactInfo maps both work and
			// home fax types back into the fax field.
			String[] faxs = fax.split(" ");
			for (int i = 0; i < faxs.length; i++) {
				ContentProviderOperation operation = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Phone.NUMBER,
								faxs[i])
						.withValue(
								ContactsContract.CommonDataKinds.Phone.TYPE,
								ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK)
						.build();
				operationList.add(operation);
			}
		}
		// 给联系人添加邮箱
		if (!AppUtils.isBlank(email)) {
			// Emails are tagged TYPE_HOME, and getContactInfo reads every email back regardless of
			// its type.
			String[] emails = email.split(" ");
			for (int i = 0; i < emails.length; i++) {
				ContentProviderOperation operation = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Email.ADDRESS,
								emails[i])
						.withValue(
								ContactsContract.CommonDataKinds.Email.TYPE,
								ContactsContract.CommonDataKinds.Email.TYPE_HOME)
						.build();
				operationList.add(operation);
			}

		}
		// 给联系人添加网址
		if (!AppUtils.isBlank(website)) {
			String[] websites = website.split(" ");
			for (int i = 0; i < websites.length; i++) {
				ContentProviderOperation operation = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Website.URL,
								websites[i])
						.withValue(
								ContactsContract.CommonDataKinds.Website.TYPE,
								ContactsContract.CommonDataKinds.Website.TYPE_WORK)
						.build();
				operationList.add(operation);
			}

		}
		// 给联系人添加头像
		if (photo != null) {
			// The photo bytes are stored as passed. A null array skips the row, while an empty
			// array still creates one.
			ContentProviderOperation operation = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							0)
					.withValue(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO,
							photo).build();

			operationList.add(operation);
		}

		// The whole list is sent as one applyBatch call. Any exception is only printed, so callers
		// get no indication whether the contact was written.
		try {
			context.getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, operationList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns every contact with the given projection, where null means all columns, with no
	 * filter and in provider default order. The caller owns the cursor and must close it.
	 */
	public static Cursor queryContact(Activity context, String[] key) {
		Cursor cur = context.getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, key, null, null,
				null);
		return cur;
	}

	/**
	 * Builds one CardModel per contact in cursor order, each with a rendered card image, and
	 * advances roundProgressBar after each one. Phone, email and organization fields stay null
	 * when no matching rows exist. Address and postcode become empty strings when the contact has
	 * data rows but none of them are postal. The web page is always set, possibly to an empty
	 * string.
	 */
	public static List<CardModel> getContactInfo(final Activity context,
			RoundProgressBar roundProgressBar) {
		List<CardModel> infoList = new ArrayList<CardModel>();
		Cursor cur = queryContact(context, null);
		int num = 0;
		if (cur.moveToFirst()) {
			do {
				CardModel cardModel = new CardModel();
				// The contact _ID is concatenated straight into the selection string of each
				// sub-query below.
				String id = cur.getString(cur
						.getColumnIndex(Contacts._ID));
				String displayName = cur.getString(cur
						.getColumnIndex(Contacts.DISPLAY_NAME));
				cardModel.setUserName(displayName);
				int phoneCount = cur.getInt(cur
						.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
				// HAS_PHONE_NUMBER gates the phone query; when it is 0, the three phone fields
				// remain null on the model.
				if (phoneCount > 0) {
					Cursor phonesCursor = context.getContentResolver().query(
							Phone.CONTENT_URI,
							null,
							Phone.CONTACT_ID + "=" + id, null, null);
					String workPhone = "";
					String mobilePhone = "";
					String fax = "";
					if (phonesCursor.moveToFirst()) {
						do {
							String phoneNumber = phonesCursor
									.getString(phonesCursor
											.getColumnIndex(Phone.NUMBER));
							int type = phonesCursor.getInt(phonesCursor
									.getColumnIndex(Phone.TYPE));
							// Maps each phone type into one of three space-joined strings. Home
							// and work go into workPhone, work fax and home fax into fax, and
							// mobile and work mobile into mobilePhone.
							switch (type) {
							case Phone.TYPE_HOME:
								if (workPhone.equals("")) {
									workPhone = phoneNumber;
								} else {
									workPhone = workPhone + " " + phoneNumber;
								}
								break;
							case Phone.TYPE_WORK:
								if (workPhone.equals("")) {
									workPhone = phoneNumber;
								} else {
									workPhone = workPhone + " " + phoneNumber;
								}
								break;
							case Phone.TYPE_FAX_WORK:
								if (fax.equals("")) {
									fax = phoneNumber;
								} else {
									fax = fax + " " + phoneNumber;
								}
								break;
							case Phone.TYPE_FAX_HOME:
								if (fax.equals("")) {
									fax = phoneNumber;
								} else {
									fax = fax + " " + phoneNumber;
								}
								break;
							case Phone.TYPE_MOBILE:
								if (mobilePhone.equals("")) {
									mobilePhone = phoneNumber;
								} else {
									mobilePhone = mobilePhone + " "
											+ phoneNumber;
								}
								break;
							case Phone.TYPE_WORK_MOBILE://手机号
								if (mobilePhone.equals("")) {
									mobilePhone = phoneNumber;
								} else {
									mobilePhone = mobilePhone + " "
											+ phoneNumber;
								}
								break;
							default:
								// Any other type is classified by length. An 11-character number
								// such as 13800000000 counts as mobile, while anything else, such
								// as the 12-character 010-12345678, counts as work.
								if(phoneNumber.length()==11)
								{
									if (mobilePhone.equals("")) {
										mobilePhone = phoneNumber;
									} else {
										mobilePhone = mobilePhone + " "
												+ phoneNumber;
									}
								}
								else
								{
									if (workPhone.equals("")) {
										workPhone = phoneNumber;
									} else {
										workPhone = workPhone + " " + phoneNumber;
									}
								}
								break;
							}

						} while (phonesCursor.moveToNext());
						// These are set only after at least one phone row was read, and empty
						// strings are stored for kinds that had no match.
						cardModel.setWorkPhone(workPhone);

						cardModel.setMobilePhone(mobilePhone);
						cardModel.setFax(fax);
					}
					phonesCursor.close();
				}
				// Every email of the contact is joined with spaces, whatever its type.
				Cursor emailCur = context.getContentResolver().query(
						Email.CONTENT_URI, null,
						Email.CONTACT_ID + "=" + id, null, null);
				String email = "";
				if (emailCur.moveToFirst()) {
					do {
						String emailAddress = emailCur.getString(emailCur
								.getColumnIndex(Email.DATA));
						if (email.equals("")) {
							email = emailAddress;
						} else {
							email = email + " " + emailAddress;
						}

					} while (emailCur.moveToNext());
					cardModel.setEmail(email);
				}
				emailCur.close();
				// Scans all Data rows of the contact. When several Organization rows exist, the
				// last one read sets both company and department.
				Cursor organization = context.getContentResolver().query(
						ContactsContract.Data.CONTENT_URI, null,
						ContactsContract.Data.CONTACT_ID + "=" + id, null, null);
				if (organization.moveToFirst()) {
					do {
						String mimeType = organization.getString(organization
								.getColumnIndex(ContactsContract.Data.MIMETYPE));
						
						if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.
								equals(mimeType)) {
							String company = organization.getString(organization
									.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
							String department = organization.getString(organization
									.getColumnIndex(Organization.TITLE));
							cardModel.setDepartment(department);
							cardModel.setCompany(company);
						}

					} while (organization.moveToNext());
					organization.close();
				}

				// Queries the same Data rows again. The last StructuredPostal row read wins, and
				// with no postal row both values stay empty strings.
				Cursor addressCur = context.getContentResolver().query(
						ContactsContract.Data.CONTENT_URI, null,
						ContactsContract.Data.CONTACT_ID + "=" + id, null, null);
				String address = "";
				String postcode = "";
				if (addressCur.moveToFirst()) {
					do {
						String mimeType = addressCur.getString(addressCur
								.getColumnIndex(ContactsContract.Data.MIMETYPE));
						if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
										.equals(mimeType)) {
							address = addressCur.getString(addressCur
									.getColumnIndex(StructuredPostal.STREET));
							postcode = addressCur.getString(addressCur
									.getColumnIndex(StructuredPostal.POSTCODE));
						}
					} while (addressCur.moveToNext());
					addressCur.close();
					cardModel.setCompany_postcode(postcode);
					cardModel.setCompany_address(address);
				}

				// A third pass over the same Data rows collects every Website URL, space-joined.
				Cursor webpageCur = context.getContentResolver().query(
						ContactsContract.Data.CONTENT_URI, null,
						ContactsContract.Data.CONTACT_ID + "=" + id, null, null);
				String webpage = "";
				if (webpageCur.moveToFirst()) {
					do {
						String mimeType = webpageCur.getString(webpageCur
								.getColumnIndex(ContactsContract.Data.MIMETYPE));
						if (ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
								.equals(mimeType)) {
							String webpageUrl = webpageCur.getString(webpageCur
									.getColumnIndex(Website.DATA));
							if (webpage.equals("")) {
								webpage = webpageUrl;
							} else {
								webpage = webpage + " " + webpageUrl;
							}
						}
					} while (webpageCur.moveToNext());
					webpageCur.close();
				}
				cardModel.setWebpage(webpage);
				// The card is drawn on a fixed 1280x960 canvas, and every position below is a
				// fraction of these sizes. For example, the blue band covers rows 0 to 192, which
				// is 0.2 of 960.
				Bitmap bitmap = Bitmap.createBitmap(1280, 960,
						Bitmap.Config.ARGB_8888);// 创建一个1280x960的位图
				Canvas canvas = new Canvas(bitmap);// 实例化画布
				canvas.drawColor(Color.WHITE);// 给画布一个白色的背景
				Paint paint = new Paint();// 创建画笔
				paint.setAntiAlias(true);// 设置画笔的抗锯齿效果
				paint.setTextSize(80);
				// 保存当前画布的状态,调用save()之后，在下次调用resore()之前对画布所做的改变会被记录下来
				canvas.save();// 保存
				paint.setColor(Color.rgb(7, 126, 208));// 蓝色

				// 顶部的蓝色长方形
				canvas.drawRect(new Rect(0, 0, bitmap.getWidth(),
						(int) (bitmap.getHeight() * 0.2)), paint);

				paint.setColor(Color.rgb(0, 0, 0));// 黑色
				// Name size and x position depend on length, all on baseline y=480. Exactly three
				// characters draws at size 80 from x=64, longer names shrink to size 60 at x=64,
				// and shorter names stay at size 80 but start at x=128.
				if (cardModel.getUserName() != null) {
					if (cardModel.getUserName().length() == 3) {
						canvas.drawText(cardModel.getUserName(), 0, cardModel
								.getUserName().length(),
								(int) (bitmap.getWidth() * 0.05),
								bitmap.getHeight() / 2, paint);// 写文字
					} else if (cardModel.getUserName().length() > 3) {
						paint.setTextSize(60);
						canvas.drawText(cardModel.getUserName(), 0, cardModel
								.getUserName().length(),
								(int) (bitmap.getWidth() * 0.05),
								bitmap.getHeight() / 2, paint);// 写文字
					} else {
						canvas.drawText(cardModel.getUserName(), 0, cardModel
								.getUserName().length(),
								(int) (bitmap.getWidth() * 0.1),
								bitmap.getHeight() / 2, paint);// 写文字
					}
				} else {
					canvas.drawText("", 0, 0, (int) (bitmap.getWidth() * 0.1),
							bitmap.getHeight() / 2, paint);// 写文字
				}
				// The remaining lines use size 40 at x=384. They start at y=336 and move down by
				// 0.05 of the height, about 48 px, per line until about y=720.
				paint.setTextSize(40);
				if (cardModel.getCompany() != null) {
					canvas.drawText(cardModel.getCompany(), 0, cardModel.getCompany().length(),
							(int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.35), paint);// 写文字
				} else {
					canvas.drawText("", 0, 0,
							(int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.35), paint);// 写文字
				}
				
				if (cardModel.getDepartment() != null) {
					canvas.drawText(context.getString(R.string.position_department)+":"+cardModel.getDepartment(),
						context.getString(R.string.position_department).length()+1,
								cardModel.getDepartment().length()+context.getString(R.string.position_department).length()+1,
								(int) (bitmap.getWidth() * 0.3),(int) (bitmap.getHeight() * 0.4),paint);
				} else {
					canvas.drawText(context.getString(R.string.position_department)+":", 0,
								context.getString(R.string.position_department).length()+1,
								(int) (bitmap.getWidth() * 0.3),
								(int) (bitmap.getHeight() * 0.4), paint);// 写文字
				}
				if (cardModel.getCompany_address() != null) {
					canvas.drawText(cardModel.getCompany_address(), 0, cardModel.getCompany_address().length(),
							(int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.45), paint);// 写文字
				} else {
					canvas.drawText("", 0, 0,
							(int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.45), paint);// 写文字
				}
				
				// The end index passed to drawText is label length + 1 + value length, which is
				// the full length of label, colon and value. For example, a 2-character label with
				// postcode 100000 draws all 9 characters. The null branch draws only the label and
				// colon.
				if (cardModel.getCompany_postcode() == null) {
					canvas.drawText(context.getString(R.string.postcode) + ":", 0, context.getString(R.string.postcode)
							.length() + 1, (int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.5), paint);// 写文字
				} else {
					canvas.drawText(context.getString(R.string.postcode) + ":"
							+ cardModel.getCompany_postcode(), 0, cardModel
							.getCompany_postcode().length()
							+ context.getString(R.string.postcode).length() + 1,
							(int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.5), paint);// 写文字
				}
				
				if (cardModel.getMobilePhone() != null) {
					canvas.drawText(context.getString(R.string.mobilephone1) + ":" + cardModel.getMobilePhone(),
							0, cardModel.getMobilePhone().length() + context.getString(R.string.mobilephone1)
							.length() + 1, (int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.55), paint);// 写文字
				} else {
					canvas.drawText(context.getString(R.string.mobilephone1) + ":",
							0, context.getString(R.string.mobilephone1)
									.length() + 1,
							(int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.55), paint);// 写文字
				}

				if (cardModel.getWorkPhone() != null) {
					canvas.drawText(context.getString(R.string.workphone1) + ":" + cardModel.getWorkPhone(), 0,
							cardModel.getWorkPhone().length() + context.getString(R.string.workphone1)
									.length() + 1, (int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.6), paint);
				} else {
					canvas.drawText(context.getString(R.string.workphone1) + ":", 0,
							context.getString(R.string.workphone1).length() + 1,
							(int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.6), paint);// 写文字
				}
				if (cardModel.getFax() != null) {
					canvas.drawText(context.getString(R.string.fax) + ":" + cardModel.getFax(),
							0, cardModel.getFax().length() + context.getString(R.string.fax).length() + 1,
							(int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.65), paint);// 写文字
				} else {
					canvas.drawText(context.getString(R.string.fax) + ":",
							0, context.getString(R.string.fax).length() + 1,
							(int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.65), paint);// 写文字
				}
				if (cardModel.getEmail() != null) {
					canvas.drawText(context.getString(R.string.email1) + ":" + cardModel.getEmail(),
							0, cardModel.getEmail().length() + context.getString(R.string.email1).length() + 1,
							(int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.7), paint);// 写文字
				} else {
					canvas.drawText(context.getString(R.string.email1) + ":", 0,
							context.getString(R.string.email1).length() + 1,
							(int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.7), paint);// 写文字
				}

				if (cardModel.getWebpage() != null) {
					canvas.drawText(context.getString(R.string.webpage1) + ":" + cardModel.getWebpage(),
							0, cardModel.getWebpage().length() + context.getString(R.string.webpage1).length() + 1,
							(int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.75), paint);
				} else {
					canvas.drawText(context.getString(R.string.webpage1) + ":", 0,
							context.getString(R.string.webpage1).length() + 1,
							(int) (bitmap.getWidth() * 0.3),
							(int) (bitmap.getHeight() * 0.75), paint);
				}
				canvas.restore();// 恢复
				// The image is compressed as JPEG at quality 80. The bitmap is recycled right
				// after compressing, since only the byte array is kept on the model.
				ByteArrayOutputStream output = new ByteArrayOutputStream();

				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
				bitmap.recycle();
				byte[] photo = output.toByteArray();
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				cardModel.setBytes(photo);
				infoList.add(cardModel);
				num++;
				// Progress is a percentage computed by integer division, so the 3rd of 8 contacts
				// gives 300 / 8 = 37.
				roundProgressBar.setProgress(num * 100 / cur.getCount());
			} while (cur.moveToNext());
		}
		// With no contacts, the list is returned empty and progress is never set.
		cur.close();
		return infoList;
	}
}
