/*
 * Static data access over the repertoire schema's users, groups and usergroups tables, mapping
 * rows into User and Group objects and back. Each method opens its own DBManager through
 * newDBManager and closes it in a finally block, so no connection is shared between calls. Reads
 * and single-statement writes run in auto-commit mode. createUser, editUser and setGroupUsers
 * write several rows and run without auto-commit, then commit at the end or roll back on failure.
 * Group membership travels as a BitSet whose set bits are ids. Names and password hashes pass
 * through limitName before they are stored or looked up.
 */
package com.alvator.ers2.db;

import com.alvator.util.BitSetIterator;
import com.alvator.util.StringUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public class UserManagement
{
   // Methods dealing with user data

	public static List<User> getUsers()
		throws SQLException
	{
		// Read-only, so auto-commit is enough; the finally block closes the manager even when the
		// query throws.
		DBManager	db = newDBManager(true);
		
		try
		{
			// The getInt/getString indexes below follow this column order, so adding or moving a
			// column means renumbering them.
			ResultSet rs =
               db.query("SELECT id,name,pass,enabled,reset,resetpassword,changed,previouspasswords FROM " +
                  "repertoire.users order by name");
			
			List<User> ret = new ArrayList<User>();
			while (rs.next())
			{
				User	u = new User();

				u.id 		= rs.getInt(1);
				u.name 	= rs.getString(2);
				u.pass 	= rs.getString(3);
				// Flags are stored as small integers and any nonzero value reads as true, e.g. 2
				// gives true.
				u.enabled= rs.getShort(4) != 0;
				u.reset 	= rs.getShort(5) != 0;
            u.resetPassword = rs.getShort(6) != 0;
            u.changed = rs.getLong(7);
            u.previousPasswords = rs.getString(8); // hashed string may be null

				ret.add(u);
			}

			// Callers cannot add to or remove from the list, but each User in it stays mutable.
			return Collections.unmodifiableList(ret);
		}
		finally
		{
			db.close();
		}
	}

   /**
    * Each user id becomes one set bit. The BitSet grows to the highest id, so an id of 100000
    * sizes it to about 100001 bits.
    */
   public static BitSet getUserIds()
   	throws SQLException
   {
      DBManager db = newDBManager(true);
      
      try
      {
      	ResultSet rs = db.query("SELECT id FROM repertoire.users");
      	
         BitSet ret = new BitSet();
         while (rs.next())
         {
            ret.set(rs.getInt(1)); 
         }
      	
      	return ret;
      }
      finally
      {
      	db.close();
      }
   }

	/**
	 * Returns null when no row has this id; the statement is closed before the manager.
	 */
	public static User getUser(int id)
		throws SQLException
	{
		DBManager		db = newDBManager(true);
		PreparedStatement	ps = null;
		
		try
		{
			ps = db.prepare(
               "SELECT id,name,pass,enabled,reset,resetpassword,changed,previouspasswords FROM " + 
               "repertoire.users where id=?");
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			 
			if (rs.next())
			{ 
				User	u = new User();

				u.id 		= rs.getInt(1);
				u.name 	= rs.getString(2);
				u.pass 	= rs.getString(3);
				u.enabled= rs.getShort(4) != 0;
				u.reset 	= rs.getShort(5) != 0;
            u.resetPassword = rs.getShort(6) != 0;
            u.changed = rs.getLong(7);
            u.previousPasswords = rs.getString(8); // hashed string may be null

				return u;
			}

			return null;
		}
		finally
		{
			if (ps != null)
			{
				ps.close();
			}
			db.close();
		}
	}

	public static User getUserByName(String name) 
      throws SQLException
	{
		DBManager		db = newDBManager(true);
		PreparedStatement	ps = null;
		
		try
		{
			ps = db.prepare(
               "SELECT id,name,pass,enabled,reset,resetpassword,changed,previouspasswords FROM " +
               "repertoire.users where name=?");
			// Runs the lookup value through the same limitName that createUser and editUser apply
			// to stored names, so both sides are shaped alike.
			ps.setString(1, limitName(name));
			ResultSet rs = ps.executeQuery();
			 
			if (rs.next())
			{ 
				User	u = new User();

				u.id 		= rs.getInt(1);
				u.name 	= rs.getString(2);
				u.pass 	= rs.getString(3);
				u.enabled= rs.getShort(4) != 0;
				u.reset 	= rs.getShort(5) != 0;
            u.resetPassword = rs.getShort(6) != 0;
            u.changed = rs.getLong(7);
            u.previousPasswords = rs.getString(8); // hashed string may be null

				return u;
			}

			return null;
		}
		finally
		{
			if (ps != null)
			{
				ps.close();
			}
			db.close();
		}
	}
	
	/**
	 * Inserts the user, reads its generated id, inserts any group rows and then commits, all in
	 * one transaction. The asserts only run when assertions are enabled.
	 */
	public static int createUser(User user, BitSet groups)
		throws SQLException
	{
		assert StringUtil.notEmpty(user.name);
		assert StringUtil.notEmpty(user.pass);

		DBManager			db = newDBManager(false);
		PreparedStatement	ps = null;
		// Stays -1 if the driver returns no generated key, which the check below turns into an
		// exception and a rollback.
		int				userId = -1;

		try
		{
			try
			{
				ps = db.prepare(
                   "INSERT INTO " +
                   "repertoire" +
                   ".users (name,pass,enabled,reset,resetpassword,changed) VALUES " +
                   "(?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
				ps.setString(1, limitName(user.name));
			   // Stores the hash that encrypt builds from name and password, not the plain text in
			   // user.pass.
			   ps.setString(2, limitName(UserManagementUtil.encrypt(user.name, user.pass).value));
				// New users always start enabled with reset cleared. The changed time is set to
				// now, and forceChangePassword measures the maximum password age from it.
				ps.setShort(3, (short)1);
				ps.setShort(4, (short)0);
            ps.setShort(5, (short)(user.resetPassword ? 1 : 0));
            ps.setLong(6, System.currentTimeMillis());
				ps.executeUpdate();
				ResultSet rs = ps.getGeneratedKeys();
				if (rs.next())
				{
					userId = rs.getInt(1);
				}
				rs.close();
			}
			finally
			{
				if (ps != null)
				{
					ps.close();
				}
			}

			if (userId == -1)
			{
				throw new SQLException("Unable to get generated user id");
			}

			// Builds one multi-row INSERT, e.g. userId 7 with bits {1,2} gives "VALUES (7,1),
			// (7,2)". Both values are ints, so they are appended directly.
			if (groups != null && !groups.isEmpty())
			{
				StringBuilder sb = new StringBuilder();
				sb.append("INSERT INTO ");
				sb.append("repertoire");
				sb.append(".usergroups (userid,groupid) VALUES");
				for (BitSetIterator it = new BitSetIterator(groups); it.hasNext();)
				{
					sb.append(" (");
					sb.append(userId);
					sb.append(",");
					sb.append(it.next());
					sb.append(")");
					if (it.hasNext())
					{
						sb.append(",");
					}
				}
				db.update(sb.toString());
			}
			
			db.commit();

			// The caller's User only gets its id after the commit succeeds, so on failure it keeps
			// its old id.
			user.id = userId;

			return userId;
		}
		catch(SQLException ex)
		{
			db.rollback();
			// SQLExceptions are rethrown unchanged; any other Throwable is wrapped with its cause
			// below.
			throw ex;
		}
		catch(Throwable t)
		{
			db.rollback();
			SQLException e = new SQLException("Error: " + t);
			e.initCause(t);
			throw e;
		}
		finally
		{
			db.close();
		}
	}

	/**
	 * Picks one of four UPDATE statements by whether name and pass are non-empty. When groups is
	 * non-null it then replaces the memberships, all in one transaction.
	 */
	public static void editUser(User user, BitSet groups)
		throws SQLException
	{
		DBManager			db = newDBManager(false);
		PreparedStatement	ps = null;

		try
		{
			try
			{
				boolean hasUser = StringUtil.notEmpty(user.name);
            boolean hasPass = StringUtil.notEmpty(user.pass);
            
				// addPassword runs before the statement so the previousPasswords written in the
				// same UPDATE already holds the new hash. A reuse check with isPasswordReused must
				// happen before this method, because afterwards the new hash is already in the
				// history.
				if (hasUser && hasPass)
				{
				   // keep track of the new password
				   user.addPassword(user.pass);
				   // all attributes of the user need to be changed
					ps = db.prepare(
                      "UPDATE " +
                      "repertoire" +
                      ".users SET name=?,pass=?,enabled=?,reset=?,resetpassword=?,changed=?,previouspasswords=?" + 
                      " WHERE id=?");
					ps.setString(1, limitName(user.name));
               ps.setString(2, limitName(UserManagementUtil.encrypt(user.name, user.pass).value));
					ps.setShort(3, (short)(user.enabled ? 1 : 0));
					ps.setShort(4, (short)(user.reset ? 1 : 0));
               ps.setShort(5, (short)(user.resetPassword ? 1 : 0));
					// changed and the history are written only in the branches that set a
					// password. Name-only and flag-only edits leave them alone, so the maximum-age
					// clock keeps running.
					ps.setLong(6, System.currentTimeMillis());
					ps.setString(7, user.previousPasswords);
					ps.setInt(8, user.id);
               ps.execute();
				}
            else if (hasUser)
				{
				   // only user name and flags need to be changed
               ps = db.prepare(
                     "UPDATE " +
                     "repertoire" +
                     ".users SET name=?,enabled=?,reset=?,resetpassword=?"+
                     " WHERE id=?");
					ps.setString(1, limitName(user.name));
               ps.setShort(2, (short)(user.enabled ? 1 : 0));
               ps.setShort(3, (short)(user.reset ? 1 : 0));
               ps.setShort(4, (short)(user.resetPassword ? 1 : 0));
               ps.setInt(5, user.id);
               ps.execute();
				}
            else if (hasPass)
            {
               // keep track of the new password
               user.addPassword(user.pass);
               // only user password and flags need to be changed
               ps = db.prepare(
                     "UPDATE " +
                     "repertoire" +
                     ".users SET pass=?,enabled=?,reset=?,resetpassword=?,changed=?,previouspasswords=?" +
                     " WHERE id=?");
               // Hashes with user.name as the object holds it, even though no new name is being
               // stored.
               ps.setString(1, limitName(UserManagementUtil.encrypt(user.name, user.pass).value));
               ps.setShort(2, (short)(user.enabled ? 1 : 0));
               ps.setShort(3, (short)(user.reset ? 1 : 0));
               ps.setShort(4, (short)(user.resetPassword ? 1 : 0));
               ps.setLong(5, System.currentTimeMillis());
               ps.setString(6, user.previousPasswords);
               ps.setInt(7, user.id);
               ps.execute();
            }
				else
				{
               // only enabled and reset flags need to be changed
					ps = db.prepare(
                     "UPDATE " +
                     "repertoire" + 
                     ".users SET enabled=?,reset=?,resetpassword=?"+
					      " WHERE id=?");
					ps.setShort(1, (short)(user.enabled ? 1 : 0));
					ps.setShort(2, (short)(user.reset ? 1 : 0));
               ps.setShort(3, (short)(user.resetPassword ? 1 : 0));
					ps.setInt(4, user.id);
					ps.execute();
				}
			}
			finally
			{
				if (ps != null)
				{
					ps.close();
				}
				// Set to null so the outer finally does not close the same statement a second
				// time.
				ps = null;
			}
		
			// update the groups mapping
			if (groups != null)
			{
				// A null groups leaves memberships untouched, while an empty BitSet removes them
				// all. Delete-then-insert inside the transaction means a rollback restores the old
				// set.
				db.update("DELETE FROM repertoire.usergroups WHERE userid=" + user.id);

				if (!groups.isEmpty())
				{
					// One prepared statement is reused for each set bit, with one execute per
					// membership row.
					ps = db.prepare(
                     "INSERT INTO " + 
                     "repertoire" +
                     ".usergroups (userid,groupid) VALUES (?,?)");
					for (BitSetIterator it = new BitSetIterator(groups); it.hasNext();)
					{
						ps.setInt(1, user.id);
						ps.setInt(2, it.next());
						ps.execute();
					}
				}
			}
			// Nothing is visible to other connections until this commit, because the manager was
			// opened without auto-commit.
			db.commit();
		}
		catch(Throwable t)
		{
			// Every failure, including SQLException, is wrapped in a new SQLException with an
			// "Error: " prefix, unlike createUser.
			db.rollback();
			SQLException e = new SQLException("Error: " + t);
			e.initCause(t);
			throw e;
		}
		finally
		{
			if (ps != null)
			{
				ps.close();
			}
			db.close();
		}
	}

	/**
	 * Only clears the enabled flag; the user row and its group memberships remain.
	 */
	public static void disableUser(int id)
		throws SQLException
	{
		DBManager		db = newDBManager(true);
		PreparedStatement	ps = null;

		try
		{
			ps = db.prepare("UPDATE repertoire.users SET enabled=? WHERE id=?");
			ps.setShort(1,(short)0);
			ps.setInt(2,id);
			ps.execute();
		}
		finally
		{
			if (ps != null)
			{
				ps.close();
			}
			db.close();
		}
	}

	public static void deleteUser(int id)
		throws SQLException
	{
		// The admin user (id 1) is refused before any connection is opened. The statement below
		// touches only the users table.
		if (id==ADMIN_USER)
		{
			throw new SQLException("Can't delete admin user");
		}

		DBManager	db = newDBManager(true);

		try
		{
			db.update("DELETE FROM repertoire.users WHERE id=" + id);
		}
		finally
		{
			db.close();
		}
	}

   /**
    * Sets the reset flag on every user whose id is above 2; ids 1 and 2 keep their flag.
    */
   public static void resetUsers()
      throws SQLException
   {
      DBManager   db = newDBManager(true);
      
      try
      {
         db.update("UPDATE repertoire.users SET reset=1 WHERE id>2");
      }
      finally
      {
         db.close();
      }
   }
   
	// Methods dealing with group data

	public static List<Group> getGroups()
		throws SQLException
	{
		// Returns the groups sorted by name as an unmodifiable list.
		DBManager db = newDBManager(true);
		
		try
		{
			ResultSet rs = db.query("SELECT id,name FROM repertoire.groups order by name");

			List<Group> ret = new ArrayList<Group>();
			while (rs.next())
			{
				Group g = new Group();
				g.id 	= rs.getInt(1);
				g.name 	= rs.getString(2);
				ret.add(g);
			}

			return Collections.unmodifiableList(ret);
		}
		finally
		{
			db.close();
		}
	}
	
	/**
	 * Returns null when no group has this name after limitName.
	 */
	public static Group getGroupByName(String name)
		throws SQLException
	{
		DBManager	db = newDBManager(true);
		PreparedStatement	ps = null;
		
		try
		{
			ps = db.prepare(
                  "SELECT id,name FROM " +
                  "repertoire.groups where name=?");
			ps.setString(1, limitName(name));
			ResultSet rs = ps.executeQuery();
			
			if (rs.next())
			{ 
				Group	g = new Group();
			
				g.id 	= rs.getInt(1);
				g.name 	= rs.getString(2);
				
				return g;
			}
			
			return null;
		}
		finally
		{
			if (ps != null)
			{
				ps.close();
			}
			db.close();
		}
	}
	
	public static BitSet getGroupIds()
		throws SQLException
	{
		DBManager db = newDBManager(true);
		
		try
		{
			ResultSet rs = db.query("SELECT id FROM repertoire.groups");
			BitSet ret = new BitSet();
			while (rs.next())
			{
				ret.set(rs.getInt(1));
			}
			return ret;
		}
		finally
		{
			db.close();
		}
	}

	/**
	 * The id is an int, so it is concatenated into the SQL without quoting. Returns null when no
	 * row matches.
	 */
	public static Group getGroup(int id)
		throws SQLException
	{
		DBManager db = newDBManager(true);
		
		try
		{
         ResultSet rs =
            db.query(
               "SELECT id,name FROM repertoire.groups where id=" + id);

			if (!rs.next())
         {
            return null;
         }
         
         Group g = new Group();
         g.id = rs.getInt(1);
         g.name = rs.getString(2);

         return g;
		}
		finally
		{
			db.close();
		}
	}

	/**
	 * A single auto-committed insert. If no generated key comes back, group.id keeps its previous
	 * value and that value is returned.
	 */
	public static int createGroup(Group group)
		throws SQLException
	{
		assert StringUtil.notEmpty(group.name);
		
		DBManager			db = newDBManager(true);
		PreparedStatement	ps = null;
		
		try
		{
			ps = db.prepare(
                  "INSERT INTO repertoire.groups (name) VALUES(?)", 
                  Statement.RETURN_GENERATED_KEYS);
			ps.setString(1, limitName(group.name));
			ps.executeUpdate();
			ResultSet rs = ps.getGeneratedKeys();
			if (rs.next())
			{
				group.id = rs.getInt(1);
			}
			rs.close();
			return group.id;
		}
		finally
		{
			if (ps != null)
			{
				ps.close();
			}
			
			db.close();
		}
	}
	
	/**
	 * Renames only. An unknown id updates no rows and raises no error.
	 */
	public static void editGroup(Group group)
		throws SQLException
	{
		assert StringUtil.notEmpty(group.name);
		
		DBManager			db = newDBManager(true);
		PreparedStatement	ps = null;
		
		try
		{
			ps = db.prepare("UPDATE repertoire.groups SET name=? WHERE id=?");
			ps.setString(1, limitName(group.name));
			ps.setInt(2, group.id);
			ps.execute();
		}
		finally
		{
			if (ps != null)
			{
				ps.close();
			}
			db.close();
		}
	}
	
	public static void deleteGroup(int id)
		throws SQLException
	{
		// Group id 1, the value of ADMIN_GROUP, is refused before any connection is opened.
		if (1==id)
		{
			throw new SQLException("Can't delete admin group");
		}
	
		DBManager db = newDBManager(true);
		
		try
		{
			db.update("DELETE FROM repertoire.groups WHERE id=" + id);
		}
		finally
		{
			db.close();
		}
	}

	/**
	 * Replaces the group's member set inside one transaction. users must not be null, and only an
	 * SQLException triggers the rollback below.
	 */
	public static void setGroupUsers(Group group, BitSet users)
		throws SQLException
	{
		DBManager			db = newDBManager(false);
		PreparedStatement	ps = null;
	
		try
		{
			db.update("DELETE FROM repertoire.usergroups WHERE groupid=" + group.id);

			if (!users.isEmpty())
			{
				ps = db.prepare(
                  "INSERT INTO repertoire.usergroups (userid,groupid) VALUES (?,?)");

				for (BitSetIterator it = new BitSetIterator(users); it.hasNext();)
				{
					ps.setInt(1, it.next());
					ps.setInt(2, group.id);
					ps.execute();
				}
			}
			db.commit();
		}
		catch (SQLException ex)
		{
			db.rollback();
			throw ex;
		}
		finally
		{
			if (ps != null)
			{
				ps.close();
			}
			db.close();
		}
	}

	/**
	 * Gets bitset with bits set to the ids of the specified groups.
	 *
	 * @param groups The list of Groups to create the BitSet from.
	 * @return The BitSet
	 */
	public static BitSet getGroupIds(List<Group> groups)
	{
		// Works in memory only. Groups with ids 1 and 5 give bits {1,5}, and duplicate ids
		// collapse into one bit.
		BitSet bs = new BitSet();
		final int len = groups.size();
		for (int i = 0; i < len; i++)
		{
			bs.set(groups.get(i).id);
		}
		return bs;
	}
	
	/**
	 * Joins users to usergroups through the WHERE clause, with no ordering. Only id, name and pass
	 * are filled, so the flags, changed and previousPasswords keep their defaults (false, 0,
	 * null).
	 */
	public static List<User> getUsers(int groupId)
		throws SQLException
	{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		sb.append("repertoire");
		sb.append(".users.id, ");
		sb.append("repertoire");
		sb.append(".users.name, ");
		sb.append("repertoire");
		sb.append(".users.pass");
		sb.append(" FROM ");
		sb.append("repertoire");
		sb.append(".users, ");
		sb.append("repertoire");
		sb.append(".usergroups");
		sb.append(" WHERE ");
		sb.append("repertoire");
		sb.append(".users.id=");
		sb.append("repertoire");
		sb.append(".usergroups.userid");
		sb.append(" AND ");
		sb.append("repertoire");
		sb.append(".usergroups.groupid = ");
		sb.append(groupId);
		
		DBManager	db = newDBManager(true);
		
		try
		{
			ResultSet rs = db.query(sb.toString());
			List<User> ret = new ArrayList<User>();
			while (rs.next())
			{
				User	u = new User();
				
				u.id 		= rs.getInt(1);
				u.name 		= rs.getString(2);
				u.pass 		= rs.getString(3);
				
				ret.add(u);
			}
			
			return Collections.unmodifiableList(ret);
		}
		finally
		{
			db.close();
		}
	}
	
	/**
	 * The same join as getUsers(int), in the other direction: every group the user belongs to,
	 * unordered.
	 */
	public static List<Group> getGroups(int userId)
		throws SQLException
	{
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		sb.append("repertoire");
		sb.append(".groups.id, ");
		sb.append("repertoire");
		sb.append(".groups.name");
		sb.append(" FROM ");
		sb.append("repertoire");
		sb.append(".groups, ");
		sb.append("repertoire");
		sb.append(".usergroups");
		sb.append(" WHERE ");
		sb.append("repertoire");
		sb.append(".groups.id=");
		sb.append("repertoire");
		sb.append(".usergroups.groupid");
		sb.append(" AND ");
		sb.append("repertoire");
		sb.append(".usergroups.userid = ");
		sb.append(userId);
		
		DBManager	db = newDBManager(true);
		
		try
		{
			ResultSet rs = db.query(sb.toString());
			List<Group> ret = new ArrayList<Group>();
			while (rs.next())
			{
				Group	g = new Group();
				
				g.id 	= rs.getInt(1);
				g.name 	= rs.getString(2);
				
				ret.add(g);
			}
			
			return Collections.unmodifiableList(ret);
		}
		finally
		{
			db.close();
		}
	}

	/**
	 * Every method gets a fresh manager on the "system" source. autoCommit false is used by the
	 * multi-statement writes that commit or roll back themselves.
	 */
	private static DBManager newDBManager(boolean autoCommit)
		throws SQLException
	{
	    return new DBManager("system", autoCommit);
	}
	
	/**
	 * Limits the string to the maximum name size.
	 */
   public static String limitName(String s)
   {
      // Delegates to UserManagementUtil, so stored values and lookups share one limit.
      return UserManagementUtil.limitName(s);
   }
   
	// Nested classes
	public static interface Identity
	{
		/**
		 * Lets users and groups be handled alike through their id and name.
		 */
		public int getID();
		public String getName();
	}

	/**
	 * A plain row holder for the groups table with public id and name fields.
	 */
	public static class Group implements Identity
	{
		public int		id;
		public String	name;

		public int getID()
		{
			return id;
		}

		public String getName()
		{
			return name;
		}
	}
	
	// statics

	public static final int ADMIN_USER 	= 1;
	/**
	 * Matches the id that deleteGroup refuses to delete.
	 */
	public static final int ADMIN_GROUP = 1;
	
	/**
	 * A fixed group id that no method shown here reads.
	 */
	public static final int ALL_GROUP	= 2;
}
