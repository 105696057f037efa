/*
 * Handles admin POST requests that import or export the target configuration, chosen by the
 * "action" parameter. An import reads the whole request body and cuts it down to the XML document
 * between the first '<' and the closing report-server tag. It then hands the document to the
 * import utility, which loads targets, global parameters, access control policies and mime types,
 * and adds each result to an HTML page written to the client. An export streams the configuration
 * as an XML attachment. A null return means the response was written; any other return is an error
 * page path.
 */
package com.alvator.web.admin;

import com.alvator.ers2.model.ERSTargetExportUtil;
import com.alvator.ers2.model.ERSTargetImportUtil;
import com.alvator.util.FileUtil;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.Actions;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLPage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class TargetExportImporter extends AbstractRenderer
{
    public static Logger m_Log = Logger.getLogger(TargetExportImporter.class);

    public TargetExportImporter()
    {
    }

    public String post(WebContext cxt, String name) throws IOException
    {
        ERSTargetExportUtil export;
        String action = cxt.getParameter("action");
        // Both the Actions constant and the literal button label are accepted as the import
        // action.
        if (Actions.IMPORT.equals(action) || "Import".equals(action))
        {
            final String strEnd = "</ers:elixir-report-server>";
            InputStream is = cxt.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            FileUtil.copyStream(is, bos);
            // The bytes are decoded with the platform default charset, so the character indexes
            // below refer to that decoding.
            String data = new String(bos.toByteArray());
            int locStart = data.indexOf('<');
            int locStop = data.indexOf(strEnd);
            // Both markers must be found past index 0, otherwise the upload is treated as
            // unreadable.
            if (locStart < 1 || locStop < 1)
            {
                return "/error.html?id=filenotreadable";
            } else
            {
                // The end index adds the tag length so the closing tag is kept: with the tag at
                // 200 and its length 27, the substring ends at 227.
                data = data.substring(locStart, locStop + strEnd.length());
                is = new ByteArrayInputStream(data.getBytes());
            }
            HTMLPage page = new HTMLPage("Import");
            HTMLElement body = page.getBody();
            try
            {
                ERSTargetImportUtil importer = new ERSTargetImportUtil(is);
                body.addChild(importer.importTargets());
                body.addChild(importer.importGlobalTargetParameters());
                body.addChild(importer.importTargetAccessControlPolicies());
                body.addChild(importer.importMimeTypes());
            }
            catch (IOException e)
            {
            	return "/error.html?id=filenotreadable";
            }
            catch (SQLException ex)
            {
            	m_Log.warn(ex);
                // The stack trace goes to the response writer before the error path is returned.
                Writer w = cxt.getWriter();
                ex.printStackTrace(new PrintWriter(w));
                return "/error.html?id=sqlerror";
            }
            page.write(cxt.getWriter());
            return null;
        } else
        if (Actions.EXPORT.equals(action) || "Export".equals(action))
        {
            export = null;
            try
            {
                cxt.addHeaders("Content-disposition", "attachment; filename=ERS2-Config.xml");
                OutputStream os = cxt.getOutputStream("text/xml");
                export = new ERSTargetExportUtil(os);
                export.export();
                return null;
            }
            catch (IOException e)
            {
                m_Log.error("Unable to export target config: " + e.getMessage());
            	return "/error.html?id=exporterror";
            }
        } 

        // Reached when the action is missing or matches neither import nor export.
        m_Log.warn("Unsupported action on targets: '" + action + "'.");
        return "/error.html?id=unknownaction";
    }
}
