package com.alvator.arch.repository;

import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import com.alvator.arch.Elixir;
import com.alvator.arch.mime.MIMETypes;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

/**
 * The stream handler of "repository:" URLs, which name a file of the registered repository
 * ("repository:/Public/logo.png"). Writing to such a URL replaces the file's data, creating the
 * file when it does not exist.
 */
public class Handler extends URLStreamHandler
{
    /**
     * Makes the "repository:" protocol known to java.net.URL.
     */
    public static void init()
    {
        com.alvator.arch.resource.Handler.init();
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException
    {
        return new RepositoryConnection(u);
    }

    private static class RepositoryConnection extends URLConnection
    {
        RepositoryConnection(URL url)
        {
            super(url);
            String path = url.getPath();
            m_Path = path == null || path.length() == 0 ? url.getFile() : path;
        }

        @Override
        public void connect() throws IOException
        {
            if (connected)
            {
                return;
            }
            Repository r = Elixir.get(Repository.class);
            if (r == null)
            {
                throw new IOException("No repository for " + url);
            }
            m_File = r.getFile(m_Path);
            if (m_File == null && getDoOutput())
            {
                m_File = r.createData(m_Path);
            }
            if (m_File == null || m_File.isFolder())
            {
                throw new FileNotFoundException(m_Path);
            }
            connected = true;
        }

        @Override
        public InputStream getInputStream() throws IOException
        {
            connect();
            return m_File.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException
        {
            setDoOutput(true);
            connect();
            final FileLock lock = m_File.lock();
            OutputStream os;
            try
            {
                os = m_File.getOutputStream(lock);
            }
            catch (IOException ex)
            {
                lock.releaseLock();
                throw ex;
            }
            return new FilterOutputStream(os)
            {
                @Override
                public void write(byte[] b, int off, int len) throws IOException
                {
                    out.write(b, off, len);
                }

                @Override
                public void close() throws IOException
                {
                    try
                    {
                        super.close();
                    }
                    finally
                    {
                        lock.releaseLock();
                    }
                }
            };
        }

        @Override
        public String getContentType()
        {
            int idx = m_Path.lastIndexOf('.');
            String type = idx >= 0 ? MIMETypes.getMimeType(m_Path.substring(idx + 1)) : null;
            return type != null ? type : "application/octet-stream";
        }

        @Override
        public long getLastModified()
        {
            try
            {
                connect();
                return m_File.lastModified();
            }
            catch (IOException ex)
            {
                return 0;
            }
        }

        @Override
        public long getContentLengthLong()
        {
            try
            {
                connect();
                Object len = m_File.getAttribute(FileObject.ATTR_LENGTH);
                return len instanceof Number ? ((Number) len).longValue() : -1;
            }
            catch (IOException ex)
            {
                return -1;
            }
        }

        private final String m_Path;
        private FileObject m_File;
    }
}
