/*
 * Builds and updates a Lucene index of the file objects reachable from a repository's file
 * systems. buildIndex walks each root recursively and adds one Document per readable object whose
 * extension is not ignored. buildIncrementalIndex first uses an IndexReader and a SearchEngine to
 * collect new or changed objects and delete stale documents, then reopens the index with an
 * IndexWriter to add the collected objects. The depth level sets how much is stored: basic fields
 * for every object, then extension, MIME type and tags for non-folders, then output from
 * per-MIME-type Indexers held in a static registry shared by all engines.
 */
package com.alvator.search;

import com.alvator.arch.mime.MIMETypes;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.store.LockObtainFailedException;

public class IndexEngine
{
  /**
   * Levels are compared numerically with m_IndexDepth, so each level includes every lower one and
   * INDEX_ALL passes every check.
   */
  static public interface Depth
  {
    int INDEX_OVERWRITE = -1;
    int INDEX_NONE = 0;
    int INDEX_BASIC = 1;              // name, path, last modified etc.
    int INDEX_DOCUMENT_SUMMARY = 2;  // above + summary data from the file
    int INDEX_DOCUMENT_CONTENT = 3;   // above + the content of the file
    int INDEX_ALL = Integer.MAX_VALUE;
  }

  public final static Logger m_Logger = Logger.getLogger(IndexEngine.class);
  public final static boolean m_DebugLog = m_Logger.isDebugEnabled();
  
  /**
   * Static, so registrations are shared by every engine. It is keyed by MIME type, so registering
   * the same type again replaces the earlier Indexer.
   */
  public final static HashMap<String, Indexer> m_IndexDocument = new HashMap<String, Indexer>();

  static public class Statistic
  {
    public int m_ObjectIndexed = 0;
    public long m_TimeTaken = 0;
    public int m_FileSystemIndexed = 0;
    public Date m_Start;
    private Date m_End;    
    public String m_IndexFilePath;
    public String m_Analyser;
    public Date getEndTime()
    {
      return m_End;
    }
    /**
     * Needs m_Start, which createStatistic sets. For example, a start at 10,000 ms and an end at
     * 13,500 ms give m_TimeTaken 3,500.
     */
    public void setEndTime(Date d)
    {
      m_End = d;
      m_TimeTaken = m_End.getTime() - m_Start.getTime();
    }
  }
  
  /**
   * A level above -1 overrides the indexer's own level. The -1 passed by the other two overloads
   * leaves that level unchanged.
   */
  public static void register(Indexer doc, String mimetype, int level)
  {
    m_IndexDocument.put(mimetype, doc);
    if (level > -1)
      doc.setIndexLevel(level);
  }

  public static void register(Indexer doc)
  {
    register(doc, doc.getMimeType(), -1);
  }

  public static void register(Indexer doc, String mimeType)
  {
    register(doc, mimeType, -1);
  }

  public static Collection<Indexer> getIndexers()
  {
    return m_IndexDocument.values();
  }

  public IndexEngine(Repository r, File indexerPath, Analyzer analyser)
  {
    // Uses basic depth and ignores no extensions.
    this(r, indexerPath, analyser, Depth.INDEX_BASIC, new String[] {});
  }

  public IndexEngine(Repository r, File indexerPath, Analyzer analyser, int indexLevel,
      String[] ignoreFileExtension)
  {
    m_Repository = r;
    m_IndexPath = indexerPath;
    m_Analyzer = analyser;
    m_IndexDepth = indexLevel;
    setIgnoreFileExtensions(ignoreFileExtension);
  }

  private Statistic createStatistic()
  {
    Statistic statistic = new Statistic();
    statistic.m_Start = new Date();
    statistic.m_IndexFilePath = m_IndexPath.getAbsolutePath();
    statistic.m_Analyser = m_Analyzer.getClass().getName();
    return statistic;
  }
  
  public synchronized Statistic buildIncrementalIndex() throws IOException, ParseException
  {
    m_Logger.info("Build incremental search index.");    
    if (!m_IndexPath.canRead() || !m_IndexPath.exists())
      throw new IOException("Unable to dp incremental index, please do a full index build or check the folder "+m_IndexPath.getAbsolutePath());

    Statistic statistic = createStatistic();
    
    IndexReader indexReader = null;
    ArrayList<FileObject> fos = new ArrayList<FileObject>();
    try
    {
      // First phase, with the reader open. The recursive walk collects objects whose path is not
      // indexed yet. The reader pass then deletes documents of removed or changed files and
      // collects the changed files.
      indexReader = IndexReader.open(m_IndexPath);
      SearchEngine se = new SearchEngine(indexReader, m_Analyzer, "file.path");
      List<FileSystem> fss = m_Repository.getFileSystems();
      for (FileSystem fileSystem : fss)
        addFileObjectToIndex(fileSystem.getRoot(), se, fos);
      addFileObjectToIndex(indexReader, fos);
    }
    catch (CorruptIndexException e)
    {
      String msg = "Incremental indexing failed due to corrupted index: " + e.getMessage();
      m_Logger.error(msg, e);
      throw e;
    }
    catch (IOException ioe)
    {
      String msg = "Incremental Indexing failed due to io exception: " + ioe.getMessage();
      m_Logger.error(msg, ioe);
      throw ioe;
    }
    finally
    {
      // The reader is closed before the IndexWriter opens. In this Lucene API, closing the reader
      // commits its deletions and releases the write lock it took for them.
      if (indexReader !=null)
        indexReader.close();
    }
    
    // Second phase: each collected object is added on its own, with no recursion, because the walk
    // already listed every object.
    IndexWriter iw = new IndexWriter(m_IndexPath, m_Analyzer);
    int count = 0;
    try
    {
      for (FileObject fileObject : fos)
      {
        if (m_DebugLog)
          m_Logger.debug("Incrementally update file object: "+fileObject.getPath());
        count += indexSingleFileObject(fileObject, iw);
      }
    }
    catch (Exception e)
    {
      String msg = "Incremental update to index failed due to exception: "+e.getMessage();
      m_Logger.error(msg, e);
      IOException ioe = new IOException(msg);
      ioe.initCause(e);
      throw ioe;
    }
    finally
    {
      // The index is optimized and closed even when adding fails, and close still runs if optimize
      // throws.
      if (iw != null)
      {
        try
        {
          iw.optimize();
        }
        finally
        {
          iw.close();
        }
      }  
    }
    // Counts the objects actually indexed.
    statistic.m_ObjectIndexed = count;
    statistic.setEndTime(new Date());
    return statistic;
  }
  
  /**
   * An object with an ignored extension is skipped, and for a folder so is everything inside it.
   * The extension must be non-null because ignoreExtension lower-cases it.
   */
  private void addFileObjectToIndex(FileObject fo, SearchEngine se, ArrayList<FileObject> fos) throws IOException, ParseException
  {
    String path = fo.getPath();
    String ext = fo.getExtension();
    if (ignoreExtension(ext))
      return;

    // The path is quoted as a phrase, which also matches it inside a longer path, so only a hit
    // that stores this very path means it is indexed already.
    Result rs = se.search("\"" + path + "\"");
    if (!rs.getFieldValue("file.path").contains(path))
      fos.add(fo);

    if (fo.isFolder())
    {
      FileObject[] children = fo.getChildren();
      for (int i = 0; i < children.length; i++)
        addFileObjectToIndex(children[i], se, fos);
    }
  }

  /**
   * If a stored path is no longer found in the repository, its document is deleted. If the stored
   * last-modified time differs from the file's, the document is deleted and the file is queued for
   * re-adding. A stored date that fails to parse leaves both untouched.
   */
  private void addFileObjectToIndex(IndexReader ir, ArrayList<FileObject> fos) throws IOException
  {
    int sz = ir.numDocs();
    for (int i = 0; i < sz; i++)
    {
      Document doc = ir.document(i);
      String path = doc.get("file.path");
      if (path != null)
      {
        FileObject fo = m_Repository.getFile(path);
        if (fo == null)
          ir.deleteDocument(i);
        else
        {
          String lastmodified = doc.get("file.last-modified");
          try
          {
            Date foDate = new Date(fo.lastModified());
            Date documentDate = DateTools.stringToDate(lastmodified);
            if (!compareDate(foDate, documentDate))
            {
              fos.add(fo);
              ir.deleteDocument(i);
            }
          }
          catch (java.text.ParseException e)
          {
    
          }
        }
      }
    }
  }

  /**
   * Returns true only if every calendar field matches, down to the millisecond, in the default
   * time zone. A file modified 1 ms after its stored time therefore counts as changed.
   */
  private boolean compareDate(Date foDate, Date documentDate)
  {
    Calendar calFO = Calendar.getInstance();
    Calendar calDoc = Calendar.getInstance();
    calFO.setTime(foDate);
    calDoc.setTime(documentDate);

    return calFO.get(Calendar.YEAR) == calDoc.get(Calendar.YEAR)
        && calFO.get(Calendar.MONTH) == calDoc.get(Calendar.MONTH)
        && calFO.get(Calendar.DATE) == calDoc.get(Calendar.DATE)
        && calFO.get(Calendar.HOUR_OF_DAY) == calDoc.get(Calendar.HOUR_OF_DAY)
        && calFO.get(Calendar.MINUTE) == calDoc.get(Calendar.MINUTE)
        && calFO.get(Calendar.SECOND) == calDoc.get(Calendar.SECOND)
        && calFO.get(Calendar.MILLISECOND) == calDoc.get(Calendar.MILLISECOND);
  }  

  /**
   * With create true a new index is started at m_IndexPath. With false, documents are appended to
   * the existing index and no earlier ones are removed.
   */
  public synchronized Statistic buildIndex(boolean create) throws IOException
  {
    m_Logger.info("Build search index.");
    
    Statistic statistic = createStatistic();

    int count = 0;
    IndexWriter indexWriter = null;
    try
    { 
      indexWriter = new IndexWriter(m_IndexPath, m_Analyzer, create);
      List<FileSystem> fileSystems = m_Repository.getFileSystems();
      statistic.m_FileSystemIndexed = fileSystems.size();
      for (FileSystem fileSystem : fileSystems)
      {
        m_Logger.info("Index filesystem: "+fileSystem.getName());           
        count += indexFileSystem(fileSystem, indexWriter);
      }
    }
    catch (CorruptIndexException e)
    {
      String msg = "Analyse failed due to corrupted index: " + e.getMessage();
      m_Logger.error(msg, e);
      throw e;
    }
    catch (LockObtainFailedException e)
    {
      String msg = "Analyse failed due to fail lock index: " + e.getMessage();
      m_Logger.error(msg, e);
      throw e;
    }
    finally
    {
      if (indexWriter != null)
      {
        try
        {
          indexWriter.optimize();
        }
        finally
        {
          indexWriter.close();
        }
      }
    }
    statistic.setEndTime(new Date());
    statistic.m_ObjectIndexed = count; 
    if (m_DebugLog)
      m_Logger.debug("Indexing time taken: "+statistic.m_TimeTaken+"(ms), Filesystem indexed: "+statistic.m_FileSystemIndexed+", FileObjects indexed: "+count);
    return statistic;
  }

  private int indexFileSystem(FileSystem fileSystem, IndexWriter indexWriter)
      throws CorruptIndexException, IOException
  {
    return indexFileObject(fileSystem.getRoot(), indexWriter);
  }

  private int indexFileObject(FileObject fo, IndexWriter indexWriter)
      throws CorruptIndexException, IOException
  {
    return indexFileObject(new Document(), fo, indexWriter);
  }

  /**
   * Returns the number of documents added for fo and its subtree. A readable folder holding two
   * readable files gives 3. An unreadable or ignored object gives 0, and its children are never
   * visited. Each child gets a fresh Document through the two-argument overload.
   */
  private int indexFileObject(Document doc, FileObject fo, IndexWriter indexWriter)
      throws CorruptIndexException, IOException
  {
    int count = 0;
    if (!fo.canRead())
    {
      m_Logger.warn("Unable to index FileObject as it cannot be read, " + fo.getPath());
      return count; // skip the file
    }

    String fileExt = fo.getExtension();
    if (m_IgnoreFileExtensions.contains(fileExt.toLowerCase()))
      return count;

    count++;
    // Index file system name
    doc.add(new Field("filesystem.name", fo.getFileSystem().getName(), Field.Store.YES,
        Field.Index.TOKENIZED));
    indexFile(doc, fo);
    indexWriter.addDocument(doc);
    if (fo.isFolder())
    {
      FileObject[] fos = fo.getChildren();
      for (int i = 0; i < fos.length; i++)
        count += indexFileObject(fos[i], indexWriter);
    }
    return count;
  }

  /**
   * Applies the same checks and fields as indexFileObject but does not recurse. Returns 1 when a
   * document was added, otherwise 0.
   */
  private int indexSingleFileObject(FileObject fo, IndexWriter indexWriter)
      throws CorruptIndexException, IOException
  {
    if (!fo.canRead() || m_IgnoreFileExtensions.contains(fo.getExtension().toLowerCase()))
      return 0;
    Document doc = new Document();
    doc.add(new Field("filesystem.name", fo.getFileSystem().getName(), Field.Store.YES,
        Field.Index.TOKENIZED));
    indexFile(doc, fo);
    indexWriter.addDocument(doc);
    return 1;
  }

  private void indexFile(Document doc, FileObject fo)
  {
    // Below basic depth, only the filesystem.name field added by the caller remains in the
    // document.
    if (m_IndexDepth < Depth.INDEX_BASIC)
      return;
    String name = fo.getName();
    // The stored name ends before the first dot that is not at position 0. "report.final.pdf"
    // becomes "report", while ".profile" stays whole.
    int idx = name.indexOf('.');
    if (idx > 0)
    {
      try
      {
        name = name.substring(0, idx);
      }
      catch (StringIndexOutOfBoundsException ex)
      {
        System.out.println(name);
      }
    }
    String path = fo.getPath();
    boolean isfolder = Boolean.valueOf(fo.isFolder());
    long lastModified = fo.lastModified();

    doc.add(new Field("file.name", name, Field.Store.YES, Field.Index.TOKENIZED));
    doc.add(new Field("file.path", path, Field.Store.YES, Field.Index.TOKENIZED));
    doc.add(new Field("file.last-modified", DateTools.timeToString(lastModified,
        DateTools.Resolution.MILLISECOND), Field.Store.YES, Field.Index.UN_TOKENIZED));
    doc.add(new Field("file.folder", Boolean.toString(isfolder), Field.Store.YES, Field.Index.TOKENIZED));

    // Folders stop here, so only non-folders get extension, MIME type, tag and indexer fields.
    if (isfolder)
      return;
    indexDocument(doc, fo);
  }

  private void indexDocument(Document doc, FileObject file)
  {
    // create document summary
    String ext = file.getExtension();
    if (!StringUtil.isEmpty(ext))
    {
      doc.add(new Field("file.ext", ext, Field.Store.YES, Field.Index.TOKENIZED));
      // The MIME type comes from the extension alone. Without an extension the per-type Indexer is
      // never called, even at full depth.
      String mimetype = MIMETypes.getMimeType(ext);
      if (!StringUtil.isEmpty(mimetype))
      {
        doc.add(new Field("file.mimetype", mimetype, Field.Store.YES, Field.Index.TOKENIZED));
        if (m_IndexDepth >= Depth.INDEX_DOCUMENT_SUMMARY)
        {
          indexDocumentDetails(mimetype, doc, file);
        }
      }
    }

    String tags = file.getTags();
    if (!StringUtil.isEmpty(tags))
      doc.add(new Field("file.tags", tags, Field.Store.YES, Field.Index.TOKENIZED));
  }

  private void indexDocumentDetails(String mimeType, Document doc, FileObject fo)
  {
    // A type with no registered Indexer adds nothing. An IOException from the Indexer is dropped,
    // and the document is still written with the fields added so far.
    Indexer id = m_IndexDocument.get(mimeType);
    if (id != null)
    {
      try
      {
        id.document(doc, fo, m_IndexDepth);
      }
      catch (IOException e)
      {

      }
    }
  }

  /**
   * Entries are matched against lower-cased extensions, so only lower-case entries can match.
   * setIgnoreFileExtensions stores them exactly as given.
   */
  private ArrayList<String> m_IgnoreFileExtensions = new ArrayList<String>();

  private boolean ignoreExtension(String ext)
  {
    return m_IgnoreFileExtensions.contains(ext.toLowerCase());
  }

  public void setIgnoreFileExtensions(String[] exts)
  {
    m_IgnoreFileExtensions.clear();
    for (String ext : exts)
      m_IgnoreFileExtensions.add(ext);
  }

  public String[] getIgnoreFileExtensions()
  {
    // Returns a new array, so changing it leaves the list as it was.
    return m_IgnoreFileExtensions.toArray(new String[m_IgnoreFileExtensions.size()]);
  }

  private Repository m_Repository;
  private File m_IndexPath;
  private Analyzer m_Analyzer;
  private int m_IndexDepth;
}
