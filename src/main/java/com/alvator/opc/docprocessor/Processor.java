/*
 * Loads a zipped OPC package that must contain /word/document.xml and renders it into a new
 * document. Rendering copies each XML element while expanding ${...} references, and acts on
 * comments that name data sources or carry /Elx/ directives. render() resolves the stored
 * parameters through the dynamic ones, evaluates the configured scripts, cleans the main document,
 * renders headers and footers and then the body, and writes the package with rebuilt content
 * types. process() moves a Backtrack cursor through the source tree, and each handler returns the
 * next cursor. Records and groups repeat because footer and end handlers return a cursor saved
 * earlier on the context's backtrack stack. m_AllParameters is the map handed to the Callback in
 * init and declared to scripts as the Parameters bean.
 */
package com.alvator.opc.docprocessor;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataException;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.grouping.GroupDataSource2;
import com.alvator.data2.grouping.GroupDefinition;
import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.filter.Filter;
import com.alvator.js.ScriptException;
import com.alvator.opc.ContentTypes;
import com.alvator.opc.Part;
import com.alvator.opc.RelationshipsPart;
import com.alvator.opc.XMLPart;
import com.alvator.opc.ZipReader;
import com.alvator.opc.ZipWriter;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* Render.
*/
public class Processor
{
    /**
     * Rejects a package without the main document part before anything else runs. The context and
     * loader are assigned before init() because init logs through the context and readParameters
     * loads files through the loader.
     */
    public Processor(File f, DocRenderContext cxt, ResourceLoader rl)
        throws IOException
    {
        m_Package = ZipReader.read(f);
        
        if (m_Package.getPart(DOCUMENT_FILE_NAME) == null)
        {
            throw new ZipReader.FileFormatException("This is not a valid DOCX file.");
        }
        
        m_Context = cxt;
        m_ResourceLoader = rl;
        
        init();
    }

    /**
     * Does the same as the File constructor but reads from a repository object. The finally block
     * closes the stream even when the format check or init throws.
     */
    public Processor(FileObject fo, DocRenderContext cxt, ResourceLoader rl)
        throws IOException
    {
        InputStream is = fo.getInputStream();
        
        try
        {
            m_Package = ZipReader.read(is);
            
            if (m_Package.getPart(DOCUMENT_FILE_NAME) == null)
            {
                throw new ZipReader.FileFormatException("This is not a valid DOCX file.");
            }
            
            m_Context = cxt;
            m_ResourceLoader = rl;
            
            init();
            
            m_Context.info("Loaded " + fo.getPath());
        }
        finally
        {
            is.close();
        }
    }
    
    public com.alvator.opc.Package getPackage()
    {
        return m_Package;
    }
    
    /**
     * Config must exist before the Callback is built and before readParameters runs. The Callback
     * receives m_AllParameters while that map is still empty; render fills it later.
     */
    protected void init()
    {
        m_Config = new Config(m_Package);

        m_Callback = new Callback(this, m_Context, m_Config, m_AllParameters);
        
        m_CommentHandler = new CommentHandler(m_Package);

        m_Context.debug("Identified comments:");
        
        for (Comment c : m_CommentHandler.getComments())
        {
            m_Context.debug(c.getText());
        }
        
        readParameters();
    }
    
    /**
     * Values set here are stored raw, and references in them are substituted only during render.
     * readParameters clears the whole map, so calling it again discards values set here.
     */
    public void setParameter(String name, String value)
    {
        m_Parameters.put(name, value);
    }
    
    public DocRenderContext getContext()
    {
        return m_Context;
    }
    
    /**
     * Render dispatcher. This is the
     * static graph walker. It walks the
     * input document and depending on what it
     * find, takes appropriate action.
     */
    public void render(Map<String,String> dynamicParams, OutputStream os, boolean isCompactFormat)
        throws IOException, DataException
        
    {
        // Substitute the parameters, resolving references through dynamicParams
        
        Callback callback = new Callback(this, m_Context, m_Config, dynamicParams);
        
        // The map is cleared and refilled in place rather than replaced, because the same object
        // is held by m_Callback and is declared as the Parameters bean. Each raw value goes
        // through the local callback, which is built from dynamicParams and not from
        // m_AllParameters.
        m_AllParameters.clear();
        
        for (Map.Entry<String, String> entry: m_Parameters.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            value = ArgumentMap.substitute(value, callback);
            m_AllParameters.put(key, value);
        }
        
        // Scripts run after parameters are resolved so that they can read Parameters. Cleaning
        // comes before rendering so that ${...} references split over several runs are already
        // merged. Content types are built only after rendering, so they reflect the parts present
        // at that point.
        readScripts();
        cleanDocument();
        render();
        m_Package.addPart(new ContentTypes(m_Package));
        ZipWriter.write(m_Package, os, isCompactFormat);
    }
    
    public CommentHandler getCommentHandler()
    {
        return m_CommentHandler;
    }

    public Map<String,String> getParameters()
    {
        return Collections.unmodifiableMap(m_Parameters);
    }
    
    /**
     * Turns a configured data source name into its Name child prefixed with "/". For example, a
     * Name child "sales/orders" gives "/sales/orders". Returns null when the name has no entry.
     */
    public String getDataSource(String name)
    {
        Node dsNode = m_Config.getNode("/Elx/DataSource/" + name + "/Name");
        
        if (dsNode == null)
        {
            return null;
        }
        
        return "/" + dsNode.getChildText();
    }
    
    /**
     * Parameter files are read first and inline /Elx/Parameter nodes second, so an inline value
     * replaces a file value with the same key. In each file, lines are trimmed, and blank lines
     * and lines starting with '#' are skipped. A failing file is logged and loading moves on to
     * the next file; the lines read before the failure stay in the map.
     */
    public void readParameters()
    {
        m_Parameters.clear();
        
        Node paramFiles = m_Config.getNode("/Elx/ParameterFile");
        
        if (paramFiles != null)
        {
            for (Node s : paramFiles.children())
            {
                String name = s.getFullText();
                m_Context.info("Loading parameters " + name);
                
                try
                {
                    InputStream is = m_ResourceLoader.getInputStream(name);
                    
                    try
                    {
                        BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                        
                        while (true)
                        {
                            String line = br.readLine();
                            
                            if (line == null)
                            {
                                break;
                            }
                            
                            line = line.trim();
                            
                            if (line.length() == 0 || line.startsWith("#"))
                            {
                                continue;
                            }
                            
                            String [] ss = StringUtil.keyAndValue(line);
                            
                            m_Parameters.put(ss[0], ss[1]);
                        }
                    }
                    finally
                    {
                        is.close();
                    }
                }
                catch (Exception ex)
                {
                    m_Context.error("Error loading " + name, ex);
                }
            }
        }
        
        Node params = m_Config.getNode("/Elx/Parameter");
        
        if (params != null)
        {
            for (Node s : params.children())
            {
                m_Parameters.put(s.getName(), s.getChildText());
            }
        }        
    }
    
    /**
     * Parameters is declared before any script runs so that scripts can read the resolved values.
     * Script files are evaluated before inline scripts. Load and evaluation errors are logged, and
     * the remaining scripts still run.
     */
    public void readScripts()
    {
        m_Context.declareBean("Parameters", m_AllParameters);
        
        Node scriptFiles = m_Config.getNode("/Elx/ScriptFile");
        
        if (scriptFiles != null)
        {
            for (Node s : scriptFiles.children())
            {
                String name = s.getFullText();
                
                m_Context.info("Loading script " + name);
                
                try
                {
                    String js = m_ResourceLoader.getStringResource(name);
                    // Script text taken from a document may contain typographic quotes, which
                    // would not form string literals once evaluated.
                    js = removeSmartQuotes(js);
                    m_Context.evaluate(name, js);
                }
                catch (ScriptException ex)
                {
                    m_Context.error("Error evaluating script " + name + ": " + ex);
                }
                catch (IOException ex)
                {
                    m_Context.error("Unable to load script " + name + ": " + ex);
                }
            }
        }
        
        Node scripts = m_Config.getNode("/Elx/Script");
        
        if (scripts != null)
        {
            for (Node s : scripts.children())
            {
                String js = s.getFullText();
                js = removeSmartQuotes(js);
                
                try
                {
                    m_Context.evaluate("script", js);
                }
                catch (ScriptException ex)
                {
                    m_Context.error("Error evaluating script " + js + ": " + ex);
                }
            }
        }
    }
    
    /**
     * Maps both curly single quotes to an ASCII apostrophe and both curly double quotes to an
     * ASCII double quote. For example, “a” becomes "a". Other characters are left unchanged.
     */
    private static String removeSmartQuotes(String s)
    {
        s = s.replace('\u2018', '\'');
        s = s.replace('\u2019', '\'');
        s = s.replace('\u201c', '"');
        s = s.replace('\u201d', '"');
        
        return s;
    }
    
    /**
     * Clean the document.
     * 
     * What does this mean?
     * 1) Remove w:proofErr child elements
     * 2) Remove w:bookmarkStart and w:bookmarkEnd elements
     * 3) Merge w:runs when the w:t element contains
     *    an incomplete substitution that needs merging
     */
    private void cleanDocument()
    {
        m_Context.debug("cleanDocument");
        
        XMLPart document = (XMLPart) m_Package.getPart(DOCUMENT_FILE_NAME);
        cleanDocument(m_Context, document);
    }

    /**
     * Fills the part's relationships, when it has any, before its whole root is cleaned.
     */
    public static void cleanDocument(DocRenderContext context, XMLPart document)
    {
        RelationshipsPart rels = document.getRelationships();
        
        if (rels != null)
        {
            rels.fillRelationships();
        }
        
        Element root = document.getDocument().getRootElement();
        
        cleanElement(context, root);
    }
    
    /**
     * Matches are collected into lists and removed afterwards, because removing them while walking
     * JDOM's live descendant iterator would disturb it. Proofing and bookmark elements are removed
     * before merging, so they no longer sit between runs and stop mergeSubstitutions from seeing
     * the next run as a sibling.
     */
    public static void cleanElement(DocRenderContext context, Element element)
    {
        List<Element> proofs = new ArrayList<>();
        Iterator<?> it = element.getDescendants(new WProofErrFilter());
        while (it.hasNext())
        {
            proofs.add((Element) it.next());
        }
        
        for (Element proof : proofs)
        {
            XMLUtil.remove(proof);
        }
        
        List<Element> bookmarks = new ArrayList<>();
        it = element.getDescendants(new WBookmarkFilter());
        while (it.hasNext())
        {
            bookmarks.add((Element) it.next());
        }
        
        for (Element bookmark : bookmarks)
        {
            XMLUtil.remove(bookmark);
        }
        
        // Only w:t elements whose text holds an unclosed ${ are candidates for merging.
        List<Element> subst = new ArrayList<>();
        it = element.getDescendants(new WTextFilter());
        while (it.hasNext())
        {
            Element e = (Element) it.next();
            String txt = e.getText();
            
            // is the tag "complete"?
            if (!SubstitutionChecker.isSubstitutionComplete(txt))
            {
                subst.add(e);
            }
        }
        
        context.debug("possibly " + subst.size() + " run merges");
        
        mergeSubstitutions(subst);
    }
    
    /**
     * For each candidate, appends the w:t text of the following sibling runs and removes those
     * runs until the text is complete. For example, runs holding "${na" and "me}" become one run
     * holding "${name}", and only the first run's properties survive. Merging stops early when the
     * next sibling is not a w:r or has no w:t.
     */
    private static void mergeSubstitutions(List<Element> list)
    {
        for (Element e : list)
        {
            if (!"t".equals(e.getName()))
            {
                // The list holds only elements found by WTextFilter, so any other name means the
                // method was called with the wrong input.
                throw new IllegalStateException();
            }
            
            Element run = e.getParentElement();
            
            while (true)
            {
                // Completeness is checked again after each merge, because one appended fragment
                // can close the reference while the next fragment opens another one.
                if (SubstitutionChecker.isSubstitutionComplete(e.getText()))
                {
                    break;
                }
                
                Element nextRun = XMLUtil.nextSibling(run);
                
                if (nextRun != null && "r".equals(nextRun.getName()))
                {
                    Element nextText = nextRun.getChild("t", NS_W);
                    if (nextText != null)
                    {
                        String s = nextText.getText();
                        e.setText(e.getText() + s);
                        XMLUtil.remove(nextRun);
                    }
                    else
                    {
                        break;
                    }
                }
                else
                {
                    break;
                }
            }
        }
    }
    
    /**
     * m_CurrentImage and m_DocPrId are not reset between parts, so a pending image and the docPr
     * counter carry from the headers and footers into the body.
     */
    private void render()
        throws DataException
    {
        renderHeadersAndFooters();
        renderBody();
    }
    
    /**
     * "/word/footer2.xml" matches. "/word/footnotes.xml" does not, because it does not start with
     * "/word/footer".
     */
    private boolean isHeaderOrFooter(String name)
    {
        return name.endsWith(".xml") && (name.startsWith("/word/header") || name.startsWith("/word/footer"));
    }
    
    private void renderHeadersAndFooters()
        throws DataException
    {
        m_Context.debug("renderHeadersAndFooters");
        
        for (Part part : m_Package.getParts())
        {
            if (isHeaderOrFooter(part.getName()))
            {
                renderHeaderOrFooter((XMLPart) part);
            }
        }
    }
    
    /**
     * Unlike the body, the whole root is rebuilt here and then replaces the original root. Each
     * part is cleaned on its own, because cleanDocument in render() only touches the main
     * document.
     */
    private void renderHeaderOrFooter(XMLPart document)
        throws DataException
    {
        m_Context.debug("renderHeaderOrFooter " + document.getName());
        
        cleanDocument(m_Context, document);
        
        Element root = document.getDocument().getRootElement();
        
        Element newRoot = shallow(root);
        
        Namespace ns = Namespace.getNamespace("mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
        // shallow() copies attributes but not extra namespace declarations, so prefixes listed in
        // mc:Ignorable might no longer be declared on the new root. The attribute is therefore
        // dropped from the copy.
        newRoot.removeAttribute("Ignorable", ns);
        
        process(new Backtrack(root, newRoot));
        document.getDocument().setRootElement(newRoot);
    }
    
    /**
     * Only w:body is rebuilt. The document root keeps its own attributes and namespace
     * declarations, and the new body is appended after the root's other remaining children.
     */
    private void renderBody()
        throws DataException
    {
        m_Context.debug("renderBody");
        
        XMLPart document = (XMLPart) m_Package.getPart(DOCUMENT_FILE_NAME);
        Element root = document.getDocument().getRootElement();
        Element body = root.getChild("body", NS_W);
        
        Element newBody = shallow(body);
        
        process(new Backtrack(body, newBody));
        root.removeContent(body);
        root.addContent(newBody);
    }
    
    /**
     * Loops until a handler returns a null cursor. Comment markers are never copied to the output;
     * the cursor only moves past them with next(false). Other elements go to handlers that copy
     * them under the cursor's newParent.
     */
    private void process(Backtrack bt)
        throws DataException
    {
        Backtrack curr = bt;
        
        while (curr != null)
        {
            Element originalChild = curr.child;
            
            if (XMLUtil.equals(originalChild, "commentRangeStart", NS_W))
            {
                String id = originalChild.getAttributeValue("id", NS_W);
                String text = m_CommentHandler.getComment(id);
    
                m_Context.debug(text);

                // Any comment that does not start with /Elx/ is taken as a data source name. A
                // null result means the table was empty and no /Elx/End followed, so the walk of
                // this part stops.
                if (!text.startsWith("/Elx/"))
                {
                    curr = loadDataSource(curr, text);
                    
                    if (curr == null)
                    {
                        return;
                    }
                }
                else if (text.startsWith("/Elx/Header"))
                {
                    elxHeader(text, curr);
                }
                else if (text.startsWith("/Elx/Detail"))
                {
                    elxDetail(text, curr);
                }
                else if (text.startsWith("/Elx/Footer"))
                {
                    curr = elxFooter(text, curr);
                }
                else if (text.startsWith("/Elx/End"))
                {
                    curr = elxEnd(text, curr);
                }
                else if (text.startsWith("/Elx/RenderIf "))
                {
                    curr = elxRenderIf(text, curr);
                }
                else if (text.startsWith("/Elx/Image/"))
                {
                    // Save the name of the image we should put in the next
                    // <a:blip> element we run into. Note that we may avoid putting
                    // one in if there is none emitted in the outputDocument ...
                    
                    m_CurrentImage = text.substring(11);
                }
                else
                {
                    // An unrecognised /Elx/ directive aborts the whole render.
                    throw new IllegalStateException("Unknown comment: " + text);
                }
                
                // When a footer or end handler returned a saved Header or Detail cursor, this step
                // moves past that saved comment marker. The repeated content is therefore emitted
                // again without its frame being pushed a second time. After a skip, it moves past
                // the End or comment-end marker that was returned.
                curr = curr.next(false);
            }
            else if (XMLUtil.equals(originalChild, "commentRangeEnd", NS_W))
            {
                curr = curr.next(false);
            }
            else if (XMLUtil.equals(originalChild, "commentReference", NS_W))
            {
                curr = curr.next(false);
            }
            else if (XMLUtil.equals(originalChild, "blip", NS_A))
            {
                curr = processPictureBlip(curr);
            }
            else if (XMLUtil.equals(originalChild, "docPr", NS_WP))
            {
                curr = processDocPr(curr);
            }
            else
            {
                curr = defaultProcess(curr);
            }
        }
    }
    
    /**
     * A pending image name is used by the first a:blip reached and then cleared. ImageHandler
     * supplies the relationship id that replaces the copied r:embed value. With no pending image,
     * the blip is copied unchanged.
     */
    private Backtrack processPictureBlip(Backtrack bt)
        throws DataException
    {
        if (m_CurrentImage != null)
        {
            String picName = m_CurrentImage;
            m_CurrentImage = null;
            
            m_Context.info("Picture with name: " + picName);

            String rId = ImageHandler.handle(this, m_Context, picName);

            Element newChild = shallow(bt.child);   // bt.child: <a:blip ...>
            newChild.setAttribute("embed", rId, NS_R);
            bt.newParent.addContent(newChild);
            
            return bt.next(true);
        }
        else
        {
            return defaultProcess(bt);
        }
    }
    
    /**
     * Gives each copied wp:docPr a fresh id from a counter shared by all rendered parts, starting
     * at 1. Content repeated for several records would otherwise carry duplicate ids.
     */
    private Backtrack processDocPr(Backtrack bt)
    {
        Element newChild = shallow(bt.child);
        newChild.setAttribute("id", String.valueOf(++m_DocPrId));
        bt.newParent.addContent(newChild);
        
        return bt.next(false);
    }
    
    /**
     * Copies the element with its substituted direct text and moves on with next(true).
     */
    private Backtrack defaultProcess(Backtrack bt)
        throws DataException
    {
        Element newChild = shallow(bt.child);
        bt.newParent.addContent(newChild);
        return bt.next(true);
    }
    
    /**
     * Hitting a /Elx/Header not really
     * much to do. The entire header will be output from
     * the context as needed.
     */
    private void elxHeader(String name, Backtrack b)
    {
        // Each header opens one more group level, so a header needs a child group in the current
        // table position. The pushed frame is labelled "Header ..." so that elxFooter can tell it
        // apart from a detail frame.
        if (m_Context.hasTable())
        {
            TablePos pos = m_Context.getTablePos();
            
            if (!pos.hasChildGroup())
            {
                throw new IllegalStateException("More headers than groups");
            }
            
            pos.pushGroup();
            
            BTInfo header = new BTInfo(b, "Header " + name);
            m_Context.pushBacktrack(header);
        }
        else
        {
            m_Context.warn("Found header when no datasource has been loaded");
        }
    }
    
    /**
     * Pushes the cursor so that the footer or end handler can jump back here to emit the detail
     * for the next record.
     */
    private void elxDetail(String name, Backtrack b)
    {
        if (m_Context.hasTable())
        {
            BTInfo detail = new BTInfo(b, "Detail " + name);
            m_Context.pushBacktrack(detail);
        }
        else
        {
            m_Context.warn("Found detail when no datasource has been loaded");
        }
    }

    /**
     * On a detail frame, a remaining record advances the position and returns the detail cursor to
     * repeat it. On a header frame, a remaining group adds the optional page break, advances the
     * group and returns the header cursor; otherwise the group level is popped. Once nothing
     * repeats, the frame is popped and the walk continues past the footer. PageBreakAfter
     * therefore also adds a break after the last group.
     */
    private Backtrack elxFooter(String name, Backtrack bt)
    {
        if (m_Context.hasTable())
        {
            TablePos pos = m_Context.getTablePos();
            
            if (m_Context.peekBacktrackInfo().startsWith("Detail "))
            {
                if (pos.hasNextRecord())
                {
                    pos.nextRecord();
                    
                    Backtrack detail = m_Context.peekBacktrack();
                    
                    return detail;
                }
            }
            else
            {
                if (pos.hasNextGroup())
                {
                    if ("/Elx/Footer/PageBreakAfter".equals(name))
                    {
                        elxPageBreak(bt);
                    }
                    
                    pos.nextGroup();
                    
                    Backtrack header = m_Context.peekBacktrack();
                    
                    return header;
                }
                else
                {
                    pos.popGroup();
                }
            }
            
            if ("/Elx/Footer/PageBreakAfter".equals(name))
            {
                elxPageBreak(bt);
            }
            
            m_Context.popBacktrack();
            
            return bt;
        }
        else
        {
            m_Context.warn("Found footer when no datasource has been loaded");

            return bt;
        }
    }
    
    /**
     * Records are tried before groups, and either case returns the frame on top of the stack so
     * its content repeats. When both are exhausted, the frame is popped. Then either one group
     * level is popped, when depth is above zero, or the context is told that the table is
     * finished.
     */
    private Backtrack elxEnd(String name, Backtrack bt)
    {
        if (m_Context.hasTable())
        {
            TablePos pos = m_Context.getTablePos();
            
            m_Context.debug("elxEnd: " + pos);
            
            if (pos.hasNextRecord())
            {
                pos.nextRecord();
                
                Backtrack detail = m_Context.peekBacktrack();
                
                return detail;
            }
            else if (pos.hasNextGroup())
            {
                pos.nextGroup();
                
                Backtrack header = m_Context.peekBacktrack();
                
                return header;
            }
            else 
            {
                m_Context.popBacktrack();
                
                if (pos.depth > 0)
                {
                    pos.popGroup();
                }
                else
                {
                    m_Context.elxEnd();
                }
                
                return bt;
            }
        }
        else
        {
            m_Context.warn("Found end when no datasource has been loaded");
            
            return bt;
        }
    }
    
    /**
     * Only a result equal to Boolean.FALSE skips the commented range. Null, any other value, an
     * empty script or a script error all leave the content rendered. For example, "/Elx/RenderIf x
     * > 3" with x set to 1 skips the range.
     */
    private Backtrack elxRenderIf(String name, Backtrack bt)
    {
        String prefix = "/Elx/RenderIf ";
        
        String script = name.substring(prefix.length()).trim();
        
        if (script.length() > 0)
        {
            try
            {
                script = removeSmartQuotes(script);
                Object ret = m_Context.evaluate("renderif", script);
                m_Context.debug("RenderIf " + script + " returns " + ret);
                
                if (!Boolean.FALSE.equals(ret))
                {
                    return bt;
                }
                else
                {
                    return advanceToCommentEnd(bt);
                }
            }
            catch (ScriptException ex)
            {
                m_Context.error("Error testing " + name + ": " + ex, ex);
                
                return bt;
            }
        }
        else
        {
            return bt;
        }
    }
    
    /**
     * Appends <w:p><w:r><w:br w:type="page"/></w:r></w:p> to the current output parent.
     */
    private void elxPageBreak(Backtrack bt) 
    {
        Element p = new Element("p", NS_W);
        Element r = new Element("r", NS_W);
        Element br = new Element("br", NS_W);
        br.setAttribute("type", "page", NS_W);

        p.addContent(r);
        r.addContent(br);
        bt.newParent.addContent(p);
    }
    
    /**
     * We find a comment that indicates a datasource.
     * 
     * The table is built; if it has no records, we skip ahead
     * to the next /Elx/End comment. Otherwise the render context
     * is notified and the backtrack we received is returned.
     */
    protected Backtrack loadDataSource(Backtrack bt, String text)
        throws DataException
    {
        // we assume the text describes a /Elx/DataSource/<NAME> reference
        
        DataTable table = buildTable(text);
        
        // For an empty table, no frame is pushed and nothing up to the next /Elx/End marker is
        // output. The result is null when no End marker follows.
        if (table.getRecordCount() == 0)
        {
            return advanceToEnd(bt);
        }
        else
        {
            m_Context.elxTable(table.getName(), table);
        
            return bt;
        }
    }
    
    /**
     * A name with no configured Name child is logged together with the configured choices and then
     * thrown. Without a Parameter node, a table the context already holds under this name is
     * reused; with parameters, the data is always generated again. The table is named after the
     * comment text, not the source. For example, comment "Orders" with Name child "sales/orders"
     * calls generateData("/sales/orders", ...) and yields a table named "Orders".
     */
    protected DataTable buildTable(String text)
        throws DataException
    {
        String name = text;
        
        Node dsNode = m_Config.getNode("/Elx/DataSource/" + name + "/Name");
        
        if (dsNode == null)
        {
            Node ds = m_Config.getNode("/Elx/DataSource");
            
            String msg = "Can't read datasource \"" + name + "\"";
            
            if (ds != null)
            {
                msg += "\nchoices are:\n" + ds.toString();
            }

            m_Context.error(msg);
            
            throw new DataException(msg);
        }
        
        String dsName = "/" + dsNode.getChildText();

        Node paramsNode = m_Config.getNode("/Elx/DataSource/" + name + "/Parameter");

        if (paramsNode == null)
        {
            // at this point we have decided that we should use
            // the same table for these two comments
            // (without regard to parameters, if any)
            
            DataTable exists = m_Context.getTable(name);
            
            if (exists != null)
            {
                return exists;
            }
        }
        
        m_Context.info("Reading datasource: \"" + dsName + "\"");

        Map<String,String> props = new HashMap<String,String>();
        
        if (paramsNode != null)
        {
            for (Node n : paramsNode.children())
            {
                String name2 = n.getName();
                String value = n.getChildText();
                
                // Parameter values are substituted through m_Callback, so they can refer to the
                // resolved render parameters.
                value = substitute(value);
                props.put(name2, value);
                
                m_Context.debug(name2 + "=" + value);
            }
        }
        
        DataTable table = m_ResourceLoader.generateData(dsName, props);
        
        table = group(name, table);
        
        table.setName(name);
        
        m_Context.info("Table has " + table.getRecordCount() + " records");

        return table;
    }
    
    /**
     * Each Group child supplies a field name and, as its text, a sort value, and the definitions
     * are applied in document order. The grouped source is built into a new DataTable. Without
     * Group children, the table is returned as it was.
     */
    private DataTable group(String name, DataTable table) 
        throws DataException
    {
        Node groupsNode = m_Config.getNode("/Elx/DataSource/" + name + "/Group");
        
        if (groupsNode != null && groupsNode.hasChildren())
        {
            GroupDataSource2 src = new GroupDataSource2("group", table);
            
            for (Node child: groupsNode.children())
            {
                String field = child.getName();
                String sort = child.getChildText();
                
                GroupDefinition def = new GroupDefinition(field, sort);
                
                src.group(def);
            }
            
            return DataTable.build(new DefaultPushContext(), src);
        }
        else
        {
            return table;
        }
    }
    
    /**
     * Scans forward with next(true) to the first comment start whose text begins with /Elx/End.
     * End markers of nested data sources are not told apart, so the first one reached is used.
     * Returns null when none is found.
     */
    private Backtrack advanceToEnd(Backtrack bt)
    {
        while (bt != null)
        {
            Element originalChild = bt.child;
            
            if (XMLUtil.equals(originalChild, "commentRangeStart", NS_W))
            {
                String id = originalChild.getAttributeValue("id", NS_W);
                String text = m_CommentHandler.getComment(id);
                
                if (text != null && text.startsWith("/Elx/End"))
                {
                    m_Context.debug("advanceToEnd at " + text);
                    return bt;
                }
                else
                {
                    bt = bt.next(true);
                }
            }
            else
            {
                bt = bt.next(true);
            }
        }
        
        return bt;
    }
    
    /**
     * Counts comment starts and ends from the RenderIf marker itself, which brings depth to 1. For
     * example, start, inner start, end and end move depth through 1, 2, 1 and 0, and the method
     * returns at the last end. Ranges are matched by count, not by comment id.
     */
    private Backtrack advanceToCommentEnd(Backtrack bt)
    {
        int depth = 0;
        
        while (bt != null)
        {
            Element originalChild = bt.child;

            if (XMLUtil.equals(originalChild, "commentRangeStart", NS_W))
            {
                depth++;
            }
            
            if (XMLUtil.equals(originalChild, "commentRangeEnd", NS_W))
            {
                depth--;

                if (depth == 0)
                {
                    return bt;
                }
            }
            
            bt = bt.next(true);
        }
        
        return bt;
    }

    /**
    * Clone an element shallowly.
    *
    * @param e the element.
    * @return the shallow copy.
    */
    private Element shallow(Element e)
    {
        // Copies only the name, the namespace and the attributes, plus the element's direct text
        // after substitution. Children are added later by process() under this copy.
        Element copy = new Element(e.getName(), e.getNamespace());

        for (Object obj : e.getAttributes())
        {
            Attribute attr = (Attribute) obj;
            String name = attr.getName();
            copy.setAttribute(new Attribute(name, attr.getValue(), attr.getNamespace()));
        }
        
        copy.setText(substitute(e.getText()));
        return copy;
    }

    /**
     * Empty text is returned at once. Text that still holds "${" after substitution is only
     * logged, and the partly resolved text is returned as it is.
     */
    private String substitute(String txt)
    {
        if (txt.length() == 0)
        {
            return txt;
        }
        
        String ret = ArgumentMap.substitute(txt, m_Callback);
        
        if (ret.indexOf("${") >= 0)
        {
            m_Context.info("Unable to substitute " + ret);
        }
        
        return ret;
    }

    /**
    * A filter for w:t elements.
    */
    private static class WTextFilter extends org.jdom2.filter.AbstractFilter<Element>
    {
        /**
         * Returns the element itself for a w:t in the W namespace and null for anything else,
         * which is how AbstractFilter rejects content.
         */
        public Element filter(Object obj) {
            return ( obj instanceof Element
                && XMLUtil.equals((Element) obj, "t", NS_W)) ? (Element) obj : null;
        }
    }

    /**
    * A filter for w:proofErr elements.
    */
    private static class WProofErrFilter extends org.jdom2.filter.AbstractFilter<Element>
    {
        public Element filter(Object obj) {
            return ( obj instanceof Element
                        && XMLUtil.equals((Element) obj, "proofErr", NS_W)) ? (Element) obj : null;
        }
    }

    /**
    * A filter for w:bookmarkStart and w:bookmarkEnd elements.
    */
    private static class WBookmarkFilter extends org.jdom2.filter.AbstractFilter<Element>
    {
        public Element filter(Object obj) {
            return ( obj instanceof Element
                && (XMLUtil.equals((Element) obj, "bookmarkStart", NS_W)
                || XMLUtil.equals((Element) obj, "bookmarkEnd", NS_W))) ? (Element) obj : null;
        }
    }

    public static final Namespace NS_W = 
        Namespace.getNamespace("w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
    public static final Namespace NS_A = 
        Namespace.getNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
    public static final Namespace NS_R = 
        Namespace.getNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
    public static final Namespace NS_PIC = 
        Namespace.getNamespace("pic", "http://schemas.openxmlformats.org/drawingml/2006/picture");
    public static final Namespace NS_WP = 
        Namespace.getNamespace("wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
    
    private com.alvator.opc.Package m_Package;
    private final DocRenderContext m_Context;
    private final ResourceLoader m_ResourceLoader;
    
    private CommentHandler m_CommentHandler;
    private Config m_Config;
    
    /**
     * m_Parameters holds the raw values from configuration and setParameter. m_AllParameters holds
     * their resolved form and is refilled on each render.
     */
    private Map<String,String> m_Parameters = new HashMap<>();
    private Map<String,String> m_AllParameters = new HashMap<>();
    
    private Callback m_Callback;            // Callback to use for substitutions
    
    // m_DocPrId is used to assign each image a unique id
    
    private int m_DocPrId = 0;
    
    // m_CurrentImage names the image file we will send to the first a:blip element
    // we run into
    
    private String m_CurrentImage = null;

    private static final String DOCUMENT_FILE_NAME = "/word/document.xml";
}
