/*
 * Writes the target configuration held in the database to the constructor's stream as one
 * pretty-printed XML document in the ers namespace. export builds a root element and has four
 * helpers append, in order, the global parameters, the mime types, the targets and the
 * access-control roles. Each helper turns SQLException, and for targets also JDOMException, into
 * an IOException that carries only the message, so export handles a single exception type.
 */
package com.alvator.ers2.model;

import com.alvator.ers2.db.MimeType;
import com.alvator.ers2.db.TargetAccessControl;
import com.alvator.ers2.db.TargetManagement;
import com.alvator.ers2.db.TargetParameter;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class ERSTargetExportUtil
{
    public static final Logger m_Logger = Logger.getLogger(ERSTargetExportUtil.class);
    /**
     * Every element built here uses this namespace with the ers prefix.
     */
    private static final Namespace NAME_SPACE =
        Namespace.getNamespace("ers", "http://www.alvator.com/namespace/ers/2.0");

    private final OutputStream m_OutputStream;

    public ERSTargetExportUtil(OutputStream os)
            throws IOException
    {
        this.m_OutputStream = os;
        // Checked only when the JVM runs with assertions enabled.
        assert this.m_OutputStream != null; 
    }

    /**
     * Failures are logged and rethrown, so the caller can tell a failed export from a successful
     * one.
     */
    public void export() throws IOException
    {
        Document doc = new Document();
        Element rootElement = new Element("elixir-report-server", NAME_SPACE);
        rootElement.setAttribute("version", "2.0");
        doc.setRootElement(rootElement);

        try
        {
            exportGlobalTargetParameters(rootElement);
            exportMimetypes(rootElement);
            exportTargets(rootElement);
            exportTargetAccessControls(rootElement);

            XMLOutputter outputter = new XMLOutputter();
            outputter.setFormat(Format.getPrettyFormat());

            // The document is written only after all four sections are built, so a failure in any
            // helper leaves the stream untouched.
            outputter.output(doc, m_OutputStream);
        }
        catch (IOException ie)
        {
            m_Logger.error("Export target exception " + ie.getMessage(), ie);
            throw ie;
        }
    }

    private void exportGlobalTargetParameters(Element rootElement) throws IOException
    {
        try
        {
            // All global parameters are exported, each with its enabled flag, whereas
            // ERSModel.getTargetConstants keeps only the enabled ones.
            List<TargetParameter> parameters = TargetManagement.getGlobalTargetParameters();
            for (TargetParameter targetParameter : parameters)
            {
                Element targetElem = new Element("property", NAME_SPACE);
                rootElement.addContent(targetElem);

                targetElem.setAttribute("name", targetParameter.getName());
                targetElem.setAttribute("enabled", Boolean.toString(targetParameter.isEnabled()));
                // The value becomes the element text, so a parameter named timeout with value 30
                // yields a property element with name and enabled attributes and the text 30.
                targetElem.setText(targetParameter.getValue());
            }
        }
        catch (SQLException e)
        {
            m_Logger.error("Export Global Target Parameters " + e.getMessage(), e);
            // Only the message is kept; the original exception is logged just above but is not
            // attached as the cause.
            throw new IOException(e.getMessage());
        }
    }

    private void exportMimetypes(Element rootElement) throws IOException
    {
        Element mimetypes = new Element("mime-types", NAME_SPACE);
        // The container is added before the query, so it is present even when there are no mime
        // types.
        rootElement.addContent(mimetypes);

        try
        {
            List<MimeType> mimeList = TargetManagement.getMimeTypes();
            for(MimeType mimeType: mimeList)
            {
                Element mime = new Element("mime-type", NAME_SPACE);
                mime.setAttribute("name", mimeType.getName());
                mime.setAttribute("enabled", Boolean.toString(mimeType.isEnabled()));
                mimetypes.addContent(mime);
            }
        }
        catch (SQLException e)
        {
            m_Logger.error("Export Mimetypes " + e.getMessage(), e);
            throw new IOException(e.getMessage());
        }
    }

    private void exportTargets(Element rootElement) throws IOException
    {
        Element targets = new Element("targets", NAME_SPACE);
        rootElement.addContent(targets);

        try
        {
            // One builder is reused for every target.
            TargetBuilder tb = new TargetBuilder();

            List<ERSTarget> erstargets = TargetManagement.getAllTargets();
            for(ERSTarget target: erstargets)
            {
                // Each target's configuration is serialised to an XML string and parsed back, so
                // its root element can be grafted into this document.
                String str = tb.saveConfigToString(target);

                SAXBuilder sb = new SAXBuilder();
                Reader is = new StringReader(str);

                Document doc = sb.build(is);
                Element targetElem = doc.getRootElement();
                // JDOM will not add an element that still has a parent, so the root must be
                // detached from its temporary document first.
                targetElem.detach();

                // These attributes overwrite any of the same name in the serialised config; class
                // records the target's runtime implementation class, not the ERSTarget interface.
                targetElem.setAttribute("name", target.getName());
                targetElem.setAttribute("type", target.getType());
                targetElem.setAttribute("class", target.getClass().getName());
                targetElem.setAttribute("description", target.getNotes());
                targetElem.setAttribute("enabled", Boolean.toString(target.isEnabled()));

                targets.addContent(targetElem);
            }
        }
        catch (SQLException e)
        {
            m_Logger.error("Export Targets " + e.getMessage(), e);
            throw new IOException(e.getMessage());
        }
        catch (JDOMException e)
        {
            m_Logger.error("Export Targets " + e.getMessage(), e);
            throw new IOException(e.getMessage());
        }
    }

    private void exportTargetAccessControls(Element rootElement) throws IOException
    {
        Element roles = new Element("roles", NAME_SPACE);
        rootElement.addContent(roles);
        try
        {
            // Policies are grouped into one role element per subject id, kept in map, with one
            // grant child per policy.
            List<TargetAccessControl> tacs = TargetManagement.getAccessControlPolicies();
            HashMap<String, Element> map = new HashMap<String, Element>();
            for(TargetAccessControl targetAccessControl: tacs)
            {
                String subjectName = targetAccessControl.getSubjectID();
                char subjtype = targetAccessControl.getType();
                boolean acEnabled = targetAccessControl.isEnabled();

                // The key is the subject id alone, so every policy after the first for that id
                // joins the existing role.
                Element role = map.get(subjectName);
                if(role == null)
                {
                    role = new Element("role", NAME_SPACE);
                    // The enabled attribute comes from the first policy seen for this subject; the
                    // flags of later policies are not recorded.
                    role.setAttribute("enabled", Boolean.toString(acEnabled));
                    
                    if(subjtype == 'U')
                    {
                        role.setAttribute("id", subjectName);
                        // For user and group subjects the id must parse as an int; a non-numeric
                        // id throws NumberFormatException, which is not caught here.
                        User user = UserManagement.getUser(Integer.parseInt(subjectName));
                        // The grant of a deleted user is left out, as the access control page
                        // leaves it out.
                        if(user == null)
                            continue;
                        role.setAttribute("name", user.getName());
                    }
                    else if(subjtype == 'G')
                    {
                        role.setAttribute("id", subjectName);
                        UserManagement.Group group = UserManagement.getGroup(Integer.parseInt(subjectName));
                        // A deleted group is skipped the same way; because such a role is never
                        // put into map, every later policy for that subject repeats the lookup and
                        // is skipped too.
                        if(group == null)
                            continue;
                        role.setAttribute("name", group.getName());
                    }
                    else
                    {
                        // Any other type, such as the 'A' type that ERSModel queries, uses the
                        // subject id as its name and gets no id attribute.
                        role.setAttribute("name", subjectName);
                    }
                    role.setAttribute("type", Character.toString(subjtype));
                    roles.addContent(role);
                    // Cached only after the user or group lookup has succeeded.
                    map.put(subjectName, role);
                }

                String targetName = targetAccessControl.getTargetName();

                // One grant is written per policy, even when a subject's policies repeat the same
                // target.
                Element grant = new Element("grant", NAME_SPACE);
                grant.setAttribute("target", targetName);
                role.addContent(grant);
            }
        }
        catch (SQLException e)
        {
            m_Logger.error("Export Access Control " + e.getMessage(), e);
            throw new IOException(e.getMessage());
        }
    }

}
