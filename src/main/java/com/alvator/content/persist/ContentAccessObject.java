/*
 * Keeps a node's binary content in a database row with an id, a size and a blob, and exposes that
 * data through streams. Saving inserts a row with an empty blob, reads back the generated id and
 * stores it on the node. update() and the output stream later replace the blob and size with a
 * complete byte array. Reading goes through ContentAccessInputStream, which opens its own
 * connection lazily on the first read and holds it until close(). getInputStream copies content
 * under 50000 bytes into memory so that connection is released at once. ContentAccessOutputStream
 * buffers every write in memory and touches the database only in close(), reading the old bytes
 * first when appending.
 */
package com.alvator.content.persist;

import com.alvator.content.Content;
import com.alvator.content.Node;
import com.alvator.content.service.Store;
import com.alvator.util.ErrorInputStream;
import com.alvator.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * The class that loads and saves content information.
 */
public class ContentAccessObject extends AccessObject
{
    public static final Logger m_Log = Logger.getLogger(ContentAccessObject.class);

    /**
     * Script keys resolved through Store.getSQLScript.
     */
    public static final String INSERT_CONTENT = "insert_content";
    public static final String UPDATE_CONTENT = "update_content_data_by_id";
    public static final String UPDATE_NODECONTENTID = "update_node_content_id_by_nodeid";
    public static final String DELETE_CONTENT = "delete_content";
    public static final String SELECT_CONTENT_BY_NODEID = "select_content_by_nodeid";
    public static final String SELECT_CONTENT_BY_ID = "select_content_by_contentid";
    public static final String SELECT_CONTENT_BY_ID_FOR_UPDATE = "select_content_by_contentid_for_update";

    /**
     * Constructs an access object and provides a store instance to enable operation.
     *
     */
    public ContentAccessObject(Store store)
    {
        super(store);
    }
  
    /**
     *  Attempts to add the content to the database.
     *
     *  @param content data to be connected with Node instance.
     */
    public void save(Content content)
        throws AccessException
    {
        // The owner check is repeated in the connection-based save. Doing it here fails before any
        // connection is taken.
        Node node = content.getNode();
        if ( node ==null)
        {
            String msg = "Content does not have an owner (Node)";
            throw new AccessException(msg);
        }
        Connection connection = null;
        try
        {
            // The row insert and the node link run on this one connection, so they are committed
            // together or rolled back together.
            connection = m_Store.getConnection(false);
            save(connection, content);
            commit(connection, m_Log);
        }
        catch ( SQLException ex )
        {
            rollback(connection, m_Log);
            throw new AccessException("Unable to save content ", ex);
        }
        finally
        {
            close(connection);
        }
    }

    /**
     * internal save routine for content data.
     */
    void save(Connection connection, Content content)
        throws SQLException, AccessException
    {
        // Does not commit. On success the caller commits both the new row and the node update.
        Node node = content.getNode();
        if ( node == null )
        {
            String msg = "Content does not have an owner (Node)";
            throw new AccessException(msg);
        }
        String SQL = m_Store.getSQLScript(INSERT_CONTENT);
        PreparedStatement ps = null;
        PreparedStatement ps2 = null;
        ResultSet rs = null;
        try
        {
            // Generated keys are requested so the new row's id can be read back.
            ps = connection.prepareStatement(SQL, Statement.RETURN_GENERATED_KEYS);
            ps.setLong(1, node.getID());
            ps.setLong(2, content.getSize());
            // The blob starts empty, and the size column takes whatever content.getSize() holds at
            // this point. Real bytes arrive later through update or an output stream.
            ps.setBinaryStream(3, new ByteArrayInputStream(new byte[0]), 0);
            ps.executeUpdate();
            // The insert is committed by the caller together with the node update.
            rs = ps.getGeneratedKeys();
            // If the driver returns no key, the content id and the node link stay unset and no
            // error is raised.
            if ( rs.next() )
            {
                long keyId = rs.getLong(1);
                content.setID(keyId);
                String SQLNODE = m_Store.getSQLScript(UPDATE_NODECONTENTID);
                ps2 = connection.prepareStatement(SQLNODE);
                ps2.setLong(1, content.getID());
                ps2.setLong(2, node.getID());
                ps2.executeUpdate();
            }
        }
        finally
        {
            close(rs);
            close(ps);
            close(ps2);
        }
    }

    /**
     * Attempts to update the content in database with input stream data.
     *
     */
    public void update(Content content, InputStream is)
        throws AccessException
    {
        Node node = content.getNode();
        if ( node ==null)
        {
            String msg = "Content does not have an owner (Node)";
            throw new AccessException(msg);
        }
        Connection connection = null;
        PreparedStatement ps = null;
        try
        {
            connection = m_Store.getConnection(false);
            String sql = m_Store.getSQLScript(UPDATE_CONTENT);
            ps = connection.prepareStatement(sql);
            // The blob comes from the stream, while the size column always comes from
            // content.getSize(), so the caller must keep that size in step with the bytes.
            if ( is != null )
            {
                // The stream is read in full, so the length passed is the number of bytes to store.
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                FileUtil.copyStream(is, data);
                byte[] bytes = data.toByteArray();
                ps.setBinaryStream(1, new ByteArrayInputStream(bytes), bytes.length);
            }
            else
            {
                // A NULL blob later reads back as an empty stream through NullInputStream.
                ps.setNull(1, Types.BLOB);
            }
            ps.setLong(2, content.getSize());
            ps.setLong(3, content.getID());
            ps.executeUpdate();
            commit(connection, m_Log);
        }
        catch ( SQLException ex )
        {
            rollback(connection, m_Log);
            throw new AccessException("Unable to update content ", ex);
        }
        catch ( IOException ex )
        {
            // A failure while copying the stream also rolls back, since the statement may already
            // be half prepared on this connection.
            rollback(connection, m_Log);
            throw new AccessException("Unable to update content ", ex);
        }
        finally
        {
            close(ps);
            close(connection);
        }
    }

    /**
     * Attempts to locate the content for a node.
     *
     */
    public Content findContent(Node node)
        throws AccessException
    {
        // Takes the id from column 1 and the size from column 3 of the first matching row, without
        // reading the blob. It returns null when the node has no row. A hit returns from inside
        // the try, so the commit is skipped, but finally still closes everything.
        Content c = new Content();
        c.setNode(node);
        Connection connection =null;
        PreparedStatement statement =null;
        ResultSet rs = null;
        try
        {
            connection = m_Store.getConnection(false);
            String sql = m_Store.getSQLScript(SELECT_CONTENT_BY_NODEID);
            statement = connection.prepareStatement(sql);
            statement.setLong(1, node.getID());
            rs = statement.executeQuery();
            if ( rs.next() )
            {
                c.setID(rs.getLong(1));
                c.setSize(rs.getLong(3));
                return c;
            }
            commit(connection, m_Log);
        }
        catch ( SQLException ex )
        {
            throw new AccessException("Unable to find content ", ex);
        }
        finally
        {
            close(rs);
            close(statement);
            close(connection);
        }
        return null;
    }

    /**
     *  Removes content instance data from the database.
     *
     *  @param content The content instance to remove.
     */
    public void delete(Content content)
        throws AccessException
    {
        // Removes the row by content id alone, committing on success and rolling back on an SQL
        // failure.
        Connection connection = null;
        PreparedStatement statement = null;
        try
        {
            connection = m_Store.getConnection(false);
            String sql = m_Store.getSQLScript(DELETE_CONTENT);
            statement = connection.prepareStatement(sql);
            statement.setLong(1, content.getID());
            statement.execute();
            commit(connection, m_Log);
        }
        catch ( SQLException ex )
        {
            rollback(connection, m_Log);
            throw new AccessException("Unable to delete content ", ex);
        }
        finally
        {
            close(statement);
            close(connection);
        }
    }

    /**
     * Starts from the cached size, so if no row matches, the cached value is returned unchanged.
     * On a hit, column 3 also refreshes the cached size. It commits on the caller's connection but
     * leaves that connection open.
     */
    public long getSize(Connection connection, Content content)
        throws SQLException
    {
        assert ( content !=null);
        long size = content.getSize();
        PreparedStatement statement = null;
        ResultSet rs = null;
        try
        {
            String sql = m_Store.getSQLScript(SELECT_CONTENT_BY_ID);
            statement = connection.prepareStatement(sql);
            statement.setLong(1, content.getID());
            rs = statement.executeQuery();
            if ( rs.next() )
            {
                size = rs.getLong(3);
                content.setSize( size);
            }
            commit(connection, m_Log);
        }
        finally
        {
            close(rs);
            close(statement);
        }
        return size;
    }

    /**
     * Opens its own connection around the connection-based getSize. An SQL failure becomes
     * AccessException without a rollback.
     */
    public long getSize(Content content)
        throws AccessException
    {
        assert ( content !=null);
        long size = content.getSize();
        Connection connection = null;
        try
        {
            connection = m_Store.getConnection(false);
            size = getSize(connection, content);
            commit(connection, m_Log);
        }
        catch ( SQLException ex )
        {
            throw new AccessException("Unable to find content ", ex);
        }
        finally
        {            
            close(connection);
        }
        return size;
    }
    


    /**
     * Returns an input stream to read the content of the instance.
     *
     */
    public InputStream getInputStream(Content content)
    {
        // Example: a size of 1200 is read fully into memory and its connection is closed before
        // returning. A size of 50000 or more gets a live stream that holds a connection until it
        // is closed. A failed size lookup falls back to the live stream.
        try {
			long size = getSize(content);
			if ( size <50000){
				return getCachedInputStream(content);
			}
		} catch (AccessException e) {
			m_Log.warn("Unable get content size, size, input stream", e );
		}		
		return new ContentAccessInputStream(m_Store, content);
    }

    /**
     * Returns an in-memory input stream holding the content of the instance.
     *
     */
    public InputStream getCachedInputStream(Content content)
    {
        // I/O failures, including a missing row, come back as an ErrorInputStream rather than
        // being thrown.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is = null;
        try
        {
            is = new ContentAccessInputStream(m_Store, content);
            FileUtil.copyStream(is,baos);
        }
        catch( IOException ex)
        {
            return new ErrorInputStream(ex);
        }
        finally
        {
            FileUtil.close(is);
        }
        return new ByteArrayInputStream(baos.toByteArray());
    }
    
    
    /**
     * Returns an stream to write(modify) the content of the instance.
     *
     */
    public OutputStream getOutStream(Content content, boolean append)
    {        
        // Nothing reaches the database until the returned stream is closed.
        return new ContentAccessOutputStream(m_Store, content, append);
    }

    /**
     * Stream for dealing with content class.
     */
    static public class ContentAccessInputStream extends InputStream
    {
        /**
         * Database resources are opened lazily by open() and released together in close().
         */
        private ResultSet m_ResultSet;
        private PreparedStatement m_Statement;
        private Connection m_Connection;
        private InputStream m_InputStream;
        private final Store m_Store;
        private final Content m_Content;
        /**
         * Lets close() commit and release only once. open() resets it to false.
         */
        private boolean m_IsClosed;

        public ContentAccessInputStream(Store store, Content content)
        {
            assert ( store != null);
            this.m_Store = store ;
            assert (content !=null);
            this.m_Content = content ;
        }

        /**
         * read the next byte
         */
        public int read()
            throws IOException
        {
            // The first read triggers the query. A read after close() reopens the row, because
            // close() sets m_InputStream back to null.
            if ( m_InputStream ==null)
            {
                open();
            }
            return m_InputStream.read();
        }

        /**
         * read at least one byte
         */
        public int read(byte[] b)
            throws IOException
        {
            if ( m_InputStream ==null)
            {
                open();
            }
            return m_InputStream.read(b);
        }

        /**
         * read at least one byte
         */
        public int read(byte[] b, int start, int end)
            throws IOException
        {
            if ( b == null )
            {
                throw new NullPointerException();
            }
            // The third argument is passed to the wrapped read as a length, not an end index.
            if ( m_InputStream ==null)
            {
                open();
            }
            return m_InputStream.read(b, start, end);
        }

        /**
         * Open a result set.
         *
         */
        protected void open()
            throws IOException
        {
            // Column 3 gives the size, which also refreshes the content and the node's File-Length
            // attribute. Column 4 is the blob. A missing row or an SQL error releases whatever was
            // opened before the IOException is thrown.
            m_IsClosed = false;
            String sql = m_Store.getSQLScript(SELECT_CONTENT_BY_ID);
            try
            {
                m_Connection = m_Store.getConnection(false);
                m_Statement = m_Connection.prepareStatement(sql);
                m_Statement.setLong(1, m_Content.getID());
                m_ResultSet = m_Statement.executeQuery();
                if ( m_ResultSet.next() )
                {
                    long sz = m_ResultSet.getLong(3);
                    m_Content.setSize(sz);
                    m_Content.getNode().setAttribute("File-Length", new Long(sz));
                    Blob blob = m_ResultSet.getBlob(4);
                    if ( blob != null )
                    {
                        m_InputStream = blob.getBinaryStream();
                    }
                    else
                    {
                        // A NULL blob behaves as content of zero bytes.
                        m_InputStream = new NullInputStream();
                    }
                }
                else
                {
                    close();
                    throw new IOException("Unable locate content");
                }
            }
            catch ( SQLException e )
            {
                close();
                throw new IOException("Unable open connection to database "+ e.getMessage());
            }
        }

        /**
         * Close the input stream and free the resource.
         *
         */
        public void close()
            throws IOException
        {
            // The blob stream is closed first. Then, only on the first call, the connection is
            // committed and the result set, statement and connection are closed. A commit failure
            // is ignored so the resources still get released. Later calls only log.
            try
            {
                if ( m_InputStream != null )
                {
                    m_InputStream.close();
                }
                m_InputStream=null;
            }
            finally
            {
                if ( !m_IsClosed )
                {
                    try
                    {
                        commit(m_Connection, m_Log);
                    }
                    catch ( SQLException e )
                    {
                        // it's ok, let the other tear it down
                    }
                    AccessObject.close(m_ResultSet);
                    AccessObject.close(m_Statement);
                    AccessObject.close(m_Connection);
                }
                else
                {
                    m_Log.debug("An attempt to close a closed input stream of  "+m_Content.getNode().getName());
                }
                m_IsClosed = true;
            }
        }
    }

    /**
     * Always reports end of stream.
     */
    static public class NullInputStream extends InputStream {
		
        @Override
		public int read() throws IOException {
			return -1;
		}
    	
    }
    
    /**
     * Stream for dealing with content class.
     */
    static public class ContentAccessOutputStream extends OutputStream
    {
        /**
         * All writes pass through this buffer into m_ByteArrayOutStream. The database sees nothing
         * until close().
         */
        private OutputStream m_OutputStream;
        private ByteArrayOutputStream m_ByteArrayOutStream;
        private final Store m_Store;
        private final Content m_Content;
        /**
         * When true, close() puts the existing stored bytes in front of the new ones.
         */
        private final boolean m_Append;

        public ContentAccessOutputStream(Store store, Content content, boolean append)
        {
            this.m_Store = store ;
            this.m_Content = content ;
            this.m_Append  = append ;
            // The buffered stream must be flushed before m_ByteArrayOutStream holds every byte,
            // which close() does before reading it.
            m_OutputStream = new BufferedOutputStream((m_ByteArrayOutStream = new ByteArrayOutputStream()));
        }

        /**
         * write one byte
         */
        public void write(int i)
            throws IOException
        {
            m_OutputStream.write(i);
        }

        /**
         * write a range of bytes
         */
        public void write(byte[] b, int off, int len)
            throws IOException
        {
            if ( b == null )
            {
                throw new NullPointerException();
            }
            m_OutputStream.write(b, off, len);
        }

        /**
         * Reads the stored bytes back for append; an I/O failure while reading yields null.
         */
        private byte[] read()
        {
            InputStream cais = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try
            {
                // Opens a separate connection, which is released before close() takes its own
                // connection for the update.
                cais = new ContentAccessInputStream(m_Store, m_Content);
                FileUtil.copyStream(cais, bos);
                return bos.toByteArray();
            }
            catch ( IOException e )
            {
                return null;
            }
            finally
            {
                try
                {
                    if ( cais != null ) cais.close();
                    bos = null;
                }
                catch ( Exception ex )
                {
                    m_Log.warn("Unable to close content input stream", ex);
                }
            }
        }

        /**
         * Close the output stream and store the written data.
         *
         */
        public void close()
            throws IOException
        {
            // m_OutputStream is set to null in finally even after a failure, so a second close()
            // returns at once and does not retry the store.
            if ( m_OutputStream == null )
            {
                return;
            }
            String sql = m_Store.getSQLScript(UPDATE_CONTENT);
            Connection connection = null;
            PreparedStatement statement = null;
            try
            {
                m_OutputStream.flush();
                m_OutputStream.close();
                ByteArrayOutputStream allData = new ByteArrayOutputStream();
                byte[] oldData = new byte[0];
                // Example: 10 stored bytes plus 5 newly written bytes store 15 bytes with a size
                // of 15. Without append, only the 5 new bytes replace the old ones.
                if ( m_Append )
                {
                    oldData = read();
                    if ( oldData == null )
                    {
                        // Appending onto content that cannot be read fails here instead of
                        // overwriting the content with only the new bytes. No connection has been
                        // taken yet.
                        throw new IOException("Unable to read existing content");
                    }
                    allData.write(oldData, 0, oldData.length);
                }
                byte[] newData = m_ByteArrayOutStream.toByteArray();
                allData.write(newData, 0, newData.length);
                // The combined length serves as both the stream length and the size column.
                int totalLength = (oldData.length + newData.length);

                connection = m_Store.getConnection(false);
                statement = connection.prepareStatement(sql);
                statement.setBinaryStream(1, new ByteArrayInputStream(allData.toByteArray()), totalLength);
                statement.setInt(2, totalLength);
                statement.setLong(3, m_Content.getID());
                statement.executeUpdate();
                commit(connection, m_Log);
                // The cached size and the File-Length attribute change only after the commit
                // succeeds.
                m_Content.setSize(totalLength);
                m_Content.getNode().setAttribute("File-Length", new Long(totalLength));
            }
            catch ( SQLException e )
            {
                // SQL failures are rolled back and reported as an I/O error; the cached size stays
                // as it was.
                rollback(connection, m_Log);
                throw new IOException("Unable to store content " + e.getMessage());
            }
            finally
            {
                AccessObject.close(statement);
                AccessObject.close(connection);
                m_OutputStream=null;
            }
        }
    }
}
