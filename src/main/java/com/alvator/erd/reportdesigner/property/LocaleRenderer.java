/*
 * Offers every Locale the runtime reports, plus a leading null entry labelled Default, in a combo
 * box that serves as both table cell renderer and editor. The choice array is built once for the
 * class and shared by all instances. Each render or edit call wraps it in a fresh model
 * preselected with the node's value. Picking an item fires an item event that stops the edit, and
 * getCellValue then reads the selected item, so null means the default locale.
 */
package com.alvator.erd.reportdesigner.property;

import com.alvator.property.PropertyNode;
import com.alvator.ui.ComboUtil;
import com.alvator.ui.property.IPropertyRenderer;
import com.alvator.ui.property.PropertyTableEditor;
import com.alvator.ui.property.PropertyTableRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Simple table cell renderer and editor for Locale objects. This component
 * displays all possible Locales.
 *
 *
 */
@SuppressWarnings("serial")
public class LocaleRenderer extends JComboBox implements IPropertyRenderer,
    ItemListener {

  private PropertyTableEditor m_Editor;

  private PropertyNode m_Node;

  // First entry is left null and stands for the default locale
  private static Locale CHOICES[];
  static {
    // Sorts by display name in the JVM's default locale once, at class load, and arraycopy then
    // shifts the sorted locales up one slot so index 0 stays null. For example, with 150 available
    // locales CHOICES has 151 entries, and the last one sits at index 150.
    Locale ch[] = Locale.getAvailableLocales();
    Arrays.sort(ch, new LocaleComparator());
    CHOICES = new Locale[ch.length + 1];
    System.arraycopy(ch, 0, CHOICES, 1, ch.length);
  }

  /**
   * Read once when the class loads, so a later look-and-feel change does not recolour the list
   * cells.
   */
  static Color m_SelectedBackground = UIManager
      .getColor("ComboBox.selectionBackground");

  static Color m_Background = UIManager.getColor("TextField.background");

  public void init(PropertyTableEditor ed, PropertyNode node) {
    m_Editor = ed;
    m_Node = node;
    if (m_Node.getType().getTypeId() != 201) {
      throw new IllegalArgumentException("Expected a Locale property");
    }

    ComboUtil.stripComboBorder(this);
    setBackground(UIManager.getColor("TextField.background"));
    setFont(UIManager.getFont("TextField.font"));
    addItemListener(this);
    setRenderer(new LocaleComboRenderer());
  }

  public Component getTableCellRendererComponent(JTable table, Object object,
      boolean isSelected, boolean hasFocus, int row, int column)
  {
    if (column == 0) {
      TableCellRenderer r = PropertyTableRenderer.getNodeRenderer();
      return r.getTableCellRendererComponent(table, object, isSelected,
          hasFocus, row, column);
    }

    // Each call builds a fresh model over the shared CHOICES array. The value is selected in the
    // model before it is set, so no item event ends an edit.
    DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>(getChoices());
    Locale value = (Locale) m_Node.getValue();
    model.setSelectedItem(value);
    setModel(model);
    return this;
  }

  public Component getTableCellEditorComponent(JTable table, Object object,
      boolean isSelected, int row, int column)
  {
    DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>(getChoices());
    Locale value = (Locale) m_Node.getValue();
    model.setSelectedItem(value);
    setModel(model);
    return this;
  }

  public Object getCellValue() {
    return getSelectedItem();
  }

  /**
   * Any item event, whether selection or deselection, ends the edit as soon as the user picks an
   * entry.
   */
  public void itemStateChanged(ItemEvent ev) {
    m_Editor.fireEditingStopped();
  }

  private Object[] getChoices() {
    return CHOICES;
  }

  private static class LocaleComboRenderer extends JLabel implements
      ListCellRenderer
  {
    public LocaleComboRenderer() {
      setOpaque(true);
      setFont(UIManager.getFont("TextField.font"));
    }

    /**
     * Ignoring borders keeps the label flat whatever border the list tries to set on it.
     */
    public void setBorder(Border b) {
      // Do nothing
    }

    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus)
    {
      Locale loc = (Locale) value;
      if (loc == null) {
        setText("Default");
      } else {
        setText(loc.getDisplayName());
      }
      setBackground(isSelected ? m_SelectedBackground : m_Background);
      return this;
    }
  }

  @SuppressWarnings("rawtypes")
  private static class LocaleComparator implements Comparator<Locale> {

    /**
     * String.compareTo orders by char code rather than by a collator, so the order is
     * case-sensitive, and locales with equal display names tie.
     */
    public int compare(Locale o1, Locale o2) {
      String name1 = o1.getDisplayName();
      String name2 = o2.getDisplayName();
      return name1.compareTo(name2);
    }
  }
}
