/*
 * Builds a wizard page where the user names an image content and gives its data URL, either typed
 * in or picked from a repository tree filtered to the JPEG, PNG and GIF file types. setWizard
 * creates the widgets, lays them out and fills them from the wizard's ImageContent. Edits to the
 * name, the URL or the tree selection are reported to the wizard, and picking a data file in the
 * tree writes a "repository:" URL into the URL field. canFlipToNextPage checks the name and URL
 * and posts the first error it finds. doFinish writes both values back and then runs doFinish on
 * the "ImageConfig" page.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.Bundle;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.ImageContent;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IFinishPage;
import com.alvator.ui.wizard.IWizard;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/** File: ImageContentPage.java
 *  Desc: Allows the user to specify an image path.
 */
public class ImageContentPage
	extends RelativeLayoutWizardPage
	implements IFinishPage
{
	static final String NAME = "Image";
	
	public ImageContentPage()
	{
		// The second argument is the same page name that doFinish later looks up with getPage and
		// casts to ImageConfigPage.
		super(NAME, "ImageConfig");
	}

	/**
	 *  Called when we are added to a wizard container.
	 */
	public void setWizard(IWizard wizard)
	{
		// Runs before any widget is built, because initComponents below casts m_Wizard to
		// ContentWizard.
		super.setWizard(wizard);
		
		// The ids given here ("name", "url", and "tree" below) are the ones positionComponents
		// refers to, so they must stay in step.
		m_Name = SwingFactory.newTextField("name");
		m_URL = SwingFactory.newTextField("url");
		Repository r = 
			Elixir.get(Repository.class);
		RepositoryExplorer re = 
			Elixir.get(RepositoryExplorer.class);
		FileType[] types = new FileType[] {
			re.getFileType("image/jpeg"),
			re.getFileType("image/png"),
			re.getFileType("image/gif")
		};
		// The three image types are combined into one filter, because RepositoryTree is given a
		// single filter object.
		RepositoryTree.MultiTypeFilter mtf = 
			new RepositoryTree.MultiTypeFilter(types);
		m_Tree = new RepositoryTree("ImageContentPage",r,mtf);

		m_Component.add(SwingFactory.newLabel("name-label"));
		m_Component.add(m_Name);
		m_Component.add(SwingFactory.newLabel("url-label"));
		m_Component.add(m_URL);
		m_Component.add(SwingFactory.newScrollPane("tree",m_Tree));

		// Layout comes before initComponents, which needs the repository to turn a stored
		// "repository:" URL into a tree selection.
		positionComponents();
		initComponents(r);

		// Translations are injected last, once every labelled component has been added to
		// m_Component.
		I18N.PERSPECTIVE_MAP.injectObject(null,this,"ImageContentPage");
		I18N.PERSPECTIVE_MAP.injectComponents("ImageContentPage.",m_Component);
	}
	
	/**
	 *  Position the components on the page.
	 */
	private void positionComponents()
	{
		stickLeft("name-label");
		vCenter("name-label","name");
		stickTop("name");
		stickRight("name");
		// The name field is placed right of both label ids with a gap of 10, and url is later
		// aligned below name, so the two fields sit in one column.
		putRight("name","name-label,url-label",10);
		
		stickLeft("url-label");
		vCenter("url-label","url");
		alignBelow("url","name");
		stickRight("url");
		// The tree goes 10 below the URL field and is stretched to the left, right and bottom
		// edges, so it takes the remaining space.
		putBelow("tree","url",10);
		stickLeft("tree");
		stickRight("tree");
		stickBottom("tree");
	}

	/**
	 *  Initialise all the components.
	 */
	private void initComponents(Repository r)
	{
		// These casts assume the page is used only in a ContentWizard whose content is an
		// ImageContent; any other content throws ClassCastException.
		ContentWizard wiz = (ContentWizard) m_Wizard;
		ImageContent gc = (ImageContent) wiz.getContent();
		// Set our base name.
		m_Name.setText(wiz.getContentName());
		// Attempt to set from URL
		String url = gc.getDataURL();
		// A null URL leaves the field empty and the tree unselected.
		if (url != null)
		{
			m_URL.setText(url);
			if (url.startsWith("repository:"))
			{
				// Strips the 11-character "repository:" prefix, so "repository:/img/logo.png"
				// becomes "/img/logo.png" for the lookup.
				url = url.substring(11);
				FileObject fo = r.getFile(url);
				// If the file is not found, the text is still shown but nothing is selected, and
				// canFlipToNextPage will report URL_NOT_FOUND.
				if (fo != null)
				{
					m_Tree.setSelection(fo);
				}
			}
		}
		// Listeners are attached only after the prefill, so setting the text and the tree
		// selection above neither notifies the wizard nor lets TSL rewrite the URL.
		FieldWatcher fw = new FieldWatcher(m_Wizard);
		m_Name.getDocument().addDocumentListener(fw);
		m_URL.getDocument().addDocumentListener(fw);
		m_Tree.addTreeSelectionListener(new TSL());
	}
	
	/** 
	 *  Set the visiblity
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible)
		{
			// Read-only mode is checked again each time the page is shown, not just once when it
			// is built.
			boolean enabled = !m_Wizard.isReadOnly();
			m_Name.setEnabled(enabled);
			m_URL.setEnabled(enabled);
			m_Tree.setEnabled(enabled);
		}
	}
	
	/**
	 *  Return true if the page is complete.
	 */
	public boolean isPageComplete()
	{
		// Delegates, so asking whether the page is complete also refreshes the error message.
		return canFlipToNextPage();
	}
	
	/**
	 *  Return true if we can flip to the next page.
	 */
	public boolean canFlipToNextPage()
	{
		ContentWizard wiz = (ContentWizard) m_Wizard;
		boolean ok = true;
		
		// Clears the old error first. The checks run in order (empty name, slash, name taken,
		// empty URL, missing repository file) and only the first failure is reported, so name
		// "a/b" with an empty URL gives NAME_CONTAINS_SLASH alone.
		setError(null);
		String url = m_URL.getText();
		String name = m_Name.getText();
		if (StringUtil.isEmpty(name))
		{
			setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
			ok = false;
		}
		else if (name.indexOf('/') >= 0)
		{
			setError(Bundle.ARCH.getString("Wizard.NAME_CONTAINS_SLASH"));
			ok = false;
		}
		else if (!wiz.isValidName(m_Name.getText()))
		{
			setError(Bundle.ARCH.getString("Wizard.NAME_EXISTS"));
			ok = false;
		}
		else if (StringUtil.isEmpty(url))
		{
			setError(Bundle.ARCH.getString("Wizard.URL_REQUIRED"));
			ok = false;
		}
		else if ((url.startsWith("repository:")) &&
				 !ContentWizard.isValidFileObject(url))
		{
			// Only URLs starting with "repository:" are checked for existence; any other non-empty
			// URL passes.
			setError(Bundle.ARCH.getString("Wizard.URL_NOT_FOUND"));
			ok = false;
		}
		
		// Called on both outcomes, so the container shows either the new error or the cleared one.
		m_Wizard.getContainer().updateMessage();
		return ok;
	}

	/**
	 *  Do finish is called when we have been selected by the user.
	 */
	public void doFinish()
	{
		ContentWizard wiz = (ContentWizard) m_Wizard;
		ImageContent gc = (ImageContent)wiz.getContent();
		
		// Stores the raw field text; doFinish does no validation of its own.
		wiz.setContentName(m_Name.getText());
		gc.setDataURL(m_URL.getText());
		
		ImageConfigPage configPage = 
			(ImageConfigPage) m_Wizard.getPage("ImageConfig");
		
		// The config page finishes after this page has written its name and URL into the content.
		configPage.doFinish();
	}
	
	/**
	 *  Override for resource cleanup.
	 */
	public void dispose()
	{
		// m_Tree is still null if setWizard never ran.
		if (m_Tree != null)
		{
			m_Tree.dispose();
		}
		super.dispose();
	}
	
// ======================================================================
// Tree Selection Listener
// ======================================================================
	private class TSL
		implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent e)
		{
			// Only data entries change the URL; selecting a folder or clearing the selection
			// leaves the text as it is. Setting the text also reaches the FieldWatcher through the
			// document listener.
			FileObject fo = m_Tree.getSelection();
			if ((fo != null) && (fo.isData()))
			{
				m_URL.setText("repository:" + fo.getPath());
			}
		}
	}
	
// ======================================================================
// Fields
// ======================================================================
	private JTextField m_Name;
	private JTextField m_URL;
	private RepositoryTree m_Tree;
}
