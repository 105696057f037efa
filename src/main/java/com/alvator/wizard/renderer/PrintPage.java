/*
 * Lets the user set print render details: printer name, media size, whether to show the print
 * dialog, and a list of extra print attributes. setWizard builds and lays out the controls from
 * the report's existing "application/x-print" details, with the printer combo first holding only a
 * loading placeholder. The first time the page is shown, setVisible fills that combo with
 * installed printer names on a background SwingWorker. The add, edit and remove buttons change the
 * shared AttributeModel through PrintAttributeDialog and then re-run updateButtons. doFinish
 * builds fresh details from all controls and adds them to the report.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.report2.engine.PrinterUtil;
import com.alvator.report2.print.PrintAttribute;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.ui.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingWorker;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.WizardDialog;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.wizard.renderer.print.AttributeModel;
import com.alvator.wizard.renderer.print.PrintAttributeDialog;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.PrinterName;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;

public class PrintPage extends RelativeLayoutWizardPage implements IRenderPage
{
	/**
	 * DEFAULT and LOADING are localised placeholder entries in the printer combo; doFinish never
	 * stores either one as a printer name.
	 */
	private static final String DEFAULT =
		I18N.REPORT_UI.getString("PrintPage.DEFAULT");
	private static final String LOADING =
		I18N.REPORT_UI.getString("PrintPage.LOADING");

	private RawReport m_Report;
	private JList m_AttributesList;
	private JComboBox m_PrinterName;
	private JComboBox m_ScalePagesToFit;
	private JCheckBox m_ShowPrintDialog;
	private JButton m_Add;
	private JButton m_Edit;
	private JButton m_Remove;
	private AttributeModel m_Model;
	/**
	 * Stays null until the background lookup assigns it; once set, setVisible starts no further
	 * lookup.
	 */
	private List<String> m_PrinterNames;

	public PrintPage()
	{
		super("Print",null);
	}
	public String getMimeType()
	{
		return "application/x-print";
	}
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
        m_Report = ((RendererWizard)wizard).getReport();
        RenderDetails rd = m_Report.getRenderDetails("application/x-print");
        // rd is null when the report has no print details yet, and is passed on as is.
        m_Model = new AttributeModel(rd);
		m_AttributesList = SwingFactory.newList(m_Model);
		m_AttributesList.addListSelectionListener(new CodeBlock(this,"selection"));

		m_PrinterName = SwingFactory.newComboBox("name",new String[]{LOADING});
		m_PrinterName.setEditable(true);
		String[] msn = PrinterUtil.getMediaSizeNameStrings();
		// Index 0 holds "Page Setup", so doFinish treats any index above 0 as a real media size;
		// three media names give an array of four.
		String[] mediaSizes = new String[msn.length+1];
		mediaSizes[0] = "Page Setup";
		for (int i = 0; i != msn.length; i ++) {
			mediaSizes[i+1] = msn[i];
		}
		m_ScalePagesToFit = SwingFactory.newComboBox("scale",mediaSizes);
		m_ShowPrintDialog = SwingFactory.newCheckBox("show");
		if (rd != null) {
			String printerName = rd.getParameterValue("PrinterName");
			// A missing or empty stored name is shown as the DEFAULT entry.
			if (StringUtil.isEmpty(printerName)) {
				printerName = DEFAULT;
			}
			m_PrinterName.setSelectedItem(printerName);
			String media = rd.getParameterValue("Media");
			// Without a stored media value the combo keeps its first entry, "Page Setup".
			if (media != null) {
				m_ScalePagesToFit.setSelectedItem(media);
			}
			m_ShowPrintDialog.setSelected(rd.isSet("ShowPrintDialog"));
		}

		m_Add = SwingFactory.newButton("add",new CodeBlock(this,"add"));
		m_Edit = SwingFactory.newButton("edit",new CodeBlock(this,"edit"));
		m_Remove = SwingFactory.newButton("remove",new CodeBlock(this,"remove"));

		JPanel box = new JPanel(new GridLayout(3,1));
		box.setName("box");
		box.add(m_Add);
		box.add(m_Edit);
		box.add(m_Remove);

		m_Component.add(SwingFactory.newScrollPane("attrs",m_AttributesList));
		m_Component.add(SwingFactory.newLabel("name-label"));
		m_Component.add(SwingFactory.newLabel("scale-label"));
		m_Component.add(m_PrinterName);
		m_Component.add(m_ScalePagesToFit);
		m_Component.add(m_ShowPrintDialog);
		m_Component.add(box);

		// The attribute list sits top-left beside the button column and above the printer combo;
		// printer name, media size and checkbox stack upward from the bottom-left checkbox.
		stickTop("attrs");
		stickLeft("attrs");

		stickTop("box");
		stickRight("box");

		stickLeft("show");
		stickBottom("show");

		putAbove("name","scale");
		putAbove("scale","show");

		stickLeft("scale-label");

		putAbove("attrs","name",5);
		putLeft("attrs","box");

		stickLeft("name-label");

		// Both combos start to the right of the two labels with a gap of 10 and stretch to the
		// right edge.
		putRight("name","name-label,scale-label",10);
		putRight("scale","name-label,scale-label",10);

		stickRight("name");
		stickRight("scale");

		vCenter("name-label","name");
		vCenter("scale-label","scale");

		// With nothing selected yet, Edit and Remove start disabled.
		updateButtons();
		I18N.REPORT_UI_MAP.injectObject(null,this,"PrintPage");
		I18N.REPORT_UI_MAP.injectComponents("PrintPage.",m_Component);
	}
	public void setVisible(boolean visible)
	{
		// Only a showing of the page whose printer names are not yet loaded starts the lookup.
		if (visible && m_PrinterNames == null) {
			// printer lookup can be slow, so load the names in the background
			SwingWorker sw = new SwingWorker() {
				public Object construct()
				{
					// Runs away from the event thread and publishes its result through the shared
					// field read by finished.
					m_PrinterNames =  getPrinters();
					return m_PrinterNames;
				}
				public void finished()
				{
					// Replaces the placeholder model; DefaultComboBoxModel selects its first
					// element, DEFAULT, when no saved details exist.
					DefaultComboBoxModel model = new DefaultComboBoxModel();
					for (String s : m_PrinterNames) {
						model.addElement(s);
					}
					m_PrinterName.setModel(model);
					RenderDetails rd = m_Report.getRenderDetails("application/x-print");
					if (rd != null) {
						String printerName = rd.getParameterValue("PrinterName");
						// A saved printer that is no longer installed, or no saved name at all,
						// falls back to DEFAULT.
						if (!m_PrinterNames.contains(printerName)) {
							printerName = DEFAULT;
						}
						m_PrinterName.setSelectedItem(printerName);
					}
				}
			};
			sw.start();
		}
		super.setVisible(visible);
	}
	public boolean isPageComplete()
	{
		return true;
	}
	public void doFinish()
	{
		// A new details object is built on every finish and the report is marked dirty whether or
		// not anything changed.
		RenderDetails rd = new RenderDetails();
		rd.setMimeType("application/x-print");
		if (m_ShowPrintDialog.isSelected()) {
			rd.addParameter(new Parameter("ShowPrintDialog","Yes"));
		}
		String printerName = (String)m_PrinterName.getSelectedItem();
		// The combo is editable, so any typed name other than the two placeholders is stored.
		if (!DEFAULT.equals(printerName) && !LOADING.equals(printerName)) {
			rd.addParameter(new Parameter("PrinterName",printerName));
		}
		if (m_ScalePagesToFit.getSelectedIndex() > 0) {
			rd.addParameter(new Parameter(
				"Media",
				(String)m_ScalePagesToFit.getSelectedItem()
			));
		}
		// Each attribute in the model becomes one parameter, after the fixed ones.
		int count = m_Model.getSize();
		for (int i = 0; i != count; i ++) {
			PrintAttribute attr = (PrintAttribute)m_Model.getElementAt(i);
			rd.addParameter(new Parameter(
				attr.getName(),
				attr.getValue()
			));
		}

		m_Report.addRenderDetails(rd);
		m_Report.setDirty(true);
	}
	public void add()
	{
		// The wizard's container must be a WizardDialog for this cast to succeed.
		WizardDialog parent = (WizardDialog)m_Wizard.getContainer();
		PrintAttributeDialog dlg = new PrintAttributeDialog(
			parent,m_Model,null
		);
		dlg.pack();
		dlg.setLocationRelativeTo(m_Component);
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		f.showModal(dlg);
		updateButtons();
	}
	public void edit()
	{
		PrintAttribute attr = (PrintAttribute)m_AttributesList.getSelectedValue();
		WizardDialog parent = (WizardDialog)m_Wizard.getContainer();
		PrintAttributeDialog dlg = new PrintAttributeDialog(
			parent,m_Model,attr
		);
		dlg.pack();
		dlg.setLocationRelativeTo(m_Component);
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		f.showModal(dlg);
		updateButtons();
	}
	public void remove()
	{
		PrintAttribute attr = (PrintAttribute)m_AttributesList.getSelectedValue();
		m_Model.removeAttribute(attr);
		updateButtons();
	}
	public void selection()
	{
		updateButtons();
	}
	protected void updateButtons()
	{
		int idx = m_AttributesList.getSelectedIndex();
		// Add stays enabled only while fewer attributes exist than the dialog offers; with 5
		// choices and 5 attributes it is disabled.
		m_Add.setEnabled(m_Model.getSize() < PrintAttributeDialog.getTotalChoices());
		m_Edit.setEnabled(idx >= 0);
		m_Remove.setEnabled(idx >= 0);
	}
	protected static List<String> getPrinters()
	{
		// the default entry first, then the names of all installed printers
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null,null);
		List<String> names = new ArrayList<String>();
		names.add(DEFAULT);
		for (int i = 0; i != services.length; i ++) {
			PrinterName attr = services[i].getAttribute(PrinterName.class);
			if (attr != null) {
				names.add(attr.getValue());
			}
		}
		// finished only reads this list, so it is returned read-only.
		return Collections.unmodifiableList(names);
	}
}
