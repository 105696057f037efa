/*
 * Builds an edit page for an existing RawReport: its name and description, an options tab (page
 * count, caching, grid, CSV and Excel wrap) and a scripts tab for render-begin and render-end
 * JavaScript. The widgets are seeded from the report in setWizard, and nothing is written back
 * until performFinish. performFinish copies every value to the report and marks it dirty, then
 * finishes the page named "Security". It then either renames the file and rewrites the RML, or
 * rewrites it only when the report is not open in a panel view. The page reads its read-only and
 * hide-internals flags from that same Security page, looked up by name in the wizard.
 */
package com.alvator.wizard.report;

import com.brunchboy.util.swing.relativelayout.AttributeConstraint;
import com.brunchboy.util.swing.relativelayout.AttributeType;
import com.alvator.arch.Elixir;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.editor.JEditor;
import com.alvator.editor.REJavaScriptTypes;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Script;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.UnitField;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.ui.wizard.OnePageWizard;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.StyledEditorKit;

/**
 * Report properties
 *
 */
public class ReportPropertiesPage extends RelativeLayoutWizardPage implements OnePageWizard.Page
{
	public ReportPropertiesPage(RawReport report)
	{
		super("ReportProperties","Security");
		m_Report = report;
	}
	
	/* ==========================================================================
	 * Setup
	 * ==========================================================================
	 */

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		m_ReportName = addField("name",new JLabel());
		m_ReportName.setText(m_Report.getName());
		// Name edits trigger revalidation through the FieldWatcher; description edits do not.
		m_ReportName.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
		m_Description = addField("desc",new JLabel());
		m_Description.setText(m_Report.getDescription());

		// Both tabs are built from the report's current values.
		m_Options = buildOptions();
		m_Scripts = new ScriptPanel(m_Report); 

		m_Tabs = SwingFactory.newTabbedPane("tabs");
		m_Tabs.addTab(I18N.ERD.getString("ReportPropertiesPage.OPTIONS"),m_Options);
		m_Tabs.addTab(I18N.ERD.getString("ReportPropertiesPage.SCRIPTS"),m_Scripts);

		m_Component.add(m_Tabs);
		stickTop("name");
		putRight("name","name-label,desc-label",10);
		
		alignBelow("desc","name");

		// The tab pane fills all the space below the description field.
		putBelow("tabs","desc",5);
		stickLeft("tabs");
		stickRight("tabs");
		stickBottom("tabs");
		
		// inject
		I18N.ERD_MAP.injectComponents("ReportPropertiesPage.",m_Component);
		I18N.ERD_MAP.injectObject(null,this,"ReportPropertiesPage");

	}

	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible)
		{
			// Looked up each time the page is shown, so the current security settings apply.
			// Hide-internals hides the whole tab pane, and the page must be a SecurityPage or the
			// cast throws.
			SecurityPage security = (SecurityPage)m_Wizard.getPage("Security");
			m_Tabs.setVisible(!security.isHideInternals());
			checkEnabled();
		}
	}

	public void checkEnabled()
	{
		SecurityPage security = (SecurityPage)m_Wizard.getPage("Security");
		// Read-only disables every field. The grid step below runs only when editable, so the
		// read-only state set above is not overridden.
		boolean enabled = !security.isReadOnly();
		SwingUtil.setEnabled(m_ReportName,enabled);
		SwingUtil.setEnabled(m_Description,enabled);
		SwingUtil.setEnabled(m_Options,enabled);
		SwingUtil.setEnabled(m_Scripts,enabled);
		
		if (enabled)
		{
			// The grid X/Y fields follow the grid checkbox. For example, unchecking grid disables
			// them even though the page is editable.
			boolean gridEnabled = m_GridEnabled.isSelected();
			m_GridX.setEnabled(gridEnabled);
			m_GridY.setEnabled(gridEnabled);
		}
	}
	
	private JPanel buildOptions()
	{
		// Main Edit panel
		ArchLayout layout = new ArchLayout();
		JPanel options = new JPanel(layout);
		options.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		m_KeepPageCount = SwingFactory.newCheckBox("keep");
		m_KeepPageCount.setSelected(m_Report.isKeepPageCount());
		options.add(m_KeepPageCount);
		
		m_CacheAllProperties = SwingFactory.newCheckBox("cache");
		m_CacheAllProperties.setSelected(m_Report.isCacheAllProperties());
		options.add(m_CacheAllProperties);

		m_GridEnabled = SwingFactory.newCheckBox("grid-enabled");
		m_GridVisible = SwingFactory.newCheckBox("grid-visible");
		options.add(SwingFactory.newLabel("gridx-label"));
		options.add(SwingFactory.newLabel("gridy-label"));

		m_GridX = new UnitField("gridx");
		m_GridY = new UnitField("gridy");
		m_GridEnabled.setSelected(m_Report.isGridEnabled());
		m_GridVisible.setSelected(m_Report.isGridVisible());
		m_GridX.setValue(m_Report.getGridX());
		m_GridY.setValue(m_Report.getGridY());

		// Toggling the grid checkbox re-runs checkEnabled, so the X/Y fields track it.
		m_GridEnabled.addItemListener(new CodeBlock(this,"checkEnabled"));
		options.add(m_GridEnabled);
		options.add(m_GridVisible);
		options.add(m_GridX);
		options.add(m_GridY);
		
		// auto wrapping options
		m_DisableCSVAutoWrap = SwingFactory.newCheckBox("csv-wrap");
		m_DisableExcelAutoWrap = SwingFactory.newCheckBox("excel-wrap");
		m_DisableCSVAutoWrap.setSelected(m_Report.isDisableCSVAutoWrap());
		m_DisableExcelAutoWrap.setSelected(m_Report.isDisableExcelAutoWrap());
		options.add(m_DisableCSVAutoWrap);
		options.add(m_DisableExcelAutoWrap);
		
		// Checkboxes stack top-left with 5-pixel gaps between groups. The grid X/Y fields sit
		// below them, 10 pixels right of the wider grid label.
		layout.stickTop("keep");
		layout.stickLeft("keep");

		layout.alignBelow("cache","keep"); 
		layout.alignBelow("csv-wrap","cache",5); 
		layout.alignBelow("excel-wrap","csv-wrap"); 
		layout.alignBelow("grid-enabled","excel-wrap",5); 

		layout.alignBelow("grid-visible","grid-enabled");
		layout.stickLeft("gridx-label");
		layout.vCenter("gridx-label","gridx");
		layout.stickLeft("gridy-label");
		layout.vCenter("gridy-label","gridy");

		layout.putBelow("gridx","grid-visible");
		layout.putRight("gridx","gridx-label,gridy-label",10);
		layout.alignBelow("gridy","gridx");

		return options;
	}
	
	/* ==========================================================================
	 * Validation
	 * ==========================================================================
	 */ 
	
	public boolean isPageComplete()
	{
		// The error is cleared first, so only a check that fails sets a message.
		setError(null);
		boolean ok = true;
		
		String name = m_ReportName.getText();
		if (StringUtil.isEmpty(name))
		{
			setError(I18N.ERD.getString("Wizard.name-required"));
			ok = false;
		}
		else
		{
			// A trailing ".rml" is stripped, so "Sales.rml" and "Sales" are the same name. A bare
			// ".rml" becomes empty and gets name-required.
			if (name.endsWith(".rml")) name = name.substring(0,name.length()-4);
			if (StringUtil.isEmpty(name))
			{
				setError(I18N.ERD.getString("Wizard.name-required"));
				ok = false;
			}
			else
			{
				FileObject fo = m_Report.getFileObject();
				FileObject parent = fo.getParent();
				// Uniqueness is checked among siblings in the same parent folder. The report's own
				// file is excluded by reference, so keeping the current name passes.
				FileObject child = parent.getChild(name+".rml");
				if (child != null && child != fo)
				{
					setError(I18N.ERD.getString("Wizard.name-mustbeunique"));
					ok = false;
				}
			}
		}
		
		m_Wizard.getContainer().updateMessage();
		return ok;
	}

	/* ==========================================================================
	 * Finish
	 * ==========================================================================
	 */ 
	
	public boolean performCancel()
	{
		return true;
	}

	public boolean performFinish()
	{
		// Properties
		m_Report.setDescription(m_Description.getText());
		m_Report.setKeepPageCount(m_KeepPageCount.isSelected());
		m_Report.setCacheAllProperties(m_CacheAllProperties.isSelected());
		m_Report.setGridEnabled(m_GridEnabled.isSelected());
		m_Report.setGridVisible(m_GridVisible.isSelected());
		m_Report.setGridX(m_GridX.getIntValue());
		m_Report.setGridY(m_GridY.getIntValue());
		
		// Auto wrapping options
		m_Report.setDisableCSVAutoWrap(m_DisableCSVAutoWrap.isSelected());
		m_Report.setDisableExcelAutoWrap(m_DisableExcelAutoWrap.isSelected());
		
		// Scripts
		m_Scripts.performFinish();
		// Set after all values and scripts are copied in.
		m_Report.setDirty(true);
		
		// Security, then rename
		SecurityPage security = (SecurityPage)m_Wizard.getPage("Security");
		// Security settings are applied before any rename or write.
		security.doFinish();
		String oldName = m_Report.getName();
		String newName = m_ReportName.getText();
		// Stripped the same way as in isPageComplete, so the file ends up named newName.rml.
		if (newName.endsWith(".rml")) newName = newName.substring(0,newName.length()-4);
		
		if (!oldName.equals(newName))
		{
			FileLock lock = null;
			
			// Rename path: lock the file, rename it, release the lock, then rewrite the RML into
			// the renamed file and announce RawReport.Name.
			try
			{
				FileObject fo = m_Report.getFileObject();
				// Rename
				try
				{
					lock = fo.lock();
					fo.rename(lock,newName+".rml");
				}
				finally
				{
					// Runs even when lock or rename throws, so a lock that was obtained is always
					// released.
					if (lock != null) lock.releaseLock();
				}
				// Re-save
				ReportLoader.writeRML(m_Report,fo);
				m_Report.notifyChanged("RawReport.Name");
			}
			catch (IOException ex)
			{
				// An IOException from locking, renaming or writing is reported here. The method
				// still returns true in every path.
				Elixir.error(I18N.ERD.getString("ReportPropertiesPage.error-save")+newName+".rml : "+ex,ex);
			}
		}
		else if (!isOpen())
		{
			// Same name: the RML is written only when the file has no PanelView attribute.
			// Otherwise no write happens here and the report stays marked dirty.
			try
			{
				FileObject fo = m_Report.getFileObject();
				ReportLoader.writeRML(m_Report,fo);
			}
			catch (IOException ex)
			{
				Elixir.error(I18N.ERD.getString("ReportPropertiesPage.error-save")+" : "+ex,ex);
			}
		}
		return true;
	}
	
	protected boolean isOpen()
	{
		// The report counts as open while its file object carries the PanelView attribute.
		return m_Report.getFileObject().getAttribute(PANEL_VIEW) != null;
	}
	
	/* ==========================================================================
	 * Fields
	 * ==========================================================================
	 */ 
	
	private static final String PANEL_VIEW = "PanelView";
	private RawReport m_Report;
	private JTextField m_ReportName;
	private JTextField m_Description;
	private JTabbedPane m_Tabs;
	private JPanel m_Options;
	private ScriptPanel m_Scripts;
	private JCheckBox m_KeepPageCount;
	private JCheckBox m_CacheAllProperties;
	private JCheckBox m_GridEnabled;
	private JCheckBox m_GridVisible;
	private UnitField m_GridX;
	private UnitField m_GridY;
	
	// Auto wrapping options
	private JCheckBox m_DisableCSVAutoWrap;
	private JCheckBox m_DisableExcelAutoWrap;
	
	/* ==========================================================================
	 * Members - ScriptPanel
	 * ==========================================================================
	 */ 
	
	private static class ScriptPanel extends JPanel
	{
		/**
		 * Holds two JavaScript editors seeded from the report's scripts, where a missing script
		 * shows as empty text. Changes reach the report only through performFinish.
		 */
		public ScriptPanel(RawReport report)
		{
			m_Report = report;

			// Setup
			ArchLayout layout = new ArchLayout();
			setLayout(layout);
			setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			
			StyledEditorKit kit = new REJavaScriptTypes.Kit();

			// Scripts
			String onRenderBegin = getScriptString(m_Report.getOnRenderBegin());
			String onRenderEnd = getScriptString(m_Report.getOnRenderEnd());
			
			m_OnRenderBegin = new JEditor(onRenderBegin,kit);
			m_OnRenderEnd = new JEditor(onRenderEnd,kit);
			
			add(SwingFactory.newLabel("begin-label"));
			add(SwingFactory.newLabel("end-label"));
			add(SwingFactory.newScrollPane("begin",m_OnRenderBegin));
			add(SwingFactory.newScrollPane("end",m_OnRenderEnd));
			
			layout.putRight("begin","begin-label,end-label",10);
			layout.stickTop("begin");
			layout.stickRight("begin");

			layout.stickLeft("begin-label");
			layout.vCenter("begin-label","begin");
			layout.stickLeft("end-label");
			layout.vCenter("end-label","end");
			
			// The begin editor's bottom is tied to the container's vertical centre, so the two
			// editors share the height roughly in half.
			layout.addConstraint("begin",AttributeType.BOTTOM,new AttributeConstraint(
				"_container",AttributeType.VERTICAL_CENTER));
			
			layout.alignBelow("end","begin");
			layout.stickRight("end");
			layout.stickBottom("end");
		}
		public void performFinish()
		{
			// Empty editor text becomes a null script, clearing it. Any other text is stored as a
			// new javascript Script.
			m_Report.setOnRenderBegin(toScript(m_OnRenderBegin.getText()));
			m_Report.setOnRenderEnd(toScript(m_OnRenderEnd.getText()));
		}
		/**
		 * Overridden so that enabling or disabling the panel also reaches both editors.
		 */
		public void setEnabled(boolean enabled)
		{
			super.setEnabled(enabled);
			m_OnRenderBegin.setEnabled(enabled);
			m_OnRenderEnd.setEnabled(enabled);
		}
		protected String getScriptString(Script s)
		{
			if (s == null)
				return "";
			else
				return s.getText();
		}
		protected Script toScript(String s)
		{
			if (StringUtil.isEmpty(s))
				return null;
			else
			{
				return new Script("javascript",s);
			}
		}
		private final RawReport m_Report;
		private final JEditor m_OnRenderBegin;
		private final JEditor m_OnRenderEnd;
	}
}
