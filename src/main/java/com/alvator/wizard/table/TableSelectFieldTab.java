/*
 * Lets the user pick which columns of the table's data source become table columns and in what
 * order, then builds the table's header and body from that choice. entered() compares the table's
 * cache name with the one last loaded and, when it differs, updateTable reads the schema into the
 * left FieldModel and gives the right one an empty list. The move buttons shift Row objects
 * between the two models' lists and then call update, which repaints both tables and refreshes the
 * button states. performFinish reads the chosen names in order, creates a label and a data field
 * for each, and places them as cells of one HBox in the header and one in the body.
 */
package com.alvator.wizard.table;

import com.alvator.arch.Elixir;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.shape.HBoxShape;
import com.alvator.icons.StandardIcons;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.Name;
import com.alvator.property.PropertyType;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.model.HBox;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.StyleItem;
import com.alvator.report2.raw.model.Table;
import com.alvator.report2.raw.model.TableBody;
import com.alvator.report2.raw.model.TableHeader;
import com.alvator.sax.BeanUtil;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.CodeBlock;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
  Tab for choosing the data source fields that make up the table columns.
*/
public class TableSelectFieldTab
  extends TabComponent
  implements ListSelectionListener
{
  /**
   * Buttons are stacked in a six-row grid between the two tables, and the strings passed to
   * CodeBlock match the names of the public methods below that each button runs.
   */
  public TableSelectFieldTab(Table table) {
      m_Table = table;
      
      m_Layout = new ArchLayout();
      
      setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      setLayout(m_Layout);
      
       JPanel buttons = new JPanel(new GridLayout(6,1));
       buttons.add(m_Add);
       buttons.add(m_AddAll);
       buttons.add(m_Remove);
       buttons.add(m_RemoveAll);
       buttons.add(m_Up);
       buttons.add(m_Down);
      m_Add.addActionListener(new CodeBlock(this, "add"));
      m_AddAll.addActionListener(new CodeBlock(this, "addAll"));
      m_Remove.addActionListener(new CodeBlock(this, "remove"));
      m_RemoveAll.addActionListener(new CodeBlock(this, "removeAll"));
      m_Up.addActionListener(new CodeBlock(this, "up"));
      m_Down.addActionListener(new CodeBlock(this, "down"));
      
      JLabel lbl = null;
      // The names given to the labels and scroll panes, and "buttons" for the button panel, are
      // the keys that the ArchLayout constraints below refer to.
      add(lbl = SwingFactory.newLabel("ds-label"));
      lbl.setAlignmentX(Component.LEFT_ALIGNMENT);
      add(lbl = SwingFactory.newLabel("report-label"));
      lbl.setAlignmentX(Component.LEFT_ALIGNMENT);
      add(SwingFactory.newScrollPane("fields", m_Fields));
      add("buttons", buttons);
      add(SwingFactory.newScrollPane("chosen-fields", m_ChosenFields));      
      
      // Both labels sit at the top, the left one as wide as the source list and the right one as
      // wide as the chosen list; all three middle components start below both labels and reach the
      // bottom, with the button column centered between the lists.
      m_Layout.stickTop("ds-label");
      m_Layout.stickTop("report-label");
      
      m_Layout.stickLeft("ds-label");
      m_Layout.setWidth("ds-label", "fields");
      
      m_Layout.stickRight("report-label");
      m_Layout.setWidth("report-label", "chosen-fields");
      m_Layout.putBelow("fields", "ds-label,report-label");
      m_Layout.putBelow("buttons", "ds-label,report-label");      
      m_Layout.putBelow("chosen-fields", "ds-label,report-label");
      
      m_Layout.stickLeft("fields");
      m_Layout.putLeft("fields", "buttons");
      m_Layout.stickBottom("fields");
     
      m_Layout.hCenter("buttons");
      m_Layout.stickBottom("buttons");
      
      m_Layout.putRight("chosen-fields", "buttons");
      m_Layout.stickRight("chosen-fields");
      m_Layout.stickBottom("chosen-fields");
      
      // Selection changes in either table reach valueChanged, which recomputes which buttons are
      // enabled.
      m_ChosenFields.getSelectionModel().addListSelectionListener(this);
      m_Fields.getSelectionModel().addListSelectionListener(this);
      
      m_Layout.layoutContainer(this);      
      I18N.ERD_MAP.injectComponents("TableSelectFieldTab.", this);
      // Both tables are empty until a data source has loaded, so every button starts disabled.
      updateButtons();
   } //TableSelectFieldTab()
   
   /**
    * Resolves the report's data source bean named dsName, asks the DataSourceManager for the
    * source it refers to and loads its schema; on success the left table gets one Row per schema
    * column and the right table an empty model, so any earlier choice is dropped. If a step inside
    * the try throws, including a null bean, the failure is only logged and both existing lists are
    * emptied, while m_DataSchema keeps its previous value; entered() calls update() afterwards so
    * the emptied lists are repainted.
    */
   private void updateTable(String dsName) {
      RawReport report;
      DataSource dsBean;
      DataSourceManager dsm;
      IDataSource ds;
      
      report  = (RawReport) m_Table.getResourceProvider();      
      dsBean = report.getDataSource(dsName);
      dsm = Elixir.get(DataSourceManager.class);
      try {
         ds     = dsm.getDataSource(dsm, dsBean.getDataSourceName());
         m_DataSchema = ds.getSchema();
         m_FieldModel = new FieldModel(m_DataSchema);
         m_Fields.setModel(m_FieldModel);
         m_ChosenFieldModel = new FieldModel();
         m_ChosenFields.setModel(m_ChosenFieldModel);
      } catch (Exception ex) {      
         m_Log.warn("Can't read datasource " + dsName);
         if (m_FieldModel != null) {
            m_FieldModel.m_Items.clear();
         }
         if (m_ChosenFieldModel != null) {
            m_ChosenFieldModel.m_Items.clear();
         }
      } //catch
   } //updateTable
   
   /**
    * Fires a data-changed event on each model that exists, because the lists are changed directly;
    * button states are refreshed only once a chosen model exists, that is after the first
    * successful load.
    */
   protected void update() { 
      if (m_FieldModel != null) {
         m_FieldModel.update();
      }
      if (m_ChosenFieldModel != null) {
         m_ChosenFieldModel.update();
         updateButtons();
      }
   } //update
   
   /**
    * Add needs a selected source row and Remove a selected chosen row, while Add all needs any
    * source row and Remove all, Up and Down any chosen row; up() and down() themselves ignore
    * selections that cannot move.
    */
   protected void updateButtons() {
      boolean fieldHasSelection = m_Fields.getSelectedRow() >= 0;
      boolean chosenHasSelection = m_ChosenFields.getSelectedRow() >= 0;
      
      m_Add.setEnabled(fieldHasSelection);      
      m_AddAll.setEnabled(m_Fields.getRowCount() > 0);
      m_Remove.setEnabled(chosenHasSelection);
      m_RemoveAll.setEnabled(m_ChosenFields.getRowCount() > 0);
      m_Up.setEnabled(m_ChosenFields.getRowCount() > 0);
      m_Down.setEnabled(m_ChosenFields.getRowCount() > 0);
   } //updateButtons()
   
   /**
    * Collects the selected rows by index before any list is changed, since removing first would
    * shift the later indices; they are appended to the chosen list in selection order and then
    * removed from the source list by identity, as Row does not override equals. Example: selecting
    * rows 1 and 3 of [a,b,c,d] appends b,d to the chosen list and leaves [a,c].
    */
   public void add() {
      List<Row> rows;
      int[] sel;
      List<Row> items;
      
      rows = new ArrayList<Row>();
      sel  = m_Fields.getSelectedRows();
      items = m_FieldModel.getItems();
      for (int i = 0; i < sel.length; i++) {
         rows.add(items.get(sel[i]));
      }
      m_ChosenFieldModel.getItems().addAll(rows);
      items.removeAll(rows);
      update();
   } //add()
   
   /**
    * Moves every source row, in source order, to the end of the chosen list; the null check makes
    * it do nothing before a data source has loaded.
    */
   public void addAll() {
      List<Row> items;
      
      if (m_FieldModel == null || m_ChosenFieldModel == null) {
         return;
      }
      items = m_FieldModel.getItems();
      m_ChosenFieldModel.getItems().addAll(items);
      items.clear();
      update();
   } //addAll()
   
   /**
    * Mirror of add(): the selected chosen rows go back to the end of the source list, so after a
    * round trip the source list no longer follows schema order.
    */
   public void remove() {   
      List<Row> rows;
      int[] sel;
      List<Row> items;
      
      rows = new ArrayList<Row>();
      sel  = m_ChosenFields.getSelectedRows();
      items = m_ChosenFieldModel.getItems();
      for (int i = 0; i < sel.length; i++) {
         rows.add(items.get(sel[i]));
      }
      m_FieldModel.getItems().addAll(rows); 
      items.removeAll(rows);
      update();
   } //remove()
   
   /**
    * Returns every chosen row to the end of the source list and empties the chosen list.
    */
   public void removeAll() {
      List<Row> items;
      
      items = m_ChosenFieldModel.getItems();
      m_FieldModel.getItems().addAll(items);
      items.clear();
      update();
   } //removeAll()
   
   /**
    * Only the first selected row moves, and row 0 or no selection (-1) returns early. The row is
    * removed and reinserted one slot higher, and the selection is set again after update() because
    * JTable clears it on a full data-changed event. Example: index 2 in [a,b,c] gives [a,c,b] with
    * row 1 selected.
    */
   public void up() {
      int i;
      List<Row> items;
      Row moved;
      
      i = m_ChosenFields.getSelectedRow();
      if (i < 1) {
         return;
      }
      items = m_ChosenFieldModel.getItems();
      moved = items.remove(i);
      items.add(i - 1, moved);
      update();
      m_ChosenFields.setRowSelectionInterval(i - 1, i - 1);
   } //up()
   
   /**
    * The last row (sz - 1) or no selection returns early; otherwise the row trades places with the
    * one below and the selection follows it, e.g. index 0 in [a,b,c] gives [b,a,c] with row 1
    * selected.
    */
   public void down() {
      int sz;
      int i;
      List<Row> items;
      Row moved;
      
      sz = m_ChosenFields.getRowCount();
      i = m_ChosenFields.getSelectedRow();
      if (i < 0 || i >= sz - 1) {
         return;
      }
      items = m_ChosenFieldModel.getItems();
      moved = items.remove(i);
      items.add(i + 1, moved);
      update();
      m_ChosenFields.setRowSelectionInterval(i + 1, i + 1);
   } //down
   
   /**
    * SwingUtil.setEnabled is applied besides the inherited call, which in Swing changes only this
    * panel and not its children.
    */
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      SwingUtil.setEnabled(this, enabled);
   } //setEnabled

  /**
     Returns the name of this tab.
     @return a String
  */
   public String getName() {
      return (I18N.ERD.getString("TableSelectFieldTab.name"));
   }   

  /**
     Returns the message for this page.
     @return a String
  */
   public String getMessage() {
      return (I18N.ERD.getString("TableSelectFieldTab.name"));
   } //getMessage
   
    /**
     * Builds a named Style with one StyleItem per name whose value at the same index is non-null,
     * so null entries are skipped; values is read pairwise with names and must be at least as
     * long.
     */
    static Style createStyle(String styleName,
                            Name[] names,
                            Object[] values)
   {
      Style style;
      
      style = new Style();
      style.setName(styleName);
      for (int i = 0; i < names.length; i++) {
         if (values[i] != null) {
            style.addStyleItem(createStyleItem(names[i], values[i]));
         }
      } //for
      return (style);
   } //createStyle

    /**
     * Uses the property type registered for the name in the master property list to turn the value
     * into the string stored in the item.
     */
    static StyleItem createStyleItem(Name styleName,
                                 Object objValue)
   {
      PropertyType type;
      StyleItem si;
      
      type = MPL.getPropertyType(styleName);
      si = new StyleItem();
      si.setName(styleName.getName());
      si.setValue(type.toString(objValue));
      return (si);
   } //createStyleItem
   
    /**
     * The one property name used to give the label and field styles a border, paired with "Solid"
     * in performFinish.
     */
    static Name[] BORDER_ELEMENT_NAMES = {
      BeanUtil.getName("RawElement.BorderStyle")
   };
   
    /**
     * Fetched from Elixir once when the class loads; createStyleItem reads property types from it.
     */
    static IMasterPropertyList MPL = 
      Elixir.get(IMasterPropertyList.class);
   
   /**
    * Builds the table header and body with one label and one field cell
    * for each chosen field.
    */
   public void performFinish() {
     Field[] labels, fields;  
     String[] fieldNames;
     ControlSource cs;
     Style labelStyle, fieldStyle;
     TableHeader th;
     TableBody tb;
     int sz;
     HBoxShape headerShape, labelShape;
     Cell cell;
     HBox fieldBox, labelbox;
     
      // Nothing is built until a data source has loaded and at least one field is chosen, so
      // finishing with an empty choice leaves the table as it was.
      if (m_ChosenFieldModel == null) {
         return;
      }
      sz = m_ChosenFieldModel.getRowCount();
      if (sz == 0) {
         return;
      }
      // Names come in chosen order, which becomes the left-to-right column order; each name yields
      // a Literal label and a Field bound to the column.
      fieldNames = m_ChosenFieldModel.getFieldNames();
      labels = createFields(fieldNames, "Literal", m_DataSchema);
      fields = createFields(fieldNames, "Field", m_DataSchema);
      // Each data field is bound to the cache name last loaded by entered(), with text in the form
      // cache:field, e.g. cache "Sales" and field "Amount" give "Sales:Amount".
      for (int i = 0; i <fields.length; i++) {
         cs = fields[i].getControlSource();
         cs.setDataSource(m_Cache);
         cs.setText(m_Cache + ":" + cs.getField());
      }
      
      m_RawReport  = (RawReport) m_Table.getResourceProvider();
      // The shared table.label and table.field styles are reused when the report already has them
      // and otherwise created with a solid border and added, so repeated runs add no duplicates.
      labelStyle = m_RawReport.getStyle("table.label");
      fieldStyle = m_RawReport.getStyle("table.field");

      if (labelStyle == null) {
         labelStyle = createStyle("table.label", 
                                  BORDER_ELEMENT_NAMES,
                                  new String[]{"Solid"});
         m_RawReport.addStyle(labelStyle);
      } //if
      if (fieldStyle == null) {
         fieldStyle = createStyle("table.field", 
                                  BORDER_ELEMENT_NAMES,
                                  new String[]{"Solid"});
         m_RawReport.addStyle(fieldStyle);
      } //if             
      m_Table.setGrowable(true);
      m_Table.setShrinkable(true);
      m_Table.setName(m_Table.getCache());
      
      // Header and body each get height 400, with the body starting at 401 just below the header.
      th = new TableHeader();
      th.setHeight(400);
      UiFactory.current().buildShape(th);
      tb = new TableBody();
      tb.setTop(401);
      tb.setHeight(400);
      UiFactory.current().buildShape(tb);
      m_Table.setHeader(th);
      m_Table.setBody(tb);

        // Label cells go into the header box and data cells into the body box in the same loop, so
        // label i sits above field i.
        labelbox = new HBox();
        labelbox.setFill(true);
        labelbox.setVisible(true);
        labelbox.setHeight(400);
        labelbox.setLeft(m_Table.getLeft());
      th.addRawElement(labelbox);

        fieldBox = new HBox();
        fieldBox.setFill(true);
        fieldBox.setVisible(true);
      tb.addRawElement(fieldBox);
      
      for (int i = 0; i < sz; i++) {
         cell = new Cell();
         cell.setFill(true);
         cell.addRawElement(labels[i]);
         labels[i].setStyle(labelStyle);
         labelbox.addCell(cell);
         
         cell = new Cell();
         cell.setFill(true);
         cell.addRawElement(fields[i]);
         fields[i].setStyle(fieldStyle);
         fieldBox.addCell(cell);
      } //for
      // Shapes for both boxes are built and their cells laid out before the table's own shape is
      // built last.
      headerShape = (HBoxShape) UiFactory.current().buildShape(labelbox);
      headerShape.layoutCells();
      labelShape = (HBoxShape) UiFactory.current().buildShape(fieldBox);
      labelShape.layoutCells();
      UiFactory.current().buildShape(m_Table);
   } //performFinish()
   
   /**
    * Builds one Field per name with a control source of the given type; numeric columns are
    * right-aligned, but a Literal is then set to centered both ways, so only data fields keep the
    * right alignment. Each name must be a column of dataSchema, since its type is read by index.
    */
   static Field[] createFields(String[] names, String type, DataSchema dataSchema) {
      Field[] fields;
      int index;
      DataType dt;
      
      fields = new Field[names.length];
      for (int i = 0; i < names.length; i++) {
         index = dataSchema.getColumnIndex(names[i]);
         dt = dataSchema.getColumnType(index);
         fields[i] = createField(names[i], type, null);
         if (dt.isNumeric()) {
            fields[i].setTextAlign("Right");
         }
         if ("Literal".equals(type)) {
            fields[i].setTextAlign("Center");
            fields[i].setVerticalAlign("Center");
         }
      } //for
      return (fields);
   } //createFields

   
   /**
    * The given value serves as field name, control-source text and bound column alike; a style is
    * set only when one is passed, and createFields always passes null.
    */
   static Field createField(String fieldValue, 
                            String type, 
                            Style styleTextElement)
   {
      Field field;
      ControlSource csrc;
      
      field = new Field();
      field.setName(fieldValue);
      if (styleTextElement != null) {
         field.setStyle(styleTextElement);
      } //if
      
      csrc = new ControlSource(fieldValue);
      csrc.setType(type);
      csrc.setField(fieldValue);
      
      field.setControlSource(csrc);      
      return (field);
   } //createField
   
   /**
    * Reloads only when the table's cache name, which TableTab writes when it is left, differs from
    * the one last loaded; returning with the same data source keeps the current choice, while a
    * new one drops it and lists the new schema.
    */
   public void entered() {
      String cache;
      
      cache = m_Table.getCache();
      if (m_Cache == null || !m_Cache.equals(cache)) {
         m_Cache = cache;
         updateTable(m_Cache);
         update();
         m_Layout.layoutContainer(this);
      }
   } //entered
      
   public void valueChanged(ListSelectionEvent e) {
      updateButtons();
   }
   
   /**
    * Left table, listing schema columns not yet chosen.
    */
   private JTable m_Fields = SwingFactory.newTable();
   private FieldModel m_FieldModel;
   /**
    * Right table, listing chosen columns in output order.
    */
   private JTable m_ChosenFields = SwingFactory.newTable();
   private FieldModel m_ChosenFieldModel;
   /**
    * Cache name last loaded by entered(); performFinish also sets it as the data source of each
    * field.
    */
   private String m_Cache;
   private Table m_Table;
   private ArchLayout m_Layout;
   private JButton m_Add = new JButton(StandardIcons.RIGHT);
   private JButton m_AddAll = new JButton(StandardIcons.RIGHT_ALL);
   private JButton m_Remove = new JButton(StandardIcons.LEFT);
   private JButton m_RemoveAll = new JButton(StandardIcons.LEFT_ALL);
   private JButton m_Up = new JButton(StandardIcons.UP);
   private JButton m_Down = new JButton(StandardIcons.DOWN);
   
   /**
    * A single header key, so each table shows only the field name.
    */
   static final String[] COLUMNS = {"TableModel.Name"};
   /**
    * Table model over a list of Rows that the tab edits directly through getItems; update() must
    * follow each change so the view sees it.
    */
   public class FieldModel extends ElxTableModel {
      public FieldModel() {
         super(com.alvator.ensemble.I18N.ENSEMBLE, COLUMNS);
      }
      
      public FieldModel(DataSchema schema) {
         this();
         buildItems(schema);
      }
      
      public int getRowCount() {
         return (m_Items.size());
      }
      
      public Object getValueAt(int rowIndex, int columnIndex) {
         Row row;
         
         row = m_Items.get(rowIndex);
         if (columnIndex == 0) {
            return (row.name);
         }
         return (row.type.getI18NName());
      }
      
      public List<Row> getItems() {
         return (m_Items);
      } //getItems()
      /**
       * Returns the names in current list order.
       */
      public String[] getFieldNames() {
         String[] fields;
         Row row;
         
         fields = new String[m_Items.size()];
         for (int i = 0; i < fields.length; i++) {
            row = m_Items.get(i);
            fields[i] = row.name;
         }
         return (fields);
      } //getFieldsNames
      
      public void update() {
         fireTableDataChanged();
      }
      
      /**
       * A null schema leaves the list untouched; otherwise it is replaced by one Row per column in
       * schema order.
       */
      protected void buildItems(DataSchema schema) {
         int count;
         Row row;
         
         if (schema != null) {
            m_Items.clear();
            count = schema.getColumnCount();
            for (int i = 0; i < count; i++) {
               row = new Row(schema.getColumnName(i), schema.getColumnType(i));
               m_Items.add(row);
            } //for
         }
      }
      
        private List<Row> m_Items = new ArrayList<Row>();

   }
   
   /**
    * Pairs a column name with its type; compareTo orders Rows by name.
    */
   public static class Row
     implements Comparable
   {
      public Row(String name, DataType type) {
         this.name = name;
         this.type = type;
      }
      
      public int compareTo(Object other) {
         if (other instanceof Row) {
            return (name.compareTo(((Row) other).name));
         }
         return (-1);
      }
      
      public String name;
      
      public DataType type;
   } //Row

   private RawReport m_RawReport;
   private DataSchema m_DataSchema;
  private static final Logger m_Log = Logger.getLogger(TableSelectFieldTab.class);
} // TableSelectFieldTab
