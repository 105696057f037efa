/*
 * Runs one Ant build target as a job task. run builds a fresh Ant Project, sets the enabled
 * parameters as properties, has parseFile load the build file from the repository, and then
 * executes the chosen target. While the target runs, the nested BL listener forwards Ant build,
 * target and task events to the JobContext as debug lines and logged messages as info lines.
 * setTask must be called before run, since run reads the Ant model it stores.
 */
package com.alvator.ers2.job;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Ant;
import com.alvator.chore.model.AntFile;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.Task;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Main;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.Target;

public class AntRunnable implements TaskRunnable {
    public static final String TYPE = "Ant";
    
    /**
     * Set by setTask, whose cast makes a task that is not an Ant model fail there with
     * ClassCastException.
     */
    private Ant m_Ant;
    
    public void setTask(Task t) {
        m_Ant = (Ant) t;
    }
    
    public Task getTask() {
        return m_Ant;
    }

    public void run(JobContext cxt) throws TaskException {
        try {
            cxt.debug(TYPE, "begin");
            Project p = new Project();
            // init has to come before any property setting or parsing, because it loads Ant's
            // default task and type definitions and the system properties.
            p.init();
            // Set as a user property so the build file can read ant.version; property definitions
            // inside the file cannot override a user property.
            p.setUserProperty("ant.version", Main.getAntVersion());
            
            AntFile id = m_Ant.getAntFile();
            // Parameters are applied before parsing, and only enabled ones. Values pass through
            // substitution; keys are used as given.
            Iterator<Parameter> it = id.getParameterIterator();
            while (it.hasNext()) {
                Parameter param = it.next();
                if (Boolean.TRUE.equals(param.isEnabled())) {
                    String key = param.getKey();
                    String value = cxt.substitute(param.getValue());
                    // Ant properties cannot be redefined once set, so a parameter here wins over a
                    // property of the same name declared in the build file.
                    p.setProperty(key, value);
                }
            }
            // The name may carry a "repository:" prefix, which parseFile removes.
            String name = cxt.substitute(id.getName());
            parseFile(p, name);
            
            Hashtable<?, ?> table = p.getTargets();
            String target = m_Ant.getTarget();
            // An empty or missing target falls back to the project's default target, which is only
            // known once the file has been parsed.
            if (StringUtil.isEmpty(target)) {
                target = p.getDefaultTarget();
            }
            
            // The target is looked up by name before execution, so a wrong name gives this message
            // instead of an error from inside Ant.
            Target t = (Target) table.get(target);
            if (t == null) {
                String errMsg = "Build target \"" + target + "\" not found";
                cxt.error(TYPE, errMsg);
                throw new NonRecoverableException(errMsg);
            }
            
            // The listener is added only after parsing, so it reports events from executeTarget
            // onward.
            p.addBuildListener(new BL(cxt));
            // This runs the target together with the targets it depends on.
            p.executeTarget(target);
            cxt.debug(TYPE, "end");
        } catch (Exception ex) {
            cxt.error(TYPE, "Error processing Ant file: " + ex.toString());
            throw new NonRecoverableException(ex);
        }
    }
    
    /**
     * Resolves the name through the Repository and accepts only files on a LocalFileSystem,
     * because ProjectHelper parses a java.io.File path; a missing file and a non-local file both
     * raise IOException.
     */
    private void parseFile(Project p, String filename) throws IOException {
        // 11 is the length of "repository:", so "repository:/jobs/build.xml" becomes
        // "/jobs/build.xml"; a name without the prefix is used unchanged.
        String name = filename.startsWith("repository:")? filename.substring(11) : filename;
        
        Repository r = Elixir.get(Repository.class);
        FileObject fo = r.getFile(name);
        if (fo != null) {
            FileSystem fs = fo.getFileSystem();
            if (fs instanceof LocalFileSystem) {
                String path = ((LocalFileSystem) fs).getLocalPath(fo);
                ProjectHelper helper = ProjectHelper.getProjectHelper();
                helper.parse(p, new File(path));
            } else {
                throw new IOException("Ant files can only be read from a LocalFileSystem on the Server");
            }
        } else {
            throw new IOException("File Not Found: " + name);
        }
    }
    
    private static class BL implements BuildListener {
        private JobContext m_Context;
        
        public BL(JobContext cxt) {
            m_Context = cxt;
        }

        public void buildStarted(BuildEvent event) {
            m_Context.debug(TYPE, "Build Started");
        }

        public void buildFinished(BuildEvent event) {
            m_Context.debug(TYPE, "Build Finished");
        }

        public void targetStarted(BuildEvent event) {
            m_Context.debug(TYPE, "Target " + event.getTarget().getName() + " started");
        }

        public void targetFinished(BuildEvent event) {
            m_Context.debug(TYPE, "Target " + event.getTarget().getName() + " finished");
        }

        public void taskStarted(BuildEvent event) {
            m_Context.debug(TYPE, "Task " + event.getTask().getTaskName() + " started");
        }

        public void taskFinished(BuildEvent event) {
            m_Context.debug(TYPE, "Task " + event.getTask().getTaskName() + " finished");
        }

        public void messageLogged(BuildEvent event) {
            String msg = event.getMessage();
            // Null messages are skipped, and the event's priority is ignored, so all Ant output is
            // logged at info level.
            if (msg != null) {
                m_Context.info(TYPE, msg);
            }
        }
    }
}
