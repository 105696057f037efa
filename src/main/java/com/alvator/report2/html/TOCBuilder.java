/*
 * Collects a table of contents and a page list as an XML tree while pages are paginated, then
 * writes them into a zip archive. The tree has a "metadata" root holding a "toc" element and a
 * "pages" element. addPage records each page and becomes the current page; pushTOC and popTOC move
 * a cursor up and down the "toc" tree while tracking its depth. render writes the tree as
 * metadata.xml, and outside tree mode it also writes an HTML page index and TOC page built from
 * the same tree.
 */
package com.alvator.report2.html;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The TOCBuilder logs TOC tree navigation points during pagination.  It
 * uses that information to generate the table of contents and page index
 * pages during report generation.
 */
public class TOCBuilder
{
    private Element m_Root;
    private Element m_TOC;
    private Element m_Pages;

    /**
     * Cursor into the "toc" tree where the next pushTOC adds its entry; m_Depth counts how many
     * entries lie between it and m_TOC.
     */
    private Element m_CurrentTOC;
    private HTMLPage m_CurrentPage;
    private int m_Depth;

    public TOCBuilder(LogicalReport report)
    {
        m_Root = new Element("metadata");
        setAttribute(m_Root, "title", report.getCaption());

        m_TOC = new Element("toc");
        m_Root.addContent(m_TOC);

        m_Pages = new Element("pages");
        m_Root.addContent(m_Pages);

        m_CurrentTOC = m_TOC;
    }

    /**
     * Adds a new page as the current page.  The {@link HTMLPage} is used
     * to determine the right filename for the top-level page name.
     *
     * @param page The current page.
     */
    public void addPage(HTMLPage page)
    {
        m_CurrentPage = page;
        Element e = new Element("page");
        setAttribute(e, "name", page.getFilename());
        setAttribute(e, "link", page.getLinkname());
        m_Pages.addContent(e);
    }

    /**
     * Pushes in a new level of the tree.
     *
     * @param id The anchor id.
     * @param depth The depth of the current page.
     * @param title The (optional) title of the current page.
     */
    public void pushTOC(String id, int depth, String title)
    {
        // Climbs back until the cursor sits at the requested depth, so the new entry becomes a
        // child there. Example: after pushes at depths 0 and 1 m_Depth is 2, so a push at depth 1
        // pops once and adds a sibling of the earlier depth-1 entry. Each entry records the
        // current page's filename, so addPage must have been called first.
        while (m_Depth > depth)
            popTOC();
        Element e = new Element("entry");
        setAttribute(e, "page", m_CurrentPage.getFilename());
        setAttribute(e, "id", id);
        setAttribute(e, "title", title);
        m_CurrentTOC.addContent(e);
        m_CurrentTOC = e;
        m_Depth++;
    }

    /**
     * Pops back one level of the tree.
     */
    public void popTOC()
    {
        m_CurrentTOC = (Element)m_CurrentTOC.getParent();
        m_Depth--;
    }

    private static void setAttribute(Element e, String name, String value)
    {
        // Empty values leave the attribute unset, so getAttributeValue later returns null for it.
        if (StringUtil.notEmpty(value))
            e.setAttribute(name, value);
    }

    public void render(ZipOutputStream zos, HTMLGenerator gen)
            throws IOException
    {
        ZipEntry metadataEntry = new ZipEntry("metadata.xml");
        zos.putNextEntry(metadataEntry);
        writeMetadata(zos);
        zos.closeEntry();

        // In tree mode only metadata.xml is written.
        if (!gen.isTreeMode()) {
            ZipEntry indexEntry = new ZipEntry("page-index" + gen.getExtension());
            zos.putNextEntry(indexEntry);
            writeIndex(zos, gen);
            zos.closeEntry();

            ZipEntry tocEntry = new ZipEntry("toc-index" + gen.getExtension());
            zos.putNextEntry(tocEntry);
            writeTOC(zos, gen);
            zos.closeEntry();
        }
    }
    
    public void writeMetadata(OutputStream os)
            throws IOException
    {
        XMLOutputter out = new XMLOutputter(Format.getCompactFormat());
        out.output(new Document(m_Root), os);
    }

    public void writeIndex(OutputStream os, HTMLGenerator gen)
            throws IOException
    {
        HTMLPage index =
            gen.newPage(m_Root.getAttributeValue("title"), "page-index" + gen.getExtension(), "link");

        HTMLElement body = index.getBody();
        HTMLElement header = body.addChild("h3");
        header.addText(m_Root.getAttributeValue("title"));
        if (hasTOC()) {
            HTMLElement toc = body.addChild("a");
            toc.addAttribute("href", "toc-index" + gen.getExtension());
            toc.addText("Table of Contents");
            body.addChild("p");
        }
        Iterator<Element> it = m_Pages.getChildren("page").iterator();
        // Pages are numbered from 1 in the order they were added, so the first page link calls
        // showPage(1).
        for (int x = 1; it.hasNext(); x++) {
            Element page = it.next();
            HTMLElement a = body.addChild("a");
            a.addAttribute("href", "javascript:parent.showPage(" + x + ");");
            a.addText(page.getAttributeValue("link"));
            body.addChild("br");
        }
        gen.getOutputter().output(index, os);
    }

    public void writeTOC(OutputStream os, HTMLGenerator gen)
            throws IOException
    {
        // With no TOC entries nothing at all is written to the stream, although render has already
        // opened a zip entry for it.
        if (hasTOC()) {
            HTMLPage toc = gen.newPage(m_Root.getAttributeValue("title"), "toc-index" + gen.getExtension(), "toc");
            HTMLElement body = toc.getBody();
            HTMLElement header = body.addChild("h3");
            header.addText(m_Root.getAttributeValue("title"));
            HTMLElement index = body.addChild("a");
            index.addAttribute("href", "page-index" + gen.getExtension());
            index.addText("Page Index");
            body.addChild("p");
            Iterator<Element> it = m_TOC.getChildren("entry").iterator();
            while (it.hasNext()) {
                Element entry = it.next();
                writeTOC(body, entry, 0);
            }
            gen.getOutputter().output(toc, os);
        }
    }

    protected void writeTOC(HTMLElement body, Element entry, int depth)
    {
        String page = entry.getAttributeValue("page");
        String id = entry.getAttributeValue("id");
        String title = entry.getAttributeValue("title");
        // Untitled entries print no link, but their children are still written one level deeper.
        // Each level adds one dash before the link, so an entry at depth 2 shows "--".
        if (StringUtil.notEmpty(title)) {
            for (int i = 0; i < depth; i++)
                body.addText("-");
            HTMLElement a = body.addChild("a");
            a.addAttribute("href", "javascript:parent.showAnchor('" + page + "','" + id + "');");
            a.addText(title);
            body.addChild("br");
        }

        Iterator<Element> it = entry.getChildren("entry").iterator();
        while (it.hasNext()) {
            Element childEntry = it.next();
            writeTOC(body, childEntry, depth + 1);
        }
    }

    protected boolean hasTOC()
    {
        // Counts every child of the toc element, of any name.
        return m_TOC.getChildren().size() > 0;
    }
}
