package com.alvator.v2.swing

import java.awt.{BorderLayout, CardLayout, FlowLayout}
import java.awt.event.{ItemEvent, ItemListener}
import javax.swing.{JComboBox, JLabel, JPanel}

/**
 * A combo box above a stack of panels, one per choice: picking a choice shows its panel, and the
 * value is read from the panel shown.
 */
class ComboPanel[T](val choices: List[ComboPanelContent[T]]) {

  require(choices.nonEmpty, "ComboPanel needs at least one choice")

  val label = new JLabel()

  val combo = new JComboBox[ComboPanelContent[T]](choices.toArray[ComboPanelContent[T]](
    scala.reflect.ClassTag(classOf[ComboPanelContent[T]])))

  private val cards = new CardLayout()
  private val cardPanel = new JPanel(cards)
  private val mainPanel = new JPanel(new BorderLayout())

  choices.foreach(c => cardPanel.add(c.panel, c.id))

  private val north = new JPanel(new FlowLayout(FlowLayout.LEFT))
  north.add(label)
  north.add(combo)
  label.setLabelFor(combo)
  mainPanel.add(north, BorderLayout.NORTH)
  mainPanel.add(cardPanel, BorderLayout.CENTER)

  combo.addItemListener(new ItemListener {
    def itemStateChanged(ev: ItemEvent): Unit =
      if (ev.getStateChange == ItemEvent.SELECTED) cards.show(cardPanel, selected.id)
  })
  cards.show(cardPanel, choices.head.id)

  def panel(): JPanel = mainPanel

  /** The choice now shown. */
  def selected: ComboPanelContent[T] = combo.getSelectedItem.asInstanceOf[ComboPanelContent[T]]

  def setEnabled(b: Boolean): Unit = {
    combo.setEnabled(b)
    choices.foreach(_.setEnabled(b))
  }

  /**
   * Shows the value in the choice that edits its kind: the first choice that takes the value and
   * gives back a value of the same class. Failing that, the first choice that takes the value
   * without an error; a value no choice takes leaves the selection as it is.
   */
  def setValue(value: T): Unit = {
    def takes(c: ComboPanelContent[T]): Boolean =
      try {
        c.setValue(value)
        true
      } catch {
        case _: RuntimeException => false
      }
    def sameKind(c: ComboPanelContent[T]): Boolean =
      try {
        val v = c.getValue()
        v != null && value != null && v.getClass == value.getClass
      } catch {
        case _: RuntimeException => false
      }
    // stops at the first match, so later choices are left as they are
    val matching = choices.find(c => takes(c) && sameKind(c))
    matching.orElse(choices.find(takes)).foreach { c =>
      c.setValue(value)
      combo.setSelectedItem(c)
      cards.show(cardPanel, c.id)
    }
  }

  /** The value of the choice now shown. */
  def getValue(): T = selected.getValue()
}
