/*
 * Renders one report section into the logical report model by streaming its records instead of
 * laying out fixed pages. process pushes the section's report onto the render stack when needed
 * and builds a RecordSource and a DataSink from the DataHolder. It also pushes a script scope that
 * exposes the section, a renderer wrapper, the sink, the data source and the cache manager, then
 * sorts and groups the records and pushes them into the sink. The public render methods all follow
 * one pattern: push the element as a script scope when it has scripts, honour RenderIf, apply
 * forced page breaks, dispatch to a renderer by tag and run the end script with the result bound.
 * renderSectionHeader pushes a record scope that renderSectionFooter pops, so the two must be
 * called as a pair.
 */
package com.alvator.report2.logical;

import com.alvator.arch.Elixir;
import com.alvator.arch.TerminateException;
import com.alvator.data2.DataException;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.js.BasicScope;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.RenderContainer;
import com.alvator.report2.RenderException;
import com.alvator.report2.data.IDataCacheManager;
import com.alvator.report2.data.RecordSource;
import com.alvator.report2.engine.SectionEngine;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.Empty;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalModelElement;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.logical.renderer.DetailRenderer;
import com.alvator.report2.logical.renderer.GroupFooterRenderer;
import com.alvator.report2.logical.renderer.GroupHeaderRenderer;
import com.alvator.report2.logical.renderer.IChunkRenderer;
import com.alvator.report2.logical.renderer.ILogicalRenderer;
import com.alvator.report2.logical.renderer.SectionFooterRenderer;
import com.alvator.report2.logical.renderer.SectionHeaderRenderer;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.BasicRawElementHolder;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.Detail;
import com.alvator.report2.raw.model.Group;
import com.alvator.report2.raw.model.GroupFooter;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.IResourceProvider;
import com.alvator.report2.raw.model.PageFooter;
import com.alvator.report2.raw.model.PageHeader;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawElementHolder;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.Script;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.raw.model.SectionFooter;
import com.alvator.report2.raw.model.SectionHeader;
import com.alvator.report2.raw.model.SectionInvocation;
import com.alvator.report2.script.ScriptEngine;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base renderer whose paging hooks (setupPaginator, pageBreak, ensureHeightAvailable,
 * getRepeatGroupHeadersHeight) do nothing here, so subclasses can override them for paged output.
 */
public class StreamedSectionRenderer {

    /**
     * Looked up once in the constructor; renderElement uses it to find a logical renderer for each
     * element's tag.
     */
    protected IRenderFactory m_RenderFactory;

    // for RendererWrapper
    protected LogicalRenderer m_LogicalRenderer;
    /**
     * Taken from the render stack that is current at construction, so every body part and element
     * this renderer produces goes into that context.
     */
    protected LogicalRenderContext m_LogicalRenderContext;
    /**
     * Set by process; watermark sections with no report name are looked up here, and it is passed
     * on to the SectionEngine that renders the watermark.
     */
    protected IResourceProvider m_Report;
    protected Section m_Section;

    /**
     * Taken from the current render stack; the JS scope pushes and pops in this class must stay
     * balanced on it.
     */
    protected ScriptEngine m_ScriptEngine;
    /**
     * Only non-null while process runs; it is disposed and cleared in process's finally block.
     */
    protected RecordSource m_RecordSource;
    /**
     * Survives process, so getData and the record count returned by process can still read it
     * afterwards.
     */
    protected DataSink m_DataSink;
    /**
     * Built lazily on the first name lookup and then reused; when names repeat, the first element
     * added keeps the name.
     */
    protected Map<String,RawModelElement> m_RawNameMap;
    protected LogicalReport m_LogicalReport;

    /**
     * Must be constructed while a RenderStack is current, because the render context and script
     * engine are captured from it here.
     */
    public StreamedSectionRenderer( LogicalReport report ) {
        m_LogicalReport = report;
        m_LogicalRenderer = RenderContainer.get( LogicalRenderer.class );
        m_LogicalRenderContext = RenderStack.current().getContext();
        m_ScriptEngine = RenderStack.current().getScriptEngine();
        m_RenderFactory = Elixir.get( IRenderFactory.class );
    }

    public LogicalRenderContext getRenderContext() {
        return m_LogicalRenderContext;
    }

    /**
     * Each call returns a fresh inner wrapper, which reads this renderer's fields live rather than
     * copying them.
     */
    public IRenderer getRenderer() {
        return new RendererWrapper();
    }

    /**
     * Here we set up things that are common to all section renderers;
     * call some overridable methods to do subclass-specific setup;
     * and then invoke the renderer for each record.
     */
    public int process( IResourceProvider rp, Section section, DataHolder dh ) throws RenderException, DataException {
        // Stored first because the render methods, the name map and watermark lookup all read
        // these fields.
        m_Report = rp;
        m_Section = section;
        RenderStack rs = RenderStack.current();
        IResourceProvider sectionReport = m_Section.getRawReport();
        // When the section belongs to a different raw report than the caller's, that report is
        // pushed so resources resolve against it; the outer finally pops it under the same
        // comparison.
        if ( sectionReport != m_Report ) {
            rs.push( sectionReport, m_LogicalRenderContext );
        }
        // Hook for subclasses to veto rendering; in that case 0 records are reported.
        if ( !setupPaginator() ) {
            return 0;
        }
        try {
            // A holder without its own data source falls back to the section's data source.
            if ( dh.getDataSource() == null ) {
                dh.setDataSource( m_Section.getDataSource() );
            }
            String dsName = dh.getDataSourceName();
            boolean tableMode = dh.isTabulate();
            IDataSource src = dh.getIDataSource();
            // One push context, carrying the holder's properties as parameters, is shared by the
            // sink, the record source, grouping and the push.
            DefaultPushContext cxt = new DefaultPushContext();
            cxt.setParameters( dh.getProperties() );
            /*
            *  Initialize mode-dependent objects, register data scripting
            */
            m_DataSink = new DataSink( this, section, dsName, cxt );
            m_RecordSource = new RecordSource( cxt, src );
            // Tabulate mode is switched on before any grouping or pushing happens.
            if ( tableMode ) {
                m_RecordSource.tabulate();
            }
            try {
                Script renderIf = section.getRenderIf();
                Script renderBegin = section.getOnRenderBegin();
                Script renderEnd = section.getOnRenderEnd();
                // The section is pushed as a script scope only when at least one of its scripts is
                // non-empty; the same flag governs the pop in the finally block.
                boolean scriptExists = Script.notEmpty( renderIf ) || Script.notEmpty( renderBegin ) || Script.notEmpty( renderEnd );

                // These names are what section and element scripts can refer to while the section
                // renders.
                IDataCacheManager dcm = RenderContainer.get( IDataCacheManager.class );
                BasicScope scope = new BasicScope();
                scope.put( "Section", section );
                scope.put( "Renderer", new RendererWrapper() );
                scope.put( "Data", m_DataSink );
                scope.put( "DataSource", m_RecordSource.getSource() );
                scope.put( "DataCacheManager", dcm, IDataCacheManager.class );
                // Pushed before the optional section scope and popped after it, keeping the script
                // engine's scope stack balanced even when rendering throws.
                m_ScriptEngine.pushJSScope( scope );

                if ( scriptExists ) {
                    m_ScriptEngine.pushJSScope( section );
                }
                try {
                    boolean render = true;
                    // Sorting and grouping run before RenderIf is evaluated, so they happen even
                    // for a section the script then turns off.
                    buildGroups( cxt );
                    if ( renderIf != null ) {
                        // Only an explicit Boolean.FALSE turns the section off; null or any other
                        // result, such as 0, still renders it.
                        render = !Boolean.FALSE.equals( m_ScriptEngine.evaluate( renderIf ) );
                    }
                    if ( render ) {
                        if ( renderBegin != null ) {
                            m_ScriptEngine.evaluate( renderBegin );
                        }

                        // Records are pushed into the sink between the begin and end scripts, so
                        // the end script runs after every record has been handled.
                        renderDetails( cxt );

                        if ( renderEnd != null ) {
                            m_ScriptEngine.evaluate( renderEnd );
                        }
                    } else {
                        m_Log.info( "Section " + m_Section.getName() + " turned off by RenderIf script" );
                    }
                } finally {
                    if ( scriptExists ) {
                        m_ScriptEngine.popJSScope();
                    }
                    m_ScriptEngine.popJSScope();
                }
            } finally {
                // The record source is released even when rendering throws, and is nulled so no
                // stale source is used between calls.
                m_RecordSource.dispose();
                m_RecordSource = null;
            }
        } finally {
            if ( sectionReport != m_Report ) {
                rs.pop();
            }
        }
        // Derived from the sink's last record index; for example, a last index of 4 reports 5
        // records.
        return m_DataSink.getRecordIndex() + 1;
    }

    /**
     * Base hook always allows rendering.
     */
    protected boolean setupPaginator() {
        return true;
    }

    public Section getSection() {
        return m_Section;
    }

    public IResourceProvider getResourceProvider() {
        return m_Report;
    }

    public LogicalReport getLogicalReport() {
        return m_LogicalReport;
    }

    /**
     * The streamed renderer has no paginator, so callers get null here.
     */
    public IPaginator getPaginator() {
        return null;
    }

    /**
     * The cast holds because addToRawMap only stores RawElement instances; an unknown name returns
     * null.
     */
    public RawElement getRawElementByName( String name ) {
        if ( m_RawNameMap == null ) {
            buildRawNameMap();
        }
        return (RawElement)m_RawNameMap.get( name );
    }


    public void dispose() {
     }

    /**
     * Registers the sort and group fields of the section's groups with the
     * record source and lets it sort and group the records.
     */
    protected void buildGroups( PushContext cxt ) throws DataException {
        // Groups whose sort order and group-on are both "None" add no sort field, yet sortAndGroup
        // still runs whenever the section has at least one group.
        Iterator<Group> groups = m_Section.getGroupIterator();

        if ( groups.hasNext() ) {
            while ( groups.hasNext() ) {
                Group group = groups.next();
                String sortOrder = group.getSortOrder();
                String groupOn = group.getGroupOn();
                if ( "None".equals( sortOrder ) && "None".equals( groupOn ) ) {
                    continue;
                }
                String groupData = group.getGroupData();
                // Each remaining group adds its field with its sort order, grouping mode and group
                // data, in group iteration order.
                m_RecordSource.setSortField( group.getField(), sortOrder, groupOn, groupData );
            }
            m_Log.debug( "Sorting and grouping" );
            m_RecordSource.sortAndGroup( cxt );
        }
    }

    /**
     * Returns null until process has created a sink.
     */
    public com.alvator.data2.Data getData() {
        return m_DataSink;
    }

//---------------------------------------------------------------------------
//  Render mode: detail
//---------------------------------------------------------------------------

    protected void renderDetails( PushContext cxt ) throws RenderException {

        // This renderer is pushed as the logical context scope only while records are pushed, and
        // popped on every exit path.
        m_LogicalRenderContext.pushScope( this );
        try {
            m_RecordSource.pushTo( cxt, m_DataSink );
        } catch ( DataException ex ) {
            // A data failure is logged and swallowed, so process goes on to run the section's end
            // script.
            m_Log.error( "renderDetails Data processing exception: " + ex, ex );
            return;
        } finally {
            m_LogicalRenderContext.popScope();
        }
    }


    /*
    *  Render functions provide wrappers for rendering
    *  different sections. The wrapper is responsible for
    *  visibility, begin / end rendering scripts, vertical placement.
    */
    public boolean renderSectionHeader() throws RenderException {

        // push data-dependent scripting objects on the stack
        m_ScriptEngine.pushJSScope( m_DataSink.getRecordScope() );

        // A new page sequence and page are started before the header is considered, so they are
        // created even when the header is hidden; true is returned only when the header chunk
        // actually renders.
        startOfPageSequence();
        startOfPage();
        if ( m_Section.isShowSectionHeader() ) {
            SectionHeader sh = m_Section.getSectionHeader();
            if ( sh != null && sh.isVisible() ) {
                return renderChunk( sh, sh );
            }
        }
        return false;
    }

    /**
     * A null holder is passed, so page headers never trigger forced page breaks.
     */
    protected boolean renderPageHeader() throws RenderException {

        PageHeader ph = m_Section.getPageHeader();
        if ( ph != null && ph.isVisible() ) {
            return renderElement( ph, null );
        }
        return false;
    }

    /**
     * The header number counts every rendering, while the repeat number restarts at 1 for a fresh
     * header and counts up for repeats; for example fresh, repeat, repeat gives 1, 2, 3, and the
     * next fresh header gives 1 again.
     */
    public void renderGroupHeader( Group g, boolean isRepeat ) throws RenderException {

        if ( g.isGroupHeaderVisible() ) {
            GroupHeader gh = g.getGroupHeader();
            if ( gh != null && gh.isVisible() ) {
                gh.setHeaderNo( gh.getHeaderNo() + 1 );
                gh.setRepeatNo( isRepeat ? gh.getRepeatNo() + 1 : 1 );
                if ( isRepeat ) {
                        // repeated headers never force a new page
                    renderChunk( gh, null );
                } else {
                    renderChunk( gh, gh );
                }
            }
        }
    }

    /**
     * The footer is marked as a table-of-contents entry only when the matching group header is
     * shown and is itself a table-of-contents entry.
     */
    public void renderGroupFooter( Group g ) throws RenderException {

        GroupHeader gh = g.getGroupHeader();
        boolean ghShown = ( g.isGroupHeaderVisible() && gh != null && gh.isVisible() );
        GroupFooter gf = g.getGroupFooter();
        if ( g.isGroupFooterVisible() && gf != null && gf.isVisible() ) {
            gf.setTableOfContents( ghShown && gh != null && gh.isTableOfContents() );
            gf.setFooterNo( gf.getFooterNo() + 1 );
            renderChunk( gf, gf );
        }
    }

    /**
     * Renders the detail of the section passed in, not necessarily m_Section.
     */
    public boolean renderDetail( Section s ) throws RenderException {

            // detail
        Detail detail = s.getDetail();
        if ( detail != null && detail.isVisible() ) {
            return renderChunk( detail, detail );
        }
        return false;
    }

    /**
     * As with page headers, a null holder means no forced page breaks.
     */
    protected boolean renderPageFooter() throws RenderException {

        PageFooter pf = m_Section.getPageFooter();
        if ( pf != null && pf.isVisible() ) {
            return renderElement( pf, null );
        }
        return false;
    }

    /**
     * The record scope pushed by renderSectionHeader is popped here whether or not the footer
     * renders; the footer's table-of-contents flag is copied from the section header even when
     * that header is not shown.
     */
    public boolean renderSectionFooter() throws RenderException {

        SectionHeader sh = m_Section.getSectionHeader();
        boolean ret = false;
        if ( m_Section.isShowSectionFooter() ) {
            SectionFooter sf = m_Section.getSectionFooter();
            if ( sf != null && sf.isVisible() ) {
                if ( sh != null ) {
                    sf.setTableOfContents( sh.isTableOfContents() );
                }
                ret = renderChunk( sf, sf );
            }
        }
        // pop data-dependent scripting objects
        m_ScriptEngine.popJSScope();
        return ret;
    }

    /**
     * Returns false only when RenderIf yields Boolean.FALSE; a missing renderer or a logged render
     * failure still returns true and still applies any forced page break after.
     */
    public boolean renderChunk( Chunk c, RawElementHolder holder  ) throws RenderException {

            Script renderIf = c.getRenderIf();
            Script renderBegin = c.getOnRenderBegin();
            Script renderEnd = c.getOnRenderEnd();
            boolean scriptExists = Script.notEmpty( renderIf ) || Script.notEmpty( renderBegin ) || Script.notEmpty( renderEnd );
            if ( scriptExists ) {
                m_ScriptEngine.pushJSScope( c );
            }
            try {
                if ( renderIf != null && Boolean.FALSE.equals( m_ScriptEngine.evaluate( renderIf ) ) ) {
                    return false;
                }
                // Forced breaks come from the holder's ForceNewPage value, so passing a null
                // holder suppresses them.
                if ( forceBefore( holder ) ) {
                    m_LogicalRenderContext.pageBreak( false );
                }
                IChunkRenderer r = getChunkRenderer( c.getTagName() );
                BodyPart bp = null;
                if ( r!=null ) {
                    // When the system property is set, a fixed-size chunk asks the context to
                    // guarantee room for its height before rendering; growable or shrinkable
                    // chunks skip this.
                    if ( PRE_TEST_FIXED_SIZE &&  !c.isGrowable() && !c.isShrinkable() ) {
                        int height = c.getHeight();
                        m_LogicalRenderContext.ensureHeightAvailable( height );
                    }
                    try {
                        if ( renderBegin != null ) {
                            m_ScriptEngine.evaluate( renderBegin );
                        }
                        bp = r.render( m_LogicalRenderContext, c );
                        if ( bp != null ) {
                            // The body part is prepared before the end script runs, so the script
                            // sees the prepared part bound as "result"; the binding is removed
                            // right after.
                            m_LogicalRenderContext.prepareBodyPart( bp );
                            if ( renderEnd != null ) {
                                m_ScriptEngine.define( "javascript", "result", bp );
                                m_ScriptEngine.evaluate( renderEnd );
                                m_ScriptEngine.undefine( "javascript", "result" );
                            }
                        }
                        // The chunk scope is popped before the body part is added, and the flag is
                        // cleared so the finally block does not pop it a second time.
                        if ( scriptExists ) {
                            m_ScriptEngine.popJSScope();
                            scriptExists = false;
                        }
                        if ( bp != null ) {
                            m_LogicalRenderContext.addBodyPart( bp );
                        }
                    } catch ( RenderException ex ) {
                        m_Log.error( "Render chunk: " + ex );
                    } catch ( TerminateException ex ) {
                        throw ex;
                    } catch ( Exception ex ) {
                        m_Log.error( "Render failure: " + ex, ex );
                    }
                } else {
                    m_Log.warn( "No renderer for: " + c.getTagName() );
                }
                if ( forceAfter( holder ) ) {
                    m_LogicalRenderContext.pageBreak( false );
                }
            } finally {
                if ( scriptExists ) {
                    m_ScriptEngine.popJSScope();
                }
            }
        return true;
    }

    /**
     * Looks up the shared static table; any tag outside its five entries yields null and a warning
     * in renderChunk.
     */
    protected IChunkRenderer getChunkRenderer( String tag ) {
        return m_ChunkRenderers.get( tag );
    }

    /**
     * Unlike renderChunk, this dispatches through the render factory, runs the begin script before
     * the renderer lookup, and runs the end script after the forced page break after.
     */
    public boolean renderElement( RawModelElement e, RawElementHolder holder ) throws RenderException {

            Script renderIf = e.getRenderIf();
            Script renderBegin = e.getOnRenderBegin();
            Script renderEnd = e.getOnRenderEnd();
            boolean scriptExists = Script.notEmpty( renderIf ) || Script.notEmpty( renderBegin ) || Script.notEmpty( renderEnd );
            if ( scriptExists ) {
                m_ScriptEngine.pushJSScope( e );
            }
            try {
                if ( renderIf != null && Boolean.FALSE.equals( m_ScriptEngine.evaluate( renderIf ) ) ) {
                    // A suppressed non-chunk element leaves an Empty placeholder with the raw
                    // element's left, top and width, so the logical output still records where it
                    // was.
                    if ( !( e instanceof Chunk ) ) {

/* create an empty logical element */
                        Empty empty = new Empty();
                        empty.setRaw( e );
                        empty.setLeft( e.getLeft() );
                        empty.setTop( e.getTop() );
                        empty.setWidth( e.getWidth() );
                        m_LogicalRenderContext.addElement( empty );

                    }
                    return false;
                }
                if ( forceBefore( holder ) ) {
                    m_LogicalRenderContext.pageBreak( false );
                }
                if ( renderBegin != null ) {
                    m_ScriptEngine.evaluate( renderBegin );
                }
                ILogicalRenderer r = (ILogicalRenderer)m_RenderFactory.getLogicalRenderer( e.getTagName() );
                if ( r!=null ) {
                    try {
                        r.render( m_LogicalRenderContext, e );
                    } catch ( RenderException ex ) {
                        m_Log.error( "Render element: " + ex );
                    } catch ( Exception ex ) {
                        m_Log.error( "Render failure: " + ex, ex );
                    }
                } else {
                    m_Log.warn( "No renderer for: " + e.getTagName() );
                }
                if ( forceAfter( holder ) ) {
                    m_LogicalRenderContext.pageBreak( false );
                }
                if ( renderEnd != null ) {
                // The result bound for the end script is whatever logical element the context has
                // recorded for this raw element; with none, the script runs without "result".
                LogicalModelElement ret = m_LogicalRenderContext.getLogicalForRaw( e );
                if ( ret != null ) {
                    m_ScriptEngine.define( "javascript", "result", ret );
                }
                m_ScriptEngine.evaluate( renderEnd );
                if ( ret != null ) {
                    m_ScriptEngine.undefine( "javascript", "result" );
                }
                }
            } finally {
                if ( scriptExists ) {
                    m_ScriptEngine.popJSScope();
                }
            }
        return true;
    }

    /**
     * Children are rendered with no holder, so they never force page breaks, and their RenderIf
     * outcomes are ignored.
     */
    public void renderChildren( IRawElementHolder e ) throws RenderException {
        Iterator<RawModelElement> it = e.getRawElementIterator();
        while ( it.hasNext() ) {
            RawModelElement c = it.next();
                renderElement( c, null );
            }
    }


    /**
     * Uses the section's own reset-page-count setting; the overload below lets the caller choose.
     */
    public void startOfPageSequence() throws RenderException {

        PageSequence seq = m_LogicalRenderContext.addPageSequence( m_Section.isResetPageCount() );
        seq.setMasterName( m_Section.getPageSetup() );
    }

    public void startOfPageSequence( boolean resetPageCount ) throws RenderException {

        PageSequence seq = m_LogicalRenderContext.addPageSequence( resetPageCount );
        seq.setMasterName( m_Section.getPageSetup() );
    }

    /**
     * Adds a new page, then renders the watermark section anew on each call and takes the first
     * page of its first page sequence as the page's watermark.
     */
    protected void startOfPage() throws RenderException {

        m_LogicalRenderContext.addPage();
        SectionInvocation watermark = m_Section.getWatermark();
        if ( watermark != null ) {
            String watermarkSection = watermark.getSectionName();
            if ( StringUtil.notEmpty( watermarkSection ) ) {
                try {
                    Section s = null;
                    String reportName = watermark.getReportName();
                    // With no report name the watermark section comes from the current report;
                    // otherwise the named file is loaded and parsed as RML.
                    if ( StringUtil.isEmpty( reportName  ) ) {
                        s = m_Report.getSection( watermarkSection );
                    } else {
                        FileObject fo = RenderStack.current().getFile( reportName );
                        RawReport report = ReportLoader.readRML( fo );
                        if ( report != null ) {
                            s = report.getSection( watermarkSection );
                        }
                    }
                    if ( s != null ) {
                        String dsName = watermark.getDataSourceName();
                        DataHolder dh = new DataHolder( dsName );
                        SectionEngine se = new SectionEngine();
                        try {
                            LogicalReport logical = null;
                            // Paged renderers render the watermark section in paged mode so it
                            // matches their own output.
                            if ( this instanceof PagedSectionRenderer ) {
                                logical = se.renderPaged( m_Report, s, dh );
                            } else {
                                logical = se.render( m_Report, s, dh );
                            }
                            if ( logical != null && logical.getPageSequenceCount() > 0 ) {
                                PageSequence seq = logical.getPageSequence( 0 );
                                if ( seq.getPageCount() > 0 ) {
                                    Page page1 = seq.getPage( 0 );
                                    m_LogicalRenderContext.addWatermark( page1 );
                                }
                            }
                        } catch ( Exception ex ) {
                            m_Log.error( "Exception rendering watermark: " + ex, ex );
                        }
                    } else {
                        m_Log.error( "Watermark section \"" + watermark + "\" not found" );
                    }
                } catch ( IOException ex ) {
                    m_Log.error( "Watermark section \"" + watermark + "\" not found : " + ex, ex );
                }
            }
        }
    }

    /**
     * No-op in streamed mode.
     */
    public void pageBreak( boolean resetPageCount ) throws RenderException {

    }

    /**
     * No-op in streamed mode.
     */
    public void ensureHeightAvailable( int height ) {

    }

    /**
     * Streamed mode repeats no group headers, so they take no height.
     */
    public int getRepeatGroupHeadersHeight() {
        return 0;
    }

//---------------------------------------------------------------------------
//  Render mode: repeatGroupHeaders
//---------------------------------------------------------------------------

    protected void renderRepeatGroupHeaders() {

    }

    /**
     * Insertion order sets precedence for duplicate names: page header, section header, section
     * footer, page footer, each group's header then footer, and detail last; a name used in both
     * the page header and the detail resolves to the page header's element.
     */
    protected void buildRawNameMap() {

        m_RawNameMap = new HashMap<String,RawModelElement>();
        addToRawMap( m_Section.getPageHeader() );
        addToRawMap( m_Section.getSectionHeader() );
        addToRawMap( m_Section.getSectionFooter() );
        addToRawMap( m_Section.getPageFooter() );
        Iterator<Group> groups = m_Section.getGroupIterator();
        while ( groups.hasNext() ) {
            Group group = groups.next();
            addToRawMap( group.getGroupHeader() );
            addToRawMap( group.getGroupFooter() );
        }
        addToRawMap( m_Section.getDetail() );
    }

    /**
     * Walks depth first; an element that is both named and a holder is stored before its own
     * children are visited.
     */
    protected void addToRawMap( BasicRawElementHolder holder ) {
        if ( holder == null ) {
            return;
        }
        Iterator it = holder.getRawElementIterator();
        while ( it.hasNext() ) {
            RawModelElement e = (RawModelElement)it.next();
            if ( e instanceof RawElement ) {
                String name = ((RawElement)e).getName();
                // The first element seen keeps a name, so later duplicates are ignored.
                if ( ! m_RawNameMap.containsKey( name ) ) {
                    m_RawNameMap.put( name, e );
                }
            }
            if ( e instanceof BasicRawElementHolder ) {
                addToRawMap( (BasicRawElementHolder)e );
            }
        }
    }

    /**
     * Matches "Before" or "Before and After" exactly and case-sensitively; any other value or null
     * means no break.
     */
    protected static boolean forceBefore( RawElementHolder holder ) {
        if ( holder == null ) {
            return false;
        }
        String fnp = holder.getForceNewPage();
        boolean ret = false;
        if ( fnp != null ) {
            ret = ( fnp.equals( "Before" ) || fnp.equals( "Before and After" ) );
        }
        return ret;
    }

    /**
     * Matches "After" or "Before and After" exactly; otherwise no break after.
     */
    protected static boolean forceAfter( RawElementHolder holder ) {
        if ( holder == null ) {
            return false;
        }
        String fnp = holder.getForceNewPage();
        boolean ret = false;
        if ( fnp != null ) {
            ret = ( fnp.equals( "After" ) || fnp.equals( "Before and After" ) );
        }
        return ret;
    }

    private static final Logger m_Log = Logger.getLogger( StreamedSectionRenderer.class );

    /**
     * Shared by all instances and filled once at class load; keys are the chunk tag names.
     */
    private static Map<String,IChunkRenderer> m_ChunkRenderers = new HashMap<String,IChunkRenderer>();
    static {
        m_ChunkRenderers.put( "detail", new DetailRenderer() );
        m_ChunkRenderers.put( "section-header", new SectionHeaderRenderer() );
        m_ChunkRenderers.put( "section-footer", new SectionFooterRenderer() );
        m_ChunkRenderers.put( "group-header", new GroupHeaderRenderer() );
        m_ChunkRenderers.put( "group-footer", new GroupFooterRenderer() );
    }

    /**
     * Read once at class load; the property only needs to be present, whatever its value, to turn
     * pre-testing on.
     */
    static final boolean PRE_TEST_FIXED_SIZE = System.getProperty( "elx.report.pretest-fixed-size" ) != null;

    /**
     * Bound as "Renderer" in the section's script scope; it delegates to this renderer's context
     * and name map and to the shared LogicalRenderer.
     */
    public class RendererWrapper implements IRenderer {

        /**
         * The no-argument form never resets the page count.
         */
        @Override
        public void pageBreak() throws RenderException {

            m_LogicalRenderContext.pageBreak( false );
        }

        @Override
        public void pageBreak( boolean b ) throws RenderException {

            m_LogicalRenderContext.pageBreak( b );
        }

        /**
         * Comes from the shared LogicalRenderer, not from this section's own raw report.
         */
        @Override
        public RawReport getRawReport() {

            return m_LogicalRenderer.getRawReport();
        }

        @Override
        public LogicalReport getLogicalReport() {

            return m_LogicalRenderer.getLogicalReport();
        }

        @Override
        public RawElement getRawElementByName( String name ) {

            return StreamedSectionRenderer.this.getRawElementByName( name );
        }

        /**
         * Resolves the raw element by name, then asks the context for the logical element produced
         * from it; an unknown name gives null.
         */
        @Override
        public LogicalElement getLogicalElementByName( String name ) {

            RawElement raw = StreamedSectionRenderer.this.getRawElementByName( name );
            if ( raw != null ) {
                return (LogicalElement)m_LogicalRenderContext.getLogicalForRaw( raw );
            }
            return null;
        }

        /**
         * Evaluates the same way as eval but discards the result.
         */
        @Override
        public void exec( String src, String lang, String text ) {

            m_LogicalRenderer.eval( src, lang, text );
        }

        @Override
        public Object eval( String src, String lang, String text ) {

            return m_LogicalRenderer.eval( src, lang, text );
        }

        @Override
        public String getMimeType() {

            return m_LogicalRenderContext.getMimeType();
        }

    }
}
