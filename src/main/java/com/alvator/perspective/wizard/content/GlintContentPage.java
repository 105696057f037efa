/*
 * Wizard page for glint content: the user enters a name and a URL, or picks an application/x-glint
 * file from a repository tree, which fills the URL field. setWizard builds and lays out the
 * controls, loads any saved name and URL, and then attaches listeners, so loading doesn't fire
 * them. isPageComplete validates the two fields and posts the first error to the wizard container,
 * and doFinish writes both values back to the wizard's GlintContent. The tree is released in
 * dispose.
 */
package com.alvator.perspective.wizard.content;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.arch.wizard.RelativeLayoutWizardPage;
import com.alvator.i18n.Bundle;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.GlintContent;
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

public class GlintContentPage extends RelativeLayoutWizardPage
  implements IFinishPage
{
  public GlintContentPage()
  {
    super(NAME, "Depends");
  }

  /**
   * Controls are built here rather than in the constructor because layout and initial values need
   * m_Wizard, which super.setWizard sets first.
   */
  public void setWizard(IWizard wizard)
  {
    super.setWizard(wizard);

    m_Name = SwingFactory.newTextField("name");
    m_URL = SwingFactory.newTextField("url");

    Repository r = Elixir.get(Repository.class);
    RepositoryExplorer re = Elixir.get(RepositoryExplorer.class);
    FileType type = re.getFileType("application/x-glint");
    m_Tree = new RepositoryTree(GlintContentPage.class.getSimpleName(), r, type);

    m_Component.add(SwingFactory.newLabel("name-label"));
    m_Component.add(m_Name);
    m_Component.add(SwingFactory.newLabel("url-label"));
    m_Component.add(m_URL);
    m_Component.add(SwingFactory.newScrollPane("tree", m_Tree));

    // Positions first, then fills values and adds listeners, so the saved values don't trigger the
    // field watcher or the tree listener.
    positionComponents();
    initComponents(r);

    // Localized texts are injected last, after every named component has been added to
    // m_Component.
    I18N.PERSPECTIVE_MAP.injectObject(null, this, GlintContentPage.class.getSimpleName());
    I18N.PERSPECTIVE_MAP.injectComponents(GlintContentPage.class.getSimpleName() + ".", m_Component);
  }

  private void positionComponents()
  {
    stickLeft("name-label");
    vCenter("name-label", "name");
    stickTop("name");
    stickRight("name");
    putRight("name", "name-label,url-label", 10);

    stickLeft("url-label");
    vCenter("url-label", "url");
    alignBelow("url", "name");
    stickRight("url");

    putBelow("tree", "url", 10);
    stickLeft("tree");
    stickRight("tree");
    stickBottom("tree");
  }

  private void initComponents(Repository r)
  {
    ContentWizard wiz = (ContentWizard)m_Wizard;
    GlintContent fc = (GlintContent)wiz.getContent();

    m_Name.setText(wiz.getContentName());
    String url = fc.getDataURL();
    if (url != null) {
      m_URL.setText(url);
      if (url.startsWith("repository:")) {
        // 11 is the length of "repository:", so "repository:/a/b" gives the path "/a/b", which is
        // then selected in the tree if the repository finds it.
        url = url.substring(11);
        FileObject fo = r.getFile(url);
        if (fo != null)
          m_Tree.setSelection(fo);
      }
    }

    // One FieldWatcher listens to both text fields, so editing either one notifies the wizard.
    FieldWatcher fw = new FieldWatcher(m_Wizard);
    m_Name.getDocument().addDocumentListener(fw);
    m_URL.getDocument().addDocumentListener(fw);
    m_Tree.addTreeSelectionListener(new TSL());
  }

  /**
   * Controls are set enabled each time the page is shown, so a read-only wizard gets locked
   * fields.
   */
  public void setVisible(boolean b)
  {
    super.setVisible(b);

    if (b) {
      boolean enabled = !m_Wizard.isReadOnly();

      m_Name.setEnabled(enabled);
      m_URL.setEnabled(enabled);
      m_Tree.setEnabled(enabled);
    }
  }

  public boolean canFlipToNextPage()
  {
    return isPageComplete();
  }

  /**
   * Checks run in order and stop at the first failure: empty name, a slash in the name, a name the
   * wizard rejects, an empty URL, and a URL that ContentWizard.isValidFileObject rejects. A name
   * "a/b" reports only the slash error.
   */
  public boolean isPageComplete()
  {
    ContentWizard wiz = (ContentWizard)m_Wizard;
    boolean ok = true;
    setError(null);
    String name = m_Name.getText();

    if (StringUtil.isEmpty(name)) {
      setError(Bundle.ARCH.getString("Wizard.NAME_REQUIRED"));
      ok = false;
    } else if (name.indexOf('/') >= 0) {
      setError(Bundle.ARCH.getString("Wizard.NAME_CONTAINS_SLASH"));
      ok = false;
    } else if (!wiz.isValidName(m_Name.getText())) {
      setError(Bundle.ARCH.getString("Wizard.NAME_EXISTS"));
      ok = false;
    } else if (StringUtil.isEmpty(m_URL.getText())) {
      setError(Bundle.ARCH.getString("Wizard.URL_REQUIRED"));
      ok = false;
    } else if (!ContentWizard.isValidFileObject(m_URL.getText())) {
      setError(Bundle.ARCH.getString("Wizard.URL_NOT_FOUND"));
      ok = false;
    }

    // The container is refreshed even on success, so the error cleared by setError(null) also goes
    // away.
    m_Wizard.getContainer().updateMessage();
    return ok;
  }

  public void doFinish()
  {
    ContentWizard wiz = (ContentWizard)m_Wizard;
    GlintContent gc = (GlintContent)wiz.getContent();

    wiz.setContentName(m_Name.getText());
    gc.setDataURL(m_URL.getText());
  }

  /**
   * m_Tree stays null if setWizard never ran, so it is disposed only when it exists.
   */
  public void dispose()
  {
    if (m_Tree != null)
      m_Tree.dispose();

    super.dispose();
  }

  private class TSL implements TreeSelectionListener
  {
    public void valueChanged(TreeSelectionEvent e)
    {
      FileObject fo = m_Tree.getSelection();

      // Only data entries fill the URL; selecting any other node, or clearing the selection,
      // leaves the field unchanged.
      if ((fo != null) && fo.isData())
        m_URL.setText("repository:" + fo.getPath());
    }
  }

  private JTextField m_Name;
  private JTextField m_URL;
  private RepositoryTree m_Tree;

  static final String NAME = "Glint";
}
