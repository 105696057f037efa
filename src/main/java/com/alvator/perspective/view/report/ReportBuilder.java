/*
 * Renders a report file into a Glint eye for a dashboard. It loads the RML, works on a deep copy,
 * points data sources at the names given by the content's aliases, and forces Glint render
 * settings. It then runs the Glint pipeline with the supplied parameters. Section names come from
 * a RawReport cached on the file object when present; otherwise they are read from the file's XML
 * with an XPath query.
 */
package com.alvator.perspective.view.report;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataSourceManager;
import com.alvator.glint.IEye;
import org.jdom2.xpath.jaxen.JDOMXPath;
import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import com.alvator.perspective.model.Alias;
import com.alvator.perspective.model.ReportContent;
import com.alvator.perspective.view.IReportBuilder;
import com.alvator.report2.engine.GlintPipeline;
import com.alvator.report2.engine.GlintResult;
import com.alvator.report2.engine.RMLSource;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.DataSource;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.raw.model.Section;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReportBuilder implements IReportBuilder
{
	public ReportBuilder()
	{
	}

	public IEye buildReport(ReportContent rs,
	                         FileObject fo,
	                         Map<String, String> params)
	{
		try
		{
			// Work on a copy of the loaded report
			RawReport report = ReportLoader.readRML(fo);
         report = ReportLoader.deepCopy(report);

			// For each data source alias, replace the data source name
			// in the report with the alias's new name
			Iterator it = rs.getAliasIterator();
			while (it.hasNext())
			{
				Alias a = (Alias)it.next();
				// Aliases are matched by data source name; an unknown name only logs a warning and
				// rendering continues.
				DataSource dsrc = report.getDataSource(a.getName());
				if (dsrc != null)
				{
					String oldName = dsrc.getDataSourceName();
					dsrc.setDataSourceName(a.getNewName());
					m_Log.info("Replaced " + a.getName() + ": " + oldName + " -> " + a.getNewName());
				}
				else
				{
					m_Log.warn("Datasource " + a.getName() + "not found");
				}
			}

			// Make sure glint render details exist and configure them
			RenderDetails rd = report.getRenderDetails("application/x-glint");
			// Glint render details are created when the report lacks them, so the settings below
			// always have a target.
			if (rd == null)
			{
				rd = new RenderDetails();
				rd.setMimeType("application/x-glint");
				report.addRenderDetails(rd);
			}
			rd.setParameterValue("Paged", "No");
			rd.setParameterValue("FillBackground", "No");

			rd.setParameterValue("elx.dashboard.reportview", "Yes");

			// The data source manager comes from the Elixir registry, and the caller's parameters
			// are added to the source so they apply to this render.
			DataSourceManager dsm = Elixir.get(DataSourceManager.class);
			RMLSource source = new RMLSource(report, dsm);
			source.addParameters(params);
	
			GlintResult result = new GlintResult();
			GlintPipeline pipeline = new GlintPipeline();
			pipeline.process(source, result);

			return result.getEye();
		}
		catch (Exception ex)
		{
			// Any failure while loading, copying or rendering is logged and turns into a null
			// result, so callers must handle null.
			m_Log.warn("Can't render " + rs.getReport() + " : " + ex);
			return null;
		}
	}

   /**
    * Returns the names in section-list or document order, and an empty list when the report has no
    * sections.
    */
   public List getSectionNames(FileObject fo) throws IOException
   {
      List<String> list = new ArrayList<String>();
      RawReport report = (RawReport)fo.getAttribute(RAW_REPORT);
		if (report != null)
      {
         for (Section s : report.getSectionList()) list.add(s.getName());
      }
      else
      {
			SAXBuilder sb = new SAXBuilder();
			// External general and parameter entities are switched off, so parsing does not
			// resolve references to outside content.
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			InputStream is = null;
			try
			{
				is = fo.getInputStream();
				Document doc = sb.build(is);

				// Selects the name attribute of every section under the report root; the rml
				// prefix is bound to the RML namespace on the next line.
				JDOMXPath path = new JDOMXPath("/rml:report/rml:sections/rml:section/@name");
				path.addNamespace("rml", "http://www.alvator.com/ElixirReport/RML");
				Iterator it = path.selectNodes(doc).iterator();
				while (it.hasNext())
				{
					Attribute attr = (Attribute)it.next();
               list.add(attr.getValue());
				}
			}
			catch (Exception ex)
			{
				// Parse and XPath errors are rewrapped as an IOException that carries only the
				// message text, not the cause.
				throw new IOException("Error reading report: " + ex);
			}
			finally
			{
				// The stream is closed even after a failure; an error on close is itself thrown as
				// an IOException.
				if (is != null) is.close();
			}
      }
		return list;
   }

	public static final String RAW_REPORT = "RawReport";
	private static final Logger m_Log = Logger.getLogger(ReportBuilder.class);
}
