/*
 * Form that edits one Group: the field chosen from the schema's columns, the sort order, the
 * group-on mode, the group data and the header and footer visibility. The group-on choices depend
 * on the selected column's data type, and the group data field and its label depend on the
 * group-on choice. Item listeners chain these: a new name rebuilds the group-on list, and a new
 * group-on updates the data field. Nothing is written back to the group until onOk. The layout
 * places components by the string names they were added under.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.grouping.GrouperFactory;
import com.alvator.ensemble.I18N;
import com.alvator.erd.UIConstants;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.report2.raw.model.Group;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.util.CodeBlock;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class SortPanel extends JPanel {
  public static final String DATA_LABEL    = "data-label";
  /**
   * Guard that keeps updateCombos from running again while an update is already in progress.
   */
  private boolean            m_RefreshCombo;
  private ArchLayout         m_Layout;
  private DataSchema         m_Schema;
  private Group              m_Group;
  private JComboBox          m_Name;
  private I18NComboBox       m_SortOrder;
  private I18NComboBox       m_GroupOn;
  private JTextField         m_GroupData;
  private JLabel             m_DataLabel;
  private JCheckBox          m_ShowGroupHeader;
  private JCheckBox          m_ShowGroupFooter;

  public SortPanel(DataSchema schema, Group node) {
    m_Schema = schema;
    m_Group = node;
    m_Layout = new ArchLayout();
    setLayout(m_Layout);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    add(m_Name = SwingFactory.newComboBox("name", getNames()));
    m_Name.setSelectedItem(m_Group.getField());
    m_SortOrder = new I18NComboBox(I18NComboBox.buildModel(UIConstants.IDS, I18N.ENSEMBLE, UIConstants.KEYS));
    m_SortOrder.setSelectedId(m_Group.getSortOrder());
    // getGroupOn reads m_Name's selection, so the name combo must be built and set first. A field
    // that matches no column leaves nothing selected and so gives an empty group-on list.
    m_GroupOn = new I18NComboBox(getGroupOn());
    m_GroupOn.setSelectedId(m_Group.getGroupOn());
    add(m_GroupData = SwingFactory.newTextField("groupData", 32));
    m_GroupData.setText(m_Group.getGroupData());
    add(m_ShowGroupHeader = SwingFactory.newCheckBox("SORT.show-group-header"));
    m_ShowGroupHeader.setSelected(m_Group.isGroupHeaderVisible());
    add(m_ShowGroupFooter = SwingFactory.newCheckBox("SORT.show-group-footer"));
    m_ShowGroupFooter.setSelected(m_Group.isGroupFooterVisible());

    // Listeners are attached after the initial values are set, so loading the group does not fire
    // the update chain.
    m_Name.addItemListener(new CodeBlock(this, "updateGroupOn"));
    m_GroupOn.addItemListener(new CodeBlock(this, "updateGroupData"));

    add(SwingFactory.newLabel("UI.name"));
    add(SwingFactory.newLabel("SORT.sort-order"));
    add("sortOrder", m_SortOrder);
    add(SwingFactory.newLabel("SORT.group-on"));
    add("groupOn", m_GroupOn);
    add(m_DataLabel = SwingFactory.newLabel(DATA_LABEL));
    add("SORT.show-group-header", m_ShowGroupHeader);
    add("SORT.show-group-footer", m_ShowGroupFooter);

    m_Layout.stickLeft("UI.name");
    m_Layout.vCenter("UI.name", "name");
    m_Layout.stickLeft("SORT.sort-order");
    m_Layout.vCenter("SORT.sort-order", "sortOrder");
    m_Layout.stickLeft("SORT.group-on");
    m_Layout.vCenter("SORT.group-on", "groupOn");
    m_Layout.stickLeft(DATA_LABEL);
    m_Layout.vCenter(DATA_LABEL, "groupData");

    m_Layout.stickTop("name");
    m_Layout.putRight("name", "UI.name,SORT.sort-order,SORT.group-on," + DATA_LABEL, 10);
    m_Layout.stickRight("name");

    m_Layout.alignBelow("sortOrder", "name");
    m_Layout.stickRight("sortOrder");
    m_Layout.alignBelow("groupOn", "sortOrder");
    m_Layout.stickRight("groupOn");
    m_Layout.alignBelow("groupData", "groupOn");
    m_Layout.stickRight("groupData");

    m_Layout.stickLeft("SORT.show-group-header");
    m_Layout.putBelow("SORT.show-group-header", "groupData", 5);
    m_Layout.putBelow("SORT.show-group-footer", "groupData", 5);
    m_Layout.putRight("SORT.show-group-footer", "SORT.show-group-header", 10);

    com.alvator.report2.I18N.ERD_MAP.injectComponents("SortPanel.", this);
    // Runs both updates once on the loaded state, so the group-on options fit the selected column
    // and the data field fits the group-on mode.
    updateCombos();
  }

  public void onOk() {
    m_Group.setField((String)m_Name.getSelectedItem());
    m_Group.setSortOrder(m_SortOrder.getSelectedId());
    m_Group.setGroupOn(m_GroupOn.getSelectedId());
    // A hidden data field saves an empty string, so text typed for a mode that takes no data is
    // not kept.
    if (m_GroupData.isVisible()) {
      m_Group.setGroupData(m_GroupData.getText());
    } else {
      m_Group.setGroupData("");
    }
    m_Group.setGroupHeaderVisible(m_ShowGroupHeader.isSelected());
    m_Group.setGroupFooterVisible(m_ShowGroupFooter.isSelected());
  }

  public void updateCombos() {
    // Calls that arrive while an update is running are skipped; the finally block clears the flag
    // even if an update throws.
    if (!m_RefreshCombo) {
      m_RefreshCombo = true;
      try {
        updateGroupOn();
        updateGroupData();
      } finally {
        m_RefreshCombo = false;
      }
    }
  }

  public void updateGroupOn() {
    // Keeps the previous choice if the rebuilt list still contains it, and otherwise falls back to
    // index 0. Example: switching to a column type whose options lack the old mode selects the
    // first option, and an empty list leaves nothing selected.
    Object sel = m_GroupOn.getSelectedItem();
    m_GroupOn.setModel(new DefaultComboBoxModel<>(getGroupOn()));
    m_GroupOn.setSelectedItem(sel);
    if ((m_GroupOn.getSelectedIndex() < 0) && (m_GroupOn.getItemCount() > 0)) {
      m_GroupOn.setSelectedIndex(0);
    }
  }

  public void updateGroupData() {
    Object sel = m_GroupOn.getSelectedId();
    // These modes take no extra data, so the field is hidden and the label blanked. Range and
    // Substring get their own labels, and every other mode is treated as an interval.
    if ((sel == null) || sel.equals("All") || sel.equals("Each Value") || sel.equals("None") || sel.equals("Quarter")) {
      m_DataLabel.setText("");
      m_GroupData.setVisible(false);
    } else if (sel.equals("Range")) {
      m_DataLabel.setText(I18N.ENSEMBLE.getString("SortDialog.Range"));
      m_GroupData.setVisible(true);
    } else if (sel.equals("Substring")) {
      m_DataLabel.setText(I18N.ENSEMBLE.getString("SortDialog.StartEnd"));
      m_GroupData.setVisible(true);
    } else {
      m_DataLabel.setText(I18N.ENSEMBLE.getString("SortDialog.GroupInterval"));
      m_GroupData.setVisible(true);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // JPanel.setEnabled does not change child components, so the state is also applied through
    // SwingUtil.
    SwingUtil.setEnabled(this, enabled);
  }

  private String[] getNames() {
    // With no schema the name list is empty, which in turn makes the group-on list empty.
    if (m_Schema != null) {
      int count = m_Schema.getColumnCount();
      String[] names = new String[count];
      for (int i = 0; i < count; i++) {
        names[i] = m_Schema.getColumnName(i);
      }
      return names;
    }
    return new String[0];
  }

  private I18NName[] getGroupOn() {
    int idx = m_Name.getSelectedIndex();
    if (idx < 0) {
      return new I18NName[0];
    }
    // The combo index equals the schema column index because getNames lists the columns in schema
    // order.
    DataType type = m_Schema.getColumnType(idx);
    return com.alvator.ensemble.wizard.sort.SortDialog.getGroupDisplayNames(GrouperFactory.getGroupOnNames(type));
  }
}
