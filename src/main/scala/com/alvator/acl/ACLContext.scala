/*
 * Answers access checks by looking up the named rule and applying it to the user.
 */
package com.alvator.acl

class ACLContext(val userInfo: UserInfo, val acls: Map[String, AccessControlList]) extends Context {
  override def allows(access: String) = acls(access) accept userInfo  
}
