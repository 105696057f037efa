package com.alvator.v2.swing

import scala.swing._
import scala.swing.event.{ButtonClicked, ValueChanged}

/**
 * A modal dialog asking for one name. OK is enabled only for a name that is not blank, not one
 * of the used names, and free of the disallowed characters; value is the trimmed name after OK,
 * else None.
 */
class PromptDialog(owner: Window, titleText: String, prompt: String, initial: String,
                   used: Set[String], disallowed: String) extends Dialog(owner) {

  private var result: Option[String] = None

  /** The name accepted with OK, or None when the dialog was cancelled or closed. */
  def value: Option[String] = result

  private val field = new TextField(if (initial == null) "" else initial, 20)
  private val message = new Label(" ")
  private val ok = new Button("OK")
  private val cancel = new Button("Cancel")

  title = titleText
  modal = true
  resizable = false

  contents = new BorderPanel {
    border = Swing.EmptyBorder(10, 10, 10, 10)
    layout(new FlowPanel(FlowPanel.Alignment.Left)(new Label(prompt), field)) = BorderPanel.Position.North
    layout(message) = BorderPanel.Position.Center
    layout(new FlowPanel(FlowPanel.Alignment.Right)(ok, cancel)) = BorderPanel.Position.South
  }
  // Enter in the field presses OK
  defaultButton = ok

  listenTo(field, ok, cancel)
  reactions += {
    case ValueChanged(`field`) => check()
    case ButtonClicked(`ok`) => accept()
    case ButtonClicked(`cancel`) => close()
  }

  check()
  pack()
  setLocationRelativeTo(owner)

  /** Why the name cannot be taken, or None when it can. */
  def problem(name: String): Option[String] = {
    val n = name.trim
    if (n.isEmpty) Some("A name is required")
    else if (used.contains(n)) Some(s"'$n' is already used")
    else n.find(c => disallowed.indexOf(c) >= 0).map(c => s"'$c' is not allowed in a name")
  }

  private def check(): Unit = {
    val p = problem(field.text)
    ok.enabled = p.isEmpty
    message.text = p.getOrElse(" ")
  }

  private def accept(): Unit = {
    result = Some(field.text.trim)
    close()
  }
}
