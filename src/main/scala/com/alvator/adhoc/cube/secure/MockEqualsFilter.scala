/*
 * Equality filter on one named column. setSchema finds the column index and parses the value into
 * that column's type, and accept compares each record against the parsed value. When the column is
 * missing, accept never matches.
 */
package com.alvator.adhoc.cube.secure

import com.alvator.data2.datasource.filter.Filter
import com.alvator.data2._

class MockEqualsFilter(val name: String, val value: String) extends Filter {
  private var idx = -1
  private var test: Object = null

  override def buildParameters(map: ArgumentMap) {
    map.extractParameters(value)
  }

  override def getName(): String = name

  override def getType(): String = "Equals"

  override def getValue(): String = value

  override def setSchema(cxt: PushContext, schema: DataSchema) {
    idx = schema.getColumnIndex(name)
    if(idx >= 0) {
      val dt = schema.getColumnType(idx)
      test = schema.parse(dt, cxt.substitute(value))
    }
  }

  override def accept(rec: DataRecord): Boolean = {
    if(idx < 0) false
    else {
      val data = rec.getData(idx)
      // A null cell matches only when the parsed test value is also null.
      if(data == null) test == null else data.equals(test)
    }
  }
}
