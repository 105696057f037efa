/*
 * Builds a wizard page for editing a security transform of one of three kinds (table, column or
 * row), each listing the user and group names it applies to. setWizard does the setup. It fills
 * each panel's field list from the wizard schema and its user and group lists from the server,
 * then loads the stored transform or a new table one. Each panel's getValue builds a fresh
 * SecurityTransform from its controls, wrapped in a SecurityType. That type's getErrorString
 * drives isPageComplete, and doFinish writes the current value back under "transform".
 */
package com.alvator.data.transform.ui

import java.awt.{ BorderLayout, FlowLayout, GridLayout }
import java.awt.event._
import javax.swing._

import com.alvator.arch._
import com.alvator.data._
import com.alvator.data.RichSchema._
import com.alvator.data.transform._
import com.alvator.data.universe.ui._
import com.alvator.data2._
import com.alvator.ui.table._
import com.alvator.ui.wizard._
import com.alvator.v2.swing._

/**
 * Describes the page to the transform UI: appliesTo accepts any SecurityTransform and newPage
 * returns a fresh page.
 */
object SecurityTransformerPage extends TransformUIDefinition {
  val pageName = SecurityTransform.TypeName
  val transformName = I18N.Universe.getString("SecurityTransform")

  def appliesTo(tf: Transform) = tf.isInstanceOf[SecurityTransform]
  def newPage() = new SecurityTransformerPage
}

import com.alvator.data.transform.ui.SecurityTransformerPage._

class SecurityTransformerPage extends TransformWizardPage(pageName, null) with IFinishPage {

  trait SecurityType {
    def tf(): SecurityTransform
    def id() = tf.op
    def getErrorString(): Option[String]
  }

  object SecurityType {
    /**
     * Picks the wrapper from the op; any other op throws, so setWizard fails for such a transform.
     */
    def apply(tf: SecurityTransform) = tf.op match {
      case SecurityTransform.Op.Table  => new TableType(tf)
      case SecurityTransform.Op.Row    => new RowType(tf)
      case SecurityTransform.Op.Column => new ColumnType(tf)
      case _ => throw new IllegalArgumentException("Unknown op type: " + tf.op)
    }
  }

  class TableType(val tf: SecurityTransform) extends SecurityType {
    def getErrorString(): Option[String] = None
  }

  class ColumnType(val tf: SecurityTransform) extends SecurityType {
    def getErrorString() =
      // Column and row types need a field. It is null when the field combo has no selection, for
      // example a schema with no BOOLEAN items leaves RowPanel's list empty, so a row transform
      // always reports FieldRequired.
      if (tf.field == null || tf.field == "") {
        Some(I18N.Universe.getString("SecurityTransform.FieldRequired"))
      } else None
  }

  class RowType(val tf: SecurityTransform) extends SecurityType {
    def getErrorString() =
      if (tf.field == null || tf.field == "") {
        Some(I18N.Universe.getString("SecurityTransform.FieldRequired"))
      } else None
  }

  val combo = new ComboPanel[SecurityType](List(TablePanel, ColumnPanel, RowPanel))
  /**
   * Set only once the page is shown; until then isPageComplete returns false even with no error.
   */
  private var initComplete = false

  private def addComponents() {
    combo.label.setText(I18N.Universe.getString("SecurityTransform.Type"))
    m_Component.add("combo", combo.panel)
    combo.combo.addItemListener(UpdateListener)

    // initFields reads getSchema through m_Wizard, so this must run after super.setWizard has
    // stored the wizard.
    ColumnPanel.initFields()
    RowPanel.initFields()

    val server = Elixir.get(classOf[IServer])
    if (server != null) {
      // "*" is dropped from the groups, and any name that is also a group is removed from the
      // users. For example, users {a, b} and groups {b, *} give users {a} and groups {b}, so each
      // name sits in only one table.
      val groups = (server.getAllGroupNames.toSet - "*")
      val users = server.getAllUserNames.toSet -- groups
      // Choices are set here, before initFrom, so the later setValue selects rows in filled
      // tables.
      TablePanel.setUsersAndGroups(users, groups)
      ColumnPanel.setUsersAndGroups(users, groups)
      RowPanel.setUsersAndGroups(users, groups)
    }
  }

  private def layoutComponents() {
    stickTop("combo")
    stickLeft("combo")
    stickRight("combo")
    stickBottom("combo")
  }

  private def initFrom(tf: SecurityTransform) {
    combo.setValue(SecurityType(tf))
  }

  //
  // Wizard interface
  //

  def getSchema() = m_Wizard.getObject("schema").asInstanceOf[DataSchema]

  override def setWizard(wiz: IWizard) {
    super.setWizard(wiz)
    addComponents()
    layoutComponents()
    I18N.UniverseMap.injectObject(null, this, "SecurityTransform")
    I18N.UniverseMap.injectComponents("SecurityTransform.", m_Component)
    val tfwiz = wiz.asInstanceOf[TransformWizard]
    // Option turns a missing object into None. Anything that is not a SecurityTransform is
    // replaced by a table transform with no field and no names, stored before the page is loaded
    // from it.
    Option(tfwiz.getObject("transform")) match {
      case Some(tf: SecurityTransform) => initFrom(tf)
      case _ =>
        val tf = new SecurityTransform(None, SecurityTransform.Op.Table, Set())
        tfwiz.putObject("transform", tf)
        initFrom(tf)
    }
  }

  /**
   * Only records that the page has been shown; hiding it does not reset the flag.
   */
  override def setVisible(b: Boolean): Unit =
    if (b) {
      initComplete = true
    }

  override def isPageComplete(): Boolean = {
    var ok = true
    // The error is cleared first and set again from the current combo value, so a fixed problem
    // stops showing on the next check.
    setError(null)
    combo.getValue.getErrorString match {
      case Some(s) => {
        ok = false
        setError(s)
      }
      case _ =>
    }
    Option(m_Wizard.getContainer).foreach(_.updateMessage())
    (initComplete && ok)
  }

  def doFinish(): Unit = {
    val tf = combo.getValue.tf
    m_Wizard.putObject("transform", tf)
  }

  abstract class SecurityTypePanel extends ComboPanelContent[SecurityType] {
    val panel = new JPanel(new BorderLayout)

    val tables = new UsersAndGroups
    panel.add(tables.panel, "Center")
    panel.add(new JLabel(help), "South")

    def help(): String

    def setUsersAndGroups(users: Set[String], groups: Set[String]) = {
      tables.usersModel.setChoices(users)
      tables.groupsModel.setChoices(groups)
    }

    /**
     * The same name set goes to both tables; each model is handed every name.
     */
    def setValue(t: SecurityType) =
      tables.setSelectedRows(t.tf.names)

    def setEnabled(b: Boolean) {
      tables.setEnabled(b)
    }
  }

  object UpdateListener extends ItemListener {

    /**
     * Asks the container to refresh its buttons, which calls isPageComplete again for the new
     * selection.
     */
    def itemStateChanged(ev: ItemEvent) {
      if (m_Wizard != null && m_Wizard.getContainer != null) {
        m_Wizard.getContainer.updateButtons()
      }
    }
  }

  object TablePanel extends SecurityTypePanel {
    val id = "table"
    def label = I18N.Universe.getString("SecurityTransform.Table")
    override def help() = I18N.Universe.getString("SecurityTransform.TableHelp")

    /**
     * A table transform carries no field, so TableType never reports an error.
     */
    def getValue(): SecurityType = new TableType(
      new SecurityTransform(None,
        SecurityTransform.Op.Table, tables.getSelectedRows))
  }

  object ColumnPanel extends SecurityTypePanel {
    val id = "column"
    def label = I18N.Universe.getString("SecurityTransform.Column")
    override def help() = I18N.Universe.getString("SecurityTransform.ColumnHelp")

    val north = new JPanel(new FlowLayout(FlowLayout.LEFT))
    val fields = new JComboBox[AnyRef]
    north.add("column", new JLabel(I18N.Universe.getString("SecurityTransform.column.text")))
    // Changing the chosen field also rechecks completeness through UpdateListener.
    fields.addItemListener(UpdateListener)
    north.add(fields)
    panel.add(north, "North")

    def getValue(): SecurityType = {
      val field = fields.getSelectedItem.asInstanceOf[String]
      new ColumnType(new SecurityTransform(Some(field),
        SecurityTransform.Op.Column, tables.getSelectedRows))
    }

    def initFields() = {
      val model = new DefaultComboBoxModel[AnyRef]
      getSchema.items.foreach(si => model.addElement(si.name))
      fields.setModel(model)
    }
  }

  object RowPanel extends SecurityTypePanel {
    val id = "row"
    def label = I18N.Universe.getString("SecurityTransform.Row")
    override def help() = I18N.Universe.getString("SecurityTransform.RowHelp")

    val north = new JPanel(new FlowLayout(FlowLayout.LEFT))
    val fields = new JComboBox[AnyRef]
    north.add("bool-column", new JLabel(I18N.Universe.getString("SecurityTransform.bool-column.text")))
    fields.addItemListener(UpdateListener)
    north.add(fields)
    panel.add(north, "North")

    def getValue(): SecurityType = {
      val field = fields.getSelectedItem.asInstanceOf[String]
      new RowType(new SecurityTransform(Some(field),
        SecurityTransform.Op.Row, tables.getSelectedRows))
    }

    def initFields() = {
      val model = new DefaultComboBoxModel[AnyRef]
      // Only BOOLEAN schema items are offered, since a row transform needs a boolean column.
      getSchema.items.filter(_.dataType == DataType.BOOLEAN).foreach(si => model.addElement(si.name))
      fields.setModel(model)
    }
  }

  class UsersAndGroups {

    val panel = new JPanel(new GridLayout(1, 2))
    def scroll(c: JComponent, name: String): JComponent = {
      val s = new JScrollPane(c)
      s.setBorder(BorderFactory.createTitledBorder(name))
      s
    }

    /**
     * Min, max and preferred widths are all 100, so the first column, the Select checkbox, cannot
     * be resized.
     */
    def setColWidth(t: JTable) {
      val col0 = t.getColumnModel.getColumn(0)
      col0.setMinWidth(100)
      col0.setMaxWidth(100)
      col0.setPreferredWidth(100)
    }

    val usersModel = new NameTableModel
    val users = new ElxTable
    users.setModel(usersModel)
    setColWidth(users)

    val groupsModel = new NameTableModel
    val groups = new ElxTable
    groups.setModel(groupsModel)
    setColWidth(groups)

    panel.add(scroll(users, I18N.Universe.getString("SecurityTransform.Users")))
    panel.add(scroll(groups, I18N.Universe.getString("SecurityTransform.Groups")))

    def setEnabled(b: Boolean) {
      users.setEnabled(b)
      groups.setEnabled(b)
    }

    def setSelectedRows(names: Set[String]) {
      usersModel.setSelectedRows(names)
      groupsModel.setSelectedRows(names)
    }

    /**
     * Joins the checked names from both tables into the names of the built transform.
     */
    def getSelectedRows() = usersModel.getSelectedRows ++ groupsModel.getSelectedRows
  }

  class NameTableModel extends CheckboxTableModel {
    /**
     * Rows start unchecked and sorted, so a later setSelectedRows is needed to restore a saved
     * selection.
     */
    def setChoices(names: Set[String]) = rows_=(names.toList.map(s => new Row(s, false)).sorted)

    lazy val Columns = Array("SecurityTransform.Select", "SecurityTransform.Name").map(I18N.Universe.getString)

    override def columnName(idx: Int) = Columns(idx)

    def setNames(names: List[String]) = rows_=(names.sorted.map(s => new Row(s, false)))
  }

}
