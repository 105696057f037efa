/*
 * Exposes a `substitute` function to Rhino scripts. It converts its first argument with
 * String.valueOf and passes it to the PushContext's substitute; called with no arguments it
 * returns null.
 */
package com.alvator.data.transform

import org.mozilla.javascript._
import com.alvator.data2.PushContext
import scala.collection.JavaConversions._

class JSSubstitutionHandler(cxt: PushContext) extends ScriptableObject {
  import JSSubstitutionHandler._

  // Binds each name in Names to the companion's method of that name, hidden from script
  // enumeration.
  defineFunctionProperties(Names, classOf[JSSubstitutionHandler], ScriptableObject.DONTENUM)

  override def getClassName(): String = "JSSubstitutionHandler"

  def doSubstitute(s: String): String = cxt.substitute(s)
}

object JSSubstitutionHandler extends Serializable {
  val Names = Array[String]("substitute")

  def substitute(cx: Context, thisObj: Scriptable, args: Array[AnyRef], funObj: org.mozilla.javascript.Function): AnyRef = {
    args.length match {
      case l if l > 0 => thisObj.asInstanceOf[JSSubstitutionHandler].doSubstitute(String.valueOf(args(0)))
      case _ => null
    }
  }
}
