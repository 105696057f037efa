/*
 * Owns the Lucene index location, analyzer and index level. It builds full or incremental indexes
 * while running as the admin subject, and runs queries that return field values. Both build
 * methods are synchronized on the instance, so two builds never overlap. Each build swaps the
 * repository subject and restores it afterwards. The index path and analyzer must be set before
 * any build or search, because nothing here initialises them. buildSearchIndex wraps a build in a
 * small XML report of its statistics.
 */
package com.alvator.search.manage;

import com.alvator.arch.Elixir;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.security.SubjectUtil;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import com.alvator.repository.ISecureRepository;
import com.alvator.search.IndexEngine;
import com.alvator.search.Result;
import com.alvator.search.SearchEngine;
import com.alvator.search.doc.MetaDataKey;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.queryParser.ParseException;

public abstract class BaseSearch {
    private static final Logger m_Logger = Logger.getLogger(BaseSearch.class);

    /**
     * Computed once at class load, so later log-level changes do not affect it.
     */
    public static final boolean  m_bDebugLog = m_Logger.isDebugEnabled();

    // constants
    public class Constants {
        public static final String SEARCH_FIELD     = "search-field";
        public static final String QUERY            = "query";
        public static final String RETURN_FIELD     = "return-field";
        public static final String STATISTIC        = "statistic";
        public static final String INDEX            = "query";
        /**
         * Shares the value "query" with QUERY.
         */
        public static final String RESULTSET        = "resultset";
        public static final String RESULT           = "result";

        public static final String FIELDS           = "fields";
        public static final String FIELD            = "field";
        public static final String SORT_ORDER       = "sort-order";
        public static final String URL              = "url";

        public static final String TIME_TAKEN          = "time-taken";
        public static final String FILTERED_TIME_TAKEN = "filtered-time-taken";
        public static final String VALUE               = "value";

        public static final String FILTERED_COUNT      = "filtered-count";
        public static final String COUNT               = "count";
    }

    /**
     * Create an index based on information set in this class
     */
    public String buildSearchIndex( boolean incremental ) {
        // Returns the XML report as a string, or the exception message on I/O failure. The bytes
        // are decoded as UTF-8, the encoding the outputter writes.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            buildSearchIndex(incremental, bos);
        } catch (IOException e) {
            return e.getMessage();
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }
    
    /**
     * Writes a pretty-printed build-index element holding one resultset element whose attributes
     * carry the statistics. A failed build surfaces as an IOException, whose message the string
     * overload returns instead of XML.
     */
    public void buildSearchIndex( boolean incremental, OutputStream bos ) throws IOException {
        Document doc = new Document();
        Element root = new Element("build-index");
        Element elmResult  = new Element(Constants.RESULTSET);
        root.addContent(elmResult);
        IndexEngine.Statistic stat = null;
        if ( incremental ) {
            stat = buildIncrementalIndex();
        } else {
            stat = buildIndex();
        }
        if ( stat == null ) {
            throw new IOException("Unable to build index");
        }
        elmResult.setAttribute("filesystem-indexed", Integer.toString(stat.m_FileSystemIndexed));
        elmResult.setAttribute("object-indexed",     Integer.toString(stat.m_ObjectIndexed));
        elmResult.setAttribute("start-date",         stat.m_Start.toString());
        elmResult.setAttribute("end-date",           stat.getEndTime().toString());
        elmResult.setAttribute(Constants.TIME_TAKEN, Long.toString(stat.m_TimeTaken));
        elmResult.setAttribute("index-path",         stat.m_IndexFilePath);
        elmResult.setAttribute("analyzer",           stat.m_Analyser);

        XMLOutputter outputer = new XMLOutputter(Format.getPrettyFormat());
        doc.setRootElement(root);
        outputer.output(doc, bos);
    }

    /**
     * Returns null when indexing fails with an IOException or ParseException. Other runtime
     * exceptions propagate, but only after the subject is restored and logoff runs.
     */
    protected synchronized IndexEngine.Statistic buildIncrementalIndex() {
        ISecureRepository sr = Elixir.get(ISecureRepository.class);
        Subject admin = logon();
        try {
            // setSubject returns the subject that was active before, which the inner finally puts
            // back even when indexing fails.
            Subject prevSubject = sr.setSubject(admin);
            try {
                IndexEngine ri = new IndexEngine(sr, m_IndexConfigFile, m_Analyzer, m_IndexLevel, m_Extensions);
                try {
                    IndexEngine.Statistic stats = ri.buildIncrementalIndex();
                    m_Logger.info("Build index incrementally using \"" + m_AnalyzerClassName + "\" , indexed level: " + m_IndexLevel
                                    + ", time taken:" + stats.m_TimeTaken + "(ms)" + ", objects indexed:"
                                    + stats.m_ObjectIndexed);
                    return stats;
                } catch (IOException e) {
                    m_Logger.error("Unable to index", e);
                } catch (ParseException e) {
                    m_Logger.error("Unable to index", e);
                }
            } finally {
                sr.setSubject(prevSubject);
            }
        } finally {
            logoff(admin);
        }
        return null;
    }
    
    /**
     * Unlike the incremental build, the existing index directory is removed first. A rebuild that
     * fails therefore leaves no index until the next successful build. The directory must already
     * be set, since the exists check is made on it.
     */
    protected synchronized IndexEngine.Statistic buildIndex() {
        if (m_IndexConfigFile.exists())
            FileUtil.deleteDir(m_IndexConfigFile);
        ISecureRepository sr = Elixir.get(ISecureRepository.class);
        Subject admin = logon();
        try {
            Subject prevSubject = sr.setSubject(admin);
            try {
                IndexEngine ri = new IndexEngine(sr, m_IndexConfigFile, m_Analyzer, m_IndexLevel, m_Extensions);
                try {
                    // always rebuild from scratch
                    IndexEngine.Statistic stats = ri.buildIndex(true);
                    m_Logger.info("Rebuilding index using \"" + m_AnalyzerClassName + "\" , indexed level: " + m_IndexLevel
                                    + ", time taken:" + stats.m_TimeTaken + "(ms)" + ", objects indexed:"
                                    + stats.m_ObjectIndexed);
                    return stats;
                } catch (IOException e) {
                    m_Logger.error("Unable to index", e);
                }
            } finally {
                sr.setSubject(prevSubject);
            }
        } finally {
            logoff(admin);
        }
        return null;
    }

    
    /**
     * The query is parsed against fieldName, or the default field when it is empty. Values are
     * taken from documentResultField, or again the default field. For example, (q, null, null)
     * parses q against file.path and returns the file.path values of the hits. An IOException from
     * the search gives an empty array; a ParseException propagates. The assert runs only when
     * assertions are enabled.
     */
    protected String[] searchSimple(String query, String fieldName, String documentResultField) throws IOException, CorruptIndexException, ParseException {
        assert (m_IndexConfigFile.exists());
        SearchEngine se = getSearchEngine(fieldName);
        try {
            Result rs = se.search(query);
            String extractField = documentResultField;
            if ( StringUtil.isEmpty(extractField) ) {
                extractField = m_DefaultSearchField;
            }
            List<String> list = rs.getFieldValue(extractField);
            return list.toArray(new String[list.size()]);
        } catch (IOException e) {
            m_Logger.error("Unable to search " + e.getMessage(), e);
            return StringUtil.EMPTY_ARRAY;
        }
    }

    /**
     * Unlike searchSimple, the raw Result is returned and every exception reaches the caller.
     */
    public Result find(String defaultfieldName, String query) throws IOException, CorruptIndexException, ParseException {
        assert (m_IndexConfigFile.exists());
        SearchEngine se = getSearchEngine(defaultfieldName);
        return se.search(query);
    }

    /**
     * @param strInstance
     *                the analyser class name to set
     */
    public void setAnalyserClassName(String strInstance) {
        try {
                m_AnalyzerClassName = strInstance;
                setAnalyser((Analyzer) Class.forName(m_AnalyzerClassName).newInstance());
        } catch (Exception e) {
            m_Logger.error("Unable to set Analyser, use Standard Analyser: ", e);
            m_Analyzer = new StandardAnalyzer();
        }
    }

    /**
     * @return the analyserClassName
     */
    public String getAnalyserClassName() {
        return m_AnalyzerClassName;
    }

    /**
     * A new engine is built on every call, using whatever path and analyzer are current at that
     * moment.
     */
    public SearchEngine getSearchEngine(String searchfield) {
        if ( !StringUtil.isEmpty(searchfield) )
            return new SearchEngine(m_IndexConfigFile, m_Analyzer, searchfield);
        return new SearchEngine(m_IndexConfigFile, m_Analyzer, m_DefaultSearchField);
    }

    private Element getElement( String name, String value ) {
        Element element = new Element(name);
        element.setText(value);
        return element;
    }
    
    /**
     * @param a
     *                the analyser to set
     */
    public void setAnalyser(Analyzer a) {
        this.m_Analyzer = a;
    }

    /**
     * @return the Analyser
     */
    public Analyzer getAnalyser() {
        return m_Analyzer;
    }

    /**
     * A relative path is resolved against the process working directory; the log line records
     * whether the directory already exists.
     */
    public void setIndexStorePath(String indexPath) {
        m_IndexStorePath = indexPath;
        m_IndexConfigFile = new File(m_IndexStorePath);
        m_Logger.info(m_IndexConfigFile.getAbsolutePath() + ", available " + m_IndexConfigFile.exists());
    }

    /**
     * Same effect as the string overload, but without the log line.
     */
    public void setIndexStorePath(File folder) {
        m_IndexConfigFile = folder;
        m_IndexStorePath = m_IndexConfigFile.getAbsolutePath();
    }

    public String getIndexConfigPath() {
        return m_IndexStorePath;
    }

    public void setIndexLevel(int deepIndex) {
        this.m_IndexLevel = deepIndex;
    }

    public int getIndexLevel() {
        return m_IndexLevel;
    }

    public String getDefaultSearchField() {
        return m_DefaultSearchField;
    }

    public void setDefaultSearchField(String field) {
        this.m_DefaultSearchField = field;
    }

    public void setName(String name) {
        m_Name = name;
    }

    public String getName() {
        return m_Name;
    }


    /**
     * The array is kept as given and passed to each IndexEngine built afterwards.
     */
    public void setIgnoreFileExtensions(String[] exts) {
        this.m_Extensions = exts;
    }
    
    public String[] getIgnoreFileExtensions() {
        return m_Extensions;
    }
    
    /**
     * Resolves the admin user's subject; the matching logoff does nothing but is always paired
     * with it in a finally block.
     */
    protected static Subject logon() {
        return SubjectUtil.getSubjectByUserId(UserManagement.ADMIN_USER);
    }
    
    protected static void logoff(Subject s) {
    }
    

    /**
     * By default only "bak" files are skipped.
     */
    private String[] m_Extensions = {"bak"};
    private String m_Name;
    /**
     * Starts at 0 and is passed to each IndexEngine built here.
     */
    private int m_IndexLevel;
    // where to store the index files
    protected String m_IndexStorePath;
    protected File m_IndexConfigFile;
    // what analyser used for index build
    protected Analyzer m_Analyzer;
    private String m_DefaultSearchField = MetaDataKey.FileObject.PATH;
    private String m_AnalyzerClassName = "org.apache.lucene.analysis.standard.StandardAnalyzer";
}
