package com.alvator.adhoc.cube

import com.alvator.fn.Function
import com.alvator.v2.XMLUtil

import scala.xml._

case class Measure(id:String, field:String, fnName:String) {
   def xml:Elem = 
      <measure id={id} field={field} fn={fnName}/>

   def copy:Measure = new Measure(id, field, fnName)
}

object Measure {
   def build(node:Node):Measure = {
      require(node.label == "measure")
      val id    = XMLUtil.textOrFail(node, "@id")
      val field = XMLUtil.textOrFail(node, "@field")
      val fn    = XMLUtil.textOrFail(node, "@fn")
      if (Function.names.contains(fn)) {
         Measure(id, field, fn)
      } else {
         throw new IllegalArgumentException("Unknown function: " + fn)
      }
   }
}
