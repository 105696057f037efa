/*
 * Describes the ordered, named and typed columns of a tabular result. FixedDataSchema holds an
 * immutable list, while DynamicDataSchema keeps a mutable buffer that can be refilled in place.
 * The companion object reads JDBC result-set metadata either into a new fixed schema or into an
 * existing dynamic one.
 */
package com.alvator.adhoc.cube

import java.sql.ResultSetMetaData

import scala.collection.mutable.ListBuffer

abstract class DataSchema {
   def elements : Iterator[DataSchemaColumn]
   def column(idx:Int) : DataSchemaColumn
   def columnIndex(name : String) : Int
   def size: Int
}

class FixedDataSchema(val columns : List[DataSchemaColumn]) extends DataSchema {
   def elements : Iterator[DataSchemaColumn] = columns.iterator

   def column(idx:Int) : DataSchemaColumn = columns(idx)

   /**
    * Returns the position of the first column whose name matches exactly, or -1 if none does, so
    * duplicate labels resolve to the earliest.
    */
   override def columnIndex(name : String) : Int = columns.indexWhere(x => x.name == name)

   override def size: Int = columns.size

   override def toString(): String = columns.mkString("Schema[", ",", "]")
}

class DynamicDataSchema extends DataSchema {
   /**
    * Kept mutable so DataSchema.init can clear and refill it in place, and holders of this
    * instance see the new columns.
    */
   val columns : ListBuffer[DataSchemaColumn] = new ListBuffer()

   def elements : Iterator[DataSchemaColumn] = columns.iterator

   def column(idx:Int) : DataSchemaColumn = columns(idx)

   override def columnIndex(name : String) : Int = columns.indexWhere(x => x.name == name)

   override def size: Int = columns.size

   override def toString(): String = columns.mkString("Schema[", ",", "]")
}

case class DataSchemaColumn(name : String, datatype : DataType) {
  override def toString(): String = name + " : " + datatype
}

object DataSchema{
   // JDBC column indices start at 1
   def build(metadata : ResultSetMetaData) : DataSchema = {
      val cols : ListBuffer[DataSchemaColumn] = new ListBuffer()
      val colCount : Int = metadata.getColumnCount
      for (i <- 1 to colCount) {
         // The column label is used rather than the column name, so SQL aliases become the column
         // names.
         var name = metadata.getColumnLabel(i)
         // Type codes absent from DataType.byId become DataType.Other, so an unknown type never
         // fails the build.
         var datatype = DataType.byId.getOrElse(metadata.getColumnType(i), DataType.Other)
         cols += DataSchemaColumn(name, datatype)
      }
      new FixedDataSchema(cols.toList)
   }

   def init(schema : DynamicDataSchema, metadata : ResultSetMetaData) : Unit = {
      // Clearing first makes init a full replacement, so a second call leaves only the latest
      // metadata's columns.
      schema.columns.clear()
      val colCount : Int = metadata.getColumnCount
      for (i <- 1 to colCount) {
         val name = metadata.getColumnLabel(i)
         val colType = metadata.getColumnType(i)
         val datatype = DataType.byId.getOrElse(colType, DataType.Other)
         schema.columns += DataSchemaColumn(name, datatype)
      }
   }
}
