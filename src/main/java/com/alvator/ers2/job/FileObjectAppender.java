package com.alvator.ers2.job;

import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.QuietWriter;
import org.apache.log4j.spi.ErrorCode;

/**
 * Multiplexed Appenders: one instance is shared for each file target, and a count of open/close calls is
 * maintained. When the count drops to zero, the underlying file appender is closed. This technique permits
 * multiple appenders to the same file, while closing the file writer only when not in use.
 */
final class FileObjectAppender extends WriterAppender {
    private static final Logger m_Log = Logger.getLogger(FileObjectAppender.class);
    private static Map<String, FileObjectAppender> m_FileObjectAppenders = new HashMap<String, FileObjectAppender>();

    protected int m_Count;
    protected FileObject m_FileObject;
    protected FileLock m_Lock;

    /**
     * Appenders are shared per path, and the first caller's layout is kept while later layouts are
     * ignored. Every call must be matched by exactly one close(foa).
     */
    public static FileObjectAppender getInstance(Layout layout, FileObject f) throws IOException {
        FileObjectAppender foa;
        synchronized (m_FileObjectAppenders) {

            String path = f.getPath();
            foa = m_FileObjectAppenders.get(path);
            if (foa == null) {
                m_FileObjectAppenders.put(f.getPath(), foa = new FileObjectAppender(layout, f));
                m_Log.debug("add file appender to file " + f.getPath());
            }

            // The count rises on every call, including the first. A single user calling close()
            // therefore drops it to zero.
            foa.m_Count++;
            m_Log.debug("get " + path + " instance count  " + foa.m_Count);
        }
        return foa;
    }

    public static void close(FileObjectAppender foa) {
        String path = foa.m_FileObject.getPath();
        synchronized (m_FileObjectAppenders) {
            foa.m_Count--;

            // Other users remain, so the writer and the file lock stay open.
            if (foa.m_Count > 0) {
                m_Log.debug("get " + path + " instance count  " + foa.m_Count);
                return;
            }

            FileObjectAppender removed = m_FileObjectAppenders.remove(path);
            m_Log.debug("remove file appender to file " + path);
            assert (removed == foa);
            // Closing at zero releases the file lock. A later getInstance for the same path
            // creates a new appender and a new lock.
            foa.close();
        }
    }

    private FileObjectAppender(Layout layout, FileObject fo) throws IOException {
        // The layout is set before setFile because writeHeader inside setFile writes the layout's
        // header.
        this.layout = layout;
        setFile(fo);
    }

    @Override
    public void activateOptions() {
        if (m_FileObject != null) {
            try {
                setFile(m_FileObject);
            } catch (java.io.IOException e) {
                errorHandler.error("setFile(" + m_FileObject.getPath() + ") call failed.", e, ErrorCode.FILE_OPEN_FAILURE);
            }
        } else {
            LogLog.warn("File option not set for appender [" + name + "].");
            LogLog.warn("Are you using FileAppender instead of ConsoleAppender?");
        }
    }

    protected void closeFile() {
        if (this.qw != null) {
            try {
                qw.close();
            } catch (IOException e) {
                LogLog.error("Could not close " + this.qw, e);
            } finally {
                // The lock is released even when closing the writer fails, so the file is not left
                // locked.
                m_Lock.releaseLock();
            }
        }
    }

    /**
     * Sets and <i>opens</i> the file where the log output will go. The specified file must be writable.
     * <p>
     * If there was already an opened file, then the previous file is closed first.
     *
     * @param fo
     *        The repository file to log to.
     */
    public synchronized void setFile(FileObject fo) throws IOException {
        LogLog.debug("setFile called: " + fo.getPath());

        // reset closes any previous writer and releases its lock before the new lock is taken.
        reset();

        OutputStream ostream = null;
        // The lock is held for the appender's whole life and released only in closeFile.
        m_Lock = fo.lock();
        try {
            ostream = fo.getOutputStream(m_Lock, true);
        } catch (IOException e) {
            m_Lock.releaseLock();
            throw e;
        }
        Writer fw = createWriter(ostream);

        setQWForFiles(fw);
        m_FileObject = fo;
        writeHeader();

        LogLog.debug("setFile ended");
    }

    protected void setQWForFiles(Writer writer) {
        this.qw = new QuietWriter(writer, errorHandler);
    }

    @Override
    protected void reset() {
        closeFile();
        m_FileObject = null;
        super.reset();
    }
}
