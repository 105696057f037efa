/*
 * Renders three sections that show where the server loads code from: the JVM class path entries,
 * the jars under the ext directory and the jars under the home lib directory. Each section is a
 * div holding a heading and a table whose rows are numbered from zero. Each file row also carries
 * a SHA-1 hex digest computed by checksum. Directory scans recurse into subdirectories and sort
 * the jars they find by file name before numbering them. checksum is public and static; it reads
 * the whole file and returns Error on any exception.
 */
package com.alvator.web.admin;

import com.alvator.arch.Elixir;
import com.alvator.util.StrBuffer;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class ServerClasspath extends AbstractRenderer {

    /**
     * The sections are written in a fixed order: class path, then ext, then lib.
     */
    @Override
    public void get(WebContext cxt, String name) throws IOException
    {
        Writer w = cxt.getWriter();
        classPath().write(w);
        extPath().write(w);
        libPath().write(w);
    }

    private HTMLElement classPath()
    {
        HTMLElement div = new HTMLElement("div");
        HTMLElement h3 = new HTMLElement("h3");
        h3.addRawText("java.class.path");
        div.addChild(h3);
        HTMLTable table = buildTable();
        String classpath = System.getProperty("java.class.path");
        // Splits on the platform path separator (':' on Unix, ';' on Windows), and each entry
        // becomes one row. Entries that are not existing regular files, such as class directories,
        // get the not-applicable text instead of a checksum.
        String[] parts = classpath.split(File.pathSeparator);
        for (int i = 0; i < parts.length; i++) {
            addRow(table, i, parts[i]);
        }
        div.addChild(table);
        return div;
    }
    
    private HTMLElement extPath()
    {
        HTMLElement div = new HTMLElement("div");
        HTMLElement h3 = new HTMLElement("h3");
        h3.addRawText("/ext");
        div.addChild(h3);
        
        // A missing ext directory shows the NoExt message. An ext directory that exists but holds
        // no jars falls through to the NoJars message in buildTable.
        File ext = Elixir.getExtDir();
        if (ext.exists()) {
            List<Jar> jars = new ArrayList<Jar>();
            getJars(ext, jars);
            // Sorting uses Jar.compareTo, so the order follows the bare file name whatever
            // subdirectory a jar is in. Two jars with the same name in different folders both
            // appear.
            Collections.sort(jars);
            buildTable(div, jars);
        } else {
            div.addRawText(I18N.SERVER.getString("Admin.Server.NoExt"));
        }
        return div;
    }
    
    private HTMLElement libPath()
    {
        HTMLElement div = new HTMLElement("div");
        HTMLElement h3 = new HTMLElement("h3");
        h3.addRawText("/lib");
        div.addChild(h3);
        
        File home = Elixir.getHomeDir();
        // lib is resolved as a child of the home directory, not from a separate setting.
        File lib = new File(home, "lib");
        if (lib.exists()) {
            List<Jar> jars = new ArrayList<Jar>();
            getJars(lib, jars);
            Collections.sort(jars);
            buildTable(div, jars);
        } else {
            div.addRawText(I18N.SERVER.getString("Admin.Server.NoLib"));
        }
        return div;
    }
    
    /**
     * Adds a numbered table only when at least one jar was found. Otherwise it appends the NoJars
     * text, so a section never shows a table without rows.
     */
    private void buildTable(HTMLElement div, List<Jar> jars)
    {
        int count = jars.size();
        if (count > 0) {
            HTMLTable table = buildTable();
            for (int i = 0; i < count; i++) {
                addRow(table, i, jars.get(i));
            }
            div.addChild(table);
        } else {
            div.addRawText(I18N.SERVER.getString("Admin.Server.NoJars"));
        }
    }
    
    /**
     * The header row has an empty first cell above the index column, followed by the location and
     * checksum columns.
     */
    private HTMLTable buildTable()
    {
        HTMLTable table = new HTMLTable();
        table.addRow();
        table.addHeader(new HTMLText(""));
        table.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Server.Classpath.Location")));
        table.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Server.Classpath.Checksum")));
        return table;
    }
    
    /**
     * Depth-first walk that collects each file whose name ends in .jar. The match is
     * case-sensitive, so a name ending in .JAR is skipped.
     */
    private void getJars(File file, List<Jar> jars)
    {
        for (File f : file.listFiles()) {
            if (f.isDirectory()) {
                getJars(f, jars);
            } else {
                if (f.getName().endsWith(".jar")) {
                    jars.add(new Jar(f));
                }
            }
        }
    }
    
    private void addRow(HTMLTable table, int idx, String value)
    {
        HTMLElement row = table.addRow();
        row.setAttribute("class", (idx % 2 == 0) ? "row-1" : "row-2");
        table.addCell(new HTMLText(String.valueOf(idx)));
        table.addCell(new HTMLText(value));
        // The checksum is computed only for paths that exist and are regular files.
        File f = new File(value);
        if (f.exists() && f.isFile()) {
            table.addCell(new HTMLText(checksum(f)));
        } else {
            table.addCell(new HTMLText(I18N.SERVER.getString("Admin.Server.NotApplicable")));
        }
    }
    
    /**
     * Uses the name and checksum captured when the Jar was built, so no file is read here.
     */
    private void addRow(HTMLTable table, int idx, Jar jar)
    {
        HTMLElement row = table.addRow();
        row.setAttribute("class", (idx % 2 == 0) ? "row-1" : "row-2");
        table.addCell(new HTMLText(String.valueOf(idx)));
        table.addCell(new HTMLText(jar.name));
        table.addCell(new HTMLText(jar.checksum));
    }

    /**
     * Hex digit characters, indexed by a nibble value from 0 to 15.
     */
    private static final String[] DATA = { "0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f" };
    
    public static String checksum(File f)
    {
        try {
            FileInputStream fis = new FileInputStream(f);
            BufferedInputStream bis = new BufferedInputStream(fis);
            // Reads the file in 10240-byte chunks into a SHA-1 digest, so large jars are never
            // held in memory whole. The 20 digest bytes become 40 hex characters.
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buff = new byte[10240];
            int len;
            while ((len = bis.read(buff)) > 0)
                md.update(buff, 0, len);
            bis.close();
            byte[] ret = md.digest();
            StrBuffer sb = new StrBuffer();
            for (int i = 0; i < ret.length; i++) {
                // For the high nibble, the mask and cast can give a negative byte, and >>>= on a
                // byte sign-extends, so &= 0x0f is what keeps the index in 0-15. For example, 0xA7
                // gives -96, then 0xFA after the shift, then 0x0A, which selects a; the low nibble
                // 7 selects 7.
                byte ch = (byte)(ret[i] & 0xf0);
                ch >>>= 4;
                ch &= 0x0f;
                sb.append(DATA[ch]);
                ch = (byte)(ret[i] & 0x0f);
                sb.append(DATA[ch]);
            }
            return sb.toString();
        }
        catch (Exception ex) {
            m_Log.warn("Error getting checksum for " + f.getAbsolutePath() + ": " + ex);
            // Any failure, such as an unreadable file, is logged as a warning and shown as the
            // literal text Error, so the page still renders.
            return "Error";
        }
    }
    
    private static final Logger m_Log = Logger.getLogger(ServerClasspath.class);
    
    /**
     * Holds a jar's file name and its digest, both computed once in the constructor; ordering
     * compares names only.
     */
    private static class Jar implements Comparable<Jar> {
        public String name;
        public String checksum;

        public Jar(File f) {
            this.name = f.getName();
            this.checksum = checksum(f);
        }

        @Override
        public int compareTo(Jar o) {
            return this.name.compareTo(o.name);
        }
    }
}
