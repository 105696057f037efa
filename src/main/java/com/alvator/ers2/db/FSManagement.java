/*
 * Provides static reads and writes for filesystem records and their group links in the system
 * database. Each call opens its own DBManager and closes it in a finally block. Reads turn rows
 * into FS objects. Create and edit run with auto-commit off, so the filesystem row and its group
 * links are committed together. Group lookups always end with the root group.
 */
package com.alvator.ers2.db;

import com.alvator.arch.Elixir;
import com.alvator.ers2.dbfs.UserManager;
import com.alvator.repository.dbfs.IUserManager;
import com.alvator.util.BitSetIterator;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

public class FSManagement {
	
	/**
	 * Returns every row as an array, which has length zero when the table is empty; a non-zero
	 * enabled value means true.
	 */
	public static FS[] getFilesystems() throws SQLException {
		DBManager db = newDBManager(true);
		try {
			ResultSet rs = db.query("SELECT id,type,display,path,enabled FROM repertoire.filesystems");
			List<FS> list = new ArrayList<FS>();
			while (rs.next()) {
				FS fs = new FS();
				fs.id = rs.getInt(1);
				fs.type = rs.getString(2);
				fs.display = rs.getString(3);
				// The path column is stored in config.
				fs.config = rs.getString(4);
				fs.enabled = rs.getShort(5) != 0;
				list.add(fs);
			}
			FS[] ret = new FS[list.size()];
			list.toArray(ret);
			return ret;
		} 
		finally {
			db.close();
		}
	}
	
	/**
	 * Returns null when no row has this id; the int id is concatenated directly into the SQL.
	 */
	public static FS getFilesystem(int id) throws SQLException {
		DBManager db = newDBManager(true);
		try {
			ResultSet rs = db.query("SELECT id,type,display,path,enabled FROM repertoire.filesystems where id=" + id);
			if (!rs.next()) return null;
			FS fs = new FS();
			fs.id = rs.getInt(1);
			fs.type = rs.getString(2);
			fs.display = rs.getString(3);
			fs.config = rs.getString(4);
			fs.enabled = rs.getShort(5) != 0;
			return fs;
		} 
		finally {
			db.close();
		}
	}

	/**
	 * The name is bound as a parameter, and when several rows share it only the first is returned.
	 */
	public static FS getFilesystemByName(String name) throws SQLException {
		DBManager db = newDBManager(true);
		PreparedStatement ps = null;
		try {
			ps = db.prepare("SELECT id,type,display,path,enabled FROM repertoire.filesystems where display=?");
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) return null;
			FS fs = new FS();
			fs.id = rs.getInt(1);
			fs.type = rs.getString(2);
			fs.display = rs.getString(3);
			fs.config = rs.getString(4);
			fs.enabled = rs.getShort(5) != 0;
			return fs;
		}
		finally {
			if (ps != null) ps.close();
			db.close();
		}
	}

	/**
	 * Filters the root group out of the joined rows, then appends it once at the end with the id
	 * from IUserManager. Root is therefore always last and present even when it is not linked. For
	 * example, links to A(3) and root give [A, root]. The returned list cannot be modified.
	 */
	public static List<UserManagement.Group> getGroups(int fsId) throws SQLException {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT repertoire.groups.id, repertoire.groups.name");
		sb.append(" FROM repertoire.groups, repertoire.filesystemgroups");
		sb.append(" WHERE repertoire.groups.id=repertoire.filesystemgroups.groupid");
		sb.append(" AND repertoire.filesystemgroups.fsid = ");
		sb.append(fsId);
		DBManager db = newDBManager(true);
		try {
			ResultSet rs = db.query(sb.toString());
			List<UserManagement.Group> ret = new ArrayList<UserManagement.Group>();
			while (rs.next()) {
				UserManagement.Group g = new UserManagement.Group();
				g.id = rs.getInt(1);
				g.name = rs.getString(2);
				if (!g.name.equals(UserManager.getRootGroupName())) ret.add(g);
			}
			UserManagement.Group g = new UserManagement.Group();
			IUserManager um = Elixir.get(IUserManager.class);
			g.id = um.getRootGroupID();
			g.name = UserManager.getRootGroupName();
			ret.add(g);
			return Collections.unmodifiableList(ret);
		}
		finally {
			db.close();
		}
	}
	
	/**
	 * Adds a new file system
	 * @param fs filesystem to add
	 * @param groups The groups that will have access to the filesystem
	 * @return the id of the new file system
	 * @throws SQLException
	 */
	public static int createFS(FS fs, BitSet groups) throws SQLException {
		// Auto-commit is off, so commit is reached only if the insert, the key read and the group
		// links all succeed.
		DBManager db = newDBManager(false);
		PreparedStatement ps = null;
		// -1 means no generated key was read.
		int fsId = -1;
		try {
			try {
				ps = db.prepare("INSERT INTO repertoire.filesystems (type,display,path,enabled) VALUES(?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
				ps.setString(1, fs.type);
				ps.setString(2, fs.display);
				ps.setString(3, fs.config);
				ps.setShort(4, (short)(fs.enabled ? 1 : 0));
				ps.executeUpdate();
				ResultSet rs = ps.getGeneratedKeys();
				if (rs.next()) {
					fsId = rs.getInt(1);
				}
				rs.close();
			} 
			finally {
				if (ps != null) ps.close();
				// Setting ps to null keeps the outer code from reusing the closed statement.
				ps = null;
			}
			
			if (fsId == -1) throw new SQLException("Unable to read generated filesystem key");

			// Builds one multi-row insert from the set bits. For fsId 7 and groups {2,5} it
			// produces VALUES (7,2), (7,5); an empty set skips the insert.
			if (!groups.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				sb.append("INSERT INTO repertoire.filesystemgroups (fsid,groupid) VALUES");
				BitSetIterator it = new BitSetIterator(groups);
				while (it.hasNext()) {
					sb.append(" (");
					sb.append(fsId);
					sb.append(",");
					sb.append(it.next());
					sb.append(")");
					if (it.hasNext()) sb.append(",");
				}
				db.update(sb.toString());
			}

			db.commit();
			
			// fs.id is updated only after the commit succeeds.
			fs.id = fsId;
		} 
		finally {
			db.close();
		}
		return fs.id;
	}
	
	/**
	 * Edits an existing filesystem. 
	 * @param fs The filesystem with modified values
	 * @param groups The groups that will have access to the filesystem
	 * @throws SQLException
	 */
	public static void editFS(FS fs, BitSet groups) throws SQLException {
		// Rewrites the row, removes every group link, then inserts one link per set bit, and
		// commits all of it at the end.
		DBManager db = newDBManager(false);
		PreparedStatement ps = null;
		try {
			try {
				ps = db.prepare("UPDATE repertoire.filesystems SET type=?, display=?, path=?, enabled=? WHERE id=?");
				ps.setString(1, fs.type);
				ps.setString(2, fs.display);
				ps.setString(3, fs.config);
				ps.setShort(4, (short)(fs.enabled ? 1 : 0));
				ps.setInt(5, fs.id);
				ps.execute();
			} 
			finally {
				if (ps != null) ps.close();
				// Clearing ps lets the outer finally close only the insert statement, if one was
				// prepared.
				ps = null;
			}			
			// Links are replaced wholesale rather than compared, so the bitset must list every
			// group that should keep access.
			db.update("DELETE FROM repertoire.filesystemgroups WHERE fsid=" + fs.id);
			if (!groups.isEmpty()) {
				ps = db.prepare("INSERT INTO repertoire.filesystemgroups (fsid,groupid) VALUES(?,?)");
				BitSetIterator it = new BitSetIterator(groups);
				while (it.hasNext()) {
					ps.setInt(1, fs.id);
					ps.setInt(2, it.next());
					ps.execute();
				}
			}
			db.commit();
		}
		finally {
			if (ps != null) ps.close();
			db.close();
		}
	}
	
	/**
	 * Deletes a filesystem
	 * @param id The id of the filesystem to be deleted
	 * @throws SQLException
	 */
	public static void deleteFS(int id) throws SQLException {
		DBManager db = newDBManager(true);
		try {				
			db.update("DELETE FROM repertoire.filesystems WHERE id=" + id);
		}
		finally {
			db.close();
		}
	}

	/**
	 * Deletes a filesystem by name.
	 *
	 * @param name the filesystem name
	 * @throws SQLException
	 */
	public static void deleteFSByName(String name) throws SQLException {
		DBManager db = newDBManager(true);
		PreparedStatement ps = null;
		try {
			// Removes every row whose display matches the name.
			ps = db.prepare("DELETE FROM repertoire.filesystems WHERE display=?");
			ps.setString(1, name);
			ps.execute();
		}
		finally {
			if (ps != null) ps.close();
			db.close();
		}		
	}
	
	/**
	 * Every operation in this class targets the system database.
	 */
	private static DBManager newDBManager(boolean autoCommit) throws SQLException {
		return new DBManager("system", autoCommit);
	}
	
	/**
	 * Mirrors a filesystems row: config holds the path column, and enabled is stored as 0 or 1.
	 */
	public static class FS {
		public int id;
		public String type;
		public String display;
		public String config;
		public boolean enabled;
	}

}
