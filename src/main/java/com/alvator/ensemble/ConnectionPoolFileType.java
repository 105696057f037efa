package com.alvator.ensemble;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.ensemble.images.Icons;
import com.alvator.ui.wizard.IWizard;
import com.alvator.v2.repository.FileObject;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * Repository file type for ".pool" connection pool files. Their properties are edited with the
 * connection pool wizard, when that wizard is part of the installation.
 */
public class ConnectionPoolFileType extends FileType {
  public static final String MIME_TYPE = "text/x-ds-pool";

  /** The wizard is looked up by name; it takes the pool file (or its parent folder). */
  static final String WIZARD_CLASS = "com.alvator.wizard.pool.ConnectionPoolWizard";

  public ConnectionPoolFileType() {
    super("ConnectionPool", "pool", Icons.DATASOURCE, RepositoryExplorer.FILE_FLAVOR);
  }

  public String getMimeType() {
    return MIME_TYPE;
  }

  public Action getAddAction(FileObject parent) {
    if (EnsembleOptions.isLicensed() && EnsembleOptions.isEditable() && hasWizard()) {
      return new PoolWizardAction("Repository.AddConnectionPool", parent);
    }
    return null;
  }

  public Action getPropertiesAction(FileObject fo) {
    if (EnsembleOptions.isLicensed() && EnsembleOptions.isEditable() && hasWizard()) {
      return new PoolWizardAction("Repository.OpenConnectionPoolProperties", fo);
    }
    return null;
  }

  public Action[] getPopupActions(FileObject fo) {
    Action props = getPropertiesAction(fo);
    return props == null ? new Action[] {} : new Action[] { props };
  }

  public Action getDefaultAction(FileObject fo) {
    return getPropertiesAction(fo);
  }

  /** Pools have no view of their own. */
  public IPanelView createView(FileObject fo) {
    return null;
  }

  private static boolean hasWizard() {
    try {
      Class.forName(WIZARD_CLASS);
      return true;
    } catch (ClassNotFoundException ex) {
      return false;
    }
  }

  private static final Logger m_Log = Logger.getLogger(ConnectionPoolFileType.class);

  protected static class PoolWizardAction extends EnsembleAction {
    public PoolWizardAction(String name, FileObject fo) {
      super(name);
      m_FileObject = fo;
    }

    public void actionPerformed(ActionEvent ev) {
      try {
        Object wiz = Class.forName(WIZARD_CLASS).getConstructor(FileObject.class).newInstance(m_FileObject);
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.showWizard((IWizard)wiz);
      } catch (Exception ex) {
        m_Log.error("Can't open connection pool wizard for " + m_FileObject.getPath(), ex);
        Elixir.error(I18N.ENSEMBLE.getString("ConnectionPool.OPENING_ERROR"), ex);
      }
    }

    private final FileObject m_FileObject;
  }
}
