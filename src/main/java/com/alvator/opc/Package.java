package com.alvator.opc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An Open Packaging Conventions package (DOCX, PPTX, XLSX): its parts by name plus the package
 * relationships (/_rels/.rels). Read with ZipReader, written with ZipWriter.
 */
public class Package
{
    public static final String RELATIONSHIPS_NAME = "/_rels/.rels";

    public Package()
    {
        m_Relationships = new RelationshipsPart(RELATIONSHIPS_NAME);
    }

    /**
     * The package-level relationships (to the main document, core and extended properties...).
     */
    public RelationshipsPart getRelationships()
    {
        return m_Relationships;
    }

    public void setRelationships(RelationshipsPart rels)
    {
        m_Relationships = rels;
    }

    /**
     * Adds a part, replacing any part of the same name.
     */
    public void addPart(Part part)
    {
        m_Parts.put(part.getName(), part);
    }

    public Part getPart(String name)
    {
        if (!name.startsWith("/")) {
            name = "/" + name;
        }
        return m_Parts.get(name);
    }

    public Part removePart(String name)
    {
        if (!name.startsWith("/")) {
            name = "/" + name;
        }
        return m_Parts.remove(name);
    }

    /**
     * A snapshot of the parts in the order they were added; the package may be changed while it is
     * iterated.
     */
    public List<Part> getParts()
    {
        return new ArrayList<Part>(m_Parts.values());
    }

    public Collection<String> getPartNames()
    {
        return new ArrayList<String>(m_Parts.keySet());
    }

    private final Map<String, Part> m_Parts = new LinkedHashMap<String, Part>();
    private RelationshipsPart m_Relationships;
}
