package com.alvator.ensemble.canvas;

import com.alvator.canvas.corego.GO;
import com.alvator.data2.DataSchema;
import com.alvator.ensemble.I18N;
import com.alvator.ensemble.wizard.note.NoteWizard;
import com.alvator.i18n.I18NBypass;

import java.awt.Color;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A note on the diagram: coloured text with no data.
 */
public class NoteGO extends InOutGO {

    public NoteGO() {
        m_Text = I18N.ENSEMBLE.getString("NoteGO.InitialText");
        m_FillColor = NOTE_COLOR;
    }

    public void showProperties() {
        showWizard(new NoteWizard(this));
    }

    public DataSchema getSchema() {
        return null;
    }

    /** A page with a folded corner. */
    protected Shape getShape() {
        GeneralPath path = new GeneralPath();
        path.moveTo(m_Rect.left, m_Rect.top);
        path.lineTo(m_Rect.right - FOLD, m_Rect.top);
        path.lineTo(m_Rect.right, m_Rect.top + FOLD);
        path.lineTo(m_Rect.right, m_Rect.bottom);
        path.lineTo(m_Rect.left, m_Rect.bottom);
        path.closePath();
        return path;
    }

    public JPopupMenu getPopupMenu(Point pt) {
        JPopupMenu pm = new JPopupMenu();
        JMenuItem mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("GO.PROPERTIES"));
        mi.addActionListener(new GO.ShowGOPropertiesListener(this));
        mi.setEnabled(isEditable());
        pm.add(mi);
        mi = I18NBypass.newMenuItem(I18N.ENSEMBLE.getString("GO.DELETE_GRAPHIC"));
        mi.addActionListener(new GO.DeleteGOListener(this));
        mi.setEnabled(isEditable());
        pm.add(mi);
        return pm;
    }

    public static Icon getIcon() {
        return ICON;
    }

    private static final int FOLD = 10;
    private static final Color NOTE_COLOR = new Color(255, 255, 160);
    private static final Icon ICON = new GOIcon("N", NOTE_COLOR);
}
