/*
 * Getter and setter pairs for the settings LDAPUserRoleAuthentication reads, matching the
 * multi-tree interface except that users live under one base DN rather than a list.
 */
package com.alvator.ers2.security.ldap;

public interface LDAPUserRoleAuthenticationMBean {

	boolean isEnabled();

	void setEnabled(boolean b);
	
    boolean isRequired();

    void setRequired(boolean required);
    
	String getAuthenticationType();

	void setAuthenticationType(String string);

	/**
	 * A non-empty principal switches validation and role lookup from direct bind to search and
	 * bind.
	 */
	String getPrincipal();

	void setPrincipal(String principal);

	String getCredentials();

	void setCredentials(String credentials);
	
	String getContextFactory();

	void setContextFactory(String string);
	
	String getRealm();
	
	void setRealm(String string);
	
	String getGroupsDN();

	void setGroupsDN(String string);
	
	String getGroupMatchKey();

	void setGroupMatchKey(String string);
	
	String getGroupReturningAttribute();

	void setGroupReturningAttribute(String string);
	
	String getLDAPServerURL();

	void setLDAPServerURL(String string);
	
	String getUserAttributeKey();

	void setUserAttributeKey(String string);

	/**
	 * Base for the user search, also appended after key=name to build the direct-bind DN.
	 */
	String getUsersDN();
	
	void setUsersDN(String string);
}
