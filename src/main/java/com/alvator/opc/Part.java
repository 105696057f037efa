package com.alvator.opc;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A part of an Open Packaging Conventions package (a zip entry such as /word/document.xml).
 * Part names are absolute and start with "/". A part may have relationships, written to its
 * relationships part (/dir/_rels/name.rels).
 */
public abstract class Part
{
    protected Part(String name, String contentType)
    {
        m_Name = name.startsWith("/") ? name : "/" + name;
        m_ContentType = contentType;
    }

    public String getName()
    {
        return m_Name;
    }

    public String getContentType()
    {
        return m_ContentType;
    }

    public void setContentType(String contentType)
    {
        m_ContentType = contentType;
    }

    /**
     * The relationships of this part; they are created empty when first asked for.
     */
    public RelationshipsPart getRelationships()
    {
        if (m_Relationships == null) {
            m_Relationships = new RelationshipsPart(getRelationshipsName(m_Name));
        }
        return m_Relationships;
    }

    public boolean hasRelationships()
    {
        return m_Relationships != null && !m_Relationships.isEmpty();
    }

    public void setRelationships(RelationshipsPart rels)
    {
        m_Relationships = rels;
    }

    /**
     * Writes the content of the part.
     * @param compact true to write without any optional whitespace
     */
    public abstract void write(OutputStream os, boolean compact)
        throws IOException;

    /**
     * "/word/document.xml" gives "/word/_rels/document.xml.rels"; "/" gives "/_rels/.rels".
     */
    public static String getRelationshipsName(String partName)
    {
        int slash = partName.lastIndexOf('/');
        String dir = partName.substring(0, slash + 1);
        String file = partName.substring(slash + 1);
        return dir + "_rels/" + file + ".rels";
    }

    /**
     * The part whose relationships a relationships part holds: the inverse of
     * getRelationshipsName; "/_rels/.rels" gives "/" (the package).
     */
    public static String getSourceName(String relsName)
    {
        int idx = relsName.lastIndexOf("/_rels/");
        if (idx < 0 || !relsName.endsWith(".rels")) {
            return null;
        }
        String dir = relsName.substring(0, idx + 1);
        String file = relsName.substring(idx + 7, relsName.length() - 5);
        return dir + file;
    }

    /**
     * Resolves a relationship target against the folder of the source part, e.g. "media/a.png"
     * from /word/document.xml gives /word/media/a.png and "../x.xml" from /ppt/slides/s.xml gives
     * /ppt/x.xml.
     */
    public static String resolve(String sourceName, String target)
    {
        String path;
        if (target.startsWith("/")) {
            path = target;
        } else {
            int slash = sourceName.lastIndexOf('/');
            path = sourceName.substring(0, slash + 1) + target;
        }
        java.util.Deque<String> parts = new java.util.ArrayDeque<String>();
        for (String seg : path.split("/")) {
            if (seg.isEmpty() || ".".equals(seg)) {
                continue;
            }
            if ("..".equals(seg)) {
                if (!parts.isEmpty()) {
                    parts.removeLast();
                }
            } else {
                parts.addLast(seg);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String seg : parts) {
            sb.append('/').append(seg);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    @Override
    public String toString()
    {
        return m_Name + " (" + m_ContentType + ")";
    }

    private final String m_Name;
    private String m_ContentType;
    private RelationshipsPart m_Relationships;
}
