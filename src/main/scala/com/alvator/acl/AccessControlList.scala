/*
 * Builds access rules from XML and evaluates them. Each access-rule element becomes a chain of
 * steps, one per item in document order, and the chain ends in a step that denies everyone. A
 * check walks the chain until a step's user name or group matches the user, then returns that
 * step's allow flag.
 */
package com.alvator.acl

import scala.xml.Node

import com.alvator.v2.XMLUtil._

object AccessControlList {
  def build(root: Node) = {
    val rules = root \ "access-rule" 
    // Rules are keyed by id, so if two rules share an id, the later one in the document wins.
    Map.empty[String, AccessControlList] ++ (rules map buildACL map { acl => (acl.id -> acl) })
  }

  def buildACL(accessRule: Node) = {
    val id = textOrFail(accessRule, "@id")
    val stepNodes = accessRule \ "item"
    // steps are chained in document order; anything not matched is denied
    val step = (stepNodes :\ (new AllStep(false): ACLStep))(buildStep)
    
    new AccessControlList(id, step)
  } 

  /**
   * Wraps one item around the chain already built for the items after it. Allow is true only for
   * the exact text "true". An item with both a user and a group, or with neither, is rejected.
   */
  def buildStep(step: Node, next: ACLStep) = {
    val allow = (textOrFail(step, "@allow") == "true")
    val (u, g) = (text(step, "@user"), text(step, "@group"))
    (u, g) match {
      case (Some(user), None) => new UserStep(user, allow, next)
      case (None, Some(group)) => new GroupStep(group, allow, next)
      case _ => throw new IllegalArgumentException("step requires user or group attribute")
    }
  }
}

class AccessControlList(val id: String, val acl: ACLStep) {
  def accept(userInfo: UserInfo) = acl accept userInfo
}

abstract class ACLStep {
  def accept(userInfo: UserInfo): Boolean  
}

class UserStep(val user: String, val allow: Boolean, val next: ACLStep) extends ACLStep {
  override def accept(userInfo: UserInfo) = {
    if (userInfo.name == user) allow
    else next accept userInfo
  }
}

class GroupStep(val group: String, val allow: Boolean, val next: ACLStep) extends ACLStep {
  override def accept(userInfo: UserInfo) = {
    if (userInfo.groups contains group) allow
    else next accept userInfo
  }
}

class AllStep(val allow: Boolean) extends ACLStep {
  override def accept(userInfo: UserInfo) = allow
}
