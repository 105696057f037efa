/*
 * Renders an HTML table of the tasks that the configured task manager reports as current, one row
 * per task showing its type, id, description and a readable status name.
 */
package com.alvator.web.admin;

import com.alvator.arch.Elixir;
import com.alvator.task.ITask;
import com.alvator.task.ITaskManager;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLSafeText;
import com.alvator.web.html.HTMLTable;
import com.alvator.web.html.HTMLText;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class TaskTable extends AbstractRenderer
{
    public void get(WebContext cxt, String name) throws IOException
    {
        Writer w = cxt.getWriter();
        // When no task manager is registered, a plain message is written instead of a table.
        ITaskManager tm = Elixir.get(ITaskManager.class);
        if (tm == null)
        {
            w.append("Task Manager not configured.");
            return;
        }
        
        List<ITask> tasks = tm.getCurrentTasks();
        HTMLTable table = new HTMLTable();
        table.addRow();
        table.addHeader(new HTMLText("Type"));
        table.addHeader(new HTMLText("Id"));
        table.addHeader(new HTMLText("Description"));
        table.addHeader(new HTMLText("Status"));
        for (ITask task : tasks)
        {
            table.addRow();
            // String.valueOf turns a null description or type into the text "null" rather than
            // failing.
            table.addCell(new HTMLSafeText(String.valueOf(task.getTaskType())));
            table.addCell(new HTMLSafeText(String.valueOf(task.getTaskId())));
            table.addCell(new HTMLSafeText(String.valueOf(task.getTaskDescription())));
            table.addCell(new HTMLSafeText(getStatusName(task.getLifeCycleCode())));
        }

        table.write(w);
    }

    /**
     * Maps a lifecycle code to a label; an unmatched code keeps its number visible, so 42 becomes
     * "Unknown(42)".
     */
    private String getStatusName(int code)
    {
        switch (code)
        {
        case ITask.STARTED: return "Started";
        case ITask.DONE: return "Done";
        case ITask.ERROR: return "Error";
        case ITask.CANCELLED: return "Cancelled";
        case ITask.TIMEOUT: return "Timeout";
        default: return "Unknown(" + code + ")";
        }
    }
}
