/*
 * Tab that edits a callback element's control source, with a combo box over four source kinds and
 * a card layout holding one data panel per kind. TYPES, TYPE_KEYS and the panel array share one
 * index order, so index 3 is the literal panel, which subclasses supply through
 * createLiteralPanel. The constructor builds the panels from the element's current control source
 * and preselects its type. performFinish writes back the control source of the panel at the
 * selected index.
 */
package com.alvator.wizard.callback;

import com.alvator.i18n.I18NComboBox;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.TabComponent;
import com.alvator.util.CodeBlock;
import com.alvator.wizard.data.FieldPanel;
import com.alvator.wizard.data.IDataPanel;
import com.alvator.wizard.data.ScriptPanel;
import com.alvator.wizard.data.URLPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public
abstract class CallbackTab extends TabComponent {

  /**
   * Used both as combo ids and as card names; the order must match TYPE_KEYS and the array built
   * in buildPanels.
   */
  public static final String[] TYPES = {
    "Field",
    "Script",
    "URL",
    "Literal" };

  private static final String[] TYPE_KEYS = {
    "ControlSource.FIELD",
    "ControlSource.SCRIPT",
    "ControlSource.URL",
    "ControlSource.LITERAL" };

  public
  CallbackTab(CallbackElement c) {
    m_Callback = c;
    ControlSource src = m_Callback.getControlSource();

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout());

    JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
    north.add(SwingFactory.newLabel("control-source-type"));

    m_Type = new I18NComboBox(I18NComboBox.buildModel(TYPES, I18N.ERD, TYPE_KEYS));
    // Selection changes call update(), which is named here only as a string.
    m_Type.addItemListener(new CodeBlock(this, "update"));
    north.add("types", m_Type);

    add(north, "North");

    // The panels must exist before the cards are added below; createLiteralPanel runs during this
    // constructor, before any subclass field initialisers have run.
    buildPanels(src);

    m_CardLayout = new CardLayout();
    m_Center = new JPanel(m_CardLayout);
    for (int i = 0; i < m_Panels.length; i++) {
      m_Center.add(TYPES[i], (JPanel)m_Panels[i]);
    }
    add(m_Center, "Center");

    // A type not among TYPES, or null, leaves no selection, so the first entry, Field, is chosen;
    // a source of type "Literal" selects index 3.
    m_Type.setSelectedId(src.getType());
    if (m_Type.getSelectedIndex() < 0) {
      m_Type.setSelectedIndex(0);
    }

    I18N.ERD_MAP.injectComponents("CallbackTab.", this);
  }

  public void
  update() {
    int idx = m_Type.getSelectedIndex();
    // Guards against the index -1 that means no selection.
    if (idx >= 0) {
      m_CardLayout.show(m_Center, TYPES[m_Type.getSelectedIndex()]);
    }
  }

  public void
  setEnabled(boolean b) {
    super.setEnabled(b);
    SwingUtil.setEnabled(this, b);
    for (int i = 0; i < m_Panels.length; i++) {
      SwingUtil.setEnabled((JPanel)m_Panels[i], b);
    }
  }

  public String
  getName() {
    return I18N.ERD.getString("CallbackTab.name");
  }

  public String
  getMessage() {
    return I18N.ERD.getString("CallbackTab.message");
  }

  public boolean
  containsProperty(String name) {
    return false;
  }

  public void
  performFinish() {
    // Only the panel at the selected index is read; edits in the other panels are discarded.
    ControlSource src = m_Panels[m_Type.getSelectedIndex()].getControlSource();
    m_Callback.setControlSource(src);
  }

  public CallbackDataPage.EditorKitPanel
  getLiteralPanel() {
    // This cast holds only when the subclass's createLiteralPanel returns an EditorKitPanel.
    return (CallbackDataPage.EditorKitPanel)m_Panels[3];
  }

  protected void
  buildPanels(ControlSource src) {
    RawReport report = (RawReport)m_Callback.getResourceProvider();
    m_Panels = new IDataPanel[4];

    m_Panels[0] = new FieldPanel(report, m_Callback, src);
    m_Panels[1] = new ScriptPanel(src);
    m_Panels[2] = new URLPanel(src, new String[] {"Text"});
    m_Panels[3] = createLiteralPanel(src);
  }

  protected abstract IDataPanel
  createLiteralPanel(ControlSource src);

  private CallbackElement m_Callback;
  private I18NComboBox m_Type;
  private CardLayout m_CardLayout;
  private JPanel     m_Center;
  private IDataPanel[] m_Panels;

}
