package com.alvator.property;

import java.io.Serializable;
import java.util.Objects;

/**
 * The name of a property. A name has an identifying string, such as
 * "RawElement.Growable", and a label for display. Equality, hashing and
 * ordering look at the identifying string only, so a Name built just to
 * look something up, e.g. <code>new Name("Common.Top", "")</code>, matches
 * the fully labelled name held by a model object.
 */
public class Name implements Comparable<Name>, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates a name whose label is the name itself.
     */
    public Name(String name)
    {
        this(name, null);
    }

    /**
     * Creates a name with a display label. A null or empty label means the
     * name string is shown. The name may be null (an unset choice).
     */
    public Name(String name, String label)
    {
        m_Name = name;
        m_Label = label;
    }

    /**
     * Returns the identifying string.
     */
    public String getName()
    {
        return m_Name;
    }

    /**
     * Returns the display label, or the name string when no label was given ("" for a null
     * name).
     */
    public String getLabel()
    {
        if (m_Label == null || m_Label.length() == 0) {
            return (m_Name == null) ? "" : m_Name;
        }
        return m_Label;
    }

    /**
     * Names order by their identifying string, which keeps the order
     * consistent with equals and groups names by their prefix. A null name sorts first.
     */
    public int compareTo(Name other)
    {
        if (m_Name == null) {
            return (other.m_Name == null) ? 0 : -1;
        }
        return (other.m_Name == null) ? 1 : m_Name.compareTo(other.m_Name);
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Name)) {
            return false;
        }
        return Objects.equals(m_Name, ((Name) o).m_Name);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(m_Name);
    }

    /**
     * Lists and combo boxes show names through toString, so this is the label.
     */
    @Override
    public String toString()
    {
        return getLabel();
    }

    private final String m_Name;
    private final String m_Label;
}
