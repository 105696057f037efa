/*
 * Lets the repository handle shapefiles. `getDefaultAction` opens a shapefile with an external
 * handler when the MIME manager knows the "shp" extension. `getPopupActions` also offers
 * `DefineMap`, which writes a new ".map" file around the shapefile and opens it. `DefineMap` takes
 * the map key from the first column of the matching DBF file and places the map file in the
 * shapefile's folder. There is no add action, no properties action and no panel view; these
 * methods return null.
 */
package com.alvator.map.shapefile;

import com.alvator.arch.Elixir;
import com.alvator.arch.IPanelView;
import com.alvator.arch.IViewModel;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.IRepositoryActions;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.data2.DataSchema;
import com.alvator.data2.datasource.xbase.XBaseDataSource;
import com.alvator.ensemble.images.Icons;
import com.alvator.i18n.Bundle;
import com.alvator.icons.FileIcons;
import com.alvator.map.MapAction;
import com.alvator.map.MapOptions;
import com.alvator.map.model.MapFile;
import com.alvator.map.model.Shapefile;
import com.alvator.map.sax.MapFileLoader;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.Icon;

import org.apache.log4j.Logger;

public class SHPFileType extends FileType
{
    public SHPFileType()
    {
        super("SHP", EXT, Icons.DATASOURCE, RepositoryExplorer.FILE_FLAVOR);
    }

    public String getMimeType()
    {
        return MIME_TYPE;
    }

    public Action getAddAction(FileObject parent)
    {
        return null;
    }

    public Action getPropertiesAction(FileObject fo)
    {
        return null;
    }

    /**
     * The MIME lookup uses the fixed extension EXT, not the file's own name, so every shapefile
     * gets the same answer. With no registered entry, the file has no default action.
     */
    public Action getDefaultAction(FileObject fo)
    {
        IMIMEManager mgr = Elixir.get(IMIMEManager.class);
        MIMEEntry entry = mgr.getEntryForFilename(EXT);
        if (entry != null) {
            IRepositoryActions actions =
                Elixir.get(IRepositoryActions.class);
            return actions.getOpenExternalAction(fo, entry);
        }
        return null;
    }

    /**
     * With a MIME entry, the menu holds the open-external action, plus `DefineMap` when maps are
     * editable. Without an entry, the menu holds only `DefineMap`, which keeps the enabled state
     * its constructor set from the DBF check.
     */
    public Action[] getPopupActions(FileObject fo)
    {
        IMIMEManager mgr = Elixir.get(IMIMEManager.class);
        MIMEEntry entry = mgr.getEntryForFilename(EXT);
        Action[] ret;
        if (entry != null) {
            IRepositoryActions actions =
                Elixir.get(IRepositoryActions.class);
            if (MapOptions.isEditable()) {
                ret = new Action[] {
                    actions.getOpenExternalAction(fo, entry),
                    new DefineMap(fo),
                };
            } else {
                ret = new Action[] {
                    actions.getOpenExternalAction(fo, entry),
                };
            }
            // This runs after `DefineMap`'s constructor, so the license flag replaces its
            // DBF-based enabled state for every action in the list.
            boolean licensed = MapOptions.isLicensed();
            for (int i = 0; i < ret.length; ++i) {
                ret[i].setEnabled(licensed);
            }
        } else {
            ret = new Action[] { new DefineMap(fo), };
        }

        return ret;
    }

    public IPanelView createView(FileObject fo)
    {
        return null;
    }

    public Icon getRenderableIcon()
    {
        return FileIcons.SHP_FILE;
    }

    /** Mime type. */
    public static final String MIME_TYPE =
        "application/x-esri-shapefile";

    /** Default file extension. */
    public static final String EXT =
        "shp";

    /** Log writer. */
    protected static final Logger m_Log =
        Logger.getLogger(SHPFileType.class);

    /**
     * Define map action.
     */
    protected static class DefineMap extends MapAction
    {
        /**
         * Enabled only when the repository holds the sibling file with the same path and a "dbf"
         * extension. For example, "/maps/roads.shp" needs "/maps/roads.dbf".
         */
        public DefineMap(FileObject fo)
        {
            super("Repository.DefineSHPMap");

            // Store file reference.
            m_FileObject = fo;

            // Only enable if dbf file exists
            String dbfPath = FileUtil.setExtension(m_FileObject.getPath(), "dbf");
            Repository r = Elixir.get(Repository.class);
            this.setEnabled(r.getFile(dbfPath) != null);
        }

        /**
         * The shapefile is stored with a "repository:" prefix, and the DBF URL is then read back
         * from the Shapefile source. An IOException from schema inference, file creation or
         * writing is reported through `Elixir.error`, and the map is not opened.
         */
        public void actionPerformed(ActionEvent ev)
        {
            m_Log.info("define map " + m_FileObject.getPath());

            // Create map structure.
            MapFile map = new MapFile();
            Shapefile src = new Shapefile();
            src.setSHP("repository:" + m_FileObject.getPath());
            map.setMapSource(src);

            // Set map key based on first column of dbf file
            try
            {
                XBaseDataSource dbf = new XBaseDataSource();
                dbf.setURL(src.getDBF());
                dbf.inferSchema();

                DataSchema schema = dbf.getSchema();
                // An empty or missing schema leaves the map key unset; the map file is still
                // written.
                if ((schema != null) && (schema.getColumnCount() > 0)) map.setMapKey(schema.getColumnName(0));

                // Get new mapfile in same folder.
                FileObject parent = m_FileObject.getParent();
                String name = FileUtil.getNameWithoutExtension(m_FileObject.getName());
                FileObject child = getNewChild(parent, name);
                name = FileUtil.getNameWithoutExtension(child.getName());

                // Write map file.
                MapFileLoader.writeMapFile(map, child);

                // Open file.
                IViewModel vm = Elixir.get(IViewModel.class);
                vm.openFile(child);
            } catch (IOException ex) {
                Elixir.error(
                    Bundle.ARCH.getString("Error.SAVING_CHANGES"), ex);
            }
        }

        /**
         * Tries "name.map" first, then "name2.map", "name3.map" and so on, and creates the first
         * name not already taken. For example, if "roads.map" exists it creates "roads2.map";
         * there is never a "roads1.map".
         */
        private static FileObject getNewChild(FileObject parent, String name)
            throws IOException
        {
            int idx = 2;
            String test = name + ".map";
            while (true) {
                FileObject child = parent.getChild(test);
                if (child == null) {
                    return parent.createData(test);
                }
                test = name + idx + ".map";
                ++idx;
            }
        }

        /** File object. */
        private FileObject m_FileObject;
    }
}
