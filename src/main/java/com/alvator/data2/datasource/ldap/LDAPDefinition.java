package com.alvator.data2.datasource.ldap;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;

import org.jdom2.Element;

/**
 * Reads and writes LDAP data sources: the shared parts and a ds:ldap element with the url, base,
 * scope, user, password and limit settings and a ds:filter child holding the search filter.
 */
public class LDAPDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		LDAPDataSource ret = new LDAPDataSource();
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		Element schema = e.getChild(SCHEMA, Data2Constants.NS_DATASOURCE);
		if (schema != null) {
			ret.setSchema(loadSchema(schema));
		}
		Element ldap = e.getChild("ldap", Data2Constants.NS_DATASOURCE);
		if (ldap == null) {
			throw new DataException("No ldap settings in " + ret.getName());
		}
		ret.setURL(ldap.getAttributeValue("url"));
		ret.setBase(ldap.getAttributeValue("base"));
		ret.setScope(ldap.getAttributeValue("scope", LDAPDataSource.SCOPE_SUBTREE));
		ret.setUser(ldap.getAttributeValue("user"));
		ret.setPassword(ldap.getAttributeValue("password"));
		try {
			ret.setLimit(Long.parseLong(ldap.getAttributeValue("limit", "0").trim()));
		} catch (NumberFormatException ex) {
			throw new DataException("Invalid limit in " + ret.getName(), ex);
		}
		ret.setFilter(ldap.getChildText("filter", Data2Constants.NS_DATASOURCE));
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof LDAPDataSource)) {
			throw new DataException("Not an LDAP data source: " + ds.getName());
		}
		LDAPDataSource lds = (LDAPDataSource) ds;
		Element e = defineDataSource(lds);
		saveSchema(lds.getSchema(), e);
		saveSecurity(lds.getSecurity(), e);
		Element ldap = new Element("ldap", Data2Constants.NS_DATASOURCE);
		set(ldap, "url", lds.getURL());
		set(ldap, "base", lds.getBase());
		set(ldap, "scope", lds.getScope());
		set(ldap, "user", lds.getUser());
		set(ldap, "password", lds.getPassword());
		ldap.setAttribute("limit", String.valueOf(lds.getLimit()));
		if (lds.getFilter() != null) {
			Element f = new Element("filter", Data2Constants.NS_DATASOURCE);
			f.setText(lds.getFilter());
			ldap.addContent(f);
		}
		e.addContent(ldap);
		return e;
	}

	private static void set(Element e, String name, String value) {
		if (value != null) {
			e.setAttribute(name, value);
		}
	}
}
