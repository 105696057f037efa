/*
 * Builds the view state that matches a content object, choosing the state class by the content's
 * type string. It passes the perspective state and view name to that state, then applies the
 * initial selection. A null content gives a null state.
 */
package com.alvator.web.tool.dashboard;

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
import com.alvator.perspective.state.StateUtil;
import com.alvator.perspective.state.TableState;

public class StateFactory {

  /**
   * Type names are matched exactly and case-sensitively through equals, so a null type matches no
   * branch. Each cast assumes the type string agrees with the content's class; if they disagree, a
   * ClassCastException is thrown.
   */
  public static IState getState(PerspectiveState pstate, Content c, String name) {
    IState state = null;

    if (c != null) {
      String type = c.getType();

      if ("Table".equals(type)) {
        state = new TableState(pstate, (BasicTable)c, name);
      } else if ("Glint".equals(type)) {
        state = new GlintState(pstate, (GlintContent)c, name);
      } else if ("Cube".equals(type)) {
        state = new CubeState(pstate, (CubeTable)c, name);
      } else if ("Chart".equals(type)) {
        state = new ChartState(pstate, (ChartContent)c, name);
      } else if ("Report".equals(type)) {
        state = new ReportState(pstate, (ReportContent)c, name);
      } else if ("Grid".equals(type)) {
        state = new GridState(pstate, (GridContent)c, name);
      } else if ("Image".equals(type)) {
        state = new ImageState(pstate, (ImageContent)c, name);
      } else if ("HTML".equals(type)) {
        state = new HTMLState(pstate, (HTMLContent)c, name);
      } else if ("SWF".equals(type)) {
        state = new SWFState(pstate, (SWFContent)c, name);
      } else if ("SWFCHART".equals(type)) {
        state = new SWFChartState(pstate, (SWFChartContent)c, name);
      } else if ("Map".equals(type)) {
        state = new MapState(pstate, (MapContent)c, name);
      }

      // Runs once for every non-null content, after the type branch, so a new state starts with
      // its initial selection already applied.
      StateUtil.applyInitialSelection(state);
    }

    return state;
  }
}
