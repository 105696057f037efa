package com.alvator.adhoc.cube

import java.lang.{Number => JNum}

/**
 * Sealed, so all subtypes are in this file. Equality and hashing come from name and sqlId.
 */
sealed case class  DataType(name: String, sqlId: Int) {
  // constrain: given a value that came from the relevant jdbc driver via getObject, convert it to the
  // official type as defined in the JDBC spec (i.e. the types listed in the DataType object). jdbc drivers are often non-
  // compliant with these official types or otherwise don't do what you expect. You won't always need
  // to apply the constraint though: if you're just taking values out of one DB using getObject() and inserting them
  // directly into another DB using setObject then there's no need to coerce as far as I'm aware.
  def constrain(obj: AnyRef): AnyRef = obj
  /**
   * Prints the display name, for example "Integer" for Int.
   */
  override def toString = name
}

object DataType {
  object Bit              extends DataType("Bit",               -7) // 1 bit
  object Byte             extends DataType("Byte",              -6) // 8 bits
  object Short            extends DataType("Short",              5) // 16 bits
  object Int              extends DataType("Integer",            4) // 32 bits
  object Long             extends DataType("Long",              -5) // 64 bits
  object Float            extends DataType("Float",              6)
  object Real             extends DataType("Real",               7) // single precision floating point
  object Double           extends DataType("Double",             8) { // double precision floating point
    /**
     * Throws ClassCastException if obj is not a java.lang.Number, and NullPointerException on
     * null. For example, a BigDecimal of 1.5 becomes a Double of 1.5.
     */
    override def constrain(obj: AnyRef): AnyRef = java.lang.Double.valueOf(obj.asInstanceOf[JNum].doubleValue())
  }
  object Numeric          extends DataType("Numeric",            2)
  object Decimal          extends DataType("Decimal",            3)
  object Char             extends DataType("Char",               1)
  object NChar            extends DataType("NChar",            -15)
  object VarChar          extends DataType("VarChar",           12)
  object NVarChar         extends DataType("NVarChar",          -9)
  object LongVarChar      extends DataType("LongVarChar",       -1)
  object LongNVarChar     extends DataType("LongNVarChar",     -16)
  object Date             extends DataType("Date",              91)
  object Time             extends DataType("Time",              92)
  object Timestamp        extends DataType("Timestamp",         93)
  object Binary           extends DataType("Binary",             -2)
  object VarBinary        extends DataType("VarBinary",         -3)
  object LongVarBinary    extends DataType("LongVarBinary",     -4)
  object Null             extends DataType("Null",               0) // null value
  object Other            extends DataType("Other",           1111) // indicates db-specific type
  object JavaObject       extends DataType("JavaObject",      2000)
  object Distinct         extends DataType("Distinct",        2001) // user-defined type
  object Struct           extends DataType("Struct",          2002) // user-defined type
  object Array            extends DataType("Array",           2003)
  object Blob             extends DataType("Blob",            2004)
  object Clob             extends DataType("Clob",            2005)
  object NClob            extends DataType("NClob",           2011)
  object Ref              extends DataType("Ref",             2006)
  object DataLink         extends DataType("DataLink",          70)
  object Boolean          extends DataType("Boolean",           16)

  /**
   * Every object above must also be listed here, or neither byName nor byId will find it.
   */
  val all: List[DataType] = List(
    Bit,
    Byte,
    Short,
    Int,
    Long,
    Float,
    Real,
    Double,
    Numeric,
    Decimal,
    Char,
    NChar,
    VarChar,
    LongVarChar,
    Date,
    Time,
    Timestamp,
    Binary,
    VarBinary,
    LongVarBinary,
    Null,
    Other,
    JavaObject,
    NVarChar,
    LongNVarChar,
    Distinct,
    Struct,
    Array,
    Blob,
    Clob,
    NClob,
    Ref,
    DataLink,
    Boolean
  )
  /**
   * Keyed by the display name, so Int is found under "Integer", not "Int". A duplicate key would
   * keep the later entry, so names must stay unique.
   */
  val byName = all.foldLeft(Map.empty[String,DataType])((m,dt) => m + (dt.name -> dt))
  /**
   * Lookup by a sqlId that no listed type has throws NoSuchElementException with apply; use get
   * where the id comes from a driver.
   */
  val byId   = all.foldLeft(Map.empty[Int,DataType])((m,dt) => m + (dt.sqlId -> dt))
  
}
