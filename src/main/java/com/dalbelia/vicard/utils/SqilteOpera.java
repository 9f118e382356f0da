/*
 * Stores and reads business-card records in a local SQLite database through a shared
 * SqliteHelperUtils, using the SQL strings held in AndroidSqliteUtils. Each card row links by id
 * to separate person, company, email, fax, phone and webpage rows, and notes are tied to cards
 * through an association table. Every public method opens the helper on its first use and then
 * reuses it, along with one static cursor that each query overwrites. Read methods turn rows into
 * CardModel, BeiZhuModel or GroupModel lists. Write methods build Object arrays whose order must
 * match the placeholders of the SQL they run.
 */
package com.dalbelia.vicard.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import com.dalbelia.vicard.activity.R;
import com.dalbelia.vicard.adapter.HorizontalSlideAdapter;
import com.dalbelia.vicard.model.BeiZhuModel;
import com.dalbelia.vicard.model.CardModel;
import com.dalbelia.vicard.model.GroupModel;
import com.dalbelia.vicard.view.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so no instance is needed; callers pass a Context only so the helper can
 * be created the first time.
 */
public class SqilteOpera {

	/**
	 * Created on the first call of any method, with the Context passed then, for the database
	 * named "vicard" at version 2; later calls reuse it and their Context is not used for this.
	 */
	private static SqliteHelperUtils sqliteHelperUtils;
	/**
	 * Shared by most methods and replaced by each query, so one method must finish reading and
	 * closing its cursor before another query in this class runs; deleteCardsInfos uses a local
	 * cursor instead.
	 */
	private static Cursor cursor;

	/**
	 * 识别后添加到数据库中
	 */
	public static void insertRecogResult(List<String[]> param, Context context,
			String selectPaths, byte[] rgbbyte) {

		// param must hold at least six arrays in the order person, company, email, fax, phone,
		// webpage, each bound to the matching insert below; selectPaths is read only when rgbbyte
		// is null or empty.
		int max_person_id = 0;
		int max_company_id = 0;
		int max_email_id = 0;
		int max_fax_id = 0;
		int max_phone_id = 0;
		int max_webpage_id = 0;
		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}

		// Each block reads the current maximum id of one table before anything is inserted; if a
		// query returns no rows the value stays 0.
		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.selectPersonCount, null);
		if (cursor.getCount() > 0) {
			// The loop keeps the value from the last row returned.
			while (cursor.moveToNext()) {
				max_person_id = cursor.getInt(cursor
						.getColumnIndex("max(person_id)"));
			}
			cursor.close();
		}
		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.selectCompanyInfos, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				max_company_id = cursor.getInt(cursor
						.getColumnIndex("max(company_id)"));
			}
			cursor.close();
		}
		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.selectEmailInfos, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				max_email_id = cursor
						.getInt(cursor.getColumnIndex("max(email_id)"));
			}
			cursor.close();
		}
		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.selectFaxInfos, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				max_fax_id = cursor.getInt(cursor.getColumnIndex("max(fax_id)"));
			}
			cursor.close();
		}
		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.selectPhoneInfos, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				max_phone_id = cursor.getInt(cursor
						.getColumnIndex("max(phone_id)"));
			}
			cursor.close();
		}
		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.selectBeizhuInfos, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				cursor.getInt(cursor.getColumnIndex("max(beizhu_id)"));
			}
			cursor.close();
		}
		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.selectWebpageInfos, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				max_webpage_id = cursor.getInt(cursor
						.getColumnIndex("max(webpage_id)"));
			}
			cursor.close();
		}
		// 将表信息插入到数据库中
		sqliteHelperUtils.executeData(AndroidSqliteUtils.addPersonInfos,
				param.get(0));
		sqliteHelperUtils.executeData(AndroidSqliteUtils.addCompanyInfos,
				param.get(1));
		sqliteHelperUtils
				.executeData(AndroidSqliteUtils.addEmailInfos, param.get(2));
		sqliteHelperUtils
				.executeData(AndroidSqliteUtils.addFaxInfos, param.get(3));
		sqliteHelperUtils.executeData(AndroidSqliteUtils.addPhoneInfos,
				param.get(4));
		sqliteHelperUtils.executeData(AndroidSqliteUtils.addWebpageInfos,
				param.get(5));

		// The card row refers to each new detail row by the maximum read before the inserts plus
		// one; for example, a person table whose highest id was 7 gives the new card person id 8,
		// and an empty table gives 1.
		max_person_id += 1;
		max_company_id += 1;
		max_email_id += 1;
		max_fax_id += 1;
		max_phone_id += 1;
		max_webpage_id += 1;

		byte[] RGBbyte;
		// Image bytes passed in directly take priority; otherwise the image is read from the file
		// at selectPaths.
		if (rgbbyte != null && rgbbyte.length > 0) {
			RGBbyte = rgbbyte;
		} else {
			RGBbyte = FileUtils.Stream2Byte(selectPaths);
		}

		// Bound in this order to the placeholders of addCardInfos: the constant "1", the six
		// derived ids, the image bytes, and a date-only timestamp from getCreateTime(1).
		Object[] cardParam = new Object[] { String.valueOf(1),
				String.valueOf(max_person_id), String.valueOf(max_company_id),
				String.valueOf(max_email_id), String.valueOf(max_fax_id),
				String.valueOf(max_phone_id), String.valueOf(max_webpage_id),
				RGBbyte, SqilteOpera.getCreateTime(1) };

		sqliteHelperUtils.executeData(AndroidSqliteUtils.addCardInfos,
				cardParam);
	}

	/**
	 * 更新扫描的结果 完善俩中信息
	 * 
	 * @param context
	 * @param card_id
	 */
	public static void updateRecogResult(List<String[]> param, Context context,
			int card_id) {
		// card_id is the only parameter of the detail query that yields the ids of the rows linked
		// to this card.
		String[] params = null;
		params = new String[] { String.valueOf(card_id) };

		// These stay empty strings if no row matches card_id, and are then bound as empty strings
		// in the updates below.
		String person_id = "";
		String company_id = "";
		String email_id = "";
		String fax_id = "";
		String phone_id = "";
		String webpage_id = "";
		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}

		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.selectSimplecardDetailsInfo, params);
		// If several rows match, the values from the last row are kept.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				person_id = String.valueOf(cursor.getInt(cursor
						.getColumnIndex("card_person_id")));
				company_id = String.valueOf(cursor.getInt(cursor
						.getColumnIndex("card_company_id")));
				email_id = String.valueOf(cursor.getInt(cursor
						.getColumnIndex("card_email_id")));
				fax_id = String.valueOf(cursor.getInt(cursor
						.getColumnIndex("card_fax_id")));
				phone_id = String.valueOf(cursor.getInt(cursor
						.getColumnIndex("card_phone_id")));
				webpage_id = String.valueOf(cursor.getInt(cursor
						.getColumnIndex("card_webpage_id")));
				String group_1_id = String.valueOf(cursor.getInt(cursor
						.getColumnIndex("card_group_1_id")));
			}
			cursor.close();
		}
		// Each update binds the new values from param first and the linked row id last; person and
		// company take three values, phone two, and email, fax and webpage one each, so each param
		// array must hold at least that many entries.
		Object update_personParam[] = new Object[] { param.get(0)[0],
				param.get(0)[1], param.get(0)[2], person_id };
		sqliteHelperUtils.executeData(
				AndroidSqliteUtils.updatePersonDetailsInfo, update_personParam);

		Object update_companyParam[] = new Object[] { param.get(1)[0],
				param.get(1)[1], param.get(1)[2], company_id };
		sqliteHelperUtils.executeData(
				AndroidSqliteUtils.updateCompanyDetailsInfo,
				update_companyParam);

		Object update_emailParam[] = new Object[] { param.get(2)[0], email_id };
		sqliteHelperUtils.executeData(
				AndroidSqliteUtils.updateEmailDetailsInfo, update_emailParam);

		Object update_faxParam[] = new Object[] { param.get(3)[0], fax_id };
		sqliteHelperUtils
				.executeData(AndroidSqliteUtils.updateFaxDetailsInfo,
						update_faxParam);

		Object update_phoneParam[] = new Object[] { param.get(4)[0],
				param.get(4)[1], phone_id };
		sqliteHelperUtils.executeData(
				AndroidSqliteUtils.updatePhoneDetailsInfo, update_phoneParam);

		Object update_webpageParam[] = new Object[] { param.get(5)[0],
				webpage_id };
		sqliteHelperUtils.executeData(
				AndroidSqliteUtils.updateWebpageDetailsInfo,
				update_webpageParam);
	}

	/**
	 * 获取创建的时间，0显示年月日和24小时制的时分秒，其他值只显示年月日
	 */
	public static String getCreateTime(int timetype) {
		// Fields come from the device's current local time at the moment of the call.
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		// Time.month counts from 0, so 1 is added; a month field of 2 becomes 3 and is written as
		// "-03".
		int month = t.month + 1;
		int date = t.monthDay;

		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;

		String time = "";
		// Month and day are padded to two digits, so the date part is always year-MM-dd; month 3
		// and day 5 give "-03-05" after the year.
		if (month < 10) {
			time = String.valueOf(year) + "-0" + String.valueOf(month);
		} else {
			time = String.valueOf(year) + "-" + String.valueOf(month);
		}

		if (date < 10) {
			time = time + "-0" + String.valueOf(date);
		} else {
			time = time + "-" + String.valueOf(date);
		}

		// Only type 0 appends " HH:mm:ss", with each part padded the same way; hour 9, minute 7,
		// second 30 add " 09:07:30". Any other value returns the date alone.
		if (timetype == 0) {// 24小时制度
			if (hour < 10) {
				time = time + " 0" + String.valueOf(hour);
			} else {
				time = time + " " + String.valueOf(hour);
			}

			if (minute < 10) {
				time = time + ":0" + String.valueOf(minute);
			} else {
				time = time + ":" + String.valueOf(minute);
			}

			if (second < 10) {
				time = time + ":0" + String.valueOf(second);
			} else {
				time = time + ":" + String.valueOf(second);
			}

		}

		return time;
	}

	/**
	 * Runs one query per id in card_id and appends every matching row in list order, so duplicate
	 * ids yield duplicate models and an empty list returns an empty list. Only the ids, name,
	 * position, company, image, creation time, phones, email and fax are filled; address, postcode
	 * and webpage are left unset.
	 */
	public static List<CardModel> selectCardInfosByCardId(Context context,
			List<String> card_id) {
		String[] params = null;
		List<CardModel> selectedCardModels = new ArrayList<CardModel>();
		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}

		for (int i = 0; i < card_id.size(); i++) {
			params = new String[] { card_id.get(i) };
			cursor = sqliteHelperUtils.queryData(
					AndroidSqliteUtils.select_selected_Cards, params);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					CardModel cardModel = new CardModel();// 创建一个对象
					cardModel.setCard_id(cursor.getInt(cursor
							.getColumnIndex("card_id")));// 一个卡片的ID
					cardModel.setPerson_id(cursor.getInt(cursor
							.getColumnIndex("card_person_id")));// 卡片的个人信息id
					cardModel.setCompany_id(cursor.getInt(cursor
							.getColumnIndex("card_company_id")));// 公司ID
					cardModel.setEmail_id(cursor.getInt(cursor
							.getColumnIndex("card_email_id")));// Email的ID
					cardModel.setFax_id(cursor.getInt(cursor
							.getColumnIndex("card_fax_id")));// 传真的ID
					cardModel.setGroup_1_id(cursor.getInt(cursor
							.getColumnIndex("card_group_1_id")));
					cardModel.setPhone_id(cursor.getInt(cursor
							.getColumnIndex("card_phone_id")));// id
					cardModel.setWebpage_id(cursor.getInt(cursor
							.getColumnIndex("card_webpage_id")));// id

					cardModel.setUserName(cursor.getString(cursor
							.getColumnIndex("person_name")));// 人名
					cardModel.setDepartment(cursor.getString(cursor
							.getColumnIndex("person_position")));// position
					cardModel.setCompany(cursor.getString(cursor
							.getColumnIndex("person_company")));// company

					cardModel.setBytes(cursor.getBlob(cursor
							.getColumnIndex("card_picBytes")));// 图片
					cardModel.setCreateTime(cursor.getString(cursor
							.getColumnIndex("card_createData")));
					cardModel.setMobilePhone(cursor.getString(cursor
							.getColumnIndex("phone_mobilephone")));
					cardModel.setWorkPhone(cursor.getString(cursor
							.getColumnIndex("phone_workphone")));
					cardModel.setEmail(cursor.getString(cursor
							.getColumnIndex("email_content")));
					cardModel.setFax(cursor.getString(cursor
							.getColumnIndex("fax_content")));
					selectedCardModels.add(cardModel);
				}
			}
			// Closed after every id, whether or not rows came back, before the static cursor is
			// reassigned on the next pass.
			cursor.close();
		}

		return selectedCardModels;
	}

	/**
	 * 根据名片分组来显示
	 * 
	 * @return
	 */
	public static List<CardModel> selectCardInfos(Context context,
			String group_1) {

		// group_1 must not be null, since equals is called on it below.
		List<CardModel> cardModels = new ArrayList<CardModel>();
		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}

		String[] group_1_name = new String[] { group_1 };
		String[] group_1_id = new String[] { String.valueOf(0) };

		// The localized not-grouped label takes a different path: all cards are fetched and only
		// rows whose card_group_1_id is 1 are kept, the id noGroupOpera gives that group. Any
		// other label is matched by group name inside the query itself.
		if (group_1.equals(context.getString(R.string.Not_grouped))) {
			cursor = sqliteHelperUtils.queryData(
					AndroidSqliteUtils.select_all_CardsByGroupId, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					if (cursor.getInt(cursor
							.getColumnIndex("card_group_1_id")) == 1) {
						CardModel cardModel = new CardModel();// 创建一个对象
						cardModel
								.setCard_id(cursor.getInt(cursor
										.getColumnIndex("card_id")));// 一个卡片的ID
						cardModel
								.setPerson_id(cursor.getInt(cursor
										.getColumnIndex("card_person_id")));// 卡片的个人信息id
						cardModel.setCompany_id(cursor.getInt(cursor
								.getColumnIndex("card_company_id")));// 公司ID
						cardModel.setEmail_id(cursor.getInt(cursor
								.getColumnIndex("card_email_id")));// Email的ID
						cardModel.setFax_id(cursor.getInt(cursor
								.getColumnIndex("card_fax_id")));// 传真的ID
						cardModel.setGroup_1_id(cursor.getInt(cursor
								.getColumnIndex("card_group_1_id")));
						cardModel
								.setPhone_id(cursor.getInt(cursor
										.getColumnIndex("card_phone_id")));// id
						cardModel.setWebpage_id(cursor.getInt(cursor
								.getColumnIndex("card_webpage_id")));// id

						cardModel.setUserName(cursor.getString(cursor
								.getColumnIndex("person_name")));// 人名
						cardModel.setDepartment(cursor.getString(cursor
								.getColumnIndex("person_position")));// position
						cardModel.setCompany(cursor.getString(cursor
								.getColumnIndex("person_company")));// company

						cardModel.setBytes(cursor.getBlob(cursor
								.getColumnIndex("card_picBytes")));// 图片
						cardModel.setCreateTime(cursor.getString(cursor
								.getColumnIndex("card_createData")));
						cardModel.setMobilePhone(cursor.getString(cursor
								.getColumnIndex("phone_mobilephone")));
						cardModel.setWorkPhone(cursor.getString(cursor
								.getColumnIndex("phone_workphone")));
						cardModel.setEmail(cursor.getString(cursor
								.getColumnIndex("email_content")));
						cardModel.setFax(cursor.getString(cursor
								.getColumnIndex("fax_content")));
						cardModels.add(cardModel);
					}
				}
			}
			cursor.close();
		} else {
			// Rows here are mapped the same way as in the branch above, without the group-id
			// filter.
			cursor = sqliteHelperUtils.queryData(
					AndroidSqliteUtils.select_all_CardsByGroupName,
					group_1_name);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					CardModel cardModel = new CardModel();// 创建一个对象
					cardModel
							.setCard_id(cursor.getInt(cursor
									.getColumnIndex("card_id")));// 一个卡片的ID
					cardModel
							.setPerson_id(cursor.getInt(cursor
									.getColumnIndex("card_person_id")));// 卡片的个人信息id
					cardModel.setCompany_id(cursor.getInt(cursor
							.getColumnIndex("card_company_id")));// 公司ID
					cardModel.setEmail_id(cursor.getInt(cursor
							.getColumnIndex("card_email_id")));// Email的ID
					cardModel
							.setFax_id(cursor.getInt(cursor
									.getColumnIndex("card_fax_id")));// 传真的ID
					cardModel.setGroup_1_id(cursor.getInt(cursor
							.getColumnIndex("card_group_1_id")));
					cardModel.setPhone_id(cursor.getInt(cursor
							.getColumnIndex("card_phone_id")));// id
					cardModel.setWebpage_id(cursor.getInt(cursor
							.getColumnIndex("card_webpage_id")));// id

					cardModel.setUserName(cursor.getString(cursor
							.getColumnIndex("person_name")));// 人名
					cardModel.setDepartment(cursor.getString(cursor
							.getColumnIndex("person_position")));// position
					cardModel.setCompany(cursor.getString(cursor
							.getColumnIndex("person_company")));// company

					cardModel.setBytes(cursor.getBlob(cursor
							.getColumnIndex("card_picBytes")));// 图片
					cardModel.setCreateTime(cursor.getString(cursor
							.getColumnIndex("card_createData")));
					cardModel.setMobilePhone(cursor.getString(cursor
							.getColumnIndex("phone_mobilephone")));
					cardModel.setWorkPhone(cursor.getString(cursor
							.getColumnIndex("phone_workphone")));
					cardModel.setEmail(cursor.getString(cursor
							.getColumnIndex("email_content")));
					cardModel.setFax(cursor.getString(cursor
							.getColumnIndex("fax_content")));
					cardModels.add(cardModel);
				}
			}
			cursor.close();
		}

		return cardModels;
	}

	/**
	 * 需要获取所有的名片
	 * 
	 * @return
	 */
	public static List<CardModel> selectCardInfos(Context context,
			RoundProgressBar roundProgressBar) {
		// num counts the rows mapped so far and drives the progress bar.
		int num = 0;
		List<CardModel> cardModels = new ArrayList<CardModel>();
		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}

		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.select_all_Cards, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				CardModel cardModel = new CardModel();// 创建一个对象
				cardModel.setCard_id(cursor.getInt(cursor
						.getColumnIndex("card_id")));// 一个卡片的ID
				cardModel.setPerson_id(cursor.getInt(cursor
						.getColumnIndex("card_person_id")));// 卡片的个人信息id
				cardModel.setCompany_id(cursor.getInt(cursor
						.getColumnIndex("card_company_id")));// 公司ID
				cardModel.setEmail_id(cursor.getInt(cursor
						.getColumnIndex("card_email_id")));// Email的ID
				cardModel.setFax_id(cursor.getInt(cursor
						.getColumnIndex("card_fax_id")));// 传真的ID
				cardModel.setGroup_1_id(cursor.getInt(cursor
						.getColumnIndex("card_group_1_id")));
				cardModel.setPhone_id(cursor.getInt(cursor
						.getColumnIndex("card_phone_id")));// id
				cardModel.setWebpage_id(cursor.getInt(cursor
						.getColumnIndex("card_webpage_id")));// id

				cardModel.setUserName(cursor.getString(cursor
						.getColumnIndex("person_name")));// 人名
				cardModel.setDepartment(cursor.getString(cursor
						.getColumnIndex("person_position")));// position
				cardModel.setCompany(cursor.getString(cursor
						.getColumnIndex("person_company")));// company

				cardModel.setBytes(cursor.getBlob(cursor
						.getColumnIndex("card_picBytes")));// 图片
				cardModel.setCreateTime(cursor.getString(cursor
						.getColumnIndex("card_createData")));
				cardModel.setMobilePhone(cursor.getString(cursor
						.getColumnIndex("phone_mobilephone")));
				cardModel.setWorkPhone(cursor.getString(cursor
						.getColumnIndex("phone_workphone")));
				cardModel.setEmail(cursor.getString(cursor
						.getColumnIndex("email_content")));
				cardModel.setFax(cursor.getString(cursor
						.getColumnIndex("fax_content")));
				// 加公司地址和公司编号
				cardModel.setCompany_address(cursor.getString(cursor
						.getColumnIndex("company_address")));
				// Unlike the by-id and by-group queries, the two full-list methods also fill
				// company address, postcode and webpage.
				cardModel.setCompany_postcode(cursor.getString(cursor
						.getColumnIndex("company_postcode")));
				cardModel.setWebpage(cursor.getString(cursor
						.getColumnIndex("webpage_urlstr")));
				cardModels.add(cardModel);
				num++;
				// Progress is the share of rows mapped so far as a whole percent, using integer
				// division: with 4 rows it reports 25, 50, 75 and 100. The divisor is not zero
				// here because this runs only while reading a row.
				if (roundProgressBar != null)
					roundProgressBar.setProgress((num * 100) / cursor.getCount());
			}
		}
		cursor.close();

		return cardModels;
	}

	/**
	 * 需要获取所有的名片
	 * 
	 * @return
	 */
	public static List<CardModel> selectCardInfos(Context context) {

		// Same query and mapping as the overload that takes a progress bar, with no progress
		// reporting.
		List<CardModel> cardModels = new ArrayList<CardModel>();
		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}

		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.select_all_Cards, null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				CardModel cardModel = new CardModel();// 创建一个对象
				cardModel.setCard_id(cursor.getInt(cursor
						.getColumnIndex("card_id")));// 一个卡片的ID
				cardModel.setPerson_id(cursor.getInt(cursor
						.getColumnIndex("card_person_id")));// 卡片的个人信息id
				cardModel.setCompany_id(cursor.getInt(cursor
						.getColumnIndex("card_company_id")));// 公司ID
				cardModel.setEmail_id(cursor.getInt(cursor
						.getColumnIndex("card_email_id")));// Email的ID
				cardModel.setFax_id(cursor.getInt(cursor
						.getColumnIndex("card_fax_id")));// 传真的ID
				cardModel.setGroup_1_id(cursor.getInt(cursor
						.getColumnIndex("card_group_1_id")));
				cardModel.setPhone_id(cursor.getInt(cursor
						.getColumnIndex("card_phone_id")));// id
				cardModel.setWebpage_id(cursor.getInt(cursor
						.getColumnIndex("card_webpage_id")));// id

				cardModel.setUserName(cursor.getString(cursor
						.getColumnIndex("person_name")));// 人名
				cardModel.setDepartment(cursor.getString(cursor
						.getColumnIndex("person_position")));// position
				cardModel.setCompany(cursor.getString(cursor
						.getColumnIndex("person_company")));// company

				cardModel.setBytes(cursor.getBlob(cursor
						.getColumnIndex("card_picBytes")));// 图片
				cardModel.setCreateTime(cursor.getString(cursor
						.getColumnIndex("card_createData")));
				cardModel.setMobilePhone(cursor.getString(cursor
						.getColumnIndex("phone_mobilephone")));
				cardModel.setWorkPhone(cursor.getString(cursor
						.getColumnIndex("phone_workphone")));
				cardModel.setEmail(cursor.getString(cursor
						.getColumnIndex("email_content")));
				cardModel.setFax(cursor.getString(cursor
						.getColumnIndex("fax_content")));
				// 加公司地址和公司编号
				cardModel.setCompany_address(cursor.getString(cursor
						.getColumnIndex("company_address")));
				cardModel.setCompany_postcode(cursor.getString(cursor
						.getColumnIndex("company_postcode")));
				cardModel.setWebpage(cursor.getString(cursor
						.getColumnIndex("webpage_urlstr")));
				cardModels.add(cardModel);
			}
		}
		cursor.close();

		return cardModels;
	}

	/**
	 * 根据名片查询备注信息
	 * 
	 * @return
	 */
	public static List<BeiZhuModel> selectBeiZhuInfos(Context context,
			int card_id) {
		// The list starts with one entry per row of selectcardsCreateTime, carrying the fixed
		// addCardinfos text and the card's creation time. The card's notes follow it.
		List<BeiZhuModel> beizhuModels = new ArrayList<BeiZhuModel>();
		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}

		String[] parmas = new String[] { String.valueOf(card_id) };

		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.selectcardsCreateTime, parmas);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				BeiZhuModel beizhuModel = new BeiZhuModel();
				beizhuModel.setBeizhuText(context.getString(R.string.addCardinfos));
				beizhuModel.setCreateTime(cursor.getString(cursor
						.getColumnIndex("card_createData")));
				beizhuModels.add(beizhuModel);
			}
		}
		cursor.close();

		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.selectBeiIDInfo, parmas);

		// The array is sized from the row count before iterating, so every association id fits;
		// with no rows it is empty and the loop below does nothing.
		String[] beizhuID = new String[cursor.getCount()];// 存储beizhu_id
		int i = 0;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				beizhuID[i] = String.valueOf(cursor.getInt(cursor
						.getColumnIndex("association_beizhu_id")));
				i++;
			}
		}
		cursor.close();

		// 根据beizhu获取到相应的信息
		for (int y = 0; y < beizhuID.length; y++) {
			// Each note id is queried separately, so notes appear in the order their association
			// rows were returned.
			String[] params = new String[] { String.valueOf(beizhuID[y]) };
			cursor = sqliteHelperUtils.queryData(
					AndroidSqliteUtils.selectBeiZhuDetailsInfo, params);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					BeiZhuModel beizhuModel = new BeiZhuModel();
					beizhuModel.setBeizhuByte(cursor.getBlob(cursor
							.getColumnIndex("beizhu_imagenote")));
					beizhuModel.setBeizhuText(cursor.getString(cursor
							.getColumnIndex("beizhu_textnote")));
					beizhuModel.setCreateTime(cursor.getString(cursor
							.getColumnIndex("beizhu_createtime")));
					// beizhu_id is set only on real notes; the creation-time entry built above
					// never sets it.
					beizhuModel.setBeizhu_id(cursor.getInt(cursor
							.getColumnIndex("beizhu_id")));
					beizhuModels.add(beizhuModel);
				}

			}
			cursor.close();
		}

		return beizhuModels;
	}

	/**
	 * 创建一个备注内容
	 * 
	 * @param context
	 * @param text_note
	 * @param img_path
	 * @param card_id
	 */
	public static void createBeiZhu(Context context, String text_note,
			String img_path, int card_id) {

		int max_beizhu_id = 0;
		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}

		// Text takes precedence: when text_note is non-empty the image is ignored; otherwise a
		// non-empty img_path is read into bytes. The bound order is image bytes, text, then a full
		// timestamp. If both are null or empty, all three values stay null.
		Object insertDetails[] = new Object[3];
		if (text_note != null && !text_note.equals("")) {
			insertDetails[0] = null;
			insertDetails[1] = text_note;
			insertDetails[2] = SqilteOpera.getCreateTime(0);
		} else if (img_path != null && !img_path.equals("")) {
			byte[] bytes = FileUtils.Stream2Byte(img_path);
			insertDetails[0] = bytes;
			insertDetails[1] = null;
			insertDetails[2] = SqilteOpera.getCreateTime(0);
		}
		// 执行保存备注信息
		sqliteHelperUtils.executeData(
				AndroidSqliteUtils.insertBeiZhuContent, insertDetails);

		// 获取max_beizhu_id
		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.selectBeizhuInfos, null);
		// The highest beizhu_id after the insert is taken as the id of the note just written and
		// linked to card_id in the association table, so this must run after the insert above.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				max_beizhu_id = cursor.getInt(cursor
						.getColumnIndex("max(beizhu_id)"));
			}
			cursor.close();
		}
		System.out.println("max_beizhu_id:" + max_beizhu_id);
		Object insertMidDetails[] = new Object[] { card_id, max_beizhu_id };
		sqliteHelperUtils.executeData(
				AndroidSqliteUtils.insertBeizhu_Card, insertMidDetails);
		// The image file is deleted whenever a non-empty path was given, including when text took
		// precedence and the file was never read.
		if (img_path != null && !img_path.equals("")) {
			File file = new File(img_path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * 删除选中的卡片及其备注
	 * 
	 * @param context
	 * @param cardModels
	 */
	public static void deleteCardsInfos(Context context,
			List<CardModel> cardModels) {
		// Only models whose isChecked returns true are deleted. Note ids are gathered before each
		// card row is deleted, and then each note and its association rows are removed in a second
		// loop.
		List<Integer> beizhu_ids = new ArrayList<Integer>();

		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}

		for (int i = 0; i < cardModels.size(); i++) {
			if (cardModels.get(i).isChecked()) {
				String[] params = new String[] { String.valueOf(cardModels
						.get(i).getCard_id()) };
				// A local cursor is used here, leaving the static field untouched.
				Cursor cursor = sqliteHelperUtils.queryData(
						AndroidSqliteUtils.selectBeizhu_cardDetailsInfos,
						params);

				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						beizhu_ids
								.add(cursor.getInt(cursor
										.getColumnIndex("association_beizhu_id")));
					}
				}
				cursor.close();
				sqliteHelperUtils.executeData(
						AndroidSqliteUtils.deleteCardInfos, params);
			}
		}

		for (int i = 0; i < beizhu_ids.size(); i++) {
			Object params[] = new Object[] { beizhu_ids.get(i) };
			sqliteHelperUtils.executeData(
					AndroidSqliteUtils.deleteBeizhuDetailsInfos, params);
			sqliteHelperUtils.executeData(
					AndroidSqliteUtils.deleteBeizhu_cardDetailsInfos, params);
		}
		// Clears the static cardInfos collection of HorizontalSlideAdapter, even when no card was
		// checked.
		HorizontalSlideAdapter.cardInfos.clear();// 清空选中的卡片的id
	}

	/**
	 * 更新备注的文字内容和时间
	 * 
	 * @param context
	 * @param textContent
	 * @param beizhu_id
	 */
	public static void updateBeizhuDetailsInfo(Context context,
			String textContent, int beizhu_id) {

		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}
		// Bound in this order: new text, a fresh full timestamp from getCreateTime(0), then the
		// note id, so editing a note also refreshes its time.
		Object params[] = new Object[] { textContent,
				getCreateTime(0), beizhu_id };

		sqliteHelperUtils.executeData(
				AndroidSqliteUtils.updateBeizhuTextInfos, params);
	}

	/**
	 * 删除一条备注
	 * 
	 * @param context
	 * @param beizhu_id
	 */
	public static void deleteBeiZhuInfos(Context context, int beizhu_id) {
		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}

		// The same single id is bound to both deletes, removing the note row and then its card
		// association.
		Object[] params = new Object[] { beizhu_id };

		sqliteHelperUtils.executeData(
				AndroidSqliteUtils.deleteBeizhuDetailsInfos, params);
		sqliteHelperUtils.executeData(
				AndroidSqliteUtils.deleteBeizhu_cardDetailsInfos, params);
	}

	/**
	 * 对名片分组的操作
	 * 
	 * @param context
	 * @return
	 */
	public static List<GroupModel> selectGroupNames(Context context) {
		List<GroupModel> groupNames = new ArrayList<GroupModel>();
		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}

		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.selectGroupNames, null);

		// Each row yields a GroupModel with its id and name; with no rows the list is empty.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				GroupModel groupModel = new GroupModel();
				groupModel.setGroup_id(cursor.getInt(cursor
						.getColumnIndex("group_1_id")));
				groupModel.setGroup_name(cursor.getString(cursor
						.getColumnIndex("group_1_groupname")));
				groupNames.add(groupModel);
			}
		}
		cursor.close();
		return groupNames;
	}

	public static void insertGroupNames(Context context,
			String groups_insert_name) {
		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}

		// Only the name is supplied to the insert.
		Object[] params = new Object[] { groups_insert_name };
		sqliteHelperUtils.executeData(
				AndroidSqliteUtils.insertGroupNames, params);
	}

	public static void deleteGroupInfos(Context context, int gourp_id) {
		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}

		// Only the group delete runs here; this method issues no update to the cards that refer to
		// the group.
		Object resultParams[] = new Object[] { gourp_id };
		sqliteHelperUtils.executeData(
				AndroidSqliteUtils.deleteGroupInfos, resultParams);
	}

	public static void updateGroupInfos(Context context, int groupID,
			String groupsModify2Name) {

		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}
		// The new name is bound before the group id.
		Object resultParams[] = new Object[] { groupsModify2Name, groupID };
		sqliteHelperUtils.executeData(
				AndroidSqliteUtils.updateGroup_1DetailsInfo,
				resultParams);
	}

	public static void updateCardGroupId(Context context,
			List<CardModel> listCardModels, int GroupID) {
		// Every card in the list is moved, whether checked or not; with an empty list nothing runs
		// and the helper is not created.
		for (int i = 0; i < listCardModels.size(); i++) {
			if (sqliteHelperUtils == null) {
				sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
			}
			// Bound as the group id first and the card id second.
			Object value[] = new Object[] { GroupID,
					listCardModels.get(i).getCard_id() };
			sqliteHelperUtils.executeData(
					AndroidSqliteUtils.updateCardGroupIdByCardId,
					value);
		}
	}

	/**
	 * 数据库中没有未分组时的操作,因为把未分组添加到数据库中
	 */
	public static void noGroupOpera(Context context) {
		if (sqliteHelperUtils == null) {
			sqliteHelperUtils = new SqliteHelperUtils(context, "vicard", 2);
		}

		// If selectGroupId returns no rows, a group with id 1 and the localized not-grouped label
		// is inserted; selectCardInfos relies on that id 1 for the same label.
		cursor = sqliteHelperUtils.queryData(
				AndroidSqliteUtils.selectGroupId, null);

		if (cursor.getCount() == 0) {
			Object[] objects = new Object[] { 1, context.getString(R.string.Not_grouped)};
			sqliteHelperUtils.executeData(
					AndroidSqliteUtils.insertGroupInfos, objects);
		}
		cursor.close();
	}
}
