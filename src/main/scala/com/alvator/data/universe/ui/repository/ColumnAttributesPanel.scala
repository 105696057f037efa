/*
 * Shows the data attributes of the schema item selected in the current table, and lets the user
 * add, edit (by double-click) and delete them. The table and schema panels call back into this
 * panel, and a schema selection loads that item's DataAttributes into AttributeModel. Each edit
 * builds a new DataAttributes, writes it back through the table panel, reloads the model from the
 * new value and marks the main view dirty. A flag set during the write-back makes both callbacks
 * ignore anything raised while the save runs.
 */
package com.alvator.data.universe.ui.repository

import java.awt._;
import java.awt.event._;

import javax.swing._;
import javax.swing.event._;
import javax.swing.table._;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.data.universe.DataAttributes;
import com.alvator.data.universe.ui.DataAttributeDialog;
import com.alvator.data.universe.ui._;
import com.alvator.data2._;
import com.alvator.i18n.I18NUtil;
import com.alvator.v2.LoggingHelper;

class ColumnAttributesPanel(tables: TablePanel, schema: SchemaPanel) extends ActionListener with LoggingHelper {

  /**
   * True only inside saveAttributesChange; while set, tableChanged and schemaChanged leave the
   * model and buttons untouched.
   */
  private var _inSaveAttributesChange = false;
  
  tables.onChange(tableChanged);
  schema.onChange(schemaChanged);

  val panel = new JPanel(new BorderLayout());
  
  val attrTable = new JTable();
  val attrModel = new AttributeModel();
  val addAttributeButton = button("AddAttribute");
  val deleteAttributeButton = button("DeleteAttribute");
  setupAttrTable();

  def setupAttrTable() {
    attrTable.setModel(attrModel);
    attrTable.setRowSorter(new TableRowSorter(attrModel));
    attrTable.getSelectionModel().addListSelectionListener(AttributeLSL);
    attrTable.addMouseListener(AttributeML);
    attrTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Fixes the Name column at 120 pixels so the Value column takes the remaining width.
    attrTable.getColumnModel().getColumn(0).setMinWidth(120);
    attrTable.getColumnModel().getColumn(0).setMaxWidth(120);
    attrTable.getColumnModel().getColumn(0).setPreferredWidth(120);
    attrTable.setBorder(null);

    val attrPanel = new JPanel(new BorderLayout());
    val buttons = new JToolBar(SwingConstants.VERTICAL);
    buttons.setBorderPainted(false);
    buttons.setMargin(new Insets(0, 0, 0, 0));
    buttons.setFloatable(false);
    // Both start disabled: schemaChanged enables add once an item is chosen in a writable
    // repository, and a row selection enables delete.
    addAttributeButton.setEnabled(false);
    deleteAttributeButton.setEnabled(false);
    buttons.add(addAttributeButton);
    buttons.add(deleteAttributeButton);
    attrPanel.add(buttons, BorderLayout.WEST);
    attrPanel.add(scroll(attrTable), BorderLayout.CENTER);
    panel.add(UIUtil.border(attrPanel, "AttributePanel.Attributes", Some(new Insets(0, -8, 0, 0))));
  }

  private def scroll(c: JComponent):JScrollPane = {
    val sp = new JScrollPane(c);
    c.setBorder(null);
    sp.getViewport().setBorder(null);
    sp;
  }
  
  private def isReadOnly = tables.main.isReadOnly

  def tableChanged(rtm:Option[com.alvator.data.universe.repository.RepositoryTable]) {
    if (!_inSaveAttributesChange) {
      // Any table switch empties the grid (UNKNOWN type, no item) until a schema item is picked
      // again.
      attrModel.setItem(DataType.UNKNOWN, None);
    }
  }
  
  def schemaChanged(optSi: Option[SchemaItem]) {
    if (!_inSaveAttributesChange) {
      (tables.currentTable, optSi) match {
        case (Some(table), Some(item)) => {
          // An item with no stored attributes gets a fresh empty DataAttributes under its name; it
          // is only stored once the first attribute is saved.
          val das = table.dataAttributes.getOrElse(item.name, new DataAttributes(item.name));
          attrModel.setItem(item.`type`, Some(das));
        }
        case _ => {
          attrModel.setItem(DataType.UNKNOWN, None);
        }
      }
      addAttributeButton.setEnabled(optSi.isDefined && !isReadOnly);
      // setItem fires a data-changed event, which clears the JTable selection, so delete waits for
      // a new row selection.
      deleteAttributeButton.setEnabled(false);
    }
  }

  
  /***************************************************************************
   *                                                                         *
   * Attributes                                                              *
   *                                                                         *
   **************************************************************************/

  private object AttributeLSL extends ListSelectionListener {
    def valueChanged(ev: ListSelectionEvent) {
      // Skips the interim events raised while a selection is still being dragged.
      if (!ev.getValueIsAdjusting()) {
        val idx = attrTable.getSelectedRow();
        // getSelectedRow is -1 when nothing is selected, which keeps delete disabled.
        deleteAttributeButton.setEnabled(idx >= 0 && !isReadOnly);
      }
    }
  }

  private object AttributeML extends MouseAdapter {
    override def mouseClicked(ev: MouseEvent) {
      if (ev.getClickCount() == 2) {
        editAttribute();
      }
    }
  }

  class AttributeModel extends AbstractTableModel {

    private var _dt:DataType = DataType.UNKNOWN;
    private var _item: Option[DataAttributes] = None;
    // scala.List is named in full since java.awt._ brings in java.awt.List
    private var _attrs: scala.List[com.alvator.data2.DataAttribute] = Nil;

    def setItem(dt:DataType, opt: Option[DataAttributes]) {
      _dt = dt;
      _item = opt;
      _attrs = _item match {
        // Rows are held in compareTo order; the view's sorter may reorder them, so callers must
        // map view rows back to model rows before indexing attrs.
        case Some(item) => item.attrs.values.toList.sortWith( (a, b) => a.compareTo(b) < 0 )
        case None => Nil;
      }
      fireTableDataChanged();
    }

    def dataType = _dt;
    
    def attrs(idx:Int) = _attrs(idx);
    
    def item = _item;
    
    def getColumnCount() = AttributeModel.columns.length;

    override def getColumnName(idx: Int) = AttributeModel.columns(idx);

    def getRowCount() = _attrs.size;

    /**
     * Only columns 0 and 1 exist; any other index raises a MatchError.
     */
    def getValueAt(rowIdx: Int, colIdx: Int): AnyRef = colIdx match {
      case 0 => _attrs(rowIdx).getName();
      case 1 => _attrs(rowIdx).getRenderableValue();
    }
  }
  object AttributeModel {
    /**
     * Header text comes from the keys "AttributePanel.Name" and "AttributePanel.Value".
     */
    val columns = Array("Name", "Value").map(s => I18N.Universe.getString("AttributePanel." + s));
  }

  def actionPerformed(ev: ActionEvent) {
    ev.getActionCommand() match {
      case "AddAttribute" => addAttribute();
      case "DeleteAttribute" => deleteAttribute();
      // The commands matched here are the names passed to button().
      case _ => error("Unknown actionCommand: " + ev.getActionCommand());
    }
  }

  def addAttribute() {
    // Does nothing when no item is loaded; a returned attribute is needed before anything changes.
    attrModel.item.foreach { das =>
      val f = Elixir.get(classOf[ElixirFrame]);
      val dlg = new DataAttributeDialog(f.getFrame(), attrModel.dataType, None, isReadOnly);
      dlg.dialog.setLocationRelativeTo(tables.main.panel);
      f.showModal(dlg.dialog);

      dlg.getDataAttribute.foreach { da =>
        // A conflict is an existing attribute with the same name, e.g. adding "x" when "x" exists;
        // answering No leaves everything unchanged.
        getConflict(da) match {
          case Some(conflict) => {
            val reply = JOptionPane.showConfirmDialog(f.getFrame(),
              "Attribute conflicts with " + conflict.getRenderableName() + ". Replace with new attribute?",
                "Conflict", JOptionPane.YES_NO_OPTION);
            if (reply == JOptionPane.YES_OPTION) {
              // Removes the old attribute before adding the new one, so the two never coexist.
              val das2 = das - conflict + da;
              // Save first, then reload the model from das2 directly, because the flag suppresses
              // the schemaChanged reload during the save.
              saveAttributesChange(das2);
              attrModel.setItem(attrModel.dataType, Some(das2))
              tables.main.setDirty(true);
            }
          }
          case None => {
            val das2 = das + da;
            saveAttributesChange(das2);
            attrModel.setItem(attrModel.dataType, Some(das2))
            tables.main.setDirty(true);
          }
        }
      }
    }
  }

  def editAttribute() {
    val idx = attrTable.getSelectedRow();
    if (idx >= 0) {
      // Maps the view row to the model row, since the row sorter may show rows in another order.
      val modelIndex = attrTable.convertRowIndexToModel(idx);
      attrModel.item.foreach { das =>
        val attr = attrModel.attrs(modelIndex);
        val f = Elixir.get(classOf[ElixirFrame]);
        val dlg = new DataAttributeDialog(f.getFrame(), attrModel.dataType, Some(attr), isReadOnly);
        dlg.dialog.setLocationRelativeTo(tables.main.panel);
        f.showModal(dlg.dialog);
        dlg.getDataAttribute.foreach { da =>
          // Replaces the edited attribute with the dialog's result; unlike add, no same-name
          // conflict check is made.
          val das2 = das - attr + da;
          saveAttributesChange(das2);
          attrModel.setItem(attrModel.dataType, Some(das2))
          tables.main.setDirty(true);
        }
      }
    }
  }

  def deleteAttribute() {
    val idx = attrTable.getSelectedRow();
    if (idx >= 0) {
      val modelIndex = attrTable.convertRowIndexToModel(idx);
      attrModel.item.foreach { das =>
        val attr = attrModel.attrs(modelIndex);
        val das2 = das - attr;
        saveAttributesChange(das2);
        attrModel.setItem(attrModel.dataType, Some(das2))
        tables.main.setDirty(true);
      }
    }
  }

  private def getConflict(da: DataAttribute) = {
    // Looks up by name only, so attributes with equal names conflict whatever their values.
    attrModel.item.flatMap( das => das.attrs.get(da.getName()));
  }
    
  private def saveAttributesChange(das: DataAttributes) {
    // Throws IllegalArgumentException if no table is current.
    require(tables.currentTable.isDefined);
    try {
      _inSaveAttributesChange = true;
      tables.currentTable.map(_.dataAttributes).foreach { all =>
        // Stores the updated set under its item name in the table's full map, keeping every other
        // item's attributes as they were.
        tables.saveDataAttributesChange(all + (das.name -> das));
      }
    }
    finally {
      // Cleared in finally, so a failing save doesn't leave the callbacks permanently ignored.
      _inSaveAttributesChange = false;
    }
  }

  private def button(name: String):JButton = {
    // Besides being the label key, the name is matched by actionPerformed, which is registered
    // here as the listener.
    val b = I18NUtil.getButton(I18N.Universe, name, 16);
    b.addActionListener(this);
    b;
  }

}
