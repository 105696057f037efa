/*
 * Removes from an XML tree every element whose access-rule attribute names a rule that denies the
 * user, and keeps elements without that attribute. The rules are read from the access-rule
 * children of the same root.
 */
package com.alvator.acl

import scala.xml.{ Elem, Node }
import scala.xml.transform.{ RewriteRule, RuleTransformer }

import com.alvator.v2.XMLUtil._

object XMLAccessFilter {
  def filter(xml: Node, userInfo: UserInfo): Elem = {
    val cxt = new ACLContext(userInfo, AccessControlList.build(xml))
    val f = new XMLAccessFilter(cxt)
    val rt = new RuleTransformer(f)
    rt.transform(xml).iterator.next.asInstanceOf[Elem]
  }
}

class XMLAccessFilter(val cxt: Context) extends RewriteRule {
  override def transform(n: Node) = n match {
    case e: Elem => transform(e)
    case n =>
      n
  }

  def transform(n: Elem): Seq[Node] = {
    val access = text(n, "@access-rule")
    if (cxt allows access) n else Nil
  }
}
