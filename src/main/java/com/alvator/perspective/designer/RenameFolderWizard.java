/*
 * Renames one folder in the perspective's content tree through a single-page wizard. The page
 * shows a text field seeded with the folder's current name, and a FieldWatcher reports edits to
 * the wizard. isPageComplete rejects empty names and names already used by a sibling. On finish
 * the folder is re-added to its parent under the trimmed new name, and every content node inside
 * its subtree makes the panel rename content from the folder's old full name to its new one.
 */
package com.alvator.perspective.designer;

import com.alvator.i18n.Bundle;
import com.alvator.icons.ArchIcons;
import com.alvator.perspective.I18N;
import com.alvator.perspective.designer.ContentModel.ContentNode;
import com.alvator.perspective.designer.ContentModel.FolderNode;
import com.alvator.perspective.designer.ContentModel.Node;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.wizard.FieldWatcher;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardPage;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//==============================================================================
/**
 * Rename folder wizard.
 */
//==============================================================================
public class RenameFolderWizard extends Wizard {

  //----------------------------------------------------------------------------
  /**
   * Icon for file-system.
   */
  static final Icon FILE_SYSTEM_ICON = ArchIcons.FILESYSTEM;

  //----------------------------------------------------------------------------
  /**
   * Perspective panel.
   */
  PerspectivePanel m_Panel;

  //----------------------------------------------------------------------------
  /**
   * Parent folder that will contain the renamed folder.
   */
  FolderNode m_Parent;

  //----------------------------------------------------------------------------
  /**
   * The folder to be renamed.
   */
  FolderNode m_Folder;

  //----------------------------------------------------------------------------
  /**
   * Main page.
   */
  private MainPage m_MainPage;

  //----------------------------------------------------------------------------
  /**
   * Constructor.
   * @param panel     Perspective panel.
   * @param folder    Folder to be renamed.
   */
  public RenameFolderWizard(PerspectivePanel panel, FolderNode folder) {
    super(I18N.PERSPECTIVE.getString("RenameFolderWizard.TITLE"));
    m_Panel = panel;
    m_Folder = folder;
    // The parent is captured once here; both the sibling-name check and the remove and re-add on
    // finish use it.
    m_Parent = m_Folder.getParent();
    // Must run after m_Folder is set, because MainPage's constructor fills the text field from the
    // folder's name.
    buildPages();
  }

  //----------------------------------------------------------------------------
  /**
   * Can the wizard finish.
   * @return True if it can.
   */
  public boolean canFinish() {
    // With a single page the current page is the MainPage, so finishing depends on its name
    // validation.
    return m_Container.getCurrentPage().isPageComplete();
  }

  //----------------------------------------------------------------------------
  /**
   * Perform the finish processing.
   * @return True if it completed normally.
   */
  public boolean performFinish() {
    return m_MainPage.performFinish();
  }

  //----------------------------------------------------------------------------
  /**
   * Build the pages for the wizard.
   */
  protected void buildPages() {
    m_MainPage = new MainPage();
    m_Pages.add(m_MainPage);
  }

  //----------------------------------------------------------------------------
  /**
   * Main page.
   */
  private class MainPage extends WizardPage {

    //----------------------------------------------------------------------------
    /**
     * New name of folder.
     */
    private JTextField m_Name;

    //----------------------------------------------------------------------------
    /**
     * Constructor.
     */
    public MainPage() {
      super("Main", null);
      setWizard(RenameFolderWizard.this);
      setIcon(FILE_SYSTEM_ICON);
      buildComponent();
      // These run after buildComponent so that m_Component already holds the label and text field
      // when the "RenameFolderWizard.MainPage" entries are applied.
      I18N.PERSPECTIVE_MAP.injectObject(null, this, "RenameFolderWizard.MainPage");
      I18N.PERSPECTIVE_MAP.injectComponents("RenameFolderWizard.MainPage", m_Component);
    }

    //----------------------------------------------------------------------------
    /**
     * Perform finish processing.
     * @return True if it did.
     */
    public boolean performFinish() {
      String oldName = m_Folder.getName();
      // Surrounding whitespace is dropped, matching the trim in isPageComplete, so "  Sales " is
      // treated as "Sales".
      String newName = m_Name.getText().trim();

      // An unchanged name leaves the tree and content untouched, yet finish still reports success.
      if (!oldName.equals(newName)) {
        String oldFullName = m_Folder.getFullName();

        // The folder is removed under its old name and re-added after setName, so the parent holds
        // it under the new name; the full name is read before and after to capture both paths.
        m_Parent.remove(m_Folder);
        m_Folder.setName(newName);
        m_Parent.add(m_Folder);

        String newFullName = m_Folder.getFullName();

        rename(m_Folder, oldFullName, newFullName);
      }
      return true;
    }

    //----------------------------------------------------------------------------
    /**
     * Rename the content under the specified node.
     * @param node          Node to be renamed.
     * @param oldFullName   Old full-name.
     * @param newFullName   New full-name.
     */
    private void rename(Node node, String oldFullName, String newFullName) {
      // Recurses depth-first through nested folders; only content nodes cause a call, and each
      // such call passes the same folder-level old and new full names.
      if (node instanceof FolderNode) {
        FolderNode folderNode = (FolderNode)node;
        Iterator iterator = folderNode.getNodeIterator();
        while (iterator.hasNext()) {
          rename((Node)iterator.next(), oldFullName, newFullName);
        }
      } else if (node instanceof ContentNode) {
        m_Panel.renameContent(oldFullName, newFullName);
      }
    }
    //----------------------------------------------------------------------------
    /**
     * Can flip to next page.
     * @return True if it can.
     */
    public boolean canFlipToNextPage() {
      // In a single-page wizard there is never a next page, so this and getNextPage block forward
      // navigation.
      return false;
    }

    //----------------------------------------------------------------------------
    /**
     * Get the next page.
     * @return The next page.
     */
    public IWizardPage getNextPage() {
      return null;
    }

    //----------------------------------------------------------------------------
    /**
     * Is page complete.
     * @return True if it is.
     */
    public boolean isPageComplete() {
      boolean ret = false;
      String name = m_Name.getText().trim();
      // Example: with siblings "Sales" and "Ops" and the folder currently named "Sales", entering
      // "  " fails as empty, "Ops" fails as existing, and "Sales" passes because keeping the
      // current name is allowed.
      if (name.length() == 0) {
        setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
      } else if (!name.equals(m_Folder.getName()) && m_Parent.getNode(name) != null) {
        setError(Bundle.ARCH.getString("Wizard.NAME_EXISTS"));
      } else {
        setError(null);
        ret = true;
      }
      // The container message is refreshed on every check so the shown error matches the latest
      // result; before the page is placed in a container there is nothing to update.
      IWizardContainer container = m_Wizard.getContainer();
      if (container != null) {
        container.updateMessage();
      }
      return ret;
    }

    //----------------------------------------------------------------------------
    /**
     * Build the component for the page.
     */
    protected void buildComponent() {
      m_Component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      m_Component.setLayout(new BorderLayout());

      JPanel north = new JPanel(new BorderLayout());
      JLabel label = SwingFactory.newLabel("name-label");
      label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
      north.add(label, BorderLayout.WEST);
      m_Name = SwingFactory.newTextField("name");
      // Seeding with the current name means the page starts complete, as long as that name is not
      // empty.
      m_Name.setText(m_Folder.getName());
      // Each change to the field's document is passed to a FieldWatcher for this wizard, which is
      // how typing reaches the wizard.
      m_Name.getDocument().addDocumentListener(new FieldWatcher(m_Wizard));
      north.add(m_Name, BorderLayout.CENTER);
      m_Component.add(north, BorderLayout.NORTH);

    }

  }

}
