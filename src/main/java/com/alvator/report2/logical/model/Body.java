/*
 * Keeps the ordered list of body parts of a report body and passes lifecycle calls on to them.
 * loaded runs the superclass step first and then calls each part's loaded in list order. dispose
 * disposes each part and drops the list. The add, remove and get methods work directly on that
 * list, and deepCopy rebuilds it with a deep copy of every part.
 */
package com.alvator.report2.logical.model;

import org.jdom2.Element;
import com.alvator.sax.IBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
* <p>This class corresponds to the "body" element.</p>
**/
public class Body
    extends LogicalModelElement
    implements IBean, IBody
{
    public static boolean isHidden(String methodName)
    {
        return false;
    }

    public String getTagName()
    {
        return "body";
    }

    public void loaded()
    {
        super.loaded();
        Iterator it = m_BodyPart.iterator();
        while (it.hasNext())
        {
            ((IBean) it.next()).loaded();
        }
    }

    public void dispose()
    {
        if (m_BodyPart != null)
        {
            Iterator it = m_BodyPart.iterator();
            while (it.hasNext())
            {
                ((IBean) it.next()).dispose();
            }
        }
        // Once the list is nulled, loaded and every list method would fail on this body; only
        // dispose itself checks for null.
        m_BodyPart = null;
    }

    public void copyAttrs(Element out)
    {
        super.copyAttrs(out);
    }

    public Object shallowCopy()
        throws InstantiationException, IllegalAccessException
    {
        Body copy = (Body) super.shallowCopy();
        return copy;
    }

    public void addBodyPart(BodyPart bodyPart)
    {
        m_BodyPart.add(bodyPart);
    }

    /**
     * The index must lie between 0 and the current count inclusive, or the list throws
     * IndexOutOfBoundsException.
     */
    public void addBodyPart(int idx, BodyPart bodyPart)
    {
        m_BodyPart.add(idx, bodyPart);
    }

    public void addAllBodyParts(Collection<BodyPart> collection)
    {
        m_BodyPart.addAll(collection);
    }

    public int indexOfBodyPart(BodyPart bodyPart)
    {
        return m_BodyPart.indexOf(bodyPart);
    }

    public void removeBodyPart(BodyPart bodyPart)
    {
        m_BodyPart.remove(bodyPart);
    }

    public void removeAllBodyParts(Collection collection)
    {
        m_BodyPart.removeAll(collection);
    }

    public void removeAllBodyParts()
    {
        m_BodyPart.clear();
    }

    public BodyPart getBodyPart(int idx)
    {
        return m_BodyPart.get(idx);
    }

    public int getBodyPartCount()
    {
        return m_BodyPart.size();
    }

    public Iterator<BodyPart> getBodyPartIterator()
    {
        return m_BodyPart.iterator();
    }

    /**
    * Returns the backing list itself, not a copy
     */
    public List<BodyPart> getBodyPartList()
    {
        return m_BodyPart;
    }

    /**
     * The given list is stored as is, so later changes made by the caller show up in the body.
     */
    public void setBodyPartList(List<BodyPart> list)
    {
        m_BodyPart = list;
    }

    protected List<BodyPart> m_BodyPart = new ArrayList<BodyPart>();

    public Body deepCopy()
    {
        Body copy = new Body();
        copyInto(copy);
        return copy;
    }
    protected void copyInto(Body copy)
    {
        super.copyInto(copy);
        // A fresh list keeps the copy from sharing this body's list. Each part is copied through
        // its own deepCopy.
        copy.m_BodyPart = new ArrayList<BodyPart>();
        for (BodyPart e:m_BodyPart)
        {
            copy.addBodyPart(e.deepCopy());
        }
    }
}
