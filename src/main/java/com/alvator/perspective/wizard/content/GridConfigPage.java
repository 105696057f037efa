/*
 * Wizard page that sets up grid content: a field taken from the chosen data source's schema, a
 * length, a horizontal or vertical direction, sort and selection flags, and one of four display
 * modes. Each time the page is shown, setup reloads the field list from the data source path on
 * the "Grid" page, and on the first call it also copies the GridContent values into the controls.
 * isPageComplete checks the field and length, and doFinish writes the controls back only if that
 * first setup has run. UpdateListener enables or disables the dependent controls from the chosen
 * mode.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.GridContent;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.util.StringUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class GridConfigPage extends RelativeLayoutWizardPage
  implements IFinishPage
{
  public GridConfigPage()
  {
    super(NAME, "Depends");
  }

  /**
   * Builds the controls when the wizard is attached, since setup, validation and doFinish all read
   * them through m_Wizard.
   */
  public void setWizard(IWizard wizard)
  {
    super.setWizard(wizard);

    m_Component.add(SwingFactory.newLabel("field-label"));
    m_Component.add(SwingFactory.newLabel("len-label"));
    m_Field = SwingFactory.newComboBox("field");
    m_Length = SwingFactory.newTextField("len", 6);
    m_Horizontal = SwingFactory.newRadioButton("h");
    m_Vertical = SwingFactory.newRadioButton("v");

    ButtonGroup hvGroup = new ButtonGroup();
    hvGroup.add(m_Horizontal);
    hvGroup.add(m_Vertical);

    // One shared listener, added to single-select and the four display buttons, recomputes which
    // controls are enabled.
    UpdateListener ul = new UpdateListener();

    m_Sort = SwingFactory.newCheckBox("sort");
    m_SingleSelect = SwingFactory.newCheckBox("single-select");
    m_SingleSelect.addItemListener(ul);
    m_ShowAsGrid = SwingFactory.newRadioButton("show-grid");
    m_ShowAsGrid.addItemListener(ul);
    m_ShowAsComboBox = SwingFactory.newRadioButton("show-combo");
    m_ShowAsComboBox.addItemListener(ul);
    m_ShowAsButtons = SwingFactory.newRadioButton("show-buttons");
    m_ShowAsButtons.addItemListener(ul);
    m_ShowAsCloud = SwingFactory.newRadioButton("show-cloud");
    m_ShowAsCloud.addItemListener(ul);
    m_ComboLabel = SwingFactory.newTextField("combo-label");
    m_Toggle = SwingFactory.newCheckBox("toggle");

    ButtonGroup showGroup = new ButtonGroup();
    showGroup.add(m_ShowAsGrid);
    showGroup.add(m_ShowAsComboBox);
    showGroup.add(m_ShowAsButtons);
    showGroup.add(m_ShowAsCloud);

    // The watcher is registered only on the field combo and the length text, the two values
    // isPageComplete checks.
    m_FieldWatcher = new FieldWatcher(m_Wizard, false);
    m_Field.addItemListener(m_FieldWatcher);
    m_Length.getDocument().addDocumentListener(m_FieldWatcher);

    addComponents();
    positionComponents();

    I18N.PERSPECTIVE_MAP.injectObject(null, this, GridConfigPage.class.getSimpleName());
    I18N.PERSPECTIVE_MAP.injectComponents(GridConfigPage.class.getSimpleName() + ".", m_Component);
  }

  private void addComponents()
  {
    m_Component.add(m_Field);
    m_Component.add(m_Length);
    m_Component.add(m_Horizontal);
    m_Component.add(m_Vertical);
    m_Component.add(m_Sort);
    m_Component.add(m_SingleSelect);
    m_Component.add(m_Toggle);
    m_Component.add(m_ShowAsGrid);
    m_Component.add(m_ShowAsComboBox);
    m_Component.add(m_ShowAsButtons);
    m_Component.add(m_ShowAsCloud);
    m_Component.add(SwingFactory.newLabel("combo-label-label"));
    m_Component.add(m_ComboLabel);
  }

  /**
   * Components are placed by the names given to SwingFactory, so these strings must match the
   * names used in setWizard.
   */
  private void positionComponents()
  {
    stickTop("field");
    alignBelow("len", "field", 5);
    vCenter("h", "len");
    vCenter("v", "len");
    putBelow("sort", "len", 5);
    putBelow("single-select", "sort");
    putBelow("toggle", "single-select");
    putBelow("show-grid", "toggle", 10);
    putBelow("show-combo", "show-grid");
    putBelow("show-buttons", "show-combo");
    putBelow("show-cloud", "show-buttons");

    putRight("h", "len", 10);
    putRight("v", "h", 10);

    stickLeft("field-label");
    stickLeft("len-label");
    vCenter("field-label", "field");
    vCenter("len-label", "len");
    putRight("field", "field-label,len-label", 10);
    stickLeft("sort");
    stickLeft("single-select");
    stickLeft("show-grid");
    stickLeft("show-combo");
    stickLeft("show-buttons");
    stickLeft("show-cloud");
    stickRight("field");
    stickLeft("toggle");

    // The combo label sits on the show-combo row, to the right of that button.
    putRight("combo-label-label", "show-combo", 5);
    putRight("combo-label", "combo-label-label", 5);
    stickRight("combo-label");
    vCenter("combo-label-label", "show-combo");
    vCenter("combo-label", "show-combo");
  }

  /**
   * The field watcher is active only while the page is visible, and each showing refreshes the
   * field list.
   */
  public void setVisible(boolean b)
  {
    m_FieldWatcher.setEnabled(b);

    if (b)
      setup();
  }

  private void setup()
  {
    setupFields();

    // Content values are copied into the controls only on the first setup, so later showings keep
    // the user's edits.
    if (!m_Initialized) {
      ContentWizard wiz = (ContentWizard)m_Wizard;
      GridContent c = (GridContent)wiz.getContent();
      m_Field.setSelectedItem(c.getField());
      int len = c.getLength();
      // A stored length of 0 is shown as 1.
      if (len == 0)
        len = 1;
      String dir = c.getDirection();

      m_Length.setText(String.valueOf(len));
      // Horizontal is selected first; in a ButtonGroup, setSelected(false) doesn't clear the
      // selected button, so a direction that is neither value leaves Horizontal selected, while
      // "Vertical" moves the selection to Vertical.
      m_Horizontal.setSelected(true);
      m_Horizontal.setSelected("Horizontal".equals(dir));
      m_Vertical.setSelected("Vertical".equals(dir));
      m_Sort.setSelected(c.isSort());
      m_SingleSelect.setSelected(c.isSingleSelect());
      // Grid is chosen when neither combo nor buttons is set; the cloud line comes after it, so a
      // content with cloud set ends with cloud selected in the group.
      m_ShowAsGrid.setSelected(!c.isShowAsCombo() && !c.isShowAsButtons());
      m_ShowAsComboBox.setSelected(c.isShowAsCombo());
      m_ShowAsButtons.setSelected(c.isShowAsButtons());
      m_ShowAsCloud.setSelected(c.isShowAsCloud());
      m_ComboLabel.setText(c.getComboLabel());
      m_Toggle.setSelected(c.isToggle());

      m_Initialized = true;
    }
  }

  public boolean canFlipToNextPage()
  {
    return isPageComplete();
  }

  /**
   * If the page was never shown, setup runs here so the checks read values loaded from the
   * content.
   */
  public boolean canFinish()
  {
    if (!m_Initialized)
      setup();

    return isPageComplete();
  }

  /**
   * A field must be selected first; only then is the length checked. "0" or "-3" give
   * LENGTH_POSITIVE, while "abc" or an empty text fail parseInt and give CANT_PARSE_LENGTH.
   */
  public boolean isPageComplete()
  {
    boolean ok = true;
    setError(null);

    if (m_Field.getSelectedIndex() < 0) {
      setError(I18N.PERSPECTIVE.getString("GridConfigPage.FIELD_NAME_REQUIRED"));
      ok = false;
    }

    if (ok) {
      String len = m_Length.getText();

      try {
        int length = Integer.parseInt(len);

        if (length <= 0) {
          setError(I18N.PERSPECTIVE.getString("GridConfigPage.LENGTH_POSITIVE"));
          ok = false;
        }
      } catch (NumberFormatException ex) {
        setError(I18N.PERSPECTIVE.getString("GridConfigPage.CANT_PARSE_LENGTH"));
        ok = false;
      }
    }

    IWizardContainer c = m_Wizard.getContainer();

    // The container may be null, so the message is refreshed only when one exists.
    if (c != null)
      c.updateMessage();

    return ok;
  }

  public void doFinish()
  {
    // If setup never ran, the controls hold no loaded values, and the content is left unchanged.
    if (m_Initialized) {
      ContentWizard wiz = (ContentWizard)m_Wizard;
      GridContent c = (GridContent)wiz.getContent();
      c.setField((String)m_Field.getSelectedItem());
      int len = Integer.parseInt(m_Length.getText());
      // Any state other than Horizontal selected is stored as "Vertical".
      String dir = m_Horizontal.isSelected() ? "Horizontal" : "Vertical";
      c.setLength(len);
      c.setDirection(dir);
      c.setSort(m_Sort.isSelected());
      c.setSingleSelect(m_SingleSelect.isSelected());
      c.setShowAsCombo(m_ShowAsComboBox.isSelected());
      c.setShowAsButtons(m_ShowAsButtons.isSelected());
      c.setShowAsCloud(m_ShowAsCloud.isSelected());
      c.setComboLabel(m_ComboLabel.getText());
      c.setToggle(m_Toggle.isSelected());
    }
  }

  /**
   * Reads the data source path from the "Grid" page and fills the combo with the schema's column
   * names; with no path or a DataException the list is empty and the error is logged.
   */
  private void setupFields()
  {
    String[] fields = new String[0];
    ContentWizard wiz = (ContentWizard)m_Wizard;
    GridContentPage page = (GridContentPage)wiz.getPage("Grid");
    String dsPath = page.getDataSourcePath();

    if (StringUtil.notEmpty(dsPath)) {
      DataSourceManager dsm = Elixir.get(DataSourceManager.class);

      try {
        IDataSource src = dsm.getDataSource(dsm, dsPath);
        DataSchema schema = src.getSchema();
        fields = new String[schema.getColumnCount()];
        for (int i = 0; i < fields.length; i++)
          fields[i] = schema.getColumnName(i);
      } catch (DataException ex) {
        m_Log.error("Can't load schema for: " + dsPath, ex);
      }
    }

    Object old = m_Field.getSelectedItem();
    m_Field.setModel(new DefaultComboBoxModel(fields));
    // Puts back the earlier selection after the model is replaced, so it survives a refresh when
    // that name is still in the list.
    m_Field.setSelectedItem(old);
  }

  private class UpdateListener implements ItemListener
  {
    /**
     * Toggle is enabled only in grid mode with single-select off, and cloud mode disables sort,
     * length and both direction buttons.
     */
    public void itemStateChanged(ItemEvent e)
    {
      boolean isCombo = m_ShowAsComboBox.isSelected();
      boolean isButtons = m_ShowAsButtons.isSelected();
      boolean isCloud = m_ShowAsCloud.isSelected();

      m_ComboLabel.setEnabled(isCombo);
      m_Toggle.setEnabled(!isCombo && !isButtons && !isCloud && !m_SingleSelect.isSelected());
      m_Sort.setEnabled(!isCloud);
      m_Length.setEnabled(!isCloud);
      m_Horizontal.setEnabled(!isCloud);
      m_Vertical.setEnabled(!isCloud);
    }
  }

  /**
   * False until the first setup copies the content into the controls; doFinish writes nothing
   * while it is false.
   */
  private boolean m_Initialized;
  private JComboBox m_Field;
  private JTextField m_Length;
  private JRadioButton m_Horizontal;
  private JRadioButton m_Vertical;
  private JCheckBox m_Sort;
  private JCheckBox m_SingleSelect;
  private JRadioButton m_ShowAsGrid;
  private JRadioButton m_ShowAsComboBox;
  private JRadioButton m_ShowAsButtons;
  private JRadioButton m_ShowAsCloud;
  private JCheckBox m_Toggle;
  private JTextField m_ComboLabel;
  private FieldWatcher m_FieldWatcher;

  static final String NAME = "GridConfig";
  private static final Logger m_Log = Logger.getLogger(GridConfigPage.class);
}
