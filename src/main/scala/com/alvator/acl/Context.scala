/*
 * A missing access id means no rule applies, so access is allowed.
 */
package com.alvator.acl

abstract class Context {
  def allows(access: Option[String]): Boolean = access match {
    case None => true
    case Some(access) => allows(access) 
  }
  
  def allows(access: String): Boolean
}
