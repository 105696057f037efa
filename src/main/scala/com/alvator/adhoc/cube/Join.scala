/*
 * Resolves a record through a chain of dimension lookups and groups the value of one field in the
 * final dimension. Each Step reads a foreign key from its parent schema and fetches the matching
 * dimension record. Steps are chained, each using the previous dimension's schema. Construction
 * fails if the grouping field is absent from the last dimension.
 */
package com.alvator.adhoc.cube

import com.alvator.adhoc.cube.config._

import collection.immutable.{Map => IMap}

class Join(val info:IndexInfo, val cube:Cube, val schema:DataSchema) {
   
   class Step(info:JoinInfo, val parentSchema:DataSchema) {
      val name = info.foreignKey
   
      val dim = cube.dims(info.dim)
      lazy val idx = parentSchema.columnIndex(info.foreignKey)
        
      def lookup(rec:Option[Record]):Option[Record] = rec match {
      	 case Some(r) => dim.record(r(idx))
      	 case None    => None
      }
   }
   
   lazy private val joins= buildJoins(info.joins, schema)
   private def buildJoins(joins:List[JoinInfo], s:DataSchema):List[Step] = 
      joins match {
   	 case Nil     => Nil
   	 case x::tail => val step = new Step(x, s)
   	                 // The next step reads its key from this step's dimension schema, so the order
   	                 // of info.joins fixes the path.
   	                 step::buildJoins(tail, step.dim.schema)
      }
   
   lazy private val effectiveDim = joins.last dim
   private val effectiveSchema   = effectiveDim.schema
   
   private val lookupIdx = effectiveSchema.columnIndex(info.groupDefinition.name)
   if (lookupIdx < 0) {
      throw new IllegalArgumentException(
         "Join " + info.id + " no field " + info.groupDefinition.name + 
                                             " in " + effectiveSchema)               
   }
           
   private val grouper = Grouper.getGrouper(info.groupDefinition)
   val dataType:DataType = grouper.getGroupDataType(effectiveSchema.column(lookupIdx).datatype)

   // Follows the chain of joins from rec, then groups the value of the looked-up field
   def lookup(rec:Record):Option[Value] = {
   	  // A None from any step passes through the remaining steps, so lookup returns None.
   	  val data = joins.foldLeft(Some(rec):Option[Record])( (r, step) => step.lookup(r))
   	  data match {
   	  	case Some(d:Record) => Some(grouper.getGroup(d(lookupIdx)))
   	  	case None => None
   	  }
   }

   /**
    * Keyed by group label; values sharing a label collapse into one entry.
    */
   lazy val valueMap = IMap.empty[String, Value] ++ 
         effectiveDim.values(lookupIdx).map(grouper.getGroup).map( v => (v.label, v))

   /**
    * Foreign keys joined by dots, e.g. steps "a" then "b" give "a.b".
    */
   val name = joins.map( _.name ).mkString("", ".", "")

   override def toString = name + ": " + grouper
}
