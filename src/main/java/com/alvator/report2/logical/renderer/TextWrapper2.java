/*
 * Lays out a field's text as positioned lines, using a font built from the field's settings, then
 * turns the lines to the field's orientation. doLayout first calls buildLayout, which splits the
 * text into paragraphs and wraps each one with a TextBuilder. Every line goes through addLine,
 * which also grows a bounding box. One rotate method then moves or turns all lines through
 * transformLines. Field and rectangle values are in twentieths of the units the font uses, hence
 * the divisions and multiplications by 20. With setFlow(true) on a field that cannot grow, text
 * past the box is kept for getRemainingText.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.arch.mime.MIMETypes;
import com.alvator.graphics.TextAlignment;
import com.alvator.graphics.VerticalAlignment;
import com.alvator.graphics.text.TextBuilder;
import com.alvator.graphics.text.TextLine;
import com.alvator.report2.logical.ITextWrapper;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.raw.model.Field;
import com.alvator.report2.raw.property.LineHeight;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TextWrapper2
{
	public TextWrapper2(LogicalRenderContext cxt, Field f, Rectangle rc, String s)
	{
		m_Context	= cxt;
		m_ContextAutoWrap	= cxt.isAutoWrap();

		m_Field		= f;
		m_Rect		= rc;
		m_String	= s;

		m_CanGrow	= m_Field.isGrowable();
		m_CanShrink	= m_Field.isShrinkable();
	}

	public void doLayout()
	{
		// Orientations below 90 and from 180 to 269 are laid out in the box as it is. For 90-179
		// and 270-359 the box's width and height are swapped first, so lines run along its height,
		// and growth is turned off for that layout and restored after. The swap is undone before
		// rotating.
		int orientation = normalizeOrientation(m_Field.getOrientation());
		if(orientation < 90){
			buildLayout();
			rotate0();
		}else if(orientation < 180){
			invert(m_Rect);
			boolean canGrow = m_CanGrow;
			m_CanGrow = false;

			buildLayout();

			m_CanGrow = canGrow;

			invert(m_Rect);
			rotate90();
		}else if(orientation < 270){
			buildLayout();
			rotate180();
		}else{
			invert(m_Rect);
			boolean canGrow = m_CanGrow;
			m_CanGrow = false;

			buildLayout();

			m_CanGrow = canGrow;

			invert(m_Rect);
			rotate270();
		}
	}

	protected boolean isAutoWrap()
	{
		return m_ContextAutoWrap && m_Field.isAutoWrap();
	}

	protected void buildLayout()
	{
		// Without auto wrap the width is Float.MAX_VALUE, so the indent check below can never
		// clear the indent.
		float width = isAutoWrap() ? (float)m_Rect.width/20 : Float.MAX_VALUE;
		float height = (float)m_Rect.height/20;

		Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
		map.put(TextAttribute.FAMILY, m_Field.getFontName());
		map.put(TextAttribute.SIZE, new Float((float)m_Field.getFontSize()/20));
		map.put(TextAttribute.WEIGHT, m_Field.isFontBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
		map.put(TextAttribute.POSTURE, m_Field.isFontItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);

		Font font = new Font(map);
		String mimeType = m_Context.getMimeType();
		boolean useFractional = MIMETypes.isUseFractionalMetrics(mimeType);
		FontRenderContext frc = new FontRenderContext(null,true,useFractional);

		// With the added newline every paragraph, the last one included, ends with '\n' in
		// m_String. The indexOf at the end of the loop then always finds a paragraph's end, and
		// length() - 1 leaves that newline out of the remaining text.
		m_String += "\n"; // add an extra newline to end of String
		String[] ss = m_String.split("\n");

		int indent = m_Field.getFirstLineIndent();
		float indentDiv20 = (float)indent/20;
		// If the indent does not fit within the text width, ignore it
		if( Math.abs(indentDiv20) >= width){
			indent = 0;
			indentDiv20 = 0f;
		}

		float yoffset = m_Rect.y;

		// We use the textAlignment for TextLayout also
		TextAlignment textAlignment = TextAlignment.get(m_Field.getTextAlign());

		LineHeight lineHeight = m_Field.getLineHeightValue();

		// Where the current paragraph starts in m_String.
		int pos = 0;
		for(int i=0; i<ss.length; ++i){

			LineMetrics lm = font.getLineMetrics(ss[i], frc);

			TextBuilder tb = new TextBuilder();
			tb.setAlignment(textAlignment);
			tb.setCanGrow(m_CanGrow);
			tb.setDimension(width, height);
			tb.setFirstLineIndent(indentDiv20);
			// An empty paragraph is laid out as one space so it still yields a line and takes up a
			// line's height. Its line begins at index 0, so pos plus beginIndex still points into
			// m_String.
			if(ss[i].length() == 0){
				ss[i] = " ";
			}
			tb.setText(ss[i], font);
			tb.buildLayouts(frc, 0);

			int lineCount = tb.getLineCount();

			for(int j=0; j < lineCount; ++j){
				TextLine tl = tb.getTextLine(j);

				ITextWrapper.Text text = new ITextWrapper.Text();
				text.line = ss[i].substring(tl.beginIndex, tl.endIndex);
				text.layout = tl.layout;
				text.rc = new Rectangle();
				int localX = m_Rect.x; // left of line
				int localWidth = m_Rect.width;
				// Example: indent 200 puts the first line at m_Rect.x + 200 with 200 less width.
				// Indent -200 keeps the first line at m_Rect.x and moves every later line of the
				// paragraph to m_Rect.x + 200.
				if(j == 0 && indent > 0){
					localX += indent;
					localWidth -= indent;
				}else if(j>0 && indent < 0){
					localX -= indent;
					localWidth += indent;
				}
				text.rc.x = localX;
				text.rc.y = (int)yoffset;
				text.rc.width = localWidth;
				// The line box is ascent plus descent scaled back by 20, while yoffset advances by
				// whatever the field's LineHeight gives for the font's full height, so boxes may
				// overlap or leave gaps.
				text.rc.height = (int)((lm.getAscent()+lm.getDescent())*20);
				text.lastLineOfParagraph = (j == lineCount - 1);

				// When the text flows on and cannot grow, the first line that ends below the box
				// and all after it are left out (the very first line is always kept), and kept as
				// the remaining text.
				if(m_Flow && !m_CanGrow && !m_TextLines.isEmpty() && text.rc.y + text.rc.height > m_Rect.y + m_Rect.height){
					m_Remaining = m_String.substring(pos + tl.beginIndex, m_String.length() - 1);
					return;
				}
				addLine(text);
				yoffset += lineHeight.getValue(lm.getHeight()*20);
			}
			// The builder itself left out the end of a paragraph that did not fit.
			int end = lineCount > 0 ? tb.getTextLine(lineCount - 1).endIndex : 0;
			if(m_Flow && !m_CanGrow && end < ss[i].length()){
				m_Remaining = m_String.substring(pos + end, m_String.length() - 1);
				return;
			}
			// Moves pos past this paragraph's newline to the start of the next paragraph.
			pos = m_String.indexOf('\n', pos) + 1;
		}
	}

	/**
	 * With true, doLayout stops at the box of a field that cannot grow and keeps the rest as the
	 * remaining text, for a field that flows on into further views.
	 */
	public void setFlow(boolean flow)
	{
		m_Flow = flow;
	}

	/**
	 * The text left out by doLayout because it did not fit the box, or "" if it all fitted.
	 */
	public String getRemainingText()
	{
		return m_Remaining;
	}

	public Iterator<ITextWrapper.Text> getLines()
	{
		return m_TextLines.iterator();
	}

	protected void rotate0()
	{
		if(m_BoundingBox != null){
			VerticalAlignment va = VerticalAlignment.get(m_Field.getVerticalAlign());
			float offset = 0.0f;
			if(va == VerticalAlignment.CENTER){
				offset = (m_Rect.height - m_BoundingBox.height)/2;
			}else if(va == VerticalAlignment.BOTTOM){
				offset = m_Rect.height - m_BoundingBox.height;
			}
			if(offset<0f && m_CanGrow){
				offset = 0; // no use dealing with top aligned, growable
			}else if(offset>0f && m_CanShrink){
				offset = 0f; // no use repositioning a shrinkable field
			}
			if(offset != 0f){
				AffineTransform at = new AffineTransform();
				at.translate(0.0, offset);
				transformLines(at);
			}
		}
	}

	/**
	 * A quarter turn maps a point (x, y), relative to the box, to (offset - y, x), so the block's
	 * height becomes a span along x. Example: box width 600 and a block 200 high give x 400-600
	 * for TOP, 200-400 for CENTER and 0-200 for BOTTOM.
	 */
	protected void rotate90()
	{
		if(m_BoundingBox != null){
			VerticalAlignment va = VerticalAlignment.get(m_Field.getVerticalAlign());
			float offset = m_Rect.width;
			if(va == VerticalAlignment.CENTER){
				offset = m_Rect.width - (m_Rect.width - m_BoundingBox.height)/2;
			}else if(va == VerticalAlignment.BOTTOM){
				offset = m_BoundingBox.height;
			}

			AffineTransform at = new AffineTransform();
			at.translate(offset, 0.0);
			at.rotate(Math.PI/2);
			transformLines(at);
		}
	}

	/**
	 * Maps (x, y) to (width - x, yoffset - y), turning the block upside down inside the box, or
	 * inside the block's own height when shrinkable. Vertical alignment is not applied here.
	 */
	protected void rotate180()
	{
		if(m_BoundingBox != null){
			int yoffset = (m_CanShrink ? m_BoundingBox.height : m_Rect.height);

			AffineTransform at = new AffineTransform();
			at.translate(m_Rect.width, yoffset);
			at.rotate(Math.PI);
			transformLines(at);
		}
	}

	/**
	 * Maps (x, y) to (xoffset + y, yoffset - x). xoffset is 0 for TOP, (width - block height)/2
	 * for CENTER and width - block height for BOTTOM.
	 */
	protected void rotate270()
	{
		if(m_BoundingBox != null){
			VerticalAlignment va = VerticalAlignment.get(m_Field.getVerticalAlign());
			float xoffset = 0.0f;
			float yoffset = (m_CanShrink ? m_BoundingBox.width : m_Rect.height);
			if(va == VerticalAlignment.CENTER){
				xoffset = (m_Rect.width - m_BoundingBox.height)/2;
			}else if(va == VerticalAlignment.BOTTOM){
				xoffset = m_Rect.width - m_BoundingBox.height;
			}

			AffineTransform at = new AffineTransform();
			at.translate(xoffset, yoffset);
			at.rotate(-Math.PI/2);
			transformLines(at);
		}
	}

	protected void transformLines(AffineTransform at)
	{
		// Each line is moved relative to the box's corner before the transform and back after it.
		// getBounds gives the smallest integer rectangle around the turned box. m_BoundingBox
		// stays untransformed.
		for(ITextWrapper.Text t : m_TextLines){
			// translate to origin
			t.rc.x -= m_Rect.x;
			t.rc.y -= m_Rect.y;

			Shape s = (Shape)t.rc;
			Shape s2 = at.createTransformedShape(s);
			t.rc = s2.getBounds();

			// translate to original
			t.rc.x += m_Rect.x;
			t.rc.y += m_Rect.y;
		}
	}

	protected void addLine(ITextWrapper.Text t)
	{
		// The box is the union of all line boxes so far, in the lines' absolute coordinates; the
		// rotate methods read only its width and height.
		if(m_BoundingBox == null){
			m_BoundingBox = new Rectangle(t.rc);
		}else{
			m_BoundingBox = m_BoundingBox.union(t.rc);
		}
		m_TextLines.add(t);
	}


	protected int normalizeOrientation(int o)
	{
		// Example: -90 becomes 270 and 450 becomes 90.
		while(o<0){
			o += 360;
		}
		while(o>=360){
			o -= 360;
		}
		return o;
	}

	protected void invert(java.awt.Rectangle rc)
	{
		// The rectangle is changed in place, so doLayout calls this twice around a layout to
		// restore m_Rect.
		int tmp = rc.width;
		rc.width = rc.height;
		rc.height = tmp;
	}

	private LogicalRenderContext m_Context;
	private Field m_Field;
	/**
	 * The caller's box, swapped in place during quarter-turn layouts.
	 */
	private java.awt.Rectangle m_Rect;
	/**
	 * buildLayout appends a newline to this.
	 */
	private String m_String;
	private List<ITextWrapper.Text> m_TextLines = new ArrayList<ITextWrapper.Text>();
	private boolean m_CanGrow;
	private boolean m_CanShrink;
	private Rectangle m_BoundingBox;
	private boolean m_Flow;
	/**
	 * Stays empty unless flow stops the layout early.
	 */
	private String m_Remaining = "";
	private final boolean m_ContextAutoWrap;
}
