/*
 * Works out which targets in the model a logged-in Subject may access, using the permissions the
 * model attaches to the Subject's role, user and id principals.
 */
package com.alvator.ers2.security;

import com.alvator.arch.security.IdPrincipal;
import com.alvator.arch.security.RolePrincipal;
import com.alvator.arch.security.UserPrincipal;
import com.alvator.ers2.model.ERSModel;
import com.alvator.ers2.model.ERSRole;
import com.alvator.ers2.model.ERSTarget;
import com.alvator.jetty.handler.LocalSecurityHandler;

import java.security.Principal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

public class Authorization {

	private ERSModel m_Model;
	
	public Authorization(ERSModel model) {
		m_Model = model;
	}
	
	/**
	 * Returns a new map keyed by target name. A null Subject gets an empty map, and an admin
	 * Subject gets every target. For any other Subject, each principal's role is looked up by its
	 * kind, and that role's permissions add the named targets. A "*" permission returns all
	 * targets at once, and names the model does not know are logged and skipped. For example,
	 * permissions "a" and "x", where only "a" is defined, give a map holding just "a".
	 */
	public Map<String, ERSTarget> getTargets(Subject s) {
		Map<String, ERSTarget> ret = new HashMap<String, ERSTarget>();
		if (s != null) {
			Map<String, ERSTarget> targets = m_Model.getTargets();
			if (LocalSecurityHandler.isAdmin(s)) {
				//Add for all
				ret.putAll(targets);
				return ret;
			}
			Set<Principal> ps = s.getPrincipals();
			for (Iterator<Principal> it = ps.iterator(); it.hasNext();) {
				Principal p = it.next();
				String name = p.getName();
				ERSRole role = null;
				if (p instanceof RolePrincipal) {
					role = m_Model.getGroupPermission(name);
				} else if (p instanceof UserPrincipal) {
					role = m_Model.getUserPermission(name);
				} else if (p instanceof IdPrincipal) {
					role = m_Model.getUserPermission(((IdPrincipal) p).getId());
				} else {
					m_Log.warn("We cannot find target access permissions for principal of typle '" + 
							p.getClass().getName() + "'");
				}
				if (role != null) {
					List<ERSRole.Permission> ps1 = role.getPermissions();
					for (Iterator<ERSRole.Permission> it1 = ps1.iterator(); it1.hasNext();) {
						ERSRole.Permission p1 = it1.next();
						if (p1.target.equals("*")) {
							//Add for all
							ret.putAll(targets);
							return ret;
						}
						ERSTarget t = targets.get(p1.target);					
						if (t != null) {
							ret.put(p1.target, t);
						} else {
							m_Log.info("Target " + p1.target + " not found");
						}					
					}				
				}
			}
		}
		return ret;
	}

	private Logger m_Log = Logger.getLogger(Authorization.class);

}
