/*
 * In-memory universe for tests or demos: MockUniverse wraps a supplied table tree and access list,
 * each MockTable returns its fixed records as MockRows, and MockRows iterates that list directly.
 */
package com.alvator.data.universe.mock

import com.alvator.arch.Tree
import com.alvator.data.universe._
import com.alvator.data2._
import com.alvator.v2._
import com.alvator.v2.repository._
import com.alvator.v2.param.Parameter

/**
  * Mock Universe
  */
class MockUniverse(val tableTree: Tree[Table], val access: List[Access] = Nil) extends Universe {
  def universeType: String = "mock"
  def file: FileObject = null
  def isCurrent(): Boolean = true
  val configuration = new UniverseConfiguration(isAuditAccess = false)
}

class MockTable(val name: String,
                val schema: DataSchema,
                val attributes: TableAttributes,
                val records: List[DataRecord]) extends Table {
  def parameters(): Seq[Parameter] = Nil
  /**
   * The context map is ignored; every call builds new rows over the same record list.
   */
  def rows(context: Map[String, String]): Rows = new MockRows(schema, records)
}

class MockRows(val schema: DataSchema, val records: List[DataRecord]) extends AbstractRows {
  /**
   * The ARM argument is unused, and each call starts a fresh iterator from the first record.
   */
  def iterator(arm: ARM): Iterator[DataRecord] = records.iterator
}
