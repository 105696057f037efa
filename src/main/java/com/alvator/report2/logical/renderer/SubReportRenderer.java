/*
 * Renders a subreport. It finds the section to embed, either in the host's own resources or in a
 * separately loaded report file. It runs that section through a section engine with its own data
 * holder and copies the body parts of the first resulting page into a clipped rectangle. Body
 * parts are stacked top to bottom inside the padded, bordered area, each wrapped in a background
 * rectangle, and column sets are spread side by side. Any error other than a RenderException is
 * wrapped in one.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.property.IStyle;
import com.alvator.property.Name;
import com.alvator.report2.RenderException;
import com.alvator.report2.data.IDataCacheManager;
import com.alvator.report2.engine.SectionEngine;
import com.alvator.report2.logical.DataHolder;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Column;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.ITOCElement;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.IResourceProvider;
import com.alvator.report2.raw.model.IStyledElement;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.Style;
import com.alvator.report2.raw.model.SubReport;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class SubReportRenderer extends BasicLogicalRenderer {
	@Override
	public void render(LogicalRenderContext cxt, RawModelElement e) throws RenderException {
		try {
			SubReport raw = (SubReport) e;
			if (raw.isVisible()) {
				Rectangle rect = buildRect(raw);
				rect.setCurvedClip(true);

				RenderStack rs = RenderStack.current();

				RawReport report = null;
				Section section = null;

				IResourceProvider rp = raw.getResourceProvider();
				String reportName = raw.getReportName();
				// Without a report name, the section is looked up in the host report's resources;
				// otherwise the named file is read and a deep copy of it supplies the section.
				if (StringUtil.isEmpty(reportName))
					section = rp.getSection(raw.getSectionName());
				else {
					FileObject fo = rs.getFile(reportName);
					if (fo == null)
						throw new RenderException("Unable to locate subreport: " + reportName);
					report = ReportLoader.readRML(fo);
					if (report != null) {
						report = ReportLoader.deepCopy(report);
						section = report.getSection(raw.getSectionName());
					}
				}

				if (section == null)
					throw new RenderException("Report " + reportName + " has no section named "
							+ raw.getSectionName());

				String dsName = raw.getDataSourceName();
				// An empty data source name on the subreport falls back to the section's own.
				if (StringUtil.isEmpty(dsName))
					dsName = section.getDataSource();
				DataHolder dh = null;
				IDataCacheManager dcm = cxt.getDataCacheManager();
				boolean cacheExists = false;
				// An existing cache is shared and left in place; otherwise a holder is created by
				// name, and the cache under that name is removed in the finally block below.
				if (dcm.hasCache(dsName)) {
					dh = new DataHolder(dcm.getCache(dsName));
					cacheExists = true;
				} else
					dh = new DataHolder(dsName);

				SectionEngine se = new SectionEngine();
				SubReportAdapter sra = new SubReportAdapter(raw);
				LogicalReport logicalReport;
				try {
					logicalReport = se.render(sra, section, dh);
				} finally {
					// Runs whether or not the engine throws, detaching the section from a loaded
					// report copy.
					dispose(report, section);

					if (!cacheExists)
						dcm.removeCache(dsName);
				}

				if (logicalReport != null) {
					// The content area is the rectangle minus padding and any enabled borders:
					// left 100, width 200, padding 5 and border width 2 on both sides give x =
					// 107, r = 293 and width 186.
					int x = rect.getLeft() + raw.getPaddingLeft();
					int r = rect.getLeft() + rect.getWidth() - raw.getPaddingRight();
					int y = rect.getTop() + raw.getPaddingTop();
					int borderWidth = RenderUtil.getBorderWidth(raw);
					if (raw.isBorderLeft())
						x += borderWidth;
					if (raw.isBorderRight())
						r -= borderWidth;
					if (raw.isBorderTop())
						y += borderWidth;

					int width = r - x;

					Page page = null;
					// Only the first page of the first page sequence is used, and content on later
					// pages is not copied.
					if (logicalReport.getPageSequenceCount() > 0) {
						PageSequence seq = logicalReport.getPageSequence(0);
						if (seq.getPageCount() > 0)
							page = seq.getPage(0);
					}
					if (page != null) {
						Body body = page.getBody();
						if (body != null) {
							Iterator bpit = body.getBodyPartIterator();
							while (bpit.hasNext()) {
								BodyPart bp = (BodyPart) bpit.next();
								if (bp instanceof ITOCElement) {
									ITOCElement toc = (ITOCElement) bp;
									// TOC levels from the subreport are offset by the host's
									// current level, so a level 1 entry rendered at host level 2
									// becomes level 3.
									toc.setTOCLevel(cxt.getTOCLevel() + toc.getTOCLevel());
								}
								addBodyPart(raw, rect, bp, x, y, width);
								// getHeight is used here rather than the part's own height, so a
								// column set advances by its tallest column.
								y += getHeight(bp);
							}
						} else {
							m_Log.warn("Body is null");
						}
					}

					RenderUtil.growShrinkRectangle(rect);
				}
				cxt.addElement(rect);
			}
		} catch (RenderException ex) {
			throw ex;
		} catch (Throwable t) {
			throw new RenderException("Can't render subreport: " + t, t);
		}
	}

	/**
	 * A column set is as tall as its tallest column, and each column sums part height plus space
	 * after: columns of 10 + 2 and 20 + 0, and of 15 + 5, give max(32, 20) = 32.
	 */
	private int getHeight(BodyPart bp) {
		if (bp instanceof Columns) {
			int max = 0;
			Columns cols = (Columns) bp;
			int count = cols.getColumnCount();
			for (int i = 0; i < count; i++)
				max = Math.max(max, getHeight(cols.getColumn(i)));
			return max;
		}
		return bp.getHeight();
	}

	private int getHeight(Column col) {
		int height = 0;
		for (BodyPart bp : col.getBodyPartList())
			height += bp.getHeight() + bp.getSpaceAfter();
		return height;
	}

	private void dispose(RawReport r, Section s) {
		// Only a section taken from a loaded report copy is detached; host sections keep their
		// report.
		if (r != null) {
			s.setRawReport(null);
		}
	}

	protected void addBodyPart(SubReport raw, Rectangle rect, BodyPart bp, int x, int y, int width) {
		if (bp instanceof Columns) {
			Columns cols = (Columns) bp;
			int count = cols.getColumnCount();
			int ypos = y;
			for (int i = 0; i < count; i++) {
				Column col = cols.getColumn(i);
				// Each column restarts at the top of the column set.
				ypos = y;
				Iterator<BodyPart> it = col.getBodyPartIterator();
				while (it.hasNext()) {
					// Each column is offset by its index times this column's width plus spacing:
					// with x 107, width 90 and spacing 6, column 1 starts at 203.
					int xpos = x + i * (col.getWidth() + col.getSpaceAfter());
					BodyPart bp2 = it.next();
					addBodyPart(raw, rect, bp2, xpos, ypos, col.getWidth());
					ypos += bp2.getHeight() + bp2.getSpaceAfter();
				}
			}
			ypos += cols.getHeight();
		} else {
			Rectangle bg = new Rectangle();
			bg.setRaw(raw);
			bg.setLeft(x);
			bg.setTop(y);
			bg.setWidth(width);
			bg.setHeight(bp.getHeight());
			bg.setBackgroundColor(bp.getBackgroundColor());
			bg.setKeepTogether(bp.isKeepTogether());

			if (bp instanceof ITOCElement) {
				ITOCElement toc = (ITOCElement) bp;
				if (toc.isTableOfContents()) {
					bg.setTableOfContents(true);
					bg.setTOCTitle(toc.getTOCTitle());
					bg.setTOCLevel(toc.getTOCLevel());
				}
			}

			Iterator it = bp.getLogicalElementIterator();
			while (it.hasNext()) {
				LogicalElement e = (LogicalElement) it.next();
				// Each element is offset by the part's position before it is added to the part's
				// background rectangle.
				shift(e, x, y);
				bg.addLogicalElement(e);
			}
			rect.addLogicalElement(bg);
		}
	}

	protected void shift(LogicalElement e, int x, int y) {
		e.setTop(e.getTop() + y);
		e.setLeft(e.getLeft() + x);
		// Children of element holders get the same offset, so nested elements move with their
		// container.
		if (e instanceof ILogicalElementHolder) {
			Iterator it = ((ILogicalElementHolder) e).getLogicalElementIterator();
			while (it.hasNext())
				shift((LogicalElement) it.next(), x, y);
		}
	}

	@Override
	protected Logger getLog() {
		return m_Log;
	}

	@SuppressWarnings("cast")
	private static Logger m_Log = Logger.getLogger(SubReportRenderer.class);

	/**
	 * Forwards every resource lookup to the subreport's resource provider and every style query to
	 * the subreport itself. The section engine therefore resolves names and inherited styles from
	 * the subreport's place, even when the section came from another report file.
	 */
	private class SubReportAdapter implements IResourceProvider, IStyledElement {
		public SubReportAdapter(SubReport subreport) {
			m_SubReport = subreport;
			m_ResourceProvider = m_SubReport.getResourceProvider();
		}

		@Override
		public DataSource getDataSource(String name) {
			return m_ResourceProvider.getDataSource(name);
		}

		@Override
		public Style getStyle(String name) {
			return m_ResourceProvider.getStyle(name);
		}

		@Override
		public PageSetup getPageSetup(String name) {
			return m_ResourceProvider.getPageSetup(name);
		}

		@Override
		public FileObject getFile(String name) {
			return m_ResourceProvider.getFile(name);
		}

		@Override
		public Section getSection(String name) {
			return m_ResourceProvider.getSection(name);
		}

		@Override
		public String getProperty(String name) {
			return m_ResourceProvider.getProperty(name);
		}

		@Override
		public String resolveRepositoryURL(String url) {
			return m_ResourceProvider.resolveRepositoryURL(url);
		}

		@Override
		public String getRelativeRepositoryURL(String url) {
			return m_ResourceProvider.getRelativeRepositoryURL(url);
		}

		@Override
		public IStyle getStyle() {
			return m_SubReport.getStyle();
		}

		@Override
		public IResourceProvider getResourceProvider() {
			return m_ResourceProvider;
		}

		@Override
		public IStyledElement getParentStyledElement() {
			return m_SubReport.getParentStyledElement();
		}

		@Override
		public Object getPropertyValue(Name name) {
			return m_SubReport.getPropertyValue(name);
		}

		private SubReport m_SubReport;
		private IResourceProvider m_ResourceProvider;
	}
}
