/*
 * Undoable record of a move, kept as four arrays of old and new lefts and tops in selection order.
 * The constructor records the old values; once the action has moved the shapes,
 * updatePoints(false) records the new ones. undoIt and redoIt write one set back onto the shapes.
 * All three command methods use shift to carry the children of container shapes along by the same
 * distance.
 */
package com.alvator.erd.reportdesigner.tool.select;

import com.alvator.command.Command;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;

import java.awt.Point;
import java.util.Iterator;

/** A command that represents a move operation. */
class SetMoveCommand implements Command {
    public SetMoveCommand(CPSelection cpselection) {
        m_CPSelection = cpselection;
        updatePoints(true);
    }

    /**
     * Each call allocates fresh arrays sized to the current selection, so old and new values must
     * be taken against the same selection. The two-array overload, which SetSizeCommand overrides,
     * decides which values are read.
     */
    public void updatePoints(boolean old) {
        int size = m_CPSelection.m_Selection.size();
        if (old) {
            updatePoints(m_OldPointsLeft = new int[size], m_OldPointsTop = new int[size]);
        } else {
            updatePoints(m_NewPointsLeft = new int[size], m_NewPointsTop = new int[size]);
        }
        m_CPSelection.m_CPanel.repaintBody();
    }

    public void updatePoints(int[] lefts, int[] tops) {
        int i = 0;
        for(RawModelElement rme:m_CPSelection.m_Selection) {
            lefts[i] = rme.getLeft();
            tops[i++] = rme.getTop();
        }
    }

    /**
     * The selected shapes are already at their new positions, so only the children of holders move
     * here. The offset is old minus new and shift subtracts it. Example: a parent moved from left
     * 10 to 40 gives offset -30, so a child at 15 goes to 45.
     */
    public void doIt() {
        int j = 0;
        for(RawModelElement rme:m_CPSelection.m_Selection) {
            int offsetLeft = m_OldPointsLeft[j] - m_NewPointsLeft[j];
            int offsetTop = m_OldPointsTop[j] - m_NewPointsTop[j];
            if(rme instanceof IRawElementHolder) {
            	shift(new Point(offsetLeft,offsetTop),(IRawElementHolder) rme);
            }
            j++;
        }
    }

    /**
     * The shapes return to their old points first. The offset is then new minus old, so the
     * children move back the same distance; a child at 45 returns to 15.
     */
    public void undoIt() {
        setPoints(m_OldPointsLeft, m_OldPointsTop);
        int j = 0;
        for(RawModelElement rme:m_CPSelection.m_Selection) {
            int offsetLeft = m_NewPointsLeft[j] - m_OldPointsLeft[j];
            int offsetTop = m_NewPointsTop[j] - m_OldPointsTop[j];
            if(rme instanceof IRawElementHolder) {
            	shift(new Point(offsetLeft,offsetTop),(IRawElementHolder) rme);
            }
            j++;
        }
    }

    public void redoIt() {
        // The new positions are restored first, so that doIt only has to move the children forward
        // again.
        setPoints(m_NewPointsLeft, m_NewPointsTop);
        doIt();
    }

    public void setPoints(int[] lefts, int[] tops) {
        int j = 0;
        for(RawModelElement rme:m_CPSelection.m_Selection) {
            rme.setLeft(lefts[j]);
            rme.setTop(tops[j]);
            j++;
        }
    }

    /**
     * Moves every element held by the given holder, recursively, back by
     * the given offset.
     */
    private void shift(Point offset, IRawElementHolder rh) {
        // The recursion also reaches holders nested inside holders.
        Iterator iter = rh.getRawElementIterator();
        while (iter.hasNext()) {
            RawModelElement raw = (RawModelElement) iter.next();
            raw.setLeft(raw.getLeft() - offset.x);
            raw.setTop(raw.getTop() - offset.y);
            if(raw instanceof IRawElementHolder) {
            	shift(offset,(IRawElementHolder) raw);
            }
        }
    }

    protected CPSelection m_CPSelection;
    /**
     * Entry i of each array belongs to the shape at position i of m_CPSelection.m_Selection.
     */
    protected int[] m_OldPointsLeft;
    protected int[] m_OldPointsTop;
    protected int[] m_NewPointsLeft;
    protected int[] m_NewPointsTop;
    
}
