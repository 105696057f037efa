/*
 * Reads, writes and copies jobs. Reading goes through a static table that maps a file extension to
 * an IJobBuilder; the builder for "job" is registered when the class loads. Writing serializes
 * through ChoreSAXOut under a file lock and caches the job on the FileObject under JOB. The
 * deepCopy methods rebuild a job or a single task by streaming its SAX events into a fresh
 * handler.
 */
package com.alvator.chore.sax;

import com.alvator.chore.model.Holder;
import com.alvator.chore.model.HolderSAX;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.JobSAX;
import com.alvator.chore.model.Metadata;
import com.alvator.chore.model.Task;
import com.alvator.v2.XMLWriter;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is used to read and write job files.
 * <p>
 * Reading is delegated to the {@link IJobBuilder} registered for the file extension.
 */
public class JobLoader {

    public static final String JOB = "Job";
    public static final int VERSION = 1;

    /**
     * A second registration for the same extension replaces the earlier builder. The table is a
     * plain HashMap.
     */
    static public void registerJobBuilder(String ext, IJobBuilder builder) {
        m_JobBuilders.put(ext, builder);
    }

    static public String[] getSupportedExtensions() {
        // The order of the returned extensions follows the HashMap and is not defined.
        return m_JobBuilders.keySet().toArray(new String[0]);
    }

    static public void clearCache(FileObject fo) {
        fo.setAttribute(JobLoader.JOB, null);
    }

    /**
     * Reads the specified job file.
     *
     * @param fo the job file
     * @return the job
     */
    static public Job readJob(FileObject fo) throws IOException {
        // The extension is looked up exactly as getExtension returns it, so "JOB" and "job" are
        // different keys.
        String ext = fo.getExtension();
        IJobBuilder jb = m_JobBuilders.get(ext);
        if (jb == null) {
            throw new IOException("Unknown job extension: " + ext);
        }
        return jb.build(fo);
    }

    /**
     * Writes the specified job to the specified file.
     *
     * @param job the job
     * @param fo the job file
     */
    static public void writeJob(Job job, FileObject fo) throws IOException {
        m_Log.debug("writeJob(" + fo.getName() + ")");
        Writer fw = null;
        FileLock lock = fo.lock();
        try {
            fw = new OutputStreamWriter(fo.getOutputStream(lock));
            XMLWriter xmlw = new XMLWriter(fw);
            Metadata md = job.getMetadata();
            if (md == null) {
                md = new Metadata();
                job.setMetadata(md);
            }
            md.setVersion(VERSION);
            md.setLocation(fo.getPath());
            ChoreSAXOut.process(xmlw, job, true);
            xmlw.flush();
            // Caching and clearing the dirty flag happen only after flush succeeds.
            fo.setAttribute(JOB, job);
            job.setDirty(false);
        } finally {
            // The inner try ensures the lock is released even if closing the writer throws.
            try {
                if (fw != null) {
                    fw.close();
                }
            } finally {
                lock.releaseLock();
            }
        }
        job.setFileObject(fo);
    }

    static public void close(FileObject fo) {
        if (fo != null) {
            fo.setAttribute(JOB, null);
        }
    }

    static public Job deepCopy(Job job) {
        JobSAX in = new JobSAX();
        ChoreSAXOut.process(in, job, false);
        Job ret = (Job) in.getObject();
        ret.setFileObject(job.getFileObject());
        ret.loaded();
        return ret;
    }

    public static Task deepCopy(Task task) {
        HolderSAX in = new HolderSAX();
        // The task is placed in a new Holder so it can be written and read back through HolderSAX.
        // The rebuilt holder's first content is the copy, which, unlike a copied job, gets no file
        // object.
        Holder h = new Holder();
        h.addContent(task);
        ChoreSAXOut.process(in, h, false);
        h = (Holder) in.getObject();
        h.loaded();
        return (Task) h.getContent(0);
    }

    private static final Logger m_Log = Logger.getLogger(JobLoader.class);
    private static final Map<String, IJobBuilder> m_JobBuilders = new HashMap<>();
    
    static {
        registerJobBuilder("job", new JobBuilder());
    }
}
