package com.alvator.rtf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {...} group of an RTF document. Its children are RtfGroup, RtfControl and String (text), in
 * document order.
 */
public class RtfGroup
{
    public RtfGroup(RtfGroup parent)
    {
        m_Parent = parent;
    }

    public RtfGroup getParent()
    {
        return m_Parent;
    }

    public List<Object> getChildren()
    {
        return Collections.unmodifiableList(m_Children);
    }

    void add(Object child)
    {
        // adjacent text is merged so that a walker sees whole runs
        int last = m_Children.size() - 1;
        if (child instanceof String && last >= 0 && m_Children.get(last) instanceof String) {
            m_Children.set(last, m_Children.get(last) + (String) child);
        } else {
            m_Children.add(child);
        }
    }

    /**
     * True when the group starts with \*, meaning readers that do not know its destination skip it.
     */
    public boolean isIgnorable()
    {
        return !m_Children.isEmpty() && m_Children.get(0) instanceof RtfControl
            && "*".equals(((RtfControl) m_Children.get(0)).getWord());
    }

    /**
     * The first control word of the group (after a leading \*), e.g. "fonttbl", or null.
     */
    public String getDestination()
    {
        for (Object o : m_Children) {
            if (o instanceof RtfControl) {
                String w = ((RtfControl) o).getWord();
                if (!"*".equals(w)) {
                    return w;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Visits this group and everything in it.
     */
    public void walk(RtfWalker walker)
    {
        if (!walker.startGroup(this)) {
            return;
        }
        for (Object o : m_Children) {
            if (o instanceof RtfGroup) {
                ((RtfGroup) o).walk(walker);
            } else if (o instanceof RtfControl) {
                walker.control((RtfControl) o);
            } else {
                walker.text((String) o);
            }
        }
        walker.endGroup(this);
    }

    /**
     * All text of the group and its sub-groups, without any interpretation.
     */
    public String getText()
    {
        StringBuilder sb = new StringBuilder();
        for (Object o : m_Children) {
            if (o instanceof String) {
                sb.append((String) o);
            } else if (o instanceof RtfGroup) {
                sb.append(((RtfGroup) o).getText());
            }
        }
        return sb.toString();
    }

    private final RtfGroup m_Parent;
    private final List<Object> m_Children = new ArrayList<Object>();
}
