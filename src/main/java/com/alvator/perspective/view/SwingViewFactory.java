/*
 * Builds the Swing view for a piece of content, choosing the view class from the content's type
 * string and pairing it with a per-content state object. States live in one static map shared by
 * every call. A content shown again, or shown in several holders, reuses the same state, while
 * each call still constructs a new view around it. getView is the only public entry point; each
 * private helper follows the same sequence: look up, create on a miss, store, then wrap.
 * clearCache empties the map, so the next getView for each content builds a fresh state.
 */
package com.alvator.perspective.view;

import com.alvator.perspective.model.BasicTable;
import com.alvator.perspective.model.ChartContent;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.CubeTable;
import com.alvator.perspective.model.GlintContent;
import com.alvator.perspective.model.GridContent;
import com.alvator.perspective.model.HTMLContent;
import com.alvator.perspective.model.ImageContent;
import com.alvator.perspective.model.MapContent;
import com.alvator.perspective.model.ReportContent;
import com.alvator.perspective.model.SWFChartContent;
import com.alvator.perspective.model.SWFContent;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.ChartState;
import com.alvator.perspective.state.CubeState;
import com.alvator.perspective.state.GlintState;
import com.alvator.perspective.state.GridState;
import com.alvator.perspective.state.HTMLState;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.ImageState;
import com.alvator.perspective.state.MapState;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.state.ReportState;
import com.alvator.perspective.state.SWFChartState;
import com.alvator.perspective.state.SWFState;
import com.alvator.perspective.state.TableState;
import com.alvator.perspective.view.chart.ChartView;
import com.alvator.perspective.view.cube.SwingCubeView;
import com.alvator.perspective.view.glint.SwingGlintView;
import com.alvator.perspective.view.grid.SwingGridView;
import com.alvator.perspective.view.html.SwingHTMLView;
import com.alvator.perspective.view.image.SwingImageView;
import com.alvator.perspective.view.map.SwingMapView;
import com.alvator.perspective.view.report.SwingReportView;
import com.alvator.perspective.view.swf.SwingSWFView;
import com.alvator.perspective.view.swf.chart.SwingSWFChartView;
import com.alvator.perspective.view.table.SwingTableView;

import java.util.HashMap;
import java.util.Map;

public class SwingViewFactory {

    /**
     * Clear all cached view states from the map. They will be recreated the next
     * time they are needed.
     */
    public static void clearCache() {
        // After this, getView creates a new state object for every content, even one that already
        // had a state before. New views therefore no longer share a state with views created
        // before the clear.
        m_StateMap.clear();
    }

    /**
     * get the view for a given content
     * 
     * @param pstate
     *            the perspective state the view belongs to.
     * @param holder
     *            the ViewPanelHolder to embed the view in.
     * @param c
     *            the content to use for the view
     */
    public static ISwingView getView(PerspectiveState pstate, ViewPanelHolder holder, Content c) {

        // if content is null, return null.
        if (c != null) {
            // The match is exact and case-sensitive, so "table" or "Swf" fall through to null. The
            // SWF chart type must be spelled "SWFCHART" in capitals, unlike the other names.
            String type = c.getType();

            // Each branch relies on the content being of the model class its helper casts to; for
            // example, "Table" content must be a BasicTable, or the cast in the helper throws
            // ClassCastException.
            if ("Table".equals(type)) {
                return getTableView(pstate, holder, c);
            } else if ("Glint".equals(type)) {
                return getGlintView(pstate, holder, c);
            } else if ("Cube".equals(type)) {
                return getCubeView(pstate, holder, c);
            } else if ("Chart".equals(type)) {
                return getChartView(pstate, holder, c);
            } else if ("Report".equals(type)) {
                return getReportView(pstate, holder, c);
            } else if ("Grid".equals(type)) {
                return getGridView(pstate, holder, c);
            } else if ("Image".equals(type)) {
                return getImageView(pstate, holder, c);
            } else if ("HTML".equals(type)) {
                return getHTMLView(pstate, holder, c);
            } else if ("SWF".equals(type)) {
                return getSWFView(pstate, holder, c);
            } else if ("SWFCHART".equals(type)) {
                return getSWFChartView(pstate, holder, c);
            } else if ("Map".equals(type)) {
                return getMapView(pstate, holder, c);
            }
        }

        // unknown type, return null.
        return null;

    }

    /**
     * Every helper below has this shape: fetch the cached state for c, create and store one on a
     * miss, then wrap it in a fresh view for this holder.
     */
    private static ISwingView getTableView(PerspectiveState pstate, ViewPanelHolder holder, Content c) {

        // The map key is the content itself, found by Content's equals and hashCode. If a state of
        // another type is already stored for that content, this cast throws ClassCastException.
        TableState state = (TableState) m_StateMap.get(c);

        if (state == null) {
            // holder.getName() is read only when the state is first made. The state keeps the name
            // of the first holder that showed this content, and later holders reuse it unchanged.
            state = new TableState(pstate, (BasicTable) c, holder.getName());
            m_StateMap.put(c, state);
        }

        // A new view object is built on every call even when the state is reused, so two holders
        // showing the same content get separate views over one state.
        return new SwingTableView(holder, state);
    }

    private static ISwingView getGlintView(PerspectiveState pstate, ViewPanelHolder holder, Content c) {

        GlintState state = (GlintState) m_StateMap.get(c);

        if (state == null) {
            state = new GlintState(pstate, (GlintContent) c, holder.getName());
            m_StateMap.put(c, state);
        }

        return new SwingGlintView(holder, state);
    }

    private static ISwingView getCubeView(PerspectiveState pstate, ViewPanelHolder holder, Content c) {

        CubeState state = (CubeState) m_StateMap.get(c);

        if (state == null) {
            state = new CubeState(pstate, (CubeTable) c, holder.getName());
            m_StateMap.put(c, state);
        }

        return new SwingCubeView(holder, state);
    }

    private static ISwingView getChartView(PerspectiveState pstate, ViewPanelHolder holder, Content c) {
        ChartState state = (ChartState) m_StateMap.get(c);

        if (state == null) {
            state = new ChartState(pstate, (ChartContent) c, holder.getName());
            m_StateMap.put(c, state);
        }

        return new ChartView(holder, state);
    }

    private static ISwingView getReportView(PerspectiveState pstate, ViewPanelHolder holder, Content c) {

        ReportState state = (ReportState) m_StateMap.get(c);

        if (state == null) {
            state = new ReportState(pstate, (ReportContent) c, holder.getName());
            m_StateMap.put(c, state);
        }

        return new SwingReportView(holder, state);
    }

    private static ISwingView getGridView(PerspectiveState pstate, ViewPanelHolder holder, Content c) {

        GridState state = (GridState) m_StateMap.get(c);

        if (state == null) {
            state = new GridState(pstate, (GridContent) c, holder.getName());
            m_StateMap.put(c, state);
        }

        return new SwingGridView(holder, state);
    }

    private static ISwingView getImageView(PerspectiveState pstate, ViewPanelHolder holder, Content c) {

        ImageState state = (ImageState) m_StateMap.get(c);

        if (state == null) {
            state = new ImageState(pstate, (ImageContent) c, holder.getName());
            m_StateMap.put(c, state);
        }

        return new SwingImageView(holder, state);
    }

    private static ISwingView getHTMLView(PerspectiveState pstate, ViewPanelHolder holder, Content c) {

        HTMLState state = (HTMLState) m_StateMap.get(c);

        if (state == null) {
            state = new HTMLState(pstate, (HTMLContent) c, holder.getName());
            m_StateMap.put(c, state);
        }

        return new SwingHTMLView(holder, state);
    }

    private static ISwingView getSWFView(PerspectiveState pstate, ViewPanelHolder holder, Content c) {

        SWFState state = (SWFState) m_StateMap.get(c);

        if (state == null) {
            state = new SWFState(pstate, (SWFContent) c, holder.getName());
            m_StateMap.put(c, state);
        }

        return new SwingSWFView(holder, state);
    }

    private static ISwingView getSWFChartView(PerspectiveState pstate, ViewPanelHolder holder, Content c) {
        SWFChartState state = (SWFChartState) m_StateMap.get(c);

        if (state == null) {
            // SWF chart content reaches this helper only through the "SWFCHART" type string, and
            // it must be an SWFChartContent for the cast to succeed.
            state = new SWFChartState(pstate, (SWFChartContent) c, holder.getName());
            m_StateMap.put(c, state);
        }

        return new SwingSWFChartView(holder, state);
    }

    private static ISwingView getMapView(PerspectiveState pstate, ViewPanelHolder holder, Content c) {

        MapState state = (MapState) m_StateMap.get(c);

        if (state == null) {
            // As with the other types, the state is created once per content and keeps the pstate
            // given on that first call. Later calls with a different PerspectiveState still get
            // the original state.
            state = new MapState(pstate, (MapContent) c, holder.getName());
            m_StateMap.put(c, state);
        }

        return new SwingMapView(holder, state);
    }

    /**
     * The map of content to view states
     */
    private static Map<Content, IState> m_StateMap = new HashMap<Content, IState>();

}
