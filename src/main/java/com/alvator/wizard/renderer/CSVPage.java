/*
 * Edits a report's CSV output settings: the field separator, the text qualifier and the character
 * encoding. setWizard builds and lays out the controls, then fills them from the report's
 * "text/csv" render details, using comma, no qualifier and UTF-8 where nothing is stored. doFinish
 * writes the three values back, creating the details entry if it is missing.
 * setSeparator/getSeparator and setQualifier/getQualifier convert between the stored strings and
 * the widget state, so setWizard must run before doFinish or any of them.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.Encoding;
import com.alvator.ensemble.I18N;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CSVPage extends RelativeLayoutWizardPage implements IRenderPage {
  /**
   * Labels shown in the qualifier combo box. They are matched by index to QUALIFIERS, so both
   * arrays must keep the same length and order; only entry 0 differs, a localized label against
   * the stored value "None".
   */
  private static final String[] QUALIFIER_NAMES = {
    I18N.ENSEMBLE.getString("None"), "\"", "'",
  };
  private static final String[] QUALIFIERS = {
    "None",
    "\"",
    "'",
  };

  private RawReport    m_Report;
  private JRadioButton m_Tab;
  private JRadioButton m_Semicolon;
  private JRadioButton m_Comma;
  private JRadioButton m_Space;
  private JRadioButton m_Other;
  private JTextField   m_Separator;
  private JComboBox    m_Qualifier;
  private JComboBox m_Encoding;

  public CSVPage() {
    super("CSV", null);
  }

  @Override
  public String getMimeType() {
    return "text/csv";
  }

  @Override
  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);

    // The wizard must be a RendererWizard, otherwise this cast throws ClassCastException.
    m_Report = ((RendererWizard)wizard).getReport();

    m_Tab = SwingFactory.newRadioButton("tab");
    m_Semicolon = SwingFactory.newRadioButton("semicolon");
    m_Comma = SwingFactory.newRadioButton("comma");
    m_Space = SwingFactory.newRadioButton("space");
    m_Other = SwingFactory.newRadioButton("other");

    ButtonGroup bg = new ButtonGroup();
    bg.add(m_Tab);
    bg.add(m_Semicolon);
    bg.add(m_Comma);
    bg.add(m_Space);
    bg.add(m_Other);

    m_Separator = SwingFactory.newTextField("separator");
    m_Separator.setColumns(2);
    // Placeholder selection only; setSeparator further down replaces it with the stored or default
    // separator.
    m_Tab.setSelected(true);

    Box box = Box.createHorizontalBox();
    box.add(m_Tab);
    box.add(m_Semicolon);
    box.add(m_Comma);
    box.add(m_Space);
    box.add(m_Other);
    box.add(m_Separator);
    box.add(Box.createHorizontalGlue());

    m_Qualifier = new JComboBox(QUALIFIER_NAMES);
    m_Encoding = new JComboBox(Encoding.getAllNames());
    new Encoding.ComboBoxListener(m_Encoding);
    m_Encoding.setEditable(true);

    m_Component.add(SwingFactory.newLabel("separator-label"));
    m_Component.add("separator", box);
    m_Component.add(SwingFactory.newLabel("qualifier-label"));
    m_Component.add("qualifier", m_Qualifier);
    m_Component.add(SwingFactory.newLabel("encoding-label"));
    m_Component.add("encoding", m_Encoding);

    stickLeft("separator-label");
    vCenter("separator-label", "separator");
    stickTop("separator");
    putRight("separator", "separator-label,qualifier-label,encoding-label", 10);

    stickLeft("qualifier-label");
    vCenter("qualifier-label", "qualifier");
    alignBelow("qualifier", "separator", 5);

    stickLeft("encoding-label");
    vCenter("encoding-label", "encoding");
    alignBelow("encoding", "qualifier", 5);
    stickRight("encoding");

    // Defaults used when the report has no CSV render details; the stored separator also falls
    // back to "Comma" when its parameter is absent.
    String separator = "Comma";
    String qualifier = QUALIFIERS[0];
    String encString = "UTF-8";
    
    RenderDetails rd = m_Report.getRenderDetails("text/csv");
    if (rd != null) {
      separator = rd.getParameterValue("Separator", separator);
      // No default is passed here; any value that matches none of QUALIFIERS, including a missing
      // one, leaves setQualifier on index 0 ("None").
      qualifier = rd.getParameterValue("Qualifier");
      Parameter enc = rd.getParameter("Encoding");
      if (enc != null) {
      	encString = enc.getValue();
      }
    }

    // For example, a stored separator of "|" matches no named button, so Other is selected and "|"
    // is put into the text field.
    setSeparator(separator);
    setQualifier(qualifier);
    m_Encoding.setSelectedItem(encString);
    com.alvator.report2.ui.I18N.REPORT_UI_MAP.injectObject(null, this, "CSVPage");
    com.alvator.report2.ui.I18N.REPORT_UI_MAP.injectComponents("CSVPage.", m_Component);
  }

  @Override
  public boolean isPageComplete() {
    return true;
  }

  @Override
  public void doFinish() {
    RenderDetails rd = m_Report.getRenderDetails("text/csv");
    if (rd == null) {
      rd = new RenderDetails();
      rd.setMimeType("text/csv");
      m_Report.addRenderDetails(rd);
    }

    boolean changed = false;
    changed |= RenderDetailsUtil
        .setRenderDetails(rd, "Separator", getSeparator());
    changed |= RenderDetailsUtil
        .setRenderDetails(rd, "Qualifier", getQualifier());
    // The encoding combo box is editable, so the selected item may be free text typed by the user
    // rather than one of Encoding.getAllNames().
    changed |= RenderDetailsUtil.setRenderDetails(rd, "Encoding", (String)m_Encoding.getSelectedItem());
    // Each setRenderDetails result is ORed into changed, so the report is flagged dirty if at
    // least one of the three values was reported as changed.
    if (changed) {
      m_Report.setDirty(true);
    }
  }

  protected String getSeparator() {
    if (m_Tab.isSelected()) {
      return "Tab";
    }
    if (m_Semicolon.isSelected()) {
      return "Semicolon";
    }
    if (m_Comma.isSelected()) {
      return "Comma";
    }
    if (m_Space.isSelected()) {
      return "Space";
    }
    // Other, or no button selected, returns the raw text field contents, which may be empty.
    return m_Separator.getText();
  }

  protected void setSeparator(String sep) {
    if ("Tab".equals(sep)) {
      m_Tab.setSelected(true);
    } else if ("Semicolon".equals(sep)) {
      m_Semicolon.setSelected(true);
    } else if ("Comma".equals(sep)) {
      m_Comma.setSelected(true);
    } else if ("Space".equals(sep)){
    	m_Space.setSelected(true);
    } else {
      m_Other.setSelected(true);
      m_Separator.setText(sep);
    }
  }

  protected void setQualifier(String qual) {
    // Resetting to index 0 before searching makes an unknown or null qualifier end up as "None"
    // instead of keeping the previous selection.
    m_Qualifier.setSelectedIndex(0);
    for (int i=0; i<QUALIFIER_NAMES.length; ++i) {
      if (QUALIFIERS[i].equals(qual)) {
        m_Qualifier.setSelectedIndex(i);
        break;
      }
    }
  }

  protected String getQualifier() {
    // The index maps straight back to a stored value. The combo box is not editable and
    // setQualifier always selects an entry, so the index is within the array.
    return QUALIFIERS[m_Qualifier.getSelectedIndex()];
  }
}
