/*
 * Draws the filter bar over a cube canvas: a refresh button beside a scrollable box holding one
 * FilterCriteria row for each filter of the canvas's cube table. The cube table owns the filters;
 * dropping a field adds an empty filter, and a label's delete removes one. Both then rebuild every
 * row from the table and request a cube refresh through RefreshWorker, while the button only
 * requests the refresh. Rows ask the panel for a column's distinct values, which are read straight
 * from the cube's data source.
 */
package com.alvator.perspective.cube.config.filter;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.icons.StandardIcons;
import com.alvator.perspective.DropHandler;
import com.alvator.perspective.I18N;
import com.alvator.perspective.PerspectiveUtil;
import com.alvator.perspective.cube.InteractiveCubeCanvas;
import com.alvator.perspective.cube.config.RefreshWorker;
import com.alvator.perspective.model.Filter;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.view.tree.FieldTransferable;
import com.alvator.ui.SwingUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class FilterPanel extends JPanel
		implements ActionListener {

    /**
     * Package-visible so FilterCriteria can check and dirty the perspective directly.
     */
    Perspective m_Perspective;
    InteractiveCubeCanvas m_CubeCanvas;

	private JPanel m_DropBox;

	/**
	 *
	 * @param p		containing perspective
	 * @param c		canvas to update, and configure from
	 */
	public FilterPanel(Perspective p, InteractiveCubeCanvas c) {
		m_Perspective = p;
        m_CubeCanvas = c;

		ArchLayout layout = new ArchLayout();
		setLayout(layout);

		m_DropBox = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// m_DTL is a field initializer, so it is already set here even though it is declared lower
		// down.
		SwingUtil.setupDropTarget(m_DropBox, m_DTL);

		JButton refresh = new JButton(StandardIcons.REFRESH);
		refresh.setMargin(new Insets(0, 0, 0, 0));
		refresh.setToolTipText(I18N.PERSPECTIVE.getString("FilterPanel.REFRESH_TIP"));
		refresh.addActionListener(this);
		add("refresh", refresh);

		JScrollPane scroll = new JScrollPane(m_DropBox,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		add("dropbox", scroll);

		// The refresh button is pinned top-left; the drop box sits to its right and stretches to
		// the top, right and bottom edges.
		layout.stickLeft("refresh");
		layout.stickTop("refresh");

		layout.putRight("dropbox", "refresh");
		layout.stickTop("dropbox");
		layout.stickRight("dropbox");
		layout.stickBottom("dropbox");

		// Height is held at 90 pixels while width may grow without limit.
		Dimension sz = new Dimension(50, 90);
		setPreferredSize(sz);
		setMinimumSize(sz);
		setMaximumSize(new Dimension(Integer.MAX_VALUE, 90));

		rebuild();
	}

	public Perspective getPerspective() {
		return m_Perspective;
	}

	public void rebuild() {
		// Rows are always recreated from the cube table, so each one reloads its filter's current
		// type and condition.
		m_DropBox.removeAll();
        Filter[] fs = m_CubeCanvas.getCubeTable().getFilters();
		for( int i = 0; i < fs.length; ++i ) {
			m_DropBox.add(new FilterCriteria(this, fs[i]));
		}
		doInvalidate();
        repaint();
	}

	/**
	 * Revalidating the parent lets the changed number of rows take effect; before the panel has a
	 * parent only the drop box is invalidated.
	 */
	protected void doInvalidate() {
        m_DropBox.invalidate();
        Container c = getParent();
        if( null != c ) {
            c.validate();
        }
	}

	protected void addFilter(Point pt, String field) {
		Filter f = new Filter();
        f.setName(field);
        // A new filter starts with empty type and condition.
        f.setType("");
        f.setCondition("");
        m_CubeCanvas.getCubeTable().addFilter(f);
        if( !PerspectiveUtil.isReadOnly(m_Perspective) ) {
            m_Perspective.setDirty(true);
        }
		// Rows are rebuilt before the refresh so the new row appears at once.
		rebuild();
		filterChanged();
	}

	public void actionPerformed(ActionEvent ev) {
		filterChanged();
	}

	protected void deleteFilter(Filter f) {
        m_CubeCanvas.getCubeTable().removeFilter(f);
        if( !PerspectiveUtil.isReadOnly(m_Perspective) ) {
            m_Perspective.setDirty(true);
        }
		rebuild();
		filterChanged();
	}

	protected void filterChanged() {
		// The refresh is requested by constructing a RefreshWorker with the canvas and this panel;
		// the reference is not kept.
		new RefreshWorker(m_CubeCanvas, this);
		doInvalidate();
	}

	/**
	 * Builds a DataTable from the cube's data source on each call; an unknown column name yields
	 * an empty list, nulls are skipped, and each value is formatted for its column type and
	 * trimmed.
	 */
	protected List<String> getUniqueValues(String name) {
		List<String> ret = new ArrayList<String>();
		try {
            DataTable table = DataTable.build(m_CubeCanvas.getCube().getDataSource());
			DataSchema schema = table.getSchema();
			int idx = schema.getColumnIndex(name);
			if( idx >= 0 ) {
				DataType type = schema.getColumnType(idx);
				Object[] values = table.getUniqueValues(idx);
				for( Object value : values ) {
					if( null != value ) {
						ret.add(schema.format(type, value).trim());
					}
				}
			}
		} catch (DataException e) {
            // ignored: return whatever values were collected
		}
		// Values are sorted as text, so "10" comes before "9".
		Collections.sort(ret);
		return ret;
	}

	private DTL m_DTL = new DTL();

	private class DTL extends DropHandler {

		public DTL() {
			// The handler is given the field flavor, and drop receives the dropped field's name.
			super(FieldTransferable.FIELD_FLAVOR);
		}

		@Override
		public void drop(Point pt, String field) {
			addFilter(pt, field);
		}
	}
}
