/*
 * Runs the child tasks once for each repository file that passes the loop's criteria. run resolves
 * the substituted folder. In recursive mode, recurse walks the whole tree; otherwise process looks
 * only at the folder's direct children that are marked as data, or at the file itself. For each
 * file, processFile checks all criteria, stores the file path under the configured parameter name
 * in one shared ScopedJobContext and runs the children in order.
 */
package com.alvator.ers2.job;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.FileCriteria;
import com.alvator.chore.model.FileLoop;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.util.Iterator;

public class FileLoopRunnable extends CompositeRunnable {
    public static final String TYPE = "FileLoop";

    public void run(JobContext cxt) throws TaskException {
        cxt.debug(TYPE, "begin");
        
        final FileLoop loop = (FileLoop) m_Task;
        final String folder = cxt.substitute(loop.getFolder());
        
        Repository r = Elixir.get(Repository.class);
        FileObject root = r.getFile(folder);
        if (root != null) {
            final ScopedJobContext scope = new ScopedJobContext(cxt);
            // Recursive mode visits every non-folder at any depth without the isData check,
            // whereas non-recursive mode skips children whose isData is false.
            if (loop.isRecursive()) {
                recurse(scope, root);
            } else {
                process(scope, root);
            }
            cxt.debug(TYPE, "end");
        } else {
            final String errMsg = "Folder not found: " + folder;
            cxt.info(TYPE, errMsg);
            throw new NonRecoverableException(errMsg);
        }
    }
    
    private void recurse(ScopedJobContext cxt, FileObject fo) throws TaskException {
        if (fo.isFolder()) {
            FileObject[] children = fo.getChildren();
            for (int i = 0; i < children.length; i++) {
                recurse(cxt, children[i]);
            }
        } else {
            processFile(cxt, fo);
        }
    }
    
    private void process(ScopedJobContext cxt, FileObject fo) throws TaskException {
        if (fo.isFolder()) {
            FileObject[] children = fo.getChildren();
            for (int i = 0; i < children.length; i++) {
                if (children[i].isData()) {
                    processFile(cxt, children[i]);
                }
            }
        } else {
            processFile(cxt, fo);
        }
    }
    
    private void processFile(ScopedJobContext cxt, FileObject fo) throws TaskException {
        if (meetsCriteria(cxt, fo)) {
            final FileLoop loop = (FileLoop) m_Task;
            final String paramName = loop.getParameterName();
            
            final String path = fo.getPath();
            // With an empty parameter name the children still run, but the path is not stored.
            if (StringUtil.notEmpty(paramName)) {
                cxt.setProperty(paramName, path);
            }
            runLoop(cxt);
        }
    }
    
    /**
     * The criteria are combined with AND, and the first failure stops the check; an empty criteria
     * list accepts every file.
     */
    private boolean meetsCriteria(ScopedJobContext cxt, FileObject fo) {
        final FileLoop loop = (FileLoop) m_Task;
        Iterator<FileCriteria> it = loop.getCriteriaIterator();
        while (it.hasNext()) {
            FileCriteria fc = it.next();
            if (!meetsCriteria(cxt, fo, fc)) {
                return false;
            }
        }
        return true;
    }
    
    private boolean meetsCriteria(ScopedJobContext cxt, FileObject fo, FileCriteria fc) {
        final String test = fc.getTest();
        final String when = fc.getWhen();
        // The value is substituted for each file, so it can refer to properties in the loop scope.
        final String value = cxt.substitute(fc.getValue());
        
        Object s = null;
        if ("Name".equals(test)) {
            s = fo.getName();
        } else if ("Extension".equals(test)) {
            s = fo.getExtension();
        } else if ("Path".equals(test)) {
            s = fo.getPath();
        } else if ("LastModified".equals(test)) {
            s = fo.lastModified();
        } else {
            // An unknown test name passes the criterion instead of rejecting the file.
            return true;
        }
        
        WhenProcessor p = WhenProcessor.get(when);
        // If WhenProcessor.get yields null for the when value, the criterion also matches.
        return ((p == null)? true : p.matches(s, value));
    }
    
    private void runLoop(ScopedJobContext cxt) throws TaskException {
        Iterator<TaskRunnable> it = m_Run.iterator();
        while (it.hasNext()) {
            // The first exception from a child stops this file's children and all later files, and
            // it propagates out of run.
            TaskRunnable r = it.next();
            r.run(cxt);
        }
    }
}
