/*
 * Reads and writes four tables in the repertoire schema (target parameters, MIME types, targets
 * and target access control policies) through static methods that build SQL strings and run them
 * on a DBManager for "system". Each read opens a DBManager with true, maps every row of the result
 * into an object, returns an unmodifiable list and closes the connection in a finally block. Each
 * write goes through doInsert or doUpdate, which open a DBManager with false and run a batch of
 * statements, committing once at the end or rolling back on any SQLException. Saving or adding an
 * enabled parameter or target also emits updates that disable other enabled rows of the same name,
 * in the same transaction. Values are inlined into the SQL text, with strings quoted by escape.
 */
package com.alvator.ers2.db;

import com.alvator.ers2.model.ERSTarget;
import com.alvator.ers2.target.ITargetPersister;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds no instance state; every member is static.
 */
public class TargetManagement {

	/**
	 * Returns every parameter row, ordered by name.
	 */
	public static List<TargetParameter> getGlobalTargetParameters()
			throws SQLException {
		String sql = getAllParameterSql();

		return getGlobalTargetParameters(sql);
	}

	/**
	 * Looks up a parameter by ID: null when no row matches, SQLException when more than one does.
	 */
	public static TargetParameter getGlobalTargetParameter(int id)
			throws SQLException {
		String sql = getParameterSql(id);

		List<TargetParameter> candidates = getGlobalTargetParameters(sql);

		if (candidates.size() == 0)
			return null;

		if (candidates.size() > 1)
			throw new SQLException(
					"More than one taget parameters found with ID='" + id + "'");

		return candidates.get(0);
	}

	/**
	 * Matches the name exactly, whatever the enabled flag.
	 */
	public static List<TargetParameter> searchGlobalTargetParameters(String name)
			throws SQLException {
		String sql = searchParameterSql(name);

		return getGlobalTargetParameters(sql);
	}

	/**
	 * Matches the name exactly and only rows whose enabled column equals the encoded flag (1 or
	 * 0).
	 */
	public static List<TargetParameter> searchGlobalTargetParameters(
			String name, boolean enabled) throws SQLException {
		String sql = searchParameterSql(name, enabled);

		return getGlobalTargetParameters(sql);
	}

	/**
	 * Inserts a parameter and, when it is enabled, disables the other enabled rows with the same
	 * name in the same transaction; returns the key the insert generated.
	 */
	public static int addGlobalTargetParameter(TargetParameter parameter)
			throws SQLException {
		String insert = addParameterSql(parameter);

		List<String> disable = new ArrayList<String>();

		// The disable list is built before the insert runs, so the new row is not in that search
		// and keeps its own enabled flag.
		disable.addAll(findParametersToDisable(parameter));

		// Parses the generated key string; a key that is not a decimal integer throws
		// NumberFormatException.
		return Integer.valueOf(doInsert(insert, disable));
	}

	/**
	 * Decides between insert and update by ID; the existence check goes through
	 * getGlobalTargetParameter, so duplicate IDs surface as an SQLException here.
	 */
	public static void saveGlobalTargetParameter(TargetParameter parameter)
			throws SQLException {
		if (getGlobalTargetParameter(parameter.getID()) == null) {
			addGlobalTargetParameter(parameter);
		} else {
			List<String> sqlCmds = new ArrayList<String>();

			String sql = updateParameterSql(parameter);

			sqlCmds.add(sql);

			// The update comes first in the batch, then the disabling updates; doUpdate fails the
			// whole save if any of them touches no row.
			sqlCmds.addAll(findParametersToDisable(parameter));

			doUpdate(sqlCmds);
		}
	}

	/**
	 * Throws when the ID is unknown, before any write is attempted.
	 */
	public static void deleteGlobalTargetParameter(TargetParameter parameter)
			throws SQLException {
		if (getGlobalTargetParameter(parameter.getID()) == null)
			throw new SQLException("There is no parameter with ID = '"
					+ parameter.getID() + "'.");
		else {
			List<String> sqlCmds = new ArrayList<String>();

			String sql = deleteParameterSql(parameter);

			sqlCmds.add(sql);

			doUpdate(sqlCmds);
		}
	}

	/**
	 * Shared reader for all parameter queries; the whole result set is copied into a list before
	 * the finally block closes the connection.
	 */
	private static List<TargetParameter> getGlobalTargetParameters(String sql)
			throws SQLException {
		DBManager db = new DBManager("system", true);

		try {
			ResultSet result = db.query(sql);

			return getParameterList(result);
		} finally {
			db.close();
		}
	}

	/**
	 * Maps the id, name, value and enabled columns of each row to a new TargetParameter.
	 */
	private static List<TargetParameter> getParameterList(ResultSet result)
			throws SQLException {
		List<TargetParameter> params = new ArrayList<TargetParameter>();

		while (result.next()) {
			TargetParameter param = new TargetParameter();

			param.setID(result.getInt("id"));
			param.setName(result.getString("name"));
			param.setValue(result.getString("value"));
			param.setEnabled(getBooleanValue(result.getInt("enabled")));

			params.add(param);
		}

		return Collections.unmodifiableList(params);
	}

	/**
	 * Only the stored value 1 maps to true; any other integer, such as 0, 2 or -1, maps to false.
	 */
	private static boolean getBooleanValue(int value) {
		if (value == ENABLED)
			return true;
		else
			return false;
	}

	/**
	 * Encodes a flag for SQL text: true becomes 1, false becomes 0.
	 */
	private static int getIntValue(boolean value) {
		if (value)
			return ENABLED;
		else
			return DISABLED;
	}

	/**
	 * Builds the updates that turn off other enabled parameters sharing this one's name; returns
	 * an empty list when the parameter itself is disabled. Example: saving enabled ID 5 named x
	 * while rows 3 and 5 are enabled with name x yields one update, for row 3, setting enabled to
	 * 0.
	 */
	private static List<String> findParametersToDisable(
			TargetParameter parameter) throws SQLException {
		List<String> sqlCmds = new ArrayList<String>();

		if (parameter.isEnabled()) {
			List<TargetParameter> toDisable = TargetManagement
					.searchGlobalTargetParameters(parameter.getName(), true);

			for (TargetParameter param : toDisable) {
				// The row being saved is skipped by ID, so it is never disabled by its own save.
				if (param.getID() != parameter.getID()) {
					// Only the fetched copy is changed; it serves just to build the update, which
					// also rewrites name and value with the values just read.
					param.setEnabled(false);

					sqlCmds.add(updateParameterSql(param));
				}
			}
		}

		return sqlCmds;
	}

	/**
	 * Inserts one MIME type with no follow-up updates; the generated key is discarded.
	 */
	public static void addMimeType(MimeType mime) throws SQLException {
		String insert = addMimeTypeSql(mime);

		List<String> sqls = new ArrayList<String>();

		doInsert(insert, sqls);
	}

	/**
	 * MIME types are keyed by name, so saving an existing one can only change its enabled flag.
	 */
	public static void saveMimeType(MimeType type) throws SQLException {
		if (getMimeType(type.getName()) == null) {
			addMimeType(type);
		} else {
			List<String> sqlCmds = new ArrayList<String>();

			String sql = updateMimeTypeSql(type);

			sqlCmds.add(sql);

			doUpdate(sqlCmds);
		}
	}

	/**
	 * Returns null when no row has the name and throws SQLException when several do.
	 */
	public static MimeType getMimeType(String name) throws SQLException {
		String sql = getMimeTypeSql(name);

		List<MimeType> candidates = getMimeTypes(sql);

		if (candidates.size() == 0)
			return null;

		if (candidates.size() > 1)
			throw new SQLException("More than one MIME types found with name='"
					+ name + "'");

		return candidates.get(0);
	}

	public static List<MimeType> getMimeTypes() throws SQLException {
		String sql = getAllMimeTypesSql();

		return getMimeTypes(sql);
	}

	/**
	 * Returns only the MIME types whose enabled column matches the given flag.
	 */
	public static List<MimeType> getMimeTypes(boolean enabled)
			throws SQLException {
		String sql = getEnabledMimeTypesSql(enabled);

		return getMimeTypes(sql);
	}

	/**
	 * Has no existence check; doUpdate throws SQLException when no row matches the name.
	 */
	public static void deleteMimeType(MimeType type) throws SQLException {
		List<String> sqlCmds = new ArrayList<String>();

		String sql = deleteMimeTypeSql(type);

		sqlCmds.add(sql);

		doUpdate(sqlCmds);
	}

	/**
	 * Reads every matching row into a list before the connection is closed.
	 */
	private static List<MimeType> getMimeTypes(String sql) throws SQLException {
		DBManager db = new DBManager("system", true);

		try {
			ResultSet result = db.query(sql);

			return getMimeTypes(result);
		} finally {
			db.close();
		}
	}

	/**
	 * Builds each MimeType from its name and decoded enabled columns.
	 */
	private static List<MimeType> getMimeTypes(ResultSet result)
			throws SQLException {
		List<MimeType> mimeTypes = new ArrayList<MimeType>();

		while (result.next()) {
			String name = result.getString("name");
			boolean enabled = getBooleanValue(result.getInt("enabled"));

			mimeTypes.add(new MimeType(name, enabled));
		}

		return Collections.unmodifiableList(mimeTypes);
	}

	/**
	 * Returns every target that can be loaded, ordered by name.
	 */
	public static List<ERSTarget> getAllTargets() throws SQLException {
		String sql = getAllTargetsSql();

		return getTargetsWithQuery(sql);
	}

	/**
	 * Returns each distinct target name, sorted case-insensitively in Java. Example: apple and
	 * Banana come back as apple, Banana, where natural String order would put Banana first.
	 */
	public static List<String> getTargetNames() throws SQLException {
		String sql = getAllTargetNamesSql();
		DBManager db = new DBManager("system", true);

		try {
			ResultSet result = db.query(sql);
			List<String> names = new ArrayList<String>();

			while (result.next()) {
				names.add(result.getString("name"));
			}

			// The sort is stable, so names equal apart from case keep the order the query
			// returned.
			Collections.sort(names, String.CASE_INSENSITIVE_ORDER);

			return Collections.unmodifiableList(names);
		} finally {
			db.close();
		}
	}

	/**
	 * A row that exists but fails to load is skipped by getTargetList, so this returns null for it
	 * as well.
	 */
	public static ERSTarget getTarget(int id) throws SQLException {
		String sql = searchTargetSql(id);

		List<ERSTarget> candidates = getTargetsWithQuery(sql);

		if (candidates.size() == 0)
			return null;

		if (candidates.size() > 1)
			throw new SQLException("More than one target found with ID='" + id
					+ "'");

		return candidates.get(0);
	}

	public static List<ERSTarget> getTargets(boolean enabled)
			throws SQLException {
		String sql = searchTargetSql(enabled);

		return getTargetsWithQuery(sql);
	}

	public static List<ERSTarget> getTargets(String name) throws SQLException {
		String sql = searchTargetSql(name);

		return getTargetsWithQuery(sql);
	}

	public static List<ERSTarget> getTargets(String name, boolean enabled)
			throws SQLException {
		String sql = searchTargetSql(name, enabled);

		return getTargetsWithQuery(sql);
	}

	/**
	 * Inserts a target and, when it is enabled, disables the other enabled targets with the same
	 * name in one transaction; returns the generated key.
	 */
	public static int addTarget(ERSTarget target) throws SQLException {
		String insert = addTargetSql(target);

		List<String> disable = new ArrayList<String>();

		disable.addAll(findTargetsToDisable(target));

		return Integer.valueOf(doInsert(insert, disable));
	}

	/**
	 * Uses targetExists rather than getTarget, so a row whose class or configuration cannot be
	 * loaded still counts as present and is updated rather than inserted again.
	 */
	public static void saveTarget(ERSTarget target) throws SQLException {
		if (!targetExists(target.getID())) {
			addTarget(target);
		} else {
			List<String> sqlCmds = new ArrayList<String>();

			String sql = updateTargetSql(target);

			sqlCmds.add(sql);

			sqlCmds.addAll(findTargetsToDisable(target));

			doUpdate(sqlCmds);
		}
	}

	/**
	 * Has no existence check; doUpdate throws when no row has the target's ID.
	 */
	public static void deleteTarget(ERSTarget target) throws SQLException {
		List<String> sqlCmds = new ArrayList<String>();

		String sql = deleteTargetSql(target);

		sqlCmds.add(sql);

		doUpdate(sqlCmds);
	}

	/**
	 * Reports whether any row has the ID, without instantiating a target.
	 */
	private static boolean targetExists(int id) throws SQLException {
		DBManager db = new DBManager("system", true);

		try {
			ResultSet result = db.query(searchTargetSql(id));

			return result.next();
		} finally {
			db.close();
		}
	}

	/**
	 * Shared reader for target queries; rows are fully converted before the connection closes.
	 */
	private static List<ERSTarget> getTargetsWithQuery(String sql)
			throws SQLException {
		DBManager db = new DBManager("system", true);

		try {
			ResultSet result = db.query(sql);

			return getTargetList(result);
		} finally {
			db.close();
		}
	}

	/**
	 * Re-creates each target by reflection from its stored class name, then lets the target's
	 * ITargetPersister adapter parse the stored configuration string.
	 */
	private static List<ERSTarget> getTargetList(ResultSet result)
			throws SQLException {
		List<ERSTarget> targets = new ArrayList<ERSTarget>();

		while (result.next()) {
			int id = result.getInt("id");
			String name = result.getString("name");
			String targetClass = result.getString("class");
			String configuration = result.getString("configuration");
			boolean enabled = getBooleanValue(result.getInt("enabled"));
			String notes = result.getString("notes");

			try {
				// The class column must name a class that can be loaded, has a public no-argument
				// constructor and is an ERSTarget.
				ERSTarget target = (ERSTarget) Class.forName(targetClass)
						.newInstance();

				ITargetPersister targetPersister = target
						.getAdapter(ITargetPersister.class);
				if (targetPersister == null) {
					// Thrown inside the try block, so a missing persister only skips this row.
					throw new RuntimeException(
							"There is no target persister for target type '"
									+ targetClass + "'.");
				}

				target.setID(id);
				target.setName(name);
				target.setEnabled(enabled);
				target.setNotes(notes);

				// Called after id, name, enabled and notes are set, so the persister receives a
				// target with those fields already filled.
				targetPersister.loadConfigFromString(configuration, target);

				targets.add(target);
			} catch (Exception e) {
				m_Log.warn("Failed to parse one target configuration:"
						+ configuration + ". Error:" + e.getMessage());
			}
		}

		return Collections.unmodifiableList(targets);
	}

	/**
	 * Builds updates that disable other enabled targets with the same name, skipping the target
	 * being saved by ID; returns an empty list when the target itself is disabled. Targets that
	 * fail to load are not returned by getTargets, so no update is built for them.
	 */
	private static List<String> findTargetsToDisable(ERSTarget target)
			throws SQLException {
		List<String> sqlCmds = new ArrayList<String>();

		if (target.isEnabled()) {
			List<ERSTarget> toDisable = TargetManagement.getTargets(
					target.getName(), true);

			for (ERSTarget t : toDisable) {
				if (t.getID() != target.getID()) {
					t.setEnabled(false);

					// Each update rewrites the whole row, including a configuration serialized
					// again from the loaded target.
					sqlCmds.add(updateTargetSql(t));
				}
			}
		}

		return sqlCmds;
	}

	/**
	 * Inserts one policy row with no follow-up updates.
	 */
	public static void addAccessControlPolicy(TargetAccessControl policy)
			throws SQLException {
		String insert = addTargetAccessControlSql(policy);

		List<String> sqls = new ArrayList<String>();

		doInsert(insert, sqls);
	}

	/**
	 * A policy is identified by type, subject ID and target name together; when one exists only
	 * its enabled flag is updated.
	 */
	public static void saveAccessControlPolicy(TargetAccessControl policy)
			throws SQLException {
		if (getAccessControlPolicy(policy.getType(), policy.getSubjectID(),
				policy.getTargetName()) == null) {
			addAccessControlPolicy(policy);
		} else {
			List<String> sqlCmds = new ArrayList<String>();

			String sql = updatePolicySql(policy);

			sqlCmds.add(sql);

			doUpdate(sqlCmds);
		}
	}

	/**
	 * Returns null when no row matches all three keys and throws SQLException when several do.
	 */
	public static TargetAccessControl getAccessControlPolicy(char type,
			String subjectID, String targetName) throws SQLException {
		String sql = searchPoliciesSql(type, subjectID, targetName);

		List<TargetAccessControl> candidates = getAccessControlPolicies(sql);

		if (candidates.size() == 0)
			return null;

		if (candidates.size() > 1)
			throw new SQLException(
					"More than one access control policy found with ID='"
							+ subjectID + "' and target='" + targetName + "'.");

		return candidates.get(0);
	}

	/**
	 * Returns every policy, ordered by type and then subject ID.
	 */
	public static List<TargetAccessControl> getAccessControlPolicies()
			throws SQLException {
		String sql = searchPoliciesSql();

		return getAccessControlPolicies(sql);
	}

	/**
	 * Filters an already loaded list in memory by type, subject ID and enabled flag, ignoring the
	 * target name; the result is a new modifiable list and the input is left unchanged.
	 */
	public static List<TargetAccessControl> select(
			List<TargetAccessControl> policies, char type, String subjectID,
			boolean enabled) {
		List<TargetAccessControl> result = new ArrayList<TargetAccessControl>();

		for (TargetAccessControl policy : policies) {
			if (policy.getType() == type
					&& policy.getSubjectID().equals(subjectID)
					&& policy.isEnabled() == enabled)
				result.add(policy);
		}

		return result;
	}

	public static List<TargetAccessControl> getAccessControlPolicies(char type,
			boolean enabled) throws SQLException {
		String sql = searchPoliciesSql(type, enabled);

		return getAccessControlPolicies(sql);
	}

	public static List<TargetAccessControl> getAccessControlPolicies(
			char type, String subjectID, boolean enabled) throws SQLException {
		String sql = searchPoliciesSql(type, subjectID, enabled);

		return getAccessControlPolicies(sql);
	}

	/**
	 * Deletes by the three keys; doUpdate throws when no row matches.
	 */
	public static void deleteAccessControlPolicy(TargetAccessControl policy)
			throws SQLException {
		List<String> sqlCmds = new ArrayList<String>();

		String sql = deletePolicySql(policy);

		sqlCmds.add(sql);

		doUpdate(sqlCmds);
	}

	private static List<TargetAccessControl> getAccessControlPolicies(String sql)
			throws SQLException {
		DBManager db = new DBManager("system", true);

		try {
			ResultSet result = db.query(sql);

			return getAccessControlPolicies(result);
		} finally {
			db.close();
		}
	}

	/**
	 * Reads only the first character of the type column; an empty type value makes charAt throw.
	 */
	private static List<TargetAccessControl> getAccessControlPolicies(
			ResultSet result) throws SQLException {
		List<TargetAccessControl> policies = new ArrayList<TargetAccessControl>();

		while (result.next()) {
			char type = result.getString("type").charAt(0);
			String id = result.getString("id");
			String target = result.getString("target");
			boolean enabled = getBooleanValue(result.getInt("enabled"));

			TargetAccessControl policy = new TargetAccessControl(type, id,
					target, enabled);

			policies.add(policy);
		}

		return Collections.unmodifiableList(policies);
	}

	/**
	 * Every SQL fragment starts with a space, so fragments can be appended to each other without a
	 * separator.
	 */
	private static String getAllTargetsSql() {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.targets" + " order by name");

		return sb.toString();
	}

	private static String getAllTargetNamesSql() {
		StringBuilder sb = new StringBuilder();

		// Duplicates are removed by the query; sorting happens in getTargetNames.
		sb.append(" select distinct(name) from " + "repertoire.targets");

		return sb.toString();
	}

	private static String searchTargetSql(String name, boolean enabled) {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.targets");
		sb.append(" where name=" + TargetManagement.escape(name)
				+ " and enabled=" + TargetManagement.getIntValue(enabled));

		return sb.toString();
	}

	private static String searchTargetSql(int id) {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.targets");
		sb.append(" where id=" + id);

		return sb.toString();
	}

	private static String searchTargetSql(boolean enabled) {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.targets");
		sb.append(" where enabled=" + TargetManagement.getIntValue(enabled));
		sb.append(" order by name");

		return sb.toString();
	}

	private static String searchTargetSql(String name) {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.targets");
		sb.append(" where name=" + TargetManagement.escape(name));

		return sb.toString();
	}

	private static String deleteTargetSql(ERSTarget target) {
		StringBuilder sb = new StringBuilder();

		sb.append(" delete from repertoire.targets");
		sb.append(" where id=" + target.getID());

		return sb.toString();
	}

	/**
	 * The id column is left out so the database supplies it; the runtime class name is stored so
	 * getTargetList can instantiate the same class again.
	 */
	private static String addTargetSql(ERSTarget target) {
		String name = target.getName();

		String configuration = getTargetConfigString(target);

		String notes = target.getNotes();

		int enabled = getIntValue(target.isEnabled());

		StringBuilder sb = new StringBuilder();

		sb.append(" insert into repertoire.targets");
		sb.append(" (name,class,configuration,enabled, notes) VALUES");
		sb.append(" (" + TargetManagement.escape(name) + ","
				+ TargetManagement.escape(target.getClass().getName()) + ","
				+ TargetManagement.escape(configuration) + "," + enabled + ","
				+ TargetManagement.escape(notes) + ")");

		return sb.toString();
	}

	/**
	 * Serializes the configuration through the target's ITargetPersister adapter; throws
	 * RuntimeException rather than SQLException when the target has none.
	 */
	private static String getTargetConfigString(ERSTarget target) {
		ITargetPersister targetPersister = target
				.getAdapter(ITargetPersister.class);
		if (targetPersister == null) {
			throw new RuntimeException(
					"There is no target persister for target type '"
							+ target.getType() + "'.");
		}
		return targetPersister.saveConfigToString(target);
	}

	/**
	 * Rewrites every column of the row with the given ID, including class and serialized
	 * configuration.
	 */
	private static String updateTargetSql(ERSTarget target) {
		int id = target.getID();
		String name = target.getName();
		String targetClass = target.getClass().getName();
		String configuration = getTargetConfigString(target);

		String notes = target.getNotes();

		int enabled = getIntValue(target.isEnabled());

		StringBuilder sb = new StringBuilder();

		sb.append(" update repertoire.targets");
		sb.append(" set name=" + TargetManagement.escape(name) + ", class="
				+ TargetManagement.escape(targetClass) + ", configuration="
				+ TargetManagement.escape(configuration) + ", enabled="
				+ enabled + ", notes=" + TargetManagement.escape(notes));
		sb.append(" where id=" + id);

		return sb.toString();
	}

	/**
	 * Wraps a string in single quotes and doubles each quote inside it. Example: it's becomes
	 * 'it''s'. A null string throws NullPointerException.
	 */
	private static String escape(String s) {
		return "'" + s.replace("'", "''") + "'";
	}

	/**
	 * Char variant of escape: a single quote becomes four quote characters, a one-character
	 * literal holding a quote; any other character is simply wrapped, so a becomes 'a'.
	 */
	private static String escape(char ch) {
		if (ch == '\'')
			return "''''";
		else
			return "'" + ch + "'";
	}

	/**
	 * Inserts all four columns, including the subject ID, so policies have no generated key.
	 */
	private static String addTargetAccessControlSql(TargetAccessControl policy) {
		char type = policy.getType();
		String id = policy.getSubjectID();
		String target = policy.getTargetName();
		int enabled = TargetManagement.getIntValue(policy.isEnabled());

		StringBuilder sb = new StringBuilder();

		sb.append(" insert into repertoire.target_access_control");
		sb.append(" (type,id,target,enabled) VALUES");
		sb.append(" (" + TargetManagement.escape(type) + ","
				+ TargetManagement.escape(id) + ","
				+ TargetManagement.escape(target) + "," + enabled + ")");

		return sb.toString();
	}

	private static String searchPoliciesSql() {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.target_access_control"
				+ " order by type, id");

		return sb.toString();
	}

	/**
	 * Filters by type and enabled flag across all subjects and targets.
	 */
	private static String searchPoliciesSql(char type, boolean enabled) {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.target_access_control");
		sb.append(" where type=" + TargetManagement.escape(type)
				+ " and enabled=" + TargetManagement.getIntValue(enabled));

		return sb.toString();
	}

	private static String searchPoliciesSql(char type, String subjectID,
			String targetName) {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.target_access_control");
		sb.append(" where type=" + TargetManagement.escape(type) + " and id="
				+ TargetManagement.escape(subjectID) + " and target="
				+ TargetManagement.escape(targetName));

		return sb.toString();
	}

	private static String searchPoliciesSql(char type, String subjectID,
			boolean enabled) {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.target_access_control");
		sb.append(" where type=" + TargetManagement.escape(type) + " and id="
				+ TargetManagement.escape(subjectID) + " and enabled="
				+ TargetManagement.getIntValue(enabled));

		return sb.toString();
	}

	/**
	 * Changes only the enabled column; the three key columns locate the row.
	 */
	private static String updatePolicySql(TargetAccessControl policy) {
		char type = policy.getType();
		String subjectID = policy.getSubjectID();
		String targetName = policy.getTargetName();

		int enabled = TargetManagement.getIntValue(policy.isEnabled());

		StringBuilder sb = new StringBuilder();

		sb.append(" update repertoire.target_access_control");
		sb.append(" set enabled=" + enabled);
		sb.append(" where type=" + TargetManagement.escape(type) + " and id="
				+ TargetManagement.escape(subjectID) + " and target="
				+ TargetManagement.escape(targetName));

		return sb.toString();
	}

	/**
	 * Uses the same three-column match as updatePolicySql.
	 */
	private static String deletePolicySql(TargetAccessControl policy) {
		char type = policy.getType();
		String subjectID = policy.getSubjectID();
		String targetName = policy.getTargetName();

		StringBuilder sb = new StringBuilder();

		sb.append(" delete from repertoire.target_access_control");
		sb.append(" where type=" + TargetManagement.escape(type) + " and id="
				+ TargetManagement.escape(subjectID) + " and target="
				+ TargetManagement.escape(targetName));

		return sb.toString();
	}

	private static String addMimeTypeSql(MimeType mime) {
		String name = mime.getName();
		int enabled = TargetManagement.getIntValue(mime.isEnabled());

		StringBuilder sb = new StringBuilder();

		sb.append(" insert into repertoire.mime_types");
		sb.append(" (name,enabled) VALUES");
		sb.append(" (" + TargetManagement.escape(name) + "," + enabled + ")");

		return sb.toString();
	}

	/**
	 * String.valueOf turns a null name into the text null instead of throwing inside escape.
	 */
	private static String getMimeTypeSql(String name) {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.mime_types");
		sb.append(" where name=" + TargetManagement.escape(String.valueOf(name)));

		return sb.toString();
	}

	private static String getAllMimeTypesSql() {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.mime_types");

		return sb.toString();
	}

	private static String getEnabledMimeTypesSql(boolean enabled) {
		int enabledInt = getIntValue(enabled);

		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.mime_types where enabled="
				+ enabledInt);

		return sb.toString();
	}

	/**
	 * Changes only the enabled column, matching the row by name.
	 */
	private static String updateMimeTypeSql(MimeType type) {
		String name = type.getName();
		int enabled = TargetManagement.getIntValue(type.isEnabled());

		StringBuilder sb = new StringBuilder();

		sb.append(" update repertoire.mime_types");
		sb.append(" set enabled=" + enabled);
		sb.append(" where name=" + TargetManagement.escape(name));

		return sb.toString();
	}

	private static String deleteMimeTypeSql(MimeType type) {
		StringBuilder sb = new StringBuilder();

		sb.append(" delete from repertoire.mime_types");
		sb.append(" where name=" + TargetManagement.escape(type.getName()));

		return sb.toString();
	}

	private static String getAllParameterSql() {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.target_parameters"
				+ " order by name");

		return sb.toString();
	}

	private static String searchParameterSql(String name, boolean enabled) {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.target_parameters");
		sb.append(" where name=" + TargetManagement.escape(name)
				+ " and enabled=" + TargetManagement.getIntValue(enabled));

		return sb.toString();
	}

	private static String searchParameterSql(String name) {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.target_parameters");
		sb.append(" where name=" + TargetManagement.escape(name));

		return sb.toString();
	}

	private static String getParameterSql(int id) {
		StringBuilder sb = new StringBuilder();

		sb.append(" select * from repertoire.target_parameters");
		sb.append(" where id=" + id);

		return sb.toString();
	}

	/**
	 * The id column is left out so the database generates it.
	 */
	private static String addParameterSql(TargetParameter parameter) {
		String name = parameter.getName();
		String value = parameter.getValue();

		int enabled = TargetManagement.getIntValue(parameter.isEnabled());

		StringBuilder sb = new StringBuilder();

		sb.append(" insert into repertoire.target_parameters");
		sb.append(" (name,value,enabled) VALUES");
		sb.append(" (" + TargetManagement.escape(name) + ","
				+ TargetManagement.escape(value) + "," + enabled + ")");

		return sb.toString();
	}

	private static String deleteParameterSql(TargetParameter parameter) {
		StringBuilder sb = new StringBuilder();

		sb.append(" delete from repertoire.target_parameters");
		sb.append(" where id=" + parameter.getID());

		return sb.toString();
	}

	/**
	 * Rewrites name, value and enabled for the row with the parameter's ID.
	 */
	private static String updateParameterSql(TargetParameter parameter) {
		int id = parameter.getID();
		String name = parameter.getName();
		String value = parameter.getValue();

		int enabled = TargetManagement.getIntValue(parameter.isEnabled());

		StringBuilder sb = new StringBuilder();

		sb.append(" update repertoire.target_parameters");
		sb.append(" set name=" + TargetManagement.escape(name) + ", value="
				+ TargetManagement.escape(value) + ", enabled=" + enabled);
		sb.append(" where id=" + id);

		return sb.toString();
	}

	/**
	 * Runs each command in order on one connection opened with false and requires each to change
	 * at least one row; one command that changes none rolls back all earlier ones. An empty list
	 * just commits. The connection is always closed.
	 */
	private static void doUpdate(List<String> sqlCmds) throws SQLException {
		DBManager db = new DBManager("system", false);

		int result = 0;

		try {
			for (String sql : sqlCmds) {
				result = db.update(sql);

				// A zero count means the target row was missing or deleted since it was read, so
				// the batch is abandoned instead of being partly applied.
				if (result == 0)
					throw new SQLException(
							"There is no record updated by SQL command :" + sql);
			}

			db.commit();
		} catch (SQLException e) {
			db.rollback();
			throw e;
		} finally {
			db.close();
		}
	}

	/**
	 * Runs the insert first and then the follow-up updates, committing all of them together;
	 * returns the key string reported by db.insert.
	 */
	private static String doInsert(String insertSql, List<String> sqlCmds)
			throws SQLException {
		DBManager db = new DBManager("system", false);

		int result = 0;

		try {
			String generatedId = db.insert(insertSql);

			for (String sql : sqlCmds) {
				result = db.update(sql);

				// Same rule as in doUpdate: a follow-up update that changes no row rolls back the
				// insert too.
				if (result == 0)
					throw new SQLException(
							"There is no record updated. query = " + sql);
			}

			db.commit();

			return generatedId;
		} catch (SQLException e) {
			db.rollback();
			throw e;
		} finally {
			db.close();
		}
	}

	/**
	 * Integer encoding of the enabled column used by every table here.
	 */
	private static final int ENABLED = 1;
	private static final int DISABLED = 0;

	/**
	 * Used only to warn about target rows that fail to load.
	 */
	private static Logger m_Log = Logger.getLogger(TargetManagement.class);
}
