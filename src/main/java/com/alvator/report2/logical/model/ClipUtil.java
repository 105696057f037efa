/*
 * Trims the children of a logical element holder to the holder's inner vertical area: its top plus
 * top border and padding, down to its bottom minus bottom border and padding. Children that start
 * above that area, or at or below its bottom edge, are removed. Children that cross the bottom
 * edge are asked to shrink, and are removed if they end up with zero height. The border and
 * padding helpers read values from Rectangle beans and their raw elements and return 0 for
 * anything else.
 */
package com.alvator.report2.logical.model;

import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.List;

public class ClipUtil {
    
    
	public static void clipHolder(ILogicalElementHolder eh) {
	    
	    // Example: top 100, top border 2 and top padding 3 give an inner top of 105. With height
	    // 50, bottom border 2 and bottom padding 3, the inner bottom is 100+50-2-3 = 145.
	    int ehTop = eh.getTop() + 
	        getBorderWidthTop(eh) + getPaddingTop(eh);
	           
        int ehBottom = eh.getTop() +
            eh.getHeight() - getBorderWidthBottom(eh) - getPaddingBottom(eh);

        // Removals are collected here and applied after the loop, because removing from a list
        // while a for-each loop walks it throws ConcurrentModificationException.
        List<LogicalElement> clipped = new ArrayList<LogicalElement>();
        
        for (LogicalElement e : eh.getLogicalElementList()) {
            
    	    int top = e.getTop();
            
            // A child that starts above the inner top is dropped whole, even if part of it lies
            // inside the area.
            if (top < ehTop) {
                
                clipped.add(e);
                
                continue;
            }
            
            // With an inner bottom of 145, a child starting at 145 is dropped, while one starting
            // at 144 is kept.
            if (top >= ehBottom) {
                
                clipped.add(e);
                
                continue;
            }

            int bottom = top + e.getHeight();

            if (bottom > ehBottom) {
                
	            // The visible height is passed. Example: top 130 and height 30 give a bottom of
	            // 160, which is past 145, so the call is clip(15).
	            e.clip(ehBottom - top);
                
	            // drop elements clipped away entirely
	            if (e.getHeight() == 0) clipped.add(e);
        
            }
        }
        
	    // The list is modified only here, once the loop has finished.
	    eh.getLogicalElementList().removeAll(clipped);
		
	}
	
	public static int getBorderWidth(IBean e) {
        
        if (e instanceof Rectangle) {
            
            Rectangle rc = (Rectangle) e;
            
            // A border style of "None" gives width 0 whatever width is stored. Beans that are not
            // Rectangles have no border.
            if ("None".equals(rc.getBorderStyle())) return 0;
            
            return rc.getBorderWidth();
            
        }
        
        return 0;
        
    }

	public static int getBorderWidthTop(IBean e) {
        
        if (e instanceof Rectangle) {
            
            Rectangle rc = (Rectangle) e;
            
            // The top border counts only when the top side is enabled and the style is not "None".
            if (rc.isBorderTop()) {
            	
            	if ("None".equals(rc.getBorderStyle())) return 0;
            
            	return rc.getBorderWidth();
            	
            }
            
            return 0;
            
        }
        
        return 0;
}

	public static int getBorderWidthBottom(IBean e) {
        
        if (e instanceof Rectangle) {
        	
            Rectangle rc = (Rectangle) e;
            
            if (rc.isBorderBottom()) {
            	
            	if ("None".equals(rc.getBorderStyle())) return 0;
            
            	return rc.getBorderWidth();
            	
            }
            
            return 0;
            
        }
        
        return 0;
        
    }

	public static int getPaddingTop(IBean e) {
        
        if (e instanceof Rectangle) {
            
            Rectangle rc = (Rectangle) e;
            
            RawModelElement raw = rc.getRaw();
            
            // Padding is read only when the raw model element is a RawElement. Any other raw type,
            // or null, gives 0.
            if (raw instanceof RawElement)
            return ((RawElement) raw).getPaddingTop();
            
            return 0;
            
        }
        
        return 0;
        
    }

	public static int getPaddingBottom(IBean e) {
        
        if (e instanceof Rectangle) {
            
            Rectangle rc = (Rectangle) e;
            
            RawModelElement raw = rc.getRaw();
            
            if (raw instanceof RawElement)
            return ((RawElement) raw).getPaddingBottom();
            
            return 0;
            
        }
        
	    // Unlike getPaddingTop, this method also reads bottom padding for LogicalElementHolder
	    // beans, taken from their raw holder. So for a holder that is not a Rectangle, clipHolder
	    // subtracts bottom padding but no top padding. The cast throws ClassCastException if that
	    // raw object is not a RawElementHolder.
	    if (e instanceof LogicalElementHolder) {
	        
            LogicalElementHolder leh = (LogicalElementHolder) e;
            
            RawElementHolder raw = (RawElementHolder) leh.getRaw();
            
            if (raw != null)
            return raw.getPaddingBottom();
            
        }
        
        return 0;
        
    }

}
