/*
 * Reads a job file into a Job with a SAX parser and caches it on the FileObject under
 * JobLoader.JOB. JobLoader uses the same key when writing, closing or clearing the cache. A cached
 * job is returned unchanged while it reports being up to date.
 */
package com.alvator.chore.sax;

import com.alvator.arch.Elixir;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.JobSAX;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Builds a {@link Job} from a job (.job) file.
 * <p>
 * The files are read using SAX.
 */
public class JobBuilder implements IJobBuilder {

    @Override
    public Job build(FileObject fo) throws IOException {
        Job job = (Job) fo.getAttribute(JobLoader.JOB);
        if (job == null || !job.isUpToDate()) {
            m_Log.debug("readJob(" + fo.getName() + ")");
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // Don't resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                SAXParser parser = factory.newSAXParser();
                JobSAX handler = new JobSAX();
                // The stream is parsed directly, with no empty-file check, and is closed in the
                // finally block even when parsing throws.
                InputStream is = fo.getInputStream();
                try {
                    parser.parse(is, handler);
                } finally {
                    is.close();
                }
                job = (Job) handler.getObject();
                job.setFileObject(fo);
                job.loaded();
                // In GUI mode, when called off the event thread, the cache write is queued on the
                // event thread, yet the job is still returned at once; a read before that runs may
                // parse again.
                if (!Elixir.isHeadless() && !SwingUtilities.isEventDispatchThread()) {
                    final Job theJob = job;
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            fo.setAttribute(JobLoader.JOB, theJob);
                        }

                    });
                } else {
                    fo.setAttribute(JobLoader.JOB, job);
                }
            } catch (ParserConfigurationException ex) {
                // Both parser failures become IOException carrying only the exception text, after
                // being logged with the stack trace.
                m_Log.error("readJob: " + ex, ex);
                throw new IOException(ex.toString());
            } catch (SAXException ex) {
                m_Log.error("readJob: " + ex, ex);
                throw new IOException(ex.toString());
            }
        }
        return job;
    }

    private static final Logger m_Log = Logger.getLogger(JobBuilder.class);
}
