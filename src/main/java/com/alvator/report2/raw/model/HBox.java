/*
 * An IBean with tag "hbox" that places its cells side by side inside the box's own rectangle.
 * layoutCells walks the cells in iterator order and gives each a share of the width that is still
 * free, in proportion to its weight among the weights not yet placed; every cell gets the box's
 * top and full height.
 */
package com.alvator.report2.raw.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.awt.Rectangle;
import java.util.Iterator;

/** The <code>&lt;hbox&gt;</code> element, which lays its cells out horizontally.
 * 
 */
 
public class HBox extends Box implements IBean {
	
public static boolean isHidden(String methodName) {
	return false;
}

	/**
   * Returns the tag name.
   *
   */
public String getTagName() { return "hbox"; }


	public void loaded() {
		super.loaded();
	}

	
	public void dispose() {
		;
	}

	
	public void copyAttrs(Element out) {
		super.copyAttrs(out);
	}

	/**
	 * Box does the copying; HBox adds no fields of its own to copy.
	 */
	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		HBox o = (HBox)super.shallowCopy();
		
    return(o);
	}

public HBox() {
	super();
}

/** Splits the box width among the cells in proportion to their weights. */
public void layoutCells() {
  // rc.width shrinks as cells are placed, so each share is taken from what remains, not from the
  // original width.
  Rectangle rc = new Rectangle(getLeft(), getTop(), getWidth(), getHeight());
  int x = rc.x;
  Rectangle tmp = new Rectangle();
  
  long weightLeft = getTotalWeight();

  Iterator i = getCellIterator();
  while (i.hasNext()) {
    Cell cell = (Cell)i.next();
    
    int weight = cell.getWeight();
    
    tmp.x = x;
    tmp.y = rc.y;
    // Dividing the remainder by the remaining weight sends rounding leftovers to later cells.
    // Width 100, weights 1,1,1: 100/3=33, then 67/2=33, then 34/1=34, summing to 100. A total
    // weight of zero gives every cell width 0.
    tmp.width  = (int) (weightLeft == 0 ? 0 : (weight * rc.width) / weightLeft);
    weightLeft -= weight;
    rc.width -= tmp.width;
    tmp.height = rc.height;
    
    cell.setLeft(tmp.x);
    cell.setTop(tmp.y);
    cell.setWidth(tmp.width);
    cell.setHeight(tmp.height);

    x += tmp.width;
  }
}

/**
 * Sums as a long over the same iterator order; it is 0 when there are no cells.
 */
protected long getTotalWeight() {
  long res = 0;
  
  Iterator i = getCellIterator();
  while (i.hasNext()) {
    Cell cell = (Cell)i.next();
    res += cell.getWeight();
  }
  
  return(res);
}
	
	/**
	 * Builds a fresh HBox and lets copyInto, which defers to Box, fill it.
	 */
	public HBox deepCopy() {
		HBox copy = new HBox();
		
		copyInto(copy);
		
		return(copy);
	}
	
	protected void copyInto(HBox copy) {
		super.copyInto(copy);
	}
}
