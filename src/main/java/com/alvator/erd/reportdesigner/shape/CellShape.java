/*
 * A shape for a Cell inside a Box. It listens to its cell and asks the parent box shape to lay out
 * cells again when the cell's weight changes, and setRect gives the cell's rectangle to every
 * element inside the cell. Its popup offers insert-before, insert-after, remove and paste. The
 * three cell actions change the box, re-lay it out, repaint the chunk and fire tree-model events.
 * Cells are selectable holders but not interactive, and handle ids below 5 always report locked.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.erd.reportdesigner.ERDAction;
import com.alvator.erd.reportdesigner.chunk.ChunkPanel;
import com.alvator.erd.reportdesigner.chunk.UiFactory;
import com.alvator.erd.reportdesigner.tool.PasteAction;
import com.alvator.icons.ERDIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.raw.model.Box;
import com.alvator.report2.raw.model.Cell;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.sax.ChangeListener;
import com.alvator.sax.ChangeNotifier;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.Icon;

public class CellShape extends UiModelElementShape implements ChangeListener {

    private static Icon m_CellIcon = ERDIcons.CELL;

    /**
     * The listener is moved from the old cell to the new one, so this shape never hears about a
     * cell it no longer shows.
     */
    public void setModel(RawModelElement e) {
        if (m_Model != null) {
            ((Cell)m_Model).removeChangeListener(this);
        }
        super.setModel(e);
        ((Cell)m_Model).addChangeListener(this);
    }

    public String getName() {
        return I18N.ERD.getString("Shape.Cell");
    }
    
    public Icon getIcon() {
        return m_CellIcon;
    }
    
    public boolean isSelectable() {
        return true;
    }

    public boolean isHolder() {
        return true;
    }
    
    public boolean isInteractive() {
        return false;
    }

    public void beanChanged(ChangeNotifier bean, String name) {
        // Only a weight change on this shape's own cell triggers layout; the parent is cast to Box
        // and its shape to BoxShape.
        if (m_Model == bean && "Cell.Weight".equals(name)) {
            Box box = (Box) m_Model.getParent();
            if (box != null) {
                BoxShape shape = (BoxShape) box.getShape();
                shape.layoutCells();
            }
        }
    }


    /**
     * When the model doesn't lock handles, ids 0 through 4 (all the ids AbstractRectShape's handle
     * methods switch on) still report locked.
     */
    public boolean isHandleLocked(int id) {
        boolean ret = super.isHandleLocked(id);
        if (!ret) {
            return id < 5;
        }
        return ret;
    }
    
    public Action[] getPopupActions(Point pt) {
        // The chunk panel is found when the popup is built, and each action reads its read-only
        // state once, in its constructor.
        ChunkPanel cp = (ChunkPanel) getChunk().getChunkPanel();
        return new Action[] {
                new InsertCellAction(cp),
                new AppendCellAction(cp),
                new RemoveCellAction(cp),
                new PasteAction(cp)
            };
    }
    
    /**
     * Every element in the cell gets the cell's exact rectangle, so child shapes cover the whole
     * cell.
     */
    public void setRect(Rectangle rc) {
        m_Model.setLeft(rc.x);
        m_Model.setTop(rc.y);
        m_Model.setWidth(rc.width);
        m_Model.setHeight(rc.height);

        Iterator<RawModelElement> it = ((Cell)m_Model).getRawElementIterator();
        while (it.hasNext()) {
            RawModelElement e = it.next();
            e.getShape().setRect(rc);
        }
    }
    
    public void draw(Graphics2D g) {
        // The cell itself is drawn first, then its elements on top in iteration order.
        super.draw(g);
        Iterator<RawModelElement> it = ((Cell)m_Model).getRawElementIterator();
        while (it.hasNext()) {
            RawModelElement e = it.next();
            ((AbstractShape)e.getShape()).draw(g);
        }
    }

    /**
     * Adds a new cell at this cell's index, which shifts this cell one place later.
     */
    private class InsertCellAction extends ERDAction {
        public InsertCellAction(ChunkPanel cp) {
            super("Cell.Insert");
            setEnabled(!cp.isReadOnly());
        }

        public void actionPerformed(ActionEvent ev) {
            Cell cell = (Cell) CellShape.this.m_Model;
            Box box = (Box) cell.getParent();
            int idx = box.indexOfCell(cell);

            Cell newCell = new Cell();
            // The shape is built before the cell joins the box, so layoutCells and BoxShape.draw
            // find a shape on it.
            UiFactory.current().buildShape(newCell);

            box.addCell(idx, newCell);
            ((BoxShape)box.getShape()).layoutCells();
            CellShape.this.m_Model.getChunk().repaint();

            Chunk.MyTreeModel model = box.getTreeModel();
            if (model != null) {
                // Tree listeners learn of the insert at the box's path with the new index; with no
                // tree model, only the canvas is updated.
                model.fireInsertedEvent(model.getTreePath(box), new int[]{idx}, new Object[] {newCell});
            }
        }
    }

    private class AppendCellAction extends ERDAction {
        public AppendCellAction(ChunkPanel cp) {
            super("Cell.Append");
            setEnabled(!cp.isReadOnly());
        }

        public void actionPerformed(ActionEvent ev) {
            Cell cell = (Cell) CellShape.this.m_Model;
            Box box = (Box) cell.getParent();
            // Adding one places the new cell right after this one; for example, a cell at index 2
            // gets a new cell at 3.
            int idx = box.indexOfCell(cell) + 1;

            Cell newCell = new Cell();
            UiFactory.current().buildShape(newCell);

            box.addCell(idx, newCell);
            ((BoxShape)box.getShape()).layoutCells();
            CellShape.this.m_Model.getChunk().repaint();

            Chunk.MyTreeModel model = box.getTreeModel();
            if (model != null) {
                model.fireInsertedEvent(model.getTreePath(box), new int[]{idx}, new Object[] {newCell});
            }
        }
    }

    private class RemoveCellAction extends ERDAction {
        public RemoveCellAction(ChunkPanel cp) {
            super("Cell.Remove");
            Cell cell = (Cell) CellShape.this.m_Model;
            // Removal is offered only when the box holds more than one element, so this action
            // can't remove the last cell.
            setEnabled(!cp.isReadOnly() && cell.getParent().getRawElementCount() > 1);
        }

        public void actionPerformed(ActionEvent ev) {
            Chunk chunk = CellShape.this.m_Model.getChunk();
            Cell cell = (Cell) CellShape.this.m_Model;
            Box box = (Box) cell.getParent();
            int idx = box.indexOfCell(cell);
            box.removeCell(cell);
            ((BoxShape)box.getShape()).layoutCells();
            // Selection moves to the previous cell, or to the new first cell when index 0 was
            // removed. For example, removing index 0 of three cells selects the cell that was
            // second.
            Cell newSelection = box.getCell(idx>0? idx-1: 0);
            ((ChunkPanel)chunk.getChunkPanel()).getSelectionManager().setSelection(newSelection);
            chunk.repaint();

            Chunk.MyTreeModel model = box.getTreeModel();
            if (model != null) {
                // The removed event carries the old index and the detached cell and fires after
                // the box has changed.
                model.fireRemovedEvent(model.getTreePath(box), new int[]{idx}, new Object[] {cell});
            }
        }
    }
}
