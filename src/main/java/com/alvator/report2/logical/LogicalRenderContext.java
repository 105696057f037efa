/*
 * Builds the logical page model while section renderers stream a report, and hands finished pages
 * to a chain of page listeners. Renderers are pushed and popped on a scope stack, and the top one
 * supplies the section, data and raw elements. Raw elements it renders come back through
 * addElement into the current holder, and a raw-to-logical map links them for layout. Calls must
 * run in order: startReport, pushScope, addPageSequence, then addPage before any body part, header
 * or footer, and endReport last. An optional render timeout is checked at each new page and body
 * part.
 */
package com.alvator.report2.logical;

import com.alvator.arch.Elixir;
import com.alvator.arch.TerminateException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.graphics.font.Font;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.graphics.font.IFontMeasurerFactory;
import com.alvator.report2.I18N;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.RenderContainer;
import com.alvator.report2.RenderContext;
import com.alvator.report2.data.IDataCacheManager;
import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.PageSource;
import com.alvator.report2.engine.Result;
import com.alvator.report2.engine.pl.AuditPageListener;
import com.alvator.report2.engine.pl.BlankRemovalPageListener;
import com.alvator.report2.engine.pl.PageCountListener;
import com.alvator.report2.engine.pl.PageNumberListener;
import com.alvator.report2.js.IProperties;
import com.alvator.report2.logical.layout.LayoutSequencer;
import com.alvator.report2.logical.model.Body;
import com.alvator.report2.logical.model.BodyPart;
import com.alvator.report2.logical.model.ClipUtil;
import com.alvator.report2.logical.model.Column;
import com.alvator.report2.logical.model.Columns;
import com.alvator.report2.logical.model.IBody;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalElementHolder;
import com.alvator.report2.logical.model.LogicalModelElement;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.logical.model.Page;
import com.alvator.report2.logical.model.PageFooter;
import com.alvator.report2.logical.model.PageHeader;
import com.alvator.report2.logical.model.PageSequence;
import com.alvator.report2.raw.model.Chunk;
import com.alvator.report2.raw.model.GroupHeader;
import com.alvator.report2.raw.model.IRawElementHolder;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.report2.raw.model.Script;
import com.alvator.report2.raw.model.Section;
import com.alvator.report2.script.ScriptEngine;
import com.alvator.util.StringUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Stack;

import org.apache.log4j.Logger;

public class LogicalRenderContext extends RenderContext implements PageSource {
    public static final String RML_RENDER_TIMEOUT = "rml.render.timeout";
    
	/**
	 * The listener is wrapped from the inside out: count or number listener first, then audit and
	 * blank removal only when a Result is given, then the wrapPageListener hook. The timeout
	 * property is read in whole seconds, so "30" sets the deadline to now plus 30000 ms. A value
	 * that does not parse only logs a warning and leaves the deadline at 0, which means no
	 * timeout.
	 */
	public LogicalRenderContext(PageListener pl,Result res) {
        super(null);
		m_Result = res;
		// The RenderContainer must already hold a RawReport here, because its page-count flag
		// chooses the wrapper.
		RawReport rr = getRawReport();
		if(rr.isKeepPageCount())
		pl = new PageCountListener(pl); else pl = new PageNumberListener(pl);
        if(m_Result != null){
        	pl = new AuditPageListener(pl,m_Result); 
        	pl = new BlankRemovalPageListener(pl); 
        }
		
		m_PageListener = this.wrapPageListener(pl);
        
        //check for a global render timeout
        IRenderFactory rf = Elixir.get(IRenderFactory.class);
        m_RenderExpiryTimeString = rf.getProperty(RML_RENDER_TIMEOUT);
        
        if(StringUtil.notEmpty(m_RenderExpiryTimeString)){
        	try{
        		int value = Integer.parseInt(m_RenderExpiryTimeString);
        		// Multiplying by 1000L makes the product a long, so large second counts do not
        		// overflow int arithmetic.
        		m_RenderExpiryTime = System.currentTimeMillis() + value * 1000L;
        		m_Log.debug("Render timeout set to "+value+" seconds");
        	} catch (NumberFormatException ex){
        		m_Log.warn("RML Render Timeout value in EREngine-config.xml cannot be parsed: "+m_RenderExpiryTimeString);
        	}
        }
	}

	public boolean isAutoWrap(){
		return m_AutoWrap;
	}

	/**
	 * Hook for subclasses to add their own wrapper around the listener chain; the base class
	 * returns it unchanged.
	 */
	public PageListener wrapPageListener(PageListener pl){
		return pl;
	}
	
	public void setRenderStack(RenderStack rs){
		
	}	
	
	public Result getResult(){
		return m_Result;
	}
	
	public RawReport getRawReport(){
		return RenderContainer.get(RawReport.class);
	}

	/**
	 * Delegates to the top scope renderer, so it needs pushScope to have been called.
	 */
	public RawElement getRawElementByName(String srefName){
		return m_SectionRenderer.getRawElementByName(srefName);
	}

	public void setLogicalReport(LogicalReport lr){
		m_LogicalReport = lr;
	}
	
	public LogicalReport getLogicalReport(){
		return m_LogicalReport;
	}
	
	public RenderDetails getRenderDetails(){
		return RenderContainer.get(RenderDetails.class);
	
	}
	
	public String getLocaleString(){
		return m_Locale.toString();
	}

	public Locale getLocale(){
		return m_Locale;
	}

    public IProperties getProperties(){
        return m_Properties;
    }
	
	public DuplicateDetector getDuplicateDetector(){
		return m_DuplicateDetector;
	}
	
	public com.alvator.report2.logical.renderer.FieldCache getFieldCache(){
		return m_FieldCache;
	}
	
	public com.alvator.data2.Data getData(){
		return m_SectionRenderer.getData();
	}
	
	/**
	 * A measurer is fetched from the container's factory on every call instead of being cached
	 * here.
	 */
	public IFontMeasurer getFontMeasurer(Font font){
		IFontMeasurerFactory factory = RenderContainer.get(IFontMeasurerFactory.class);
		IFontMeasurer measurer = factory.getInstance(font);
		
		return measurer;
	}	
	public String getMimeType(){
		return RenderContainer.current().getMimeType();
	}
	
	/**
	 * Only parameters the data source declares are filled in. A bare name wins over the name
	 * prefixed with the source name: for source "orders" and parameter "region", "region" is used
	 * before "orders.region". Parameters with neither key stay unset. Any exception is logged and
	 * returns null instead of a table.
	 */
	public com.alvator.data2.DataTable getDataTable(String dsName, Properties properties){
		try{
			DataSourceManager dsm = RenderContainer.get(DataSourceManager.class);
			DefaultPushContext cxt = new DefaultPushContext();
			IDataSource src = dsm.getDataSource(dsm, dsName);
            List<com.alvator.data2.Parameter> params = src.getParameters();
            
            for(com.alvator.data2.Parameter p : params){
                String name = p.getName();
                
                if(properties.containsKey(name)){
                    cxt.setParameter(name, properties.getProperty(name)); 
                } else if(properties.containsKey(dsName+"."+name)){
                    cxt.setParameter(name, properties.getProperty(dsName+"."+name));                   
                }
            }
			return DataTable.build(cxt, src);
			
		}catch(Exception ex){
			m_Log.error("getDataTable("+dsName+") : "+ex);
			return null;
		}
	}

	public IDataCacheManager getDataCacheManager(){
		return RenderContainer.get(IDataCacheManager.class);
	}
	
	/**
	 * The new renderer becomes current until the matching popScope. For CSV or Excel output the
	 * raw report can turn auto-wrap off, and nothing here sets it back to true. The script
	 * variable Renderer is then bound to this renderer.
	 */
	public void pushScope(StreamedSectionRenderer r) {
		m_Scope.push(r);
		m_SectionRenderer = r;
		
		
		String mimeType = r.getRenderer().getMimeType();
		RawReport rr = getRawReport();
		if("text/csv".equals(mimeType)){
			if(rr.isDisableCSVAutoWrap()){
				m_AutoWrap = false;
			}
		} else if("application/vnd.ms-excel".equals(mimeType)){
			if(rr.isDisableExcelAutoWrap()){
				m_AutoWrap = false;
			}
		}

        ScriptEngine se = RenderStack.current().getScriptEngine();
		
		se.define("javascript", "Renderer", m_SectionRenderer.getRenderer());
	}

	public void popScope(){
		// Popping with an empty stack throws java.util.EmptyStackException. When the last scope is
		// popped, the current renderer becomes null.
		m_Scope.pop();
		if(m_Scope.size() > 0) m_SectionRenderer = m_Scope.peek(); else m_SectionRenderer = null;
	}
	
	/**
	 * Points m_CurrentHolder at out while the children render, so each addElement they trigger
	 * lands in out. The previous holder is restored afterwards, which lets calls nest.
	 */
	public void renderChildren(IRawElementHolder eh, ILogicalElementHolder out) {
		ILogicalElementHolder temp = m_CurrentHolder;
		m_CurrentHolder = out;
		m_SectionRenderer.renderChildren(eh);
		m_CurrentHolder = temp;
	}

	
	public void renderChild(RawModelElement e, ILogicalElementHolder out) {
		ILogicalElementHolder temp = m_CurrentHolder;
		m_CurrentHolder = out;
		m_SectionRenderer.renderElement(e, null);
		m_CurrentHolder = temp;
	}
	
	/**
	 * Adds to whichever holder is current at the moment of the call.
	 */
	public void renderChild(RawModelElement e){
		m_SectionRenderer.renderElement(e, null);	
	}

	public LogicalModelElement getLogicalForRaw(RawModelElement raw){
		return m_RawToLogical.get(raw);
	}
	
	/**
	 * The map entry lets layout find this element from its raw source. A second element with the
	 * same raw replaces the earlier entry. A current holder must be set, and addPageSequence
	 * clears it.
	 */
	public LogicalElement addElement(LogicalElement e){
		RawModelElement raw = e.getRaw();
		m_RawToLogical.put(raw, e);
		m_CurrentHolder.addLogicalElement(e);
		return e;
	}

	/**
	 * Layout reads the raw-to-logical entries gathered since the last clear, so this must run
	 * before addBodyPart resets them.
	 */
	public void prepareBodyPart(BodyPart bp) {
		layout(bp);
		RenderUtil.growShrinkBodyPart(bp);
	}
	
	/**
	 * After adding, the map is emptied and seeded with only this part, so later lookups start
	 * fresh from it.
	 */
	public BodyPart addBodyPart(BodyPart bp){
		testRenderExpiry();
		doAddBodyPart(bp);
		m_RawToLogical.clear();
		m_RawToLogical.put(bp.getRaw(), bp);
		return bp;
	}
	
	public void addWatermark(Page p){
		m_CurrentPage.setWatermark(p);
	}
	
	
	/**
	 * Body width comes from the page setup named by the current section.
	 */
	public int getBodyWidth(){
		Section s = m_SectionRenderer.getSection();
		RenderStack rs = RenderStack.current();
		PageSetup ps = rs.getPageSetup(s.getPageSetup());
		return ps.getBodyWidth();
	}
	public PageSetup getPageSetup() {
		Section s = m_SectionRenderer.getSection();
		RenderStack rs = RenderStack.current();
		return rs.getPageSetup(s.getPageSetup());
	}

	public int getColumnWidth(){
		Section s = m_SectionRenderer.getSection();
		RenderStack rs = RenderStack.current();
		PageSetup ps = rs.getPageSetup(s.getPageSetup());
		return ps.getColumnWidth();
	}

	
	/**
	 * Compares raw objects by identity, and only against parts of the current body, which is a
	 * single column while columns are open. It returns false when no body exists yet.
	 */
	public boolean alreadyOnThisPage(GroupHeader gh) {
		if(m_CurrentBody != null){
			Iterator<BodyPart> it = m_CurrentBody.getBodyPartIterator();
			while(it.hasNext()){
				BodyPart bp = it.next();
				if(bp.getRaw() == gh) return true;
			}
		}
		return false;
	}

	/**
	 * The body is created on demand before the part is added, and the onLayout script runs after
	 * the part is in place.
	 */
	protected final void doAddBodyPart(BodyPart bp){
		lazyBodyCreate();
		m_CurrentBody.addBodyPart(bp);
		notifyLayout(bp);
	}
	
	protected void lazyBodyCreate() {
		if(m_CurrentBody == null){
			// After addPage both fields are null, so a plain Body is created for the page. If
			// columns are still open, a new column is added to them instead.
			if(m_CurrentColumns == null){
				m_CurrentBody = new Body();
				m_CurrentPage.setBody((Body)m_CurrentBody);
			} else {
				addColumn();
			}
		}		
	}

	protected void notifyLayout(BodyPart bp) {
		// The raw of a body part must be a Chunk or null, otherwise this cast fails.
		Chunk chunk = (Chunk)bp.getRaw();
		if(chunk != null){
			Script onLayout = chunk.getOnLayout();
			// The script sees the part as result and the current page as page. Only result is
			// undefined afterwards, and the JS scope is popped even if evaluation throws.
			if(Script.notEmpty(onLayout)){
				ScriptEngine engine = RenderStack.current().getScriptEngine();
				engine.pushJSScope(chunk);
				try{
					engine.define("javascript", "result", bp);
					engine.define("javascript", "page", m_CurrentPage);
					engine.evaluate(onLayout);
					engine.undefine("javascript", "result");
				} finally {
					engine.popJSScope();
				}
			}
				
		}
	}

	public void startReport() {
		m_PageListener.startReport(this);

	}

	/**
	 * Any pending page is sent to the listener before the old sequence ends, so listeners see
	 * pages inside the right sequence. The keep-blank-pages flag is taken from the current
	 * section.
	 */
	public PageSequence addPageSequence(boolean resetPageCount) {
		if(m_CurrentPage != null){
			m_PageListener.addPage(m_CurrentPage);
			m_CurrentPage = null;
		}
	
		if(m_CurrentPageSequence != null) m_PageListener.endPageSequence(m_CurrentPageSequence);
		m_CurrentHolder = null;
		
		m_CurrentPageSequence = new PageSequence();
		m_CurrentPageSequence.setKeepBlankPages(m_SectionRenderer.getSection().isKeepBlankPages());
		m_CurrentPageSequence.setResetPageCount(resetPageCount);
		m_PageListener.startPageSequence(m_CurrentPageSequence);
		return m_CurrentPageSequence;
	}

	/**
	 * Clearing body and columns makes the first body part on the new page create a fresh Body
	 * through lazyBodyCreate. The page setup is looked up by the sequence's master name, so
	 * addPageSequence must run first.
	 */
	public Page addPage() {
		testRenderExpiry();
		
		if(m_CurrentPage != null) m_PageListener.addPage(m_CurrentPage);
		
		m_CurrentPage =  new Page();
		
		m_CurrentBody = null;
		m_CurrentColumns = null;
		
		RenderStack rs = RenderStack.current();
		PageSetup ps = rs.getPageSetup(m_CurrentPageSequence.getMasterName());
		m_CurrentPage.setPageSetup(ps);
		
		return m_CurrentPage;
	}

	/**
	 * The last page and sequence are flushed before endReport reaches the listener. The field
	 * cache is disposed and then nulled, so getFieldCache returns null afterwards.
	 */
	public void endReport() {

		if(m_CurrentPage != null){
			m_PageListener.addPage(m_CurrentPage);
			m_CurrentPage = null;
		}
		
		if(m_CurrentPageSequence != null){
			m_PageListener.endPageSequence(m_CurrentPageSequence);
			m_CurrentPageSequence = null;
		}
		
		m_PageListener.endReport(this);
		m_FieldCache.dispose();
		m_FieldCache = null;
	}

	protected void pageBreak(boolean resetPageCount) {
	}

	
	protected void ensureHeightAvailable(int height) {
		
		
	}

	/**
	 * The Columns part is added to the page body first. Nulling m_CurrentBody then makes the next
	 * body part open a column through lazyBodyCreate.
	 */
	public Columns startColumns(){
		Columns cols = new Columns();
		doAddBodyPart(cols);
		m_CurrentColumns = cols;
		m_CurrentBody = null;
		return m_CurrentColumns;
	}
	
	/**
	 * Width and trailing space come from the current section's page setup. This needs startColumns
	 * to have set m_CurrentColumns.
	 */
	public Column addColumn(){
		Section s = m_SectionRenderer.getSection();
		RenderStack rs = RenderStack.current();
		PageSetup ps = rs.getPageSetup(s.getPageSetup());
		Column c = new Column();
		c.setWidth(ps.getColumnWidth());
		c.setSpaceAfter(ps.getColumnSpacing());
		m_CurrentColumns.addColumn(c);
		m_CurrentBody = c;
		
		return c;
	}
	
	/**
	 * Later body parts go back into the page's Body, after the Columns part.
	 */
	public void endColumns(){
		m_CurrentColumns = null;
		m_CurrentBody = m_CurrentPage.getBody();
	}
	
	/**
	 * The header is laid out with the current map and clipped before it is attached. The map is
	 * then cleared so its entries do not leak into the next part.
	 */
	public void setPageHeader(PageHeader ph){
		layout(ph);
		ClipUtil.clipHolder(ph);
		m_CurrentPage.setPageHeader(ph);
		m_RawToLogical.clear();
	}
	
	protected void layout(LogicalElementHolder eh){
		LayoutSequencer.layout(eh, m_RawToLogical);
	}

	public void setPageFooter(PageFooter pf){
		layout(pf);
		ClipUtil.clipHolder(pf);
		m_CurrentPage.setPageFooter(pf);
		m_RawToLogical.clear();
	}
	
	/**
	 * Nesting depth for table-of-contents entries. incTOCLevel and decTOCLevel change it with no
	 * bounds check.
	 */
	public int getTOCLevel(){
		return m_TOCLevel;
	}
	
	public void incTOCLevel(){
		m_TOCLevel++;
	}

	public void decTOCLevel(){
		m_TOCLevel--;
	}
	
	
	/**
	 * The top of this stack is always the same object as m_SectionRenderer.
	 */
	protected Stack<StreamedSectionRenderer> m_Scope = new Stack<StreamedSectionRenderer>();

	protected LogicalReport m_LogicalReport;

	protected PageListener m_PageListener;
	
	protected PageSequence m_CurrentPageSequence;
	protected Page m_CurrentPage;

	/**
	 * Holds either the page's Body or the Column currently being filled.
	 */
	protected IBody m_CurrentBody;
	protected Columns m_CurrentColumns;
	
	protected ILogicalElementHolder m_CurrentHolder;
	protected StreamedSectionRenderer m_SectionRenderer;

	/**
	 * Maps raw elements to their logical output for layout. It is cleared after each body part,
	 * header and footer.
	 */
	protected Map<RawModelElement, LogicalModelElement> m_RawToLogical = new HashMap<RawModelElement, LogicalModelElement>();
	
	protected Locale m_Locale;
	protected IProperties m_Properties = new PropertiesImpl();
    protected DuplicateDetector m_DuplicateDetector = new DuplicateDetector();
	protected com.alvator.report2.logical.renderer.FieldCache m_FieldCache = new com.alvator.report2.logical.renderer.FieldCache();
	
	protected int m_TOCLevel;
	
	protected boolean m_AutoWrap = true;
	
	protected Result m_Result;
	
	/**
	 * The configured text is kept for the timeout message.
	 */
	protected String m_RenderExpiryTimeString = "";
    /**
     * Absolute deadline in epoch milliseconds; 0 disables the check.
     */
    protected long m_RenderExpiryTime = 0;
    
	private static final Logger m_Log = Logger.getLogger(LogicalRenderContext.class);

	/**
	 * Once the deadline has passed, this throws TerminateException with code 20 and a localized
	 * message built from the configured seconds text.
	 */
	protected void testRenderExpiry() {
		if(m_RenderExpiryTime > 0) m_Log.debug("testing expiry against: "+m_RenderExpiryTime);

		if(m_RenderExpiryTime > 0 && System.currentTimeMillis() > m_RenderExpiryTime){
			String pattern = I18N.ERD.getString("RenderTimeout");
			String msg = MessageFormat.format(pattern, m_RenderExpiryTimeString);
			throw new TerminateException(20, msg);
		}	
	}
	 
	/**
	 * Reads are passed on to the properties of the current render stack.
	 */
	private class PropertiesImpl implements IProperties {

        public PropertiesImpl() {
        }

        public String get(String name) {
            return RenderStack.current().getProperty(name);
        }

        @Deprecated
        public String getProperty(String name) {
            return RenderStack.current().getProperty(name);
        }

        @Deprecated
        public void setProperty(String name, String value) {
            m_Log.error("PropertiesImpl.setProperty not implemented");
            
        }
    }
}
