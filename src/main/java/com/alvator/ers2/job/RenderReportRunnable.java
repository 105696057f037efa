/*
 * Renders one report from the repository and writes it to a named output target. run looks up the
 * substituted report name in the repository. A file whose extension ends in docx is rendered by
 * runDocx through Processor, and any other file goes through the report engine via its raw report.
 * Both paths resolve the target by its substituted name and give provider-aware targets the full
 * target list. Both then build report and target parameters and pick a mime type before opening
 * the target's output stream.
 */
package com.alvator.ers2.job;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.RenderReport;
import com.alvator.chore.model.Report;
import com.alvator.chore.model.Target;
import com.alvator.chore.model.Task;
import com.alvator.ers2.model.ERSModel;
import com.alvator.ers2.model.ERSTarget;
import com.alvator.ers2.target.ITargetProviderRegister;
import com.alvator.ers2.target.TargetProvider;
import com.alvator.job.IJobInfo;
import com.alvator.opc.docprocessor.DocRenderContext;
import com.alvator.opc.docprocessor.LocalResourceLoader;
import com.alvator.opc.docprocessor.Processor;
import com.alvator.opc.docprocessor.ResourceLoader;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.runtime.IReportEngine;
import com.alvator.report2.runtime.impl.ReportEngineImpl;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.servlet.ReportEngine;

import java.io.OutputStream;
import java.util.Map;

public class RenderReportRunnable implements TaskRunnable {
	public static final String TYPE = "RenderReport";
	/**
	 * Set by setTask before run; both render paths read the report and target from it.
	 */
	private RenderReport m_RenderReport;

	@Override
	public void setTask(Task t) {
		m_RenderReport = (RenderReport) t;
	}

	@Override
	public Task getTask() {
		return m_RenderReport;
	}
	
    public void runDocx(FileObject fo, JobContext cxt) throws TaskException {
        cxt.debug(TYPE, "begin");
        Report report = m_RenderReport.getReport();
        Target target = m_RenderReport.getTarget();
        // The substituted name is written back into the Target model object, so later getName
        // calls see the resolved value.
        target.setName(cxt.substitute(target.getName()));
        ERSModel model = Elixir.get(ERSModel.class);
        DocRenderContext cxtDocX = new DocRenderContext();
    	ResourceLoader loader = new LocalResourceLoader();
        OutputStream os = null;
        try {
            ERSTarget _target = model.getTarget(target.getName());
            if (_target == null) {
                String errMsg = "Target " + target.getName() + " does not exist.";
                cxt.error(TYPE, errMsg);
                throw new NonRecoverableException(errMsg);
            }
            // Targets implementing ITargetProviderRegister receive a provider over all of the
            // model's targets.
            if (_target instanceof ITargetProviderRegister)
                ((ITargetProviderRegister) _target).setTargetProvider(new TargetProvider(model.getTargets()));
            Map<String, String> reportParams = RunJob.getParams(cxt, report);
            Map<String, String> targetParams = RunJob.getParams(cxt, target);
            // Mime type order: an explicit mime-type target parameter comes first, then the
            // target's non-empty substituted mime type, then the target's own mime-type property.
            // The property is used only when neither of the first two is present.
            if (!targetParams.containsKey("mime-type")) {
                String mimeType = cxt.substitute(target.getMimeType());
                if (StringUtil.notEmpty(mimeType))
                    targetParams.put("mime-type", mimeType);
            }
            if (!targetParams.containsKey("mime-type"))
                targetParams.put("mime-type", _target.getProperty("mime-type"));
            os = _target.getOutputStream(targetParams);
            Processor p = new Processor(fo, cxtDocX, loader);
    		p.render(reportParams, os, true);   
            os.close();
        } catch (Exception ex) {
            // Every exception from this block, the missing-target one included, reaches the caller
            // as a RecoverableException, so JobRunnable may retry it.
            throw new RecoverableException(ex);
        }
        cxt.debug(TYPE, "end");

    }
	
	@Override
	public void run(JobContext cxt) throws TaskException {
		cxt.debug(TYPE, "begin");
		Report report = m_RenderReport.getReport();
		Target target = m_RenderReport.getTarget();
		Repository repository = Elixir.get(Repository.class);
		String reportName = cxt.substitute(report.getName());
		FileObject fo = repository.getFile(reportName);
		// Raised outside the try blocks, so a missing report stays non-recoverable and is not
		// retried.
		if(fo == null) {
            String errMsg = "Report not available: " + reportName;
            cxt.error(TYPE, errMsg);
            throw new NonRecoverableException(errMsg);
		}
		// Docx files skip the report engine; runDocx writes its own begin and end debug lines.
		if (fo.getExtension().endsWith("docx")) {
			runDocx(fo, cxt);
			return;
		}
		target.setName(cxt.substitute(target.getName()));
		ERSModel model = Elixir.get(ERSModel.class);
		IReportEngine re = new ReportEngineImpl();
		try {
			RawReport rr = re.getRawReport(reportName);
			ERSTarget _target = model.getTarget(target.getName());
			if(_target == null) {
                String errMsg = "Target " + target.getName() + " does not exist.";
                cxt.error(TYPE, errMsg);
                throw new NonRecoverableException(errMsg);
			}
			if (_target instanceof ITargetProviderRegister) 
				((ITargetProviderRegister) _target).setTargetProvider(new TargetProvider(model.getTargets()));
			
			Map<String,String> reportParams = RunJob.getParams(cxt, report);
			Map<String,String> targetParams = RunJob.getParams(cxt, target);
			if(!targetParams.containsKey("mime-type")) {
				String mimeType = cxt.substitute(target.getMimeType());
				if(StringUtil.notEmpty(mimeType))
					targetParams.put("mime-type", mimeType);
			}
			if(!targetParams.containsKey("mime-type"))
				targetParams.put("mime-type", _target.getProperty("mime-type"));
			// Read after the fallbacks, so the engine renders in the mime type the target stream
			// was opened for.
			String mimeType = targetParams.get("mime-type");
            OutputStream os = _target.getOutputStream(targetParams);
            try {
                IJobInfo taskInfo = re.renderReport(rr, mimeType, os, reportParams);
                logTaskInfo(cxt, reportName, taskInfo);
            } finally {
                os.close();
            }
		} catch (Exception ex) {
			throw new RecoverableException(ex);
		}
		cxt.debug(TYPE, "end");
	}
	
	/**
	 * Logs the engine's job info summary for this report at info level.
	 */
	private static void logTaskInfo(JobContext cxt, String report, IJobInfo info) {
		cxt.info(TYPE, ReportEngine.infoToString(report, info));
	}
}
