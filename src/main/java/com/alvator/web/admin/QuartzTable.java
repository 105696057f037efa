/*
 * Renders the scheduler admin page and handles its reload action. get first checks safe mode and
 * whether a scheduler exists. It then writes a summary table straight to the writer and builds a
 * div holding the jobs now running, the triggers of the default group and two button forms,
 * writing that div last. post reloads triggers through QuartzScheduler.refresh when the action
 * matches, and it always returns scheduler.html as the next page. Every date shown passes through
 * format, which turns a null date into an empty cell.
 */
package com.alvator.web.admin;

import com.alvator.arch.Elixir;
import com.alvator.ers2.job.quartz.QuartzScheduler;
import com.alvator.util.FastDateFormat;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.Actions;
import com.alvator.web.I18N;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLForm;
import com.alvator.web.html.HTMLHeader;
import com.alvator.web.html.HTMLSafeText;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerMetaData;
import org.quartz.Trigger;

public class QuartzTable extends AbstractRenderer {

    @Override
    public void get(WebContext cxt, String name) throws IOException
    {
        // Safe mode stops here before the scheduler is touched, so the page shows only the
        // localized safe-mode message.
        if (Elixir.isSafeMode()) {
            Writer w = cxt.getWriter();
            w.write(I18N.SERVER.getString("Admin.Scheduler.SafeMode"));
            return;
        }
        
        // When there is no scheduler instance nothing at all is written, which leaves the page
        // body empty.
        QuartzScheduler qs = QuartzScheduler.get();
        if (qs == null) {
            return;
        }
        
        // An instance without an underlying Quartz scheduler is reported as an initialization
        // error rather than as an empty page.
        Scheduler s = qs.getQuartz();
        if (s == null) {
            Writer w = cxt.getWriter();
            w.write(I18N.SERVER.getString("Admin.Scheduler.InitError"));
            return;
        }
        
        // Any Throwable from here on is logged and written to the page as text. The summary table
        // is written before the div, so a later failure leaves the summary on the page followed by
        // the error line.
        try {
            Writer w = cxt.getWriter();
            
            SchedulerMetaData md = s.getMetaData();
            
            // summary
            new HTMLHeader(2, I18N.SERVER.getString("Admin.Scheduler.Summary")).write(w);
            // Two-column label/value table with one row per metric; addRow starts a row and the
            // addCell calls after it fill that row.
            HTMLTable summary = new HTMLTable();
            summary.addRow();
            summary.addCell(new HTMLText(I18N.SERVER.getString("Admin.Scheduler.RunningSince")));
            summary.addCell(new HTMLText(format(md.getRunningSince())));
            summary.addRow();
            summary.addCell(new HTMLText(I18N.SERVER.getString("Admin.Scheduler.ThreadPoolSize")));
            summary.addCell(new HTMLText(String.valueOf(md.getThreadPoolSize())));
            summary.addRow();
            summary.addCell(new HTMLText(I18N.SERVER.getString("Admin.Scheduler.JobsExecuted")));
            summary.addCell(new HTMLText(String.valueOf(md.getNumberOfJobsExecuted())));
            summary.write(w);

            // outputs
            HTMLElement outerdiv = new HTMLElement("div");
            
            HTMLElement div = new HTMLElement("div");
            div.setAttribute("id", "current-jobs");
            
            div.addChild(new HTMLHeader(2, I18N.SERVER.getString("Admin.Scheduler.CurrentJobs")));
            // The list is raw, so each element is cast to JobExecutionContext below. An empty list
            // shows the localized none text instead of a table with only a header.
            List<?> jobs = s.getCurrentlyExecutingJobs();
            if (jobs.isEmpty()) {
                div.addChild(new HTMLText(I18N.SERVER.getString("Admin.Scheduler.None")));
            } else {
                HTMLTable currentJobs = new HTMLTable();
                currentJobs.addRow();
                currentJobs.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Scheduler.JobName")));
                currentJobs.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Scheduler.ScheduledFireTime")));
                currentJobs.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Scheduler.ActualFireTime")));
                int idx = 0;
                Iterator<?> it = jobs.iterator();
                while (it.hasNext()) {
                    JobExecutionContext jec = (JobExecutionContext)it.next();
                    JobDetail jd = jec.getJobDetail();
                    HTMLElement row = currentJobs.addRow();
                    // Row striping puts row-1 on even indexes and row-2 on odd ones, so rows 0, 1
                    // and 2 read row-1, row-2, row-1. idx counts only data rows, not the header
                    // row.
                    row.setAttribute("class", (idx % 2 == 0) ? "row-1" : "row-2");
                    currentJobs.addCell(new HTMLSafeText(jd.getName()));
                    currentJobs.addCell(new HTMLSafeText(format(jec.getScheduledFireTime())));
                    currentJobs.addCell(new HTMLSafeText(format(jec.getFireTime())));
                    idx++;
                }
                div.addChild(currentJobs);
            }
            
            outerdiv.addChild(div);

            HTMLElement div1 = new HTMLElement("div");
            div1.setAttribute("id", "current-triggers");
            
            // Only triggers in the scheduler's default group are listed; triggers in other groups
            // do not appear.
            String[] triggerNames = s.getTriggerNames(org.quartz.Scheduler.DEFAULT_GROUP);
            div1.addChild(new HTMLHeader(2, I18N.SERVER.getString("Admin.Scheduler.ActualFireTime")));
            if (triggerNames.length == 0) {
                div1.addChild(new HTMLText(I18N.SERVER.getString("Admin.Scheduler.None")));
            } else {
                HTMLTable currentTriggers = new HTMLTable();
                currentTriggers.addRow();
                currentTriggers.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Scheduler.TriggerName")));
                currentTriggers.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Scheduler.Start")));
                currentTriggers.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Scheduler.Stop")));
                currentTriggers.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Scheduler.LastFired")));
                currentTriggers.addHeader(new HTMLText(I18N.SERVER.getString("Admin.Scheduler.NextFired")));
                for (int i=0; i < triggerNames.length; i++) {
                    // Each trigger is fetched by name on its own, and the lookup can return null.
                    // In that case the four date cells get the localized Unknown label, so the row
                    // still has five cells.
                    Trigger t = s.getTrigger(triggerNames[i], org.quartz.Scheduler.DEFAULT_GROUP);
                    HTMLElement row = currentTriggers.addRow();
                    row.setAttribute("class", (i % 2 == 0) ? "row-1" : "row-2");
                    currentTriggers.addCell(new HTMLSafeText(triggerNames[i]));
                    if (t != null) {
                        // format returns an empty string for a null date; for example, a trigger
                        // with no end time shows a blank Stop cell.
                        currentTriggers.addCell(new HTMLText(format(t.getStartTime())));
                        currentTriggers.addCell(new HTMLText(format(t.getEndTime())));
                        currentTriggers.addCell(new HTMLText(format(t.getPreviousFireTime())));
                        currentTriggers.addCell(new HTMLText(format(t.getNextFireTime())));
                    } else {
                        String unknown = I18N.SERVER.getString("Admin.Scheduler.Unknown");
                        currentTriggers.addCell(new HTMLText(unknown));
                        currentTriggers.addCell(new HTMLText(unknown));
                        currentTriggers.addCell(new HTMLText(unknown));
                        currentTriggers.addCell(new HTMLText(unknown));
                    }
                }
                div1.addChild(currentTriggers);
            }
            
            outerdiv.addChild(div1);
            
            HTMLElement div2 = new HTMLElement("div");
            div2.setAttribute("style", "margin-top: 10px;");
            // The refresh form submits by GET back to scheduler.html, which renders the page
            // again. The second form carries the reload-triggers action that post handles.
            HTMLForm refresh = new HTMLForm("scheduler.html", "get");
            refresh.addSubmit("action", Actions.REFRESH);
            div2.addChild(refresh);
            
            HTMLForm form = new HTMLForm("scheduler.html");
            form.addSubmit("action", Actions.RELOAD_TRIGGERS);
            div2.addChild(form);
            outerdiv.addChild(div2);
            
            outerdiv.write(w);
        }
        catch (Throwable ex) {
            // The full stack trace goes to the log, while the page gets only the exception's
            // toString.
            m_Log.error("Error constructing scheduler response: " + ex, ex);
            Writer w = cxt.getWriter();
            w.write("SchedulerException: " + ex);
        }
    }
    
    /**
     * Accepts either the literal ReloadTriggers or the Actions.RELOAD_TRIGGERS constant. Any other
     * action, including null, does nothing and still leads back to scheduler.html.
     */
    @Override
    public String post(WebContext cxt, String name) throws IOException
    {
        String action = cxt.getParameter("action");
        m_Log.debug("post action=" + action);
        if ("ReloadTriggers".equals(action) ||
            Actions.RELOAD_TRIGGERS.equals(action))
        {
            QuartzScheduler qs = QuartzScheduler.get();
            m_Log.debug("reloading with " + qs);
            if (qs != null) {
                // A missing scheduler is skipped without a message, so the redirect happens either
                // way.
                qs.refresh();
            }
        }
        
        return "scheduler.html";
    }

    /**
     * Null-tolerant formatting: null becomes an empty string, and any other date gets the shared
     * short date-and-time format.
     */
    private String format(Date d)
    {
        if (d == null) {
            return "";
        }
        return DATE_FORMAT.format(d);
    }
    
    /**
     * Short date style plus short time style, built once and shared by all calls to format.
     */
    private static final FastDateFormat DATE_FORMAT = FastDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    private static final Logger m_Log = Logger.getLogger(QuartzTable.class);
}
