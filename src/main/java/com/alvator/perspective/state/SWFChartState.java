/*
 * Keeps the state of a chart view built from the content's chart XML: the JDOM document is
 * streamed as SAX events into a chart model, from which the key and value sources are read. When
 * the content gives no SWF file, one is chosen by chart category. A refresh reloads the data, and
 * when an update is needed it rebuilds the chart and reapplies the earlier selection.
 */
package com.alvator.perspective.state;

import com.alvator.chart2.model.Chart;
import com.alvator.chart2.model.ChartSAX;
import com.alvator.chart2.model.IChart;
import com.alvator.data2.DataRecord;
import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.output.SAXOutputter;
import com.alvator.perspective.model.IKeyValueSource;
import com.alvator.perspective.model.SWFChartContent;
import com.alvator.perspective.view.swf.chart.SWFChartUtil;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class SWFChartState 
	extends AbstractSWFState 
	implements ISelectableState 
{
	public SWFChartState (PerspectiveState pstate, SWFChartContent content, String name) 
	{
		// The static logger passed here is named after SWFState, so both chart and plain SWF
		// states log under that category.
		super (pstate, content, name, m_StateLog);
		m_SWFChartContent = content;
		m_SWFPath = m_SWFChartContent.getFile ();
		try {
			prepareChart ();
		} catch (IOException e) {
			m_StateLog.error ("Unable to load SWF chart, " + e.getMessage (), e);
		} 
		catch (JDOMException e) {
			m_StateLog.error ("Unable to load SWF chart, " + e.getMessage (), e);
		}
		// The state is refreshed and registered even when the chart failed to load, so its data
		// and the views that depend on it stay usable and a later refresh loads the chart again.
		refresh ();
		registerState ();
	}
	
	public String getSWFChartFilePath ()
	{
		return (m_SWFPath);
	}
	
	public void refresh (boolean force)
	{
		try {
			long start = System.currentTimeMillis ();
			
			// The selection is captured before the data is reloaded so that it can be reapplied to
			// the rebuilt chart.
			List<DataRecord> oldSel = getSelectedRecords ();
			prepareData ();
			if (needsUpdate (force)) {
				prepareChart ();
				restoreSelectedRecords (oldSel);
				notifyStateChanged ();
				
				if (m_Log.isDebugEnabled ()) {
					long stop = System.currentTimeMillis ();
					m_Log.debug ("SWF refresh: " + getName () + " " + 
						(stop - start));
				}
			}
		} catch (Throwable t) {
			m_Log.error ("Error refreshing: " + t, t);
		}
	}
	
	protected void prepareChart () throws IOException, JDOMException
		{
			SWFChartContent content = (SWFChartContent) getContent ();
			Document doc = content.getChartDocument ();
			ChartSAX handler = new ChartSAX ();
			SAXOutputter out = new SAXOutputter (handler);
			out.output (doc);
			
			// loaded is called on the chart before its key and value source is extracted.
			m_Chart = (Chart) handler.getObject ();
			m_Chart.loaded ();
			m_Source = SWFChartUtil.getSource (m_Chart);
			
			// no explicit SWF file: pick a default by chart category
			if (StringUtil.isEmpty (m_SWFPath))
			{
				String chartCategory = m_Chart.getCategory();
				// For example, a chart of category "Data" uses swf/DataTable.swf, and any other
				// category uses swf/SWFChart.swf. Once the path is set, later rebuilds keep it.
				if (chartCategory.equals("Data"))
				{
					m_SWFPath = "swf/DataTable.swf";
				}
				else
				{
					m_SWFPath = "swf/SWFChart.swf";
				}
				m_StateLog.debug("SWF Path"+m_SWFPath);
			}
		}
		
	public String toString ()
	{
		return ("SWFChartState(" + m_Content.getName () + ")");
	}
	
	public String getCategory ()
	{
		return (m_Chart.getCategory ());
	}

	public String getType ()
	{
		return (m_Chart.getType ());
	}
	
	public String[] getKeySources ()
	{
		// There is at most one key field, so the result has one element or none.
		if (m_Source.getKeySource () == null)
			return (StringUtil.EMPTY_ARRAY);
		return (new String[] { m_Source.getKeySource ().getField () });
	}

	public String[] getValueSources ()
	{
		// One field per control source, in list order.
		List<ControlSource> list = m_Source.getValueSource ().getControlSourceList ();
		int size = list.size ();
		if (size < 1)
			return (StringUtil.EMPTY_ARRAY);
		String[] values = new String [size];
		for (int i = 0; i < values.length; i++)
			values [i] = list.get (i).getField ();
		return (values);
	}

	public IChart getChartModel ()
	{
		return (m_Chart);
	}
	
	private IKeyValueSource m_Source;
	
	public static Logger m_StateLog = Logger.getLogger(SWFState.class);
	private String m_SWFPath;

	private Chart m_Chart;

	private final SWFChartContent m_SWFChartContent;
}
