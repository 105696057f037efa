/*
 * Describes how a chart legend looks: an anchor, a custom-paint flag, a font, a control source
 * that holds the label, and an ordered list of painters. loaded and dispose pass the call on to
 * the font, the control source and every painter. copyAttrs writes only the anchor and
 * custom-paint flag to a JDOM element. shallowCopy copies just those two values onto a freshly
 * constructed legend, while deepCopy also copies the font, the control source and each painter
 * recursively.
 */
package com.alvator.chart2.model;

import org.jdom2.Element;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.raw.model.IControlSourceHolder;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/*
 * <p><nl>
 * <b>Overview:</b>
 * Legend describes the appearance of a legend in a chart.
 * </p>
 * <p>
 * The label is held in a control source.
 * </p>
 *
 *
 ******************************************************************************
 */
public class Legend implements IBean, IControlSourceHolder {
    private static Logger m_Log = Logger.getLogger(Legend.class);
    protected static void logError(String msg)
    {
        m_Log.error(msg);
    }

    protected static void logError(String msg, Throwable t)
    {
        m_Log.error(msg, t);
    }

    protected static void logInfo(String msg)
    {
        m_Log.info(msg);
    }

    public static boolean isHidden(String methodName)
    {
        // Returns false for every method name.
        return false;
    }

    public Legend() {
		m_IsLoaded = false;
			// Default state: anchor "None", a legend font, a "Literal" control source with no text
			// set, custom paint false, and an empty painter list.
			m_Anchor = "None";
    m_Font = new Font(Font.LEGEND_FONT);
    m_ControlSource = new ControlSource();
    m_ControlSource.setType("Literal");
    m_CustomPaint = Boolean.FALSE;
	}

	// ---------------------------
	// IBean Interface Methods
	// ---------------------------
	public String getTagName() {
		return TAG_NAME;
	}

	public void loaded() {
		m_IsLoaded = true;
    if (m_Font != null)
    {
      m_Font.loaded();
    }
    if (m_ControlSource != null)
    {
      m_ControlSource.loaded();
    }
		Iterator it;
		// The painters are told they have loaded after the font and the control source.
		it = m_Painter.iterator();
		while (it.hasNext()) {
			((IBean)it.next()).loaded();
		}
	}

	public void dispose() {
		Iterator it;
    if (m_Font != null)
    {
      if (m_Font != null)
      {
        m_Font.dispose();
      }
      m_Font = null;
    }
    if (m_ControlSource != null)
    {
      if (m_ControlSource != null)
      {
        m_ControlSource.dispose();
      }
      m_ControlSource = null;
    }
		if (m_Painter != null) {
			it = m_Painter.iterator();
			while (it.hasNext()) {
				((IBean)it.next()).dispose();
			}
		}
		// After dispose the font, control source and painter list are all null.
		m_Painter = null;
	}

  public void copyAttrs(Element out)
  {
    // Each attribute is written only when it is non-null; custom-paint is written as "Yes" or
    // "No", which LegendSAX reads back.
    if (m_Anchor != null)
      (out).setAttribute("anchor", m_Anchor);
    if (m_CustomPaint != null)
      (out).setAttribute("custom-paint", m_CustomPaint.booleanValue() ? "Yes" : "No");
  }

	public Object shallowCopy() throws InstantiationException, IllegalAccessException {
		// newInstance runs the no-argument constructor, so the copy gets the default font, control
		// source and an empty painter list. Only the anchor and custom-paint values come from this
		// legend.
		Legend copy = this.getClass().newInstance();
		copy.m_Anchor = m_Anchor;
		copy.m_CustomPaint = m_CustomPaint;

		return copy;
	}

  public Legend(String label) {
    // This constructor sets no font, and it leaves the anchor and custom-paint null. copyAttrs
    // then writes no attributes.
    m_IsLoaded = false;
    m_ControlSource = new ControlSource();
    m_ControlSource.setType("Literal");    
    m_ControlSource.setText(label);
  }

  public Legend(String label, String anchor) {
    this(label);
    // The anchor is set after the label constructor has built the control source.
    m_Anchor = anchor;
  }

  public Font getFont() {
    return m_Font;
  }

  public void setFont(Font font) {
    m_Font = font;
  }

  public ControlSource getControlSource() {
    return m_ControlSource;
  }

  public void setControlSource(ControlSource controlSource) {
    m_ControlSource = controlSource;
  }

	public void addPainter(Painter painter) {
		// The list order is the order in which LegendSAXOut writes the painters.
		m_Painter.add(painter);
	}

	public void addPainter(int idx, Painter painter) {
		m_Painter.add(idx, painter);
	}

	public void addAllPainters(Collection<Painter> collection) {
		m_Painter.addAll(collection);
	}

	public int indexOfPainter(Painter painter) {
		return m_Painter.indexOf(painter);
	}

	public void removePainter(Painter painter) {
		m_Painter.remove(painter);
	}

	public void removeAllPainters(Collection collection) {
		m_Painter.removeAll(collection);
	}

	public void removeAllPainters() {
		m_Painter.clear();
	}

	public Painter getPainter(int idx) {
		return m_Painter.get(idx);
	}

	public int getPainterCount() {
		return m_Painter.size();
	}

	public Iterator<Painter> getPainterIterator() {
		return m_Painter.iterator();
	}

	public List<Painter> getPainterList() {
		// Returns the live list, so changes made through it change this legend.
		return m_Painter;
	}

	public void setPainterList(List<Painter> list) {
		// Stores the given list as it is; afterwards the caller and the legend work on the same
		// list.
		m_Painter = list;
	}

	public String getAnchor() {
		return m_Anchor;
	}

	public void setAnchor(String anchor) {
		m_Anchor = anchor;
	}

	public Boolean isCustomPaint() {
		return m_CustomPaint;
	}

	public void setCustomPaint(Boolean customPaint) {
		m_CustomPaint = customPaint;
	}

  public Legend deepCopy() {
    // The copy starts from the default constructor. If this legend has a null font or control
    // source, the copy keeps its own defaults for them.
    Legend copy = new Legend();
    copyInto(copy);
    return copy;
  }

  protected void copyInto(Legend copy) {
    copy.m_Anchor = m_Anchor;
    copy.m_CustomPaint = m_CustomPaint;    
    if (m_Font != null) {
      copy.m_Font = m_Font.deepCopy();
    }
    if (m_ControlSource != null) {
      copy.m_ControlSource = m_ControlSource.deepCopy();
    }
    // A new list, so the copy's painters are separate from this legend's. Each painter is
    // deep-copied and keeps its position.
    copy.m_Painter = new ArrayList<Painter>();
    for (Painter e : m_Painter) {
      copy.addPainter(e.deepCopy());
    }
  }

	// ---------------------------
	// Attributes
	// ---------------------------
	protected boolean m_IsLoaded;
  protected Font m_Font;
  protected ControlSource m_ControlSource;
	/**
	 * Starts empty and stays non-null until dispose or setPainterList(null).
	 */
	protected List<Painter> m_Painter = new ArrayList<Painter>();
	protected String m_Anchor;
	/**
	 * A Boolean so that null can mean "not set"; a null value is left out of the output.
	 */
	protected Boolean m_CustomPaint;

	// ---------------------------
	// Constants.
	// ---------------------------
	public static final String TAG_NAME = "legend";

}
