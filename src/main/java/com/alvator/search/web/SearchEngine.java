/*
 * Serves the search feature over HTTP, setting a UTF-8 XML content type on every response. GET
 * returns the schedule XML to admins, returns the search status XML to anyone, or by default runs
 * a query: SearchConfig.find, then AccessRightFilterResult drops hits whose file the repository
 * reports as unreadable and attaches a file.url to each kept hit, then an optional Sort, then
 * outputSearchXML. POST requires an admin session and, depending on the action parameter, builds
 * the index, saves or toggles a schedule, or switches search on or off. Storage and job
 * registration go through one SearchManagement created in init; SearchConfig and Repository are
 * looked up on each call through Elixir.
 */
package com.alvator.search.web;

import com.alvator.arch.Elixir;
import com.alvator.http.IFileType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import com.alvator.search.Filter;
import com.alvator.search.Result;
import com.alvator.search.Sort;
import com.alvator.search.manage.SearchConfig;
import com.alvator.search.manage.SearchManagement;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;
import com.alvator.web.tool.tree.RepositoryTree;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Fieldable;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.queryParser.ParseException;
import org.quartz.SchedulerException;

public class SearchEngine extends HttpServlet {
    
    public static final Logger m_Log = Logger.getLogger(SearchEngine.class);
    
    /**
     * Read once when the class loads, so changing the log level later does not switch the field
     * attributes in outputSearchXML on or off.
     */
    public static final boolean m_DebugLog = m_Log.isDebugEnabled();
    
    /**
     * Request parameter names; the constants that follow are the values of action that select an
     * operation.
     */
    public static final String ACTION = "action";
    
    public static final String MODE = "mode";
    
    public static final String ADMIN_BUILD_INDEX = "build-index";
    
    public static final String SEARCH_SET = "set-search";
    
    public static final String SCHEDULE_GET = "get-schedule";
    
    public static final String SEARCHINFO_GET = "get-searchinfo";
    
    public static final String SCHEDULE_SET = "set-schedule";
    
    public static final String SCHEDULE_ENABLE = "enable-schedule";
    
    /**
     * Created in init and shared by all request threads; SearchManagement has no instance fields,
     * and each of its calls opens its own connection.
     */
    private SearchManagement m_SearchManagement;
    
    @Override
    public void init(ServletConfig config) throws ServletException {
    	m_SearchManagement = new SearchManagement();
    }
    
    public boolean isAdmin(HttpServletRequest request) {
    	// getSession() creates a session when none exists; only an attribute equal to Boolean.TRUE
    	// counts, so the String "true" does not make a caller admin.
    	return Boolean.TRUE.equals(request.getSession().getAttribute("admin"));
    }
    
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        
        String action = request.getParameter(ACTION);
        
        String pathInfo = ServletUtil.getPathInfo(request);
        
        // Set before anything is written, since headers cannot change once the response is
        // committed.
        response.setContentType("text/xml");
        
        response.setCharacterEncoding("UTF-8");
        
        if (SCHEDULE_GET.equals(action)) { 
        	try {
        		if (!isAdmin(request)) { 
        			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_UNAUTHORIZED, "Error.AccessDenied", pathInfo);
        		}
        		else {
        			m_SearchManagement.outputScheduleXML(response.getOutputStream());
        		}
        	}
        	catch(Exception e) {
        		m_Log.error("Unable to get index schedule!", e);
        		ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error.Search.UnableToGetSchedule");
        	}
        }
        else if (SEARCHINFO_GET.equals(action)) {
        	// Open to any caller; the admin flag is only reported inside the XML.
        	try {
        		boolean isadmin = isAdmin(request);
        		m_SearchManagement.outputSearchInfo(response.getOutputStream(), isadmin);
        	}
        	catch(Exception e) {
        		ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error.Search.UnableToGetSearchInfo");
        	}
        }
        else {
        	// An action that is absent or matches nothing above runs a search.
        	SearchConfig rs = getSearch();
            String query = request.getParameter("query");
            
            String defaultfield =  request.getParameter("search-field");
            
            String [] returnfields =  request.getParameterValues("return-field");
            
            String [] sortorders =  request.getParameterValues("sort-order");
            
            // Throws ServletException before any search when the query is empty, so the container
            // handles it instead of one of the localized errors below.
            valid(query);
            
            try {
                Result result = rs.find(defaultfield, query);
                
                //Filter access right
                AccessRightFilterResult  filter = new AccessRightFilterResult();
                result = filter.filter(result);
                // Sorting needs both lists; each sort order is paired by position with a return
                // field.
                if (sortorders != null && returnfields != null) {
                    Sort sort = new Sort();
                    sort.sort(result, returnfields, getSortOrders(returnfields, sortorders));
                }
                outputSearchXML(response.getOutputStream(), result, returnfields);
            }
            catch (ParseException e) {
            	ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error.Search.ParserError");
            }
            catch (CorruptIndexException e) {
            	ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error.Search.CorruptIndexException");
            }
            catch (IOException e) {
            	ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error.Search.IOException");
            }
        }
    }
    
    public int [] getSortOrders(String[] returnfields,  String[] sortorders) {
        // Callers must pass arrays of equal length. This check runs only when assertions are
        // enabled; otherwise slots with no matching sort-order are left at 0.
        assert returnfields.length == sortorders.length;
        int[] sorts = new int[returnfields.length];
        
        for (int i=0; i < sorts.length && i < sortorders.length; i++) {
            try {
                // Example: return fields a, b, c with sort orders "1" and "x" give [1, 0, 0]: "x"
                // fails parsing and c has no matching entry.
                sorts[i] = Integer.parseInt(sortorders[i]);
            }
            
            catch (NumberFormatException e) {}
        }
        return sorts;
    }
    
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        
    	// Read parameters
        String action  = request.getParameter(ACTION);
        
        String pathInfo = ServletUtil.getPathInfo(request);
        
        response.setContentType("text/xml");
        
        response.setCharacterEncoding("UTF-8");
        
        // Every POST action, index builds included, needs an admin session.
        if (!isAdmin(request)) { 
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_UNAUTHORIZED, "Error.AccessDenied", pathInfo);
		}
        else {
        	// An action matching none of the branches writes nothing and leaves the default
        	// status.
        	if (ADMIN_BUILD_INDEX.equals(action)) {
        		// Get mode
        		String mode = request.getParameter(MODE);
        		
        		// Only mode=full rebuilds from scratch; any other value, or none, runs an
        		// incremental build. The build writes to the response stream, and the index date
        		// is recorded after it returns.
        		if ("full".equals(mode)) {
        			getSearch().buildSearchIndex(false, response.getOutputStream());
        			m_SearchManagement.updateIndexDate();
        		}
        		else {
        			getSearch().buildSearchIndex(true, response.getOutputStream());
        			m_SearchManagement.updateIndexDate();
        		}
        	}
        	else if (SCHEDULE_SET.equals(action)) {
        		String id = request.getParameter("id");
        		String name = request.getParameter("name");
        		String type = request.getParameter("type");
        		String cron = request.getParameter("cron");
        		// Boolean.parseBoolean is true only for "true" in any case; an absent or different
        		// value means disabled.
        		boolean enabled = Boolean.parseBoolean(request.getParameter("enabled"));
        		try {
        			m_SearchManagement.setIndexSchedule(id, name, type, cron, enabled);
        			response.setStatus(HttpServletResponse.SC_OK);
        		}
        		catch (java.text.ParseException e) {
        			m_Log.error("Cron value may not be correct, " + e.getMessage(), e);
        			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error.ParseException");
        		}
        		catch (SchedulerException e) {
        			m_Log.error("Unable to schedule a job, " + e.getMessage(), e);
        			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error.SchedulerException");
        		}
        		catch (SQLException e) {
        			m_Log.error("Save the schedule in DB, " + e.getMessage(), e);
        			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error.SQLException");
        		}
        	}
        	else if (SCHEDULE_ENABLE.equals(action)) {
        		String id = request.getParameter("id");
        		String name = request.getParameter("name");
        		boolean enabled = Boolean.parseBoolean(request.getParameter("enabled"));
        		try {
        			if (enabled) {
        				m_SearchManagement.enableIndexSchedule(id, name);
        			}
        			else {
        				m_SearchManagement.disableIndexSchedule(id, name);
        			}
        			response.setStatus(HttpServletResponse.SC_OK);
        		}
        		catch(SQLException e) {
        			m_Log.error("Unable to enable schedule", e);
        			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        		}
        		catch (Exception e) {
        			m_Log.error("Unable to enable schedule", e);
        			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
        		}
        	}
        	else if (SEARCH_SET.equals(action)) {
        		String enable = request.getParameter("enable");
        		try {
        			boolean test = Boolean.parseBoolean(enable); 
        			// Only "true" in any case enables search; an absent or any other value
        			// disables it.
        			if (enable != null && test) {
        				m_SearchManagement.setSearchEnable(true);
        			}
        			else {
        				m_SearchManagement.setSearchEnable(false);
        			}
        			response.setStatus(HttpServletResponse.SC_OK);
        		}
        		catch(Exception ex) {
        			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        		}
        	}
        }
    }
    
    /**
     * Get search configuration.
     * 
     * @return Search configuration
     * @throws ServletException Search configuration unavailable
     */
    protected SearchConfig getSearch ()
                             throws ServletException {
        // Get search configuration
        SearchConfig rs = Elixir.get(SearchConfig.class);
        
        // Unable to locate search engine
        if (rs == null) {
            throw new ServletException("Search engine not available.");
        }
        return rs;
    }
    
    protected void valid(String query) throws ServletException {
        // Rejects whatever StringUtil.isEmpty reports as empty; the query text is echoed into the
        // exception message.
        if (StringUtil.isEmpty(query)) {
            throw new ServletException("Unable to process search query " + query);
        }
    }
    
    /**
     * Carries the URL attached to each kept hit. Every flag reports false, so the field is neither
     * indexed, stored nor tokenized; because isBinary is false, Lucene's Document.get returns its
     * stringValue, which is how outputSearchXML reads file.url.
     */
    public static class AnchorField implements Fieldable{
        
        private String m_Name;
        private String m_Value;
        
        public AnchorField(String name, String url) {
            m_Name = name;
            m_Value = url;
        }
        
        @Override
        public byte[] binaryValue() {
            // Byte conversions here use the platform default charset.
            return m_Value.getBytes();
        }
        
        @Override
        public float getBoost() {
            // Boost is fixed at 0, and setBoost ignores its argument.
            return 0;
        }
        
        @Override
        public boolean getOmitNorms() {
            return false;
        }
        
        @Override
        public boolean isBinary() {
            return false;
        }
        
        @Override
        public boolean isCompressed() {
            return false;
        }
        
        @Override
        public boolean isIndexed() {
            return false;
        }
        
        @Override
        public boolean isLazy() {
            return false;
        }
        
        @Override
        public boolean isStoreOffsetWithTermVector() {
            return false;
        }
        
        @Override
        public boolean isStorePositionWithTermVector() {
            return false;
        }
        
        @Override
        public boolean isStored() {
            return false;
        }
        
        @Override
        public boolean isTermVectorStored() {
            return false;
        }
        
        @Override
        public boolean isTokenized() {
            return false;
        }
        
        @Override
        public String name() {
            return m_Name;
        }
        
        @Override
        public Reader readerValue() {
            return null;
        }
        
        @Override
        public void setBoost(float boost) {
            
        }
        
        @Override
        public void setOmitNorms(boolean omitNorms) {
        }
        
        @Override
        public String stringValue() {
            return m_Value;
        }
        
        @Override
        public TokenStream tokenStreamValue() {
            return null;
        }
        
        @Override
        public int getBinaryLength() {
            return m_Value.getBytes().length;
        }
        
        @Override
        public int getBinaryOffset() {
            return 0;
        }
        
        @Override
        public byte[] getBinaryValue() {
            return m_Value.getBytes();
        }
        
        @Override
        public byte[] getBinaryValue(byte[] buf) {
            // Unlike the other accessors, this replaces the held value with the buffer decoded in
            // the default charset, then returns the value re-encoded.
            m_Value = new String(buf);
            return m_Value.getBytes();
        }
        
        @Override
        public boolean getOmitTf() {
            return false;
        }
        
        @Override
        public void setOmitTf(boolean omitTf) {
            
        }
        
    }
    
    /**
     * An inner class created per request from doGet; it keeps no state of its own.
     */
    public class AccessRightFilterResult implements Filter {
        
        @Override
        public Result filter(Result result) {
            
            long timeStarted = System.currentTimeMillis();
            
            Repository rep = Elixir.get(Repository.class);
            
            Result filteredResult = new Result(result);
            
            List<org.apache.lucene.document.Document> list = result.getListOfDocument();
            
            // The documents belong to the input result and get file.url added in place, so the
            // input result sees the new field as well.
            for (org.apache.lucene.document.Document document: list) {
                String path = document.get("file.path");
                String ext = document.get("file.ext");
                FileObject fo = rep.getFile(path);
                // A missing or unreadable file drops the hit; each document needs a file.path for
                // the lookup.
                if (fo != null && fo.canRead()) {
                    filteredResult.add(document);
                    IFileType ft = RepositoryTree.getFileType(ext);
                    String link = null;
                    if (ft != null) {
                        link = ft.buildLink(fo);
                    }
                    else {
                        // Fallback link for extensions RepositoryTree has no file type for, e.g.
                        // path /docs/a.pdf gives /tool/repository/docs/a.pdf.
                        link = "/tool/repository" + path;
                    }
                    document.add(new AnchorField("file.url", link));
                }
            }
            // Time spent filtering, including repository lookups and link building, recorded apart
            // from the search time.
            long total = System.currentTimeMillis() - timeStarted;
            filteredResult.addFilteredTimeTaken(total);
            return filteredResult;
        }
        
    }
    
    public void outputSearchXML(OutputStream out, Result rs, String[] returnfields) throws IOException {
        Document doc = new Document();
        Element elmResult = new Element("resultset");
        doc.setRootElement(elmResult);
        elmResult.setAttribute("time-taken", Long.toString(rs.getTimeTaken()));
        elmResult.setAttribute("count", Integer.toString(rs.getHits()));
        
        // Filtered count and filtered time appear only when the filtered hit count is above zero.
        if (rs.getFilteredHits()> 0) {
            elmResult.setAttribute("filtered-count", Integer.toString(rs.getFilteredHits()));
            elmResult.setAttribute("filtered-time-taken", Long.toString(rs.getFilteredTimeTaken()));
        }
        
        List<org.apache.lucene.document.Document> docs = rs.getListOfDocument();
        
        // The fields header appears only when there are hits; it lists requested fields other than
        // the default in request order and puts the default field last, matching the order of
        // values inside each result.
        if (docs.size() > 0) {
            Element fields =  new Element("fields");
            elmResult.addContent(fields);
            String defaultfieldname = rs.getDefaultField();
            
            if (returnfields != null) {
                //Output additional fields
                for (int i=0; i < returnfields.length; i++) {
                    if (!returnfields[i].equals(defaultfieldname)) { //bypass default fields
                        fields.addContent(getElement("field", returnfields[i]));
                    }
                }
            }
            //Output default field
            fields.addContent(getElement("field", defaultfieldname));
        }
        
        // Each result holds url when file.url is set, then one value per requested non-default
        // field, then the default field's value, which always carries its field attribute.
        for (org.apache.lucene.document.Document document: docs) {
            Element result = new Element("result");
            //First output the url
            String url = document.get("file.url");
            if (url != null) {
                Element urlElem = new Element("url");
                urlElem.setText(url);
                result.addContent(urlElem);
            }
            
            elmResult.addContent(result);
            
            
            String defaultfieldname = rs.getDefaultField();
            String defaultValue = document.get(defaultfieldname);
            
            if (returnfields != null) {
                //Output additional fields
                for (int i=0; i < returnfields.length; i++) {
                    if (!returnfields[i].equals(defaultfieldname)) { //bypass default fields
                        Element value = new Element("value");
                        if (m_DebugLog) { //show the field name on debug mode
                            value.setAttribute("field", returnfields[i]);
                        }
                        
                        // The stored modification time is turned into milliseconds text; if
                        // parsing fails the stored text is kept.
                        if (returnfields[i].equals("file.last-modified")) {
                            String val = document.get(returnfields[i]);
                            val = convertToTime(val);
                            value.setText(val);
                        }
                        else {
                            String [] vals = document.getValues(returnfields[i]);
                            if (vals != null) {
                                // Repeated values are dropped and the rest joined with a space
                                // after each, trailing one included; HashSet order is unspecified,
                                // so values x, y, x may come out as "x y " or "y x ". When
                                // getValues gives null, the value element stays empty.
                                HashSet<String> setOfStrings = new HashSet<String>();
                                for (int j=0; j < vals.length; j++) {
                                    setOfStrings.add(vals[j]);
                                }
                                StringBuilder buf = new StringBuilder();
                                for (String val: setOfStrings) {
                                    buf.append(val).append(' ');
                                }
                                value.setText(buf.toString());
                            }
                        }
                        result.addContent(value);
                    }
                }
            }
            
            
            //Output default field
            Element value = new Element("value");
            value.setAttribute("field", defaultfieldname);
            value.setText(defaultValue);
            result.addContent(value);
            
        }
        
        XMLOutputter outputer = new XMLOutputter(Format.getCompactFormat());
        outputer.output(doc, out);
        
    }
    
    /**
     * Builds an element with the given name and text content.
     */
    private Element getElement(String name, String value) {
        Element element = new Element(name);
        element.setText(value);
        return element;
    }
    
    /**
     * Converts a Lucene DateTools string into epoch milliseconds as text; a value that fails
     * parsing is returned unchanged.
     */
    public String convertToTime(String value)  {
        try {
            long time = DateTools.stringToTime(value);
            return Long.toString(time);
        }
        catch (java.text.ParseException e){}
        
        return value;
    }
}
