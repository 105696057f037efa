/*
 * Shows a table of runtime facts about the server and handles two admin actions that write files
 * into a directory named in the request. get gathers the build, the Java vendor and version, the
 * configured directories, the render and queue limits, the processor count, the memory figures and
 * the headless mode into a striped two-column table. post either backs up the Derby database or
 * exports the database schema. It creates the target directory first and maps each failure to an
 * error page URL. A successful action, or an action that matches neither branch, returns the
 * server admin page.
 */
package com.alvator.web.admin;

import com.alvator.arch.Elixir;
import com.alvator.arch.IApplication;
import com.alvator.ers2.db.Derby;
import com.alvator.ers2.db.RepertoireDBSchemaExtractor;
import com.alvator.report2.runtime.IRuntimeConfigurator;
import com.alvator.util.StringUtil;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.Actions;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.DecimalFormat;

import org.apache.log4j.Logger;

public class ServerStatus extends AbstractRenderer {

    @Override
    public void get(WebContext cxt, String name) throws IOException
    {
        IRuntimeConfigurator config = Elixir.get(IRuntimeConfigurator.class);
        
        HTMLElement div = new HTMLElement("div");
        HTMLTable table = new HTMLTable();
        
        IApplication app = Elixir.get(IApplication.class);
        // The localized prefix labels the four directory rows; for example, a prefix P gives the
        // label P Home.
        String prefix = I18N.SERVER.getString("ServerStatus.Prefix");
        
        // These indexes are fixed by hand and only drive row striping. Inserting a row means
        // renumbering the rows after it to keep the colours alternating.
        addRow(0, table, "Application", app.getBuild());
        addRow(1, table, "Java Version", System.getProperty("java.vendor") + " " + System.getProperty("java.version"));
        addRow(2, table, prefix + " Home", Elixir.getHomeDir().getAbsolutePath());
        addRow(3, table, prefix + " Config", Elixir.getConfigDir().getAbsolutePath());
        addRow(4, table, prefix + " Ext", Elixir.getExtDir().getAbsolutePath());
        addRow(5, table, prefix + " DB", Elixir.getDbDir().getAbsolutePath());
        addRow(6, table, "Max. Render Count", config.getMaxRenderCount());
        addRow(7, table, "Max. Queue Count", config.getMaxQueueCount());
        addRow(8, table, "Processors", Runtime.getRuntime().availableProcessors());
        // Runtime reports these memory values in bytes, and formatKb converts them for display.
        addRow(9, table, "Max. Memory", formatKb(Runtime.getRuntime().maxMemory()));
        addRow(10, table, "Total Memory", formatKb(Runtime.getRuntime().totalMemory()));
        addRow(11, table, "Free Memory", formatKb(Runtime.getRuntime().freeMemory()));
        addRow(12, table, "Headless Mode", (GraphicsEnvironment.isHeadless() ? "Yes" : "No"));
        
        div.addChild(table);
        
        Writer w = cxt.getWriter();
        div.write(w);
    }
    
    private void addRow(int idx, HTMLTable table, String name, String value)
    {
        HTMLElement row = table.addRow();
        table.addCell(new HTMLText(name));
        table.addCell(new HTMLText(value));
        row.setAttribute("class", (idx % 2 == 0) ? "row-1" : "row-2");
    }

    /**
     * Divides by 1000, not 1024, truncates the result and adds locale grouping. For example,
     * 2147483648 bytes gives 2147483, shown as 2,147,483KB in an English locale.
     */
    private String formatKb(long value)
    {
        DecimalFormat nf = new DecimalFormat();
        nf.setGroupingUsed(true);
        return nf.format(value / 1000) + "KB";
    }
    
    /**
     * int overload for the limits and the processor count, so callers pass numbers directly.
     */
    private void addRow(int idx, HTMLTable table, String name, int value)
    {
        HTMLElement row = table.addRow();
        table.addCell(new HTMLText(name));
        table.addCell(new HTMLText(String.valueOf(value)));
        row.setAttribute("class", (idx % 2 == 0) ? "row-1" : "row-2");
    }
    
    @Override
    public String post(WebContext cxt, String name) throws IOException
    {
        final String action = cxt.getParameter("action");
        
        /* Database Backup */
        
        if ("Backup".equalsIgnoreCase(action) || Actions.BACKUP.equals(action))
        {
            // This branch runs for the literal Backup in any letter case or for the Actions.BACKUP
            // constant. An empty or missing backup-to parameter goes to the filenamemissing error
            // page.
            final String backupTo = cxt.getParameter("backup-to");
            if (StringUtil.isEmpty(backupTo)) {
                return "/error.html?id=filenamemissing";
            }
            File dir = new File(backupTo);
            // The result of mkdirs is ignored and the exists check decides instead. A directory
            // that already exists passes, and a path that cannot be created leads to
            // filenameinvalid.
            dir.mkdirs();

            if (!dir.exists()) {
                return "/error.html?id=filenameinvalid";
            }

            try {
                // Only SQLException is caught here. Its message, or an empty string when the
                // message is null, is URL-encoded as UTF-8 into the ex parameter of the error
                // page.
                Derby.backup(dir);
            }
            catch (SQLException ex) {
                m_Log.error("Derby.backup error: " + ex, ex);
                return "/error.html?id=exception&ex=" + URLEncoder.encode(ex.getMessage() == null ? "" : ex.getMessage(), "UTF-8");
            }
        }

        /* Database Schema Export */
        
        else if (Actions.EXPORT_DB_SCHEMA.equals(action))
        {
            // Schema export matches only the Actions constant, unlike the backup branch, which
            // also accepts a literal in any case.
            String exportTo = cxt.getParameter("export-to");
            if (StringUtil.isEmpty(exportTo)) {
                return "/error.html?id=filenamemissing";
            }
            final File outputDir = new File(exportTo);
            outputDir.mkdirs();
            if (!outputDir.exists()) {
                return "/error.html?id=filenameinvalid";
            }
            try {
                // Reads from the configured database directory and writes into outputDir. A
                // RuntimeException is logged and reported the same way as a backup failure.
                RepertoireDBSchemaExtractor.extractAll(Elixir.getDbDir(), outputDir);
            }
            catch (RuntimeException ex) {
                m_Log.error("DB schema export error: " + ex, ex);
                return "/error.html?id=exception&ex=" + URLEncoder.encode(ex.getMessage() == null ? "" : ex.getMessage(), "UTF-8");
            }
        }
        
        // Reached after a successful action, or when the action matches neither branch, including
        // a null action.
        return "/tool/admin/server.html";
    }
    
    private static final Logger m_Log = Logger.getLogger(ServerStatus.class);
}
