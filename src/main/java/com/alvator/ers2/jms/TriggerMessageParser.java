/*
 * Reads a trigger message's XML text into a JobDetails. The version property is checked first,
 * then the body is parsed with JDOM. Next the optional run-as-user auth attribute is decoded, and
 * the required job path and optional parameters are copied. Format problems surface as
 * ParseException with offset 0, so callers see one failure type for bad content.
 */
package com.alvator.ers2.jms;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import com.alvator.util.StringUtil;
import com.alvator.util.base64.Base64;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.TextMessage;

import org.apache.tools.ant.filters.StringInputStream;

/**
 * Converts trigger message into JobDetails object.
 */
public class TriggerMessageParser
{
    /**
     * Element and attribute names shared with TriggerRequestBuilder so both sides agree on the
     * format.
     */
    public static final String TRIGGER = "trigger";
    public static final String NAME = "name";
    public static final String PARAMETER = "parameter";
    public static final String PARAMETERS = "parameters";
    public static final String PATH = "path";
    public static final String JOB = "job";
    public static final String AUTH = "auth";
    public static final String RUN_AS_USER = "run-as-user";
    private static final String VERSION = "version";
    private static final String VERSION_1_0 = "1.0";

    /**
     * Parses trigger message
     * 
     * @param message
     * @return JobDetails object
     * @throws ParseException
     * @throws JMSException
     */
    public static JobDetails parse(TextMessage message) throws ParseException, JMSException
    {
        String version = message.getStringProperty( VERSION );

        // A message with no version property is accepted as version 1.0.
        if (version != null && !version.equals( VERSION_1_0 ))
        {
            throw new ParseException( "Unsupported message version: " + version, 0 );
        }

        String xmlMsg = message.getText();
        Document doc = null;

        try
        {
            SAXBuilder builder = new SAXBuilder();
            // the message comes from outside, so external entities are not resolved
            builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            doc = builder.build( new StringInputStream( xmlMsg ) );
        } catch (JDOMException e)
        {
            throw new ParseException( e.getMessage(), 0 );
        } catch (IOException e)
        {
            throw new ParseException( e.getMessage(), 0 );
        }

        JobDetails jobDetails = new JobDetails();

        // The root element's name is not checked; only its children matter.
        Element root = doc.getRootElement();

        Element user = root.getChild( RUN_AS_USER );

        if (user != null)
        {
            String authString = user.getAttributeValue( AUTH );
            // Without a usable auth attribute the user and credential stay null, which later runs
            // the job as the scheduler.
            if (StringUtil.notEmpty( authString ))
            {
                decodeAuthString( jobDetails, authString );
            }
        }

        Element job = root.getChild( JOB );

        if (job == null)
        {
            throw new ParseException( "Missing job element.", 0 );
        }

        String jobPath = job.getAttributeValue( PATH );
        if (StringUtil.isEmpty( jobPath ))
        {
            throw new ParseException( "Missing job location.", 0 );
        }
        jobDetails.setJobPath( jobPath );

        Element parameters = job.getChild( PARAMETERS );
        if (parameters != null)
        {
            // Only direct parameter children count; a parameter without a name is skipped, and a
            // repeated name keeps the last value.
            List<Element> paramList = parameters.getChildren( PARAMETER );
            Map<String, String> jobParams = new HashMap<String, String>();
            for (Element param : paramList)
            {
                String name = param.getAttributeValue( NAME );
                // getValue returns the element's full text content, so the text of nested elements
                // is included.
                String value = param.getValue();

                if (StringUtil.notEmpty( name ))
                {
                    jobParams.put( name, value );
                }
            }

            jobDetails.setJobParameters( jobParams );
        }

        return jobDetails;
    }

    private static void decodeAuthString(JobDetails jobDetails, String authString) throws ParseException
    {
        // The attribute holds Base64 of "user:password". Splitting at the first colon only lets
        // the password contain colons: "bob:a:b" gives user "bob" and password "a:b".
        String nameAndPass = new String( new Base64().decode( authString.getBytes() ) );
        String[] nameAndPassArray = nameAndPass.split( ":", 2 );

        // Decoded text with no colon yields one part and is rejected.
        if (nameAndPassArray.length != 2)
        {
            throw new ParseException( "Value of 'auth' attribute cannot be interpreted.", 0 );
        }

        jobDetails.setRunAsUser( nameAndPassArray[0] );
        jobDetails.setAuthCredential( nameAndPassArray[1] );
    }
}
