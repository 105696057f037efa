/*
 * Wraps one report element with its rectangle and records which other elements sit directly above
 * it, each as a Link carrying the vertical gap. determineThoseAbove builds the links from
 * geometry, and normalizeDependencies then prunes links already implied through a chain. After
 * rendering, setOutput records the produced element's top and height. setOutputTop moves that
 * output and every nested child to a new top, and it needs setOutput to have been called first.
 * The comparator puts the lowest bottom edge first, the order determineThoseAbove expects its list
 * in.
 */
package com.alvator.report2.logical.layout;

import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.util.ElementUtil;
import com.alvator.report2.util.MetricConvertor;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
Represents a Layout element
Tracks which LayoutElements are above
 */
public class LayoutElement
{
    /**
     * The id is the element's name for a RawElement and its tag name otherwise.
     */
    public LayoutElement(RawModelElement e)
    {
        m_Element = e;
        if (e instanceof RawElement)
        {
            m_Id = ((RawElement) e).getName();
        }
        else
        {
            m_Id = e.getTagName();
        }

        m_Rect = ElementUtil.getRect(e);

        // convert to points
        int right = m_Rect.x + m_Rect.width;

        // Only the horizontal edges are converted to points; y and height keep their original
        // units. The width comes from the converted right edge, so each edge is converted on its
        // own and two elements sharing an edge still share it afterwards.
        m_Rect.x = MetricConvertor.twipToPoint(m_Rect.x);
        m_Rect.width = MetricConvertor.twipToPoint(right) - m_Rect.x;

        // determine position from rect
        m_OutputTop = m_Rect.y;
        // Output height stays 0 and the top stays at the rectangle's y until setOutput supplies
        // rendered values.
        m_OutputHeight = 0;
    }

    /**
     * Builds an element with no wrapped raw element. The rectangle is stored as given, not copied.
     */
    public LayoutElement(String id, Rectangle rc)
    {
        m_Id = id;
        m_Rect = rc;
    }

    /**
     * Links only elements that are not above an already-linked element. With the list sorted
     * bottom-first, nearer elements come first. For a over b over c, all overlapping horizontally,
     * c links b and then skips a, because b depends on a.
     */
    public void determineThoseAbove(List<LayoutElement> elements)
    {
        Iterator<LayoutElement> it = elements.iterator();

        while (it.hasNext())
        {
            LayoutElement le = it.next();
            if (le == this) continue;

            if (dependsOn(le) && !alreadyDependentOn(le))
            {
                Rectangle rc = le.getRect();
                int gap = getGap(rc, m_Rect);
                m_Above.add(new Link(le, gap));
            }
        }
    }

    /**
     * True when le overlaps horizontally and ends at or above this element's top. For example, le
     * at y=0 with height 10 and this element at y=10 qualifies with gap 0, while any vertical
     * overlap does not.
     */
    public boolean dependsOn(LayoutElement le)
    {
        Rectangle rc = le.getRect();

        return intersectsX(rc, m_Rect) &&
                (rc.y < m_Rect.y) && (rc.y + rc.height <= m_Rect.y);
    }

    /**
     * Checks geometry, not links: le is redundant if any element already linked above this one
     * itself lies above le.
     */
    protected boolean alreadyDependentOn(LayoutElement le)
    {
        Iterator<Link> it = m_Above.iterator();

        while (it.hasNext())
        {
            Link link = it.next();
            if (link.element.dependsOn(le))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Collects every element reachable upward from each direct link's element, then drops direct
     * links to anything in that set. A direct element is excluded unless another link also reaches
     * it. visited is shared across links, so common ancestors are walked once.
     */
    protected void normalizeDependencies()
    {
        Set<LayoutElement> allAbove = new HashSet<LayoutElement>();
        Set<LayoutElement> visited = new HashSet<LayoutElement>();

        Iterator<Link> it = m_Above.iterator();

        while (it.hasNext())
        {
            Link link = it.next();
            link.element.buildDependenciesAbove(allAbove, visited);
        }

        removeFromAbove(allAbove);
        m_Normalized = true;
    }

    protected void buildDependenciesAbove(Set<LayoutElement> above,
                                                Set<LayoutElement> visited)
    {
        // Only a debug message; the walk carries on regardless.
        if (m_Normalized)
        {
            m_Log.debug("Normalize sequence error - dependents "
                            + "should be normalized first");
        }

        // Marking before recursing stops the walk from repeating itself if the links ever form a
        // cycle.
        visited.add(this);

        Iterator<Link> it = m_Above.iterator();

        while (it.hasNext())
        {
            LayoutElement le = it.next().element;
            above.add(le);

            if (!visited.contains(le))
            {
                le.buildDependenciesAbove(above, visited);
            }
        }
    }

    /**
    remove Links where the LayoutElement is already indirectly above us - e.g.
    a depends on b which depends on c, but a also depends on c
    we can remove a -> c as that relationship is already implied by
    a -> b and b -> c
    */
    protected void removeFromAbove(Set<LayoutElement> above)
    {
        List<Link> remove = new ArrayList<Link>();

        Iterator<Link> it = m_Above.iterator();

        while (it.hasNext())
        {
            Link link = it.next();
            if (above.contains(link.element))
            {
                remove.add(link);
            }
        }

        m_Above.removeAll(remove);
    }
    public String getId()
    {
        return m_Id;
    }

    /** get RawModelElement we represent */
    public RawModelElement getElement()
    {
        return m_Element;
    }
    public Rectangle getRect()
    {
        return m_Rect;
    }

    /**
     * Must be called before setOutputTop, which dereferences m_Output.
     */
    public void setOutput(LogicalElement out)
    {
        m_Output = out;
        m_OutputTop = out.getTop();
        m_OutputHeight = out.getHeight();
    }

    public LogicalElement getOutput()
    {
        return m_Output;
    }

    public int getOutputTop()
    {
        return m_OutputTop;
    }

    /**
    adjust the position of this LayoutElement and it's descendants
    */
    public void setOutputTop(int top)
    {
        // The change in top is added to every descendant, e.g. 100 to 140 gives +40, so children
        // keep their positions relative to this element.
        int oldTop = m_OutputTop;

        m_Output.setTop(top);
        m_OutputTop = top;

        // adjust children
        if (m_Output instanceof ILogicalElementHolder)
        {
            moveTop((ILogicalElementHolder) m_Output, top - oldTop);
        }
    }

    /**
     * Recurses into nested holders and applies the same offset at every depth.
     */
    private void moveTop(ILogicalElementHolder eh, int offset)
    {
        Iterator<LogicalElement> it = eh.getLogicalElementIterator();

        while (it.hasNext())
        {
            LogicalElement le = it.next();
            le.setTop(le.getTop() + offset);

            if (le instanceof ILogicalElementHolder)
            {
                moveTop((ILogicalElementHolder) le, offset);
            }
        }
    }

    public int getOutputHeight()
    {
        return m_OutputHeight;
    }

    /** get list of Links for LayoutElements above us */
    public List<Link> aboveLinks()
    {
        return m_Above;
    }

    /**
     * Produces e.g. "c [b:10,a:0]": the id, then each linked element's id and gap.
     */
    public String debugString()
    {
        StringBuffer sb = new StringBuffer(m_Id);
        sb.append(" [");

        Iterator<Link> it = m_Above.iterator();

        while (it.hasNext())
        {
            Link link = it.next();
            sb.append(link.element.getId());
            sb.append(':');
            sb.append(link.gap);

            if (it.hasNext())
            {
                sb.append(",");
            }
        }

        sb.append("]");

        return sb.toString();
    }

    /**
     * Distance from rc1's bottom to rc2's top: rc1 at y=10 with height 20 and rc2 at y=45 give 15.
     */
    protected int getGap(Rectangle rc1, Rectangle rc2)
    {
        return rc2.y - (rc1.y + rc1.height);
    }

    /**
     * Treats each x range as half-open, so ranges that only touch do not intersect: [0,10) and
     * [10,20) give false.
     */
    protected boolean intersectsX(Rectangle rc1, Rectangle rc2)
    {
        if ((rc1.x <= rc2.x) && rc1.x + rc1.width > rc2.x)
        {
            return true;
        }
        if ((rc2.x <= rc1.x) && rc2.x + rc2.width > rc1.x)
        {
            return true;
        }

        return false;
    }

    /** Id of the LayoutElement */
    protected String m_Id;
    /** element we wrap around */
    protected RawModelElement m_Element;
    /** Rectangle */
    protected Rectangle m_Rect;
    /** ordered list of LayoutElements above this one */
    protected List<Link> m_Above = new ArrayList<Link>();
    /**
     * Rendered element with its top and height, set together by setOutput. Only the top changes
     * later, through setOutputTop.
     */
    protected LogicalElement m_Output;
    protected int m_OutputHeight;
    protected int m_OutputTop;
    /** has this LayoutElement been normalized (ensure no chains) */
    protected boolean m_Normalized = false;

    /**
    Represents a link between LayoutElements
     */
    public static class Link
    {
        public Link(LayoutElement e, int g)
        {
            element = e;
            gap = g;
        }
        /** link to */
        public LayoutElement element;
        /** distance between elements, positive number as we
         * sort reverse order from bottom up */
        public int gap;
    }

    /**
    Compare LayoutElements
     */
    public static class ReverseYOrderComparator
        implements Comparator<LayoutElement>
    {
        /**
         * A larger bottom edge sorts first. Equal bottoms return 0, so Collections.sort, being
         * stable, keeps their input order.
         */
        public int compare(LayoutElement le1, LayoutElement le2)
        {
            Rectangle r1 = le1.getRect();
            Rectangle r2 = le2.getRect();

            // sort reverse order using bottom position
            int y1 = r1.y + r1.height;
            int y2 = r2.y + r2.height;

            if (y1 > y2)
            {
                return -1;
            }
            else if (y1 < y2)
            {
                return 1;
            }

            return 0;
        }

        /**
         * The comparator has no state, so any two instances are interchangeable.
         */
        public boolean equals(Object obj)
        {
            return obj instanceof ReverseYOrderComparator;
        }
    }

    private static final Logger m_Log =
                Logger.getLogger(LayoutElement.class);
}
