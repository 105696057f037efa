/*
 * Wraps a parent data source together with an extract definition. It reports the parent's schema
 * under the fixed name and type "Extract", with no parameters and no adapters.
 */
package com.alvator.adhoc.report.extract

import java.util.Collections

import com.alvator.data2.{DataListener, DataSchema, IDataSource, Parameter, PushContext}

class ExtractDS(val parent: IDataSource, val extract: ExtractDefinition) extends IDataSource {
  def getAdapter[T](cls: Class[T]) = null.asInstanceOf[T]

  def getName = "Extract"

  def getDescription = ""

  def getType = "Extract"

  def getParameters = Collections.emptyList[Parameter]()

  def getSchema: DataSchema = parent.getSchema

  // Pushes no rows
  def pushTo(cxt: PushContext, dl: DataListener) {}
}
