package com.alvator.data.transform

import scala.collection.JavaConversions._
import scala.xml._

import com.alvator.v2.ARM
import com.alvator.data._
import com.alvator.data2.{DataSchema, SchemaBuilder}
import com.alvator.data2.PushContext

import com.alvator.v2.XMLUtil._

object DiscardTransform extends TransformBuilder {
  val TypeName = "discard"
  
  def apply(xml: Node): DiscardTransform = {
    val fields = (xml \ "field").map(textOrFail(_, "@name")).toSet
    new DiscardTransform(fields)
  }
}

class DiscardTransform(val fields: Set[String]) extends Transform {
  val typeName: String = DiscardTransform.TypeName
  def field = ""
  def copy = new DiscardTransform(fields)
  def xml =
<transform type={DiscardTransform.TypeName}>
  {
    fields map { f =>
      <field name={f} />
    }
  }
  </transform>
  
  def label = "discard"
  
  def description = fields.mkString(",")
  
  def destination = ""
  
  def schema(in: DataSchema) = {
    val sb = new SchemaBuilder(in)
    sb.discard(setAsJavaSet(fields))
    sb.getSchema
  }
  
  def canWorkWith(s: DataSchema): Boolean = fields.forall(f => s.getColumnIndex(f) >= 0)
          
  def parameters = Nil
  
  def transformer(arm: ARM, in: DataSchema, cxt: PushContext) = new Transformer {
    val schema = DiscardTransform.this.schema(in)
        
    def startData: TransformOut = NothingOut
    
    def processRecord(dm: DataMap): TransformOut = new DataMapOut(dm)
    
    def endData: TransformOut = NothingOut
  }
}
