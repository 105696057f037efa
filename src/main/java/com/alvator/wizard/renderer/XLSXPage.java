/*
 * Settings page for spreadsheet (XLSX) output in the renderer wizard. setWizard builds the
 * controls, lays them out by component name, and fills them from the report's render details
 * stored under this page's MIME type. doFinish writes the controls back into those details and
 * marks the report dirty when any value differs. The layout mode is one of four grouped radio
 * buttons, and the multiplier field takes only digits through NumberDoc.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.ui.ViewablePasswordField;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class XLSXPage extends RelativeLayoutWizardPage implements IRenderPage {
	public static String MULTIPLIER = "Multiplier";
	public static int DEFAULT_MULTIPLIER = 36;
	public static String PASSWORD = "Password";

	private static final String STREAMED = "Streamed";
	private static final String SECTIONED = "Sectioned";
	private static final String PAGED = "Paged";
	private static final String TREE = "Tree";

	private JTextField m_Multiplier;
	private RawReport m_Report;
	private JRadioButton m_Streamed;
	private JRadioButton m_Sectioned;
	private JRadioButton m_Paged;
	private JRadioButton m_Tree;
	private JCheckBox m_Snap;
	private JCheckBox m_LockCells;
	private JCheckBox m_ForceNumbersAsText;
	private ViewablePasswordField m_Password;

	public XLSXPage() {
		super("XLSX", null);
	}

	@Override
	public String getMimeType() {
		// The same string is the key used to look up and store this page's render details in
		// setWizard and doFinish.
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	}

	@Override
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		// The cast requires the wizard to be a RendererWizard; any other IWizard throws
		// ClassCastException here.
		m_Report = ((RendererWizard) wizard).getReport();
		m_Streamed = SwingFactory.newRadioButton("streamed");
		m_Sectioned = SwingFactory.newRadioButton("sectioned");
		m_Paged = SwingFactory.newRadioButton("paged");
		m_Tree = SwingFactory.newRadioButton("tree");
		// The group keeps at most one layout mode selected, so if the stored details set several
		// flags, the last setSelected(true) below wins; for example, Streamed and Paged both set
		// leaves Paged selected.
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
		m_LockCells = SwingFactory.newCheckBox("lock-cells");
		m_Component.add(m_LockCells);
		putBelow("lock-cells", "snap");
		stickLeft("lock-cells");
		m_ForceNumbersAsText = SwingFactory.newCheckBox("force");
		m_Component.add(m_ForceNumbersAsText);
		putBelow("force", "lock-cells");
		stickLeft("force");
		m_Component.add(SwingFactory.newLabel("password-label"));
		// These components are not built by SwingFactory, so they are named here explicitly; the
		// layout calls below refer to components by these names.
		m_Password = new ViewablePasswordField();
		m_Password.setName("password");
		m_Component.add(m_Password);
		m_Multiplier = new JTextField(10);
		m_Multiplier.setName("multiplier");
		m_Multiplier.setDocument(new NumberDoc());
		m_Component.add(SwingFactory.newLabel("multiplier-label"));
		m_Component.add(m_Multiplier);
		putBelow("password", "force", 10);
		stickLeft("password-label");
		vCenter("password-label", "password");
		stickRight("password");
		stickLeft("multiplier-label");
		vCenter("multiplier-label", "multiplier");
		// The password field sits right of both labels, and the multiplier aligns below it, so
		// both fields share one left edge.
		putRight("password", "password-label,multiplier-label", 10);
		alignBelow("multiplier", "password");
		// Defaults used when the report has no XLSX render details yet: Paged is selected and the
		// multiplier field stays empty.
		boolean streamed = false;
		boolean sectioned = false;
		boolean paged = true;
		boolean tree = false;
		boolean snap = false;
		boolean lockCells = false;
		boolean force = false;
		String scaleFactor = null;
		String password = "";
		RenderDetails rd = m_Report.getRenderDetails("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		if (rd != null) {
			streamed = rd.isSet(STREAMED);
			sectioned = rd.isSet(SECTIONED);
			paged = rd.isSet(PAGED);
			tree = rd.isSet(TREE);
			snap = rd.isSet("Snap");
			lockCells = rd.isSet("LockCells");
			force = rd.isSet("ForceNumbersAsText");
			// With stored details but no Multiplier parameter, the field shows DEFAULT_MULTIPLIER,
			// i.e. "36".
			scaleFactor = rd.getParameterValue(MULTIPLIER, String.valueOf(DEFAULT_MULTIPLIER));
			password = rd.getParameterValue(PASSWORD, "");
		}
		m_Streamed.setSelected(streamed);
		m_Sectioned.setSelected(sectioned);
		m_Paged.setSelected(paged);
		m_Tree.setSelected(tree);
		m_Snap.setSelected(snap);
		m_LockCells.setSelected(lockCells);
		m_Password.setText(password);
		m_Multiplier.setText(scaleFactor);
		m_ForceNumbersAsText.setSelected(force);
		// Localised text is injected last, after every component exists and is named, so the
		// "XLSXPage." prefix can match them.
		I18N.REPORT_UI_MAP.injectObject(null, this, "XLSXPage");
		I18N.REPORT_UI_MAP.injectComponents("XLSXPage.", m_Component);
	}

	@Override
	public boolean isPageComplete() {
		return true;
	}

	@Override
	public void doFinish() {
		// Creates and registers the XLSX details on first save, so later loads in setWizard find
		// them.
		RenderDetails rd = m_Report.getRenderDetails("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		if (rd == null) {
			rd = new RenderDetails();
			rd.setMimeType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			m_Report.addRenderDetails(rd);
		}
		boolean changed = false;
		// The compound |= is not short-circuiting, so every setter runs even after an earlier one
		// reports a change; flags are stored as "Yes" or "No".
		changed |= RenderDetailsUtil.setRenderDetails(rd, STREAMED, m_Streamed.isSelected() ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, SECTIONED, m_Sectioned.isSelected() ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, PAGED, m_Paged.isSelected() ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, TREE, m_Tree.isSelected() ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, "Snap", m_Snap.isSelected() ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, "LockCells", m_LockCells.isSelected() ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, "ForceNumbersAsText", m_ForceNumbersAsText.isSelected() ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, MULTIPLIER, m_Multiplier.getText());
		changed |= RenderDetailsUtil.setRenderDetails(rd, PASSWORD, m_Password.getText());
		// The report is marked dirty only when at least one setter returned true.
		if (changed)
			m_Report.setDirty(true);
	}

	/**
	 * Filters typed or pasted text down to its digit characters before inserting, so pasting "3a6"
	 * inserts "36"; Character.isDigit also accepts non-ASCII Unicode digits.
	 */
	final static class NumberDoc extends PlainDocument {
		@Override
		public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (Character.isDigit(c))
					sb.append(c);
			}
			super.insertString(offset, sb.toString(), attributes);
		}
	}
}
