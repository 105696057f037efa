package com.alvator.ensemble.canvas;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.datastore.DataStoreWizard;


import java.awt.Color;

import javax.swing.Icon;

/**
 * A data store that the server writes: the data of its input is dropped into a store on the
 * server side. Offered only when the licence allows data stores.
 */
public class DataDropGO extends DataStoreGO {

    public DataDropGO() {

        m_Text = I18N.ENSEMBLE.getString("DataDropGO.InitialText");
    }

    public void showProperties() {
        showWizard(new DataStoreWizard(this));
    }

    public static Icon getIcon() {
        return ICON;
    }

    private static final Icon ICON = new GOIcon("V", new Color(255, 208, 208));
}
