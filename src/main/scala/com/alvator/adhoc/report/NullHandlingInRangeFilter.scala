/*
 * A filter that accepts a record only when the named column is non-null and within an inclusive
 * min~max range. setSchema must run before accept. It substitutes context parameters into the
 * value, splits it at the last tilde and builds not-less-than and not-more-than filters. Until
 * then, or when the syntax is bad, accept rejects every record.
 */
package com.alvator.adhoc.report

import com.alvator.data2._
import com.alvator.data2.datasource.filter._
import com.alvator.v2.LoggingHelper

class NullHandlingInRangeFilter(name: String,
                                value: String) extends Filter with LoggingHelper {
    val TYPE: String = "In Range"

    protected var m_ColumnIndex: Int = -1
    protected var m_First: Filter = null
    protected var m_Last: Filter = null

    def getName(): String = name

    def getType(): String = TYPE

    def getValue(): String = value

    def buildParameters(map: ArgumentMap) {
        map.extractParameters(value)
    }

    def setSchema(cxt: PushContext, schema: DataSchema) {
        var v = cxt.substitute(value)
        var idx = v.lastIndexOf("~")
        // idx > 0 also requires a non-empty minimum: "10~20" gives first "10" and last "20", while
        // "~20" or "10" only logs a warning.
        if (idx > 0) {
            m_ColumnIndex = schema.getColumnIndex(name)
            var first = v.substring(0, idx)
            var last = v.substring(idx+1)
            m_First = new NotWrapper(new LessThanFilter(name, first))
            m_Last = new NotWrapper(new MoreThanFilter(name, last))
            m_First.setSchema(cxt, schema)
            m_Last.setSchema(cxt, schema)
        } else {
            warn("In Range Filter syntax should be min~max: " + value)
            m_First = null
            m_Last = null
        }
    }

    def accept(rec: DataRecord): Boolean = {
        if (m_ColumnIndex >= 0 && m_First != null && m_Last != null) {
            if (rec.getData(m_ColumnIndex) != null
                && m_First.accept(rec) && m_Last.accept(rec)) {
                return true
            }
        }
        return false
    }
  }
