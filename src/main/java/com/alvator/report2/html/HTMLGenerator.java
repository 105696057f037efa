/*
 * Converts a logical report into HTML pages and writes each page, plus the PNG and SVG files its
 * images need, as entries of a zip stream. For each page, renderPage sets the page-number
 * variables, builds an HTMLPage and renders the watermark, header, body parts and footer.
 * renderElements emits a positioned div for each element holder and recurses through columns, and
 * renderElement emits absolutely positioned content for each element type. The current page number
 * and count strings, the list of finished pages and the image map are shared across pages, so
 * later pages and files are numbered from earlier ones. The expected order is startPageSequence,
 * then renderPage for each page (this also sets the zip stream the image helpers write to), then
 * endReport and renderExtras.
 */
package com.alvator.report2.html;

import com.alvator.graphics.BorderStyle;
import com.alvator.graphics.GLine;
import com.alvator.graphics.GraphicsLineDrawable;
import com.alvator.graphics.WritingMode;
import com.alvator.i18n.I18NUtil;
import org.jdom2.input.DOMBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import com.alvator.report2.RenderConstants;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Column;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.Glint;
import com.alvator.report2.logical.model.Grid;
import com.alvator.report2.logical.model.ITOCElement;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.Line;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageFooter;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.logical.model.SVG;
import com.alvator.report2.logical.model.SizableElement;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.physical.glint.GGrid;
import com.alvator.report2.physical.glint.GridRenderer;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.util.ImageLoader;
import com.alvator.report2.util.VariableSubstitution;
import com.alvator.tree.CellStructure;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;
import com.alvator.web.IPageLinker;
import com.alvator.web.PageLinker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.w3c.dom.svg.SVGDocument;

public class HTMLGenerator implements HTMLConstants {
    // constructors

    public HTMLGenerator(LogicalReport report, IOutputter out, HTMLNavigator nav) {
        m_RenderContext = new HTMLRenderContext();
        m_Report = report;
        m_StyleBuilder = new StyleBuilder();
        m_TOCBuilder = createTOCBuilder();
        m_Outputter = out;
        m_Navigator = nav;
        // Tree mode is fixed here from the navigator's runtime type. It makes the first page's
        // file "index" plus the extension unless embedded page links are on.
        m_TreeMode = m_Navigator instanceof TreeHTMLNavigator;
    }

    // public methods

    public boolean isTreeMode() {
        return m_TreeMode;
    }

    /**
     * Called from the constructor after m_Report is set, so an override runs before any subclass
     * field initializers. Every use of the result checks for null, so an override may return null
     * to turn off table-of-contents output.
     */
    protected TOCBuilder createTOCBuilder() {
        return new TOCBuilder(m_Report);
    }

    /**
     * These colours are written into the onmouseover and onmouseout handlers of tree page links.
     * Defaults are aqua and white.
     */
    public void setBackground(String highlight, String normal) {
        m_HighlightBackground = highlight;
        m_NormalBackground = normal;
    }

    public IOutputter getOutputter() {
        return m_Outputter;
    }

    /**
     * When true, SVG elements are written as separate .svg entries and shown through an embed tag;
     * otherwise they are rasterized into images.
     */
    public void setSVGPassThrough(boolean b) {
        m_SVGPassThrough = b;
    }

    /**
     * When true, each page gets its own link bar and no pageList.js script, "index" naming is not
     * used, and renderExtras writes neither navigator nor TOC output.
     */
    public void setEmbeddedPageLinks(boolean b) {
        m_EmbeddedPageLinks = b;
    }

    public String getExtension() {
        return m_Navigator.getHTMLExtension();
    }

    /**
     * When true, each page's content is wrapped in a div of class "pagesize" styled from the page;
     * startPage and endPage both test this flag so the push and pop stay paired.
     */
    public void setBackgroundDiv(boolean b) {
        m_BackgroundDiv = b;
    }

    public void startPageSequence(PageSequence ps) {
        // A sequence that resets numbering closes the previous one, whose total is the last
        // rendered page number. The first sequence reports nothing because m_CurrentPS is still
        // null.
        if (m_CurrentPS != null && ps.isResetPageCount()) {
            m_Navigator.addPageTotal(getPageNumber());
        }
        m_CurrentPS = ps;
    }

    public void endReport() throws IOException {
        // Reports the total of the last sequence; if no sequence was ever started, nothing is
        // added.
        if (m_CurrentPS != null) {
            m_Navigator.addPageTotal(getPageNumber());
        }
    }

    private int getPageNumber() {
        // Null or empty gives 0, and so does text that does not parse as an int.
        if (StringUtil.notEmpty(m_PageNumber)) {
            try {
                return Integer.parseInt(m_PageNumber);
            } catch (java.lang.NumberFormatException ex) {      // NumberFormatException may occur when there is character in page number
                m_Log.warn("NumberFormatException reading page number: \"" + m_PageNumber + "\"");
                return 0;
            }
        }
        return 0;
    }

    public void renderPage(Page page, ZipOutputStream zos) throws IOException {
        // Kept for save, save14 and the SVG save, which all write into this stream; images
        // requested while rendering this page land in the same zip.
        m_ZipOutputStream = zos;

        // set up current page counts

        Map<String, String> map = m_VariableSubstitution.getMap();

        m_PageNumber = Integer.toString(page.getPageNumber());
        int pageCount = page.getPageCount();
        // An unknown count (0) becomes a placeholder token with a fresh id from the navigator when
        // it supports page-total scripts, e.g. id 3 gives "${##3}". Otherwise the count is printed
        // as is, including 0.
        if (pageCount == 0 && m_Navigator.supportsPageTotalScripts()) {
            int id = m_Navigator.getNextPageTotalId();
            m_PageCount = "${##" + id + "}";
        } else {
            m_PageCount = Integer.toString(pageCount);
        }

        // Keys read by VariableSubstitution: "#" is the page number, "##" the count and "@" both,
        // e.g. "3 of 10".
        map.put("#", m_PageNumber);
        map.put("##", m_PageCount);
        map.put("@", m_PageNumber + " of " + m_PageCount);

        // create and start page

        int pageNo = getPageNo();
        // getPageNo counts generated files across the whole report (m_Pages size plus one), not
        // the model's page number. A sequence that restarts numbering still gets new file names,
        // e.g. the fifth file is "page5" even if it shows page 1.
        String linkname = I18NUtil.getString(I18N.NAVIGATION, "PageLink", new Object[]{getPageNo()});
        String filename;
        if (m_TreeMode && pageNo == 1 && !m_EmbeddedPageLinks) {
            filename = "index" + getExtension();        // first page link in tree navigator
        } else {
            filename = "page" + getPageNo() + getExtension();
        }
        HTMLPage htmlPage = newPage(getTitle(), filename, linkname);
        // The page is added before its contents are rendered, so it precedes any pushTOC call made
        // while rendering its elements.
        if (m_TOCBuilder != null) {
            m_TOCBuilder.addPage(htmlPage);
        }
        // The link bar is pushed and popped before startPage, so it sits in the body ahead of the
        // page-size div.
        if (m_EmbeddedPageLinks) {
            renderEmbeddedLinks(page, htmlPage);
        }
        startPage(page, htmlPage);

        // render page contents (including any watermark)

        renderPageContents(page, htmlPage);

        // end page and store

        endPage(page, htmlPage);
        // The page joins m_Pages only after rendering, so getPageNo and getTitle during rendering
        // still refer to this page. The next call then yields the next number.
        m_Pages.add(htmlPage);
        save(htmlPage);
    }

    protected void startPage(Page page, HTMLPage htmlPage) throws IOException {
        if (m_BackgroundDiv) {
            HTMLElement pageSizeDiv = htmlPage.pushBody("div");
            Style style = m_StyleBuilder.getStyle(page);
            pageSizeDiv.addStyle(style);
            pageSizeDiv.addAttribute("class", "pagesize");
        }
    }

    /**
     * Recurses once for the watermark, which is rendered first with the same origin logic and so
     * comes before the page's own content in document order.
     */
    protected void renderPageContents(Page page, HTMLPage htmlPage) throws IOException {
        PageSetup ps = page.getPageSetup();

        // page watermark

        Page watermark = page.getWatermark();
        if (watermark != null) {
            renderPageContents(watermark, htmlPage);
        }

        // adjust origin to top left of body part area

        htmlPage.offsetX(-htmlPage.getX());
        htmlPage.offsetY(-htmlPage.getY());
        htmlPage.offsetX(ps.getLeft() / 20);
        htmlPage.offsetY(ps.getTop() / 20);

        // render page header

        PageHeader ph = page.getPageHeader();
        // Each renderElements call leaves Y advanced by the holder's height, so header and body
        // parts stack downward one after another.
        if (ph != null) {
            renderElements(htmlPage, ph);
        }

        // render body

        Body body = page.getBody();
        for (BodyPart bp : body.getBodyPartList()) {
            renderElements(htmlPage, bp);
        }

        // render page footer

        PageFooter pf = page.getPageFooter();
        if (pf != null) {
            // The footer is anchored to the bottom margin, not placed after the body, e.g. height
            // 15840, bottom 1440 and footer 720 give (15840-1440-720)/20 = 684. The offset moves Y
            // to that absolute value.
            int y = (ps.getHeight() - ps.getBottom() - pf.getHeight()) / 20;
            htmlPage.offsetY(y - htmlPage.getY());
            renderElements(htmlPage, pf);
        }
    }

    protected void endPage(Page page, HTMLPage htmlPage) throws IOException {
        if (m_BackgroundDiv) {
            htmlPage.popBody();
        }
    }

    private void renderEmbeddedLinks(Page page, HTMLPage htmlPage) throws IOException {
        // The link format "page{0}" plus the extension matches the file names renderPage uses when
        // embedded links are on. Entries without a link become spans, wrapped in b when bold.
        int currentPage = page.getPageNumber();
        int pageCount = page.getPageCount();
        IPageLinker linker = new PageLinker();
        String linkFormat = "page" + "{0}" + getExtension();
        IPageLinker.Link[] links = linker.generatePageLinks(currentPage, pageCount, linkFormat);
        // When the linker returns no links, no div is added.
        if (links.length > 0) {
            HTMLElement e = htmlPage.pushBody("div");
            e.addAttribute("id", "page-links");
            e.addAttribute("style", PAGE_LINKS_STYLE);
            for (IPageLinker.Link link : links) {
                if (link.link != null) {
                    HTMLElement a = e.addChild("a");
                    a.addAttribute("style", PAGE_LINK_STYLE);
                    a.addAttribute("href", link.link);
                    a.addRawText(link.text);
                } else {
                    HTMLElement span = e.addChild("span");
                    if (link.bold) {
                        span = span.addChild("b");
                    }
                    span.addRawText(link.text);
                }
            }
            htmlPage.popBody();
        }
    }


    /**
     * Call after every page has been rendered, because the navigator is given the number of pages
     * produced.
     */
    public void renderExtras(ZipOutputStream zos) throws IOException {
        if (!m_EmbeddedPageLinks) {
            m_Navigator.render(zos, m_Pages.size());
            if (m_TOCBuilder != null) {
                m_TOCBuilder.render(zos, this);
            }
        }
    }

    /**
     * Each distinct image object is written once as a PNG entry, and later calls reuse its stored
     * path. The number comes from the map size shared with SVGs, so numbering runs across both
     * kinds, e.g. an SVG first then an image gives svg0001 and image0002. The zip stream set by
     * renderPage must be in place.
     */
    public String getImageId(BufferedImage src) throws IOException {
        String srcId = m_ResourceMap.get(src);
        if (srcId == null) {
            int id = m_ResourceMap.size() + 1;
            StringBuilder rel = new StringBuilder();
            rel.append("images/image").append(pad(id, 4)).append(".png");
            String relId = rel.toString();
            String baseURL = m_Outputter.getBaseURL();
            if (StringUtil.notEmpty(baseURL)) {
                srcId = baseURL + relId;
            } else {
                srcId = relId;
            }
            m_ResourceMap.put(src, srcId);
            save14(src, relId);
        }
        return srcId + "?rnd=" + System.currentTimeMillis();      // varying query string keeps browsers from using a cached image
    }

    /**
     * Works like getImageId but with an ".svg" name and the compact XML writer, and returns the
     * stored path with no query string.
     */
    public String getSVGId(SVGDocument doc) throws IOException {
        String srcId = m_ResourceMap.get(doc);
        if (srcId == null) {
            int id = m_ResourceMap.size() + 1;
            String baseURL = m_Outputter.getBaseURL();
            StringBuilder sid = new StringBuilder();
            sid.append("images/");
            sid.append("svg");
            sid.append(pad(id, 4));
            sid.append(".svg");
            String relId = sid.toString();
            if (StringUtil.notEmpty(baseURL)) {
                srcId = baseURL + relId;
            } else {
                srcId = relId;
            }
            m_ResourceMap.put(doc, srcId);
            save(doc, relId);
        }
        return srcId;
    }

    /**
     * Zeros are added on the left up to width; longer numbers are not cut, e.g. pad(7, 4) gives
     * "0007" and pad(12345, 4) gives "12345".
     */
    private String pad(int no, int width) {
        StringBuffer sb = new StringBuffer(Integer.toString(no));
        while (sb.length() < width) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }

    public HTMLPage newPage(String title, String filename, String linkname) {
        HTMLPage page = new HTMLPage(title, filename, linkname);
        // The shared page-list script is linked only when neither embedded links nor tree
        // navigation supply page navigation.
        if (!m_EmbeddedPageLinks && !m_TreeMode) {
            page.addJavaScript("pageList.js");
        }
        return page;
    }

    /**
     * Null holders render nothing. The current origin is saved, a div is pushed at that origin,
     * and the origin is then zeroed so children are placed relative to the div. At the end the
     * origin is restored and Y is advanced, so the net effect on the caller is moving Y down by
     * the holder's height.
     */
    protected void renderElements(HTMLPage page, LogicalElementHolder holder) throws IOException {
        if (holder == null) {
            return;
        }

        // push element div and offset origin

        int offsetX = page.getX();
        int offsetY = page.getY();
        HTMLElement div = page.pushBody("div");

        // build div style for element

        Style style = m_StyleBuilder.getStyle(holder);
        m_StyleBuilder.addPositionInfo(holder, style, offsetX, offsetY);
        div.addStyle(style);
        page.offsetX(-offsetX);
        page.offsetY(-offsetY);

        if (holder instanceof ITOCElement) {
            ITOCElement gh = (ITOCElement) holder;

            // tree navigation

            String idString = gh.getId();
            if (idString != null && idString.startsWith("tree:page:")) {
                // The number after the 10-character "tree:page:" prefix counts from 0 while page
                // files count from 1, so "tree:page:0" links to the first page's file. A non-numeric
                // suffix throws NumberFormatException.
                int id = Integer.parseInt(gh.getId().substring(10)) + 1;
                // The target follows the same naming as renderPage, so tree entry 0 links to
                // "index" under tree mode without embedded links.
                String target = (m_TreeMode && id == 1 && !m_EmbeddedPageLinks) ? "index" : "page" + id;
                div.addAttribute("onclick", "self.location='" + target + getExtension() + "'");
                div.addAttribute("onmouseover", "this.style.background='" + m_HighlightBackground + "'");
                div.addAttribute("onmouseout", "this.style.background='" + m_NormalBackground + "'");

                // The cursor rule is appended to the style attribute text already produced by
                // addStyle.
                div.addAttribute("style", div.getAttribute("style") + " cursor:hand;");
            }

            // build table of contents

            if (gh.isTableOfContents() && RenderUtil.isValidTOC((SizableElement) gh)) {
                // The anchor is a zero-size, absolutely positioned div at the current origin, so
                // TOC links jump to the holder's top-left. Anchor ids are numbered across the
                // whole report.
                HTMLElement tocDiv = page.getBody().addChild("div");
                Style tocStyle = new Style();
                tocStyle.add("position", "absolute");
                tocStyle.add("left", Integer.toString(page.getX()) + "px");
                tocStyle.add("top", Integer.toString(page.getY()) + "px");
                tocStyle.add("width", "0px");
                tocStyle.add("height", "0px");
                tocDiv.addStyle(tocStyle);

                String title = gh.getTOCTitle();
                String id = getTOCId();

                HTMLElement a = tocDiv.addChild("a");
                a.addAttribute("name", id);

                if (m_TOCBuilder != null) {
                    int depth = gh.getTOCLevel();
                    m_TOCBuilder.pushTOC(id, depth, title);
                }
            }
        }

        if (holder instanceof Columns) {
            Columns columns = (Columns) holder;

            // Columns are placed side by side: each column starts at the same top, X moves right
            // by width plus spacing between columns (not after the last), and the holder ends at
            // the tallest column's bottom with X restored.
            int maxHeight = 0;
            int x = page.getX();
            Iterator<Column> it = columns.getColumnIterator();
            while (it.hasNext()) {
                Column col = it.next();

                int colHeight = renderColumn(page, col);
                maxHeight = Math.max(maxHeight, colHeight);

                if (it.hasNext()) {
                    int width = (col.getWidth() + col.getSpaceAfter()) / 20;
                    page.offsetX(width);
                }
                // renderColumn advanced Y by the column height, so this brings Y back to the top
                // for the next column.
                page.offsetY(-colHeight);
            }

            // adjust bottom of page

            page.offsetX(x - page.getX());
            page.offsetY(maxHeight);
        } else {
            // if not columns, just render the elements
            for (LogicalElement e : holder.getLogicalElementList()) {
                renderElement(page, e);
            }

            // Y moves down by the holder's height, converted to pixels with integer division.
            page.offsetY(holder.getHeight() / 20);
        }

        page.popBody();
        page.offsetX(offsetX);
        page.offsetY(offsetY);
    }

    /**
     * Stacks the column's body parts and returns their total height including spacing after each.
     * renderElements already advanced Y by height/20, so only the rest is added, which keeps
     * rounding consistent, e.g. height 300 and space 100 give 15 then 5 for a total of 20.
     */
    protected int renderColumn(HTMLPage page, Column column) throws IOException {
        int totalHeight = 0;

        for (BodyPart bp : column.getBodyPartList()) {
            renderElements(page, bp);

            int height = (bp.getHeight() + bp.getSpaceAfter()) / 20;
            page.offsetY(height - bp.getHeight() / 20);
            totalHeight += height;
        }

        return totalHeight;
    }

    /**
     * Each supported type gets its own content at the current origin. Null or unlisted element
     * types add nothing.
     */
    protected void renderElement(HTMLPage page, LogicalElement e) throws IOException {
        if (e == null) {
            return;
        }

        if (e instanceof Rectangle) {
            Rectangle rc = (Rectangle) e;

            Color background = StandardColor.lookup(rc.getBackgroundColor());
            // A div is drawn only for a visible background or a border. Child elements are still
            // rendered as siblings at the same origin, not nested inside the rectangle div.
            if ((background.getAlpha() > 0) || (rc.getBorderStyle() != null)) {
                HTMLElement div = page.getBody().addChild("div");

                Style style = m_StyleBuilder.getStyle(rc);
                m_StyleBuilder.addRectPositionInfo(rc, style, page.getX(), page.getY());
                div.addStyle(style);
            }

            for (LogicalElement logElement : rc.getLogicalElementList()) {
                renderElement(page, logElement);
            }
        } else if (e instanceof Grid) {
            Grid g = (Grid) e;
            // The grid is computed first so box size, row and column counts and offsets are
            // available below.
            GGrid ggrid = GridRenderer.buildGrid(g);
            ggrid.calculate();

            HTMLElement div = page.getBody().addChild("div");

            String url = g.getURL();
            String urlTarget = g.getURLTarget();
            String urlDescription = g.getURLDescription();
            boolean hasURL = StringUtil.notEmpty(url);

            Style style = new Style();
            m_StyleBuilder.addPositionInfo(g, style, page.getX(), page.getY());
            div.addStyle(style);

            // boxes

            Dimension boxSize = ggrid.getBoxSize();
            int rows = ggrid.getBoxRows();
            int cols = ggrid.getBoxColumns();
            // Half of the grid's offset is added on each axis, e.g. an X offset of 40 shifts the
            // boxes by 20.
            int xoff = g.getLeft() + ggrid.getXOffset() / 2;
            int yoff = g.getTop() + ggrid.getYOffset() / 2;

            CellStructure cs = new CellStructure(null, cols, rows);

            WritingMode mode = WritingMode.get(g.getWritingMode());

            // A writing mode other than the four listed leaves the cell structure empty, and every
            // box then shows an empty cell.
            if (mode == WritingMode.LR_TB) {
                PlainHTMLGenerator.renderBoxesLRTB(ggrid, cs);
            } else if (mode == WritingMode.RL_TB) {
                PlainHTMLGenerator.renderBoxesRLTB(ggrid, cs);
            } else if (mode == WritingMode.TB_RL) {
                PlainHTMLGenerator.renderBoxesTBRL(ggrid, cs);
            } else if (mode == WritingMode.TB_LR) {
                PlainHTMLGenerator.renderBoxesTBLR(ggrid, cs);
            }

            CellStructure.Cell defaultCell = new CellStructure.Cell("");
            for (int i = 0; i < rows; i++) {
                int y = yoff + i * boxSize.height;
                for (int j = 0; j < cols; j++) {
                    CellStructure.Cell cell = cs.getCell(i, j);
                    // Positions with no cell get a shared empty single-column cell.
                    if (cell == null) {
                        cell = defaultCell;
                    }
                    int cellWidth = cell.colSpan * boxSize.width;
                    int x = xoff + j * boxSize.width;

                    Style cellStyle = m_StyleBuilder.getCellStyle(g);
                    m_StyleBuilder.addPositionInfo(cellStyle, x, y, cellWidth, boxSize.height);

                    HTMLElement htmlCell = page.getBody().addChild("div");
                    htmlCell.addStyle(cellStyle);

                    // With a grid URL, every cell carries its own anchor to that same URL.
                    if (hasURL) {
                        HTMLElement a = new HTMLElement("a");
                        a.addAttribute("href", url);

                        if (StringUtil.notEmpty(urlTarget)) {
                            a.addAttribute("target", urlTarget);
                        }

                        if (StringUtil.notEmpty(urlDescription)) {
                            a.addAttribute("title", urlDescription);
                        }

                        a.addRawText(escapeText((String) cell.data));
                        htmlCell.addChild(a);
                    } else {
                        htmlCell.addRawText(escapeText((String) cell.data));
                    }
                }
            }
        } else if (e instanceof Text) {
            Text t = (Text) e;
            HTMLElement div = page.getBody().addChild("div");

            Style style = m_StyleBuilder.getStyle(t);
            m_StyleBuilder.addPositionInfo(t, style, page.getX(), page.getY());
            div.addStyle(style);

            String tText = t.getText();
            // Empty text leaves the positioned div without content. Otherwise variables are
            // substituted first and the result is escaped, so substituted values are escaped too.
            if (StringUtil.notEmpty(tText)) {
                String s = substituteVariables(tText);

                String url = t.getURL();
                if (StringUtil.notEmpty(url)) {
                    HTMLElement a = new HTMLElement("a");
                    a.addAttribute("href", url);

                    String urlTarget = t.getURLTarget();
                    String urlDescription = t.getURLDescription();

                    if (StringUtil.notEmpty(urlTarget)) {
                        a.addAttribute("target", urlTarget);
                    }

                    if (StringUtil.notEmpty(urlDescription)) {
                        a.addAttribute("title", urlDescription);
                    }

                    a.addRawText(escapeText(s));
                    div.addChild(a);
                } else {
                    div.addRawText(escapeText(s));
                }
            }
        } else if (e instanceof Image) {
            Image im = (Image) e;
            HTMLElement div = page.getBody().addChild("div");

            Style style = m_StyleBuilder.getStyle(im);
            m_StyleBuilder.addPositionInfo(im, style, page.getX(), page.getY());
            div.addStyle(style);

            HTMLImage img = new HTMLImage(this);
            // Bounds are converted from model units by dividing by 20, as for the other elements.
            img.setBounds(im.getLeft() / 20, im.getTop() / 20,
                    im.getWidth() / 20, im.getHeight() / 20);

            java.awt.Image image = im.getImage();
            BufferedImage actualImage = null;
            if (image != null) {
                actualImage = (BufferedImage) image;
            }

            // With no image in the model it is loaded from the picture path. If that fails, a
            // warning is logged and the method returns, leaving the positioned div empty.
            if (actualImage == null) {
                image = ImageLoader.loadFromPath(m_RenderContext, im.getPicture());
                if (image == null) {
                    m_Log.warn("Actual image may not be available, check url of the image: " + im.getPicture());
                    return;
                }

                // use bufferedImage to create typed image

                if ((image instanceof BufferedImage)) {
                    actualImage = (BufferedImage) image;
                } else {
                    actualImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                    Graphics g = actualImage.getGraphics();
                    g.drawImage(image, 0, 0, null);
                    g.dispose();
                }
            }

            img.setImage(actualImage);
            img.setSizeMode(im.getSizeMode());
            img.setAlignment(Alignment.getAlignmentId(im.getHorizontalAlign(), im.getVerticalAlign()));

            String url = im.getURL();
            if (StringUtil.notEmpty(url)) {
                HTMLElement a = new HTMLElement("a");
                a.addAttribute("href", url);

                String urlTarget = im.getURLTarget();
                String urlDescription = im.getURLDescription();

                if (StringUtil.notEmpty(urlTarget)) {
                    a.addAttribute("target", urlTarget);
                }

                if (StringUtil.notEmpty(urlDescription)) {
                    a.addAttribute("title", urlDescription);
                    // The description is used as both tooltip and alt text, but only when the
                    // image is linked.
                    img.addAttribute("alt", urlDescription);
                }

                a.addChild(img);
                div.addChild(a);
            } else {
                div.addChild(img);
            }
        } else if (e instanceof Line) {
            Line line = (Line) e;
            HTMLElement div = page.getBody().addChild("div");

            Style style = new Style();
            m_StyleBuilder.addPositionInfo(line, style, page.getX(), page.getY());
            div.addStyle(style);

            HTMLImage img = new HTMLImage(this);

            java.awt.Rectangle rc = new java.awt.Rectangle(line.getLeft(), line.getTop(), line.getWidth(), line.getHeight());
            // The line is rasterized into an image covering its bounding box, at least 1x1 pixel
            // so zero-width or zero-height lines still get an image.
            img.setBounds(rc.x / 20, rc.y / 20,
                    Math.max(1, rc.width / 20), Math.max(1, rc.height / 20));

            // draw lines

            int divisor = line.getDivisor();
            // Endpoints are fractions of the box over the divisor, e.g. left 200, width 2000, X1
            // 25 and divisor 100 give 200 + 25*2000/100 = 700.
            int x1 = rc.x + line.getX1() * rc.width / divisor;
            int y1 = rc.y + line.getY1() * rc.height / divisor;
            int x2 = rc.x + line.getX2() * rc.width / divisor;
            int y2 = rc.y + line.getY2() * rc.height / divisor;

            GLine gline = new GLine();
            gline.setLine(x1, y1, x2, y2);
            // Unresolved line and arrow colours fall back to black.
            gline.setLineColor(StandardColor.lookup(line.getLineColor(), Color.BLACK));
            gline.setLineWidth(line.getLineWidth());
            gline.setLineStyle(BorderStyle.get(line.getLineStyle()));
            gline.setArrowStyle1(line.getArrowStyle1());
            gline.setArrowStyle2(line.getArrowStyle2());
            gline.setArrowWidth1(line.getArrowWidth1());
            gline.setArrowWidth2(line.getArrowWidth2());
            gline.setArrowColor1(StandardColor.lookup(line.getArrowColor1(), Color.BLACK));
            gline.setArrowColor2(StandardColor.lookup(line.getArrowColor2(), Color.BLACK));


            BufferedImage im = new BufferedImage(Math.max(1, rc.width / 20),
                    Math.max(1, rc.height / 20), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = im.createGraphics();
            // Scale is applied before translate, so a model point p lands at (p - box origin) *
            // 0.05, e.g. x 700 with left 200 maps to pixel 25.
            g2.scale(0.05, 0.05);
            g2.translate(-rc.x, -rc.y);

            gline.draw(new GraphicsLineDrawable(g2));

            g2.dispose();

            img.setImage(im);
            img.setSizeMode("Clip");
            img.setAlignment(Alignment.LEFT_ID | Alignment.TOP_ID);

            div.addChild(img);
        } else if (e instanceof Glint) {
            Glint glint = (Glint) e;
            // A glint with no byte data renders nothing at all, not even a div.
            if (glint.getByteArray() != null) {
                HTMLElement div = page.getBody().addChild("div");

                Style style = m_StyleBuilder.getStyle(glint);
                m_StyleBuilder.addPositionInfo(glint, style, page.getX(), page.getY());
                div.addStyle(style);

                HTMLImage img = new HTMLImage(this);
                img.setBounds(glint.getLeft() / 20, glint.getTop() / 20,
                        glint.getWidth() / 20, glint.getHeight() / 20);
                img.setImage(ImageUtil.getImage(glint));
                img.setSizeMode("Clip");
                img.setAlignment(Alignment.LEFT_ID | Alignment.TOP_ID);
                div.addChild(img);
            }
        } else if (e instanceof SVG) {
            SVG svg = (SVG) e;
            HTMLElement div = page.getBody().addChild("div");

            Style style = m_StyleBuilder.getStyle(svg);
            m_StyleBuilder.addPositionInfo(svg, style, page.getX(), page.getY());
            div.addStyle(style);

            if (m_SVGPassThrough) {
                // The embed fills the element's div at 100% width and height; the SVG file is
                // written the first time this document is seen.
                String srcId = getSVGId(svg.getDocument());
                HTMLElement embed = div.addChild("embed");
                embed.addAttribute("src", srcId);
                embed.addAttribute("width", "100%");
                embed.addAttribute("height", "100%");
                embed.addAttribute("pluginspage", "http://www.adobe.com/svg/viewer/install/");
            } else {
                HTMLImage img = new HTMLImage(this);
                img.setBounds(svg.getLeft() / 20, svg.getTop() / 20,
                        svg.getWidth() / 20, svg.getHeight() / 20);
                img.setImage(ImageUtil.getImage(svg));
                img.setSizeMode("Clip");
                img.setAlignment(Alignment.LEFT_ID | Alignment.TOP_ID);
                div.addChild(img);
            }
        }
    }

    // private methods

    private String getTitle() {
        // Uses the file sequence number from getPageNo, not the model's page number.
        return m_Report.getCaption() + " : Page " + getPageNo();
    }

    private int getPageNo() {
        return m_Pages.size() + 1;
    }

    private String getTOCId() {
        // Pre-increment makes the first id "TOC_1"; the counter is never reset between pages.
        return "TOC_" + (++m_TOCId);
    }

    /**
     * Null gives null. The five characters &, <, >, " and ' become entities, e.g. a<b & 'c'
     * becomes a&lt;b &amp; &#39;c&#39;.
     */
    private static String escapeText(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private String substituteVariables(String s) {
        // The current page number and count placeholders are replaced before the map-based
        // substitution; the count may itself be a placeholder token from renderPage.
        s = StringUtil.findAndReplace(s, RenderConstants.PAGE_NUMBER_STRING, m_PageNumber);
        s = StringUtil.findAndReplace(s, RenderConstants.PAGE_COUNT_STRING, m_PageCount);
        return m_VariableSubstitution.substitute(s);
    }

    protected void save(HTMLPage page) throws IOException {
        assert (page != null);

        // The page is rendered fully into memory and then stored as a single zip entry named by
        // its file name. A second entry with the same name makes ZipOutputStream throw.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        m_Outputter.output(page, baos);

        ZipEntry ze = new ZipEntry(page.getFilename());
        m_ZipOutputStream.putNextEntry(ze);
        m_ZipOutputStream.write(baos.toByteArray());
        m_ZipOutputStream.closeEntry();
    }

    /**
     * The PNG is encoded straight into the open zip entry, which is closed once encoding finishes.
     */
    private void save14(BufferedImage src, String srcId) throws IOException {
        ZipEntry ze = new ZipEntry(srcId);
        m_ZipOutputStream.putNextEntry(ze);
        ImageIO.write(src, "PNG", m_ZipOutputStream);
        m_ZipOutputStream.closeEntry();
    }

    private void save(SVGDocument doc, String srcId) throws IOException {
        // The SVG DOM is converted to a JDOM document and written as compact XML into memory
        // before being stored as a zip entry.
        XMLOutputter out = new XMLOutputter(Format.getCompactFormat());
        DOMBuilder dom = new DOMBuilder();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        out.output(dom.build(doc), baos);

        ZipEntry ze = new ZipEntry(srcId);
        m_ZipOutputStream.putNextEntry(ze);
        m_ZipOutputStream.write(baos.toByteArray());
        m_ZipOutputStream.closeEntry();
    }

    /**
     * The embedded link bar is pinned at the top-left above other content with an opaque white
     * background.
     */
    public static final String PAGE_LINKS_STYLE = "position:absolute; left:0px; top:0px; z-index:1; background:white;";
    public static final String PAGE_LINK_STYLE = "margin:2px;";

    // fields

    protected boolean m_BackgroundDiv = true;
    /**
     * Passed to ImageLoader when an image must be loaded from its picture path.
     */
    private HTMLRenderContext m_RenderContext;
    private LogicalReport m_Report;
    /**
     * The last page sequence started; null until startPageSequence is first called.
     */
    private PageSequence m_CurrentPS;

    private boolean m_SVGPassThrough;
    private boolean m_EmbeddedPageLinks;
    private TOCBuilder m_TOCBuilder;
    private IOutputter m_Outputter;
    private HTMLNavigator m_Navigator;
    private ZipOutputStream m_ZipOutputStream;

    private VariableSubstitution m_VariableSubstitution = new VariableSubstitution();
    /**
     * Strings for the page being rendered, set at the start of renderPage. getPageNumber later
     * reads the number to report sequence totals.
     */
    private String m_PageNumber;
    private String m_PageCount;

    /**
     * Last issued TOC anchor number.
     */
    private int m_TOCId;
    /**
     * Finished pages in order; its size gives the next file number and the page count passed to
     * the navigator.
     */
    private List<HTMLPage> m_Pages = new ArrayList<HTMLPage>();
    protected StyleBuilder m_StyleBuilder;

    // Map of BufferedImage or SVGDocument to String - id
    private Map<Object, String> m_ResourceMap = new HashMap<Object, String>();
    /**
     * Defaults used by tree page-link hover handlers until setBackground is called.
     */
    private String m_HighlightBackground = "aqua";
    private String m_NormalBackground = "white";
    private boolean m_TreeMode;

    // static fields

    private static final Logger m_Log = Logger.getLogger(HTMLGenerator.class);
}
