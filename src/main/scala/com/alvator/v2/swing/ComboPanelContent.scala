package com.alvator.v2.swing

import javax.swing.JPanel

/**
 * One choice of a ComboPanel: the panel that edits a value of one kind, named in the combo box
 * by its label.
 */
trait ComboPanelContent[T] {

  /** Identifies the choice; also the card name of its panel. */
  def id: String

  /** The text shown in the combo box. */
  def label: String

  def panel: JPanel

  /** Shows the value in the panel. */
  def setValue(value: T): Unit

  /** The value as now edited in the panel. */
  def getValue(): T

  def setEnabled(b: Boolean): Unit

  override def toString: String = label
}
