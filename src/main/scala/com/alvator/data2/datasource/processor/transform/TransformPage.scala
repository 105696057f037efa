package com.alvator.data2.datasource.processor.transform

import java.awt.{BorderLayout, FlowLayout}
import java.awt.event.{ActionEvent, ActionListener}
import javax.swing.{DefaultListModel, JButton, JList, JPanel, JScrollPane, ListSelectionModel}

import com.alvator.arch.{Elixir, ElixirFrame}
import com.alvator.data.{CompositeTransform, Transform}
import com.alvator.data.ui.ITransformWizardFactory
import com.alvator.data2.DataSchema
import com.alvator.ensemble.wizard.processor.ProcessorWizard
import com.alvator.ui.wizard.{IFinishPage, WizardPage}

object TransformPage {
  val PageName = "Transform"
}

/**
 * The settings of a transform step: the transforms applied one after the other. Each is added or
 * edited with the transform wizard (registered as the ITransformWizardFactory) against the schema
 * produced by the transforms before it; doFinish stores the list in the step.
 */
class TransformPage extends WizardPage(TransformPage.PageName, null) with IFinishPage {

  private val model = new DefaultListModel[Item]
  private val list = new JList[Item](model)
  private val addButton = new JButton("Add...")
  private val editButton = new JButton("Edit...")
  private val removeButton = new JButton("Remove")
  private val upButton = new JButton("Up")
  private val downButton = new JButton("Down")
  private var loaded = false

  setTitle("Transform")
  setMessage("Specify the transform settings.")
  list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION)

  {
    val buttons = new JPanel(new FlowLayout(FlowLayout.LEFT))
    for (b <- List(addButton, editButton, removeButton, upButton, downButton)) buttons.add(b)
    m_Component.setLayout(new BorderLayout())
    m_Component.add(new JScrollPane(list), BorderLayout.CENTER)
    m_Component.add(buttons, BorderLayout.SOUTH)
    addButton.addActionListener(listener(addTransform()))
    editButton.addActionListener(listener(editTransform()))
    removeButton.addActionListener(listener(removeTransform()))
    upButton.addActionListener(listener(move(-1)))
    downButton.addActionListener(listener(move(1)))
  }

  /** On the first showing, the transforms of the step being edited are listed. */
  override def setVisible(visible: Boolean): Unit = {
    if (visible && !loaded) {
      loaded = true
      model.clear()
      node.foreach(_.transform.seq.foreach(tf => model.addElement(new Item(tf))))
    }
  }

  override def isPageComplete(): Boolean = true

  override def canFlipToNextPage(): Boolean = false

  /** The listed transforms become the step's transforms. */
  override def doFinish(): Unit = {
    wizard.foreach(_.setProcessorNode(new TransformNode(new CompositeTransform(transforms))))
  }

  private def transforms: List[Transform] =
    (0 until model.size()).map(i => model.get(i).tf).toList

  private def wizard: Option[ProcessorWizard] = m_Wizard match {
    case w: ProcessorWizard => Some(w)
    case _ => None
  }

  private def node: Option[TransformNode] = wizard.flatMap(w => TransformNode(w.getProcessorNode()))

  /** The schema a transform at the index works on: the input passed through those before it. */
  private def schemaAt(index: Int): DataSchema = {
    val in = wizard.map(_.getInputSchema()).orNull
    if (in == null) null
    else transforms.take(index).foldLeft(in)((s, tf) => tf.schema(s))
  }

  private def runWizard(schema: DataSchema, optTf: Option[Transform]): Option[Transform] = {
    val factory = Elixir.get(classOf[ITransformWizardFactory])
    if (factory == null) None
    else {
      val wiz = factory.newWizard(schema, optTf)
      Elixir.get(classOf[ElixirFrame]).showWizard(wiz)
      if (wiz.isFinished()) wiz.getTransform() else None
    }
  }

  private def addTransform(): Unit = {
    runWizard(schemaAt(model.size()), None).foreach { tf =>
      model.addElement(new Item(tf))
      list.setSelectedIndex(model.size() - 1)
    }
  }

  private def editTransform(): Unit = {
    val idx = list.getSelectedIndex
    if (idx >= 0) {
      runWizard(schemaAt(idx), Some(model.get(idx).tf)).foreach(tf => model.set(idx, new Item(tf)))
    }
  }

  private def removeTransform(): Unit = {
    val idx = list.getSelectedIndex
    if (idx >= 0) model.remove(idx)
  }

  private def move(by: Int): Unit = {
    val idx = list.getSelectedIndex
    val to = idx + by
    if (idx >= 0 && to >= 0 && to < model.size()) {
      val item = model.remove(idx)
      model.add(to, item)
      list.setSelectedIndex(to)
    }
  }

  private def listener(f: => Unit): ActionListener = new ActionListener {
    def actionPerformed(ev: ActionEvent): Unit = f
  }

  /** A list entry: the transform shown by its label. */
  private class Item(val tf: Transform) {
    override def toString(): String = tf.label()
  }
}
