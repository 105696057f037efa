/*
 * Wraps one comment marker element from the document with its comment id and that comment's text,
 * and can detach the marker from its parent.
 */
package com.alvator.opc.docprocessor;

import org.jdom2.Element;
import org.jdom2.Parent;

public class Comment {
    public Comment(Element e, String id, String text) {
        m_Element = e;
        m_Id = id;
        m_Text = text;
    }
    
    public Element getElement() {
        return m_Element;
    }
    
    public boolean isStart() {
        return "commentRangeStart".equals(m_Element.getName());
    }

    public String getText() {
        return m_Text;
    }
    
    /**
     * Does nothing when the element is already detached.
     */
    public void removeFromDocument() {
        Parent parent = m_Element.getParent();
        if (parent != null) {
            parent.removeContent(m_Element);
        }
    }
    
    @Override public String toString() {
        return "Comment(" + m_Id + "," + m_Text + ")";
    }
    
    private final Element m_Element;
    private final String m_Id;
    private final String m_Text;
}
