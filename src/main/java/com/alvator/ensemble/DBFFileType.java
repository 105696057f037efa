package com.alvator.ensemble;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.IRepositoryActions;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.ensemble.images.Icons;
import com.alvator.v2.repository.FileObject;

import javax.swing.Action;

/**
 * File type for dBase table files (".dbf"). They are read by data sources and opened in the program
 * the system associates with them.
 */
public class DBFFileType extends FileType {
  public static final String MIME_TYPE = "application/x-dbf";

  public DBFFileType() {
    super("DBF", "dbf", Icons.DATASOURCE, RepositoryExplorer.FILE_FLAVOR);
  }

  public String getMimeType() {
    return MIME_TYPE;
  }

  public Action getAddAction(FileObject parent) {
    return null;
  }

  public Action getPropertiesAction(FileObject fo) {
    return null;
  }

  /**
   * Opens the file with the associated program, or null when none is registered for "dbf".
   */
  public Action getDefaultAction(FileObject fo) {
    IMIMEManager mgr = Elixir.get(IMIMEManager.class);
    MIMEEntry entry = mgr.getEntryForFilename("dbf");
    if (entry == null) {
      return null;
    }
    IRepositoryActions actions = Elixir.get(IRepositoryActions.class);
    return actions.getOpenExternalAction(fo, entry);
  }

  /**
   * The external open action when a program is associated, else no actions. Unlicensed users see
   * the action disabled.
   */
  public Action[] getPopupActions(FileObject fo) {
    Action open = getDefaultAction(fo);
    if (open == null) {
      return new Action[] {};
    }
    open.setEnabled(EnsembleOptions.isLicensed());
    return new Action[] { open };
  }

  /** These files have no view of their own. */
  public IPanelView createView(FileObject fo) {
    return null;
  }
}
