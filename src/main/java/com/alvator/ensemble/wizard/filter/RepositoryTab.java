/*
 * Lets the user choose a data source file from a repository tree and writes "repository:<path>"
 * into a shared URL field; setURL selects the file named by an existing URL. The
 * m_UpdateInProgress flag keeps the tree listener from rewriting the URL while setURL changes the
 * selection. Any ":field" suffix in a URL is split off and ignored, and a null URL is accepted and
 * clears the selection.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.ensemble.I18N;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class RepositoryTab
    extends JPanel
    implements IDataSetProviderTab
{

  private RepositoryTree m_RepositoryTree;
  private JTextField     m_URL;
  private boolean        m_UpdateInProgress;

  public RepositoryTab()
  {
    Repository r = Elixir.get(Repository.class);
    m_RepositoryTree = new RepositoryTree(
                                          "RepositoryTab", r, getFilter()); //$NON-NLS-1$
    m_RepositoryTree.addTreeSelectionListener(new TSL());

    setLayout(new BorderLayout());
    add(new JScrollPane(m_RepositoryTree));
  }

  @Override
  public String getTabName()
  {
    return I18N.ENSEMBLE
        .getString("RepositoryTab.TITLE"); //$NON-NLS-1$
  }

  @Override
  public JComponent getComponent()
  {
    return this;
  }

  @Override
  public boolean isValidURL(String url)
  {
    // A null URL is rejected rather than dereferenced.
    return (url != null) && url.startsWith("repository:"); //$NON-NLS-1$
  }

  @Override
  public void setEnabled(boolean b)
  {
    m_RepositoryTree.setEnabled(b);
  }

  @Override
  public void setURL(String url)
  {
    m_UpdateInProgress = true;
    if ((url != null) && url.startsWith("repository:")) //$NON-NLS-1$
    {
      // Drops the 11 characters of "repository:"; only the part before the next ':' names the
      // file, so "/sales.ds:Amount" selects /sales.ds.
      String actualURL = url.substring(11);
      String[] fileField = StringUtil
          .arrayOfSubstrings(actualURL, ':');
      Repository r = Elixir
          .get(Repository.class);
      FileObject fo = r.getFile(fileField[0]);
      // An unknown path leaves the previous tree selection in place.
      if (fo != null)
      {
        m_RepositoryTree.setSelection(fo);
      }
    }
    else
    {
      // Reached for null URLs as well as other schemes.
      m_RepositoryTree.clearSelection();
    }
    m_UpdateInProgress = false;
  }

  @Override
  public void setURLField(JTextField urlField)
  {
    m_URL = urlField;
  }

  public void updateURL()
  {
    FileObject fo = m_RepositoryTree.getSelection();
    if (fo != null)
    {
      // m_URL must already have been supplied through setURLField.
      m_URL.setText("repository:" + fo.getPath()); //$NON-NLS-1$
    }
  }

  @Override
  public void dispose()
  {
    if (m_RepositoryTree != null)
    {
      m_RepositoryTree.dispose();
    }
  }

  protected FileType getFilter()
  {
    RepositoryExplorer re = Elixir
        .get(RepositoryExplorer.class);
    // The tree built in the constructor shows only files of this data source type.
    return re.getFileType("text/x-datasource"); //$NON-NLS-1$
  }

  protected class TSL
      implements TreeSelectionListener
  {

    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
      if (m_UpdateInProgress)
      {
        return;
      }
      FileObject fo = m_RepositoryTree.getSelection();
      if (fo != null)
      {
        updateURL();
      }

    }

  }
}
