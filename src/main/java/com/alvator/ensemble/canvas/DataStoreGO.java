package com.alvator.ensemble.canvas;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.datastore.DataStoreWizard;
import com.alvator.arch.Elixir;
import com.alvator.arch.IViewModel;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.ds.DSPanel;
import com.alvator.i18n.I18NBypass;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Writes the data of its input to a store (file, table, ...). The kind of store is its type; the
 * settings of the store are user properties named after the type (CSV_URL, JDBC_TableName ...).
 * The columns in DataStore_Discard are left out and those in DataStore_Order come first.
 */
public class DataStoreGO extends InOutGO {

    public DataStoreGO() {
        m_Ins.add(new In("data", 0.5));
        m_Text = I18N.ENSEMBLE.getString("DataStoreGO.InitialText");
    }

    public void showProperties() {
        showWizard(new DataStoreWizard(this));
    }

    public static Icon getIcon() {
        return ICON;
    }

    public static final String TYPE = "DataStore_Type";

    /** The kind of store (for example "CSV" or "JDBC"). */
    public String getType() {
        return getUserProperty(TYPE);
    }

    public void setType(String type) {
        setUserProperty(TYPE, type);
    }

    /**
     * The parameters of the incoming data and those the store's settings refer to (a file or
     * table name with ${...}), which the store writer substitutes.
     */
    public void buildParameters(ArgumentMap map) {
        super.buildParameters(map);
        for (String value : getUserProperties().values()) {
            map.extractParameters(value);
        }
    }

    /**
     * The columns the store can write: the input schema in the stored order, the discarded
     * columns included (the wizard's page shows them ticked, so they can be taken back).
     */
    public DataSchema getSaveSchema() {
        return GOUtil.order(getInputSchema(), GOUtil.getOrderList(this, "DataStore_Order"));
    }

    /** The menu adds generating the store and viewing what it would write. */
    public JPopupMenu getPopupMenu(Point pt) {
        JPopupMenu pm = super.getPopupMenu(pt);
        JMenuItem mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("DataStoreGO.GENERATE"));
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                DSPanel panel = currentPanel();
                if (panel != null) {
                    panel.generate(DataStoreGO.this);
                }
            }
        });
        mi.setEnabled(getType() != null && getInput() != null);
        pm.add(mi, 1);
        return pm;
    }

    static DSPanel currentPanel() {
        IViewModel vm = Elixir.get(IViewModel.class);
        Object view = vm == null ? null : vm.getCurrentView();
        return view instanceof DSPanel ? (DSPanel) view : null;
    }

    private static final Icon ICON = new GOIcon("W", new Color(255, 224, 224));
}
