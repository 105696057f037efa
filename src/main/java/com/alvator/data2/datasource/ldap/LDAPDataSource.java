package com.alvator.data2.datasource.ldap;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.FileBasedDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.datasource.RowPusher;
import com.alvator.data2.datasource.text.TextDataSource;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.log4j.Logger;

/**
 * Reads the entries an LDAP search finds, through JNDI: one record per entry, one column per
 * attribute (values of a multi-valued attribute joined by ", ") and the column "dn" for the
 * entry's distinguished name. The server URL, base, filter, user and password may refer to
 * parameters; without a user the search is anonymous.
 */
public class LDAPDataSource extends FileBasedDataSource {

	public static final String TYPE = "LDAP";

	/** The column holding the distinguished name of the entry. */
	public static final String DN = "dn";

	public static final String SCOPE_OBJECT = "object";
	public static final String SCOPE_ONE = "one";
	public static final String SCOPE_SUBTREE = "subtree";

	/** The number of entries read to infer the schema. */
	public static final int SAMPLE_SIZE = 100;

	public LDAPDataSource() {
	}

	@Override
	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
		setDirty(true);
	}

	@Override
	public String getDescription() {
		return m_Description;
	}

	public void setDescription(String desc) {
		m_Description = desc;
		setDirty(true);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	/** The server, such as "ldap://localhost:389". */
	public String getURL() {
		return m_URL;
	}

	public void setURL(String url) {
		m_URL = url;
		setDirty(true);
	}

	/** The distinguished name the search starts at. */
	public String getBase() {
		return m_Base;
	}

	public void setBase(String base) {
		m_Base = base;
		setDirty(true);
	}

	public String getFilter() {
		return m_Filter;
	}

	public void setFilter(String filter) {
		m_Filter = filter;
		setDirty(true);
	}

	/** SCOPE_OBJECT, SCOPE_ONE or SCOPE_SUBTREE. */
	public String getScope() {
		return m_Scope;
	}

	public void setScope(String scope) {
		m_Scope = scope;
		setDirty(true);
	}

	public String getUser() {
		return m_User;
	}

	public void setUser(String user) {
		m_User = user;
		setDirty(true);
	}

	public String getPassword() {
		return m_Password;
	}

	public void setPassword(String password) {
		m_Password = password;
		setDirty(true);
	}

	/** The most entries read, 0 for no limit. */
	public long getLimit() {
		return m_Limit;
	}

	public void setLimit(long limit) {
		m_Limit = limit;
		setDirty(true);
	}

	@Override
	public DataSchema getSchema() {
		return m_Schema;
	}

	public void setSchema(DataSchema schema) {
		m_Schema = schema;
		setDirty(true);
	}

	@Override
	public List<Parameter> getParameters() {
		ArgumentMap map = new ArgumentMap();
		map.extractParameters(m_URL);
		map.extractParameters(m_Base);
		map.extractParameters(m_Filter);
		map.extractParameters(m_User);
		map.extractParameters(m_Password);
		return map.getParameters();
	}

	/**
	 * Sets the schema from the first entries found: "dn" and then every attribute they have, typed
	 * from their values. A search that fails is logged and leaves the schema as it was.
	 */
	public void inferSchema() {
		try {
			Map<String, List<String>> samples = new LinkedHashMap<String, List<String>>();
			samples.put(DN, new ArrayList<String>());
			List<Map<String, String>> entries = search(null, null, SAMPLE_SIZE);
			for (Map<String, String> entry : entries) {
				for (Map.Entry<String, String> e : entry.entrySet()) {
					List<String> l = samples.get(e.getKey());
					if (l == null) {
						l = new ArrayList<String>();
						samples.put(e.getKey(), l);
					}
					l.add(e.getValue());
				}
			}
			SchemaBuilder sb = new SchemaBuilder(false);
			for (Map.Entry<String, List<String>> e : samples.entrySet()) {
				DataType t = DN.equals(e.getKey()) ? DataType.STRING : TextDataSource.inferType(e.getValue());
				sb.add(e.getKey(), t, new DataAttributes());
			}
			setSchema(sb.getSchema());
		} catch (Exception ex) {
			m_Log.warn("Can't infer schema of " + m_Name + ": " + ex, ex);
		}
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		if (m_Schema == null) {
			inferSchema();
			if (m_Schema == null) {
				throw new DataException("No schema for " + m_Name);
			}
		}
		final DataSchema schema = m_Schema;
		final String[] attrs = new String[schema.getColumnCount()];
		for (int i = 0; i < attrs.length; i++) {
			attrs[i] = schema.getColumnName(i);
		}
		List<Map<String, String>> entries = search(cxt, attrs, m_Limit);
		RowPusher.pushEach(this, schema, entries, new RowPusher.ItemReader<Map<String, String>>() {

			@Override
			public Object[] values(Map<String, String> entry) throws DataException {
				Object[] data = new Object[attrs.length];
				for (int i = 0; i < attrs.length; i++) {
					data[i] = schema.parse(schema.getColumnType(i), value(entry, attrs[i]));
				}
				return data;
			}
		}, cxt, dl);
	}

	/** The value of the attribute, whose name is not case sensitive. */
	private static String value(Map<String, String> entry, String attr) {
		String v = entry.get(attr);
		if (v == null) {
			for (Map.Entry<String, String> e : entry.entrySet()) {
				if (e.getKey().equalsIgnoreCase(attr)) {
					return e.getValue();
				}
			}
		}
		return v;
	}

	private String sub(PushContext cxt, String s) {
		if (s == null) {
			return null;
		}
		return (cxt == null) ? ArgumentMap.getDefaultString(s) : cxt.substitute(s);
	}

	/** The entries found, as attribute values by attribute name, "dn" included. */
	private List<Map<String, String>> search(PushContext cxt, String[] attrs, long limit) throws DataException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, sub(cxt, m_URL));
		String user = sub(cxt, m_User);
		if (user != null && user.length() > 0) {
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, user);
			String pw = sub(cxt, m_Password);
			env.put(Context.SECURITY_CREDENTIALS, (pw == null) ? "" : pw);
		} else {
			env.put(Context.SECURITY_AUTHENTICATION, "none");
		}
		env.put("com.sun.jndi.ldap.connect.timeout", "10000");
		SearchControls sc = new SearchControls();
		if (SCOPE_OBJECT.equals(m_Scope)) {
			sc.setSearchScope(SearchControls.OBJECT_SCOPE);
		} else if (SCOPE_ONE.equals(m_Scope)) {
			sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		} else {
			sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
		}
		if (attrs != null) {
			List<String> wanted = new ArrayList<String>();
			for (String a : attrs) {
				if (!DN.equalsIgnoreCase(a)) {
					wanted.add(a);
				}
			}
			sc.setReturningAttributes(wanted.toArray(new String[wanted.size()]));
		}
		sc.setCountLimit(limit);
		String filter = sub(cxt, m_Filter);
		if (filter == null || filter.trim().length() == 0) {
			filter = "(objectClass=*)";
		}
		String base = sub(cxt, m_Base);
		List<Map<String, String>> ret = new ArrayList<Map<String, String>>();
		DirContext ctx = null;
		try {
			ctx = new InitialDirContext(env);
			NamingEnumeration<SearchResult> en = ctx.search((base == null) ? "" : base, filter, sc);
			try {
				while (en.hasMore()) {
					SearchResult sr = en.next();
					Map<String, String> entry = new LinkedHashMap<String, String>();
					entry.put(DN, sr.getNameInNamespace());
					Attributes as = sr.getAttributes();
					NamingEnumeration<? extends Attribute> ae = as.getAll();
					while (ae.hasMore()) {
						Attribute a = ae.next();
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < a.size(); i++) {
							Object v = a.get(i);
							if (i > 0) {
								sb.append(", ");
							}
							sb.append((v instanceof byte[]) ? new String((byte[]) v, "UTF-8") : String.valueOf(v));
						}
						entry.put(a.getID(), sb.toString());
					}
					ret.add(entry);
				}
			} catch (javax.naming.SizeLimitExceededException ex) {
				// with a limit set, the entries read so far are the result; with none, the
				// server's own limit cut the result short
				if (limit <= 0) {
					throw ex;
				}
			} finally {
				en.close();
			}
		} catch (NamingException ex) {
			throw new DataException("LDAP search failed on " + env.get(Context.PROVIDER_URL) + ": " + ex, ex);
		} catch (java.io.UnsupportedEncodingException ex) {
			throw new DataException(ex.toString(), ex);
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException ex) {
					// the entries have been read
				}
			}
		}
		return ret;
	}

	private String m_Name;
	private String m_Description;
	private String m_URL;
	private String m_Base;
	private String m_Filter;
	private String m_Scope = SCOPE_SUBTREE;
	private String m_User;
	private String m_Password;
	private long m_Limit;
	private DataSchema m_Schema;

	private static final Logger m_Log = Logger.getLogger(LDAPDataSource.class);
}
