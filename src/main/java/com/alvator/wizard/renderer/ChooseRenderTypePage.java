/*
 * Lets the user pick a render output type from three tabbed lists (Standard, Web, Others), and
 * choose preview, save to a file and a page range. The lists are filled from
 * WizardRegistry.getTypes by category, and the selected type's name picks the next wizard page.
 * Tab, list and checkbox listeners lead to updateContents or updateButtons. These enable controls
 * according to the type's dsClass, and canFlipToNextPage and isPageComplete validate the choices.
 * Choices are remembered in two ways: static fields last across wizard sessions in the same JVM,
 * and saveChoices writes the type, path and flags to user settings, which the static initializer
 * and buildList read back.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.Elixir;
import com.alvator.arch.IUser;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.FileSaveDialog;
import com.alvator.ui.LCellRenderer;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.util.CodeBlock;
import com.alvator.util.IntRange;
import com.alvator.util.StringUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This page collects the type of output from the user as well as some top level
 * artifacts such as whether to preview, output filename and print page range.
 */
public class ChooseRenderTypePage extends RelativeLayoutWizardPage implements
    ListSelectionListener, ItemListener, ChangeListener {
  /**
   * User-setting keys for the persisted choices; saveChoices writes them and the static
   * initializer and buildList read them.
   */
  private static final String SELECTED_TYPE =
    "wizard/RenderWizard/ChooseRendererTypePage/type";
  private static final String SAVE_PATH =
    "wizard/RenderWizard/ChooseRendererTypePage/savePath";
  private static final String VIEW_OPTION =
    "wizard/RenderWizard/ChooseRendererTypePage/viewOption";
  private static final String SAVE_OPTION =
    "wizard/RenderWizard/ChooseRendererTypePage/saveOption";

  // UI Elements
  private JTabbedPane m_Tabs;
  /**
   * One list per tab, at tab indexes 0, 1 and 2; getCurrentJList and setSelectedValue rely on that
   * order.
   */
  private JList m_Standard;
  private JList m_Web;
  private JList m_Others;

  private JCheckBox m_Preview;

  private JLabel m_RangeLabel;
  private JRadioButton m_All;
  private JRadioButton m_Range;
  private JTextField m_PageRange;

  private JCheckBox m_Save;
  private JTextField m_Filename;
  private JButton m_Browse;

  // Remember user choices over different wizard sessions
  private static String m_OldRange;
  /**
   * Static, so the values outlive this page instance; the getters below refresh them each time
   * they are called.
   */
  private static String m_LastFilename;
  private static boolean m_WasSaveMode;
  private static boolean m_WasViewMode;

  static {
    // The page range is never written to user settings, so each JVM start begins with "All".
    m_OldRange = "";
    m_WasViewMode = true;

    IUser user = Elixir.get(IUser.class);
    // Boolean options are stored as strings
    m_LastFilename = user.getString(SAVE_PATH, "");
    // Only the exact string "true" counts; any other stored text, such as "TRUE", reads as false.
    m_WasSaveMode = "true".equals(user.getString(SAVE_OPTION, "false"));
    m_WasViewMode = "true".equals(user.getString(VIEW_OPTION, "true"));
  }
  
  public ChooseRenderTypePage() {
    super("RenderType", "<dynamic>");
    setIcon(RendererWizard.ICON);
    setTitle(I18N.REPORT_UI.getString("ChooseRenderTypePage.title"));
    setMessage(I18N.REPORT_UI.getString("ChooseRenderTypePage.message"));
  }

  @Override
  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);

    m_Tabs = SwingFactory.newTabbedPane("type-list");

    m_Standard = buildJList();
    m_Web = buildJList();
    m_Others = buildJList();

    m_Tabs.addTab(getResourceString("Standard"), new JScrollPane(m_Standard));
    m_Tabs.addTab(getResourceString("Web"), new JScrollPane(m_Web));
    m_Tabs.addTab(getResourceString("Others"), new JScrollPane(m_Others));

    m_Preview = SwingFactory.newCheckBox("preview");

    m_RangeLabel = SwingFactory.newLabel("range-label");

    m_All = SwingFactory.newRadioButton("all-radio");
    m_Range = SwingFactory.newRadioButton("range-radio");
    m_PageRange = SwingFactory.newTextField("range");

    m_Save = SwingFactory.newCheckBox("save");
    m_Filename = SwingFactory.newTextField("filename");

    // The button's CodeBlock is built from this page and the name of the browse method below.
    m_Browse = SwingFactory.newDotsButton(new CodeBlock(this, "browse"));

    m_Component.add(m_Tabs);
    m_Component.add(m_Preview);
    m_Component.add(m_RangeLabel);
    m_Component.add(m_All);
    m_Component.add(m_Range);
    m_Component.add(m_PageRange);
    m_Component.add(m_Save);
    m_Component.add(m_Filename);
    m_Component.add("browse", m_Browse);
    m_Preview.setSelected(m_WasViewMode);
    m_Save.setSelected(m_WasSaveMode);
    m_PageRange.setText(m_OldRange);
    m_Filename.setText(m_LastFilename);

    // Make a radio group for view range (all or specific)
    ButtonGroup bg = new ButtonGroup();
    bg.add(m_All);
    bg.add(m_Range);
    // An empty remembered range selects All; otherwise Range is selected and the old text is
    // already in the field.
    if (StringUtil.isEmpty(m_OldRange)) {
      m_All.setSelected(true);
    } else {
      m_Range.setSelected(true);
    }

    // Set up the watchers
    m_Tabs.addChangeListener(this);
    m_Preview.addItemListener(this);

    // One watcher listens to both radio buttons and to the range text, so field enabling and
    // button state follow every toggle and keystroke.
    CodeBlock rangeWatcher = new CodeBlock(this, "rangeChanged");
    m_All.addItemListener(rangeWatcher);
    m_Range.addItemListener(rangeWatcher);
    m_PageRange.getDocument().addDocumentListener(rangeWatcher);

    m_Save.addItemListener(this);

    stickTop("type-list");
    stickLeft("type-list");
    stickRight("type-list");

    putAbove("type-list", "preview", 5);
    putAbove("preview", "save,filename,browse", 5);

    stickLeft("preview");

    putRight("range-label", "preview", 20);
    vCenter("range-label", "preview");
    putRight("all-radio", "range-label", 10);
    vCenter("all-radio", "range-label");
    putRight("range-radio", "all-radio", 10);
    vCenter("range-radio", "range-label");
    putRight("range", "range-radio", 10);
    vCenter("range", "range-label");
    stickRight("range");

    stickBottom("save");
    stickLeft("save");
    putRight("filename", "save", 10);
    putLeft("filename", "browse");
    stickBottom("filename");
    stickRight("browse");
    setHeight("browse", "filename");
    stickBottom("browse");

    // Build the list of output types and select the default
    buildList();
    rangeChanged();
    I18N.REPORT_UI_MAP.injectComponents("ChooseRenderTypePage.", m_Component);
  }

  public JList getCurrentJList() {
    // Tab index to list, in the order the tabs were added above; any other index yields null.
    int idx = m_Tabs.getSelectedIndex();
    if (idx == 0) {
      return m_Standard;
    }
    if (idx == 1) {
      return m_Web;
    }
    if (idx == 2) {
      return m_Others;
    }
    return null;
  }

  public WizardRegistry.RenderType getRenderType() {
    return (WizardRegistry.RenderType)getCurrentJList().getSelectedValue();
  }

  public String getFilename() {
    // Reading the filename also stores it as the starting value for the next wizard session.
    m_LastFilename = m_Filename.getText();
    return m_LastFilename;
  }

  public boolean isPreview() {
  	// The raw checkbox state is remembered, but the result also needs the box enabled. For
  	// example, a Print type disables preview, so this returns false.
  	m_WasViewMode = m_Preview.isSelected();
  	return  m_WasViewMode && m_Preview.isEnabled();
  }
  
  public boolean isSave() {
  	m_WasSaveMode = m_Save.isSelected();
  	return m_WasSaveMode && m_Save.isEnabled();
  }
  
  public String getRange() {
    if (m_All.isSelected()) {
      // Choosing All returns "" and also clears the remembered range, so the next session starts
      // with All.
      m_OldRange = "";
    } else {
      m_OldRange = m_PageRange.getText();
    }
    return m_OldRange;
  }

  public void rangeChanged() {
    // The range field is editable only while the Range radio is selected; afterwards the container
    // refreshes the wizard buttons.
    m_PageRange.setEnabled(m_Range.isSelected());
    IWizardContainer container = m_Wizard.getContainer();
    if (container != null) {
      container.updateButtons();
    }
  }

  @Override
  public boolean canFlipToNextPage() {
    // Checks run in order: no type selected, then an invalid range, then Print types need nothing
    // more, and any other type needs preview or save checked. setError(null) first clears a
    // message left by an earlier call.
    boolean flip = true;
    setError(null);
    WizardRegistry.RenderType type = getRenderType();
    if (type == null) {
      setError(I18N.REPORT_UI.getString("ChooseRenderTypePage.chooseOutputType"));
      flip = false;
    } else if (!isValidRange()) {
      setError(I18N.REPORT_UI.getString("ChooseRenderTypePage.invalidpage"));
      flip = false;
    } else if ("Print".equals(type.dsClass)) {
      // Page range OK
    } else {
      // For example, an Interactive type has preview disabled and unchecked by updateContents, so
      // the user must check save to move on.
      boolean sel = m_Preview.isSelected() || m_Save.isSelected();
      if (!sel) {
        setError(I18N.REPORT_UI.getString("ChooseRenderTypePage.preview"));
        flip = false;
      }
    }
    IWizardContainer c = m_Wizard.getContainer();
    if (c != null) {
      c.updateMessage();
    }
    return flip;
  }

  @Override
  public IWizardPage getNextPage() {
    WizardRegistry.RenderType type = getRenderType();
    if (type != null) {
      // The next page is looked up by the selected type's name; with no type selected there is no
      // next page.
      return m_Wizard.getPage(type.name);
    }
    return null;
  }

  @Override
  public boolean isPageComplete() {
    // Same rules as canFlipToNextPage, but without setting or refreshing the error message.
    WizardRegistry.RenderType type = getRenderType();
    if (type == null) {
      return false;
    }
    if ("Print".equals(type.dsClass)) {
      return isValidRange();
    }
    boolean sel = m_Preview.isSelected() || m_Save.isSelected();
    return sel && isValidRange();
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    updateContents();
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    updateContents();
  }

  /**
   * Remember the choices
   */
  public void saveChoices() {
    // Only the type, filename and the two checkboxes are stored; the page range is kept only in
    // the static field.
    IUser user = Elixir.get(IUser.class);
    WizardRegistry.RenderType rtype = getRenderType();
    if (rtype != null) {
      user.setString(SELECTED_TYPE, rtype.name);
    }
    user.setString(SAVE_PATH, m_Filename.getText());
    user.setString(VIEW_OPTION, m_Preview.isSelected() ? "true" : "false");
    user.setString(SAVE_OPTION, m_Save.isSelected() ? "true" : "false");
  }

  /**
   * Validate the page range
   */
  private boolean isValidRange() {
    // All needs no text; otherwise the range is valid when IntRange accepts it, and only a
    // NumberFormatException counts as invalid.
    if (m_All.isSelected()) {
      return true;
    }
    String range = m_PageRange.getText();
    try {
      new IntRange(range);
      return true;
    } catch (NumberFormatException ex) {
      return false;
    }
  }

  private void updateContents() {
    // Everything starts enabled; with no type selected, no control is touched and only the buttons
    // are refreshed.
    boolean enable = true;
    boolean preview = true;
    boolean range = true;
    WizardRegistry.RenderType rtype = getRenderType();
    if (rtype != null) {
      if ("Print".equals(rtype.dsClass)) {
        enable = false;
        preview = false;
      } else if ("Interactive".equals(rtype.dsClass)) {
        preview = false;
        range = false;
      }
      m_Preview.setEnabled(preview);
      // canFlipToNextPage and isPageComplete test isSelected without isEnabled, so a disabled
      // preview box must also be unchecked to stop it satisfying the "preview or save" rule.
      if (!preview) {
        m_Preview.setSelected(preview);
      }
      m_Save.setEnabled(enable);
      m_Filename.setEnabled(enable);
      m_Browse.setEnabled(enable);

      m_RangeLabel.setEnabled(range);
      m_All.setEnabled(range);
      m_Range.setEnabled(range);
      m_PageRange.setEnabled(range);
      // Forcing All when the range is disabled makes isValidRange pass and getRange return "".
      if (!range) {
        m_All.setSelected(true);
      }
      rangeChanged();
    }
    IWizardContainer container = m_Wizard.getContainer();
    if (container != null) {
      container.updateButtons();
    }
  }

  @Override
  public void itemStateChanged(ItemEvent ev) {
    IWizardContainer c = m_Wizard.getContainer();
    if (c != null) {
      c.updateButtons();
    }
  }

  public void browse() {
    FileSaveDialog dlg = new FileSaveDialog();
    dlg.setSelectedFile(new File(m_Filename.getText()));
    // The filename field changes only when the dialog returns APPROVE_OPTION. Otherwise the typed name is kept.
    if (dlg.showSaveDialog(m_Component) == JFileChooser.APPROVE_OPTION) {
      File f = dlg.getSelectedFile();
      m_Filename.setText(f.getAbsolutePath());
    }
  }

  protected void buildList() {

    DefaultListModel standard = new DefaultListModel();
    DefaultListModel web = new DefaultListModel();
    DefaultListModel others = new DefaultListModel();

    WizardRegistry.RenderType[] types = WizardRegistry.getTypes();
    for (int i = 0; i < types.length; i++) {
      // A type whose category is none of the three names appears in no list and cannot be chosen.
      if ("Standard".equals(types[i].category)) {
        standard.addElement(types[i]);
      } else if ("Web".equals(types[i].category)) {
        web.addElement(types[i]);
      }
      if ("Others".equals(types[i].category)) {
        others.addElement(types[i]);
      }
    }
    m_Standard.setModel(standard);
    m_Web.setModel(web);
    m_Others.setModel(others);

    // Remember old user choice
    IUser user = Elixir.get(IUser.class);
    // With no saved type, nothing is preselected and the page stays incomplete until the user
    // picks one.
    String type = user.getString(SELECTED_TYPE, null);
    if (type != null) {
      setSelectedValue(type);
    }
  }

  protected JList buildJList() {
    JList list = SwingFactory.newList();
    // With VERTICAL_WRAP and a visible row count of 0, Swing fits as many rows as the list's
    // height allows and wraps the rest into new columns.
    list.setLayoutOrientation(JList.VERTICAL_WRAP);
    list.setVisibleRowCount(0);
    list.setCellRenderer(new LCellRenderer());
    // Every list reports selection changes to this page, which calls updateContents.
    list.addListSelectionListener(this);
    return list;
  }

  /**
   * Selects the first type with this name, scrolls its list to it and switches to its tab (0, 1 or
   * 2, matching the tab order). An unknown name changes nothing.
   */
  protected void setSelectedValue(String type) {
    WizardRegistry.RenderType[] types = WizardRegistry.getTypes();
    for (int i=0; i<types.length; ++i) {
      if (!types[i].name.equals(type)) {
        continue;
      }
      String category = types[i].category;
      if ("Standard".equals(category)) {
        m_Standard.setSelectedValue(types[i], true);
        m_Tabs.setSelectedIndex(0);
      }
      if ("Web".equals(category)) {
        m_Web.setSelectedValue(types[i], true);
        m_Tabs.setSelectedIndex(1);
      }
      if ("Others".equals(category)) {
        m_Others.setSelectedValue(types[i], true);
        m_Tabs.setSelectedIndex(2);
      }
      break;
    }
  }

  private String getResourceString(String key) {
    // Keys are prefixed, so "Web" looks up "ChooseRenderTypePage-Web".
    return I18N.REPORT_UI.getString("ChooseRenderTypePage-" + key);
  }
}
