package com.alvator.map;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.repository.FileType;
import com.alvator.i18n.Bundle;
import com.alvator.icons.FileIcons;
import com.alvator.map.model.MapFile;
import com.alvator.map.sax.MapFileLoader;
import com.alvator.map.wizard.MapWizard;
import com.alvator.v2.repository.FileObject;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Action;

import org.apache.log4j.Logger;

/**
 * Repository file type for map files (.map). A map is dragged under MAP_FLAVOR, whose transfer
 * data is the file's repository path, and edited with the map wizard.
 */
public class MapFileType extends FileType
{
    public static final String MIME_TYPE = "application/x-repository-map";

    /** Carries MIME_TYPE; the two change together. */
    public static final DataFlavor MAP_FLAVOR = new DataFlavor(MIME_TYPE, null);

    public static final String EXT = "map";

    public MapFileType()
    {
        super("Map", EXT, FileIcons.MAP_FILE, MAP_FLAVOR);
    }

    public String getMimeType()
    {
        return MIME_TYPE;
    }

    public Action getAddAction(FileObject parent)
    {
        return null;
    }

    /**
     * Opening edits the map, when the licence allows editing maps.
     */
    public Action getDefaultAction(FileObject fo)
    {
        return MapOptions.isEditable() ? new EditMap(fo) : null;
    }

    public Action getPropertiesAction(FileObject fo)
    {
        return getDefaultAction(fo);
    }

    public Action[] getPopupActions(FileObject fo)
    {
        if (!MapOptions.isEditable()) {
            return new Action[0];
        }
        return new Action[] { new EditMap(fo) };
    }

    /**
     * Reads the map, runs the map wizard over it and writes it back when the wizard finishes.
     */
    protected static class EditMap extends MapAction
    {
        public EditMap(FileObject fo)
        {
            super("Repository.EditMap");
            m_FileObject = fo;
            setEnabled(MapOptions.isLicensed());
        }

        public void actionPerformed(ActionEvent ev)
        {
            m_Log.info("edit map " + m_FileObject.getPath());
            try {
                MapFile map = MapFileLoader.readMap(m_FileObject);
                MapWizard wiz = new MapWizard(map);
                ElixirFrame f = Elixir.get(ElixirFrame.class);
                f.showWizard(wiz);
                if (wiz.isFinished()) {
                    MapFileLoader.writeMapFile(map, m_FileObject);
                }
            } catch (IOException ex) {
                Elixir.error(Bundle.ARCH.getString("Error.SAVING_CHANGES"), ex);
            }
        }

        private final FileObject m_FileObject;
    }

    private static final Logger m_Log = Logger.getLogger(MapFileType.class);
}
