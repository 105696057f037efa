/*
 * Renders a map view as an img drawn by the dashboard's /map endpoint, plus an HTML image map of
 * clickable areas built from the map's chart entities. Entities are cached on the MapState by
 * size. getMapEntities returns the cached set or computes it from the state's map view and stores
 * it, which is what later getItemCount calls read. A click on an area calls the client's
 * Dashboard.mapSelect with a 1-based index, and setSelection stores the resulting BitSet on the
 * state. getMap paints the map view into an ARGB image.
 */
package com.alvator.web.tool.dashboard.view;

import com.alvator.map.MapEntities;
import com.alvator.map.panel.MapView;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.state.MapState;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.view.map.DashboardMapView;
import com.alvator.util.StringUtil;
import com.alvator.util.URLUtil;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.tool.dashboard.IHTMLView2;
import com.alvator.web.tool.dashboard.ViewPanelNode;
import com.alvator.web.tool.dashboard2.DashboardEngine;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.BitSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.jfree.chart.entity.ChartEntity;

public class HTMLMapView2 implements IHTMLView2 {
	private static final Logger m_Log = Logger.getLogger(HTMLMapView2.class);

	public void buildView(ViewPanelNode node, HTMLElement root) {
		MapState state = (MapState) node.getState();
		// A missing map file produces a visible error div; this check runs before the size check.
		if (state.getMapFile() == null) {
			m_Log.warn("Error building map: map file not available");
			HTMLElement e = new HTMLElement("div");
			e.addText("Error building map: map file not available");
			root.addChild(e);
			return;
		}
		PerspectiveState pstate = state.getPerspectiveState();
		Perspective p = pstate.getPerspective();
		String mapName = state.getName();
		Dimension size = node.getContentSize();
		// A zero or negative size adds nothing at all.
		if (size.width <= 0 || size.height <= 0) {
			return;
		}
		HTMLElement map = new HTMLElement("img");
		map.setAttribute("class", "pml-map");
		map.setAttribute("src", defineSrc(p, mapName, size));
		map.setAttribute("width", String.valueOf(size.width) + "px");
		map.setAttribute("height", String.valueOf(size.height) + "px");
		map.setAttribute("border", "0");

		// If looking up the entities or building the image map throws, the img is not added. A div
		// with the exception text and one line per stack frame is added in its place.
		try {
			MapEntities entities = getMapEntities(node, state);
			HTMLElement imageMap = getHTMLImageMap(mapName, entities);
			// The "#" + name value matches the name attribute that getHTMLImageMap sets on the map
			// element, which is nested inside the img.
			map.setAttribute("usemap", "#" + mapName);
			map.addChild(imageMap);

			map.setAttribute("style", "cursor: pointer;");

			root.addChild(map);
		} catch (Exception ex) {
			m_Log.warn("Error building map: " + ex);
			HTMLElement e = new HTMLElement("div");
			e.addText("Build Map Exception: "  + ex);
			StackTraceElement[] st = ex.getStackTrace();
			for (int i = 0; i < st.length; i++) {
				HTMLElement line = new HTMLElement("div");
				line.addText(String.valueOf(st[i]));
				e.addChild(line);
			}
			root.addChild(e);
		}
	}


	public void setSelection(ViewPanelNode node, BitSet selection) {
		MapState state = (MapState) node.getState();
		state.setMapSelection(selection);
	}

	/**
	 * The entities of the map built for the view's size; none before it.
	 */
	public int getItemCount(ViewPanelNode node) {
		MapEntities entities = ((MapState) node.getState()).getMapEntities(node.getContentSize());
		return (entities != null) ? entities.getList().size() : 0;
	}

	public static BufferedImage getMap(ViewPanelNode node, MapState state) {
		// The image is sized from the content rectangle, and the map view paints into that same
		// size.
		int width = node.getContentRect().width;
		int height = node.getContentRect().height;
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		MapView mapView = state.getMapView();
		Graphics2D g2 = img.createGraphics();
		mapView.paint(g2, new Dimension(width, height));
		g2.dispose();
		return img;
	}

	/**
	 * The width and height of the content rectangle are the cache key. A cached set is returned as
	 * is; otherwise the set is computed once and stored, so a second call with the same size
	 * returns the stored set.
	 */
	public static MapEntities getMapEntities(ViewPanelNode node, MapState state) {
		Rectangle rc = node.getContentRect();
		Dimension sz = new Dimension(rc.width, rc.height);
		MapEntities current = state.getMapEntities(sz);
		if (current != null) {
			return current;
		}
		DashboardMapView mapView = state.getMapView();
		MapEntities entities = mapView.getMapEntities(sz);
		state.setMapEntities(entities);
		return entities;
	}

	private String defineSrc(Perspective p, String mapName, Dimension size) {
		StringBuilder src = new StringBuilder();
		src.append(DashboardEngine.buildURL("/map"));
		src.append("?");
		src.append("perspective=" + URLUtil.encodePath(p.getFileObject().getPath()));
		src.append("&");
		src.append("map=" + URLUtil.encodePath(mapName));
		src.append("&");
		src.append("width=" + size.width);
		src.append("&");
		src.append("height=" + size.height);
		src.append("&");
		src.append("rnd=" + String.valueOf(System.currentTimeMillis()));
		return src.toString();
	}


	/**
	 * The map element's id is "map-" + name, while its name attribute is the plain name that
	 * usemap refers to.
	 */
	public static HTMLElement getHTMLImageMap(String name, MapEntities entities) {
		HTMLElement map = new HTMLElement("map");
		map.setAttribute("id", "map-" + name);
		map.setAttribute("name", name);
		List<ChartEntity> list = entities.getList();
		int count = list.size();
		// The index passed on is the position in the list, even when earlier entities are skipped.
		// If entity 0 has no URL or tooltip, entity 1 still gets index 1 and is sent as 2.
		for (int i = 0; i < count; i++) {
			ChartEntity entity = list.get(i);
			HTMLElement area = getHTMLImageMapAreaTag(name, i, entity);
			if (area != null) {
				map.addChild(area);
			}
		}
		return map;
	}

	public static HTMLElement getHTMLImageMapAreaTag(String mapName, int idx, ChartEntity ce) {
		// An area is made only when the URL text or the tooltip is non-empty; otherwise null is
		// returned and the caller skips it.
		boolean hasURL = StringUtil.notEmpty(ce.getURLText());
		boolean hasToolTip = StringUtil.notEmpty(ce.getToolTipText());
		if (!hasURL && !hasToolTip) {
			return null;
		}
		HTMLElement area = new HTMLElement("area");
		area.setAttribute("shape", ce.getShapeType());
		area.setAttribute("coords", ce.getShapeCoords());
		if (hasToolTip) {
			area.setAttribute("title", ce.getToolTipText());
		}
		if (hasURL) {
			area.setAttribute("href", URLUtil.encodePath(ce.getURLText()));
		}
		// selection index passed to the client is 1 based
		area.setAttribute("onclick", "Dashboard.mapSelect('" + mapName + "'," + (idx + 1) + ")");
		area.setAttribute("alt", "");
		return area;
	}
}
