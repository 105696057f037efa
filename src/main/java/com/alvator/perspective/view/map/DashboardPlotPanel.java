/*
 * Plot panel over the MapState's map view; it forwards key lookup and selection to that view and
 * tooltip text to the state.
 */
package com.alvator.perspective.view.map;

import com.alvator.map.panel.PlotPanel;
import com.alvator.perspective.state.MapState;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.ToolTipManager;

public class DashboardPlotPanel extends PlotPanel
{
	private final MapState m_MapState;

	DashboardPlotPanel(MapState mapState)
	{
		super(mapState.getMapView());
		m_MapState = mapState;
		// Registering with the shared ToolTipManager makes Swing ask getToolTipText(MouseEvent)
		// below on hover.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	public String getKey(Point point)
	{
		// Assumes the state's map view is a DashboardMapView; any other view type fails here with
		// a ClassCastException.
		return ((DashboardMapView)m_MapView).getKey(point);
	}

	public BitSet getSelection(String key)
	{
		return ((DashboardMapView)m_MapView).getSelection(key);
	}

	public String getToolTipText(MouseEvent e)
	{
		return m_MapState.getToolTipText(e.getPoint());
	}
}
