/*
 * Renders a table view panel as an HTML table. buildView wraps the state's data source in a
 * DiscardDataSource carrying the content's discard set and builds a DataTable with the
 * perspective's dynamic parameters. From that table it emits a header row, one body row per
 * record, and a stylesheet whose class names all derive from one session-generated table id. The
 * state's selection BitSet, which setSelection replaces, decides whether a row gets the "-sel" or
 * "-text" class. Any Throwable thrown while building is shown in place of the table as a message
 * plus stack trace.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.discard.DiscardDataSource;
import com.alvator.perspective.model.BasicTable;
import com.alvator.perspective.model.TableColumn;
import com.alvator.perspective.state.TableState;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.Style;
import com.alvator.web.html.StyleSheet;
import com.alvator.web.tool.dashboard.IHTMLView2;
import com.alvator.web.tool.dashboard.PerspectiveSession;
import com.alvator.web.tool.dashboard.ViewPanelNode;

import java.awt.Color;
import java.util.BitSet;

import org.apache.log4j.Logger;

public class HTMLTableView2 implements IHTMLView2 {

	@Override
	public void buildView(ViewPanelNode node, HTMLElement root) {
		Style style = root.getStyle();
		// Overflow auto lets the panel scroll when the table is larger than the root element.
		style.add("overflow", "auto");

		TableState state = (TableState)node.getState();
		BasicTable content = (BasicTable)state.getContent();
		try {
			PerspectiveSession ps = PerspectiveSession.getCurrentSession();
			
			IDataSource src = state.getDataSource();
			// The rows come from this wrapper, which is given the content's discard set, rather
			// than from src directly.
			DiscardDataSource discard = new DiscardDataSource("discard", src);
			discard.setDiscardSet(content.getDiscardSet());
			
			DefaultPushContext cxt = new DefaultPushContext();
			cxt.setParameters(state.getPerspectiveState().getDynamicParameters());
			
			DataTable data = DataTable.build(cxt, discard);

			DataSchema schema = data.getSchema();
			// Every class name below is prefixed with this id, so the rules from buildTableStyles
			// select only this table's elements.
			String tableId = getHTMLId(ps, "table");

			// build table
			HTMLElement table = new HTMLElement("table");
			table.setAttribute("id", tableId);
			table.setAttribute("class", "dashboard-table pml-table");

			// build table header
			HTMLElement thead = new HTMLElement("thead");
			int columnCount = schema.getColumnCount();
			HTMLElement header = new HTMLElement("tr");
			// Entries stay null for schema columns with no TableColumn in the content; the body
			// loop renders those cells as plain formatted text instead.
			HTMLTableCellRenderer[] cellRenderers = new HTMLTableCellRenderer[columnCount];
			
			String txtBg = content.getFont().getBackground();
			// An empty font background falls back to "White"; the resolved color is handed to
			// every cell renderer.
			Color bgColor = StandardColor.lookup(StringUtil.isEmpty(txtBg) ? "White" : txtBg);
			
			for (int i = 0; i < columnCount; i++) {
				String columnName = schema.getColumnName(i);

				HTMLElement th = new HTMLElement("th");
				th.setAttribute("class", tableId+"-header");
				
				// Columns are matched by schema column name, and the header falls back to that
				// name when the column's header text is empty.
				TableColumn tc = content.getTableColumn(columnName);
				if (tc != null) {
					String name = tc.getHeaderText();
					if (StringUtil.notEmpty(name))
						th.addText(name);
					else
						th.addText(columnName);
					
					cellRenderers[i] = new HTMLTableCellRenderer(bgColor, i, tc, schema);
				}
				else {
					// columns not selected in dataview
					th.addText(columnName);
				}
				
				header.addChild(th);
			}
			thead.addChild(header);
			table.addChild(thead);

			// build table body
			HTMLElement tbody = new HTMLElement("tbody");

			// Bits are record positions j in the built DataTable; BitSet.get returns false past
			// its last set bit, so unselected rows need no bit.
			BitSet selection = state.getSelection();
			
			int recordCount = data.getRecordCount();
			for (int j = 0; j < recordCount; j++) {

				boolean isSelected = selection.get(j);

				HTMLElement row = new HTMLElement("tr");
				// Each row gets its own session id, which is passed to the onclick handler so the
				// client call names the clicked row.
				String rowId = getHTMLId(ps, "row");
				row.setAttribute("id", rowId);

				if (isSelected)
					row.setAttribute("class", tableId + "-sel");
				else
					row.setAttribute("class", tableId + "-text");

				DataRecord rec = data.getRecord(j);

				for (int i = 0; i < columnCount; i++) {
					HTMLElement td = new HTMLElement("td");
					td.setAttribute("class", tableId + "-cell");

					if (cellRenderers[i] != null) {
						HTMLElement div = new HTMLElement("div");
						// Cell ids are tableId-column-record; for example, column 2 of record 5
						// under table id T gives "T-2-5".
						cellRenderers[i].renderCell(div, rec, tableId + "-"+i+"-"+j);
						td.addChild(div);
					}
					else {
						// not selected in data view
						td.addText( schema.format(schema.getColumnType(i), rec.getData(i)) );
					}

					row.addChild(td);
				}

				buildTableOnClick(content, rowId, row);

				tbody.addChild(row);
			}

			table.addChild(tbody);
			root.addChild(table);

			// The stylesheet is added to root after the table rather than inside it.
			buildTableStyles(root, tableId, content);
		} catch (Throwable t) {
			// Catching Throwable covers errors as well as exceptions; the panel shows the trace,
			// and the log records it only at debug level.
			root.addChild(buildException(t));
			m_Log.debug("Error building table view: " + t, t);
		}
	}

	/**
	 * Builds one rule per class used by buildView; the "-cell" rule is added with no properties.
	 */
	private void buildTableStyles (HTMLElement root, String tableId, BasicTable table) {
		StyleSheet gridStyles = new StyleSheet();

		Style headerStyle = new Style();
		HTMLUtil.setHeaderStyle(headerStyle, table.getHeaderFont());
		gridStyles.addStyle("." + tableId + "-header", headerStyle);
		
		Style textStyle = new Style();
		HTMLUtil.setStyle(textStyle, table.getFont());
		gridStyles.addStyle("." + tableId + "-text", textStyle);
				
		Style selStyle = new Style();
		HTMLUtil.setSelectionStyle(selStyle, table.getFont());
		gridStyles.addStyle("." + tableId + "-sel", selStyle);

		Style cellStyle = new Style();
		gridStyles.addStyle("." + tableId + "-cell", cellStyle);
		
		root.addChild(gridStyles);
	}

	/**
	 * Returns a div with the message and one child div per stack frame.
	 */
	private HTMLElement buildException(Throwable t) {
		HTMLElement e = new HTMLElement("div");

		HTMLElement msg = new HTMLElement("div");
		msg.addText("BuildTable Exception: " + t);
		e.addChild(msg);

		StackTraceElement[] st = t.getStackTrace();
		for (int i = 0; i < st.length; i++) {
			HTMLElement line = new HTMLElement("div");
			line.addText(String.valueOf(st[i]));
			e.addChild(line);
		}

		return e;
	}

	@Override
	public void setSelection(ViewPanelNode node, BitSet selection) {
		TableState state = (TableState)node.getState();
		state.setSelection(selection);
	}

	/**
	 * One item per record of the state's data.
	 */
	@Override
	public int getItemCount(ViewPanelNode node) {
		// Counts records of the state's data source itself, without the discard wrapper that
		// buildView renders from.
		return node.getState().getDataSource().getRecordCount();
	}

	private void buildTableOnClick(BasicTable content, String id, HTMLElement tr) {
		// Single-select is tested before toggle, and multi-select applies only when neither flag
		// is set.
		if (content.isSingleSelect()) {
			tr.setAttribute("onclick", "Dashboard.tableSingleSelect('" + id + "',event)");
		}
		else if (content.isToggle()) {
			tr.setAttribute("onclick", "Dashboard.tableToggleSelect('" + id + "',event)");
		}
		else {
			tr.setAttribute("onclick", "Dashboard.tableMultiSelect('" + id + "',event)");
		}
	}

	private static String getHTMLId(PerspectiveSession ps, String prefix) {
		return ps.getHTMLId(prefix);
	}

	private static final Logger m_Log = Logger.getLogger(HTMLTableView2.class);
}
