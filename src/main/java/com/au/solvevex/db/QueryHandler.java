/*
 * Keeps a local store for the app in the database "ewndb": pending uploads, two lists of member
 * contact details with the same columns, and named groups with their member contacts. The
 * constructor creates any missing table. Each public method then does one insert, update, query or
 * delete. Every method opens the connection with open("ewndb"), works through the inherited db
 * field, and releases it with close(), so no connection stays open between calls. Most methods
 * catch their own exceptions and return false, 0, -1 or an empty list. The group delete methods
 * let exceptions reach the caller, but still close the connection.
 */
package com.au.solvevex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.au.solvevex.beans.b_Contact;
import com.au.solvevex.beans.b_Ewn_Member;
import com.au.solvevex.beans.b_Ewn_Member1;
import com.au.solvevex.beans.b_Uploading_Content;

import java.util.ArrayList;

/**
 * The db field and the helpers checkDbAvailable, open, close and checkTableExists all come from
 * SQLiteHelper. Every method here depends on open having set db before it is used.
 */
public class QueryHandler extends SQLiteHelper {

	/**
	 * Runs the table setup once per instance. If any step throws, the rest of the setup is skipped
	 * without notice, and the tables created so far stay in place.
	 */
	public QueryHandler(Context _context) {
		super(_context);
		try {
			checkDbAvailable();
			open("ewndb");
			// A table is created only when it is absent. An existing table is kept as it is, so
			// adding a column here does not change a table already on the device.
			if (!checkTableExists("pendingdata")) {

				// In SQLite an "INTEGER PRIMARY KEY" id aliases the rowid. Inserts that leave id
				// out get one above the current largest id, so ids can be reused after the highest
				// row is deleted.
				StringBuffer createTableSql = new StringBuffer();
				createTableSql.append("CREATE TABLE ")
						.append("pendingdata").append(" (")
						.append("id").append(" INTEGER PRIMARY KEY NOT NULL,")
						.append("email").append(" TEXT,")
						.append("password").append(" TEXT,")
						.append("reg_key").append(" TEXT,")
						.append("pending_type").append(" TEXT,")
						.append("folder_code").append(" TEXT,")
						.append("lat").append(" TEXT,")
						.append("lon").append(" TEXT,")
						.append("file_name").append(" TEXT,")
						.append("comment").append(" TEXT").append(")");
				db.execSQL(createTableSql.toString());
			}
			// memberlist and memberlist1 share one schema. AddMember/AddMember1,
			// updateMember/updateMember1 and getAllMember/getAllMember1 each address one of the
			// two tables.
			if (!checkTableExists("memberlist")) {

				StringBuffer createTableSql = new StringBuffer();
				createTableSql.append("CREATE TABLE ")
						.append("memberlist").append(" (")
						.append("id").append(" INTEGER PRIMARY KEY NOT NULL,")
						.append("email").append(" TEXT,")
						.append("sms").append(" TEXT,")
						.append("mobile").append(" TEXT,")
						.append("email2").append(" TEXT,")
						.append("sms2").append(" TEXT,")
						.append("mobile2").append(" TEXT")
						.append(")");
				db.execSQL(createTableSql.toString());
			}
			if (!checkTableExists("memberlist1")) {

				StringBuffer createTableSql = new StringBuffer();
				createTableSql.append("CREATE TABLE ")
						.append("memberlist1").append(" (")
						.append("id").append(" INTEGER PRIMARY KEY NOT NULL,")
						.append("email").append(" TEXT,")
						.append("sms").append(" TEXT,")
						.append("mobile").append(" TEXT,")
						.append("email2").append(" TEXT,")
						.append("sms2").append(" TEXT,")
						.append("mobile2").append(" TEXT")
						.append(")");
				db.execSQL(createTableSql.toString());
			}
			
			// AUTOINCREMENT means a deleted group's id is never handed out again. AddGroup relies
			// on this when it returns the insert's row id as the group id.
			if (!checkTableExists("groupList")) {

				StringBuffer createTableSql = new StringBuffer();
				createTableSql.append("CREATE TABLE ")
						.append("groupList").append(" (")
						.append("group_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
						.append("group_name").append(" TEXT")
						.append(")");
				db.execSQL(createTableSql.toString());
			}
			
			// group_id holds the groupList id that a member belongs to. No foreign key is
			// declared, so deleting a group leaves its members until deleteassociatedmember
			// removes them.
			if (!checkTableExists("groupMemberList")) {

				StringBuffer createTableSql = new StringBuffer();
				createTableSql.append("CREATE TABLE ")
						.append("groupMemberList").append(" (")
						.append("group_memberId").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
						.append("group_memberName").append(" TEXT,")
						.append("group_membercontactNumber").append(" TEXT,")
						.append("group_id").append(" INTEGER")
						.append(")");
				db.execSQL(createTableSql.toString());
			}
			
		} catch (Exception e) {
			// table setup failed; the connection is still closed below
		} finally {
			
			// Runs on both success and failure, so the constructor never leaves the connection
			// open. A failing close is only printed.
			try {
				close();
			} catch (Exception e2) {

				e2.printStackTrace();
			}
		}
	}

	/**
	 * Copies every field of the bean into a new pendingdata row and returns true only if the
	 * insert produced a positive row id. The bean's id is not written; the database assigns it.
	 */
	public boolean insertPendingData(b_Uploading_Content uploadContent) {
		boolean flag = false;
		try {
			Log.i("dd", " uploadContent.getLongitude()$$$"+uploadContent.getLongitude());
			ContentValues values = new ContentValues();
			values.put("email", uploadContent.getEmail_id());
			values.put("password", uploadContent.getPassword());
			values.put("reg_key", uploadContent.getReg_key());
			values.put("pending_type", uploadContent.getType());
			values.put("folder_code", uploadContent.getLocalPath());
			values.put("lat", uploadContent.getLatitude());
			values.put("lon", uploadContent.getLongitude());
			values.put("file_name", uploadContent.getTittle());
			values.put("comment", uploadContent.getComment());
			open("ewndb");
			// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. This
			// makes count > 0 the success test.
			long count = db.insert("pendingdata", null, values);
			Log.v("dd", "member added successfully "
					+ count);
			close();
			// If an exception occurs, flag keeps its initial false. close() is then skipped,
			// because it sits inside the try.
			if (count > 0L)
				flag = true;
			else
				flag = false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("PP", "EXCEPTION DUE TO@@@@@@@******" + e);
		}
		return flag;
	}

	/**
	 * Inserts one memberlist row from the bean's two sets of email, sms and mobile values and
	 * returns whether a row id above 0 came back. The bean's id is ignored on insert.
	 */
	public boolean AddMember(b_Ewn_Member b_Ewn_Member_Obj) {
		boolean flag = false;
		try {
			ContentValues values = new ContentValues();
			values.put("email", b_Ewn_Member_Obj.getEmail1());
			values.put("sms", b_Ewn_Member_Obj.getSms1());
			values.put("mobile", b_Ewn_Member_Obj.getMobile1());
			
			values.put("email2", b_Ewn_Member_Obj.getEmail2());
			values.put("sms2", b_Ewn_Member_Obj.getSms2());
			values.put("mobile2", b_Ewn_Member_Obj.getMobile2());
			open("ewndb");
			long count = db.insert("memberlist", null, values);
			Log.v("PP", "memeber added succefully" + count);
			close();
			if (count > 0L)
				flag = true;
			else
				flag = false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("PP", "EXCEPTION DUE TO@@@@@@@******" + e);
		}
		return flag;
	}
	
	/**
	 * Same as AddMember, but reads an b_Ewn_Member1 bean and writes to memberlist1.
	 */
	public boolean AddMember1(b_Ewn_Member1 b_Ewn_Member_Obj) {
		boolean flag = false;
		try {
			ContentValues values = new ContentValues();
			values.put("email", b_Ewn_Member_Obj.getEmail1());
			values.put("sms", b_Ewn_Member_Obj.getSms1());
			values.put("mobile", b_Ewn_Member_Obj.getMobile1());
			
			values.put("email2", b_Ewn_Member_Obj.getEmail2());
			values.put("sms2", b_Ewn_Member_Obj.getSms2());
			values.put("mobile2", b_Ewn_Member_Obj.getMobile2());
			open("ewndb");
			long count = db.insert("memberlist1", null, values);
			Log.v("PP", "memeber added succefully" + count);
			close();
			if (count > 0L)
				flag = true;
			else
				flag = false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.v("PP", "EXCEPTION DUE TO@@@@@@@******" + e);
		}
		return flag;
	}
	
	/**
	 * Inserts a group by name and returns its new group_id. For example, the first group ever
	 * inserted gets row id 1, so the method returns 1. The result is -1 if the insert fails,
	 * throws, or its row id is not positive.
	 */
	public int AddGroup(b_Contact b_group) {
		int groupId = -1;
		long count=0;
		try {
			Log.v("dd", "group added succefully" + b_group.getGroupName());
			ContentValues values = new ContentValues();
				values.put("group_name", b_group.getGroupName());
			open("ewndb");
			count = db.insert("groupList", null, values);
			Log.v("dd", "group added succefully" + count);
			close();
			// The row id is the group_id here because group_id is the table's INTEGER PRIMARY KEY.
			// The cast to int assumes ids stay within int range.
			if (count > 0L)
				groupId = (int) count;
		} catch (Exception e) {
			e.printStackTrace();
			close();
			Log.v("dd", "EXCEPTION DUE TO@@@@@@@******" + e);
		}
		finally{
			close();
		}
		return groupId;
	}
	
	/**
	 * Returns the raw insert result: the new group_memberId, -1 when insert reports failure, or 0
	 * when an exception is thrown before the insert finishes. Callers must treat both -1 and 0 as
	 * failure.
	 */
	public long AddGroupMember(b_Contact member) {
		long count = 0;
		try {
			Log.v("Database =", "group member added succefully no =" + member.getContactPhoneNumber());
			ContentValues values = new ContentValues();
			values.put("group_memberName", member.getContactName());
			values.put("group_membercontactNumber", member.getContactPhoneNumber());
			// The bean's group id should be a value returned by AddGroup or read through
			// getAllGroup, so that getAllGroupmemberByID can find the row later.
			values.put("group_id", member.getGroupId());
			open("ewndb");
			count = db.insert("groupMemberList", null, values);
			Log.v("Database =", "group member added succefully =" + count);
			close();
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}
		finally{
			close();
		}
		return count;
	}

	/**
	 * Overwrites every column of the pendingdata row whose id equals the bean's id. It returns
	 * true only when at least one row matched, so an unknown id gives false.
	 */
	public boolean updatePendingData(b_Uploading_Content uploadContent) {

		try {
			Log.i("dd", " uploadContent.getLongitude()$$$ during update"+uploadContent.getLongitude());
			String[] priKey = new String[1];
			// The id is bound as a string argument to "id=?". SQLite's integer affinity on the id
			// column still lets a numeric string such as "5" match row 5.
			priKey[0] = uploadContent.getId();

			ContentValues values = new ContentValues();
			values.put("email", uploadContent.getEmail_id());
			values.put("password", uploadContent.getPassword());
			values.put("reg_key", uploadContent.getReg_key());
			values.put("pending_type", uploadContent.getType());
			values.put("folder_code", uploadContent.getLocalPath());
			values.put("lat", uploadContent.getLatitude());
			values.put("lon", uploadContent.getLongitude());
			values.put("file_name", uploadContent.getTittle());
			values.put("comment", uploadContent.getComment());

			open("ewndb");
			int count = db.update("pendingdata", values, "id=?", priKey);
			Log.v("PP", "Record updated succefully");
			close();
			return count > 0;
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}
		return false;
	}
	
	/**
	 * Rewrites all six contact columns of the memberlist row with the bean's id. It returns false
	 * when no row has that id or when an exception occurs.
	 */
	public boolean updateMember(b_Ewn_Member b_Ewn_Member_Obj) {
		try {
			String[] priKey = new String[1];
			priKey[0] = b_Ewn_Member_Obj.getId();

			ContentValues values = new ContentValues();
			values.put("email", b_Ewn_Member_Obj.getEmail1());
			values.put("sms", b_Ewn_Member_Obj.getSms1());
			values.put("mobile", b_Ewn_Member_Obj.getMobile1());
			
			values.put("email2", b_Ewn_Member_Obj.getEmail2());
			values.put("sms2", b_Ewn_Member_Obj.getSms2());
			values.put("mobile2", b_Ewn_Member_Obj.getMobile2());

			open("ewndb");
			int count = db.update("memberlist", values, "id=?", priKey);
			Log.v("PP", "Member Record updated succefully");
			close();
			return count > 0;
		} catch (Exception e) {
			e.printStackTrace();
			close();
			Log.v("PP", "EXCEPTION DUE TO@@@@@@@******" + e);
		}
		return false;
	}
	
	/**
	 * Same as updateMember, applied to memberlist1 through an b_Ewn_Member1 bean.
	 */
	public boolean updateMember1(b_Ewn_Member1 b_Ewn_Member_Obj) {
		try {
			String[] priKey = new String[1];
			priKey[0] = b_Ewn_Member_Obj.getId();

			ContentValues values = new ContentValues();
			values.put("email", b_Ewn_Member_Obj.getEmail1());
			values.put("sms", b_Ewn_Member_Obj.getSms1());
			values.put("mobile", b_Ewn_Member_Obj.getMobile1());
			
			values.put("email2", b_Ewn_Member_Obj.getEmail2());
			values.put("sms2", b_Ewn_Member_Obj.getSms2());
			values.put("mobile2", b_Ewn_Member_Obj.getMobile2());

			open("ewndb");
			int count = db.update("memberlist1", values, "id=?", priKey);
			Log.v("PP", "Member Record updated succefully");
			close();
			return count > 0;
		} catch (Exception e) {
			e.printStackTrace();
			close();
			Log.v("PP", "EXCEPTION DUE TO@@@@@@@******" + e);
		}
		return false;
	}

	/**
	 * Returns the largest id in pendingdata. The SQL MAX of an empty table is NULL, and if reading
	 * the result throws, the exception path leaves Max_ID at 0.
	 */
	public int getMaximumId() {

		int Max_ID = 0;

		try {
			open("ewndb");
			Cursor c = db.rawQuery("SELECT MAX(id)" + "    FROM   "
					+ "pendingdata", null);

			c.moveToFirst();
			int count = c.getColumnCount();
			Log.d("EWNDB", "" + count);

			int maxNo = 0;

			// The query returns a single column, so looking up the index of column 0's name gives
			// back index 0.
			maxNo = c.getInt(c.getColumnIndex(c.getColumnName(0)));

			Log.d("EWNDB", "" + maxNo);

			// The branch only logs. The value of 0 is still returned unchanged.
			if (maxNo == 0) {
				Log.d("EWNDB", "" + maxNo + "in if");
			}

			Max_ID = maxNo;
			c.close();

			close();

		} catch (Exception e) {
			Log.d("EWNDB", "in the exception" + Log.getStackTraceString(e));

			close();

		}
		return Max_ID;
	}
	
	/**
	 * Same lookup as getMaximumId, over memberlist.
	 */
	public int getMaximumMemberId() {

		int Max_ID = 0;

		try {
			open("ewndb");
			Cursor c = db.rawQuery("SELECT MAX(id)" + "    FROM   "
					+ "memberlist", null);

			c.moveToFirst();
			int count = c.getColumnCount();
			Log.d("MEMEBER COUNT", "" + count);

			int maxNo = 0;

			maxNo = c.getInt(c.getColumnIndex(c.getColumnName(0)));

			Log.d("EWNDB", "" + maxNo);

			if (maxNo == 0) {
				Log.d("MEMEBER COUN", "" + maxNo + "in if");
			}

			Max_ID = maxNo;
			c.close();

			close();

		} catch (Exception e) {
			Log.d("EWNDB", "in the exception" + Log.getStackTraceString(e));

			close();

		}
		return Max_ID;
	}
	
	/**
	 * Same lookup as getMaximumId, over memberlist1.
	 */
	public int getMaximumMemberId1() {

		int Max_ID = 0;

		try {
			open("ewndb");
			Cursor c = db.rawQuery("SELECT MAX(id)" + "    FROM   "
					+ "memberlist1", null);

			c.moveToFirst();
			int count = c.getColumnCount();
			Log.d("MEMEBER COUNT", "" + count);

			int maxNo = 0;

			maxNo = c.getInt(c.getColumnIndex(c.getColumnName(0)));

			Log.d("EWNDB", "" + maxNo);

			if (maxNo == 0) {
				Log.d("MEMEBER COUN", "" + maxNo + "in if");
			}

			Max_ID = maxNo;
			c.close();

			close();

		} catch (Exception e) {
			Log.d("EWNDB", "in the exception" + Log.getStackTraceString(e));

			close();

		}
		return Max_ID;
	}

	/**
	 * Loads every pendingdata row whose reg_key equals regKey into a new bean each. It returns an
	 * empty list when nothing matches or when the query throws.
	 */
	public ArrayList<b_Uploading_Content> getAllPendingData(String regKey) {

		ArrayList<b_Uploading_Content> pendingList = new ArrayList<b_Uploading_Content>();
		try {
			open("ewndb");

			String[] columns = { "id", "email", "password",
					"reg_key", "pending_type", "folder_code",
					"lat", "lon", "file_name",
					"comment" };
			// The reg_key is passed as a bound argument rather than joined into the SQL, so quote
			// characters in it cannot change the statement.
			Cursor mCursor = db.query("pendingdata", columns, "reg_key"
					+ "=?", new String[]{regKey}, null, null, null);
			mCursor.moveToFirst();

			int dataCount = mCursor.getCount();

			// The loop runs at most getCount() times. With zero rows it never reads the cursor,
			// even though moveToFirst found no row.
			for (int cursorPosition = 0; cursorPosition < dataCount; cursorPosition++) {

				b_Uploading_Content uploadContent = new b_Uploading_Content();
				// id is read as an int and stored as a string. This keeps it in the form
				// updatePendingData later binds back into "id=?".
				uploadContent.setId(String.valueOf(mCursor
						.getInt(mCursor.getColumnIndex("id"))));

				Log.e("EWNDB", "GET ID" + uploadContent.getId());
				uploadContent.setEmail_id(mCursor.getString(mCursor
						.getColumnIndex("email")));
				uploadContent.setPassword(mCursor.getString(mCursor
						.getColumnIndex("password")));
				uploadContent.setReg_key(mCursor.getString(mCursor
						.getColumnIndex("reg_key")));
				uploadContent.setType(mCursor.getString(mCursor
						.getColumnIndex("pending_type")));
				uploadContent.setLocalPath(mCursor.getString(mCursor
						.getColumnIndex("folder_code")));
				Log.e("EWNDB", "GET LOCAL PATH" + uploadContent.getLocalPath());
				uploadContent.setLatitude(mCursor.getString(mCursor
						.getColumnIndex("lat")));
				Log.e("TOMAS", "DBmainLat " + uploadContent.getLatitude());
				uploadContent.setLongitude(mCursor.getString(mCursor
						.getColumnIndex("lon")));
				Log.e("TOMAS","DBmainLat " + uploadContent.getLongitude());

				uploadContent.setTittle(mCursor.getString(mCursor
						.getColumnIndex("file_name")));
				uploadContent.setComment(mCursor.getString(mCursor
						.getColumnIndex("comment")));
				pendingList.add(uploadContent);
				// Stops early once the cursor has no next row. Together with the count bound, this
				// means each row is read exactly once.
				if (!mCursor.moveToNext())
					break;
			}

			mCursor.close();

			close();
		} catch (Exception e) {
			close();
		}

		return pendingList;
	}
	
	/**
	 * Returns every memberlist row as a bean, with its id converted to a string. The list is empty
	 * if the table is empty or the query fails.
	 */
	public ArrayList<b_Ewn_Member> getAllMember() {
		
		ArrayList<b_Ewn_Member> members = new ArrayList<b_Ewn_Member>();
		try {
			open("ewndb");

			String[] columns = { "id", "email", "sms", "mobile","email2", "sms2", "mobile2" };
			Cursor mCursor = db.query("memberlist", columns, null,
					null, null, null, null);
			mCursor.moveToFirst();

			int dataCount = mCursor.getCount();

			for (int cursorPosition = 0; cursorPosition < dataCount; cursorPosition++) {

				b_Ewn_Member b_Ewn_Member_Obj = new b_Ewn_Member();
				b_Ewn_Member_Obj.setId(String.valueOf(mCursor
						.getInt(mCursor.getColumnIndex("id"))));

				Log.e("EWNDB", "GET Member ID" + b_Ewn_Member_Obj.getId());
				b_Ewn_Member_Obj.setEmail1(mCursor.getString(mCursor
						.getColumnIndex("email")));
				b_Ewn_Member_Obj.setSms1(mCursor.getString(mCursor
						.getColumnIndex("sms")));
				b_Ewn_Member_Obj.setMobile1(mCursor.getString(mCursor
						.getColumnIndex("mobile")));
				
				b_Ewn_Member_Obj.setEmail2(mCursor.getString(mCursor
						.getColumnIndex("email2")));
				b_Ewn_Member_Obj.setSms2(mCursor.getString(mCursor
						.getColumnIndex("sms2")));
				b_Ewn_Member_Obj.setMobile2(mCursor.getString(mCursor
						.getColumnIndex("mobile2")));

				members.add(b_Ewn_Member_Obj);
				if (!mCursor.moveToNext())
					break;
			}

			mCursor.close();

			close();
		} catch (Exception e) {
			close();
		}
		finally{
			close();
		}

		return members;
	}
	
	/**
	 * Same as getAllMember, but reads memberlist1 into b_Ewn_Member1 beans.
	 */
	public ArrayList<b_Ewn_Member1> getAllMember1() {
		
		ArrayList<b_Ewn_Member1> members = new ArrayList<b_Ewn_Member1>();
		try {
			open("ewndb");

			String[] columns = { "id", "email", "sms", "mobile","email2", "sms2", "mobile2" };
			Cursor mCursor = db.query("memberlist1", columns, null,
					null, null, null, null);
			mCursor.moveToFirst();

			int dataCount = mCursor.getCount();

			for (int cursorPosition = 0; cursorPosition < dataCount; cursorPosition++) {

				b_Ewn_Member1 b_Ewn_Member_Obj = new b_Ewn_Member1();
				b_Ewn_Member_Obj.setId(String.valueOf(mCursor
						.getInt(mCursor.getColumnIndex("id"))));

				Log.e("EWNDB", "GET Member ID" +" of get all member" + b_Ewn_Member_Obj.getId());
				b_Ewn_Member_Obj.setEmail1(mCursor.getString(mCursor
						.getColumnIndex("email")));
				b_Ewn_Member_Obj.setSms1(mCursor.getString(mCursor
						.getColumnIndex("sms")));
				b_Ewn_Member_Obj.setMobile1(mCursor.getString(mCursor
						.getColumnIndex("mobile")));
				
				b_Ewn_Member_Obj.setEmail2(mCursor.getString(mCursor
						.getColumnIndex("email2")));
				b_Ewn_Member_Obj.setSms2(mCursor.getString(mCursor
						.getColumnIndex("sms2")));
				b_Ewn_Member_Obj.setMobile2(mCursor.getString(mCursor
						.getColumnIndex("mobile2")));

				members.add(b_Ewn_Member_Obj);
				if (!mCursor.moveToNext())
					break;
			}

			mCursor.close();

			close();
		} catch (Exception e) {
			close();
		}
		finally{
			close();
		}

		return members;
	}
	
	/**
	 * Returns each group's id (as a string) and name as b_Contact beans, in the order the query
	 * returns them.
	 */
	public ArrayList<b_Contact> getAllGroup() {
		Log.d("dd",  "getAllGroup call");
		ArrayList<b_Contact> groups = new ArrayList<b_Contact>();
		try {
			open("ewndb");

			String[] columns = { "group_id","group_name"};
			Cursor mCursor = db.query("groupList", columns, null,
					null, null, null, null);
			mCursor.moveToFirst();

			int dataCount = mCursor.getCount();

			for (int cursorPosition = 0; cursorPosition < dataCount; cursorPosition++) {

				b_Contact group = new b_Contact();
				group.setGroupId(String.valueOf(mCursor.getInt(mCursor.getColumnIndex("group_id"))));
				group.setGroupName(mCursor.getString(mCursor.getColumnIndex("group_name")));
				Log.e("dd", "GET Member ID" + group.getGroupId());
				groups.add(group);
				if (!mCursor.moveToNext())
					break;
			}

			mCursor.close();

			close();
		} catch (Exception e) {
			close();
		}
		finally{
			close();
		}

		return groups;
	}
	
	/**
	 * Lists the members of one group by matching group_id against the given string. Each bean
	 * carries the member id, group id, name and contact number.
	 */
	public ArrayList<b_Contact> getAllGroupmemberByID(String groupid) {
		
		Log.d("dd",  "getAllGroup call" + groupid);

		ArrayList<b_Contact> members = new ArrayList<b_Contact>();
		try {
			open("ewndb");
			String[] columns = { "group_memberId", "group_id", "group_memberName", "group_membercontactNumber" };
			Cursor mCursor = db.query("groupMemberList", columns, "group_id" + " = ?", new String[]{groupid}, null, null, null);
			mCursor.moveToFirst();
			int dataCount = mCursor.getCount();

			for (int cursorPosition = 0; cursorPosition < dataCount; cursorPosition++) {

				b_Contact member = new b_Contact();
				member.setConactID(String.valueOf(mCursor.getInt(mCursor.getColumnIndex("group_memberId"))));
				member.setGroupId(String.valueOf(mCursor.getInt(mCursor.getColumnIndex("group_id"))));
				// String.valueOf turns a NULL name into the text "null", while a NULL contact
				// number stays null.
				member.setContactName(String.valueOf(mCursor.getString(mCursor.getColumnIndex("group_memberName"))));
				member.setContactPhoneNumber(mCursor.getString(mCursor.getColumnIndex("group_membercontactNumber")));
				Log.e("dd", "GET Member ID" + member.getContactPhoneNumber());
				members.add(member);
				if (!mCursor.moveToNext())
					break;
			}

			mCursor.close();

			close();
		} catch (Exception e) {
			close();
		}

		return members;
	}

	/**
	 * Removes the pendingdata row with the given id. The number of deleted rows is ignored, so an
	 * unknown id passes unnoticed.
	 */
	public void deleteRecord(long id) {

		try {
			String str = id + "";
			String[] strArray = { str };
			String where = "id" + "=?";
			open("ewndb");
			// where clause arguments
			db.delete("pendingdata", where, strArray);
			close();
		} catch (Exception e) {
			e.printStackTrace();
			close();
		}

	}
	
	/**
	 * Removes only the groupList row. Its members in groupMemberList stay until
	 * deleteassociatedmember is called with the same id. Exceptions are not caught here.
	 */
	public void deletegroup(String groupid) {
		try {
			open("ewndb");
			int result = db.delete("groupList", "group_id" + " = ?", new String[]{groupid});
			Log.i("dd", "deletegroup result:"+result);
		} finally{
			close();
		}
	}
	
	/**
	 * Deletes one member by its group_memberId, whatever group it is in. The log tag text reuses
	 * the group wording.
	 */
	public void deletegroupmember(String groupmemberid) {
		try {
			open("ewndb");
			int result = db.delete("groupMemberList", "group_memberId" + " = ?", new String[]{groupmemberid});
			Log.i("dd", "deletegroup result:"+result);
		} finally{
			close();
		}
	}
	
	/**
	 * Deletes every groupMemberList row whose group_id matches. This is the companion step to
	 * deletegroup for removing a group completely.
	 */
	public void deleteassociatedmember(String groupid) {
		try {
			open("ewndb");
			int result = db.delete("groupMemberList", "group_id" + " = ?", new String[]{groupid});
			Log.i("dd", "deleteassociatedmember result:"+result);
		} finally{
			close();
		}	
	}
	
	/**
	 * Deletes a member only when both its member id and its group id match. A member id that
	 * belongs to another group is left in place.
	 */
	public void deleteassociatedmemberId(String memberId , String groupid) {
		try {
			Log.d("dd", "deleteassociatedmemberId"+memberId);
			Log.d("dd", "deleteassociatedmemberId"+groupid);
			
			// The argument order has to follow the placeholders in where: memberId first, then
			// groupid.
			String[] strArray = { memberId , groupid};
			String where = "group_memberId" + "=? AND "  + "group_id" + "=?";
			open("ewndb");
			int result = db.delete("groupMemberList", where, strArray);
			Log.i("dd", "deleteassociatedmemberId result:"+result);
		} finally{
			close();
		}	
	}

}
