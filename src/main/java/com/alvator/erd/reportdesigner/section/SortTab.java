/*
 * Wizard tab that shows the section's groups in an ordered editable table backed by SortModel.
 * Table button commands are passed on to the model. Each time the tab is entered it takes the
 * current data schema from the wizard, so the add and edit dialogs list the columns chosen on the
 * section tab. On finish, each group is linked back to the section and the list becomes the
 * section's group list.
 */
package com.alvator.erd.reportdesigner.section;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.Section;
import com.alvator.ui.OrderedEditableTable;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTable;

@SuppressWarnings("serial")
public class SortTab extends TabComponent implements ActionListener {
  private SectionWizard       m_Wizard;
  private Section             m_Section;
  SortModel                   m_Model;
  private OrderedEditableTable m_Table;

  public SortTab(SectionWizard wizard, Section section) {
    m_Wizard = wizard;
    m_Section = section;
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout());

    m_Model = new SortModel(m_Section);
    m_Table = new OrderedEditableTable(m_Model, true, false);
    m_Table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    // The model reads and sets the row selection on the inner JTable, so it gets that table rather
    // than the wrapper.
    m_Model.setTable(m_Table.getTable());
    m_Table.addActionListener(this);

    add(m_Table, BorderLayout.CENTER);
  }

  @Override
  public String getName() {
    return I18N.ERD.getString("SortTab.name");
  }

  public String getMessage() {
    return I18N.ERD.getString("SortTab.message");
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    SwingUtil.setEnabled(this, enabled);
  }

  @Override
  public void entered() {
    super.entered();
    // The schema is fetched again on every entry because the data source can change on the section
    // tab between visits.
    m_Model.setSchema(m_Wizard.getSchema());
  }

  /**
   * Sorting is optional, so this tab never blocks completion.
   */
  public boolean isPageComplete() {
    return true;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Commands other than the five listed are ignored.
    String cmd = e.getActionCommand();
    if ("plus".equals(cmd)) {
      m_Model.add();
    } else if ("minus".equals(cmd)) {
      m_Model.remove();
    } else if ("edit".equals(cmd)) {
      m_Model.edit();
    } else if ("up".equals(cmd)) {
      m_Model.moveUp();
    } else if ("down".equals(cmd)) {
      m_Model.moveDown();
    }
  }

  public void performFinish() {
    List<Group> groups = m_Model.getGroups();
    // Each group is tied to this section before the model's read-only view is handed over as the
    // new group list.
    for (Group g : groups) {
      g.setSection(m_Section);
    }
    m_Section.setGroupList(groups);
  }
}
