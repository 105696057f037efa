/*
 * Persists content tree nodes through SQL scripts fetched by key from the Store, mapping each row
 * to a Node with a parent reference, access control list, content reference and timestamps. Public
 * operations obtain a connection with getConnection(false), run their statements and commit; the
 * write operations roll back on SQLException and rethrow it wrapped in AccessException, and every
 * path closes the connection. After a write, updateTimeStamp rereads the created and modified
 * times so the in-memory node matches the row. Path lookup walks the tree one level at a time
 * through findChildren, and recursive deletion collects node ids depth-first into a single batch.
 */
package com.alvator.content.persist;

import com.alvator.content.Content;
import com.alvator.content.Node;
import com.alvator.content.service.Store;
import com.alvator.repository.acl.AccessControlList;
import com.alvator.repository.acl.AccessType;
import com.alvator.repository.acl.DefaultAccessControlList;
import com.alvator.repository.acl.UserType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * implementation of data access layer(DALM) for the node persistence
 */
public class NodeAccessObject extends AccessObject
{
	public static Logger m_Log = Logger.getLogger(NodeAccessObject.class);
	/**
	 * These are keys passed to m_Store.getSQLScript, not SQL text; the parameter order each method
	 * binds must match the script stored under its key.
	 */
	private final static String DELETE_NODE_BY_ID = "delete_node_by_id";
	private final static String SELECT_NODE_BY_ID = "select_node_by_id";
	private final static String SELECT_NODE_BY_PARENTID_NAME = "select_node_by_parentid_name";
	private final static String SELECT_NODE_BY_NULLPARENTID_NAME = "select_node_by_nullparentid_name";
	private final static String SELECT_NODE_TIMESTAMP = "select_node_timestamp";
	private final static String SELECT_NODE_BY_PARENTID = "select_node_by_parentid";
	private final static String SELECT_CHILDRENID_BY_PARENTID = "select_childrenid_by_parentid";
	private final static String SELECT_NODE_BY_PARENTID_NULL = "select_node_by_parentid_null";
	private final static String INSERT_NODE = "insert_node";
	private final static String UPDATE_NODE = "update_node";

	public NodeAccessObject(Store store)
	{
		super(store);
	}

	/**
	 * Inserts the node under node.getParent(), then its content if present, then its attributes,
	 * all on one connection so a failure in any step rolls back the node insert as well.
	 */
	public void saveAll(Node node) throws AccessException
	{
		Node parent = node.getParent();
		Connection connection = null;
		try
		{

			connection = m_Store.getConnection(false);
			save(connection, parent, node);
			Content content = node.getContent();
			if (content != null)
				new ContentAccessObject(m_Store).save(connection, content);
			new AttributeAccessObject(m_Store).update(connection, node);
			// Timestamps are reread last so they reflect the row after the content and attribute
			// writes in the same transaction.
			updateTimeStamp(node, connection);
			commit(connection, m_Log);

		}
		catch (SQLException e)
		{
			rollback(connection, m_Log);
			throw new AccessException("Create Node " + e.getMessage(), e);
		}
		finally
		{
			close(connection);
		}

	}

	/**
	 * Inserts only the node row, under the given parent rather than node.getParent(), in its own
	 * transaction; content and attributes are not written.
	 */
	public void save(Node parent, Node node) throws AccessException
	{
		Connection connection = null;
		try
		{
			connection = m_Store.getConnection(false);
			save(connection, parent, node);
			updateTimeStamp(node, connection);
			commit(connection, m_Log);
		}
		catch (SQLException e)
		{
			rollback(connection, m_Log);
			throw new AccessException("Create Node " + e.getMessage(), e);
		}
		finally
		{
			close(connection);
		}

	}

	/**
	 * save node
	 * 
	 * @param connection
	 *            transaction context
	 * @param parent
	 *            parent node
	 * @param node
	 *            entity
	 * @throws SQLException
	 */
	private void save(Connection connection, Node parent, Node node) throws SQLException
	{
		String sql = m_Store.getSQLScript(INSERT_NODE).toString();

		Content content = node.getContent();
		PreparedStatement ps = null;
		ResultSet rs = null;

		try
		{
			// Generated keys are requested so the database-assigned id can be copied back into the
			// node.
			ps = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			ps.setString(1, node.getName());

			AccessControlList acl = node.getAccessControlList();
			// A node without an ACL gets empty permission sets for owner, group and others with
			// owner and group -1; it is also set on the node so the caller sees what was stored.
			if (acl == null)
			{
				DefaultAccessControlList dacl = new DefaultAccessControlList();
				EnumSet<AccessType> ens = EnumSet.noneOf(AccessType.class);
				dacl.setAccessControl(UserType.Owner, ens);
				dacl.setAccessControl(UserType.Group, ens);
				dacl.setAccessControl(UserType.Others, ens);
				dacl.setOwner(-1);
				dacl.setGroup(-1);
				node.setAccessControlList(dacl);
				acl = dacl;
			}
			// Bind order is name, access control, owner, group, parent id, content id.
			ps.setLong(2, acl.getAccessControl());
			ps.setLong(3, acl.getOwner());
			ps.setLong(4, acl.getGroup());
			// A null parent is stored as SQL NULL; such nodes are the roots that the null-parent
			// lookup scripts return.
			if (parent != null)
				ps.setLong(5, parent.getID());
			else
			{
				ps.setNull(5, java.sql.Types.BIGINT);	
			}
			if (content != null)
				ps.setLong(6, content.getID());
			else
			{
				ps.setNull(6, java.sql.Types.BIGINT);
			}
			ps.executeUpdate();
			rs = ps.getGeneratedKeys();
			// If no key comes back, the node keeps whatever id it already had.
			if (rs.next())
				node.setID(rs.getLong(1));
			// Uses the id just assigned to load the database-set created and modified values.
			updateTimeStamp(node, connection);
		}
		finally
		{
			close(rs);
			close(ps);
		}
	}

	/**
	 * search and update the timestamp from the node record
	 * 
	 * @param node
	 *            entity
	 * @param connection
	 *            transaction context
	 * @throws SQLException
	 */
	private void updateTimeStamp(Node node, Connection connection) throws SQLException
	{

		PreparedStatement statement = null;
		ResultSet rs = null;
		try
		{
			// The script must return created then modified for the given id; with no matching row
			// the node is left unchanged.
			String sql = m_Store.getSQLScript(SELECT_NODE_TIMESTAMP);
			statement = connection.prepareStatement(sql);
			statement.setLong(1, node.getID());
			rs = statement.executeQuery();

			if (rs.next())
			{
				node.setCreated(rs.getTimestamp(1));
				node.setModified(rs.getTimestamp(2));
			}
		}
		catch (SQLException ex)
		{

			throw ex;
		}
		finally
		{
			close(rs);
			close(statement);
		}

	}

	/**
	 * Rewrites the row matched by node id; unlike the insert, content id is bound before parent
	 * id, and the node must already carry an ACL since no default is built here.
	 */
	public void update(Node parent, Node node) throws AccessException
	{
		String sql = m_Store.getSQLScript(UPDATE_NODE).toString();
		Connection connection = null;
		PreparedStatement ps = null;
		try
		{
			connection = m_Store.getConnection(false);
			ps = connection.prepareStatement(sql);

			ps.setString(1, node.getName());

			AccessControlList acl = node.getAccessControlList();
			ps.setInt(2, acl.getAccessControl());
			ps.setLong(3, acl.getOwner());
			ps.setLong(4, acl.getGroup());

			Content content = node.getContent();
			if (content != null)
				ps.setLong(5, content.getID());
			else
			{
				ps.setNull(5, java.sql.Types.BIGINT);
			}
			if (parent != null)
				ps.setLong(6, parent.getID());
			else
			{
				ps.setNull(6, java.sql.Types.BIGINT);
			}
			ps.setLong(7, node.getID());
			ps.executeUpdate();
			updateTimeStamp(node, connection);
			commit(connection, m_Log);
		}
		catch (SQLException ex)
		{
			rollback(connection, m_Log);
			throw new AccessException("Delete Node, " + ex.getMessage(), ex);
		}
		finally
		{
			close(ps);
			close(connection);
		}
	}

	/**
	 * Removes only the row with this node's id; descendants are handled by deleteAll.
	 */
	public void delete(Node node) throws AccessException
	{

		String sql = m_Store.getSQLScript(DELETE_NODE_BY_ID);
		Connection connection = null;
		PreparedStatement state = null;
		try
		{
			connection = m_Store.getConnection(false);
			state = connection.prepareStatement(sql);
			state.setLong(1, node.getID());
			state.execute();
			commit(connection, m_Log);
			// The parent link is cleared only after the commit succeeds, so a failed delete leaves
			// the in-memory node as it was.
			node.setParent(null);
		}
		catch (SQLException ex)
		{
			rollback(connection, m_Log);
			throw new AccessException("Delete Node, " + ex.getMessage(), ex);
		}
		finally
		{
			close(state);
			close(connection);
		}
	}

	/**
	 * perform delete node recursively for the given node id
	 * 
	 * @param nodeid
	 *            id of the node
	 * @throws AccessException
	 *             whenever occurs sql exception
	 */
	public void deleteAll(long nodeid) throws AccessException
	{
		Connection connection = null;
		PreparedStatement ps = null;
		try
		{
			connection = m_Store.getConnection(false);

			String sql = m_Store.getSQLScript(DELETE_NODE_BY_ID);
			ps = connection.prepareStatement(sql);
			// Fills the single delete statement's batch with the whole subtree before anything is
			// executed.
			deleteChildRecusively(connection, ps, nodeid);
			// All collected deletes run in one batch inside the transaction, so a failure leaves
			// the subtree intact after rollback.
			ps.executeBatch();
			commit(connection, m_Log);
		}
		catch (SQLException ex)
		{
			rollback(connection, m_Log);
			throw new AccessException("Delete Node, " + ex.getMessage(), ex);
		}
		finally
		{
			close(ps);
			close(connection);
		}
	}

	/**
	 * collect all the children node id and store to statement to prepare delete
	 * operation
	 * 
	 * @param connection
	 *            transaction context
	 * @param statement
	 *            delete operation
	 * @param parentnodeid
	 *            parent node id
	 * @throws SQLException
	 */
	private void deleteChildRecusively(Connection connection, PreparedStatement statement, long parentnodeid)
			throws SQLException
	{
		// Runs one child query per visited node on the shared connection; recursion depth equals
		// the subtree depth.
		String sql = m_Store.getSQLScript(SELECT_CHILDRENID_BY_PARENTID);
		PreparedStatement ps = connection.prepareStatement(sql);
		ps.setLong(1, parentnodeid);
		ResultSet rs = null;
		try
		{
			rs = ps.executeQuery();
			while (rs.next())
			{
				long childid = rs.getLong(1);
				deleteChildRecusively(connection, statement, childid);
			}

			// Added after all children, so each child id enters the batch before its parent's: for
			// 1 with children 2 and 4 and 2 with child 3, the order is 3, 2, 4, 1 when the query
			// returns 2 before 4.
			delete(statement, parentnodeid);
		}
		finally
		{
			close(rs);
			close(ps);
		}
	}

	/**
	 * prepare for delete operation
	 * 
	 * @param statement
	 *            delete sql script
	 * @param nodeid
	 *            node id
	 * @throws SQLException
	 */
	private void delete(PreparedStatement statement, long nodeid) throws SQLException
	{
		statement.setLong(1, nodeid);
		statement.addBatch();

		// Clears the bound id so the next call starts from an empty parameter set.
		statement.clearParameters();
	}

	/**
	 * get the node by id
	 * 
	 * @param id
	 *            node id
	 * @return node
	 * @throws AccessException
	 *             if sql error occurs
	 */
	public Node getNode(long id) throws AccessException
	{
		// Uses its own connection; returns null when no row has this id.
		Connection connection = null;
		Node node = null;
		try
		{
			connection = m_Store.getConnection(false);
			node = getNode(id, connection);
			commit(connection, m_Log);
		}
		catch (SQLException ex)
		{
			throw new AccessException("Get Node by id error ", ex);
		}
		finally
		{
			close(connection);
		}
		return node;
	}

	private Node getNode(long id, Connection connection) throws AccessException
	{
		String sql = m_Store.getSQLScript(SELECT_NODE_BY_ID);
		PreparedStatement state = null;
		ResultSet rs = null;
		try
		{

			state = connection.prepareStatement(sql);
			state.setLong(1, id);
			state.execute();
			rs = state.getResultSet();
			// Only the first row is mapped; with no row the method falls through and returns null.
			if (rs.next())
				return getNode(connection, rs);
		}
		catch (SQLException ex)
		{
			throw new AccessException("Get node by id, " + ex.getMessage(), ex);
		}
		finally
		{
			close(rs);
			close(state);
		}
		return null;
	}

	/**
	 * find the node that match with the given path below:
	 * /folder/content1/content2/content3/
	 * 
	 * @param path
	 *            take note that the last token shall not be end with '/'
	 *            however the only exception is the root represent as '/'
	 * @return list of matching nodes whenever a valid path is given
	 * @throws AccessException
	 */
	public List<Node> findByPath(String path) throws AccessException

	{
		List<Node> nodes = null;

		// StringTokenizer skips empty tokens, so "/a//b/" yields the same tokens as "/a/b".
		StringTokenizer st = new StringTokenizer(path, "/");
		boolean isRootSlash = path.equals("/");
		// A path with no tokens other than exactly "/", such as "" or "//", returns null, while
		// "/" alone lists all root nodes.
		if (!st.hasMoreTokens() && !isRootSlash)
			return nodes;

		if (isRootSlash)
		{
			nodes = findChildren(null);
			return nodes;
		}
		// The first token is matched only among root nodes, those whose parent is NULL.
		String parentname = st.nextToken();
		nodes = findChildren(null, parentname);

		// Each further token narrows the candidates: for "/a/b", every root named a is found, then
		// the children named b of each; repeated names can yield several matches, and a level with
		// none leaves an empty list rather than null.
		while (st.hasMoreTokens())
		{
			String name = st.nextToken();
			List<Node> matches = new ArrayList<Node>();
			for (Node node : nodes)
			{
				matches.addAll(findChildren(node, name));
			}
			nodes = matches;
		}
		
		return nodes;
	}

	/**
	 * retrieve children node by parent node and name
	 * 
	 * @param parent
	 *            parent node
	 * @param name
	 *            name of the children node
	 * @return list of the children node
	 * @throws AccessException
	 */
	public List<Node> findChildren(Node parent, String name) throws AccessException
	{
		// Opens a separate connection per call, so findByPath opens one for every candidate node
		// at every level.
		ArrayList<Node> nodes = new ArrayList<Node>();
		String sql = null;
		if (parent != null)
			sql = m_Store.getSQLScript(SELECT_NODE_BY_PARENTID_NAME);
		else
			sql = m_Store.getSQLScript(SELECT_NODE_BY_NULLPARENTID_NAME);

		Connection connection = null;
		ResultSet rs = null;
		PreparedStatement state = null;

		try
		{
			connection = m_Store.getConnection(false);
			state = connection.prepareStatement(sql);

			// The two scripts take different parameters: parent id then name, or name alone for
			// roots.
			if (parent != null)
			{
				state.setLong(1, parent.getID());
				state.setString(2, name);
			}
			else
			{
				state.setString(1, name);
			}
			state.execute();
			rs = state.getResultSet();

			while (rs.next())
			{
				nodes.add(getNode(connection, rs));
			}

			commit(connection, m_Log);
		}
		catch (SQLException ex)
		{
			throw new AccessException("Find node error, " + ex.getMessage(), ex);
		}
		finally
		{
			close(rs);
			close(state);
			close(connection);
		}
		return nodes;
	}
 
	/**
	 * find children nodes by the parent node
	 * 
	 * @param parent
	 *            parent of the children node
	 * @return list of the children node
	 * @throws AccessException
	 */
	public List<Node> findChildren(Node parent) throws AccessException
	{
		// A null parent selects the root nodes; otherwise the children of parent's id.
		ArrayList<Node> nodes = new ArrayList<Node>();
		String sql = null;
		if (parent == null)
			sql = m_Store.getSQLScript(SELECT_NODE_BY_PARENTID_NULL);

		else
			sql = m_Store.getSQLScript(SELECT_NODE_BY_PARENTID);

		Connection connection = null;
		ResultSet rs = null;
		PreparedStatement state = null;

		try
		{
			connection = m_Store.getConnection(false);
			state = connection.prepareStatement(sql);

			// Only the parent-id script has a parameter to bind.
			if (parent != null)
			{
				state.setLong(1, parent.getID());
			}

			rs = state.executeQuery();
			while (rs.next())
			{
				nodes.add(getNode(connection, rs));

			}
			commit(connection, m_Log);
		}
		catch (SQLException ex)
		{
			throw new AccessException("Find nodes by parent error, " + ex.getMessage(), ex);
		}
		finally
		{
			close(rs);
			close(state);
			close(connection);
		}
		return nodes;
	}

	/**
	 * get node by the result set
	 * 
	 * @param connection
	 *            transaction context
	 * @param rs
	 *            result set
	 * @return node
	 * @throws SQLException
	 *             throw this whenever sql errors occurs
	 */
	private Node getNode(Connection connection, ResultSet rs) throws SQLException
	{
		// Expects columns in the order id, name, parent id, access control, owner, group, content
		// id, created, modified.
		Node node = new Node();

		node.setID(rs.getLong(1));
		node.setName(rs.getString(2));
		// getObject detects SQL NULL, since getLong would return 0 for a NULL parent id.
		Object obj = rs.getObject(3);
		if (obj != null)
		{
			// The parent is a placeholder carrying only its id, not a loaded node.
			Node parent = new Node();
			parent.setID(rs.getLong(3));
			node.setParent(parent);
		}
		DefaultAccessControlList dacl = new DefaultAccessControlList();
		dacl.setAccessControl(rs.getInt(4));
		dacl.setOwner(rs.getInt(5));
		dacl.setGroup(rs.getInt(6));
		node.setAccessControlList(dacl);
		Object content = rs.getObject(7);
		if (content != null)
		{
			// The content likewise carries only its id and, when the lookup succeeds, its size.
			Content c = new Content(node);
			c.setID(rs.getLong(7));
			ContentAccessObject cao = new ContentAccessObject(m_Store);
			try
			{
				// Runs an extra query on the same connection while the caller's result set is
				// still open.
				cao.getSize(c);
			}
			catch (AccessException e)
			{
				// A size lookup failure is logged and the node is still returned with its content
				// attached.
				m_Log.error("Unable to get content size for " + node.getName());
			}
			node.setContent(c);
		}
		// Created and modified come from the same row, so readers need no separate updateTimeStamp
		// call.
		node.setCreated(rs.getTimestamp(8));
		node.setModified(rs.getTimestamp(9));
		return node;
	}

	public Node merge(Node node)
	{
		return null;
	}
}
