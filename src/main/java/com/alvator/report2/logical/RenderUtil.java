/*
 * Sizes logical report containers to their content and answers layout questions about them.
 * growShrinkBodyPart and growShrinkRectangle measure children through calcBottom, which adds
 * border and padding from the getBorder* and getPadding* helpers; these read a Rectangle or
 * RawElement directly and give zero for other types. A holder either takes the measured height or
 * has its children clipped through ClipUtil, as its raw growable and shrinkable flags allow. The
 * remaining methods test whether a page body shows anything, empty a page body, and check a
 * chunk's split setting.
 */
package com.alvator.report2.logical;

import com.alvator.graphics.BorderStyle;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.ClipUtil;
import com.alvator.report2.logical.model.Column;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.IBody;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.logical.model.SizableElement;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.sax.IBean;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class RenderUtil {

    /**
     * Resizes a body part to the content bottom from calcBottom, which is used as the height
     * directly. It grows only when growable and the content reaches lower than the current height,
     * and shrinks only when shrinkable and the content ends higher; in every other case, equal
     * heights included, the children are clipped instead. Example: height 400, content bottom 600,
     * growable only: the height becomes 600; shrinkable only: the part stays 400 and is clipped.
     */
    public static void growShrinkBodyPart(BodyPart bp) {
        RawElementHolder raw = (RawElementHolder) bp.getRaw();
        // Without a raw holder the flags cannot be read, so the part is left unchanged and
        // unclipped after logging.
        if (raw == null) {
            m_Log.error("growShrinkBodyPart(" + bp.getTagName() + ") raw is null");
            return;
        }
        boolean canGrow = raw.isGrowable(), canShrink = raw.isShrinkable();
        if (canGrow || canShrink) {
            int height = bp.getHeight(), maxHeight = calcBottom(bp);
            if (canGrow && height < maxHeight) bp.setHeight(maxHeight);
            else if (canShrink && height > maxHeight) bp.setHeight(maxHeight);
            else ClipUtil.clipHolder(bp);
        } else ClipUtil.clipHolder(bp);
    }

    public static void growShrinkRectangle(Rectangle rect) {
        RawModelElement raw = rect.getRaw();
        boolean canGrow = raw.isGrowable(), canShrink = raw.isShrinkable();
        if (canGrow || canShrink) {
            // Unlike a body part, a rectangle's height is the content bottom minus its own top,
            // floored at zero; for example, top 200 and bottom 900 give 700.
            int height = rect.getHeight(), maxHeight = Math.max(0, calcBottom(rect) - rect.getTop());
            if (canGrow && height < maxHeight) rect.setHeight(maxHeight);
            else if (canShrink && height > maxHeight) rect.setHeight(maxHeight);
            else ClipUtil.clipHolder(rect);
        } else ClipUtil.clipHolder(rect);
    }

    /**
     * Takes the larger of the inner top (top plus top border and padding) and every child's top
     * plus height, then adds bottom border and padding. An empty holder therefore measures only
     * its own borders and padding.
     */
    public static int calcBottom(ILogicalElementHolder eh) {
        int twipsResult = 0;
        int maxBottom = eh.getTop() + getBorderTop(eh) + getPaddingTop(eh);
        Iterator<LogicalElement> iter = eh.getLogicalElementList().iterator();
        for (; iter.hasNext(); ) {
            LogicalElement child = iter.next();
            int bottom = child.getTop() + child.getHeight();
            maxBottom = Math.max(maxBottom, bottom);
        }
        twipsResult = maxBottom + getBorderBottom(eh) + getPaddingBottom(eh);
        // Rounds up to the next multiple of 20: 1234 gives ceil(61.7) = 62, times 20 = 1240, while
        // 1240 stays 1240.
        return ((int) Math.ceil(twipsResult / 20F)) * 20;
    }

    /**
     * Same measurement as calcBottom along the horizontal axis, but the sum is returned without
     * rounding.
     */
    public static int calcRight(ILogicalElementHolder eh) {
        int maxRight = eh.getLeft() + getBorderLeft(eh) + getPaddingLeft(eh);
        Iterator<LogicalElement> iter = eh.getLogicalElementList().iterator();
        for (; iter.hasNext(); ) {
            LogicalElement child = iter.next();
            int right = child.getLeft() + child.getWidth();
            maxRight = Math.max(maxRight, right);
        }
        return maxRight + getPaddingRight(eh) + getBorderRight(eh);
    }

    /**
     * A width counts only when the style string resolves to something other than BorderStyle.NONE;
     * any type other than Rectangle or RawElement has no border.
     */
    public static int getBorderWidth(IBean e) {
        if (e instanceof Rectangle) {
            Rectangle rc = (Rectangle) e;
            if (BorderStyle.NONE == BorderStyle.get(rc.getBorderStyle())) return 0;
            return rc.getBorderWidth();
        } else if (e instanceof RawElement) {
            RawElement re = (RawElement) e;
            if (BorderStyle.NONE == BorderStyle.get(re.getBorderStyle())) return 0;
            return re.getBorderWidth();
        } else {
            return 0;
        }
    }

    /**
     * Each side getter applies the same style test as getBorderWidth and also requires that side's
     * flag, so a side turned off adds zero even when a width is set.
     */
    public static int getBorderTop(IBean e) {
        if (e instanceof Rectangle) {
            Rectangle rc = (Rectangle) e;
            BorderStyle style = BorderStyle.get(rc.getBorderStyle());
            if (style != BorderStyle.NONE && rc.isBorderTop()) return rc.getBorderWidth();
            else return 0;
        } else if (e instanceof RawElement) {
            RawElement re = (RawElement) e;
            BorderStyle style = BorderStyle.get(re.getBorderStyle());
            if (style != BorderStyle.NONE && re.isBorderTop()) return re.getBorderWidth();
            else return 0;
        } else {
            return 0;
        }
    }

    public static int getBorderLeft(IBean e) {
        if (e instanceof Rectangle) {
            Rectangle rc = (Rectangle) e;
            BorderStyle style = BorderStyle.get(rc.getBorderStyle());
            if (style != BorderStyle.NONE && rc.isBorderLeft()) return rc.getBorderWidth();
            else return 0;
        } else if (e instanceof RawElement) {
            RawElement re = (RawElement) e;
            BorderStyle style = BorderStyle.get(re.getBorderStyle());
            if (style != BorderStyle.NONE && re.isBorderLeft()) return re.getBorderWidth();
            else return 0;
        } else {
            return 0;
        }
    }

    public static int getBorderBottom(IBean e) {
        if (e instanceof Rectangle) {
            Rectangle rc = (Rectangle) e;
            BorderStyle style = BorderStyle.get(rc.getBorderStyle());
            if (style != BorderStyle.NONE && rc.isBorderBottom()) return rc.getBorderWidth();
            else return 0;
        } else if (e instanceof RawElement) {
            RawElement re = (RawElement) e;
            BorderStyle style = BorderStyle.get(re.getBorderStyle());
            if (style != BorderStyle.NONE && re.isBorderBottom()) return re.getBorderWidth();
            else return 0;
        } else {
            return 0;
        }
    }

    public static int getBorderRight(IBean e) {
        if (e instanceof Rectangle) {
            Rectangle rc = (Rectangle) e;
            BorderStyle style = BorderStyle.get(rc.getBorderStyle());
            if (style != BorderStyle.NONE && rc.isBorderRight()) return rc.getBorderWidth();
            else return 0;
        } else if (e instanceof RawElement) {
            RawElement re = (RawElement) e;
            BorderStyle style = BorderStyle.get(re.getBorderStyle());
            if (style != BorderStyle.NONE && re.isBorderRight()) return re.getBorderWidth();
            else return 0;
        } else {
            return 0;
        }
    }

    public static int getPaddingTop(IBean e) {
        if (e instanceof Rectangle) {
            Rectangle rc = (Rectangle) e;
            return rc.getPaddingTop();
        } else {
            return 0;
        }
    }

    /**
     * Rectangle is tested first, so a Rectangle uses its own padding. Other logical holders fall
     * back to the padding of their raw holder, or zero when that raw is null; top, left and right
     * padding have no such fallback.
     */
    public static int getPaddingBottom(IBean e) {
        if (e instanceof Rectangle) {
            Rectangle rc = (Rectangle) e;
            return rc.getPaddingBottom();
        } else if (e instanceof LogicalElementHolder) {
            LogicalElementHolder leh = (LogicalElementHolder) e;
            RawElementHolder raw = (RawElementHolder) leh.getRaw();
            if (raw != null) return raw.getPaddingBottom();
        }
        return 0;
    }

    public static int getPaddingLeft(IBean e) {
        if (e instanceof Rectangle) {
            Rectangle rc = (Rectangle) e;
            return rc.getPaddingLeft();
        } else {
            return 0;
        }
    }

    public static int getPaddingRight(IBean e) {
        if (e instanceof Rectangle) {
            Rectangle rc = (Rectangle) e;
            return rc.getPaddingRight();
        } else {
            return 0;
        }
    }

    /**
     * Null means no border; the string is trimmed before parsing, and a non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static final int getBorderWidth(String borderWidth) {
        if (borderWidth == null) {
            return 0;
        }
        borderWidth = borderWidth.trim();
        return Integer.parseInt(borderWidth);
    }

    /**
     * A page without a body is blank; otherwise each body part, and each column of a Columns part,
     * must be blank.
     */
    public static boolean isBlank(Page page) {
        Body body = page.getBody();
        if (body == null) 
            return true;
        return isBlank(body);
    }

    private static boolean isBlank(IBody body) {
        for (Iterator<BodyPart> it = body.getBodyPartIterator(); it.hasNext(); ) {
            BodyPart bp = it.next();
            if (bp instanceof Columns) {
                // One non-blank column is enough to make the whole body non-blank.
                for (Iterator<Column> it2 = ((Columns) bp).getColumnIterator(); it2.hasNext(); ) {
                    if (!isBlank(it2.next())) 
                        return false;
                }
            } else if (!isBlank(bp)) 
                return false;
        }
        return true;
    }

    private static boolean isBlank(BodyPart bp) {
        RawModelElement raw = bp.getRaw();
        // Blank means no logical children, and a raw element that either shrinks or has zero
        // height; an empty part with a fixed nonzero height still takes space and is not blank.
        return bp.getLogicalElementCount() == 0 && (raw.isShrinkable() || raw.getHeight() == 0);
    }

    /**
     * Removes the body parts but keeps the body object itself; a page without a body is left as it
     * is.
     */
    public static void cleanBlankPage(Page page) {
        Body b = page.getBody();
        if (b != null) b.removeAllBodyParts();
    }

    /**
     * Only the exact split value "Below" is rejected; null or any other value passes.
     */
    public static boolean isValidTOC(SizableElement chunk) {
        return !"Below".equals(chunk.getSplit());
    }

    static private Logger m_Log = Logger.getLogger(RenderUtil.class);

}
