/*
 * Streams the whole report into a single index.html page. newPage keeps returning one HTMLPage and
 * only resets its X offset, per-page save does nothing, and endReport saves that page once through
 * the superclass before the superclass finishes the report. It uses no table-of-contents builder
 * and a StreamedHTMLNavigator.
 */
package com.alvator.report2.html;

import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.raw.model.PageSetup;

import java.io.IOException;
import java.util.Iterator;

public class StreamedHTMLGenerator extends HTMLGenerator {

	public StreamedHTMLGenerator(LogicalReport report,IOutputter out){
		super(report, out, new StreamedHTMLNavigator());
	}
	
	
	@Override
	protected TOCBuilder createTOCBuilder(){
		return null;
	}
	
	
	@Override
	protected void startPage(Page page,HTMLPage htmlPage){
		if (m_BackgroundDiv) {
			HTMLElement pageSizeDiv = htmlPage.pushBody("div");
			PageSetup ps = page.getPageSetup();
			// The pagesize div height sums the top margin, each body part's top and height, and
			// the bottom margin: 1000, (0, 5000), (200, 3000) and 1000 give 10200.
			int y = ps.getTop();
			Iterator<BodyPart> it = page.getBody().getBodyPartIterator();
			while (it.hasNext()) {
				BodyPart bp = it.next();
				y = y + bp.getTop() + bp.getHeight();
			}
			y = y + ps.getBottom();
			Style style = m_StyleBuilder.getStreamedStyle(page, y);
			pageSizeDiv.addStyle(style);
			pageSizeDiv.addAttribute("class", "pagesize");
		}
	}
	
	
	@Override
	public HTMLPage newPage(String title,String filename,String linkname){
		if (m_SinglePage == null) {
			m_SinglePage = new HTMLPage(title, "index.html", linkname);
		}
		else {
			m_SinglePage.offsetX(-m_SinglePage.getX());
		}
		return m_SinglePage;
	}
	
	
	@Override
	protected void save(HTMLPage page) throws IOException {
		// do nothing
	}
	
	
	@Override
	public void endReport() throws IOException {
		if (m_SinglePage != null) {
			super.save(m_SinglePage);
		}
		super.endReport();
	}
	
	
	private HTMLPage m_SinglePage;
	
	
}
