/*
 * On construction, reads each comment's text by id from "/word/comments.xml". It then scans the
 * body of "/word/document.xml" and builds one Comment per commentRangeStart, creating a start for
 * any commentReference whose start did not come earlier. The created starts are inserted after the
 * scan. Then each comment whose text does not begin with "/Elx/RenderIf" is moved to just before
 * its table row, its table or its paragraph. If the document part is absent, no comments are
 * collected.
 */
package com.alvator.opc.docprocessor;

import org.jdom2.Element;
import org.jdom2.filter.Filter;
import com.alvator.opc.XMLPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class manages comments in the Package parts.
 */
public class CommentHandler {

    // Collecting fixups for missing first comments
    private static class Fixup {
        public Element target;
        public Element missing;
        public Fixup(Element target, Element missing) {
            this.target = target;
            this.missing = missing;
        }
        /**
         * Inserts the created start element before the run that holds the reference.
         */
        public void fix() {
            XMLUtil.insertBefore(target, missing);
        }
    }

    public CommentHandler(com.alvator.opc.Package pkg) {
        m_Package = pkg;
        loadCommentInfo();
        XMLPart document = 
            (XMLPart) m_Package.getPart("/word/document.xml");
        if (document != null) {
            Element root = document.getDocument().getRootElement();
            Element body = root.getChild("body", Processor.NS_W);
            // Holds the ids whose start has been seen so far, so a start counts only if it comes
            // before its reference in document order.
            Set<String> ids = new HashSet<String>();
            List<Fixup> fixups = new ArrayList<Fixup>();
            for (Iterator<?> all = body.getDescendants(); all.hasNext();) {
                Object obj = all.next();
                if (obj instanceof Element) {
                    Element e = (Element) obj;
                    if (XMLUtil.equals(e, "commentRangeStart", Processor.NS_W)) {
                        String id = e.getAttributeValue("id", Processor.NS_W);
                        m_Comments.add(new Comment(e, id, m_CommentInfo.get(id)));
                        ids.add(id);
                    }
                    if (XMLUtil.equals(e, "commentReference", Processor.NS_W)) {
                        String id = e.getAttributeValue("id", Processor.NS_W);
                        if (!ids.contains(id)) {
                            Element missing = new Element("commentRangeStart", Processor.NS_W);
                            missing.setAttribute("id", id, Processor.NS_W);
                            // The reference's parent, normally its run, is the insertion point,
                            // and the cast expects it to be an element.
                            Element run = (Element) e.getParent();
                            fixups.add(new Fixup(run, missing));
                            m_Comments.add(new Comment(missing, id, m_CommentInfo.get(id)));
                        }
                    }
                }
            }
            // Insertion waits until the scan ends, so the tree does not change while its
            // descendants are being iterated.
            for (Fixup f : fixups) {
                f.fix();
            }
            adjustComments();
        }
    }
    
    /**
     * A read-only view that still reflects later changes to the handler's own list.
     */
    public List<Comment> getComments() {
        return Collections.unmodifiableList(m_Comments);
    }
    
    public String getComment(String id) {
        return m_CommentInfo.get(id);
    }
    
    /**
     * Move each comment, except RenderIf ones, before its enclosing
     * table row (or the table, for a first row) or paragraph.
     */
    private void adjustComments() {
        for (Comment c : m_Comments) {
            if (c.getText().startsWith("/Elx/RenderIf")) {
                continue;
            }
            moveToTableRowOrPara(c);
        }
    }
    
    private void moveToTableRowOrPara(Comment c) {
        // Table rows take precedence, so a comment in a paragraph inside a table cell moves before
        // the row, not the paragraph. A comment with neither ancestor stays where it is.
        List<Element> es = XMLUtil.ancestors(c.getElement());
        for (Element e : es) {
            if (XMLUtil.equals(e, "tr", Processor.NS_W)) {
                c.removeFromDocument();
                // For a first row the marker goes before the whole table, which is the row's
                // parent.
                if (isFirstRow(e)) {
                    XMLUtil.insertBefore((Element) e.getParent(), c.getElement());
                } else {
                    XMLUtil.insertBefore(e, c.getElement());
                }
                return;
            }
        }
        for (Element e : es) {
            if (XMLUtil.equals(e, "p", Processor.NS_W)) {
                c.removeFromDocument();
                XMLUtil.insertBefore(e, c.getElement());
                break;
            }
        }
    }
    
    /**
     * A row counts as first when nothing comes before it or the element before it is not a "tr".
     * For example, a row that follows a tblGrid element is first.
     */
    private boolean isFirstRow(Element e) {
        Element prev = XMLUtil.previousSibling(e);
        return prev == null || !prev.getName().equals("tr");
    }
    
    private void loadCommentInfo() {
        m_CommentInfo = new HashMap<String,String>();
        XMLPart comments = (XMLPart) m_Package.getPart("/word/comments.xml");
        if (comments != null) {
            Element root = comments.getDocument().getRootElement();
            for (Element c : root.getChildren("comment", Processor.NS_W)) {
                String id = c.getAttributeValue("id", Processor.NS_W);
                // Joins all t text under the comment with no separator, so text split across runs
                // reads as one string. For example, "/Elx/" and "RenderIf" give "/Elx/RenderIf".
                String text = concatText(c.getDescendants(new WTextFilter()));
                m_CommentInfo.put(id, text);
            }
        }
    }
    
    /**
     * Every item from the iterator must be an Element, or the cast throws.
     */
    static String concatText(Iterator<?> it) {
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            Element e = (Element) it.next();
            sb.append(e.getText());
        }
        return sb.toString();
    }
    
    private List<Comment> m_Comments = new ArrayList<Comment>();
    private final com.alvator.opc.Package m_Package;
    /**
     * Empty when the document has no comments part, and a comment id missing from it gives null
     * text.
     */
    private Map<String,String> m_CommentInfo;
    
    /**
     * Matches only t elements in the Processor.NS_W namespace.
     */
    private class WTextFilter extends org.jdom2.filter.AbstractFilter<Element> {
        public Element filter(Object obj) {
            return (
                obj instanceof Element &&
                XMLUtil.equals((Element) obj, "t", Processor.NS_W)) ? (Element) obj : null;
        }
    }
}
