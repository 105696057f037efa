/*
 * Renders a paginated logical report into one HTML page of absolutely positioned divs. renderPage
 * registers page-number variables, takes the shared page from newPage and lays out the watermark,
 * header, body parts and footer. renderElements wraps each holder in a div, and renderElement
 * emits rectangles, grids, text and images. The HTMLPage's X and Y offsets act as a shared cursor
 * that each step moves and then restores or advances, so the order of offset calls matters. Model
 * lengths are divided by 20 for page offsets.
 */
package com.alvator.report2.html;

import com.alvator.graphics.WritingMode;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.graphics.grid.Strip;
import com.alvator.report2.RenderConstants;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Column;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.Grid;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageFooter;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.logical.model.Text;
import com.alvator.report2.physical.glint.GGrid;
import com.alvator.report2.physical.glint.GridRenderer;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.util.VariableSubstitution;
import com.alvator.tree.CellStructure;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringStepper;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

public class PlainHTMLGenerator implements HTMLConstants {
	
	public PlainHTMLGenerator(LogicalReport report, IOutputter out) {
		m_Report = report;
		m_StyleBuilder = new StyleBuilder();
		m_Outputter = out;
	}
	
	
	public IOutputter getOutputter() {
		return m_Outputter;
	}
	
	
	/**
	 * Keeps this page's number and count for substituteVariables and puts them under "#", "##" and
	 * "@" in the substitution map, so page 3 of 10 gives "3", "10" and "3 of 10".
	 */
	public void renderPage(Page page){
		Map<String, String> map = m_VariableSubstitution.getMap();
		m_PageNumber = Integer.toString(page.getPageNumber());
		m_PageCount = Integer.toString(page.getPageCount());
		map.put("#", m_PageNumber);
		map.put("##", m_PageCount);
		map.put("@", m_PageNumber + " of " + m_PageCount);
		HTMLPage htmlPage = newPage(getTitle(), null);
		renderPageContents(page, htmlPage);
	}
	
	
	public void writePages(OutputStream os) throws IOException {
		if (m_Page != null) {
			m_Outputter.output(m_Page, os);
		}
	}

	
	/**
	 * The watermark goes first, through this same method, so its divs come before the page's own
	 * content.
	 */
	protected void renderPageContents(Page page,HTMLPage htmlPage){
		PageSetup ps = page.getPageSetup();
		int pageY = htmlPage.getY();
		Page watermark = page.getWatermark();
		if (watermark != null) {
			renderPageContents(watermark, htmlPage);
		}
		// The watermark pass leaves the offsets moved, so they are reset to this page's origin
		// before applying the page margins.
		htmlPage.offsetX(-htmlPage.getX());
		htmlPage.offsetY(pageY - htmlPage.getY());
		htmlPage.offsetX(ps.getLeft() / 20);
		htmlPage.offsetY(ps.getTop() / 20);
		PageHeader ph = page.getPageHeader();
		if (ph != null) {
			renderElements(htmlPage, ph);
		}
		Body body = page.getBody();
		for (BodyPart bp : body.getBodyPartList()) {
			renderElements(htmlPage, bp);
		}
		PageFooter pf = page.getPageFooter();
		if (pf != null) {
			// The footer is pinned above the bottom margin rather than placed after the body:
			// height 16000, bottom 1000 and footer 2000 put it (16000 - 1000 - 2000) / 20 = 650
			// below pageY.
			int y = (ps.getHeight() - ps.getBottom() - pf.getHeight()) / 20;
			htmlPage.offsetY(pageY + y - htmlPage.getY());
			renderElements(htmlPage, pf);
		}
	}

	
	/**
	 * The page is created on the first call only, so later titles and file names are ignored. X
	 * returns to 0 but Y is kept, so the next page continues below where the cursor was left.
	 */
	public HTMLPage newPage(String title, String filename){
		if (m_Page == null) {
			m_Page = new HTMLPage(title, filename, filename);
		}
		m_Page.offsetX(-m_Page.getX());
		return m_Page;
	}

	
	/**
	 * Places the holder's div at the cursor, then zeroes X and Y so its children are positioned
	 * relative to it. Afterwards X is restored and Y has advanced by the holder height / 20, or by
	 * the tallest column for Columns. A non-Columns holder with height 0 or less emits nothing and
	 * leaves the cursor alone.
	 */
	protected void renderElements(HTMLPage page,LogicalElementHolder holder){
		if (holder != null) {
			boolean isColumns = holder instanceof Columns;
			if (holder.getHeight() <= 0 && !isColumns) {
				return;
			}
			int offsetX = page.getX();
			int offsetY = page.getY();
			HTMLElement div = page.pushBody("div");
			Style style = m_StyleBuilder.getStyle(holder);
			m_StyleBuilder.addPositionInfo(holder, style, offsetX, offsetY);
			div.addStyle(style);
			page.offsetX(-offsetX);
			page.offsetY(-offsetY);
			if (isColumns) {
				Columns columns = (Columns) holder;
				int maxHeight = 0;
				int x = page.getX();
				Iterator<Column> it = columns.getColumnIterator();
				while (it.hasNext()) {
					Column col = it.next();
					int colHeight = renderColumn(page, col);
					maxHeight = Math.max(maxHeight, colHeight);
					if (it.hasNext()) {
						// Later columns start right of the previous one by its width plus space
						// after, so 2000 and 400 move X by 120.
						int width = (col.getWidth() + col.getSpaceAfter()) / 20;
						page.offsetX(width);
					}
					// Back to the columns' top, so each column starts level with the first.
					page.offsetY(-colHeight);
				}
				page.offsetX(x - page.getX());
				// Columns 300 and 450 high advance Y by 450.
				page.offsetY(maxHeight);
			}
			else {
				Iterator<LogicalElement> it = holder.getLogicalElementIterator();
				while (it.hasNext()) {
					renderElement(page, it.next());
				}
				page.offsetY(holder.getHeight() / 20);
			}
			page.popBody();
			page.offsetX(offsetX);
			page.offsetY(offsetY);
		}
	}

	
	/**
	 * Stacks the column's body parts and returns their total height. Y is forced to each part's
	 * start plus (height + spaceAfter) / 20, so a part of 1000 and 200 takes 60 even when
	 * renderElements skipped it.
	 */
	protected int renderColumn(HTMLPage page,Column column){
		int totalHeight = 0;
		Iterator<BodyPart> it = column.getBodyPartIterator();
		while (it.hasNext()) {
			BodyPart bp = it.next();
			int startY = page.getY();
			renderElements(page, bp);
			int height = (bp.getHeight() + bp.getSpaceAfter()) / 20;
			page.offsetY(startY + height - page.getY());
			totalHeight += height;
		}
		return totalHeight;
	}

	
	/**
	 * Null and element types other than Rectangle, Grid, Text and Image add nothing.
	 */
	protected void renderElement(HTMLPage page,LogicalElement e){
		if (e == null) return;
		
		if (e instanceof Rectangle) {
			Rectangle rc = (Rectangle) e;
			Color background = StandardColor.lookup(rc.getBackgroundColor());
			// A div is emitted only for a visible background or a border. The child elements are
			// rendered either way, at the same cursor, beside that div rather than inside it.
			if (background.getAlpha() > 0 || rc.getBorderStyle() != null) {
				HTMLElement div = page.getBody().addChild("div");
				Style rectStyle = m_StyleBuilder.getStyle(rc);
				// Shared appearance goes into a class from getRectClass; the inline style keeps
				// only coordinates, so its position entry is dropped.
				rectStyle.add("position", "absolute");
				String cls = page.getRectClass(rectStyle);
				div.addAttribute("class", cls);
				Style style = new Style();
				m_StyleBuilder.addRectPositionInfo(rc, style, page.getX(), page.getY());
				style.remove("position");
				div.addStyle(style);
			}
			Iterator<LogicalElement> it = rc.getLogicalElementIterator();
			while (it.hasNext()) {
				renderElement(page, it.next());
			}
		}
		else {
			if (e instanceof Grid) {
				Grid g = (Grid) e;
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
				Dimension boxSize = ggrid.getBoxSize();
				int rows = ggrid.getBoxRows();
				int cols = ggrid.getBoxColumns();
				// Cells are positioned from the grid's own left and top plus half the layout
				// offsets, not from the cursor.
				int xoff = g.getLeft() + ggrid.getXOffset() / 2;
				int yoff = g.getTop() + ggrid.getYOffset() / 2;
				CellStructure cs = new CellStructure(null, cols, rows);
				// An unlisted writing mode leaves cs empty, so every box gets the empty default
				// cell.
				WritingMode mode = WritingMode.get(g.getWritingMode());
				if (mode == WritingMode.LR_TB) {
					renderBoxesLRTB(ggrid, cs);
				}
				else if (mode == WritingMode.RL_TB) {
					renderBoxesRLTB(ggrid, cs);
				}
				else if (mode == WritingMode.TB_RL) {
					renderBoxesTBRL(ggrid, cs);
				}
				else if (mode == WritingMode.TB_LR) {
					renderBoxesTBLR(ggrid, cs);
				}
				CellStructure.Cell defaultCell = new CellStructure.Cell("");
				for (int i = 0; i < rows; i = i + 1) {
					int y = yoff + i * boxSize.height;
					for (int j = 0; j < cols; j = j + 1) {
						CellStructure.Cell cell = cs.getCell(i, j);
						if (cell == null) {
							cell = defaultCell;
						}
						// colSpan 3 with 200-wide boxes gives a 600-wide div.
						int cellWidth = cell.colSpan * boxSize.width;
						int x = xoff + j * boxSize.width;
						Style cellStyle = m_StyleBuilder.getCellStyle(g);
						m_StyleBuilder.addPositionInfo(cellStyle, x, y, cellWidth, boxSize.height);
						HTMLElement htmlCell = page.getBody().addChild("div");
						htmlCell.addStyle(cellStyle);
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
						}
						else {
							htmlCell.addRawText(escapeText((String) cell.data));
						}
					}
				}
			}
			else {
				if (e instanceof Text) {
					Text t = (Text) e;
					HTMLElement div = page.getBody().addChild("div");
					Style textStyle = m_StyleBuilder.getStyle(t);
					textStyle.add("position", "absolute");
					String cls = page.getTextClass(textStyle);
					div.addAttribute("class", cls);
					Style style = new Style();
					m_StyleBuilder.addPositionInfo(t, style, page.getX(), page.getY());
					style.remove("position");
					div.addStyle(style);
					// Empty text still leaves a positioned div; other text is substituted,
					// escaped, and wrapped in a link when a URL is set.
					String tText = t.getText();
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
						}
						else {
							div.addRawText(escapeText(s));
						}
					}
				}
				else {
					if (e instanceof Image) {
						Image im = (Image) e;
						RawModelElement rme = im.getRaw();
						HTMLElement div = page.getBody().addChild("div");
						Style style = m_StyleBuilder.getStyle(im);
						m_StyleBuilder.addPositionInfo(im, style, page.getX(), page.getY());
						div.addStyle(style);
						if (rme instanceof com.alvator.report2.raw.model.Image) {
							PlainHTMLImage img = new PlainHTMLImage();
							com.alvator.report2.raw.model.Image raw = (com.alvator.report2.raw.model.Image) rme;
							// Outside Clip mode the element size / 20 becomes the pixel width and
							// height, so 3000 by 1500 gives 150px by 75px.
							if (!"Clip".equals(raw.getSizeMode())) {
								img.setBounds(im.getLeft() / 20, im.getTop() / 20, im.getWidth() / 20, im.getHeight() / 20);
							}
							img.setSrc(im.getPicture());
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
								}
								a.addChild(img);
								div.addChild(a);
							}
							else {
								div.addChild(img);
							}
						}
					}
				}
			}
		}
	}
	

	/**
	 * A strip needs floor(width / box width) + 1 boxes, so a width of 450 in 200-wide boxes needs
	 * 3. A multi-box strip spans from its start box when it ends before the last column; otherwise
	 * the part that fits the remaining columns is placed and the rest is retried. The loop stops
	 * when the strips run out or pos reaches the box count.
	 */
	protected static void renderBoxesLRTB(GGrid grid,CellStructure cells){
		Strip[] ss = grid.buildStrips();
		Dimension boxSize = grid.getBoxSize();
		IFontMeasurer fm = grid.getFontMeasurer();
		int pos = 0;
		for (int i = 0; i < ss.length && pos < grid.getBoxCount(); i = i + 1) {
			String s = ss[i].getString();
			float w = fm.getWidth(s);
			int boxes = (int) (w / boxSize.width) + 1;
			if (boxes == 1) {
				Point pt = grid.getBox(pos);
				cells.addCell(pt.y, pt.x, s);
				pos = pos + 1;
			}
			else {
				Point pt = grid.getBox(pos);
				if (pt.x + boxes < grid.getBoxColumns()) {
					CellStructure.Cell cell = cells.addCell(pt.y, pt.x, s);
					cell.colSpan = boxes;
					pos += boxes;
				}
				else {
					int availableBoxes = grid.getBoxColumns() - pt.x;
					int availableWidth = availableBoxes * boxSize.width;
					String[] pair = breakString(ss[i], availableWidth, fm);
					CellStructure.Cell cell = cells.addCell(pt.y, pt.x, pair[0]);
					cell.colSpan = availableBoxes;
					pos += availableBoxes;
					ss[i] = new Strip(pair[1], ss[i].getType());
					// Stepping i back makes the next iteration place the remainder; an empty
					// remainder takes one box.
					i -= 1;
				}
			}
		}
	}
	
	
	/**
	 * Right-to-left counterpart: a spanning strip starts at column pt.x - boxes. When that would
	 * fall below 0, the part fitting columns 0 to pt.x goes in from column 0 and the rest is
	 * retried.
	 */
	protected static void renderBoxesRLTB(GGrid grid,CellStructure cells){
		Strip[] ss = grid.buildStrips();
		Dimension boxSize = grid.getBoxSize();
		IFontMeasurer fm = grid.getFontMeasurer();
		int pos = 0;
		for (int i = 0; i < ss.length && pos < grid.getBoxCount(); i = i + 1) {
			String s = ss[i].getString();
			float w = fm.getWidth(s);
			int boxes = (int) (w / boxSize.width) + 1;
			if (boxes == 1) {
				Point pt = grid.getBox(pos);
				cells.addCell(pt.y, pt.x, s);
				pos = pos + 1;
			}
			else {
				Point pt = grid.getBox(pos);
				if (pt.x - boxes >= 0) {
					CellStructure.Cell cell = cells.addCell(pt.y, pt.x - boxes, s);
					cell.colSpan = boxes;
					pos += boxes;
				}
				else {
					int availableBoxes = pt.x + 1;
					int availableWidth = availableBoxes * boxSize.width;
					String[] pair = breakString(ss[i], availableWidth, fm);
					CellStructure.Cell cell = cells.addCell(pt.y, 0, pair[0]);
					cell.colSpan = availableBoxes;
					pos += availableBoxes;
					ss[i] = new Strip(pair[1], ss[i].getType());
					i -= 1;
				}
			}
		}
	}
	
	
	/**
	 * One box per character, in grid.getBox order; a space uses a box but adds no cell, so that
	 * box shows the empty default.
	 */
	protected static void renderBoxesTBRL(GGrid grid,CellStructure cells){
		StringStepper ss = new StringStepper(grid.getText());
		int pos = 0;
		while (!ss.atEnd() && pos < grid.getBoxCount()){
			char ch = ss.getChar();
			if (ch != ' ') {
				Point pt = grid.getBox(pos);
				cells.addCell(pt.y, pt.x, String.valueOf(ch));
			}
			ss.advance();
			pos = pos + 1;
		}
	}
	

	/**
	 * Same body as renderBoxesTBRL, with the box order coming from grid.getBox.
	 */
	protected static void renderBoxesTBLR(GGrid grid,CellStructure cells){
		StringStepper ss = new StringStepper(grid.getText());
		int pos = 0;
		while (!ss.atEnd() && pos < grid.getBoxCount()){
			char ch = ss.getChar();
			if (ch != ' ') {
				Point pt = grid.getBox(pos);
				cells.addCell(pt.y, pt.x, String.valueOf(ch));
			}
			ss.advance();
			pos = pos + 1;
		}
	}
	

	/**
	 * Splits at the first prefix wider than width: with 100-wide characters and width 250, "ABCDE"
	 * gives "AB" and "CDE". Only prefixes shorter than the text are measured, so when none
	 * overflows the pair is the whole text and "". When one character already overflows, the first
	 * part is empty.
	 */
	protected static String[] breakString(Strip s,int width,IFontMeasurer fm){
		String str = s.getString();
		String[] ret = new String[2];
		ret[0] = str;
		ret[1] = "";
		char[] chars = str.toCharArray();
		for (int i = 1; i < chars.length; i++) {
			float w = fm.getWidth(chars, 0, i);
			if (w > width) {
				ret[0] = str.substring(0, i - 1);
				ret[1] = str.substring(i - 1);
				break;
			}
		}
		return ret;
	}
	
	
	private String getTitle(){
		return m_Report.getCaption();
	}
	

	/**
	 * Fills the page number and count placeholders from the last renderPage, then applies the
	 * substitution map that renderPage filled.
	 */
	private String substituteVariables(String s){
		s = StringUtil.findAndReplace(s, RenderConstants.PAGE_NUMBER_STRING, m_PageNumber);
		s = StringUtil.findAndReplace(s, RenderConstants.PAGE_COUNT_STRING, m_PageCount);
		return m_VariableSubstitution.substitute(s);
	}
	
	
	/**
	 * Escapes the five HTML-special characters before the text is added raw: a<b & c becomes
	 * a&lt;b &amp; c. Null passes through.
	 */
	private static String escapeText(String s){
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	
	private LogicalReport m_Report;
	private StyleBuilder m_StyleBuilder;
	private VariableSubstitution m_VariableSubstitution = new VariableSubstitution();
	private String m_PageNumber;
	private String m_PageCount;
	private HTMLPage m_Page;
	private IOutputter m_Outputter;

}
