/*
 * Builds the reply XML sent back by JMSTriggerThread: a trigger-response root holding result,
 * details and job-log elements in that fixed order.
 */
package com.alvator.ers2.jms;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

public class TriggerResponseBuilder
{
    /**
     * Values of the result element; process writes the same literals.
     */
    public static final String OK = "OK";
    public static final String ERROR = "ERROR";

    public static final String TRIGGER_RESPONSE = "trigger-response";
    public static final String JOB_LOG = "job-log";
    public static final String DETAILS = "details";
    public static final String RESULT = "result";

    public static String buildXml(String result, String details, String jobLog)
    {
        Element resultElement = new Element( RESULT );
        // Text set here is escaped on output, so job logs containing angle brackets come out as
        // text, not elements.
        resultElement.setText( result );

        Element detailsElement = new Element( DETAILS );
        detailsElement.setText( details );

        Element jobLogElement = new Element( JOB_LOG );
        jobLogElement.setText( jobLog );

        Element root = new Element( TRIGGER_RESPONSE );

        root.addContent( resultElement );
        root.addContent( detailsElement );
        root.addContent( jobLogElement );

        Document doc = new Document( root );

        return new XMLOutputter().outputString( doc );
    }
}
