/*
 * Serializes a JDOM document or element to a String with XMLOutputter's default format, decoding
 * the written bytes as UTF-8. If an IOException occurs, each method returns the exception's text
 * instead of XML. Callers therefore cannot tell an error from output by its type.
 */
package com.alvator.ers2;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class JDOMUtil
{
    public static String toString(Document doc)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLOutputter out = new XMLOutputter();
        try
        {
            out.output(doc, baos);
            return new String(baos.toByteArray(), StandardCharsets.UTF_8);
        }
        catch(IOException ex)
        {
            return ex.toString();
        }
    }

    public static String toString(Element e)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLOutputter out = new XMLOutputter();
        try
        {
            out.output(e, baos);
            return new String(baos.toByteArray(), StandardCharsets.UTF_8);
        }
        catch(IOException ex)
        {
            return ex.toString();
        }
    }
}

// EOF //
