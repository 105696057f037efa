/*
 * Base for the alignment and sizing menu actions that share one CPSelection. A subclass calls
 * newXYCommands or newWidthHeightCommands before changing any element, so the old values are
 * recorded. It calls addCommands afterwards, which records the new values and passes the command
 * to the panel's command manager.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.util.SortUtil;

import java.awt.Rectangle;

import javax.swing.AbstractAction;
import javax.swing.Icon;

abstract class AbstractShapeAction extends AbstractAction implements SortUtil.Comparator {
    public AbstractShapeAction(String title,Icon icon,CPSelection cp) {
        super(lookup(title),icon);
        m_CPSelection = cp;
        // Enablement is fixed once, here, from the panel's read-only flag.
        setEnabled(!m_CPSelection.m_CPanel.isReadOnly());
    }
    
    protected static String lookup(String title) {
    	return I18N.ERD.getString(title);
    }

    protected Rectangle getBounds(RawModelElement currentElement) {
        return new Rectangle(currentElement.getLeft(),currentElement.getTop(),currentElement.getWidth(), currentElement.getHeight());
    }

    protected void repaint(){
        assert m_CPSelection.m_CPanel != null;
        m_CPSelection.m_CPanel.repaintBody();
    }

    /**
     * This is the ordering SortUtil.sort uses. Subclasses override it so their layout pass visits
     * elements in the order it needs.
     */
    public boolean lessThan(Object o1, Object o2) {
        return false;
    }

    protected void newXYCommands() {
        m_Command = new SetMoveCommand(m_CPSelection);
    }

    protected void newWidthHeightCommands() {
        m_Command = new SetSizeCommand(m_CPSelection);
        m_Command.updatePoints(true);
    }

    protected void addCommands() {
        m_Command.updatePoints(false);
        m_CPSelection.m_CPanel.getCommandManager().doCommand(m_Command);
    }
    
    private SetMoveCommand m_Command;
    public final CPSelection m_CPSelection;
}
