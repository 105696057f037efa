/*
 * Provides the wizard page where a universe is named and its type is picked from a list of icons
 * with descriptions. The add flag picks the I18N key suffix and leaves the type list enabled only
 * when adding. Values pass through the wizard's string store: setWizard reads "name" and "type"
 * back, a list selection writes "type", and doFinish writes "name". isPageComplete checks the name
 * first, then the type selection, and reports the first failure as the page error.
 */
package com.alvator.data.universe.ui

import java.awt.{Component, Dimension}
import javax.swing._
import javax.swing.border.{Border, EmptyBorder}
import javax.swing.event.{ListSelectionEvent, ListSelectionListener}
import com.alvator.arch.wizard.RelativeLayoutWizardPage
import com.alvator.i18n.Bundle
import com.alvator.ui.SwingFactory
import com.alvator.ui.wizard.{FieldWatcher, IWizard}
import I18N.{Universe => i18n}
import com.alvator.data.universe.ui.UniverseWizard.{UniverseType, typesListModel}

object PropertiesPage {
  val Name = "UniverseProperties"
}

class PropertiesPage(val add: Boolean)
  extends RelativeLayoutWizardPage(PropertiesPage.Name, null) with ListSelectionListener {

  private val nameField = SwingFactory.newTextField("name")
  private val typesList = SwingFactory.newList[UniverseType]("types")
  private val description = SwingFactory.newLabel("description")

  /**
   * For example, add=false injects with the key "PropertiesPage_Edit".
   */
  private val mode = if(add) "_Add" else "_Edit"
  I18N.UniverseMap.injectObject(null, this, "PropertiesPage" + mode)

  override def setWizard(wiz: IWizard): Unit = {
    super.setWizard(wiz)

    nameField getDocument() addDocumentListener new FieldWatcher(wiz)
    typesList.setFixedCellHeight(50)
    typesList.setCellRenderer(new Renderer)
    typesList.addListSelectionListener(this)
    typesList.setModel(typesListModel)
    typesList.setEnabled(add)
    description.setVerticalAlignment(SwingConstants.TOP)
    description.setPreferredSize(new Dimension(250, 50))

    m_Component.add("name-label", new JLabel())       // label text populated by I18N.injectComponents below
    m_Component.add(nameField)
    m_Component.add("scroller", new JScrollPane(typesList))
    m_Component.add(description)
    I18N.UniverseMap.injectComponents("PropertiesPage.", m_Component)

    // The name field runs along the top with its label to its left; the type list and the
    // description both sit 10 below it and reach the bottom, with the list on the left.
    stickTop("name")
    stickLeft("name-label")
    vCenter("name-label", "name")
    putRight("name", "name-label", 10)
    stickRight("name")

    stickLeft("scroller")
    putBelow("scroller", "name", 10)
    putBelow("description", "name", 10)
    stickRight("description")
    stickBottom("scroller")
    stickBottom("description")
    putLeft("scroller", "description", -10)

    // A stored type is selected only if it matches a name in universeTypes; an unknown name leaves
    // the list with no selection.
    nameField setText m_Wizard.getString("name")
    Option(m_Wizard.getString("type")) foreach { (utName: String) =>
      UniverseWizard.universeTypes find (_.name == utName) foreach { ut =>
        typesList.setSelectedValue(ut, true)
        description setText ut.description
      }
    }
  }

  override def isPageComplete(): Boolean = {
    // Clearing the error first stops a message from an earlier failed check from lingering after
    // the input becomes valid.
    setError(null)

    val name = nameField.getText
    // The first failed check sets the message: "" gives NAME_REQUIRED, and a name that is taken
    // gives NAME_EXISTS before its characters are ever checked.
    var ok = name.length > 0
    val uw = m_Wizard.asInstanceOf[UniverseWizard]
    if (ok) {
      ok = uw isUnique name
      if (ok) {
        ok = uw hasValidCharacters name
        if (!ok) setError(i18n.getString("PropertiesPage.NON_VALID_CHARACTER"))
      } else setError(Bundle.ARCH getString "Wizard.NAME_EXISTS")
    } else setError(Bundle.ARCH getString "Wizard.NAME_REQUIRED")

    if (ok) {
      ok = typesList.getSelectedIndex >= 0
      if (!ok) setError(i18n getString "PropertiesPage.TYPE_REQUIRED")
    }
    m_Wizard.getContainer.updateMessage()
    ok
  }

  /**
   * The type is already stored on selection, so only the name is written here.
   */
  def doFinish() : Unit = m_Wizard putString("name", nameField.getText)

  def valueChanged(e: ListSelectionEvent) : Unit = {
    val ut = typesList.getSelectedValue.asInstanceOf[UniverseType]
    // When the selection is cleared, the value is null, and both the description and the stored
    // type keep their earlier values.
    if (ut != null) {
      description setText ut.description
      m_Wizard putString("type", ut.name)
    }
    val container = m_Wizard.getContainer
    if (container != null) container.updateButtons()
  }

  /**
   * One label is reused for every cell, so each call resets colours, border, text and icon.
   */
  class Renderer extends JLabel with ListCellRenderer[UniverseType] {
    var m_FocusBorder: Border = UIManager.getBorder("List.focusCellHighlightBorder")
    var m_NoFocusBorder: Border = UIManager.getBorder("List.cellNoFocusBorder")

    setOpaque(true)
    // Used when the look and feel supplies no border without focus.
    if (m_NoFocusBorder == null) m_NoFocusBorder = new EmptyBorder(1, 1, 1, 1)
    setBorder(m_NoFocusBorder)

    def getListCellRendererComponent(list: JList[_ <: UniverseType], value: UniverseType, index: Int, isSelected: Boolean, cellHasFocus: Boolean): Component = {
      if (isSelected) {
        setBackground(list.getSelectionBackground)
        setForeground(list.getSelectionForeground)
      } else {
        setBackground(list.getBackground)
        setForeground(list.getForeground)
      }
      setFont(list.getFont)
      setEnabled(list.isEnabled)
      setBorder(if (cellHasFocus) m_FocusBorder else m_NoFocusBorder)
      if (value == null) {
        setText(null)
        setIcon(null)
        setDisabledIcon(null)
      } else {
        val ut = value.asInstanceOf[UniverseType]
        // fall back to the raw type name when no translation exists
        try {
          setText(i18n.getString("UniverseType." + ut.name))
        } catch {
          case e: Throwable => setText(ut.name)
        }
        // The same image is set as the disabled icon, so the picture stays as it is when the list
        // is disabled in edit mode.
        setIcon(ut.image)
        setDisabledIcon(ut.image)
      }
      this
    }
  }
}
