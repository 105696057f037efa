/*
 * Builds the HTML for the cells of one column. The value is formatted with the column's format,
 * then the first cell render whose condition accepts the record sets the style, colours and icon.
 * Conditions are compiled once, in the constructor, into one Filter per cell render, each bound to
 * the schema, so filter i always belongs to cell render i. The chosen fields go to
 * ContentCell.buildHTML, which writes the cell into the given div.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.datasource.filter.Filter;
import com.alvator.data2.datasource.filter.FilteredDefinition;
import com.alvator.perspective.model.CellRender;
import com.alvator.perspective.model.IFormatter;
import com.alvator.report2.raw.model.FormatUtil;
import com.alvator.util.StrBuffer;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.tool.dashboard2.DashboardEngine;

import java.awt.Color;
import java.text.Format;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Renders a single table cell, applying the column's format and conditional cell renders.
 */
public class HTMLTableCellRenderer {
	public static Logger m_Log = Logger.getLogger(HTMLTableCellRenderer.class);

	private Color m_TableBackgroundColor;
	private int m_ColumnIndex;
	private IFormatter m_CellFormatter;
	private DataSchema m_DataSchema;
	/**
	 * This array runs parallel to the formatter's cell renders, one filter per index.
	 */
	private Filter[] m_Filters;

	public HTMLTableCellRenderer(Color background, int columnIndex, IFormatter cellFormat, DataSchema schema) {
		m_TableBackgroundColor = background;
		m_ColumnIndex = columnIndex;
		m_CellFormatter = cellFormat;
		m_DataSchema = schema;
		// Must run after the formatter and schema are assigned, because initFilters reads both.
		initFilters();		
	}

	public void renderCell(HTMLElement div, DataRecord rec, String cellid) {
		ContentCell cell = new ContentCell();
		Object value = rec.getData(m_ColumnIndex);

		Format f = null;
		com.alvator.report2.raw.model.Format format = m_CellFormatter.getFormat();
		// The formatter is built once per Format and cached on it through setFormatter, so later
		// cells reuse it. If building returns null, it is tried again on the next call.
		if (format != null) {
			f = format.getFormatter();
			if (f == null) {
				f = FormatUtil.buildFormatter(format, Locale.getDefault());
				if (f != null) {
					format.setFormatter(f);
				}
			}
		}
		// If formatting throws, the value falls back to String.valueOf; a null value with no
		// formatter leaves the text null.
		try {
			if (f != null) {
				cell.text = f.format(value);
			}
			else if (value != null) {
				cell.text = String.valueOf(value);
			}
		}
		catch (Throwable t) {
			if (value != null) {
				cell.text = String.valueOf(value);
			}
		}

		try {
			for (int i = 0; i < m_Filters.length; i++) {
				// The first accepting filter wins, and later renders are ignored.
				if (m_Filters[i].accept(rec)) {
					CellRender cr = m_CellFormatter.getCellRender(i);
					cell.style = cellid + "cellstyle";
					Color bg = cr.getBackground();
					// The background is set only when it differs from the table background, so a
					// matching colour leaves it unset.
					if (!m_TableBackgroundColor.equals(bg)) {
						cell.background = htmlColor(bg);
					}
					cell.foreground = htmlColor(cr.getForeground());
					cell.icon = cr.getIconName();
					if (cell.icon != null && cell.icon.startsWith("repository:")) {
						// For example, "repository:/icons/up.png" becomes
						// buildURL("/repository/icons/up.png").
						cell.icon = DashboardEngine.buildURL("/repository" + cell.icon.substring("repository:".length()));
					}
					break;
				}
			}
		}
		catch (Throwable t) {
			// A failure while choosing a render is only logged, with the stack trace only at debug
			// level. The cell keeps any fields set before the failure.
			if (m_Log.isDebugEnabled()) {
				m_Log.warn("Error choosing renderer: " + t, t);
			}
			else {
				m_Log.warn("Error choosing renderer: " + t);
			}
		}

		// The show flags are applied after the render is chosen, so they also hide a text or icon
		// that came from a render.
		if (!m_CellFormatter.isShowText()) {
			cell.text = null;
		}
		if (!m_CellFormatter.isShowIcon()) {
			cell.icon = null;
		}
		cell.textAlign = m_CellFormatter.getTextAlignment();
		cell.iconAlign = m_CellFormatter.getIconAlignment();
		cell.buildHTML(div);
	}

	private void initFilters() {
		DefaultPushContext cxt = new DefaultPushContext();
		m_Filters = new Filter[m_CellFormatter.getCellRenderCount()];
		for (int i = 0; i < m_Filters.length; i++) {
			String name = m_DataSchema.getColumnName(m_ColumnIndex);
			CellRender cr = m_CellFormatter.getCellRender(i);
			m_Filters[i] = FilteredDefinition.getFilter(name, cr.getWhen(), cr.getTest());
			try {
				m_Filters[i].setSchema(cxt, m_DataSchema);
			}
			catch (DataException ex) {
				m_Log.warn("Can't set test schema: " + ex);
			}
		}
	}

	/**
	 * For example, Color(255, 8, 0) gives "#ff0800", because hex pads each channel below 16 with a
	 * leading zero.
	 */
	private String htmlColor(Color c) {
		StrBuffer sb = new StrBuffer();
		sb.append('#');
		hex(sb, c.getRed());
		hex(sb, c.getGreen());
		hex(sb, c.getBlue());
		return sb.toString();
	}

	private void hex(StrBuffer sb, int i) {
		if (i < 16) {
			sb.append('0');
		}
		sb.append(Integer.toHexString(i));
	}
}
