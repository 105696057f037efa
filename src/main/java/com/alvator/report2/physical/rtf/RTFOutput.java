/*
 * Builds an RTF document from a logical report in two phases. The constructor reads the Word 2003
 * parameter, creates the shared font and colour tables, and walks every page sequence into
 * RTFSection and RTFPage chunks. writeTo later writes the tables followed by the sections. Element
 * renderers are looked up by tag name in a static map. They call back into addChunk, getLeft,
 * getTop, addColor and getFontId, which act on the current page, the shared tables and the running
 * layout position.
 */
package com.alvator.report2.physical.rtf;

import com.alvator.graphics.font.Font;
import com.alvator.report2.RenderConstants;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageFooter;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.util.VariableSubstitution;
import com.alvator.rtf.ColorTable;
import com.alvator.rtf.FontTable;
import com.alvator.rtf.RTF;
import com.alvator.rtf.RTFChunk;
import com.alvator.rtf.RTFPage;
import com.alvator.rtf.RTFPageSetup;
import com.alvator.rtf.RTFRect;
import com.alvator.rtf.RTFSection;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RTFOutput {
    /**
     * Implementations add their output through the given RTFOutput, which is positioned on the
     * page currently being built.
     */
    public interface Renderer {
        public void render(RTFOutput output, LogicalElement elem);
    }

    /**
     * The report needs render details for application/rtf, and Word 2003 mode is on only for the
     * exact value Yes. globalSettings must run before buildPages, because rendering adds fonts and
     * colours to the tables it creates.
     */
    public RTFOutput(LogicalReport report) {
        m_Logical = report;
        RenderDetails renderDetails = m_Logical.getRenderDetails("application/rtf");
        m_Word2003 = "Yes".equals(renderDetails.getParameterValue("Word2003"));
        globalSettings();
        buildPages();
    }
    
    public int getLeft() {
        return m_Left;
    }
    
    /**
     * This returns the running vertical position, not the page's top margin. It starts at the top
     * margin and grows as the header and body parts are laid out.
     */
    public int getTop() {
        return m_Height;
    }
    
    public boolean isWord2003() {
        return m_Word2003;
    }
    
    public int addColor(Color color) {
        return m_ColorTable.addColor(color);
    }

    public void addChunk(RTFChunk chunk) {
        m_CurrentPage.addChunk(chunk);
    }
    
    /**
     * Font ids are indexes into m_Fonts, which is filled in the same order as the FontTable, and a
     * repeated name returns its earlier index. Example: Arial, Courier, Arial returns 0, 1, 0.
     */
    public int getFontId(Font font) {
        String name = font.getName();
        int idx = m_Fonts.indexOf(name);
        if (idx >= 0) {
            return idx;
        }
        idx = m_Fonts.size();
        m_Fonts.add(name);
        m_FontTable.addFont(name);
        return idx;
    }

    protected void globalSettings() {
        m_FontTable = new FontTable();
        m_Globals.add(m_FontTable);
        m_ColorTable = new ColorTable();
        m_Globals.add(m_ColorTable);
    }

    protected void addPageSetup(PageSetup ps) {
        RTFPageSetup rtfps = new RTFPageSetup();
        rtfps.setPaper(ps.getWidth(), ps.getHeight(), ps.getOrientation());
        rtfps.setMargins(ps.getLeft(), ps.getTop(), ps.getRight(), ps.getBottom());
        m_CurrentSection.addChunk(rtfps);
    }
    
    /**
     * Each page sequence gets a fresh section. Numbering restarts at 1 within each sequence, and
     * the count is that sequence's size, so sequences of 3 and 2 pages are numbered 1-3 and 1-2.
     */
    protected void buildPages() {
        Iterator<PageSequence> it = m_Logical.getPageSequenceIterator();
        while (it.hasNext()) {
            m_CurrentSection = new RTFSection();
            m_Sections.add(m_CurrentSection);
            PageSequence seq = it.next();
            List<Page> pages = seq.getPageList();
            int count = pages.size();
            for (int i = 0; i < count; ++i) {
                Page page = pages.get(i);
                // Page setup is written once per section, taken from its first page; setups on
                // later pages are not written.
                if (i == 0) {
                    PageSetup ps = page.getPageSetup();
                    addPageSetup(ps);
                }
                // m_CurrentPage must be set before renderPage, because renderers append to it
                // through addChunk.
                m_CurrentPage = new RTFPage();
                m_CurrentSection.addChunk(m_CurrentPage);
                page.setPageNumber(i + 1);
                page.setPageCount(count);
                renderPage(page);
            }
        }
    }

    /**
     * The layout cursor is reset to the page's left and top margins, and each section is stacked
     * downward by adding its height to m_Height. In the substitution map, # is the page number, ##
     * is the page count, and @ is the combined text, for example 2 of 5.
     */
    private void renderPage(Page page) {
        m_PageNumber = Integer.toString(page.getPageNumber());
        m_PageCount = Integer.toString(page.getPageCount());
        Map<String, String> map = new HashMap<String, String>();
        map.put("#", m_PageNumber);
        map.put("##", m_PageCount);
        map.put("@", m_PageNumber + " of " + m_PageCount);
        
        m_VariableSubstitution = new VariableSubstitution(map);

        PageSetup ps = page.getPageSetup();
        m_Left = ps.getLeft();
        m_Height = ps.getTop();
        PageHeader pageheader = page.getPageHeader();
        if (pageheader != null) {
            renderChunk(pageheader);
            m_Height += pageheader.getHeight();
        }
        Body body = page.getBody();
        if (body != null) {
            renderBody(body);
        }
        PageFooter pagefooter = page.getPageFooter();
        if (pagefooter != null) {
            renderChunk(pagefooter);
            m_Height += pagefooter.getHeight();
        }
    }
    
    /**
     * Each part is placed at the current cursor, which then advances by the part's height plus its
     * space after. Example: with m_Height at 1000, a part 300 high with 50 after puts the next
     * part at 1350.
     */
    private void renderBody(Body body) {
        Iterator<BodyPart> iterator = body.getBodyPartIterator();
        while (iterator.hasNext()) {
            BodyPart part = iterator.next();
            if (part instanceof Columns) {
                System.out.println("ignore columns for now");
                continue;
            }
            renderChunk(part);
            m_Height += part.getHeight() + part.getSpaceAfter();
        }
    }
    
    /**
     * A holder's background RTFRect is added before its elements, so the fill comes first on the
     * page. Each element goes to the renderer for its tag, if there is one. Nested holders are
     * then recursed into with the same cursor, so their offsets are added to the same left/top
     * base.
     */
    private void renderChunk(ILogicalElementHolder chunk) {
        if(chunk instanceof LogicalElementHolder){
        	LogicalElementHolder holder = (LogicalElementHolder) chunk;
        	String backgroundColor = holder.getBackgroundColor();
	        if (StringUtil.notEmpty(backgroundColor)) {
	            int left = getLeft() + holder.getLeft();
	            int top = getTop() + holder.getTop();
	            RTFRect rect = new RTFRect();
	            rect.setBounds(left, top, holder.getWidth(), holder.getHeight());
	            rect.setFillColor(StandardColor.lookup(backgroundColor));
	            addChunk(rect);
	        }
        }
        Iterator<LogicalElement> it = chunk.getLogicalElementIterator();
        while (it.hasNext()) {
            LogicalElement element = it.next();
            Renderer r = getRenderer(element);
            if (r != null) {
                r.render(this, element);
            }
            if (element instanceof ILogicalElementHolder) {
                renderChunk((ILogicalElementHolder)element);
            }
         }
    }

    /**
     * The global tables are written first, then each section, with a page break between sections
     * but none after the last. The writer uses the platform default charset.
     */
    public void writeTo(OutputStream os) throws IOException{
        OutputStreamWriter w = new OutputStreamWriter(os);
        m_RTF = new RTF(w);
        m_RTF.write(m_Globals);
        Iterator<RTFSection> it = m_Sections.iterator();
        while (it.hasNext()) {
            RTFSection section = it.next();
            m_RTF.write(section);
            if (it.hasNext()) {
                m_RTF.newPage();
            }
        }
        m_RTF.close();
    }

    /**
     * The page number and count placeholders are replaced with the values of the page being
     * rendered, and then the #/##/@ map is applied. The result is only meaningful while renderPage
     * has a page set up.
     */
    public String substituteVariables(String text) {
        String value = text;
        value = StringUtil.findAndReplace(value, RenderConstants.PAGE_NUMBER_STRING, m_PageNumber);
        value = StringUtil.findAndReplace(value, RenderConstants.PAGE_COUNT_STRING, m_PageCount);
        return m_VariableSubstitution.substitute(value);
    }

    /**
     * Returns null for a tag with no registered renderer. renderChunk then only recurses if the
     * element holds other elements.
     */
    protected Renderer getRenderer(LogicalElement element) {
        return m_Renderers.get(element.getTagName());
    }

    private List<RTFSection> m_Sections = new ArrayList<RTFSection>();
    private List<RTFChunk> m_Globals = new ArrayList<RTFChunk>();
    private List<String> m_Fonts = new ArrayList<String>();
    private FontTable m_FontTable;
    private ColorTable m_ColorTable;
    
    /**
     * The current page's left margin, used as the x base for every element.
     */
    private int m_Left;
    /**
     * The running y position on the current page, advanced past the header, each body part and the
     * footer.
     */
    private int m_Height;
    private String m_PageNumber;
    private String m_PageCount;
    private boolean m_Word2003;
    
    private LogicalReport m_Logical;
    private VariableSubstitution m_VariableSubstitution;
    
    private RTF m_RTF;
    private RTFSection m_CurrentSection;
    private RTFPage m_CurrentPage;
    /**
     * Static and shared by every RTFOutput, keyed by logical tag name.
     */
    private static Map<String, Renderer> m_Renderers = new HashMap<String, Renderer>();

    static {
        m_Renderers.put("text", new TextRenderer());
        m_Renderers.put("rect", new RectRenderer());
        m_Renderers.put("line", new LineRenderer());
        m_Renderers.put("image", new ImageRenderer());
    }
}
