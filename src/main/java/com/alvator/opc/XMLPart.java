package com.alvator.opc;

import org.jdom2.Document;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A part held as a JDOM document. It is written as UTF-8 with whitespace kept as it is, since
 * Office text runs keep significant spaces.
 */
public class XMLPart extends Part
{
    public XMLPart(String name, String contentType, Document document)
    {
        super(name, contentType);
        m_Document = document;
    }

    public Document getDocument()
    {
        return m_Document;
    }

    public void setDocument(Document document)
    {
        m_Document = document;
    }

    @Override
    public void write(OutputStream os, boolean compact)
        throws IOException
    {
        Format format = Format.getRawFormat();
        format.setEncoding("UTF-8");
        new XMLOutputter(format).output(getDocument(), os);
    }

    private Document m_Document;
}
