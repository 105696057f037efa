/*
 * A box that stacks its cells from top to bottom, each taking the box's full width. The box's
 * height is split among the cells in proportion to their weights. The tag name and the copy
 * methods come from Box unchanged.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.awt.Rectangle;
import java.util.Iterator;

public class VBox extends Box implements IBean {
    public VBox() {
    }

    public static boolean isHidden(String aPropName) {
        return false;
    }

    public String getTagName() {
        return "vbox";
    }

    public void loaded() {
        super.loaded();
    }

    public void dispose() {
    }

    public void copyAttrs(Element out) {
        super.copyAttrs(out);
    }

    public Object shallowCopy() throws InstantiationException, IllegalAccessException {
        VBox copy = (VBox) super.shallowCopy();
        return copy;
    }

    /**
     * For height 100 and weights 1, 1, 1, the cell heights are 100*1/3 = 33, then 67*1/2 = 33,
     * then 34*1/1 = 34. Dividing the remaining height by the remaining weight pushes the rounding
     * leftover to the later cells. If every weight is 0, each cell gets height 0.
     */
    public void layoutCells() {
        Rectangle rc = new Rectangle(getLeft(), getTop(), getWidth(), getHeight());
        int y = rc.y;
        Rectangle temp = new Rectangle();

        long totalWeight = getTotalWeight();
        Iterator it = getCellIterator();

        while (it.hasNext()) {
            Cell cell = (Cell) it.next();
            int weight = cell.getWeight();

            temp.x = rc.x;
            temp.y = y;
            temp.width = rc.width;
            temp.height = (totalWeight == 0) ? 0 : (int) ((weight * rc.height) / totalWeight);

            // Shrinking the total weight and the remaining height together means the last cell
            // with a positive weight takes all the height that is left.
            totalWeight -= weight;
            rc.height -= temp.height;

            cell.setLeft(temp.x);
            cell.setTop(temp.y);
            cell.setWidth(temp.width);
            cell.setHeight(temp.height);

            y += temp.height;
        }
    }

    /**
     * Sums the weights of all cells; with no cells this is 0, and layoutCells then places nothing.
     */
    protected long getTotalWeight() {
        long totalWeight = 0;

        Iterator it = getCellIterator();

        while (it.hasNext()) {
            Cell cell = (Cell) it.next();
            totalWeight += cell.getWeight();
        }
        return totalWeight;
    }

    /**
     * Creates a new VBox and lets copyInto fill it from the superclass chain.
     */
    public VBox deepCopy() {
        VBox copy = new VBox();
        copyInto(copy);
        return copy;
    }

    protected void copyInto(VBox copy) {
        super.copyInto(copy);
    }
}
