/*
 * Renders a RawReport into an in-memory byte array through a pipeline obtained from the
 * IPipelineFactory service, with one method for XHTML zip output and one for HTML zip output. Each
 * method selects the pipeline by mime type, finds or adds the report's RenderDetails for that type
 * and sets render parameters on it. It then streams the pipeline result into a
 * ByteArrayOutputStream and returns its bytes.
 */
package com.alvator.web.tool.dashboard;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.RenderException;
import com.alvator.report2.engine.Pipeline;
import com.alvator.report2.engine.PipelineException;
import com.alvator.report2.engine.RMLSource;
import com.alvator.report2.engine.Source;
import com.alvator.report2.engine.StreamedResult;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReportUtil
{
    public static byte[] getXHTMLReport(
        RawReport p_report
        ) throws PipelineException, DataException, RenderException
    {
        final String mimeType = "application/x-xhtml-zip";

        Map<String, String> coded = new HashMap<String, String>();
        coded.put("mime-type", mimeType);

        IPipelineFactory    pf = Elixir.get(IPipelineFactory.class);
        Pipeline            pipeline = pf.newPipeline(coded);

        // The report is changed in place: missing RenderDetails for this mime type are added to
        // it, and the parameter set below stays on the report after the call.
        RenderDetails rd = p_report.getRenderDetails(mimeType);

        if (rd == null)
        {
            rd = new RenderDetails();
            rd.setMimeType(mimeType);
            p_report.addRenderDetails(rd);
        }

        rd.setParameterValue("Paged", "No");

        Source  source  = new RMLSource(p_report, getDataSourceManager());

        ByteArrayOutputStream baos   = new ByteArrayOutputStream();
        StreamedResult        result = new StreamedResult(baos, mimeType);

        // Nothing is caught, so pipeline and data failures reach the caller as the declared
        // checked exceptions; the whole output is held in memory.
        pipeline.process(source, result);

        return baos.toByteArray();
    }

    /**
     * Generate HTML zipped content
     */
    public static byte[] getHTMLReport(
        String p_BaseURL,
        RawReport p_report,
        Map<String, String>  p_Params
        ) throws PipelineException, DataException, RenderException
    {
        final String mimeType = "application/x-html-zip";

        Map<String, String> coded = new HashMap<String, String>();
        coded.put("mime-type", mimeType);

        IPipelineFactory    pf = Elixir.get(IPipelineFactory.class);
        Pipeline            pipeline = pf.newPipeline(coded);

        RenderDetails rd = p_report.getRenderDetails(mimeType);

        if (rd == null)
        {
            rd = new RenderDetails();
            rd.setMimeType(mimeType);
            p_report.addRenderDetails(rd);
        }

        // Requests unpaged, streamed output without headers and passes the caller's base URL;
        // these settings stay on the report's RenderDetails after the call.
        rd.setParameterValue("SkipHeaders", "Yes");
        rd.setParameterValue("Paged", "No");
        rd.setParameterValue("Streamed", "Yes");
        rd.setParameterValue("elx.dashboard.reportview", "Yes");
        rd.setParameterValue("BaseURL", p_BaseURL);

        RMLSource source = new RMLSource(p_report, getDataSourceManager());

        // Only this HTML variant passes caller parameters to the source; the XHTML variant renders
        // with none.
        source.addParameters(p_Params);

        ByteArrayOutputStream baos   = new ByteArrayOutputStream();
        StreamedResult        result = new StreamedResult(baos, mimeType);

        pipeline.process(source, result);

        return baos.toByteArray();
    }


    private static DataSourceManager getDataSourceManager() throws DataException
    {
        // Looked up from the service registry on each call rather than held in a field.
        return Elixir.get(DataSourceManager.class);
    }


    protected Logger getLogger()
    {
        return m_Log;
    }

    private final static Logger m_Log = Logger.getLogger(ReportUtil.class);
}
