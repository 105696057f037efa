/*
 * Loads and saves a node's named attributes as typed values stored as strings, using SQL scripts
 * that the Store looks up by key. Each public method takes its own connection from the Store,
 * commits when the work succeeds and closes every statement, result set and connection in a
 * finally block. The write methods also roll back on an SQL failure. The package-level
 * update(Connection, Node) neither commits nor closes, so a caller can join it to a larger
 * transaction. It compares the node's attribute names with the names already stored
 * (findAttributeKey), adds new names to an insert batch and known names to an update batch, then
 * runs both batches.
 */
package com.alvator.content.persist;

import com.alvator.content.AttributeDef;
import com.alvator.content.Node;
import com.alvator.content.PersistanceAttribute;
import com.alvator.content.service.Store;
import com.alvator.repository.IPersistentAttribute;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The class that loads and saves attribute information.
 * 
 */
public class AttributeAccessObject extends AccessObject {
	public static final Logger m_Log = Logger
			.getLogger(AttributeAccessObject.class);
	/**
	 * Read once when the class loads, so a later change of log level does not turn these debug
	 * messages on or off.
	 */
	public static final boolean m_LogDebug = m_Log.isDebugEnabled();
	/**
	 * These are keys handed to Store.getSQLScript, not SQL text.
	 */
	public static final String SELECT_ATTRIBUTE_BY_NODEID = "select_attribute_by_nodeid";
	public static final String SELECT_ATTRIBUTENAME_BY_NODID = "select_attributename_by_nodeid";
	public static final String SELECT_ISHIDDEN_BY_NODEID = "select_ishidden_by_nodeid";
	public static final String INSERT_ATTRIBUTE = "insert_attribute";
	public static final String UPDATE_ATTRIBUTE = "update_attribute";
	public static final String DELETE_ATTRIBUTE = "delete_attribute";

	public AttributeAccessObject(Store store) {
		super(store);
		assert (store != null);
	}

	/**
	 * Column 2 gives the map key, and the type code in column 3 turns the string in column 4 back
	 * into a typed value. If a name repeats, the last row wins. An SQL failure is logged and
	 * rethrown as AccessException, and the resources are closed either way.
	 */
	public Map<String, IPersistentAttribute> findAttributes(Node n)
			throws AccessException {
		Map<String, IPersistentAttribute> map = new HashMap<String,IPersistentAttribute>() ;
		String sql = this.m_Store.getSQLScript(SELECT_ATTRIBUTE_BY_NODEID);
		PreparedStatement statement = null;
		Connection connect = null;
		ResultSet rs = null;
		try {
			connect = this.m_Store.getConnection(false);
			statement = connect.prepareStatement(sql);
			statement.setLong(1, n.getID());
			statement.execute();
			rs = statement.getResultSet();
			while (rs.next()) {
				String name = rs.getString(2);
				int type = rs.getInt(3);
				String value = rs.getString(4);
				PersistanceAttribute pa = new PersistanceAttribute();
				pa.setName(name);
				pa.setAttributeValue(AttributeDef
						.convertTypedValue(value, type));
				map.put(name, pa);
			}
			commit(connect, m_Log);
		} catch (SQLException e) {
			m_Log.error("Find Attributes error " + sql + ", " + e.getMessage(),
					e);
			throw new AccessException("Unable to find attributes in "
					+ n.getID() + " " + e.getMessage(), e);
		} finally {
			close(rs);
			close(statement);
			close(connect);
		}
		return map;
	}

	/**
	 * The loop keeps the column 2 value of the last row, so only a final "true" counts. No rows,
	 * or a query error that is logged and not thrown, gives false.
	 */
	public boolean isHidden(long nodeid) {
		boolean isHidden = false;
		String sql = m_Store.getSQLScript(SELECT_ISHIDDEN_BY_NODEID);
		PreparedStatement statement = null;
		Connection connect = null;
		ResultSet rs = null;
		try {
			connect = m_Store.getConnection(false);
			statement = connect.prepareStatement(sql);
			statement.setLong(1, nodeid);
			statement.execute();
			rs = statement.getResultSet();
			while (rs.next()) {
				String value = rs.getString(2);
				isHidden = "true".equals(value);
			}
			commit(connect, m_Log);
		} catch (SQLException e) {
			m_Log.error("Query for hidden property of Node error, " + sql + ", "
					+ e.getMessage(), e);
			return false;
		} finally {
			close(rs);
			close(statement);
			close(connect);
		}
		return isHidden;
	}

	/**
	 * Example: the node holds {a, b} and the store holds {b, c}. Then a is inserted, b is updated,
	 * and c is left untouched because nothing here deletes it. The connection is neither committed
	 * nor closed.
	 */
	void update(Connection connect, Node node) throws SQLException,
	AccessException {
		Map<String, IPersistentAttribute> attributes = node.getAttributes();
		Set<String> keysToInsert = new HashSet<String>(attributes.keySet());
		Set<String> keysToUpdate = new HashSet<String>(attributes.keySet());
		HashSet<String> setOfAttribute = null;
		PreparedStatement statementInsert = null;
		PreparedStatement statementUpdate = null;
		try {
			List<String> attrkeys = findAttributeKey(connect, node);
			setOfAttribute = new HashSet<String>(attrkeys);
			keysToInsert.removeAll(setOfAttribute);
			long nodeid = node.getID();
			String sql = this.m_Store.getSQLScript(INSERT_ATTRIBUTE);
			statementInsert = connect.prepareStatement(sql);
			for (String key : keysToInsert) {
				if(m_LogDebug == true)
					m_Log.debug("INSERT " + nodeid + "key " + key + ", "
							+ attributes.get(key).getAttributeValue().toString());
				save(statementInsert, nodeid, attributes.get(key));
			}
			keysToUpdate.retainAll(setOfAttribute);
			sql = this.m_Store.getSQLScript(UPDATE_ATTRIBUTE);
			statementUpdate = connect.prepareStatement(sql);
			for (String key : keysToUpdate) {
				if (m_LogDebug)
					m_Log.debug("UPDATE " + nodeid + "key " + key + ", "
							+ attributes.get(key).getAttributeValue().toString());
				update(statementUpdate, nodeid, attributes.get(key));
			}
			// Nothing is written while the loops fill the batches. Inserts run before updates.
			statementInsert.executeBatch();
			statementUpdate.executeBatch();
		}finally {
			close(statementInsert);
			close(statementUpdate);
		}
	}

	/**
	 * A single transaction around the connection-based update: it commits on success, and on an
	 * SQLException it rolls back and throws AccessException.
	 */
	public void update(Node node) throws AccessException {
		Connection connect = null;
		try {
			connect = m_Store.getConnection(false);
			update(connect, node);
			commit(connect, m_Log);

		} catch (SQLException ex) {
			rollback(connect, m_Log);
			throw new AccessException("save exception" + ex.getMessage(), ex);
		} finally {
			close(connect);
		}
	}

	/**
	 * Each name adds one entry to a batch, and the whole batch runs and commits once. An empty
	 * array still runs an empty batch and commits.
	 */
	public void delete(long nodeid, String[] attributeNames)
	throws AccessException {
		Connection connect = null;
		PreparedStatement statementDelete = null;
		try {
			connect = m_Store.getConnection(false);
			String sql = m_Store.getSQLScript(DELETE_ATTRIBUTE);
			statementDelete = connect
					.prepareStatement(sql);
			for (String attrName : attributeNames) {
				delete(statementDelete, nodeid, attrName);
				if (m_LogDebug)
					m_Log.debug("Delete attribute " + nodeid + ", attribute "
							+ attrName);
			}
			statementDelete.executeBatch();
			commit(connect, m_Log);
		} catch (SQLException ex) {
			rollback(connect, m_Log);
			throw new AccessException("save exception" + ex.getMessage(), ex);
		} finally {
			close(statementDelete);
			close(connect);
		}
	}

	/** private function **/
	private void save(PreparedStatement statement, long nodeid,
			IPersistentAttribute attribute) throws SQLException

			{
		// The parameter order (node id, name, type, value) must match the placeholders of the
		// insert script. clearParameters leaves the next batch row starting empty.
		statement.setLong(1, nodeid);
		statement.setString(2, attribute.getName());
		statement.setInt(3, attribute.getType());
		statement.setString(4, AttributeDef.convertStringValue(
				attribute.getAttributeValue(), attribute.getType()));
		statement.addBatch();
		statement.clearParameters();
			}

	private void update(PreparedStatement statement, long nodeid,
			IPersistentAttribute attribute) throws SQLException

			{
		// Unlike save, the new type and value come first and the keys (node id, name) come last,
		// matching the update script.
		statement.setInt(1, attribute.getType());
		statement.setString(2, AttributeDef.convertStringValue(
				attribute.getAttributeValue(), attribute.getType()));
		statement.setLong(3, nodeid);
		statement.setString(4, attribute.getName());

		statement.addBatch();
		statement.clearParameters();
			}

	private void delete(PreparedStatement statement, long nodeid,
			String deletedattribute) throws SQLException {
		statement.setLong(1, nodeid);
		statement.setString(2, deletedattribute);

		statement.addBatch();
		statement.clearParameters();
	}

	/**
	 * Works on the caller's connection and leaves it open, closing only its own statement and
	 * result set. Names are read from column 1.
	 */
	protected List<String> findAttributeKey(Connection connection, Node n)
			throws AccessException {
		String sql = m_Store.getSQLScript(SELECT_ATTRIBUTENAME_BY_NODID);
		List<String> arrayList = new ArrayList<String>();
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.prepareStatement(sql);
			statement.setLong(1, n.getID());
			statement.execute();
			rs = statement.getResultSet();
			while (rs.next()) {
				arrayList.add(rs.getString(1));
			}
		} catch (SQLException e) {
			m_Log.error("Find Attribute Key :" + sql, e);
			throw new AccessException("Error in finding attribute in "
					+ n.getID(), e);
		} finally {
			close(rs);
			close(statement);
		}

		return arrayList;
	}

}
