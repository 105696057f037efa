/*
 * Edits the Excel output options: one of four layout modes chosen with grouped radio buttons, two
 * checkboxes, and a numeric multiplier. setWizard builds and lays out the controls, then fills
 * them from the report's "application/vnd.ms-excel" render details. doFinish writes each one back
 * as "Yes"/"No" or as the multiplier text, creating the details if they are absent. The report is
 * marked dirty only when at least one stored value changes.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StrBuffer;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class XLSPage extends RelativeLayoutWizardPage implements IRenderPage
{
	/**
	 * Parameter key for the multiplier; both this field and the default below are public and
	 * non-final, so other code can reassign them.
	 */
	public static String MULTIPLIER = "Multiplier";
	
	public static int DEFAULT_MULTIPLIER = 46;
	
	private static final String STREAMED = "Streamed";
	
	private static final String SECTIONED = "Sectioned";
	
	private static final String PAGED = "Paged";
	
	private static final String TREE = "Tree";

	
	private JTextField	m_Multiplier;

	private RawReport	m_Report;

	private JRadioButton	m_Streamed;

	private JRadioButton	m_Sectioned;

	private JRadioButton	m_Paged;

	private JRadioButton	m_Tree;

	private JCheckBox	m_Snap;

	private JCheckBox	m_ForceNumbersAsText;

	public XLSPage()
	{
		super("XLS", null);
	}

	public String getMimeType()
	{
		return "application/vnd.ms-excel";
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		
		m_Report = ((RendererWizard)wizard).getReport();

		m_Streamed = SwingFactory.newRadioButton("streamed");
		m_Sectioned = SwingFactory.newRadioButton("sectioned");
		m_Paged = SwingFactory.newRadioButton("paged");
		m_Tree = SwingFactory.newRadioButton("tree");

		// The group allows at most one of the four modes to be selected; selecting one clears the
		// others.
		ButtonGroup group = new ButtonGroup();
		group.add(m_Streamed);
		group.add(m_Sectioned);
		group.add(m_Paged);
		group.add(m_Tree);
		
		m_Component.add(m_Streamed);
		m_Component.add(m_Sectioned);
		m_Component.add(m_Paged);
		m_Component.add(m_Tree);
		
		stickTop("streamed");
		stickLeft("streamed");
		
		alignBelow("sectioned", "streamed");
		alignBelow("paged", "sectioned");
		alignBelow("tree", "paged");
		
		m_Snap = SwingFactory.newCheckBox("snap");
		m_Component.add(m_Snap);
		
		putBelow("snap", "tree");
		stickLeft("snap");

		m_ForceNumbersAsText = SwingFactory.newCheckBox("force");
		m_Component.add(m_ForceNumbersAsText);
		
		putBelow("force", "snap");
		stickLeft("force");
		
		// NumberDoc is installed before any text is set, so even the value loaded from the report
		// passes through its digit filter.
		m_Multiplier = new JTextField(10);
		m_Multiplier.setDocument(new NumberDoc());
		
		JPanel pnlMulti = new JPanel();
		pnlMulti.setLayout(new FlowLayout(FlowLayout.LEFT));
		
		JLabel lbl;
		
		lbl = new JLabel("Multiplier");
		lbl.setName("multiplier-lbl");
		pnlMulti.add(lbl);
		
		pnlMulti.add(m_Multiplier);
		
		// The panel is added under the name "multiplier", which the layout calls that follow use
		// to position it.
		m_Component.add("multiplier", pnlMulti);
		
		stickLeft("multiplier");
		putBelow("multiplier", "force");
		
		// These values are used only when no details exist: Paged is then the selected mode and
		// the multiplier text stays null.
		boolean streamed = false;
		boolean sectioned = false;
		boolean paged = true;
		boolean tree = false;
		boolean snap = false;
		boolean force = false;
		String scaleFactor = null;

		RenderDetails rd = m_Report.getRenderDetails("application/vnd.ms-excel");
		if (rd != null)
		{
			streamed = rd.isSet(STREAMED);
			sectioned = rd.isSet(SECTIONED);
			paged = rd.isSet(PAGED);
			tree = rd.isSet(TREE);
			snap = rd.isSet("Snap");
			force = rd.isSet("ForceNumbersAsText");
			// 46 is passed as the fallback for when the stored details have no Multiplier
			// parameter.
			scaleFactor = rd.getParameterValue(MULTIPLIER, String.valueOf(DEFAULT_MULTIPLIER));
		}
		
		
		// Grouped buttons ignore setSelected(false). If several modes are set, the last true one
		// in this order stays selected; if none is set, no mode is selected.
		m_Streamed.setSelected(streamed);
		m_Sectioned.setSelected(sectioned);
		m_Paged.setSelected(paged);
		m_Tree.setSelected(tree);
		
		m_Snap.setSelected(snap);
		m_Multiplier.setText(scaleFactor);
		m_ForceNumbersAsText.setSelected(force);
		
		I18N.REPORT_UI_MAP.injectObject(null, this, "XLSPage");
		I18N.REPORT_UI_MAP.injectComponents("XLSPage.", m_Component);
	}

	public boolean isPageComplete()
	{
		return true;
	}

	public void doFinish()
	{
		RenderDetails rd = m_Report.getRenderDetails("application/vnd.ms-excel");
		if (rd == null)
		{
			rd = new RenderDetails();
			rd.setMimeType("application/vnd.ms-excel");
			
			m_Report.addRenderDetails(rd);
		}
		
		boolean changed = false;
		
		changed |= RenderDetailsUtil.setRenderDetails(rd, STREAMED, m_Streamed.isSelected() ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, SECTIONED, m_Sectioned.isSelected() ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, PAGED, m_Paged.isSelected() ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, TREE, m_Tree.isSelected() ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, "Snap", m_Snap.isSelected() ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, "ForceNumbersAsText", m_ForceNumbersAsText.isSelected() ? "Yes" : "No");
		// The text is stored exactly as typed, which is digits only; an empty field stores an
		// empty string.
		changed |= RenderDetailsUtil.setRenderDetails(rd, MULTIPLIER, m_Multiplier.getText());
		
		if (changed)
			m_Report.setDirty(true);
	}

	// accepts only digits; any other inserted characters are dropped
	final class NumberDoc extends PlainDocument
	{
		/**
		 * Builds the filtered text first and then makes a single super call at offs. Pasting "4a6"
		 * inserts "46", and a string with no digits inserts nothing. Character.isDigit also counts
		 * non-ASCII Unicode digits.
		 */
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{			
			StrBuffer sb = new StrBuffer();
			
			for (int i = 0; i < str.length(); i++)
			{
				char c = str.charAt(i);
				if (Character.isDigit(c))
					sb.append(c);
			}
			
			super.insertString(offs, sb.toString(), a);
		}
	}
}
