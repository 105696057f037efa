/*
 * Adds alignment and sizing submenus to the selection tool's popup when the panel is editable and
 * at least two shapes are selected. All eight actions share one CPSelection built when the popup
 * opens, so they act on that panel and its selection list.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.tool.SelectionTool;
import com.alvator.report2.I18N;

import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Tool for resizing and aligning shapes.
 */
public class ResizeAlignmentTool extends SelectionTool {
    // Overriden to provide alignment and sizing operations.
    public JPopupMenu getPopup(ChunkPanel cp, MouseEvent ev) {
        JPopupMenu pm = super.getPopup(cp, ev);

        // If the shapes are locked, don't give the user access on alignment.
        if (!cp.isReadOnly()) {
            CPSelection cpselect = new CPSelection(cp);
            // Aligning or sizing needs at least two shapes to compare, so the submenus appear only
            // then.
            if (cpselect.m_Selection.size() > 1) {
                JMenu alignment = new JMenu(I18N.ERD.getString("Menu.align"));
                alignment.add(new AlignLeftAction(cpselect));
                alignment.add(new AlignRightAction(cpselect));
                alignment.add(new AlignTopAction(cpselect));
                alignment.add(new AlignBottomAction(cpselect));
                
                // The separator sets the new submenus apart from the entries the superclass added.
                pm.addSeparator();
                pm.add(alignment);
                
                JMenu size = new JMenu(I18N.ERD.getString("Menu.size"));
                size.add(new SizeToWidestAction(cpselect));
                size.add(new SizeToNarrowestAction(cpselect));
                size.add(new SizeToTallestAction(cpselect));
                size.add(new SizeToShortestAction(cpselect));
                
                pm.add(size);
            }
        }
        return pm;
    }
}
