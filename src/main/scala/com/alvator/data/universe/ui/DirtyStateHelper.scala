/*
 * Supplies the dirty-flag handling of IDirtyState as a mixin: a flag plus a listener list, whose
 * listeners get this object whenever the flag actually changes.
 */
package com.alvator.data.universe.ui

import com.alvator.arch.IDirtyState
import IDirtyState._
import scala.collection._

trait DirtyStateHelper extends IDirtyState {
  private val dirtyListeners = new mutable.ListBuffer[Listener]
  private var dirtyFlag = false
  override def isDirty(): Boolean = dirtyFlag
  override def setDirty(b: Boolean) {
    // Setting the same value again fires no notification.
    if (b != dirtyFlag) {
      dirtyFlag = b
      notifyDirtyStateChanged()
    }
  }

  override def addDirtyListener(l: Listener) {dirtyListeners += l}
  override def removeDirtyListener(l: Listener) {dirtyListeners -= l}
  protected def notifyDirtyStateChanged(){
    dirtyListeners.foreach(l => l.dirtyStateChanged(this))
  }
}
