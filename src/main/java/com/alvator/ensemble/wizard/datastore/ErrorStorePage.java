/*
 * Lets the user choose where error records go for the wizard's node. setWizard reads the node's
 * JDBC_ErrorStoreURL property into a text field, and the dots button opens a repository save
 * wizard through openChooser. performFinish writes the field back to the same property. The wizard
 * must implement INodeHolder, because both setWizard and performFinish cast to it, and the page
 * never blocks finishing.
 */
package com.alvator.ensemble.wizard.datastore;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositorySaveWizard;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.canvas.graph.Node;
import com.alvator.ensemble.I18N;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.CodeBlock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTextField;

public class ErrorStorePage extends RelativeLayoutWizardPage
{
	public static final String PAGE_NAME= "ErrorStore";
	
	private JTextField m_ErrorURL;
	
	public ErrorStorePage()
	{
		super(PAGE_NAME, null);
		
		m_Layout= new ArchLayout();
		m_Component.setLayout(m_Layout);
		m_Component.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		I18N.ENSEMBLE_MAP.injectObject(null, this, "DataStore.ErrorStorePage");
	}

	public void setWizard(IWizard newWizard)
	{
		super.setWizard(newWizard);

		// There is no null check here, so the holder must already return a node when the wizard is
		// set.
		Node go= ((INodeHolder)m_Wizard).getNode();

		m_ErrorURL= SwingFactory.newTextField("url");
		String errorURL= go.getUserProperty("JDBC_ErrorStoreURL");
		if(errorURL!=null)
		{
			m_ErrorURL.setText(errorURL);
		}
		m_Component.add(SwingFactory.newLabel("url-label"));
		m_Component.add(m_ErrorURL);
		JButton dots= SwingFactory.newDotsButton("dots", new CodeBlock(this, "openChooser")); 
		m_Component.add(dots);
		
		I18N.ENSEMBLE_MAP.injectComponents("DataStore.ErrorStorePage.", m_Component);
		positionComponents();
	}
	
	public void openChooser()
	{
		FileObject current= null;
		Repository r= Elixir.get(Repository.class);
		String text= m_ErrorURL.getText();
		// Only a repository: reference is turned into a file: for example "repository:/ds/errors"
		// becomes "/ds/errors" once the 11-character prefix is dropped. Any other text leaves
		// current null and is passed on unchanged as the selection path.
		if(text.startsWith("repository:"))
		{
			text= text.substring(11);
			current= r.getFile(text);
		}

		String title= I18N.ENSEMBLE.getString("DataStore.ErrorStorePage.title");
		RepositoryExplorer re= Elixir.get(RepositoryExplorer.class);
		FileType ds= re.getFileType("text/x-datasource");		
		RepositorySaveWizard chooser= new RepositorySaveWizard(title, current, ds);
		chooser.setSelectionPath(text);
		I18N.ENSEMBLE_MAP.injectObject(null, chooser.getPage(), "ErrorStore.SaveWizard");		

		ElixirFrame f= Elixir.get(ElixirFrame.class);
		f.showWizard(chooser);
		// Cancelling leaves the field as it was; on finish the chosen path gets the repository:
		// prefix back.
		if(chooser.isFinished())
		{
			m_ErrorURL.setText("repository:" + chooser.getSelectionPath());
		}
	}

	public boolean isPageComplete()
	{
		return true;
	}
	public void performFinish()
	{
		INodeHolder nh= (INodeHolder)m_Wizard;
		Node go= nh.getNode();
		
		go.setUserProperty("JDBC_ErrorStoreURL", DataStoreWizard.ensureURL(m_ErrorURL.getText()));
	}
	/**
	 * The label sits at the left edge and the field starts 10 units to its right, reaching the
	 * dots button. The button sits at the right edge and takes the field's height.
	 */
	private void positionComponents()
	{
		m_Layout.stickLeft("url-label");
		m_Layout.vCenter("url-label", "url");

		m_Layout.putRight("url", "url-label", 10);
		m_Layout.stickTop("url");
		m_Layout.putLeft("url", "dots");
		
		m_Layout.stickRight("dots");
		m_Layout.stickTop("dots");
		m_Layout.setHeight("dots", "url");
	}
}
