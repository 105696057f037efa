/*
 * Builds a Line model object from the attributes of one SAX start element. The constructor creates
 * the Line and hands it to the parent handler through setLine, so both levels fill the same
 * object. doStart sends the first start tag matching the handler's tag into initAttributes and
 * passes every other start tag to the parent class. initAttributes reads the coordinate, width and
 * divisor attributes as integers, copies the string attributes as given, and then lets the parent
 * class read its own attributes. getObject returns that same Line.
 */
package com.alvator.report2.logical.model;

import org.xml.sax.Attributes;

public class LineSAX extends LogicalElementSAX
{
	/**
	 * Defaults the element tag to "line", the same name LogicalElementHolderSAX uses when it
	 * creates this handler for a child.
	 */
	public LineSAX()
	{
		this("line");
	}

	/**
	 * The tag decides which start element doStart treats as the line's own. Each handler creates
	 * its own Line, so each parsed element gets a separate object.
	 */
	public LineSAX(String tag)
	{
		m_Tag = tag;
		setLine(new Line());
	}

	public String getTag()
	{
		return m_Tag;
	}

	/**
	 * Keeps the typed reference for this class and passes the same object to the parent handler,
	 * so the parent's attributes land on this Line; subclasses can pass a Line subtype here.
	 */
	protected void setLine(Line obj)
	{
		m_Line = obj;
		setLogicalElement(obj);
	}

	@Override
	public Object getObject()
	{
		return m_Line;
	}

	/**
	 * Only the first start tag whose name equals m_Tag is read as the line itself. Once
	 * m_AttributesInitialized is true, or for any other name, the event goes to the parent
	 * handler.
	 */
	@Override
	protected void doStart(String localName, Attributes atts)
	{
		if ((m_AttributesInitialized == false) && (localName.equals(m_Tag)))
		{
			initAttributes(atts);
		}
		else
		{
			super.doStart(localName, atts);
		}
	}

	@Override
	protected void initAttributes(Attributes atts)
	{
		// String attributes are passed through as returned, so an absent attribute sets null on
		// the Line.
		m_Line.setLineColor(atts.getValue("Line_Color"));
		// Numeric attributes all follow one pattern. A plain integer is taken as is, so "300"
		// gives 300. A value ending in pt is cut, trimmed and multiplied by 20, so "15pt" and "15
		// pt" both give 300. If the number before pt cannot be parsed, an error is logged and 0 is
		// stored. A value that is neither, such as "1.5", stores 0 without a log entry.
		String x1 = atts.getValue("X1");
		// When the attribute is absent, the setter is skipped, so the Line keeps the value it was
		// constructed with.
		if (x1 != null)
		{
			int	i=0;
			try
			{
				i = Integer.parseInt(x1);
			}
			catch (NumberFormatException ex)
			{
				if (x1.endsWith("pt") == true)
				{
					x1 = x1.substring(0, x1.length() - 2).trim();
					try
					{
						i = Integer.parseInt(x1) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process X1 : " + atts.getValue("X1"));
					}
				}
			}
			m_Line.setX1(i);
		}
		String y1 = atts.getValue("Y1");
		if (y1 != null)
		{
			int	i=0;
			try
			{
				i = Integer.parseInt(y1);
			}
			catch (NumberFormatException ex)
			{
				if (y1.endsWith("pt") == true)
				{
					y1 = y1.substring(0, y1.length() - 2).trim();
					try
					{
						i = Integer.parseInt(y1) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process Y1 : " + atts.getValue("Y1"));
					}
				}
			}
			m_Line.setY1(i);
		}
		String x2 = atts.getValue("X2");
		if (x2 != null)
		{
			int	i=0;
			try
			{
				i = Integer.parseInt(x2);
			}
			catch (NumberFormatException ex)
			{
				if (x2.endsWith("pt") == true)
				{
					x2 = x2.substring(0, x2.length() - 2).trim();
					try
					{
						i = Integer.parseInt(x2) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process X2 : " + atts.getValue("X2"));
					}
				}
			}
			m_Line.setX2(i);
		}
		String y2 = atts.getValue("Y2");
		if (y2 != null)
		{
			int	i=0;
			try
			{
				i = Integer.parseInt(y2);
			}
			catch (NumberFormatException ex)
			{
				if (y2.endsWith("pt") == true)
				{
					y2 = y2.substring(0, y2.length() - 2).trim();
					try
					{
						i = Integer.parseInt(y2) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process Y2 : " + atts.getValue("Y2"));
					}
				}
			}
			m_Line.setY2(i);
		}
		// Divisor goes through the same pt scaling by 20 as the coordinates.
		String divisor = atts.getValue("Divisor");
		if (divisor != null)
		{
			int	i=0;
			try
			{
				i = Integer.parseInt(divisor);
			}
			catch (NumberFormatException ex)
			{
				if (divisor.endsWith("pt") == true)
				{
					divisor = divisor.substring(0, divisor.length() - 2).trim();
					try
					{
						i = Integer.parseInt(divisor) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process Divisor : " + atts.getValue("Divisor"));
					}
				}
			}
			m_Line.setDivisor(i);
		}
		String lineWidth = atts.getValue("Line_Width");
		if (lineWidth != null)
		{
			int	i=0;
			try
			{
				i = Integer.parseInt(lineWidth);
			}
			catch (NumberFormatException ex)
			{
				if (lineWidth.endsWith("pt") == true)
				{
					lineWidth = lineWidth.substring(0, lineWidth.length() - 2).trim();
					try
					{
						i = Integer.parseInt(lineWidth) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process LineWidth : " + atts.getValue("Line_Width"));
					}
				}
			}
			m_Line.setLineWidth(i);
		}
		m_Line.setLineStyle(atts.getValue("Line_Style"));
		m_Line.setArrowStyle1(atts.getValue("Arrow_Style1"));
		String arrowWidth1 = atts.getValue("Arrow_Width1");
		if (arrowWidth1 != null)
		{
			int	i=0;
			try
			{
				i = Integer.parseInt(arrowWidth1);
			}
			catch (NumberFormatException ex)
			{
				if (arrowWidth1.endsWith("pt") == true)
				{
					arrowWidth1 = arrowWidth1.substring(0, arrowWidth1.length() - 2).trim();
					try
					{
						i = Integer.parseInt(arrowWidth1) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process ArrowWidth1 : " + atts.getValue("Arrow_Width1"));
					}
				}
			}
			m_Line.setArrowWidth1(i);
		}
		m_Line.setArrowColor1(atts.getValue("Arrow_Color_1"));
		m_Line.setArrowStyle2(atts.getValue("Arrow_Style2"));
		String arrowWidth2 = atts.getValue("Arrow_Width2");
		if (arrowWidth2 != null)
		{
			int	i=0;
			try
			{
				i = Integer.parseInt(arrowWidth2);
			}
			catch (NumberFormatException ex)
			{
				if (arrowWidth2.endsWith("pt") == true)
				{
					arrowWidth2 = arrowWidth2.substring(0, arrowWidth2.length() - 2).trim();
					try
					{
						i = Integer.parseInt(arrowWidth2) * 20;
					}
					catch (NumberFormatException ex2)
					{
						m_Log.error("Can't process ArrowWidth2 : " + atts.getValue("Arrow_Width2"));
					}
				}
			}
			m_Line.setArrowWidth2(i);
		}
		m_Line.setArrowColor2(atts.getValue("Arrow_Color_2"));
		// Parent attributes are read last, after every line-specific setter has run.
		super.initAttributes(atts);
	}

	@Override
	protected void doEnd(String localName)
	{
		super.doEnd(localName);
	}

	/**
	 * The same object that setLine handed to the parent handler. It is protected so subclasses can
	 * reach the typed Line.
	 */
	protected Line m_Line;
	private String m_Tag;
}
