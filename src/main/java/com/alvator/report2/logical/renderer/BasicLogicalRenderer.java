/*
 * Shared base for renderers that turn raw report elements into logical elements. Subclasses
 * implement render and getLog. They use the static helpers here to build a logical Rectangle that
 * mirrors a raw element's position, padding, background and borders, or the inset methods to
 * compute the content box inside border and padding. buildProperties separately fills a data
 * holder with data source parameters after placeholder substitution.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.data2.ArgumentMap;
import com.alvator.graphics.BorderStyle;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.DataHolder;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.ReportSubstitution;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.ISplittableElement;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.util.ElementUtil;
import com.alvator.report2.util.LogicalElementUtil;
import com.alvator.report2.util.MetricConvertor;

import java.awt.Rectangle;
import java.util.Iterator;

/**
 * Provide basic functionality for all the renderer.
 */
public abstract class BasicLogicalRenderer implements ILogicalRenderer
{
	public abstract void render(LogicalRenderContext cxt, RawModelElement element)
        throws RenderException;

	// convert to logical element
	protected void insetBorder(RawElement in, LogicalElement out)
	{
		// Right and bottom edges are fixed before x and y move, so insetting the left or top side
		// shrinks the box instead of sliding it. The border is removed only on sides flagged as
		// bordered, while padding is removed on all four. For example, with x=0, width=100, a
		// left-only border of 5 and padding 2 on each side, the result is x=7, right=98, width=91.
		Rectangle rc = ElementUtil.getRect(in);
        int borderWidth = RenderUtil.getBorderWidth(in);
        int right = rc.x + rc.width;
        int bottom = rc.y + rc.height;
        if (borderWidth > 0)
        {
            if (in.isBorderLeft())
            	rc.x += borderWidth;
            if (in.isBorderTop())
            	rc.y += borderWidth;
            if (in.isBorderRight())
            	right -= borderWidth;
            if (in.isBorderBottom())
            	bottom -= borderWidth;
        }
        int padLeft = in.getPaddingLeft();
        int padRight = in.getPaddingRight();
        int padTop = in.getPaddingTop();
        int padBottom = in.getPaddingBottom();
        rc.x += padLeft;
        rc.y += padTop;
        right -= padRight;
        bottom -= padBottom;
        rc.width = right - rc.x;
        rc.height = bottom - rc.y;
        LogicalElementUtil.setRect(out, rc);
	}
	
	protected Rectangle getInsetBorder(RawElement in)
	{
		// Unlike insetBorder, this removes the border width from all four sides whatever the
		// per-side flags say, and it returns the result instead of writing it to an element. For
		// example, with x=0, width=100, border 5 and padding 2 on each side, the result is x=7 and
		// width=100-10-4=86.
		Rectangle rc = ElementUtil.getRect(in);
        int borderWidth = RenderUtil.getBorderWidth(in);
        if (borderWidth > 0)
        {
        	rc.x += borderWidth;
        	rc.y += borderWidth;
        	rc.width -= (2 * borderWidth);
        	rc.height -= (2 * borderWidth);
        }
        int padLeft = in.getPaddingLeft();
        int padRight = in.getPaddingRight();
        int padTop = in.getPaddingTop();
        int padBottom = in.getPaddingBottom();
        rc.x += padLeft;
        rc.y += padTop;
        rc.width -= (padLeft + padRight);
        rc.height -= (padTop + padBottom);
        return rc;
	}
	
	protected void convertToPoints(Rectangle rc)
	{
		// The rectangle is changed in place, with each of its four fields passed through
		// twipToPoint.
		rc.x = MetricConvertor.twipToPoint(rc.x);
		rc.y = MetricConvertor.twipToPoint(rc.y);
		rc.width = MetricConvertor.twipToPoint(rc.width);
		rc.height = MetricConvertor.twipToPoint(rc.height);
	}
	
    protected abstract org.apache.log4j.Logger getLog();
    
    protected static com.alvator.report2.logical.model.Rectangle buildRect(
        RawElement raw)
    {
        com.alvator.report2.logical.model.Rectangle rect = new com.alvator.report2.logical.model.Rectangle();
        copyRectAttrs(raw, rect);
        copyPaddingAttrs(raw, rect);
        copyBackgroundAttrs(raw, rect);
        copyBorderAttrs(raw, rect);
        // Elements that cannot be split are always kept together; splittable ones use their own
        // setting.
        boolean keepTogether = true;
        if (raw instanceof ISplittableElement)
        {
            keepTogether = ( (ISplittableElement) raw).isKeepTogether();
        }
        rect.setKeepTogether(keepTogether);
        rect.setId(raw.getName());
        rect.setRaw(raw);
        return rect;
    }

    public static void copyRectAttrs(RawElement in, LogicalElement out)
    {
        out.setLeft(in.getLeft());
        out.setTop(in.getTop());
        out.setWidth(in.getWidth());
        out.setHeight(in.getHeight());
    }

    public static void copyPaddingAttrs(RawElement in,
                                        com.alvator.report2.logical.model.Rectangle out)
    {
        out.setPaddingLeft(in.getPaddingLeft());
        out.setPaddingTop(in.getPaddingTop());
        out.setPaddingRight(in.getPaddingRight());
        out.setPaddingBottom(in.getPaddingBottom());
    }

    public static void copyBackgroundAttrs(RawElement in,
                                           com.alvator.report2.logical.model.
                                           Rectangle out)
    {
        out.setBackgroundColor(in.getBackgroundColor());
    }

    public static void copyBorderAttrs(RawElement in,
                                       com.alvator.report2.logical.model.
                                       Rectangle out)
    {
        String borderStyle = in.getBorderStyle();
        // Style, width and colour are copied only for a real style, so a null or NONE style leaves
        // them unset. The side flags and radius are copied in every case.
        if (borderStyle != null && !borderStyle.equals(BorderStyle.NONE))
        {
            out.setBorderStyle(borderStyle);
            out.setBorderWidth(in.getBorderWidth());
            out.setBorderColor(in.getBorderColor());
        }
        out.setBorderLeft(in.isBorderLeft());
        out.setBorderTop(in.isBorderTop());
        out.setBorderRight(in.isBorderRight());
        out.setBorderBottom(in.isBorderBottom());
        out.setBorderRadius(in.getBorderRadius());
    }
    
    public static void buildProperties(DataHolder dh)
    {
        // With no data source, the holder is left unchanged.
        DataSource ds = dh.getDataSource();
        if (ds != null)
        {
            ArgumentMap.ICallback callback = new ReportSubstitution();
            Iterator it = ds.getParameterIterator();
            while (it.hasNext())
            {
                Parameter param = (Parameter) it.next();
                String pkey = param.getKey();
                // does not override
                if (!dh.containsKey(pkey))
                {
                    String pvalue = param.getValue();
                    // A value starting with = is wrapped in ${...} before substitution, so =a+b
                    // becomes ${=a+b} and is passed to substitute as a placeholder.
                    if (pvalue.startsWith("="))
                        pvalue = "${" + pvalue + "}";
                    pvalue = ArgumentMap.substitute(pvalue, callback);
                    Object value = pvalue;
                    // The substituted text is stored as a string under the parameter key.
                    dh.put(pkey, String.valueOf(value));
                }
            }
        }        
    }
}
