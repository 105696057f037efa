package com.alvator.map.wizard;

import com.alvator.map.I18N;
import com.alvator.map.IShapes;
import com.alvator.map.model.MapFile;
import com.alvator.map.model.MapSource;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.Wizard;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Edits a map file: a preview of the shapes' records, the colouring, title and legend, then the
 * layers. Changes reach the map file only on finish.
 */
public class MapWizard extends Wizard
{
    public MapWizard(MapFile mapFile)
    {
        super(I18N.MAP.getString("MapWizard.TITLE"));
        m_MapFile = mapFile;

        // The shapes whose records the data page shows. Unreadable shapes leave it empty.
        MapSource src = m_MapFile.getMapSource();
        if (src != null) {
            try {
                m_Shapes = src.getShapes();
            } catch (IOException ex) {
                m_Log.warn("Can't read map source " + src.getConfig() + ": " + ex);
            }
        }

        addPage(new DataPage());
        addPage(new ConfigPage());
        addPage(new LayerPage());
    }

    private void addPage(IWizardPage page)
    {
        m_Pages.add(page);
        page.setWizard(this);
    }

    /**
     * Applies every page to the map file.
     */
    public boolean performFinish()
    {
        for (IWizardPage page : m_Pages) {
            if (page instanceof DataPage) {
                ((DataPage) page).performFinish();
            } else if (page instanceof ConfigPage) {
                ((ConfigPage) page).performFinish();
            } else if (page instanceof LayerPage) {
                ((LayerPage) page).performFinish();
            }
        }
        return super.performFinish();
    }

    public MapFile getMapFile()
    {
        return m_MapFile;
    }

    /** The map file being edited. */
    final MapFile m_MapFile;

    /** The shapes of the map source, or null. */
    IShapes m_Shapes;

    private static final Logger m_Log = Logger.getLogger(MapWizard.class);
}
