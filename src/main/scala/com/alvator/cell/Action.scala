/*
 * Mixin holding an optional script and id, each None until its setter runs; later calls overwrite
 * the stored value.
 */
package com.alvator.cell

trait Action {
  private var optScript : Option[String] = None
  private var optId : Option[String] = None

  def setScript(script : String) : Unit = {
    optScript = Some(script)
  }

  def getScript() : Option[String] = optScript

  def setId(id : String) : Unit = {
    optId = Some(id)
  }

  def getId() : Option[String] = optId

}
