/*
 * Holds the database name and the table and column names as string constants. Nothing here creates
 * a table, so the names only take effect in SQL text that uses them, such as the statements
 * SQLiteHelper runs.
 */
package com.au.solvevex.db;

public class TableData {
	private static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "ewndb";
	public static final String TABLE_NAME_EWN = "pendingdata";
	public static final String TABLE_NAME_EWN_MEMBER = "memberlist";
	public static final String TABLE_NAME_EWN_MEMBER1 = "memberlist1";
	/**
	 * These three columns belong to the group member table named by TABLE_NAME_GROUPMEMBER below.
	 */
	public static final String GROUP_MEMBERID = "group_memberId";
	public static final String GROUP_MEMBERNAME = "group_memberName";
	public static final String GROUP_MEMBERCONTACTNO = "group_membercontactNumber";
	public static final String TABLE_NAME_GROUPMEMBER = "groupMemberList";

	/**
	 * The message table names are not final, unlike the rest, so any code can reassign them at run
	 * time.
	 */
	public static String TABLE_MESSAGE = "message_table";
	public static String CHAT_PERSON_ID = "chat_person_id";
	public static String CHAT_PERSON_NAME = "chat_person_name";
	public static String CHAT_MESSAGE = "message";
	public static String CHAT_SENDER = "sender_name";
	public static String CHAT_MESSAGE_TIME = "message_time";

	/**
	 * ID and MEMBER_ID both give the column "id", and EMAIL and MEMBER_EMAIL both give "email".
	 */
	public static final String ID = "id";
	public static final String GROUP_ID = "group_id";
	public static final String GROUP_NAME = "group_name";
	public static final String TABLE_NAME_GROUP = "groupList";

	public static final String MEMBER_ID = "id";
	public static final String MEMBER_NO = "mobile";
	public static final String MEMBER_NO2 = "mobile2";
	public static final String MEMBER_SMS = "sms";
	public static final String MEMBER_SMS2 = "sms2";
	public static final String MEMBER_EMAIL = "email";
	public static final String MEMBER_EMAIL2 = "email2";

	public static final String PENDING_TYPE = "pending_type";
	public static final String FILE_NAME = "file_name";
	public static final String COMMENT = "comment";
	public static final String LAT = "lat";
	public static final String LONG = "lon";
	/**
	 * The constant's name and its column text differ; SQL sees only "folder_code".
	 */
	public static final String LOCALPATH = "folder_code";
	public static final String EMAIL = "email";
	public static final String REG_KEY = "reg_key";
	public static final String PASSWORD = "password";

}
