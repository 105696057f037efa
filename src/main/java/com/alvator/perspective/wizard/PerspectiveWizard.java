/*
 * Runs a three-page wizard that either creates a new perspective in a folder or edits an existing
 * .pml perspective, then saves it when the wizard finishes. Each constructor sets the parent
 * folder and the Perspective model, and when editing also the file and its name without the
 * extension. Both constructors then add the name, HTML and security pages in that order and
 * initialise the security page. On finish each page first stores its input into the model, and
 * only then is the model written to a new file, or the existing file is renamed and rewritten.
 */
package com.alvator.perspective.wizard;

import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Card;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.sax.PerspectiveLoader;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;

public class PerspectiveWizard extends Wizard
	implements IPerspectiveWizard
{
/*......................................................................*/

	public PerspectiveWizard(
		FileObject	fo)
		throws IOException
	{
		// Selecting a folder means a new perspective, which starts with a basic card layout and
		// has no file until performFinish creates one.
		if (fo.isFolder()) {
			m_Parent = fo;
			m_Perspective = new Perspective();
			setWindowTitle(I18N.PERSPECTIVE.getString("PerspectiveWizard.ADD_TITLE"));
			buildBasicView();
		} else if ("pml".equals(fo.getExtension())) {
			m_PerspectiveFO = fo;
			m_Parent = m_PerspectiveFO.getParent();
			m_Perspective = PerspectiveLoader.readPML(m_PerspectiveFO);
			m_PerspectiveName = m_PerspectiveFO.getName();
			// Drops the last four characters, the ".pml" suffix, so "Sales.pml" becomes "Sales";
			// performFinish adds the suffix back.
			m_PerspectiveName = m_PerspectiveName.substring(
				0, m_PerspectiveName.length() - 4);	
			setWindowTitle(I18N.PERSPECTIVE.getString("PerspectiveWizard.EDIT_TITLE"));
		} else {
			throw new IOException("Invalid selection");
		}
			
		m_DSPage = new PerspectiveNamePage();
		addPage(m_DSPage);
		m_HTMLPage = new PerspectiveHTMLPage();
		addPage(m_HTMLPage);
		m_SecurityPage = new SecurityPage();
		addPage(m_SecurityPage);
		
		// addPage has already linked the page to this wizard, so init can reach the perspective
		// through it.
		m_SecurityPage.init();
	}
/*......................................................................*/

	public PerspectiveWizard(
		Perspective	perspective)
	{
		m_Perspective = perspective;
		m_PerspectiveFO = m_Perspective.getFileObject();
		m_Parent = m_PerspectiveFO.getParent();
		m_PerspectiveName = m_PerspectiveFO.getName();
		// Same suffix stripping as when editing from a file, here applied to the perspective's own
		// file.
		m_PerspectiveName = m_PerspectiveName.substring(
			0, m_PerspectiveName.length() - 4);	
		setWindowTitle(I18N.PERSPECTIVE.getString("PerspectiveWizard.EDIT_TITLE"));
			
		m_DSPage = new PerspectiveNamePage();
		addPage(m_DSPage);
		m_HTMLPage = new PerspectiveHTMLPage();
		addPage(m_HTMLPage);
		m_SecurityPage = new SecurityPage();
		addPage(m_SecurityPage);
		
		m_SecurityPage.init();
	}
/*......................................................................*/

	public boolean canFinish()
	{
		// Only the name page decides whether Finish is enabled; the HTML and security pages are
		// not consulted.
		return m_DSPage.canFinish();
	}
/*......................................................................*/

	public boolean performFinish()
	{
		// The pages write their state into the model before anything is saved, so the file gets
		// the edited values.
		super.performFinish();
		m_DSPage.performFinish();
		m_HTMLPage.performFinish();
		m_SecurityPage.doFinish();
		
		m_Perspective.setDirty(true);
		// A name held without the suffix, for example "Sales", becomes "Sales.pml" for file
		// creation and renaming.
		if (!m_PerspectiveName.endsWith(".pml"))
			m_PerspectiveName += ".pml";
		
		try {
			// No file yet means a new perspective: create it in the parent folder, write the PML,
			// then open it in the view model.
			if (m_PerspectiveFO == null) {
				m_PerspectiveFO = m_Parent.createData(m_PerspectiveName);
				PerspectiveLoader.writePML(m_Perspective, m_PerspectiveFO);
				IViewModel vm = Elixir.get(IViewModel.class);
				vm.openFile(m_PerspectiveFO);
			} else {
				// A changed name renames the file within the same folder under a lock, and the
				// finally block releases the lock even if the move fails.
				if (!m_PerspectiveFO.getName().equals(m_PerspectiveName)) {
					FileLock lock = m_PerspectiveFO.lock();
					try {
						m_PerspectiveFO.move(lock, m_Parent, m_PerspectiveName);
					} finally {
						lock.releaseLock();
					}
				}
				// The PML is rewritten only when the file has no PanelView attribute.
				if (m_PerspectiveFO.getAttribute("PanelView") == null) {
					PerspectiveLoader.writePML(m_Perspective, m_PerspectiveFO);
				}
			}
			return true;
		} catch (IOException ex) {
			Elixir.error(I18N.PERSPECTIVE.getString("Perspective.CANT_SAVE"), ex);
			return false;
		}
	}
/*......................................................................*/

	public Perspective getPerspective()
	{
		return m_Perspective;
	}
/*......................................................................*/

	public String getPerspectiveName()
	{
		return m_PerspectiveName;
	}
/*......................................................................*/

	public void setPerspectiveName(
		String	name)
	{
		m_PerspectiveName = name;
	}
/*......................................................................*/

	public boolean isValidName(
		String	name)
	{
		// Accepts names with or without the suffix; the name is valid when no sibling has it or
		// the sibling is this perspective's own file, so keeping "Sales" while editing Sales.pml
		// passes.
		String test = name.endsWith(".pml") ? name : name + ".pml";
		FileObject fo = m_Parent.getChild(test);
		if (fo == null) {
			return true;
		}
		if (fo == m_PerspectiveFO) {
			return true;
		}
		return false;
	}
/*......................................................................*/

	public boolean isReadOnly()
	{
		return m_SecurityPage.isReadOnly();
	}
/*......................................................................*/

	private void buildBasicView()
	{
		// A new perspective starts with one horizontal card named "Card1", which is also made the
		// current card.
		Card card1 = new Card();
		card1.setName("Card1");
		m_Perspective.addCard(card1);
	
		card1.setDirection("horizontal");
		m_Perspective.setCurrentCard(card1.getName());
	}
/*......................................................................*/

	private void addPage(
		IWizardPage	page)
	{
		// The page gets this wizard before it is stored, so its later calls through m_Wizard
		// already work.
		page.setWizard(this);
		m_Pages.add(page);
	}
/*......................................................................*/

	private final	FileObject	m_Parent;
	/**
	 * Null for a new perspective until performFinish creates the file.
	 */
	private			FileObject	m_PerspectiveFO;
	private final	Perspective m_Perspective;
	/**
	 * Held without the .pml suffix while editing; performFinish appends it.
	 */
	private			String		m_PerspectiveName;
	private			PerspectiveNamePage	m_DSPage;
	private			PerspectiveHTMLPage m_HTMLPage;
	private			SecurityPage m_SecurityPage;
}
