/*
 * Exposes the task manager over HTTP: GET returns all current tasks as a tasks XML document, and
 * POST cancels one started task named in the path. The ITaskManager is fetched once in init and
 * shared by both handlers, so init must run before any request is served. extractTasks writes one
 * task element per task in reverse list order, using getLifeCycle to turn life-cycle codes into
 * status labels.
 */
package com.alvator.web.servlet;

import com.alvator.arch.Elixir;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.task.ITask;
import com.alvator.task.ITaskManager;
import com.alvator.util.StringUtil;
import com.alvator.web.ServletUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class TaskManagerServlet extends HttpServlet {
  public Logger m_Log = Logger.getLogger(TaskManagerServlet.class);
  /**
   * ENCODING is applied to both request and response in each handler; the remaining constants are
   * the attribute names written on every task element.
   */
  public static final String ENCODING = "UTF-8";
  public static final String OWNER = "owner";
  public static final String UID = "id";
  public static final String START = "start";
  public static final String END = "end";
  public static final String TYPE = "type";
  public static final String TIME = "time";
  public static final String MESSAGE = "message";
  public static final String DESCRIPTION = "description";
  public static final String STATUS = "status";
  public static final String THREAD = "thread";

  private ITaskManager m_TaskManager;
  
  /**
   * The servlet container calls init once before any request, so m_TaskManager is set before doGet
   * or doPost use it.
   */
  public void init() {
    m_TaskManager = Elixir.get(ITaskManager.class);  
  }
  
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    request.setCharacterEncoding(ENCODING);
    response.setCharacterEncoding(ENCODING);
    Element tasks = extractTasks(m_TaskManager.getCurrentTasks());
    ServletUtil.writeDocument(response, new Document(tasks));
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    request.setCharacterEncoding(ENCODING);
    response.setCharacterEncoding(ENCODING);
    
    String path = ServletUtil.getPathInfo(request);
    // The path must split into exactly three pieces, the second ending in "task" and the third
    // holding the numeric task id; any other path is ignored and the response is left as it is.
    String[] taskInfo = StringUtil.arrayOfSubstrings(path, '/');
    if (taskInfo.length == 3 && taskInfo[1].endsWith("task")) {
      try {
        Document doc = ServletUtil.readDocument(request.getInputStream());
        Element root = doc.getRootElement();
        // The normalised text of the root element, with whitespace collapsed, is the cancel reason
        // recorded on the task.
        String message = root.getTextNormalize();
        ITask task = m_TaskManager.getTask(Long.parseLong(taskInfo[2]));
        // only a started task (life cycle code 1) can be cancelled
        if (task != null && task.getLifeCycleCode() == ITask.STARTED) {
          // For example an existing message "Queued" and reason "user request" give "Queued, Task
          // cancel for user request"; with no earlier message the reason alone is stored.
          String messages = task.getMessage();
          if (StringUtil.isEmpty(messages)) {
            messages = message;
          } else {
            messages = messages + ", Task cancel for " + message;
          }
          task.setMessage(messages);
          // The message is set before taskCancelled so the manager sees the combined text.
          m_TaskManager.taskCancelled(task);
        } else {
          // An unknown id or a task in any state other than started is only logged; the client
          // receives no error.
          m_Log.error("Unable to kill task, " + taskInfo[2]);
        }
      } catch (Exception ex) {
        // Any exception, such as a non-numeric id rejected by Long.parseLong or a body that cannot
        // be read, is logged and answered with 400.
        m_Log.error(ex.getMessage());
        response.sendError(HttpServletResponse.SC_BAD_REQUEST);
      }
    }
  }
  
  private Element extractTasks(List<ITask> tasks) {
    Element root = new Element("tasks");
    int sz = tasks.size();
    // Walks from the last index to the first, so the most recently added task in the list appears
    // first in the document.
    for (int i=sz-1;i>=0;i--) {
      ITask task = tasks.get(i);
      Element taskElm = new Element("task");
      taskElm.setAttribute(OWNER, task.getOwner());
      taskElm.setAttribute(UID, Long.toString(task.getTaskId()));
      // Start and end are written as the raw long values the task returns, and the end attribute
      // is only added once the task has finished.
      taskElm.setAttribute(START, Long.toString(task.getStarted().longValue()));
      if (task.getFinished() != null) {
        taskElm.setAttribute(END, getEnd(task));
      }
      taskElm.setAttribute(TIME, task.getTime().toString());
      taskElm.setAttribute(TYPE, task.getTaskType());
      taskElm.setAttribute(DESCRIPTION, task.getTaskDescription());
      taskElm.setAttribute(STATUS, getLifeCycle(task.getLifeCycleCode()));
      taskElm.setAttribute(MESSAGE, StringUtil.nullTrim(task.getMessage()));
      taskElm.setAttribute(THREAD, task.getThreadInfo());
      root.addContent(taskElm);
    }
    return root;
  }
  
  private String getEnd(ITask task) {
    if (task.getFinished() == null) {
      return null;
    }
    return Long.toString(task.getFinished().longValue());
  }
  
  /**
   * Any code not listed yields an empty string rather than null, so the status attribute always
   * receives a value.
   */
  public String getLifeCycle(int lc) {
    String lcStr = null;
    switch (lc) {
    case ITask.STARTED : lcStr = "Started"; break;
    case ITask.DONE : lcStr = "Done"; break;
    case ITask.ERROR : lcStr = "Error"; break;
    case ITask.CANCELLED : lcStr = "Cancelled"; break;
    case ITask.TIMEOUT : lcStr = "Timeout"; break;
    default  : lcStr = "";
    }
    return lcStr;
  }
}
