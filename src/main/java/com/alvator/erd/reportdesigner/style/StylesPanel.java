/*
 * Edits the styles held by an IStyleManager. A table lists the styles in sorted order, and
 * selecting a row shows that style's items in a property table, next to a list of all master
 * properties that the arrow buttons copy in or take out. Row edits, add, remove, paste and
 * property changes go straight into the manager's style map and mark the panel dirty, which
 * notifies the registered dirty listeners. The inner StyleModel mirrors the manager's map in the
 * shared m_Styles list, which refresh rebuilds. Selection, the Base column choices and copy all
 * index into that list, so it must stay in step with the table rows.
 */
package com.alvator.erd.reportdesigner.style;

import com.alvator.arch.Elixir;
import com.alvator.arch.IDirtyState;
import com.alvator.erd.util.ClipboardUtil;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.Name;
import com.alvator.property.PropertyHolder;
import com.alvator.property.PropertyNode;
import com.alvator.property.PropertyType;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.IStyleManager;
import com.alvator.report2.raw.model.Holder;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.StyleItem;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;
import com.alvator.ui.ComboUtil;
import com.alvator.ui.CurrentTab;
import com.alvator.ui.EditableTable;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.ui.property.PropertyTableListener;
import com.alvator.ui.table.BasicTableEditor;
import com.alvator.ui.table.ElxTableModel;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class StylesPanel extends JPanel implements ActionListener, ChangeListener, ListSelectionListener, CurrentTab, IDirtyState {
  /**
   * Wires the table to this panel for its toolbar commands and its selection. The three property
   * buttons start disabled until a style row is selected, as updateButtons enforces. The renderer
   * and the editor for Style-typed columns are separate StyleComboRenderer instances, each with
   * its own combo box.
   */
  public StylesPanel(IStyleManager sm) {
    m_StyleManager = sm;
    m_MasterPropertyList = Elixir.get(IMasterPropertyList.class);
    setLayout(new BorderLayout());
    m_Model = new StyleModel();
    m_Table = new EditableTable(m_Model, false);
    m_Table.setSingleSelectionMode();
    m_Table.setBorder(new TitledBorder(SwingFactory.newLabel("styles")));
    m_Table.getTable().setDefaultRenderer(Style.class, new StyleComboRenderer());
    m_Table.getTable().setDefaultEditor(Style.class, new StyleComboRenderer());
    m_Table.setAutoCreateColumns(false);
    m_Table.addActionListener(this);
    m_Table.addListSelectionListener(this);

    Box hbox = Box.createHorizontalBox();
    m_AllProperties = new AllPropertiesPanel();
    hbox.add(m_AllProperties);
    JPanel buttonsPanel = new JPanel(new GridLayout(3,1));
    buttonsPanel.add(m_Add = SwingFactory.newButton("ARROW.right.text", new CodeBlock(this, "addProperty")));
    m_Add.setEnabled(false);
    buttonsPanel.add(m_Remove = SwingFactory.newButton("ARROW.left.text", new CodeBlock(this, "removeProperty")));
    m_Remove.setEnabled(false);
    buttonsPanel.add(m_Remove);
    m_RemoveAll = new JButton("<<");
    m_RemoveAll.setEnabled(false);
    m_RemoveAll.addActionListener(new CodeBlock(this, "removeAllProperties"));
    buttonsPanel.add(m_RemoveAll);
    hbox.add(buttonsPanel);
    m_StyleProperties = new StylePropertiesPanel();
    m_StyleProperties.addPropertyTableListener(new PTL());
    hbox.add(m_StyleProperties);

    add(SwingFactory.newVerticalSplit(m_Table, hbox));

    I18N.ERD_MAP.injectComponents("StylesPanel.", this);
  }

  public void setCurrent(boolean b) {
    // Closes any open cell editor in the styles table when this tab stops being current.
    if(!b) m_Table.disposeEditor();
  }

  public void beanChanged(ChangeNotifier bean, String property) {
    // Only the RawReport.Style property triggers a reload of the list from the style manager, and
    // other notifications are ignored.
    if(property.equals("RawReport.Style")) {
      m_Model.refresh();
    }
  }

  public void actionPerformed(ActionEvent ev) {
    String command = ev.getActionCommand();

    // Names the new style "Style n" with the lowest free n, adds it to the manager, and selects
    // its row by looking it up after the model has re-sorted.
    if("plus".equals(command)) {
      Style s = new Style();
      s.setName(getNextName());
      m_Model.addStyle(s);
      m_Table.select(m_Model.indexOfStyle(s));
      setDirty(true);
    } else if("minus".equals(command)) {
      // Styles are collected first and removed afterwards because each removal shifts the indices
      // of later rows. With rows 1 and 2 selected, removing row 1 first would turn the old row 2
      // into index 1.
      int[] is = m_Table.getSelectedRows();
      Style[] ps = new Style[is.length];
      for(int i = 0; i < is.length; i++) {
        ps[i] = m_Model.getStyle(is[i]);
      }
      for(int i = 0; i < ps.length; i++) m_Model.removeStyle(ps[i]);
      setDirty(true);
    } else if("copy".equals(command)) {
      int [] is = m_Table.getSelectedRows();
      Holder h = new Holder();
      for(int i = 0; i < is.length; i++) {
        h.addContent(m_Styles.get(is[i]));
      }
      ClipboardUtil.setHolder(h);
    } else if("paste".equals(command)) {
      // Only Style entries from the clipboard are added, and any whose name is taken is renamed
      // first, so Heading becomes Heading Copy 1. Each pasted style is selected in turn, leaving
      // the last one selected.
      Holder h = ClipboardUtil.getHolder();
      Iterator<Object> it = h.getContentIterator();
      while(it.hasNext()) {
        Object o = it.next();
        if(o instanceof Style) {
          Style s = (Style)o;
          findFreeName(s);
          m_Model.addStyle(s);
          m_Table.select(m_Model.indexOfStyle(s));
        }
      }
      setDirty(true);
    } else if("up".equals(command)) {
      // Up and down only reorder m_Styles, and the next refresh re-sorts the list by the styles'
      // natural order. Moving up from row 0 keeps the selection where it is.
      int idx = m_Table.getSelectedRow();
      m_Table.select(m_Model.moveUp(idx));
    } else if("down".equals(command)) {
      int idx = m_Table.getSelectedRow();
      m_Table.select(m_Model.moveDown(idx));
    }
  }

  /**
   * Each name selected in the all-properties list becomes a StyleItem whose value is the master
   * list's default, turned into text by the property's type. An exception stops the loop, skips
   * the table refresh and the dirty flag, and is only printed.
   */
  public void addProperty() {
    try {
      if(m_CurrentStyle != null) {
        Name[] names = m_AllProperties.getNames();
        for(int i = 0; i < names.length; i++) {
          PropertyType type = m_MasterPropertyList.getPropertyType(names[i]);
          Object value = m_MasterPropertyList.getDefaultValue(names[i]);
          StyleItem si = new StyleItem();
          si.setName(names[i].getName());
          si.setValue(type.toString(value));

          m_CurrentStyle.addStyleItem(si);
        }
        updatePropertyTable();
        setDirty(true);
      }
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public void removeProperty() {
    if(m_CurrentStyle != null) {
      Map<String, StyleItem> map = m_CurrentStyle.getStyleItemMap();
      // Items are removed from the style's item map using the string form of each selected
      // property's name.
      for(PropertyNode propnode : (List<PropertyNode>)(List)m_StyleProperties.getSelectedProperties()) {
        map.remove(propnode.getName().getName());
      }
      updatePropertyTable();
      setDirty(true);
    }
  }

  public void removeAllProperties() {
    if(m_CurrentStyle != null) {
      m_CurrentStyle.getStyleItemMap().clear();
      updatePropertyTable();
      setDirty(true);
    }
  }

  /**
   * Keeps m_CurrentStyle in step with the selected row, or null when nothing is selected, and then
   * refreshes the buttons and the property table that depend on it.
   */
  public void valueChanged(ListSelectionEvent ev) {
    int row = m_Table.getSelectedRow();
    if(row >= 0) {
      m_CurrentStyle = m_Styles.get(row);
    } else {
      m_CurrentStyle = null;
    }
    updateButtons();
    updatePropertyTable();
  }

  public boolean isDirty() { return m_IsDirty; }

  /**
   * Listeners are told on every call, even when the flag does not change. StylesheetTab reacts by
   * refreshing the application view.
   */
  public void setDirty(boolean b) {
    m_IsDirty = b;
    if(m_DirtyListeners != null) {
      for(IDirtyState.Listener listener : m_DirtyListeners) listener.dirtyStateChanged(this);
    }
  }

  public void addDirtyListener(IDirtyState.Listener l) {
    // The listener list is created on first registration, so it stays null while nobody listens.
    if(m_DirtyListeners == null) m_DirtyListeners = new ArrayList<IDirtyState.Listener>();
    m_DirtyListeners.add(l);
  }

  public void removeDirtyListener(IDirtyState.Listener l) {
    if(m_DirtyListeners != null) m_DirtyListeners.remove(l);
  }

  public void disposeEditor() {
    m_Table.disposeEditor();
    m_StyleProperties.disposeEditor();
  }

  /**
   * Returns "Style n" for the smallest n from 1 that no current style uses. With Style 1 and Style
   * 3 present, it returns Style 2.
   */
  private String getNextName() {
    Set<String> names = new HashSet<String>();
    for(Style style : m_Styles) names.add(style.getName());
    int i = 1;
    while(names.contains("Style " + i)) i++;
    return "Style " + i;
  }

  /**
   * Renames s only when its name clashes, by appending "Copy n" with the smallest free n. If
   * Heading and Heading Copy 1 exist, s becomes Heading Copy 2.
   */
  private void findFreeName(Style s) {
    Set<String> names = new HashSet<String>();
    for(Style style : m_Styles) names.add(style.getName());
    String name = s.getName();
    if(names.contains(name)) {
      int i = 1;
      while(names.contains(name + " Copy " + i)) i++;
      s.setName(name + " Copy " + i);
    }
  }

  private void updatePropertyTable() {
    // Closes the property editor before the holders are replaced. The raw cast lets the Style go
    // in as a PropertyHolder, and the list stays empty when no style is selected.
    m_StyleProperties.disposeEditor();
    List<PropertyHolder> list = new ArrayList<PropertyHolder>();
    if(m_CurrentStyle != null) ((List)list).add((Object)m_CurrentStyle);
    m_StyleProperties.setPropertyHolders(list);
  }

  /**
   * All three property buttons are enabled exactly when a style row is selected.
   */
  private void updateButtons() {
    int row = m_Table.getSelectedRow();
    m_Add.setEnabled(row >= 0);
    m_Remove.setEnabled(row >= 0);
    m_RemoveAll.setEnabled(row >= 0);
  }

  /** Service manager for style sheets */
  IStyleManager m_StyleManager;

  private IMasterPropertyList m_MasterPropertyList;
  private EditableTable m_Table;
  private StyleModel m_Model;
  private AllPropertiesPanel m_AllProperties;
  private StylePropertiesPanel m_StyleProperties;
  /**
   * Rows of the styles table in display order, rebuilt by StyleModel.refresh from the manager's
   * map and read by the model, the combo renderer and the command handlers.
   */
  private List<Style> m_Styles = new ArrayList<Style>();
  /**
   * Style whose items are shown, or null when no row is selected; the property actions do nothing
   * while it is null.
   */
  private Style m_CurrentStyle;
  private JButton m_Add, m_Remove, m_RemoveAll;
  private boolean m_IsDirty;
  private List<IDirtyState.Listener> m_DirtyListeners;

  /**
   * Column keys passed to ElxTableModel: index 0 holds the style name and index 1 the base style
   * name.
   */
  static final String[] S_COLUMNS = new String[] {
    "TableModel.Name",
    "TableModel.Base"
  };

  static final Logger m_Log = Logger.getLogger(StylesPanel.class);

  private class StyleModel extends ElxTableModel {
    public StyleModel() {
      super(com.alvator.ensemble.I18N.ENSEMBLE, S_COLUMNS);
      refresh();
    }

    /**
     * Rebuilds m_Styles from the values of the manager's map, sorts them by Style's natural
     * ordering, and announces a structure change so the table rereads every row.
     */
    public void refresh() {
      m_Styles.clear();
      Map<String, Style> map = m_StyleManager.getStyleMap();
      m_Styles.addAll(map.values());
      Collections.sort(m_Styles);
      fireTableStructureChanged();
    }

    public int getRowCount() {
      return m_Styles.size();
    }

    /**
     * Column 1 is typed Style so the table uses the StyleComboRenderer registered for Style.class,
     * although its cells hold the base name as a string.
     */
    public Class<?> getColumnClass(int col) {
      if(col == 0 || col == 2)
        return String.class;
      return Style.class;
    }

    public Object getValueAt(int row, int column) {
      Object o = m_Styles.get(row);
      if(!(o instanceof Style)) m_Log.error("Styles holds a " + o);
      Style s = m_Styles.get(row);
      if(column == 0)
        return s.getName();
      else
        return s.getBaseName();
    }

    public boolean isCellEditable(int row, int column) {
      return true;
    }

    /**
     * Renaming to a name that another style holds asks whether to replace it. On yes, the other
     * style is dropped from the map under that name, this style's old key is removed, and the
     * style is re-added under the new name. Renaming to its own current name does nothing. A free
     * name simply moves the style to the new key. Each applied rename re-sorts the list.
     */
    public void setValueAt(Object o, int row, int column) {
      Style s = m_Styles.get(row);
      if(column == 0) {
        String name = (String)o;
        Map<String, Style> map = m_StyleManager.getStyleMap();
        Style exists = map.get(name);
        if(exists != null) {
          if(exists != s) {
            int ret = JOptionPane.showConfirmDialog(
            StylesPanel.this,
              "A style named " + name + " already exists. Do you want to replace it?");
            if(ret == JOptionPane.YES_OPTION) {
              map.remove(name);
              map.remove(s.getName());
              s.setName(name);
              m_StyleManager.addStyle(s);
              refresh();
              StylesPanel.this.setDirty(true);
            }
          }
        } else {
          map.remove(s.getName());
          s.setName(o.toString());
          m_StyleManager.addStyle(s);
          refresh();
          StylesPanel.this.setDirty(true);
        }
      } else if(column == 1) {
        // A null value from the editor is ignored, while choosing the empty first entry stores an
        // empty base name.
        if(o != null) {
          s.setBaseName(o.toString());
          StylesPanel.this.setDirty(true);
        }
      }
    }

    public Style getStyle(int idx) {
      return m_Styles.get(idx);
    }

    public int indexOfStyle(Style s) {
      return m_Styles.indexOf(s);
    }

    /**
     * idx is the manager's count before adding and is reported as the inserted row. Because
     * refresh sorts the list, the new style may sit elsewhere, so callers find its row with
     * indexOfStyle.
     */
    public void addStyle(Style s) {
      int idx = m_StyleManager.getStyleCount();
      m_StyleManager.addStyle(s);
      refresh();
      fireTableRowsInserted(idx, idx);
    }

    /**
     * Removes the style from both the list and the manager's map, keyed by its name. A style not
     * in the list is ignored.
     */
    public void removeStyle(Style s) {
      int idx = m_Styles.indexOf(s);
      if(idx >= 0) {
        m_Styles.remove(s);
        m_StyleManager.getStyleMap().remove(s.getName());
        fireTableRowsDeleted(idx, idx);
      }
    }

    /**
     * Moves the row at idx up one place and returns its new index. At the top, or for a negative
     * index, it returns idx unchanged.
     */
    public int moveUp(int idx) {
      if(idx > 0) {
        Style row = m_Styles.remove(idx);
        m_Styles.add(idx - 1, row);
        fireTableRowsUpdated(idx - 1, idx);
        return idx - 1;
      } else {
        return idx;
      }
    }

    /**
     * Moves the row at idx down one place and returns its new index. On the last row it returns
     * idx unchanged.
     */
    public int moveDown(int idx) {
      if(idx < m_Styles.size() - 1) {
        Style row = m_Styles.remove(idx);
        m_Styles.add(idx + 1, row);
        fireTableRowsUpdated(idx, idx + 1);
        return idx + 1;
      } else {
        return idx;
      }
    }
  }

  /**
   * Shows and edits the Base column as a combo box of the other style names. The choices are
   * rebuilt for the given row on every render and every edit.
   */
  private class StyleComboRenderer extends BasicTableEditor implements ItemListener {
    public StyleComboRenderer() {
      ComboUtil.stripComboBorder(m_Combo);
      m_Combo.setBackground(UIManager.getColor("TextField.background"));
      m_Combo.setFont(UIManager.getFont("TextField.font"));
      m_Combo.addItemListener(this);
    }

    public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected,
        boolean hasFocus, int row, int column) {
      m_Combo.setModel(new DefaultComboBoxModel<>(getChoices(row)));
      m_Combo.setSelectedItem(object);
      // Matches the table's selection colour so a selected row looks highlighted across the combo
      // cell.
      if(isSelected)
        m_Combo.setBackground(UIManager.getColor("Table.selectionBackground"));
      else
        m_Combo.setBackground(UIManager.getColor("TextField.background"));
      return m_Combo;
    }

    public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected, int row, int column) {
      m_Combo.setModel(new DefaultComboBoxModel<>(getChoices(row)));
      m_Combo.setSelectedItem(object);
      return m_Combo;
    }

    public Object getCellEditorValue() {
      return m_Combo.getSelectedItem();
    }

    /**
     * Any selection change in the combo ends the edit at once, so picking an entry commits it.
     */
    public void itemStateChanged(ItemEvent ev) {
      fireEditingStopped();
    }

    /**
     * Builds an empty entry followed by every style name except the row's own, so a style cannot
     * pick itself as its base. For styles A, B and C, row B gives "", A, C.
     */
    private Object[] getChoices(int row) {
      List<String> list = new ArrayList<String>();
      list.add("");
      Style exclude = m_Styles.get(row);
      for(Iterator<Style> it = m_Styles.iterator(); it.hasNext(); ) {
        Style s = it.next();
        if(s != exclude) list.add(s.getName());
      }
      Object[] ret = new Object[list.size()];
      list.toArray(ret);
      return ret;
    }

    private JComboBox m_Combo = new JComboBox<String>();
  }

  /**
   * Marks the panel dirty whenever a value is edited in the style's property table.
   */
  private class PTL implements PropertyTableListener {
    public void propertyChanged(Name name, List<? extends PropertyHolder> propertyHolders) {
      setDirty(true);
    }

  }
}
