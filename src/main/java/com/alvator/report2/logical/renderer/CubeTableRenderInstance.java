/*
 * Renders one cube (cross-tab) table into the logical page model, doing all of its work in the
 * constructor. It picks a data source, builds an OLAP cube with row dimensions, column dimensions
 * and measures, then lays out row headers, column headers and data cells as three child rectangles
 * of one outer rectangle that is added to the render context. Hierarchies must be registered in
 * the shared name map before dimensions and level titles are built. The column header tree must
 * exist before data layout, which aligns its leaf widths and page breaks with the data columns.
 * Row headers are sized first because their width fixes the data area's left edge.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.data2.Data;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.GroupNode;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.olap.Cube;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.data2.olap.CubeGrouping;
import com.alvator.data2.olap.CubeHelper;
import com.alvator.data2.olap.Hierarchy;
import com.alvator.data2.olap.IDimension;
import com.alvator.data2.olap.Level;
import com.alvator.data2.olap.Measure;
import com.alvator.data2.olap.RootTreeNode;
import com.alvator.ensemble.cube.TableStyle;
import com.alvator.graphics.font.Font;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.report2.data.IDataCache;
import com.alvator.report2.data.IDataCacheManager;
import com.alvator.report2.logical.DataHolder;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.model.CubeColumn;
import com.alvator.report2.raw.model.CubeHierarchy;
import com.alvator.report2.raw.model.CubeLevel;
import com.alvator.report2.raw.model.CubeMeasure;
import com.alvator.report2.raw.model.CubeRow;
import com.alvator.report2.raw.model.CubeTable;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.util.ContextSubstitution;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class CubeTableRenderInstance {
	/**
	 * Nothing is added to the context when the table is invisible, when no data source is chosen,
	 * or when any exception occurs; failures are only logged.
	 */
	public CubeTableRenderInstance(LogicalRenderContext cxt, CubeTable cubeTable) {				
		m_Context = cxt;
		m_CubeTable = cubeTable;
		try {
			if (m_CubeTable.isVisible()) {				
				Section s = cubeTable.getChunk().getSection();				
				String masterDSName = s.getDataSource();								
				IDataCacheManager dcm = m_Context.getDataCacheManager();				
				String cacheString = cubeTable.getCache();
				IDataSource datasource = null;
				String dsRange = cubeTable.getDataRange();
				// If we are not using the master data source
				if (!StringUtil.isEmpty(cacheString) && !cacheString.equals(masterDSName)) {
					// A named cache other than the section's master source is used; if the manager
					// does not already hold it, it is loaded with the properties of a new holder
					// for that name.
					Object cacheName = dcm.getCacheName(cacheString);
					IDataCache cache = null;
					if (dcm.hasCache(cacheName))
						cache = dcm.getCache(cacheName);
					if (cache == null) {
						DataHolder dh = new DataHolder((String) cacheName);
						cache = dcm.loadCache((String) cacheName, dh.getProperties());
					}
					// "All" and "Group" both take the whole cache; any other range wraps only the
					// cache's current record in a one-row table.
					if ("All".equals(dsRange) || "Group".equals(dsRange))
						datasource = cache;
					else {
						DataRecord[] recs = new DataRecord[1];
						recs[0] = cache.getRecord();
						datasource = new DataTable(cacheString, cache.getSchema(), recs);
					}
				} 
				// Use the master data source
				else {
					Data data = m_Context.getData();
					if ("All".equals(dsRange))
						datasource = data.getDataTable();
					else if ("Group".equals(dsRange)) {
						DataTable dt = data.getDataTable();
						GroupNode node = data.getGroup();
						int start = node.getStart();
						int stop = node.getStop();
						datasource = dt.subTable(start, stop - start + 1);
					} else {
						DataTable dt = data.getDataTable();
						int idx = data.getRecordIndex();
						datasource = dt.subTable(idx, 1);
					}
						
				}
				try {
					if (datasource != null) {
						Rectangle rect = new Rectangle();
						rect.setRaw(cubeTable);
						CubeTableRenderer.copyAttrs(cubeTable, rect);				
						// buildHierarchies must run before buildRows and buildColumns, which look
						// names up in m_HierarchyMap; buildMeasures reads m_Cube through its
						// adapter, so the cube must be assigned first.
						m_Cube = new Cube(datasource);
			            buildHierarchies();
			            IDimension[] rows = buildRows();
			            IDimension[] cols = buildColumns();	
			            Measure[] measures = buildMeasures();
			            CubeDataSource src = new CubeDataSource("Cube", m_Cube, rows, cols, measures);
			            src.setCollapseRows(cubeTable.isCollapseRows());
			            src.setCollapseColumns(cubeTable.isCollapseColumns());
			            src.setKeepRowTotals(cubeTable.isKeepRowTotals());
			            src.setKeepColumnTotals(cubeTable.isKeepColumnTotals());
			            src.setRowTitle(cubeTable.getRow().getTitle());
			            src.setColumnTitle(cubeTable.getColumn().getTitle());
			            src.setRowTotalsAfter(cubeTable.isShowRowTotalsAfterDetails());
			            src.setColumnTotalsAfter(cubeTable.isShowColumnTotalsAfterDetails());
			            PushContext pcxt = new DefaultPushContext();
			            DataTable table = DataTable.build(pcxt, src);    
			            CubeGrouping rowGrouping = src.getRowGrouping(pcxt);
			            CubeGrouping colGrouping = src.getColumnGrouping(pcxt);		            
			            // The number of grouping levels on each axis is handed to the data layout
			            // as its skip amounts.
			            int skipX = rowGrouping.getLevelCount();
			            int skipY = colGrouping.getLevelCount();		            
			            
			            // One line height is shared by all three areas so that header lines and
			            // data lines share the same grid.
			            int lineHeight = getLineHeight(m_Context);
			            Rectangle rowRect = buildRows(m_Context, rowGrouping, lineHeight);
			            Rectangle colRect = buildColumns(m_Context, colGrouping, measures, lineHeight);
			            // size the row headers to their contents before laying out the data
			            resize(rowRect);
			            
			            // Inner origin of the outer rectangle, inside its left/top border and
			            // padding.
			            int rx = rect.getLeft() + RenderUtil.getBorderLeft(rect) + rect.getPaddingLeft();
			            int ry = rect.getTop() + RenderUtil.getBorderTop(rect) + rect.getPaddingTop();
			            // The data area is told its absolute left edge so that paging can shorten
			            // the first page by that amount.
			            Rectangle dataRect = buildData(rowGrouping, colGrouping, m_Context, table, skipX, skipY, lineHeight, rx + rowRect.getWidth());
			            // Each area is resized before being shifted, because resize takes the
			            // rounded bottom coordinate as the height.
			            resize(dataRect);
			            resize(colRect);
			            // Row headers sit below the column headers; when row labels are shown,
			            // their label line is pulled up one line to share the last column header
			            // line, e.g. column headers 720 high with lineHeight 240 put rowRect at ry
			            // + 480.
			            CubeTableRenderer.shiftTo(rowRect, rx, ry + colRect.getHeight() - (hasRowLabels() ? lineHeight : 0));
			            CubeTableRenderer.shiftTo(colRect, rx + rowRect.getWidth(), ry);
			            CubeTableRenderer.shiftTo(dataRect, rx + rowRect.getWidth(), ry + colRect.getHeight());
			            
			            if (m_CubeTable.isMergeHeaderBorders()) {
			                // Borders are merged after the final positions are set; the column
			                // tree is always built, while m_RowTree is null when row headers are
			                // hidden.
			                m_ColumnTree.mergeBorders();
			                if (m_RowTree != null) {
			                	m_RowTree.mergeBorders();
			                }
			                if (m_RowTree != null) {}
			            }   
			            rect.addLogicalElement(rowRect);
			            rect.addLogicalElement(colRect);
			            rect.addLogicalElement(dataRect);		                
			            // The outer rectangle is grown or shrunk to its children, then its width
			            // is adjusted by the table's grow/shrink flags.
			            RenderUtil.growShrinkRectangle(rect);
			            fixWidth(m_Context, rect);
			            m_Context.addElement(rect);
					}
	                
				} catch (DataException ex) {
					m_Log.error("Can't access data cache: " + cacheString + " : " + ex);
				}
			}
		} catch (Exception ex) {
			m_Log.error("Can't render cube: " + ex, ex);
		}				
	}
    		
	private boolean bordersMatch(Rectangle e1, Rectangle e2) {
	    if (!e1.getBorderStyle().equals(e2.getBorderStyle())) {
	        return false;
	    }
	    if (e1.getBorderWidth() != e2.getBorderWidth()) {
	        return false;
	    }
	    if (!e1.getBorderColor().equals(e2.getBorderColor())) {
	        return false;
	    }
	    return true;
	}
	
	/**
	 * The height becomes the absolute rounded bottom, not bottom minus top, so it equals the true
	 * extent only while the rectangle's top is 0; the width is the right extent minus the left.
	 */
	private static void resize(Rectangle rc) {
        rc.setHeight(calcBottom(rc));
        rc.setWidth(calcRight(rc) - rc.getLeft());
    }
	
	private static int calcBottom(Rectangle rc) {
        // With no children this starts from top plus top margin, so an empty rectangle still gets
        // its margins.
        int maxBottom = rc.getTop() + rc.getTopMargin();
        
        @SuppressWarnings("unchecked")
        Iterator<LogicalElement> it = rc.getLogicalElementIterator();
        while (it.hasNext()) {
            LogicalElement child = it.next();
            int bottom = child.getTop() + child.getHeight();
            maxBottom = Math.max(maxBottom, bottom);
        }
    	int twipsBottom = maxBottom + rc.getBottomMargin();
    	// Rounds up to the next multiple of 20, e.g. 347 becomes 360; exact multiples such as 340
    	// stay unchanged.
    	return twipsBottom % 20 == 0 ? twipsBottom : twipsBottom + (20 - (twipsBottom % 20));
    }
  
  /**
   * Returns the absolute right edge of the rightmost child, or of the left margin when there are
   * no children, plus the right margin, with no rounding.
   */
  public static int calcRight(Rectangle rc) {
      int maxRight = rc.getLeft() + rc.getLeftMargin();
      
      @SuppressWarnings("unchecked")
      Iterator<LogicalElement> it = rc.getLogicalElementIterator();
      while (it.hasNext()) {
          LogicalElement child = it.next();
          int right = child.getLeft() + child.getWidth();
          maxRight = Math.max(maxRight, right);
      }
      return maxRight + rc.getRightMargin();
  }
		
	/**
	 * Grows the width to the children's extent, or shrinks it to that extent, as the table's flags
	 * allow; when both are off the width is left alone.
	 */
	private void fixWidth(LogicalRenderContext cxt, Rectangle rect) {
		boolean canGrow = m_CubeTable.isWidthGrowable();
		boolean canShrink = m_CubeTable.isWidthShrinkable();
		if (canGrow || canShrink) {
			int width = rect.getWidth();
			// Clamped at 0 so a shrink never sets a negative width.
			int maxWidth = Math.max(0, calcRight(rect) - rect.getLeft());
			if (canGrow && width < maxWidth) {
				rect.setWidth(maxWidth);
				if (m_CubeTable.isGrowHPageCount()) {
					int rhs = rect.getLeft() + rect.getWidth();
					PageSetup ps = cxt.getPageSetup();
					int usableWidth = ps.getUsablePageWidth();
					// Pages needed for the right edge, e.g. rhs 15000 with usable width 10000
					// gives 2; an exact multiple such as 20000 gives 3. The page count is only
					// ever raised, never lowered.
					int hPageCount = (rhs / usableWidth) + 1;
					if (ps.getHorizontalPageCount() < hPageCount)
						ps.setHorizontalPageCount(hPageCount);
				}
			}
			else if (canShrink && width > maxWidth)
				rect.setWidth(maxWidth);
		}
	}
	
	/**
	 * An estimate of how tall a line of text is in this cube. This includes any
	 * margins.
	 */	 
	
    private int getLineHeight(LogicalRenderContext cxt) {
        									
		// Starts from the row font's height plus the row margins, then takes the maximum with each
		// measure's font height plus its margins.
		CubeRow row = m_CubeTable.getRow();			
		Font f = new Font(row.getFontName(), row.isFontBold(), row.isFontItalic(), row.getFontSize());
		IFontMeasurer rowFM = cxt.getFontMeasurer(f);												
        float lineHeight = rowFM.getHeight() + row.getTopMargin() + row.getBottomMargin();
		Iterator<CubeMeasure> it = m_CubeTable.getMeasureIterator();		
		while (it.hasNext()) {
		    CubeMeasure m = it.next();    
		    Font f2 = new Font(m.getFontName(), m.isFontBold(), m.isFontItalic(), m.getFontSize());
			IFontMeasurer mFM = cxt.getFontMeasurer(f2);			
		    float h = mFM.getHeight() + m.getTopMargin() + m.getBottomMargin();
		    lineHeight = Math.max(lineHeight, h);
		}			
		// Rounds up twice, e.g. 237.4 becomes 238 and then 240, the next multiple of 20.
		int twipHeight = (int)Math.ceil(lineHeight);
		int pixelHeight = twipHeight % 20 == 0 ? twipHeight : twipHeight + (20 - (twipHeight % 20));
		return pixelHeight;
    }
	
	/**
	 * Creates one cube hierarchy per configured hierarchy, with one cube level per configured
	 * level; the last argument is true unless the level hides its totals.
	 */
	private void buildHierarchies() {

		Iterator<CubeHierarchy> it = m_CubeTable.getHierarchyIterator();
		while(it.hasNext()) {
			CubeHierarchy h = it.next();
			String name = h.getName();
			Level[] levels = new Level[h.getLevelCount()];
			for (int i = 0; i < levels.length; i++) {
				CubeLevel level = h.getLevel(i);
				levels[i] = m_Cube.createLevel(
					level.getName(), level.getSort(), level.getGroupOn(),
					level.getGroupData(), level.getDerivedField(), level.getTotalTitle(),
					!level.isHideTotals());
			}
			IDimension hierarchy = m_Cube.createHierarchy(name, levels);
			// Keyed by hierarchy name; a later hierarchy with the same name replaces the earlier
			// one.
			m_HierarchyMap.put(name, hierarchy);
		}
	}
	
	/**
	 * Build the translated row level titles.	 
	 */
	
	private String[] buildRowLevelTitles() {				
		
		// Index 0 holds the totals title, or "" when row totals are not kept; then one title per
		// level follows. A hierarchy contributes every level's total title, so row items made of a
		// two-level hierarchy and one plain level give 4 titles.
		ArrayList<String> listOfTitles = new ArrayList<String>();
		String rowTotalTitle = "";
		if (m_CubeTable.isKeepRowTotals())
			rowTotalTitle = substitute(m_Context, m_CubeTable.getRowTotalsTitle());
		listOfTitles.add(rowTotalTitle);		
		

		CubeRow cubeRow = m_CubeTable.getRow();
		if (cubeRow != null) {
			int itemCount = cubeRow.getItemCount();
			for (int i = 0; i < itemCount; i++) {
				CubeLevel level = cubeRow.getItem(i);
				String name = level.getName();
				if (m_HierarchyMap.containsKey(name)) {
					// Values in the map come from createHierarchy and are cast back to Hierarchy
					// to read their levels.
					Hierarchy dimension = (Hierarchy)m_HierarchyMap.get(name);
					buildHierachyTitle(dimension, listOfTitles);					
				}
				else
					listOfTitles.add(substitute(m_Context, level.getTotalTitle()));								
			}
		}
		return listOfTitles.toArray(new String[listOfTitles.size()]);		
	}
	
	/**
	 * Build the hierarchy title.
	 */
	private void buildHierachyTitle(Hierarchy dimension, ArrayList<String> listOfTitles) {
		
		// Appends each level's total title in level order, after macro substitution.
		int levelCnt = dimension.getLevelCount();
		for (int j = 0; j < levelCnt; j++)
			listOfTitles.add(substitute(m_Context, dimension.getLevel(j).getTotalTitle()));
	}
		
	/**
	 * Each row item becomes either the registered hierarchy of that name or a new single-level
	 * dimension; with no row definition the result is empty.
	 */
	private IDimension[] buildRows() {
		
		CubeRow cubeRow = m_CubeTable.getRow();		
		IDimension[] rows;
		if (cubeRow != null) {
			rows = new IDimension[cubeRow.getItemCount()];									
			for (int i = 0; i < rows.length; i++) {
				CubeLevel level = cubeRow.getItem(i);
				String name = level.getName();							
				if (m_HierarchyMap.containsKey(name))
					rows[i] = m_HierarchyMap.get(name);
				else {				
					Level l = m_Cube.createLevel(
						name, level.getSort(), level.getGroupOn(), level.getGroupData(), level.getDerivedField(), 
						level.getTotalTitle(), !level.isHideTotals());
					rows[i] = m_Cube.createDimension(l);
				}
			}					
		}
		else
			rows = new IDimension[0];  	            
		return rows;
	}
	/**
	 * Build the column titles.
	 */
	private String[] buildColLevelTitles() {
												
		// Same layout as the row titles: the column totals title or "" at index 0, then one entry
		// per column level.
		ArrayList<String> listOfTitles = new ArrayList<String>();
		String colTotalTitle = "";
		if (m_CubeTable.isKeepColumnTotals())
			colTotalTitle = substitute(m_Context, m_CubeTable.getColumnTotalsTitle());
		listOfTitles.add(colTotalTitle);
											
		CubeColumn cubeCol = m_CubeTable.getColumn();
		if (cubeCol != null) {				
			int itemCount = cubeCol.getItemCount();
			for (int i = 0; i < itemCount; i++) {
				CubeLevel level = cubeCol.getItem(i);
				String name = level.getName();
				if (m_HierarchyMap.containsKey(name)) {
					Hierarchy dimension = (Hierarchy)m_HierarchyMap.get(name);
					buildHierachyTitle(dimension, listOfTitles);						
				}
				else				
					listOfTitles.add(substitute(m_Context, level.getTotalTitle()));							
			}
		}				
		return listOfTitles.toArray(new String[listOfTitles.size()]);
	}
		
		
	/**
	 * Mirrors buildRows for the column axis: an item matching a registered hierarchy uses it,
	 * otherwise a single-level dimension is created.
	 */
	private IDimension[] buildColumns() {
		
		CubeColumn cubeCol = m_CubeTable.getColumn();
		IDimension[] cols;
		if (cubeCol != null) { 			
			cols = new IDimension[cubeCol.getItemCount()];
			for (int i = 0; i < cols.length; i++) {
				CubeLevel level = cubeCol.getItem(i);
				String name = level.getName();
				if (m_HierarchyMap.containsKey(name))
					cols[i] = m_HierarchyMap.get(name);
				else {					
					Level l = m_Cube.createLevel(
						name, level.getSort(), level.getGroupOn(), level.getGroupData(), level.getDerivedField(),
						level.getTotalTitle(), !level.isHideTotals());
					cols[i] = m_Cube.createDimension(l);
				}
			}
		}
		else				
			cols = new IDimension[0];		
		return cols;
	}
	
	private Measure[] buildMeasures() throws DataException{
		// Adapter through which CubeHelper reads each measure as name, function and pattern, along
		// with the cube to create the measures on.
		CubeHelper.MeasureInfoSet infoset = new CubeHelper.MeasureInfoSet() {
			public int getCount() {
				return m_CubeTable.getMeasureCount();
			}
			
			public String[] getFunctionInfo(int i) {
				CubeMeasure m = m_CubeTable.getMeasure(i);
				return new String[] { m.getName(), m.getFunction(), m.getPattern() };
			}
			
			public Cube getCube() {
				return m_Cube;
			}
		};															
		return CubeHelper.buildMeasures(infoset);
	}

	protected boolean hasRowLabels() {
		return m_CubeTable.isShowRowHeaderLabels();
	}
	/**
	 * Build the row headers.
	 */
	protected Rectangle buildRows(LogicalRenderContext cxt, CubeGrouping rows, int lineHeight) {
		Rectangle rc = new Rectangle();
		// When row headers are hidden this returns an empty rectangle and leaves m_RowTree null.
		if (m_CubeTable.isShowRowHeaders()) {
			CubeRow rowHeader = m_CubeTable.getRow();
			rc.setRaw(rowHeader);
			Font f = new Font(rowHeader.getFontName(), rowHeader.isFontBold(), rowHeader.isFontItalic(), rowHeader.getFontSize());
			IFontMeasurer fm = cxt.getFontMeasurer(f);
			RootTreeNode root = rows.getRoot();
			String title = substitute(cxt, rowHeader.getTitle());
			boolean totalsAfter = m_CubeTable.isShowRowTotalsAfterDetails();
			String rowTotalTitle = "";
			if (m_CubeTable.isKeepRowTotals())
				rowTotalTitle = substitute(cxt, m_CubeTable.getRowTotalsTitle());
			String[] levelTitles = buildRowLevelTitles();
			m_RowTree = new TextTree(rowHeader, title, root, fm, rowTotalTitle, levelTitles, totalsAfter);
			String overrideType = rowHeader.getWidthOverrideType();
			int overrideWidth = rowHeader.getWidthOverride();			
			int[] initialWidths;
			TextTree.TextEx[] headers;
			if (hasRowLabels()) {
				// Slot 0 normally holds the totals title; with row labels shown it carries the row
				// title instead, above the first header column.
				levelTitles[0] = title;
				// Initial widths are the measured label widths, one per level title, which the
				// equalizer can widen or constrain.
				initialWidths = new int[levelTitles.length];									 
				headers = new TextTree.TextEx[levelTitles.length];
				TableStyle ts = m_RowTree.getTableStyle();
				for (int i = 0; i < initialWidths.length; i++) {
					headers[i] = m_RowTree.createText(levelTitles[i]);
					initialWidths[i] = headers[i].getWidth() ;		
					headers[i].setRaw(m_CubeTable);
					headers[i].applyStyles(rowHeader, ts, 0);					
					rc.addLogicalElement(headers[i]);
				}
			}
			else {
				initialWidths = new int[0];
				headers = new TextTree.TextEx[0];
			}
			
			WidthEqualizer weq;
			// "Fixed" uses the override width as given, "Maximum" and "Minimum" cap or floor the
			// widths with it, and any other value uses the default equalizer.
			if ("Fixed".equals(overrideType))
				weq = new FixedRowWidthEqualizer(m_RowTree, overrideWidth);
			else if ("Maximum".equals(overrideType))
				weq = new MinMaxRowWidthEqualizer(m_RowTree, initialWidths, MinMaxRowWidthEqualizer.Type.MAX, overrideWidth);
			else if ("Minimum".equals(overrideType))
				weq = new MinMaxRowWidthEqualizer(m_RowTree, initialWidths, MinMaxRowWidthEqualizer.Type.MIN, overrideWidth);
			else
				weq = new RowWidthEqualizer(m_RowTree, initialWidths);
			
			// With labels shown, the tree starts one line down so the label line stays free at y =
			// 0.
			int y = hasRowLabels() ? lineHeight : 0;						
			m_RowTree.layoutVertical(0, y, lineHeight);
					
			if (hasRowLabels()) {
				// Labels are placed left to right at cumulative offsets, e.g. widths 1200, 800 and
				// 900 give lefts 0, 1200 and 2000, each one line high.
				int headerWidths[] = weq.getWidths();
				assert headerWidths.length == headers.length;
				int x = 0;
				for (int i = 0; i < headerWidths.length; i++) {
					headers[i].setLeft(x);
					headers[i].setTop(0);
					headers[i].setWidth(headerWidths[i]);
					headers[i].setHeight(lineHeight);
					headers[i].constrainText();
					x += headerWidths[i];
				}
			}
			// Every tree text is tagged with the cube table as its raw element and added as a
			// child of the header rectangle.
			Iterator<TextTree.TextEx> it = m_RowTree.getTextIterator();		
			while (it.hasNext()) {
				TextTree.TextEx text = it.next();				
				text.setRaw(m_CubeTable);
				rc.addLogicalElement(text);
			}
		}
		return rc;
	}
		
	/**
	 * Build the column headers.
	 */
	protected Rectangle buildColumns(LogicalRenderContext cxt, CubeGrouping cols, Measure[] ms, int lineHeight) {
		Rectangle rc = new Rectangle();		
		CubeColumn colHeader = m_CubeTable.getColumn();
		rc.setRaw(colHeader);
		Font f = new Font(colHeader.getFontName(), colHeader.isFontBold(), colHeader.isFontItalic(), colHeader.getFontSize());
		IFontMeasurer fm = cxt.getFontMeasurer(f);
		RootTreeNode root = cols.getRoot();
		String title = substitute(cxt, colHeader.getTitle());
		boolean totalsAfter = m_CubeTable.isShowColumnTotalsAfterDetails();
		String[] levelTitles = buildColLevelTitles();
		// The column tree is always built so data layout can use its leaves; showHeaders only
		// controls whether header text is shown.
		m_ColumnTree = new TextTree(colHeader, title, root, fm, levelTitles, totalsAfter, ms);
		m_ColumnTree.showHeaders(m_CubeTable.isShowColumnHeaders());		
		m_ColumnTree.layoutHorizontal(lineHeight);			
		Iterator<TextTree.TextEx> it = m_ColumnTree.getTextIterator();				
		while (it.hasNext()) {
			TextTree.TextEx text = it.next();
			text.setRaw(m_CubeTable);
			rc.addLogicalElement(text);
		}					
		return rc;
	}
				
	/**
	 * Lay out the cube data.
	 */
	protected Rectangle buildData(CubeGrouping rowGrouping, CubeGrouping colGrouping, LogicalRenderContext cxt, DataTable table, int skipX, int skipY, int lineHeight, int rx) {
		// initialise
		Rectangle rc = new Rectangle();
		rc.setRaw(m_CubeTable);
		
		// Font measurers are collected per measure so each data cell can be measured in its own
		// measure's font.
		int mCount = m_CubeTable.getMeasureCount();
		
		CubeMeasure[] ms = new CubeMeasure[mCount];
		IFontMeasurer[] fms = new IFontMeasurer[mCount];
		for(int i=0;i<mCount;i++) {
			ms[i] = m_CubeTable.getMeasure(i);
			Font f = new Font(ms[i].getFontName(), ms[i].isFontBold(), ms[i].isFontItalic(), ms[i].getFontSize());
			fms[i] = cxt.getFontMeasurer(f);
		}
		boolean rowTotalsAfter = m_CubeTable.isShowRowTotalsAfterDetails();
		boolean colTotalsAfter = m_CubeTable.isShowColumnTotalsAfterDetails();
		TextTable tt = new TextTable(rowGrouping, colGrouping, rowTotalsAfter, colTotalsAfter, table, fms, ms, skipX, skipY, lineHeight);
					
		// fix measure column widths
		Iterator<TextTree.TextEx> it = m_ColumnTree.getLeafIterator();				

		// Pairs column-tree leaves with data columns in order, stopping at whichever runs out
		// first.
		for (int col = 0; it.hasNext() && col < tt.getColumnCount(); col++) {
			LogicalElement t = (LogicalElement)it.next();
			int colWidth = t.getWidth();
			int dataWidth = tt.getColumnWidth(col);
			// A column takes the wider of its header leaf and its data before any override is
			// applied.
			int newWidth = Math.max(colWidth, dataWidth);
			//TODO: Maybe add a column->measure map after colTree finished
			CubeMeasure cm = m_CubeTable.getMeasure(col % mCount);
			String overrideType = cm.getWidthOverrideType();
			
			// "Fixed" replaces the width outright, while "Maximum" caps it and "Minimum" floors
			// it.
			if ("Fixed".equals(overrideType)) {
				newWidth = cm.getWidthOverride();				
			}
			else if ("Maximum".equals(overrideType))				
				newWidth = Math.min(newWidth, cm.getWidthOverride());							
			else if ("Minimum".equals(overrideType))
				newWidth = Math.max(newWidth, cm.getWidthOverride());
			// Only the side whose width differs is updated, keeping header and data columns the
			// same width.
			if (newWidth != dataWidth)
				tt.setColumnWidth(col, newWidth);
			if (newWidth != colWidth)
				m_ColumnTree.setColumnWidth(col, newWidth, lineHeight);
		}
		// fix pagination
						
		if (isPaged(m_Context)) {
		    PageSetup ps = cxt.getPageSetup();
		    int subsequentWidth = ps.getUsablePageWidth();
		    int firstWidth = subsequentWidth - rx;
		    tt.adjustColumns(firstWidth, subsequentWidth);
		    int sz = tt.getColumnCount();
		    // Column lefts and widths after adjustment are copied to the header tree so headers
		    // stay aligned with the data columns.
		    int[] leftArray = new int[sz];
		    int[] widthArray = new int[sz];
		    for (int i = 0; i < sz; i++) {
		        leftArray[i] = tt.getColumnLeft(i);
		        widthArray[i] = tt.getColumnWidth(i);
		    }
		    m_ColumnTree.adjustColumns(leftArray, widthArray);
		}
		
		// add measure texts
		Iterator<Label> it1 = tt.getLabelIterator();				
		while (it1.hasNext()) {
			Label label = it1.next();			
			// Each data label becomes a logical element tagged with the cube table and is added to
			// the data rectangle.
			rc.addLogicalElement(label.getLogicalElement(m_CubeTable));
		}
		return rc;
	}

	/**
	 * See if this cube is paged.
	 */
	
	public static boolean isPaged(LogicalRenderContext cxt) {
		
		// A forced non-paged MIME type always wins, and a missing render details object means
		// paged. Otherwise the "Paged" parameter decides, defaulting to "No" for the non-paged
		// types and "Yes" for the rest; only the exact value "Yes" counts as paged.
		String mimeType = cxt.getMimeType();
		if (m_ForcedNonPagedMIMETypes.contains(mimeType))
			return false;
		RenderDetails rd = cxt.getRenderDetails();
		if (rd == null)
			return true;
		String defaultValue = "Yes";
		if (m_NonPagedMIMETypes.contains(mimeType))
			defaultValue = "No";
		return "Yes".equals(rd.getParameterValue("Paged", defaultValue));
	}
						
	/**
	* Do macro substitution on a string.
	*/
	
	private static String substitute(LogicalRenderContext cxt, String s) {
		
		// An empty input, as StringUtil.isEmpty judges it, returns "" without calling the
		// substitution.
		if (StringUtil.isEmpty(s)) {
		    return "";
		}
		return ContextSubstitution.substitute(cxt, s);
		
	}
	
	/**
	 * Column header tree; set by buildColumns and later read by buildData and by border merging.
	 */
	private TextTree m_ColumnTree;
	/**
	 * Row header tree; stays null when row headers are hidden.
	 */
	private TextTree m_RowTree;
	/**
	 * Hierarchies by name, filled by buildHierarchies and read when building dimensions and level
	 * titles.
	 */
	private Map<String, IDimension> m_HierarchyMap = new HashMap<String, IDimension>();
	private LogicalRenderContext m_Context;
	private CubeTable m_CubeTable;
	private Cube m_Cube;   
	
	/**
	 * MIME types that are never paged, whatever the "Paged" parameter says.
	 */
	static private Set<String> m_ForcedNonPagedMIMETypes = new HashSet<String>();
	/**
	 * MIME types that are unpaged by default but can be paged by setting "Paged" to "Yes".
	 */
	static private Set<String> m_NonPagedMIMETypes;
	/**
	 * Shares the logger of CubeTableRenderer.
	 */
	static private final Logger m_Log = CubeTableRenderer.m_Log; 
	
	static {
		m_ForcedNonPagedMIMETypes.add("text/csv");
        m_ForcedNonPagedMIMETypes.add("text/html");
        m_ForcedNonPagedMIMETypes.add("application/x-html-zip");
        m_ForcedNonPagedMIMETypes.add("application/xhtml+xml");
        m_ForcedNonPagedMIMETypes.add("application/x-xhtml-zip");
        m_ForcedNonPagedMIMETypes.add("application/vnd.ms-excel");
        
        m_NonPagedMIMETypes = new HashSet<String>();
        m_NonPagedMIMETypes.add("text/x-lpt");
        m_NonPagedMIMETypes.add("text/x-rml-logical");
        m_NonPagedMIMETypes.add("text/x-rml-logical-tree");
        m_NonPagedMIMETypes.add("text/plain");
        m_NonPagedMIMETypes.add("text/xml");
    }
    
}
