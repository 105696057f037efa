/*
 * Lets the user pick a data source file in a repository tree and one of its columns, and writes
 * the choice into a shared URL text field as "repository:<path>:<field>". Selecting a file loads
 * its schema column names into the list and selects the first one, which in turn rewrites the URL.
 * setURL goes the other way, turning a URL into tree and list selections, and raises
 * m_UpdateInProgress so that neither selection listener writes back to the URL field during that
 * parse. setURLField must be called before any selection reaches updateURL.
 */
package com.alvator.ensemble.wizard.filter;

import com.alvator.arch.Elixir;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.RepositoryTree;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.TitledBorder;
import com.alvator.util.CodeBlock;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class RepositoryFieldTab
    extends JPanel
    implements IDataSetProviderTab
{

  /**
   * Shared URL field supplied through setURLField; this tab only writes to it.
   */
  protected JTextField     m_URL;
  protected RepositoryTree m_RepositoryTree;
  protected JList          m_Fields;

  /**
   * True only while setURL runs; fieldChanged and the tree listener both return early while it is
   * set.
   */
  protected boolean        m_UpdateInProgress;

  public RepositoryFieldTab()
  {
    Repository r = Elixir.get(Repository.class);
    m_RepositoryTree = new RepositoryTree(
                                          "RepositoryFieldTab", r, getFilter()); //$NON-NLS-1$
    m_RepositoryTree.addTreeSelectionListener(new TSL());

    m_Fields = SwingFactory.newList();
    m_Fields.addListSelectionListener(new CodeBlock(this, "fieldChanged")); //$NON-NLS-1$

    setLayout(new GridLayout(1, 2, 5, 0));
    add(titledPanel(new JScrollPane(m_RepositoryTree), "DataSource")); //$NON-NLS-1$
    add(titledPanel(new JScrollPane(m_Fields), "Fields")); //$NON-NLS-1$
  }

  private JComponent titledPanel(JComponent c, String s)
  {
    JPanel p = new JPanel(new BorderLayout());
    p.add(c);
    p.setBorder(new TitledBorder(
                                 new JLabel(
                                            I18N.ENSEMBLE.getString("RepositoryTab." //$NON-NLS-1$
                                                + s))));
    return p;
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
  public void setURLField(JTextField urlField)
  {
    m_URL = urlField;
  }

  public void fieldChanged()
  {
    if (m_UpdateInProgress)
    {
      return;
    }
    updateURL();
  }

  public void updateURL()
  {
    // With no field selected nothing is written, so choosing a file without columns leaves the URL
    // unchanged.
    if (m_Fields.isSelectionEmpty())
    {
      return;
    }
    FileObject fo = m_RepositoryTree.getSelection();
    if (fo != null)
    {
      // For example, file path /sales.ds with field Amount selected gives
      // "repository:/sales.ds:Amount".
      m_URL.setText(
                    "repository:" + fo.getPath() + ':' //$NON-NLS-1$
                        + m_Fields.getSelectedValue());
    }
  }

  @Override
  public void setEnabled(boolean b)
  {
    m_RepositoryTree.setEnabled(b);
    m_Fields.setEnabled(b);
  }

  @Override
  public void setURL(String url)
  {
    m_UpdateInProgress = true;
    if (url.startsWith("repository:")) //$NON-NLS-1$
    {
      // 11 is the length of "repository:", so "repository:/sales.ds:Amount" becomes
      // "/sales.ds:Amount", which is then split at ':' into the file path and the field name.
      String actualUrl = url.substring(11);
      String[] fileField = StringUtil
          .arrayOfSubstrings(actualUrl, ':');
      Repository r = Elixir
          .get(Repository.class);
      FileObject fo = r.getFile(fileField[0]);
      if (fo != null)
      {
        m_RepositoryTree.setSelection(fo);
      }
      // fo may be null here; loadFields then returns without replacing the current list model.
      loadFields(fo);
      if (fileField[1] != null)
      {
        // JList leaves the selection unchanged when the name is not in the list, so the first
        // column chosen by loadFields stays selected.
        m_Fields.setSelectedValue(fileField[1], true);
      }
    }
    else
    {
      m_RepositoryTree.clearSelection();
      m_Fields.setModel(new DefaultListModel<>());
    }
    m_UpdateInProgress = false;
  }

  @Override
  public boolean isValidURL(String url)
  {
    return url.startsWith("repository:"); //$NON-NLS-1$
  }

  protected FileType getFilter()
  {
    RepositoryExplorer re = Elixir
        .get(RepositoryExplorer.class);
    return re.getFileType("text/x-datasource"); //$NON-NLS-1$
  }

  protected void loadFields(FileObject fo)
  {
    // Columns go into a fresh model that is installed once at the end, replacing the list of any
    // previously chosen file.
    DefaultListModel model = new DefaultListModel<>();
    if (fo == null)
    {
      // A null file leaves the current list untouched.
      return;
    }
    // Only data files are read; any other file ends up with an empty field list.
    if (fo.isData())
    {
      try
      {
        IDataSource src = DSUtil.load(fo);
        if (src != null)
        {
          DataSchema schema = src.getSchema();
          if (schema != null)
          {
            int count = schema.getColumnCount();
            for (int i = 0; i < count; i++)
            {
              model.addElement(schema.getColumnName(i));
            }
          }
        }
      }
      catch (IOException ex)
      {
        // A load failure is reported and the list is left empty.
        Elixir.error(
                     I18N.ENSEMBLE
                         .getString("RepositoryFieldTab.CANT_LOAD_SCHEMA"), //$NON-NLS-1$
                     ex);
      }
    }
    m_Fields.setModel(model);
    if (model.size() > 0)
    {
      // Selecting the first column fires the list listener, which writes the URL unless setURL is
      // running.
      m_Fields.setSelectedIndex(0);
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

  protected class TSL
      implements TreeSelectionListener
  {

    @Override
    public void valueChanged(TreeSelectionEvent e)
    {
      // Selections made programmatically by setURL must not rewrite the URL being parsed.
      if (m_UpdateInProgress)
      {
        return;
      }
      FileObject fo = m_RepositoryTree.getSelection();
      if (fo != null)
      {
        loadFields(fo);
        // Writes path and selected field; it does nothing when the file had no columns.
        updateURL();
      }

    }

  }
}
