/*
 * Renders a report to a Glint result and shows it in a tab. The constructor sets the wait cursor.
 * construct copies the report, runs it through a pipeline built for the application/x-glint mime
 * type, and returns the result, or null after reporting a RenderException. finished then shows the
 * result's eye in the tab, if there is one, and restores the arrow cursor.
 */
package com.alvator.eri;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.data2.DataSourceManager;
import com.alvator.report2.I18N;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.RenderException;
import com.alvator.report2.engine.GlintResult;
import com.alvator.report2.engine.Pipeline;
import com.alvator.report2.engine.RMLSource;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.SwingWorker;

import java.util.HashMap;
import java.util.Map;

public class RenderWorker extends SwingWorker
	{
	private IGlintTab m_Tab;
	private RawReport m_Report;
	
	public RenderWorker(IGlintTab t, RawReport rr)
		{
		m_Tab = t;
		m_Report = rr;
		
		Elixir.get(ElixirFrame.class).setWaitCursor();
		
		setPriority(4);
		}
	
	public Object construct()
		{
		DataSourceManager dsm = Elixir.get(DataSourceManager.class);
		
		// Renders a deep copy, so the pipeline works on its own report rather than on m_Report
		// itself.
		RawReport r = ReportLoader.deepCopy(m_Report);
		
		RMLSource in = new RMLSource(r, dsm);
		GlintResult out = new GlintResult();
		
		Map<String, String> props = new HashMap<>();
		
		props.put("mime-type", "application/x-glint");
		
		IPipelineFactory pf = Elixir.get(IPipelineFactory.class);
		Pipeline p = pf.newPipeline(props);
		
		try
			{
			p.process(in, out);
			return out;
			}
		catch (RenderException ex)
			{
			Elixir.error(I18N.ERD.getString("RenderWorker.error-render") + ex, ex);
			return null;
			}
		}
	
	public void finished()
		{
		// get yields what construct returned, so null here means the render failed and was already
		// reported.
		GlintResult result = (GlintResult) get();
		if (result != null)
			m_Tab.showEye(result.getEye());
			
		// Restored even when rendering failed, undoing the wait cursor set in the constructor.
		Elixir.get(ElixirFrame.class).setArrowCursor();
		}
	}
