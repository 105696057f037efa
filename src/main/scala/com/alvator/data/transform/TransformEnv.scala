/*
 * Exposes a schema's columns as script variables, formatting the current record's value by its
 * column type; setData must run before apply, or every lookup throws.
 */
package com.alvator.data.transform

import com.alvator.data.DataMap
import com.alvator.data2.DataSchema
import com.alvator.v2.script.ScriptEnv

class TransformEnv(schema: DataSchema) extends ScriptEnv {
  private var holder: Option[DataMap] = None
  
  def setData(dm: DataMap) = holder = Some(dm)
  
  /**
   * Checks the schema only, so apply can still throw when no record has been set.
   */
  override def isDefinedAt(s: String): Boolean = schema.getColumnIndex(s) >= 0
  
  override def apply(s: String): String = {
    holder.foreach { dm =>
      val idx = schema.getColumnIndex(s)
      if (idx >= 0) {
        val dt = schema.getColumnType(idx)
        
        return schema.format(dt, dm.get(s))
      }
    }
    
    throw new IllegalArgumentException("No such content: " + s)
  }

}
