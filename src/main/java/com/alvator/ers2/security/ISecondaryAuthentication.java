/*
 * An optional second credential check: whether it is enabled and required, name and password
 * validation, and role lookup.
 */
package com.alvator.ers2.security;

import java.util.List;

import javax.naming.NamingException;

public interface ISecondaryAuthentication {

	boolean isSecondaryAuthenticationEnabled();
	
	boolean isRequired();

	boolean isNamePasswordValid(String name, char[] pass);
	
	List<String> getRoles(String userName, char[] pass) throws NamingException;

}
