/*
 * Describes the "ds" repository file type. The constructor registers its name, extension, icon and
 * transfer flavor, and the getters supply the explorer with actions and an editor panel for such
 * files. Each action holds one FileObject and, when fired, opens a wizard through the ElixirFrame;
 * generation may instead run directly. EnsembleOptions gates everything: add and properties need a
 * license and editable mode, popup actions are always built but disabled without a license, and
 * the view needs a license.
 */
package com.alvator.ensemble;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirAction;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IPanelView;
import com.alvator.arch.repository.BasicRepositoryActions;
import com.alvator.arch.repository.FileType;
import com.alvator.ensemble.ds.DSGenerateWizard;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.ensemble.images.Icons;
import com.alvator.i18n.Bundle;
import com.alvator.i18n.I18NUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.wizard.datasource.DataSourceWizard;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;

import org.apache.log4j.Logger;

public class DataSourceFileType extends FileType {
  public static final String MIME_TYPE = "text/x-datasource";

  public static final DataFlavor DATASOURCE_FLAVOR
    = new DataFlavor("application/x-repository-datasource", null);

  public DataSourceFileType() {
    super("DataSource", "ds", Icons.DATASOURCE, DATASOURCE_FLAVOR);
  }

  public String getMimeType() {
    return MIME_TYPE;
  }

  /**
   * Returns null, not a disabled action, when either the license check or the editable check
   * fails.
   */
  public Action getAddAction(FileObject parent) {
    if (EnsembleOptions.isLicensed() && EnsembleOptions.isEditable()) {
      return new AddDataSource(parent);
    } else {
      return null;
    }
  }

  public Action getPropertiesAction(FileObject fo) {
    if (EnsembleOptions.isLicensed() && EnsembleOptions.isEditable()) {
      return new OpenDataSourceProperties(fo);
    } else {
      return null;
    }
  }

  /**
   * The cast assumes the open-file action is an ElixirAction. Every entry is disabled rather than
   * removed when no license is present.
   */
  public Action[] getPopupActions(FileObject fo) {
    ElixirAction[] ret;
    if (EnsembleOptions.isEditable()) {
      ret = new ElixirAction[]
        { (ElixirAction)BasicRepositoryActions.getOpenFile(fo)
        , new OpenDataSourceProperties(fo)
        , new DSGenerateAction(fo)
        };
    } else {
      ret = new ElixirAction[]
        { (ElixirAction)BasicRepositoryActions.getOpenFile(fo)
        , new DSGenerateAction(fo) 
        };
    }
    boolean licensed = EnsembleOptions.isLicensed();
    for (int i = 0; i < ret.length; i++) {
      ret[i].setEnabled(licensed);
    }
    return ret;
  }

  /**
   * Both an IOException from DSPanel and a missing license show an error and yield null, so
   * callers get no view in either case.
   */
  public IPanelView createView(FileObject fo) {
    if (EnsembleOptions.isLicensed()) {
      try {
        return new DSPanel(fo);    
      } catch (IOException ex) {
        Elixir.error(I18NUtil.getString(Bundle.ARCH, "Error.CANT_READ_FILE_X", new Object[] { fo.getName() }));
        return null;
      }  
    } else {
      Elixir.error(I18N.ENSEMBLE.getString("DataSource.License.Error"));
      return null;
    }
  }


  /** Logger */
  protected static final Logger m_Log = Logger.getLogger(DataSourceFileType.class);

  /**
   * Starts the data source wizard on the given parent folder; an IOException here is only logged,
   * with no message shown to the user.
   */
  protected static class AddDataSource extends EnsembleAction {
    public AddDataSource(FileObject fo) {
      super("Repository.AddDataSource");
      m_FileObject = fo;
    }

    public void actionPerformed(ActionEvent ev) {
      m_Log.info("add datasource " + m_FileObject.getPath());
      try {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.showWizard(new DataSourceWizard(m_FileObject));
      } catch (IOException ex) {
        m_Log.error("Add DataSource error", ex);
      }
    }

    private FileObject m_FileObject;
  } // class: AddDataSource

  /**
   * Opens the same DataSourceWizard as AddDataSource, but on the existing file; failures are shown
   * through Elixir.error.
   */
  protected static class OpenDataSourceProperties extends EnsembleAction {
    public OpenDataSourceProperties(FileObject fo) {
      super("Repository.OpenDataSourceProperties");
      m_FileObject = fo;
    }

    public void actionPerformed(ActionEvent ev) {
      m_Log.info("open properties " + m_FileObject.getPath());
      try {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        f.showWizard(new DataSourceWizard(m_FileObject));
      } catch (IOException ex) {
        Elixir.error(I18N.ENSEMBLE.getString("DataSource.PROPERTIES_ERROR"), ex);
      }
    }

    private FileObject m_FileObject;
  } // class: OpenDataSourceProperties

  protected static class DSGenerateAction extends EnsembleAction {
    public DSGenerateAction(FileObject fo) {
      super("Repository.DSGenerate");
      m_FileObject = fo;
    }

    /**
     * When needsWizard is false, generate runs at once on this thread with no dialog. An
     * IOException from construction, the wizard or generation is reported as an opening error.
     */
    public void actionPerformed(ActionEvent ev) {
      m_Log.info("generate datasource " + m_FileObject.getPath());
      try {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        DSGenerateWizard wiz = new DSGenerateWizard(m_FileObject);
        if (wiz.needsWizard()) {
          f.showWizard(wiz);
        } else {
          wiz.generate();
        }
      } catch (IOException ex) {
        Elixir.error(I18N.ENSEMBLE.getString("DataSource.OPENING_ERROR"), ex);
      }
    }

    private FileObject m_FileObject;
  } // class: DSGenerateAction
} // class: DataSourceFileType
