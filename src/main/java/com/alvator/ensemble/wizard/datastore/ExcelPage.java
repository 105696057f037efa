/*
 * Edits the Excel file settings of the wizard's node: file URL, sheet name, sheet group level and
 * whether the first row is a header. setWizard builds the fields and, when a node exists, fills
 * them from the node's Excel_ properties; performFinish writes them back. The dots button opens a
 * file dialog that fills the URL. Only the URL is required, and edits to it re-run the page check
 * through a FieldWatcher.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.ui.FileSaveDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class ExcelPage extends TypePage
	implements ActionListener
{
	private JTextField m_URL;
	private JButton m_Dots;
	private JSpinner m_SheetGroupLevel;
	private JCheckBox m_FirstRowHeader;
	private JTextField m_SheetName;

	public ExcelPage() {
		super("Excel File");
		
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.ExcelPage");
	}
		
	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);
		
		Node go= ((INodeHolder)m_Wizard).getNode();

		m_URL= SwingFactory.newTextField("url");
		m_Dots= SwingFactory.newDotsButton("dots", this); 

		// The level stays 0 when there is no node or the stored value is missing or not an
		// integer. parseInt throws on null or on text such as "abc", and the empty catch keeps the
		// default.
		int level= 0;
		if(go!=null)
		{
			String levelString= go.getUserProperty("Excel_SheetGroupLevel");
			try
			{
				level= Integer.parseInt(levelString);
			}
			catch(Exception ex)
			{
			}
		}
		m_SheetGroupLevel= new JSpinner(new SpinnerNumberModel(level, 0, 999, 1));
		// The spinner is not made by SwingFactory, so it is named here; the layout and the text
		// injection find components by these names.
		m_SheetGroupLevel.setName("group");
		m_FirstRowHeader= SwingFactory.newCheckBox("header");
		
		m_SheetName= SwingFactory.newTextField("sheet");

		if(go!=null)
		{
			String url= go.getUserProperty("Excel_URL");
			m_URL.setText(url);

			m_FirstRowHeader.setSelected(go.isUserProperty("Excel_FirstRowHeader"));
			m_SheetName.setText(go.getUserProperty("Excel_SheetName"));			
		}
		
		m_URL.getDocument().addDocumentListener(new FieldWatcher(wizard));

		m_Component.add(SwingFactory.newLabel("url-label"));
		m_Component.add(m_URL);
		m_Component.add(m_Dots);
		
		m_Component.add(SwingFactory.newLabel("group-label"));
		m_Component.add(m_SheetGroupLevel);
		
		m_Component.add(m_FirstRowHeader);
		
		m_Component.add(SwingFactory.newLabel("sheet-label"));
		m_Component.add(m_SheetName);
		
		I18N.ENSEMBLE_MAP.injectComponents("DataStore.ExcelPage.", m_Component);
		positionComponents();
	}
	private void positionComponents()
	{
		m_Layout.stickLeft("url-label");
		m_Layout.vCenter("url-label", "url");
		m_Layout.stickLeft("group-label");
		m_Layout.vCenter("group-label", "group");
		m_Layout.stickLeft("sheet-label");
		m_Layout.vCenter("sheet-label", "sheet");
		// The URL field starts 10 units right of the three labels, so the sheet and group fields
		// aligned below it share its left edge.
		m_Layout.putRight("url", "url-label,group-label,sheet-label", 10);
		m_Layout.stickTop("url");
		m_Layout.putLeft("url", "dots");
		m_Layout.stickRight("dots");
		m_Layout.stickTop("dots");
		m_Layout.setHeight("dots", "url");

		m_Layout.alignBelow("sheet", "url");
		m_Layout.stickRight("sheet");

		m_Layout.alignBelow("group", "sheet");
		m_Layout.putRight("header", "group", 20);
		m_Layout.putBelow("header", "sheet");
		
	}
	public boolean isPageComplete()
	{
		boolean ok= true;
		
		// The old message is cleared first so that a corrected URL removes the error;
		// updateMessage then shows whichever message is current.
		setError(null);
		if(StringUtil.isEmpty(m_URL.getText()))
		{
			setError(I18N.ENSEMBLE.getString("DataStore.URL_REQUIRED"));
			ok= false;
		}
		m_Wizard.getContainer().updateMessage();
		
		return ok;
	}	
	public void performFinish()
	{
		INodeHolder nh= (INodeHolder)m_Wizard;
		Node go= nh.getNode();
		go.setUserProperty("Excel_URL", DataStoreWizard.ensureURL(m_URL.getText()));
		
		// The spinner value is stored as text: level 3 is saved as "3", which the parse in
		// setWizard reads back.
		go.setUserProperty("Excel_SheetGroupLevel", String.valueOf(m_SheetGroupLevel.getValue()));
		go.setUserProperty("Excel_SheetName", m_SheetName.getText());
		go.setUserProperty("Excel_FirstRowHeader", m_FirstRowHeader.isSelected());
	}
	public void actionPerformed(ActionEvent ev)
	{
		FileSaveDialog dlg= new FileSaveDialog();
		// Removing the accept-all filter leaves only the xls filter. The chosen file is stored as
		// a URL, not a plain path.
		dlg.removeChoosableFileFilter(dlg.getAcceptAllFileFilter());
		dlg.setFilter("xls", I18N.ENSEMBLE.getString("DataStore.ExcelPage.ExcelFiles"));		
		if(dlg.showSaveDialog(m_Component)==FileSaveDialog.APPROVE_OPTION)
		{
			m_URL.setText(FileUtil.asURL(dlg.getSelectedFile()));
		}
	}
}
