/*
 * Repositions the children of one element holder after rendering, so each keeps its designed
 * vertical gap below the lowest element above it. The constructor works in a fixed order. It links
 * each child to the elements above it, orders the children so every element follows those above
 * it, and prunes implied links. It then walks that order, setting each new top from the final tops
 * and heights of the linked elements. Growth or shrinkage of one element therefore cascades to
 * everything below it in the same column. DEBUG is a shared static switch that adds trace logging
 * and a sequence check.
 */
package com.alvator.report2.logical.layout;

import com.alvator.report2.RenderConstants;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.LogicalModelElement;
import com.alvator.report2.raw.model.RawModelElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
Set new Y-values for LogicalElements based on relationship to other
elements

Elements should be in the same position as we calculate based on the
size of all the previous elements
 */
public class LayoutSequencer implements RenderConstants
{
    /**  generate debugging information */
    public static boolean DEBUG = false;

    /**
    perform logical layout operation for the LogicalElementHolder & children

    @param eh container of LogicalElements to layout
    @param rawToLogical mapping from RawElement to LogicalElement which we updated
    */
    public static void layout(LogicalElementHolder eh,
                                Map<RawModelElement, LogicalModelElement> rawToLogical)
    {
        // The instance only holds intermediate state and is dropped once construction finishes.
        new LayoutSequencer(eh, rawToLogical);
    }

    private LayoutSequencer(LogicalElementHolder eh,
                                Map<RawModelElement, LogicalModelElement> rawToLogical)
    {
        // One LayoutElement per child, built from the child's raw element. rawToLogical later
        // supplies the element whose position actually changes.
        List<LogicalElement> children = eh.getLogicalElementList();

        m_LayoutElements = new ArrayList<LayoutElement>();
        m_LayoutMap = new HashMap<RawModelElement, LayoutElement>();

        Iterator<LogicalElement> cit = children.iterator();

        while (cit.hasNext())
        {
            LogicalElement c = cit.next();

            RawModelElement raw = c.getRaw();
            LayoutElement le = new LayoutElement(raw);

            m_LayoutMap.put(raw, le);
            m_LayoutElements.add(le);
        }

        // Order matters: sequencing reads the links built here, and adjustLayout walks the
        // sequence built next.
        processLayoutElements();
        buildSequence();

        adjustLayout(rawToLogical);
    }

    private void adjustLayout(
        Map<RawModelElement, LogicalModelElement> rawToLogical)
    {
        // Following the sequence means that when an element is placed, every element it links to
        // already has its final output top and height.
        Iterator<LayoutElement> it = m_Sequence.iterator();

        while (it.hasNext())
        {
            LayoutElement le = it.next();
            RawModelElement raw = le.getElement();
            LogicalElement log = (LogicalElement) rawToLogical.get(raw);

            // A raw element with no logical counterpart is skipped. Its layout element keeps its
            // design top and a height of 0, and elements below still read these if they link to
            // it.
            if (log == null)
            {
                m_Log.warn("raw element " + raw + " has no logical");
                continue;
            }

            le.setOutput(log);

            fixupRectangle2(le);
        }
    }

    private void fixupRectangle2(LayoutElement le)
    {
        // walk up the above links to the highest position
        List<LayoutElement.Link> above = le.aboveLinks();
        Iterator<LayoutElement.Link> it = above.iterator();

        // An element with no links above keeps its current top.
        if (it.hasNext())
        {
            // calculate from bottom value
            LayoutElement.Link link = getLowestLink(above);
            // For example, an above element at top 100 with height 50 and a gap of 10 places this
            // element at 160.
            int top = getTopFrom(link);

            if (DEBUG)
            {
                int dtop = link.element.getOutputTop();
                int dheight = link.element.getOutputHeight();
                m_Log.debug("from " + le.getId() +
                            " up to " + link.element.getId() +
                            " nextTop=" + top);
                m_Log.debug("calculated from top=" + dtop +
                                " height=" + dheight + " gap=" + link.gap);
            }

            // fixup this element's rectangle
            le.setOutputTop(top);
        }
    }

    /**
     * Picks the link whose element has the largest output bottom, with the first link winning a
     * tie. The list must not be empty, which fixupRectangle2 checks before calling.
     */
    private LayoutElement.Link getLowestLink(List<LayoutElement.Link> above)
    {
        Iterator<LayoutElement.Link> it = above.iterator();

        LayoutElement.Link ret = it.next();

        int pos = ret.element.getOutputTop() +
                  ret.element.getOutputHeight();

        while (it.hasNext())
        {
            LayoutElement.Link link = it.next();

            int test = link.element.getOutputTop() +
                      link.element.getOutputHeight();

            if (test > pos)
            {
                ret = link;
                pos = test;
            }
        }

        return ret;
    }

    /** top position below the linked element, keeping the gap */
    private int getTopFrom(LayoutElement.Link link)
    {
        int top = link.element.getOutputTop();
        int height = link.element.getOutputHeight();

        return top + height + link.gap;
     }

    private void processLayoutElements()
    {
        // Every element gets the same sorted copy, lowest bottom first, so each meets nearer
        // candidates before farther ones, as determineThoseAbove needs.
        List<LayoutElement> yOrder = new ArrayList<LayoutElement>();
        yOrder.addAll(m_LayoutElements);
        Collections.sort(yOrder, new LayoutElement.ReverseYOrderComparator());

        Iterator<LayoutElement> lit = yOrder.iterator();

        while (lit.hasNext())
        {
            LayoutElement le = lit.next();
            le.determineThoseAbove(yOrder);
        }
    }

    private void buildSequence()
    {
        // Created before the try, so a cyclic failure still leaves the elements sequenced so far
        // for adjustLayout to place.
        m_Sequence = new LinkedList<LayoutElement>();

        Set<LayoutElement> included = new HashSet<LayoutElement>();
        List<LayoutElement> outstanding = new LinkedList<LayoutElement>();

        outstanding.addAll(m_LayoutElements);

        try
        {
            // Each pass adds every element whose linked elements are all placed. included is
            // updated inside the pass, so an element later in the list can follow one placed
            // earlier in the same pass.
            while (outstanding.size() > 0)
            {
                sequenceAvailableElements(included, outstanding);
            }

            if (DEBUG)
            {
                verifySequence();
            }

            // Pruning runs only after a complete sequence, which was built from the full set of
            // links. After a failure the links stay unpruned.
            normalizeDependencies();
        }
        catch (RenderException ex)
        {
            m_Log.error("Output will be compromised by cyclic dependency");
        }
    }

    private void sequenceAvailableElements(Set<LayoutElement> included,
                                            List<LayoutElement> outstanding)
        throws RenderException
    {
        List<LayoutElement> done = new ArrayList<LayoutElement>();
        Iterator<LayoutElement> it = outstanding.iterator();

        while (it.hasNext())
        {
            LayoutElement le = it.next();

            if (canRender(le, included))
            {
                m_Sequence.add(le);
                included.add(le);
                done.add(le);
            }
        }

        // No progress means the remaining elements all wait on one another, so another pass would
        // never end.
        if (done.size() == 0)
        {
            m_Log.error("Non-terminating loop while " +
                                "sequencingAvailableElements");
            m_Log.debug("included: " + getDebugString(included));
            m_Log.debug("outstanding: " + getDebugString(outstanding));
            throw new RenderException("Non-terminating loop while " +
                                            "sequencingAvailableElements");
        }

        outstanding.removeAll(done);
    }

    private void normalizeDependencies()
    {
        // Reversed so lower elements are normalized before the elements above them, the order
        // buildDependenciesAbove checks for.
        List<LayoutElement> seq = new ArrayList<LayoutElement>();
        seq.addAll(m_Sequence);
        Collections.reverse(seq);

        Iterator<LayoutElement> it = seq.iterator();

        while (it.hasNext())
        {
            LayoutElement le = it.next();
            le.normalizeDependencies();
        }
    }

    private String getDebugString(Collection<LayoutElement> c)
    {
        StringBuffer sb = new StringBuffer();
        Iterator<LayoutElement> it = c.iterator();

        while (it.hasNext())
        {
            LayoutElement le = it.next();
            sb.append(le.debugString());
            sb.append("\r\n");
        }

        return sb.toString();
    }

    /**
     * An element with no links always passes, so the first pass places every element with nothing
     * above it.
     */
    private static boolean canRender(LayoutElement le,
                                        Set<LayoutElement> included)
    {
        List<LayoutElement> les = getLinkElements(le.aboveLinks());

        return included.containsAll(les);
    }

    /**
     * Walks the sequence and reports the first element that links to an element not yet seen
     * earlier in it.
     */
    private boolean verifySequence()
    {
        Set<LayoutElement> seen = new HashSet<LayoutElement>();

        Iterator<LayoutElement> it = m_Sequence.iterator();

        while (it.hasNext())
        {
            LayoutElement le = it.next();

            List<LayoutElement> aboveLEs = getLinkElements(le.aboveLinks());

            if (!seen.containsAll(aboveLEs))
            {
                m_Log.debug("badSequence: " + le.debugString());
                return false;
            }

            seen.add(le);
        }

        return true;
    }

    private static List<LayoutElement> getLinkElements(
                                        List<LayoutElement.Link> links)
    {
        List<LayoutElement> ret = new ArrayList<LayoutElement>();
        Iterator<LayoutElement.Link> it = links.iterator();

        while (it.hasNext())
        {
            ret.add(it.next().element);
        }

        return ret;
    }

    /** all LayoutElements in this instance */
    private List<LayoutElement> m_LayoutElements;
    /** map from RawElement to LayoutElement in this instance */
    private Map<RawModelElement, LayoutElement> m_LayoutMap;
    /** list with objects in LayoutElement-rendering order */
    private List<LayoutElement> m_Sequence;

    /** log4j */
    private static final Logger m_Log =
                    Logger.getLogger(LayoutSequencer.class);
}
