/*
 * A modal dialog that edits the sort and grouping settings held in one field's m_Group. The field
 * combo lists only that field's own name. The group-on choices are derived from the field's data
 * type. The group-data text box is shown only for group-on modes that take an extra value. ok()
 * writes every control back to m_Group and sets the ok flag, while cancel or closing the window
 * leaves m_Group untouched. Because the dialog is modal, callers read isOk() once it has closed.
 */
package com.alvator.wizard.report;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataType;
import com.alvator.data2.grouping.GrouperFactory;
import com.alvator.erd.UIConstants;
import com.alvator.i18n.I18NComboBox;
import com.alvator.i18n.I18NName;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SortDialog extends JDialog 
{
  /**
   * Its m_Group is changed in place, and only by ok().
   */
  private FieldValue       m_Field;
  /**
   * Stays false unless ok() runs.
   */
  private boolean          m_IsOk;

  private ArchLayout       m_Layout;

  private JComboBox        m_Name;
  private I18NComboBox     m_SortOrder;
  private I18NComboBox     m_GroupOn;
  private JTextField       m_GroupData;
  private JLabel           m_DataLabel; // Label next to text field
  private JCheckBox        m_ShowGroupHeader;
  private JCheckBox        m_ShowGroupFooter;

  private JButton          m_Ok;
  private JButton          m_Cancel;

  public SortDialog(JFrame f, String title, FieldValue field)
  {
    // Modal, so showing the dialog blocks the caller until dispose.
    super(f, true);
    setTitle(title);
    m_Field = field;

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().add(buildUI(), BorderLayout.CENTER);

    JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buildButtons(p);
    getContentPane().add(p, BorderLayout.SOUTH);

    // Localized text is injected before pack, so the sizes reflect the real text.
    I18N.ERD_MAP.injectComponents("SortDialog.", this);
    pack();
    setLocationRelativeTo(f);
  }

  public void ok()
  {
    m_Field.m_Group.setField((String)m_Name.getSelectedItem());
    m_Field.m_Group.setSortOrder(m_SortOrder.getSelectedId());
    m_Field.m_Group.setGroupOn(m_GroupOn.getSelectedId());

    // When the box is hidden, an empty string is stored, so a value typed earlier does not survive
    // a switch to a mode without data.
    if (m_GroupData.isVisible())
      m_Field.m_Group.setGroupData(m_GroupData.getText());
    else
      m_Field.m_Group.setGroupData("");

    m_Field.m_Group.setGroupHeaderVisible(m_ShowGroupHeader.isSelected());
    m_Field.m_Group.setGroupFooterVisible(m_ShowGroupFooter.isSelected());

    m_IsOk = true;
    dispose();
  }

  public void cancel()
  {
    dispose();
  }

  public boolean isOk()
  {
    return m_IsOk;
  }

  protected JPanel buildUI()
  {
    m_Layout = new ArchLayout();
    JPanel c = new JPanel(m_Layout);
    c.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    // The strings passed as names, and the label keys, are the ids that the layout constraints
    // below refer to.
    c.add(m_Name = SwingFactory.newComboBox("name", getNames()));
    // The only entry is m_Field.m_Name, so this matches only when the group's field equals that
    // name.
    m_Name.setSelectedItem(m_Field.m_Group.getField());

    c.add("sortOrder", m_SortOrder = 
          new I18NComboBox(I18NComboBox.buildModel(UIConstants.IDS,
                                                   com.alvator.ensemble.I18N.ENSEMBLE,
                                                   UIConstants.KEYS)));
    m_SortOrder.setSelectedId(m_Field.m_Group.getSortOrder());

    c.add("groupOn", m_GroupOn = 
          new I18NComboBox(getGroupOn()));
    m_GroupOn.setSelectedId(m_Field.m_Group.getGroupOn());

    c.add(m_GroupData = SwingFactory.newTextField("groupData", 32));
    m_GroupData.setText(m_Field.m_Group.getGroupData());

    c.add(m_ShowGroupHeader = 
          SwingFactory.newCheckBox("SORT.show-group-header"));
    m_ShowGroupHeader.setSelected(m_Field.m_Group.isGroupHeaderVisible());

    c.add(m_ShowGroupFooter = 
          SwingFactory.newCheckBox("SORT.show-group-footer"));
    m_ShowGroupFooter.setSelected(m_Field.m_Group.isGroupFooterVisible());

    // Added after the initial selections, so building the controls does not fire them. Changing
    // the field rebuilds the group-on list, and changing group-on shows or hides the data box.
    m_Name.addItemListener(new CodeBlock(this, "updateGroupOn"));
    m_GroupOn.addItemListener(new CodeBlock(this, "updateGroupData"));

    c.add(SwingFactory.newLabel("UI.name"));
    c.add(SwingFactory.newLabel("SORT.sort-order"));
    c.add(SwingFactory.newLabel("SORT.group-on"));

    c.add(m_DataLabel = SwingFactory.newLabel("SORT.group-interval"));

    // Each label is pinned to the left edge and vertically centred on its control.
    m_Layout.stickLeft("UI.name");
    m_Layout.vCenter("UI.name", "name");

    m_Layout.stickLeft("SORT.sort-order");
    m_Layout.vCenter("SORT.sort-order", "sortOrder");

    m_Layout.stickLeft("SORT.group-on");
    m_Layout.vCenter("SORT.group-on", "groupOn");

    m_Layout.stickLeft("SORT.group-interval");
    m_Layout.vCenter("SORT.group-interval", "groupData");

    m_Layout.stickTop("name");
    // The name combo sits to the right of all four listed labels. The other controls stack below
    // it and stretch to the right edge.
    m_Layout.putRight("name", "UI.name,SORT.sort-order,SORT.group-on," + 
                      "SORT.group-interval");
    m_Layout.stickRight("name");

    m_Layout.alignBelow("sortOrder", "name");
    m_Layout.stickRight("sortOrder");

    m_Layout.alignBelow("groupOn", "sortOrder");
    m_Layout.stickRight("groupOn");

    m_Layout.alignBelow("groupData", "groupOn");
    m_Layout.stickRight("groupData");

    // The two checkboxes sit 5 below the data box, with the footer 10 to the right of the header.
    m_Layout.alignBelow("SORT.show-group-header", "groupData", 5);

    m_Layout.putBelow("SORT.show-group-footer", "groupData", 5);
    m_Layout.putRight("SORT.show-group-footer", "SORT.show-group-header", 10);

    // Brings the group-on list and the data box in line with the initial values.
    updateCombos();

    return c;
  }

  protected void buildButtons(JPanel p)
  {
    m_Ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
    p.add(m_Ok);
    m_Cancel = SwingFactory.newCancelButton(new CodeBlock(this, "cancel"));
    p.add(m_Cancel);
  }

  public void updateCombos()
  {
    updateGroupOn();         // Update the group-on
    updateGroupData();       // Update the group-data
  }

  public void updateGroupOn()
  {
    Object sel = m_GroupOn.getSelectedItem();
    m_GroupOn.setModel(
      new DefaultComboBoxModel<I18NName>(getGroupOn()));
    // The previous selection is kept if the new list still contains it. Otherwise the first entry
    // is chosen, and an empty list is left with no selection.
    m_GroupOn.setSelectedItem(sel);

    if ((m_GroupOn.getSelectedIndex() < 0) && (m_GroupOn.getItemCount() > 0)) {
      m_GroupOn.setSelectedIndex(0);
    }
  }

  public void updateGroupData()
  {
    Object sel = m_GroupOn.getSelectedId();
    // No selection, "All", "Each Value" and "None" hide the box. "Range" and "Substring" get their
    // own labels, and any other id shows the generic interval label.
    if ((sel == null) || sel.equals("All") || sel.equals("Each Value") ||
      sel.equals("None")) {
      m_DataLabel.setText("");
      m_GroupData.setVisible(false);
    } else if (sel.equals("Range")) {
      m_DataLabel.setText(
        com.alvator.ensemble.I18N.ENSEMBLE.getString("SortDialog.Range"));
      m_GroupData.setVisible(true);
    } else if (sel.equals("Substring")) {
      m_DataLabel.setText(
        com.alvator.ensemble.I18N.ENSEMBLE.getString("SortDialog.StartEnd"));
      m_GroupData.setVisible(true);
    } else {
      m_DataLabel.setText(
        com.alvator.ensemble.I18N.ENSEMBLE.getString("SortDialog.GroupInterval"));
      m_GroupData.setVisible(true);
    }
  }

  private String[] getNames()
  {
    return new String[] { m_Field.m_Name };
  }

  private I18NName[] getGroupOn()
  {
    int idx = m_Name.getSelectedIndex();
    // With no field selected there are no group-on choices.
    if (idx < 0)
      return new I18NName[0];

    DataType type = DataType.getInstance(m_Field.m_DataType);

    return com.alvator.ensemble.wizard.sort.SortDialog.getGroupDisplayNames(
      GrouperFactory.getGroupOnNames(type));
  }
}
