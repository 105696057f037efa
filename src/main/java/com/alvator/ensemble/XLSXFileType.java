/*
 * Describes the xlsx spreadsheet file type in the repository: it offers no add action, no
 * properties action and no built-in view. Opening goes to whatever external program the MIME
 * manager associates with "xlsx". The popup menu offers that external open and, in editable mode,
 * DefineDataSource. DefineDataSource builds an ExcelDataSource over the file, saves it as a new
 * .ds file beside it and then opens that file. Popup entries are disabled without a license.
 */
package com.alvator.ensemble;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.IRepositoryActions;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.data2.datasource.excel.ExcelDataSource;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.ensemble.images.Icons;
import com.alvator.i18n.Bundle;
import com.alvator.icons.FileIcons;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.Icon;

import org.apache.log4j.Logger;

public class XLSXFileType extends FileType {
    /** Mime type */
    public static final String MIME_TYPE =
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /**
     * Construct the filetype.
     */
    public XLSXFileType() {
        super ( "Microsoft Excel 2007", "xlsx", Icons.DATASOURCE, RepositoryExplorer.FILE_FLAVOR );
    }
    
    public String getMimeType ()
    {
        return MIME_TYPE;
    }

    public Action getAddAction ( FileObject parent )
    {
        return null;
    }

    public Action getPropertiesAction ( FileObject fo )
    {
        return null;
    }

    /**
     * Returns null when no program is associated with the xlsx extension, so no default open
     * action exists then.
     */
    public Action getDefaultAction ( FileObject fo )
    {
        IMIMEManager mgr = Elixir.get ( IMIMEManager.class );
        MIMEEntry entry = mgr.getEntryForFilename ( "xlsx" );
        if ( entry != null ) {
            IRepositoryActions actions = Elixir.get ( IRepositoryActions.class);
            return actions.getOpenExternalAction ( fo, entry );
        } else {
            return null;
        }
    }

    /**
     * With no associated program the result is an empty array, even in editable mode, so
     * DefineDataSource appears only when external open is also available.
     */
    public Action [] getPopupActions ( FileObject fo )
    {
        IMIMEManager mgr = Elixir.get ( IMIMEManager.class );
        MIMEEntry entry = mgr.getEntryForFilename ( "xlsx" );
        Action [] ret;
        if ( entry != null ) {
            IRepositoryActions actions = Elixir.get ( IRepositoryActions.class);
            if( EnsembleOptions.isEditable() ){
                ret = new Action []{
                      actions.getOpenExternalAction ( fo, entry ),
                      new DefineDataSource(fo)
                      };
            } else {
                ret = new Action[]{
                        actions.getOpenExternalAction ( fo, entry )
                        };
            }            
        } else {
            ret = new Action[]{};
        }
        boolean licensed = EnsembleOptions.isLicensed();
        for (int i = 0; i < ret.length; i++) {
            ret[i].setEnabled( licensed );
        }
        return ret;
    }

    public IPanelView createView ( FileObject fo )
    {
        return null;
    }

    public Icon getRenderableIcon ()
    {
        return FileIcons.getIcon ( "xlsx" );
    }
    
    /** Logger */
    protected static final Logger m_Log = Logger.getLogger(XLSXFileType.class);
    
    protected static class DefineDataSource extends EnsembleAction {
        public DefineDataSource ( FileObject fo )
        {
            super ( "Repository.DefineExcelDataSource" );
            m_FileObject = fo;
        }
        
        /**
         * Header row 1, the file's repository path as URL and the xlsx flag are all set before
         * inferSchema runs. That inference sits outside the try, so only the repository steps
         * below reach the IOException handler.
         */
        public void actionPerformed ( ActionEvent ev )
        {
            m_Log.info ( "define datasource " + m_FileObject.getPath() );
            ExcelDataSource ds = new ExcelDataSource();
            ds.setHeaderRow ( 1 );
            ds.setRange ( "=" );
            ds.setURL ( "repository:" + m_FileObject.getPath() );
            ds.setXLSX(true);
            ds.inferSchema();
            try {
                FileObject parent = m_FileObject.getParent();
                String name = FileUtil.getNameWithoutExtension ( m_FileObject.getName() );
                FileObject child = getNewChild ( parent, name );
                // The name is re-read from the created file, so a numbered variant such as budget2
                // becomes the data source name and matches the file name without .ds.
                name = FileUtil.getNameWithoutExtension ( child.getName() );
                ds.setName ( name );
                DSUtil.save ( child, ds );
                // Opens the newly saved .ds file, not the spreadsheet, in the view model.
                IViewModel vm = Elixir.get ( IViewModel.class );
                vm.openFile ( child );
            } catch ( IOException ex ){
                Elixir.error ( Bundle.ARCH.getString("Error.SAVING_CHANGES"), ex );
            }
        }
        
        
        /**
       * Creates a new .ds child with the given name, appending a number
       * (starting at 2) if the name is already taken.
       * @param folder parent folder
       * @param name base name without extension
       * @return a new FileObject
       * @throws IOException I/O error occurs
       */
        private static FileObject getNewChild ( FileObject folder, String name )
                throws IOException
        {
            // For budget.xlsx the candidates are budget.ds, then budget2.ds, then budget3.ds, and
            // the first with no existing child is created. The loop ends only when a free name is
            // created or an exception escapes.
            int i = 2;
            String test = name + ".ds";
            while ( true ){
                FileObject existing = folder.getChild ( test );
                if ( existing == null ) {
                    return folder.createData ( test );
                }
                test = name + i + ".ds";
                i++;
            }
        } // meth: getNewChild
        
        private FileObject m_FileObject;
    } // class: DefineDataSource
}
