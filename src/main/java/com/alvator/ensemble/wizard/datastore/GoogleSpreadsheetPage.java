/*
 * Edits the Google Spreadsheet settings of the wizard's node through one GoogleSpreadsheetPanel
 * that fills the page. setWizard adds the panel and, when a node exists, loads the node's
 * GoogleSpreadsheet_ properties into it; performFinish copies every panel value back to the same
 * properties. A FieldWatcher on the panel lets edits re-run isPageComplete, which reports the
 * first required value that is missing.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;
import com.alvator.wizard.datasource.googlespreadsheet.GoogleSpreadsheetPanel;

public class GoogleSpreadsheetPage extends TypePage
{
	private GoogleSpreadsheetPanel m_GoogleInfo;

	public GoogleSpreadsheetPage()
	{
		super("Google Spreadsheet");

		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.GoogleSpreadsheetPage");
	}

	public void setWizard(IWizard wizard)
	{
		super.setWizard(wizard);

		Node go= ((INodeHolder)m_Wizard).getNode();

		FieldWatcher watcher= new FieldWatcher(m_Wizard);
		m_GoogleInfo= new GoogleSpreadsheetPanel(true);
		m_GoogleInfo.setName("ginfo");
		m_GoogleInfo.addFieldWatcher(watcher);

		m_Component.add(m_GoogleInfo);

		// Sticking all four sides makes the panel grow with the page.
		m_Layout.stickTop("ginfo");
		m_Layout.stickLeft("ginfo");
		m_Layout.stickRight("ginfo");
		m_Layout.stickBottom("ginfo");

		I18N.ENSEMBLE_MAP.injectComponents("DataStore.GoogleSpreadsheetPage.", m_Component);

		if(go!=null)
		{
			initComponents(go);
		}
	}

	private void initComponents(Node go)
	{
		// Only called from setWizard, after its null check.
		assert go!=null;
		
		String sURL= go.getUserProperty("GoogleSpreadsheet_SpreadsheetUrl");
		// An empty or missing stored URL falls back to the default feed address, so a new node
		// starts with both URLs filled and passes the first two checks.
		if(StringUtil.isEmpty(sURL))
		{
			sURL= "https://spreadsheets.google.com/feeds/spreadsheets/private/full";
		}
		m_GoogleInfo.setSpreadsheetUrl(sURL);
		
		String dURL= go.getUserProperty("GoogleSpreadsheet_DocumentUrl");
		if(StringUtil.isEmpty(dURL))
		{
			dURL= "https://docs.google.com/feeds/default/private/full/";
		}
		m_GoogleInfo.setDocumentUrl(dURL);
		
		m_GoogleInfo.setUser(go.getUserProperty("GoogleSpreadsheet_User"));
		m_GoogleInfo.setPassword(go.getUserProperty("GoogleSpreadsheet_Password"));		
		m_GoogleInfo.setSpreadsheetName(go.getUserProperty("GoogleSpreadsheet_SpreadsheetName"));		
		m_GoogleInfo.setWorksheetName(go.getUserProperty("GoogleSpreadsheet_WorksheetName"));
		// isUserProperty reads the flag as a boolean, and performFinish writes the panel's boolean
		// back to the same key.
		m_GoogleInfo.setAppend(go.isUserProperty("GoogleSpreadsheet_Append"));
	}

	public void performFinish()
	{
		INodeHolder nh= (INodeHolder)m_Wizard;
		Node go= nh.getNode();
		
		go.setUserProperty("GoogleSpreadsheet_SpreadsheetUrl", m_GoogleInfo.getSpreadsheetUrl());
		go.setUserProperty("GoogleSpreadsheet_DocumentUrl", m_GoogleInfo.getDocumentUrl());
		go.setUserProperty("GoogleSpreadsheet_User", m_GoogleInfo.getUserName());
		go.setUserProperty("GoogleSpreadsheet_Password", m_GoogleInfo.getPassword());
		go.setUserProperty("GoogleSpreadsheet_SpreadsheetName", m_GoogleInfo.getSpreadsheetName());
		go.setUserProperty("GoogleSpreadsheet_WorksheetName", m_GoogleInfo.getWorksheetName());
		go.setUserProperty("GoogleSpreadsheet_Append", m_GoogleInfo.isAppend());		
	}
	
	public boolean isPageComplete()
	{
		// The superclass check runs first. The setError(null) below clears any message it set, and
		// the field checks run only when it passed.
		boolean ok= super.isPageComplete();

		setError(null);
		if(ok)
		{
			// The checks run in this order and only the first empty value is reported: with user
			// and worksheet both blank, the message is about the user.
			if(StringUtil.isEmpty(m_GoogleInfo.getSpreadsheetUrl()))
			{
				setError(I18N.ENSEMBLE.getString("DS.GoogleSpreadsheet.SPREADSHEET_URL_REQUIRED"));
				ok= false;
			}
			else if(StringUtil.isEmpty(m_GoogleInfo.getDocumentUrl()))
			{
				setError(I18N.ENSEMBLE.getString("DS.GoogleSpreadsheet.DOCUMENT_URL_REQUIRED"));
				ok= false;
			}
			else if(StringUtil.isEmpty(m_GoogleInfo.getUserName()))
			{
				setError(I18N.ENSEMBLE.getString("DS.GoogleSpreadsheet.USER_REQUIRED"));
				ok= false;
			}
			else if(StringUtil.isEmpty(m_GoogleInfo.getPassword()))
			{
				setError(I18N.ENSEMBLE.getString("DS.GoogleSpreadsheet.PASSWORD_REQUIRED"));
				ok=false;
			}
			else if(StringUtil.isEmpty(m_GoogleInfo.getSpreadsheetName()))
			{
				setError(I18N.ENSEMBLE.getString("DS.GoogleSpreadsheet.SPEADSHEET_NAME_REQUIRED"));
				ok= false;
			}
			else if(StringUtil.isEmpty(m_GoogleInfo.getWorksheetName()))
			{
				setError(I18N.ENSEMBLE.getString("DS.GoogleSpreadsheet.WORKSHEET_NAME_REQUIRED"));
				ok= false;
			}
		}
		// Called whether or not a check failed, so a cleared error also disappears from the
		// wizard.
		m_Wizard.getContainer().updateMessage();

		return ok;		
	}
}
