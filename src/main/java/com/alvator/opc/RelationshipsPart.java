package com.alvator.opc;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The relationships of one part (or of the package, /_rels/.rels). A part read from a package
 * keeps the XML it was read from until fillRelationships turns it into Relationship objects;
 * every accessor fills first.
 */
public class RelationshipsPart extends XMLPart
{
    public static final String CONTENT_TYPE = "application/vnd.openxmlformats-package.relationships+xml";
    public static final Namespace NS = Namespace.getNamespace("http://schemas.openxmlformats.org/package/2006/relationships");

    public RelationshipsPart(String name)
    {
        super(name, CONTENT_TYPE, null);
        m_Filled = true;
    }

    /**
     * A relationships part read from a package.
     */
    public RelationshipsPart(String name, Document document)
    {
        super(name, CONTENT_TYPE, document);
        m_Filled = false;
    }

    /**
     * Reads the relationships from the XML this part was read from; does nothing the second time.
     */
    public void fillRelationships()
    {
        if (m_Filled) {
            return;
        }
        m_Filled = true;
        Document doc = super.getDocument();
        if (doc == null || doc.getRootElement() == null) {
            return;
        }
        for (Element e : doc.getRootElement().getChildren()) {
            if (!"Relationship".equals(e.getName())) {
                continue;
            }
            m_Relationships.add(new Relationship(e.getAttributeValue("Id"), e.getAttributeValue("Type"),
                e.getAttributeValue("Target"), e.getAttributeValue("TargetMode")));
        }
    }

    /**
     * Adds a relationship, giving it the next free id ("rId1", "rId2"...) when it has none.
     * @return the relationship id, as used in r:id / r:embed attributes
     */
    public String addRelationship(Relationship rel)
    {
        fillRelationships();
        if (rel.getId() == null) {
            int n = m_Relationships.size() + 1;
            while (getRelationship("rId" + n) != null) {
                n++;
            }
            rel.setId("rId" + n);
        }
        m_Relationships.add(rel);
        return rel.getId();
    }

    public List<Relationship> getRelationshipList()
    {
        fillRelationships();
        return Collections.unmodifiableList(m_Relationships);
    }

    public Relationship getRelationship(String id)
    {
        fillRelationships();
        for (Relationship r : m_Relationships) {
            if (id.equals(r.getId())) {
                return r;
            }
        }
        return null;
    }

    /**
     * The first relationship of the given type, or null.
     */
    public Relationship getRelationshipByType(String type)
    {
        fillRelationships();
        for (Relationship r : m_Relationships) {
            if (type.equals(r.getType())) {
                return r;
            }
        }
        return null;
    }

    public boolean removeRelationship(String id)
    {
        Relationship r = getRelationship(id);
        return r != null && m_Relationships.remove(r);
    }

    public boolean isEmpty()
    {
        fillRelationships();
        return m_Relationships.isEmpty();
    }

    /**
     * The XML of the relationships as they are now.
     */
    @Override
    public Document getDocument()
    {
        fillRelationships();
        Element root = new Element("Relationships", NS);
        for (Relationship r : m_Relationships) {
            Element e = new Element("Relationship", NS);
            e.setAttribute("Id", r.getId());
            e.setAttribute("Type", r.getType());
            e.setAttribute("Target", r.getTarget());
            if (r.getTargetMode() != null) {
                e.setAttribute("TargetMode", r.getTargetMode());
            }
            root.addContent(e);
        }
        return new Document(root);
    }

    @Override
    public void write(OutputStream os, boolean compact)
        throws IOException
    {
        super.write(os, compact);
    }

    private final List<Relationship> m_Relationships = new ArrayList<Relationship>();
    private boolean m_Filled;
}
