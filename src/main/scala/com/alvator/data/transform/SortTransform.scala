package com.alvator.data.transform

import scala.xml._

import com.alvator.data._
import com.alvator.data2.DataSchema
import com.alvator.data2.ExternalSortWriter
import com.alvator.data2.PushContext
import com.alvator.data2.SortCriteria
import com.alvator.v2.ARM
import com.alvator.v2.XMLUtil

object SortTransform extends TransformBuilder {
  case class Criteria (field : String, asc : Boolean) {
    override def toString = field + ":" + ascString(asc)
  }

  val TypeName = "sort"
 
  val Ascending = "Ascending"
  val Descending = "Descending"
  
  // memory limits are in megabytes
  val DefaultMaxMemory = 20
  val MaxMemory : Int = Option (System.getProperty ("elx.transform.sort.maxMemory")).map (_.toInt).getOrElse (DefaultMaxMemory)
  
  def ascString (b : Boolean) = if (b) Ascending else Descending

  def apply (xml : Node) : SortTransform =  {
    val fields = 
      for (n <- (xml \ "field")) yield {
        val name = XMLUtil.textOrFail (n, "@name")
        val asc = Ascending == XMLUtil.textOrFail (n, "@sort")
        Criteria (name, asc)
      }
    val maxMemory = XMLUtil.text (xml, "@maxMemory").map (_.toInt)
    new SortTransform (fields.toList, maxMemory)
  }

}

class SortTransform (val criteria : List[SortTransform.Criteria], val maxMemory : Option[Int] = None) extends Transform {
  import SortTransform._
  
  def field = ""
  
  def copy () = new SortTransform (this.criteria, this.maxMemory)
  
  val typeName = TypeName
    
  def xml = 
    <transform type={TypeName} maxMemory={maxMemory.map (mm => new Text (mm.toString))}>
  {
    for (f <- criteria) yield
      <field name={f.field} sort={SortTransform.ascString (f.asc)}/>
  }
  </transform>

    def label = "sort"

    def description = criteria.mkString (",")

    def destination = ""

    def schema (in : DataSchema) = in

    def canWorkWith (s : DataSchema) = criteria.forall (c => s.getColumnIndex (c.field) >= 0)

    def parameters = Nil
    
    def transformer (arm : ARM, in : DataSchema, cxt : PushContext) : Transformer = 
      if (criteria.isEmpty) transformerEmpty (arm, in, cxt)
      else transformerSort (arm, in, cxt)
    
    private def transformerEmpty (arm : ARM, in : DataSchema, cxt : PushContext) =
      EmptyTransform.transformer (arm, in, cxt)
      
    private def transformerSort (arm : ARM, in : DataSchema, cxt : PushContext) = new Transformer {
      val schema = in
      
      // criteria naming unknown columns are skipped
      val sortCriteria = criteria.map (c => new SortCriteria (schema.getColumnIndex (c.field), c.asc)).filter (_.idx >= 0)
      val memory = maxMemory.getOrElse (MaxMemory) * 1024L * 1024L

      val sorter = new ExternalSortWriter (schema, sortCriteria, memory)
      
      def startData = NothingOut

      def processRecord(dm: DataMap) = {
        sorter.add (dm.toRecord (schema))
        NothingOut
      }

      def endData = {
        val it = sorter.getReader ()
        Some (it).collect { case c : AutoCloseable => arm.manage (c) } // spilled runs are released with the push
        
        new IteratorOut (
          new Iterator[DataMap] {
            def hasNext = it.hasNext
            def next () = DataMap (it.next ())
          }
        )
      }
    }
}
