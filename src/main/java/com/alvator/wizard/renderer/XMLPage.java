/*
 * Settings page for XML output in the renderer wizard: an XSLT text field with an enable checkbox,
 * an editable encoding combo, and Paged and Indented options. setWizard loads these from the
 * report's "text/xml" render details, and doFinish writes them back and marks the report dirty on
 * change. checkEnabled links the controls, so the enable box is usable only with a non-empty XSLT,
 * and encoding and indentation are editable only while no transform is enabled.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.data2.Encoding;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class XMLPage extends RelativeLayoutWizardPage implements IRenderPage {
	private RawReport m_Report;
	private JComboBox m_Encoding;
	private JCheckBox m_Paged;
	private JCheckBox m_Indented;
	private JTextField m_XSLT;
	private JCheckBox m_XSLTEnabled;

	public XMLPage() {
		super("XML", null);
	}

	@Override
	public String getMimeType() {
		return "text/xml";
	}

	@Override
	public void setWizard(IWizard wizard) {
		super.setWizard(wizard);
		m_Report = ((RendererWizard) wizard).getReport();
		m_XSLT = SwingFactory.newTextField("xslt");
		m_XSLTEnabled = SwingFactory.newCheckBox("xslt-enabled");
		m_Encoding = SwingFactory.newComboBox("encoding", Encoding.getAllNames());
		// Created only for its effect on the combo box; the reference is not kept.
		new Encoding.ComboBoxListener(m_Encoding);
		// Being editable lets the user type an encoding name that is not in the list; doFinish
		// stores it as typed.
		m_Encoding.setEditable(true);
		m_Paged = SwingFactory.newCheckBox("paged");
		m_Indented = SwingFactory.newCheckBox("indented");
		// UTF-8 is used when there are no XML details or they lack an Encoding parameter.
		String encString = "UTF-8";
		boolean paged = false;
		boolean indented = false;
		RenderDetails rd = m_Report.getRenderDetails("text/xml");
		if (rd != null) {
			m_XSLT.setText(rd.getParameterValue("XSLT"));
			m_XSLTEnabled.setSelected(rd.isSet("XSLTEnabled"));
			Parameter enc = rd.getParameter("Encoding");
			if (enc != null)
				encString = enc.getValue();
			paged = rd.isSet("Paged");
			indented = rd.isSet("Indented");
		}
		m_Encoding.setSelectedItem(encString);
		m_Paged.setSelected(paged);
		m_Indented.setSelected(indented);
		m_Component.add(SwingFactory.newLabel("xslt-label"));
		m_Component.add(m_XSLT);
		m_Component.add(m_XSLTEnabled);
		m_Component.add(SwingFactory.newLabel("encoding-label"));
		m_Component.add(m_Encoding);
		m_Component.add(m_Paged);
		m_Component.add(m_Indented);
		stickTop("xslt");
		vCenter("xslt-label", "xslt");
		vCenter("xslt-enabled", "xslt");
		stickLeft("xslt-label");
		stickRight("xslt-enabled");
		putRight("xslt", "xslt-label,encoding-label", 10);
		putLeft("xslt", "xslt-enabled");
		alignBelow("encoding", "xslt", 10);
		vCenter("encoding-label", "encoding");
		stickLeft("encoding-label");
		stickRight("encoding");
		alignBelow("indented", "encoding");
		alignBelow("paged", "indented");
		I18N.REPORT_UI_MAP.injectObject(null, this, "XMLPage");
		I18N.REPORT_UI_MAP.injectComponents("XMLPage.", m_Component);
		// The enabler refers to checkEnabled by name, so renaming that method breaks this link; it
		// reruns on every XSLT text edit and checkbox change.
		CodeBlock enabler = new CodeBlock(this, "checkEnabled");
		m_XSLT.getDocument().addDocumentListener(enabler);
		m_XSLTEnabled.addItemListener(enabler);
		// The stored values were set before the listeners existed, so this call brings the enabled
		// states in line with them once.
		checkEnabled();
	}

	@Override
	public boolean isPageComplete() {
		return true;
	}

	@Override
	public void doFinish() {
		RenderDetails rd = m_Report.getRenderDetails("text/xml");
		if (rd == null) {
			rd = new RenderDetails();
			rd.setMimeType("text/xml");
			m_Report.addRenderDetails(rd);
		}
		boolean changed = false;
		changed |= RenderDetailsUtil.setRenderDetails(rd, "XSLT", m_XSLT.getText());
		changed |= RenderDetailsUtil.setRenderDetails(rd, "XSLTEnabled",
				m_XSLTEnabled.isSelected() ? "Yes" : "No");
		// In an editable combo, the selected item can be typed text, which is stored as the
		// encoding value.
		changed |= RenderDetailsUtil.setRenderDetails(rd, "Encoding", (String) m_Encoding.getSelectedItem());
		changed |= RenderDetailsUtil.setRenderDetails(rd, "Paged",
				m_Paged.isSelected() ? "Yes" : "No");
		changed |= RenderDetailsUtil.setRenderDetails(rd, "Indented",
				m_Indented.isSelected() ? "Yes" : "No");
		if (changed)
			m_Report.setDirty(true);
	}

	/**
	 * For example, clearing the XSLT text unchecks and disables the enable box, which re-enables
	 * the encoding and indentation controls; unchecking fires the item listener again, but the
	 * nested call finds nothing to change.
	 */
	public void checkEnabled() {
		String xslt = m_XSLT.getText();
		if (StringUtil.isEmpty(xslt)) {
			m_XSLTEnabled.setSelected(false);
			m_XSLTEnabled.setEnabled(false);
		}
		else
			m_XSLTEnabled.setEnabled(true);
		boolean xmlMode = !m_XSLTEnabled.isSelected();
		m_Encoding.setEnabled(xmlMode);
		m_Indented.setEnabled(xmlMode);
	}
}
