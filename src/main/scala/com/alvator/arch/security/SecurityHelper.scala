package com.alvator.arch.security

import javax.security.auth.Subject

import scala.collection.JavaConverters._

/**
 * Reads user facts from a subject. A null subject has no user, no groups and no admin rights.
 */
object SecurityHelper {

  def isAdmin(subject: Subject): Boolean =
    subject != null && !subject.getPrincipals(classOf[AdminPrincipal]).isEmpty

  /**
   * The name of the subject's user principal, if any.
   */
  def getUserName(subject: Subject): Option[String] =
    Option(SecurityUtil.getPrincipal(subject, classOf[UserPrincipal])).flatMap(p => Option(p.getName))

  /**
   * The names of the subject's roles and groups, without duplicates, in name order.
   */
  def getGroupNames(subject: Subject): List[String] =
    if (subject == null) Nil
    else {
      val roles = subject.getPrincipals(classOf[RolePrincipal]).asScala.map(_.getName)
      val groups = subject.getPrincipals(classOf[GroupPrincipal]).asScala.map(_.getName)
      (roles ++ groups).filter(_ != null).toList.distinct.sorted
    }
}
