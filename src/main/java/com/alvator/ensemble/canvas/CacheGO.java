package com.alvator.ensemble.canvas;

import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.cache.CacheWizard;
import com.alvator.ensemble.canvas.action.RefreshCacheWorker;
import com.alvator.i18n.I18NBypass;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Keeps the data of its input in a file, so later runs read the file instead of running the
 * input again. The file, expiry and mode are the user properties Cache_Filename, Cache_Expiry and
 * Cache_Mode.
 */
public class CacheGO extends InOutGO {

    public CacheGO() {
        m_Ins.add(new In("data", 0.5));
        m_Outs.add(new Out("data", 0.5));
        m_Text = I18N.ENSEMBLE.getString("CacheGO.InitialText");
    }

    public void showProperties() {
        showWizard(new CacheWizard(this));
    }

    public static Icon getIcon() {
        return ICON;
    }

    /** The menu adds a refresh of the cache file. */
    public JPopupMenu getPopupMenu(Point pt) {
        JPopupMenu pm = super.getPopupMenu(pt);
        JMenuItem mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("CacheGO.REFRESH"));
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                new RefreshCacheWorker(CacheGO.this);
            }
        });
        mi.setEnabled(getUserProperty("Cache_Filename") != null);
        pm.add(mi, 1);
        return pm;
    }

    private static final Icon ICON = new GOIcon("C", new Color(224, 240, 255));
}
