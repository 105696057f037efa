/*
 * Builds, from a JobDetails, the trigger XML that TriggerMessageParser reads back: a trigger root
 * with an optional run-as-user element and a job element carrying the path and any parameters.
 */
package com.alvator.ers2.jms;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import com.alvator.util.StringUtil;
import com.alvator.util.base64.Base64;

import java.util.Map;

public class TriggerRequestBuilder
{
    public static String buildXml(JobDetails jobDetail)
    {
        Element root = new Element( TriggerMessageParser.TRIGGER );

        // The run-as-user element, and with it the credential, is written only for a non-empty
        // user.
        if (StringUtil.notEmpty( jobDetail.getRunAsUser() ))
        {
            String authString = encodeAuthString( jobDetail );

            Element runAsUser = new Element( TriggerMessageParser.RUN_AS_USER );

            runAsUser.setAttribute( new Attribute( TriggerMessageParser.AUTH, authString ) );

            root.addContent( runAsUser );
        }

        Element job = new Element( TriggerMessageParser.JOB );

        job.setAttribute( new Attribute( TriggerMessageParser.PATH, jobDetail.getJobPath() ) );

        // With a null map no parameters element is written; an empty map gives an empty one.
        if (jobDetail.getJobParameters() != null)
        {
            Element attributes = new Element( TriggerMessageParser.PARAMETERS );

            Map<String, String> jobParams = jobDetail.getJobParameters();

            // Parameters appear in the map's key iteration order; the parser stores them in a
            // HashMap, so order does not matter.
            for (String name : jobParams.keySet())
            {
                String value = jobParams.get( name );
                Element param = new Element( TriggerMessageParser.PARAMETER );
                param.setAttribute( new Attribute( TriggerMessageParser.NAME, name ) );
                param.setText( value );

                attributes.addContent( param );
            }

            job.addContent( attributes );
        }

        root.addContent( job );

        Document doc = new Document( root );

        return new XMLOutputter().outputString( doc );
    }

    private static String encodeAuthString(JobDetails jobDetail)
    {
        // Joins user and credential with a colon and Base64-encodes them, the inverse of
        // decodeAuthString in the parser.
        return new String( new Base64().encode( ( jobDetail.getRunAsUser()
                + ":" + jobDetail.getAuthCredential() ).getBytes() ) );
    }

}
