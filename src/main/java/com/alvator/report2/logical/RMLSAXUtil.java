/*
 * Serializes a logical report to a writer as indented RML XML, passing RMLSAXOut's SAX events
 * through an XMLWriter.
 */
package com.alvator.report2.logical;

import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.v2.XMLWriter;

import java.io.IOException;
import java.io.Writer;

/**
 * Converts logical classes to RML XML.
 *
 */
public class RMLSAXUtil {
  static public void writeRML(LogicalReport logical, Writer w)
  throws IOException {
    XMLWriter xmlw = new XMLWriter(w);
    RMLSAXOut.process(xmlw, logical, true); // indenting SAX
    // Flushed before returning so that any output still pending in the XMLWriter reaches the given
    // writer.
    xmlw.flush();
  }
}
