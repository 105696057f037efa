/*
 * A container shape for a Box of weighted cells. draw lays the cells out first and then draws each
 * cell's shape in cell order. getTotalWeight and getWeights supply the sum and the per-cell
 * weights for layoutCells implementations to split space with.
 */
package com.alvator.erd.reportdesigner.shape;

import com.alvator.report2.raw.model.Box;
import com.alvator.report2.raw.model.Cell;

import java.awt.Graphics2D;
import java.util.Iterator;

public abstract class BoxShape extends UiModelElementShape {
    public abstract void layoutCells();

    /**
     * The sum is kept in a long so that many large int weights can't overflow it; a box with no
     * cells gives 0.
     */
    protected long getTotalWeight() {
        long totalWeight = 0;
        
        for (Iterator it=((Box)m_Model).getCellIterator();it.hasNext();) {
            Cell cell = (Cell) it.next();
            totalWeight += cell.getWeight();
        }
        return totalWeight;
    }

    /**
     * Get the weights from the cells.
     *
     * @return definitely not null
     */
    protected int[] getWeights() {
        Box box = (Box) m_Model;
        int[] ret = new int[box.getCellCount()];
        for (int i=0;i<ret.length;i++) {
            ret[i] = box.getCell(i).getWeight();
        }
        return ret;
    }

    public void draw(Graphics2D g) {
        // Layout runs on every paint, so cell rectangles reflect the current weights before they
        // are drawn.
        layoutCells();
        for (Iterator it=((Box)m_Model).getCellIterator();it.hasNext();) {
            Cell cell = (Cell) it.next();
            AbstractShape s = (AbstractShape) cell.getShape();
            s.draw(g);
        }
    }
}
