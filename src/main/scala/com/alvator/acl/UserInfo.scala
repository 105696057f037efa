/*
 * Describes a user by a name and a set of group names, taken either from a JAAS Subject's
 * principals or given directly.
 */
package com.alvator.acl

import javax.security.auth.Subject

import scala.collection.JavaConversions._

import com.alvator.arch.security.GroupPrincipal
import com.alvator.arch.security.SecurityUtil._
import com.alvator.arch.security.UserPrincipal

class SubjectUserInfo(subject: Subject) extends UserInfo {
  val name = getPrincipal(subject, classOf[UserPrincipal]).getName
  /**
   * Group names come from every GroupPrincipal on the subject, and duplicate names collapse in the
   * set.
   */
  val groups = Set.empty[String] ++ (subject getPrincipals classOf[GroupPrincipal] map (r => r.getName))
}

abstract class UserInfo {
  val name: String
  val groups: Set[String]
}

class ParamUserInfo(val name:String, val groups: Set[String]) extends UserInfo
