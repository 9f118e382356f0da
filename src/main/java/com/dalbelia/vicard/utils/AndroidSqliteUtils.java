/*
 * Constant SQL strings for the card database, with '?' placeholders that callers bind in the order
 * the columns are written. A card row holds only foreign keys to its person, company, email, fax,
 * phone, webpage and group rows. So adding a card takes several steps: insert each detail row,
 * read its new id with the matching max(id) query, then insert the card with those ids. Viewing
 * and editing follow the same keys back through left joins. Notes sit in beizhu and are tied to
 * cards through the beizhu_card link table.
 */
package com.dalbelia.vicard.utils;

/**
 * Has only static string fields and no methods.
 */
public class AndroidSqliteUtils {

	//查询所有名片
	public static String select_all_Cards=
			"select card_id,"

					+ "card_person_id,"
					
					+ "card_company_id,"
					
					+ "card_email_id,"
					
					+ "card_fax_id,"
					
					+ "card_group_1_id,"
					
					+ "card_phone_id,"
					
					+ "card_webpage_id,"

					+ "person_name,"

					+ "person_position,"

					+ "person_company,"

					+ "card_picBytes,"

					+ "card_createData,"

					+ "phone_mobilephone,"

					+ "phone_workphone,"

					+ "email_content,"

					+ "fax_content,"
					+ "company_address,"
					+ "company_postcode,"
					+ "webpage_urlstr"

					+ " from card left join person on card_person_id=person_id "

					+ "left join phone on card_phone_id=phone_id "

					+ "left join email on card_email_id=email_id "

					+ "left join fax on card_fax_id=fax_id "
					+ "left join company on card_company_id=company_id "
					+ "left join webpage on card_webpage_id=webpage_id";
	
	
	
	
	////////////////////////////////////////////////////////增加名片
	
	public static String addPersonInfos="insert into person(person_name,person_position,person_company) values(?,?,?)";
	
	/**
	 * Binds name, address and postcode in that order. The list queries read address and postcode
	 * but never company_name.
	 */
	public static String addCompanyInfos="insert into company(company_name,company_address,company_postcode) values(?,?,?)";
	
	/**
	 * Single placeholder for the email text.
	 */
	public static String addEmailInfos="insert into email(email_content) values(?)";
	
	/**
	 * Single placeholder for the fax text.
	 */
	public static String addFaxInfos="insert into fax(fax_content) values(?)";
	
	/**
	 * Same SQL as insertGroupNames.
	 */
	public static String addGroup_1Infos="insert into group_1(group_1_groupname) values(?)";
	
	/**
	 * Index 1 is the mobile number and index 2 is the work number.
	 */
	public static String addPhoneInfos="insert into phone(phone_mobilephone,phone_workphone) values(?,?)";
	
	/**
	 * Sets only the image and the text, so beizhu_createtime is left out, unlike
	 * insertBeiZhuContent, which also binds it.
	 */
	public static String addBeizhuInfos="insert into beizhu(beizhu_imagenote,beizhu_textnote) values(?,?)";
	
	public static String addWebpageInfos="insert into webpage(webpage_urlstr) values(?)";
	
	/**
	 * Nine placeholders, with the group id first: 1 group, 2 person, 3 company, 4 email, 5 fax, 6
	 * phone, 7 webpage, 8 picture bytes, 9 creation date. This order differs from the column order
	 * of the select queries.
	 */
	public static String addCardInfos="insert into card(card_group_1_id,card_person_id,card_company_id,card_email_id,card_fax_id,card_phone_id,card_webpage_id,card_picBytes,card_createData) values(?,?,?,?,?,?,?,?,?)";
	/**
	 * Reads back the id of the row just inserted as the largest id. That only holds if no other
	 * insert into person runs in between. On an empty table SQLite returns NULL.
	 */
	public static String selectPersonCount="select max(person_id) from person";
	/**
	 * Same max(id) pattern for company. The lines below do the same for email, fax, group_1,
	 * phone, beizhu and webpage, each matching its insert above.
	 */
	public static String selectCompanyInfos="select max(company_id) from company";
	public static String selectEmailInfos="select max(email_id) from email";
	public static String selectFaxInfos="select max(fax_id) from fax";
	public static String selectGroup_1Infos="select max(group_1_id) from group_1";
	public static String selectPhoneInfos="select max(phone_id) from phone";
	public static String selectBeizhuInfos="select max(beizhu_id) from beizhu";
	public static String selectWebpageInfos="select max(webpage_id) from webpage";
	
	///////////////////////////////////名片详细信息....查看名片
	public static String selectcardsDetailsInfo="select card_picBytes,person_name,person_position,person_company,company_postcode,company_address,phone_mobilephone,phone_workphone,email_content,fax_content,webpage_urlstr from card left join person on card_person_id=person_id left join company on card_company_id=company_id left join email on card_email_id=email_id left join fax on card_fax_id=fax_id left join webpage on card_webpage_id=webpage_id left join group_1 on card_group_1_id=group_1_id left join phone on card_phone_id=phone_id where card_id=?";
	/**
	 * Returns the single creation-date column for one card.
	 */
	public static String selectcardsCreateTime="select card_createData from card where card_id=?";
	/**
	 * Returns the seven foreign keys of one card. These are the ids that the update statements
	 * below take as their last placeholder.
	 */
	public static String selectSimplecardDetailsInfo="select card_person_id,card_company_id,card_email_id,card_fax_id,card_group_1_id,card_phone_id,card_webpage_id from card where card_id=?";
	/**
	 * Three new values, then person_id as the fourth placeholder.
	 */
	public static String updatePersonDetailsInfo="update person set person_name=?,person_position=?,person_company=? where person_id=?";
	/**
	 * Name, address and postcode, then company_id as the fourth placeholder.
	 */
	public static String updateCompanyDetailsInfo="update company set company_name=?,company_address=?,company_postcode=? where company_id=?";
	/**
	 * Content first, then email_id.
	 */
	public static String updateEmailDetailsInfo="update email set email_content=? where email_id=?";
	/**
	 * Content first, then fax_id.
	 */
	public static String updateFaxDetailsInfo="update fax set fax_content=? where fax_id=?";
	/**
	 * New group name first, then group_1_id.
	 */
	public static String updateGroup_1DetailsInfo="update group_1 set group_1_groupname=? where group_1_id=?";
	/**
	 * Mobile, work, then phone_id as the third placeholder.
	 */
	public static String updatePhoneDetailsInfo="update phone set phone_mobilephone=?,phone_workphone=? where phone_id=?";
	/**
	 * URL first, then webpage_id.
	 */
	public static String updateWebpageDetailsInfo="update webpage set webpage_urlstr=? where webpage_id=?";

	//查询beizhu_id
	public static String selectBeiIDInfo="select association_beizhu_id from beizhu_card where association_card_id=?";
	//根据beizhu_id查询beizhu内容
	public static String selectBeiZhuDetailsInfo="select beizhu_id,beizhu_imagenote,beizhu_textnote,beizhu_createtime from beizhu where beizhu_id=?";
	/**
	 * Binds image, text and creation time. The time is stored as whatever string the caller
	 * passes.
	 */
	public static String insertBeiZhuContent="insert into beizhu(beizhu_imagenote,beizhu_textnote,beizhu_createtime) values(?,?,?)";
	/**
	 * Card id first, then note id. A card may have several link rows, one per note, and
	 * selectBeiIDInfo reads them back by card id.
	 */
	public static String insertBeizhu_Card="insert into beizhu_card(association_card_id,association_beizhu_id) values(?,?)";
	
	/**************删除名片及备注**********************************************************************/
	public static String deleteCardsDetailsInfos="delete  from card where card_id=?";
	/**
	 * Removes only the beizhu row. Its link row in beizhu_card is deleted separately by that row's
	 * own id.
	 */
	public static String deleteBeizhuDetailsInfos="delete  from beizhu where beizhu_id=?";
	/**
	 * Filters on the link row's own beizhu_card_id, not on the card or note id.
	 */
	public static String deleteBeizhu_cardDetailsInfos="delete  from beizhu_card where beizhu_card_id=?";
	/**
	 * Same SQL as selectBeiIDInfo: all note ids linked to one card.
	 */
	public static String selectBeizhu_cardDetailsInfos="select association_beizhu_id from beizhu_card where association_card_id=?";
	
	/**
	 * Same statement as deleteCardsDetailsInfos apart from spacing. It deletes only the card row,
	 * by card_id.
	 */
	public static String deleteCardInfos="delete from card where card_id=?";
	/**
	 * Replaces text and creation time and leaves beizhu_imagenote unchanged. The placeholders are
	 * text, time, then id.
	 */
	public static String updateBeizhuTextInfos="update beizhu set beizhu_textnote=?,beizhu_createtime=? where beizhu_id=?";
	
	/**
	 * Returns one card by id, with the same first seventeen columns as select_all_Cards, so column
	 * positions line up. It drops the company address, postcode and webpage, and joins only
	 * person, phone, email and fax.
	 */
	public static String select_selected_Cards=
			"select card_id,"

					+ "card_person_id,"
					
					+ "card_company_id,"
					
					+ "card_email_id,"
					
					+ "card_fax_id,"
					
					+ "card_group_1_id,"
					
					+ "card_phone_id,"
					
					+ "card_webpage_id,"

					+ "person_name,"

					+ "person_position,"

					+ "person_company,"

					+ "card_picBytes,"

					+ "card_createData,"

					+ "phone_mobilephone,"

					+ "phone_workphone,"

					+ "email_content,"

					+ "fax_content"

					+ " from card left join person on card_person_id=person_id "

					+ "left join phone on card_phone_id=phone_id "

					+ "left join email on card_email_id=email_id "

					+ "left join fax on card_fax_id=fax_id where card_id=?";
	
	
	/**********************分组管理***********************************************************************/
	//查询分组名称
	public static String selectGroupNames="select * from group_1 where group_1_id>1";
	//插入分组名称
	public static String insertGroupNames="insert into group_1(group_1_groupname) values(?)";
	//删除分组名称
	public static String deleteGroupInfos="delete from group_1 where group_1_id=?";
	//根据分组名称查询名片信息
	public static String select_all_CardsByGroupName=
					"select card_id,"

					+ "card_person_id,"
					
					+ "card_company_id,"
					
					+ "card_email_id,"
					
					+ "card_fax_id,"
					
					+ "card_group_1_id,"
					
					+ "card_phone_id,"
					
					+ "card_webpage_id,"

					+ "person_name,"

					+ "person_position,"

					+ "person_company,"

					+ "card_picBytes,"

					+ "card_createData,"

					+ "phone_mobilephone,"

					+ "phone_workphone,"

					+ "email_content,"

					+ "fax_content"

					+ " from card left join person on card_person_id=person_id "

					+ "left join phone on card_phone_id=phone_id "

					+ "left join email on card_email_id=email_id "

					+ "left join fax on card_fax_id=fax_id "
					+ "left join group_1 on card_group_1_id=group_1_id where group_1_groupname=?";
	
	//查询所有名片及其分组Id
	public static String select_all_CardsByGroupId=
					"select card_id,"

					+ "card_person_id,"
					
					+ "card_company_id,"
					
					+ "card_email_id,"
					
					+ "card_fax_id,"
					
					+ "card_group_1_id,"
					
					+ "card_phone_id,"
					
					+ "card_webpage_id,"

					+ "person_name,"

					+ "person_position,"

					+ "person_company,"

					+ "card_picBytes,"

					+ "card_createData,"

					+ "phone_mobilephone,"

					+ "phone_workphone,"

					+ "email_content,"

					+ "fax_content"

					+ " from card left join person on card_person_id=person_id "

					+ "left join phone on card_phone_id=phone_id "

					+ "left join email on card_email_id=email_id "

					+ "left join fax on card_fax_id=fax_id";
	
	//更新分组Id
	public static String updateCardGroupIdByCardId="update card set card_group_1_id=? where card_id=?";

	//查看默认分组
	public static String selectGroupId="select * from group_1 where group_1_id=1";
	//插入默认分组
	public static String insertGroupInfos="insert into group_1(group_1_id,group_1_groupname) values(?,?)";
	
}
