/*
 * A wizard page that collects the layout style, the paper orientation and a keep-in-one-page flag
 * for a columnar report. Two button groups make each set of radio buttons mutually exclusive, and
 * action listeners swap the preview icons when a button is chosen. getLayout, isPortrait and
 * isKeepInOnePage read the choices back. The defaults, stepped layout and portrait, are set when
 * the UI is built and match the starting preview icons.
 */
package com.alvator.wizard.report;

import com.alvator.icons.WizardIcons;
import com.alvator.report2.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class ColumnarLayoutReportPage extends WizardPage {

  public static final String NAME = "Columnar Layout Report";

  public static final String STEP = "Step";
  public static final String BLOCK = "Block";
  public static final String ALIGNLEFT = "AlignLeft";
  public static final String OUTLINE = "Outline";

  public ColumnarLayoutReportPage() {
    super(NAME, null);
    buildUI();
  }

  private void buildUI() {
		// Five rows hold the four layout buttons plus one empty panel as filler.
		JPanel panelLayout = new JPanel(new GridLayout(5,1));
		panelLayout.setBorder(border(I18N.ERD.getString("ColumnarLayoutReportPage.layout")));
		panelLayout.add(m_Step = SwingFactory.newRadioButton("stepped"));
		panelLayout.add(m_Block = SwingFactory.newRadioButton("block"));
    panelLayout.add(m_AlignLeft = SwingFactory.newRadioButton("alignleft"));
    panelLayout.add(m_Outline = SwingFactory.newRadioButton("outline"));
    panelLayout.add(new JPanel());

    // Seven rows hold the two orientation buttons, the paper preview and four empty filler panels.
    JPanel panelOrientation = new JPanel(new GridLayout(7,1));
    panelOrientation.setBorder(border(I18N.ERD.getString("ColumnarLayoutReportPage.orientation")));
    panelOrientation.add(m_Portrait = SwingFactory.newRadioButton("RPT.portrait"));
    panelOrientation.add(m_Landscape = SwingFactory.newRadioButton("RPT.landscape"));
    FlipPaperAL fpal = new FlipPaperAL();
    m_Portrait.addActionListener(fpal);
    m_Landscape.addActionListener(fpal);
    panelOrientation.add(m_ViewPaper = new JLabel(WizardIcons.PORTRAIT));

		panelOrientation.add(new JPanel());
		panelOrientation.add(new JPanel());
    panelOrientation.add(new JPanel());
    panelOrientation.add(new JPanel());

    // group orientation
    m_GroupOrientation.add(m_Portrait);
    m_GroupOrientation.add(m_Landscape);

		// group layout
		m_GroupLayout.add(m_Step);
		m_GroupLayout.add(m_Block);
    m_GroupLayout.add(m_AlignLeft);
    m_GroupLayout.add(m_Outline);

    // One listener serves all four layout buttons and checks which one is selected to pick the
    // preview icon.
    FlipReportAL fra = new FlipReportAL();
    m_Step.addActionListener(fra);
    m_Block.addActionListener(fra);
    m_AlignLeft.addActionListener(fra);
    m_Outline.addActionListener(fra);

		// initial state
		m_Portrait.setSelected(true);
		m_Step.setSelected(true);

		JPanel panel = new JPanel(new BorderLayout());
    panel.add("Center", panelLayout);
    panel.add("East", panelOrientation);
    panel.add("South", m_IsKeepInOnePage = SwingFactory.newCheckBox("keepfieldsinpage"));
    // The checkbox is hidden but selected, so isKeepInOnePage returns true unless code changes it.
    m_IsKeepInOnePage.setVisible(false);
    m_IsKeepInOnePage.setSelected(true);

		m_Component.setLayout(new BorderLayout());
		m_Component.add("East", panel);
		m_Component.add("Center", m_View);
		// Injection runs last, after every component it sets text on has been added.
		I18N.ERD_MAP.injectComponents("ColumnarLayoutReportPage.", m_Component);
		setTitle(I18N.ERD.getString("ColumnarLayoutReportPage.title"));
		setMessage(I18N.ERD.getString("ColumnarLayoutReportPage.message"));
  }

  protected Border border(String name) {
    return BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), name);
  }

  public void setWizard(IWizard wizard) {
    super.setWizard(wizard);
    m_Wizard = wizard;
  }

  public boolean isPortrait() {
    return m_Portrait.isSelected();
  }

  /**
   * Checks the buttons in order and falls back to OUTLINE when none of the first three is
   * selected. With the defaults, a fresh page returns STEP.
   */
  public String getLayout() {
    if (m_Step.isSelected()) {
      return STEP;
    }
    if (m_Block.isSelected()) {
      return BLOCK;
    }
    if (m_AlignLeft.isSelected()) {
      return ALIGNLEFT;
    }
    return OUTLINE;
  }

  public boolean isKeepInOnePage() {
    return m_IsKeepInOnePage.isSelected();
  }

  /**
   * Returns true without checking, since each group starts with a selected button that the user
   * can switch but not clear.
   */
  public boolean isPageComplete() {
    return true;
  }

  JLabel m_View = new JLabel(WizardIcons.COLUMNAR_STEP);
  JLabel m_ViewPaper;
  private ButtonGroup m_GroupOrientation = new ButtonGroup();
  private ButtonGroup m_GroupLayout = new ButtonGroup();
  JRadioButton m_Portrait;
  JRadioButton m_Landscape;
  JRadioButton m_Step;
  JRadioButton m_Block;
  JRadioButton m_AlignLeft;
  JRadioButton m_Outline;
  private JCheckBox m_IsKeepInOnePage;

  /**
   * Shows the landscape icon only while landscape is selected, and the portrait icon otherwise.
   */
  final class FlipPaperAL implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (m_Landscape.isSelected()) {
        m_ViewPaper.setIcon(WizardIcons.LANDSCAPE);
      } else {
        m_ViewPaper.setIcon(WizardIcons.PORTRAIT);
      }
    }
  }

  final class FlipReportAL implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (m_Step.isSelected()) {
        m_View.setIcon(WizardIcons.COLUMNAR_STEP);
      } else if (m_Block.isSelected()) {
        m_View.setIcon(WizardIcons.COLUMNAR_BLOCK);
      } else if (m_AlignLeft.isSelected()) {
        m_View.setIcon(WizardIcons.COLUMNAR_ALIGNLEFT);
      } else if (m_Outline.isSelected()) {
        m_View.setIcon(WizardIcons.COLUMNAR_OUTLINE);
      }
    }
  }

}
