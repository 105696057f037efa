package com.alvator.report2.logical.renderer;

import com.alvator.data2.Data;
import com.alvator.data2.DataException;
import com.alvator.data2.GroupNode;
import com.alvator.report2.data.DataCache;
import com.alvator.report2.data.IDataCache;
import com.alvator.report2.data.IDataCacheManager;
import com.alvator.report2.data.MasterDataCache;
import com.alvator.report2.logical.DataHolder;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.LogicalModelElement;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.raw.model.Script;
import com.alvator.report2.raw.model.Table;
import com.alvator.report2.raw.model.TableBody;
import com.alvator.report2.raw.model.TableFooter;
import com.alvator.report2.raw.model.TableHeader;
import com.alvator.report2.raw.model.TableSection;
import com.alvator.report2.script.ScriptEngine;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Renders a Table.
 */
public class TableRenderer extends BasicLogicalRenderer
{
  // -----------------------------------------------------------------------
  // PUBLIC INTERFACE
  // -----------------------------------------------------------------------

  /**
   * Renders the table.
   *
   * @param cxt a <code>LogicalRenderContext</code> value
   * @param e a <code>RawModelElement</code> value
   */ 
  @Override
  public void render(LogicalRenderContext cxt, RawModelElement e){
    Table table = (Table) e;
    try{
      if(table.isVisible()){
        // Get a data cache first, so we know how many records we have.
        IDataCacheManager dcm = cxt.getDataCacheManager();
        String cacheString = table.getCache();
        Object cacheName = dcm.getCacheName(cacheString);
        // This must be checked before any cache is created below, because putCache or loadCache
        // would make it true.
        boolean preExists = dcm.hasCache(cacheName);
        try{
          IDataCache cache = null;
          if(preExists) {
            cache = dcm.getCache(cacheName);
          }

          if(cache == null){
            // If the cache is the current data source, create a cache from the pipeline Data
            Data data = cxt.getData();    
            String dsName = data.getDataSourceName();
            if(cacheString.equals(dsName)){
              // Create a DataCache over the current data table.
              cache = new DataCache(dsName,data.getDataTable());
              // A cache made from the live pipeline starts at the pipeline's current record, so
              // the "Record" and "Group" ranges begin there.
              cache.moveToRow(data.getRecordIndex());
              dcm.putCache(cacheName,cache);
            }else{
              // Load a pipeline defined in a DataHolder.
              DataHolder dh = new DataHolder((String) cacheName);
              cache = dcm.loadCache((String) cacheName,dh.getProperties());
            }
          }

          // Note: before we access the cache, we must know whether it pre-existed
          // or not, so we can later decide whether to remove it or not.
          
          if(cache.getRecordCount() > 0 ||
              table.isShowEmptyTable()){
            // We have data records so output a table.
            // Get the current record index so we can restore it later.
            int cacheRecordIndex = cache.getRecordIndex();

            // A rectangle to hold the table.
            String range = table.getDataRange();
            Rectangle rect = new Rectangle();
            rect.setRaw(table);    
            rect.setKeepTogether(table.isKeepTogether());
            copyRectAttrs(table,rect);
            copyBackgroundAttrs(table,rect);
            copyBorderAttrs(table,rect);

            // Any other range renders from wherever the cursor already is.
            if("All".equals(range)) {
              // Reset to the beginning.
              cache.moveToRow(0);
            }

            // Output a header if needed.
            int y = rect.getTop() + RenderUtil.getBorderTop(rect) + RenderUtil.getPaddingTop(rect);
            TableHeader header = table.getHeader();
            if(header != null) {
              // The header is drawn whenever the table is output, even when isShowEmptyTable let
              // an empty cache through.
              y = renderElement(cxt,rect,y,header);
            }

            // With no records left, the body is skipped but the header and footer are still
            // emitted.
            if(cache.hasNext()) {
              // Now output the body.
              TableBody body = table.getBody();
              if(body != null) {
                // Output a body section for each record if possible.
                if("Group".equals(range)) {  
                  // The do-while renders the current row even if it is itself a group start, then
                  // stops at the next group start or the end of the cache.
                  if(!(cache instanceof MasterDataCache)) { 
                    // Output each row within the group.
                    do {
                      if(!cache.hasNext()) {
                        break;
                      }
                      y = renderElement(cxt,rect,y,body);
                      cache.next();
                    } while(!cache.isGroupStart());
                  }else{
                    // MasterData is always sorted so we can
                    // access range records.
                    Data data = cxt.getData();
                    GroupNode g = data.getGroup();
                    int stop = g.getStop();
                    int idx = cache.getRecordIndex();
                    // The bounds are inclusive. For example, index 3 and group stop 5 render three
                    // body sections.
                    for(int i = idx; i <= stop; i ++) {
                      y = renderElement(cxt,rect,y,body);
                      cache.next();
                    }
                  }  
                }else{
                  // With range "Record" this loop runs once; with any other range it runs until
                  // the cache is exhausted.
                  do {
                    if(!cache.hasNext()) {
                      break;
                    }
                    y = renderElement(cxt,rect,y,body);
                    cache.next();
                  } while(!("Record".equals(range)));
                }  
              }
            }

            // Step the cache back to the last rendered record.
            int recordIndex = cache.getRecordIndex();
            // The loops leave the cursor one past the last row drawn. For example, after rows 0 to
            // 4 it sits at 5 and is moved back to 4, so the footer sees the last record.
            cache.moveToRow(recordIndex - 1);

            // Output the footer.
            TableFooter footer = table.getFooter();
            if(footer != null) {
              y = renderElement(cxt,rect,y,footer);
            }

            // Remove the cache if it wasn't a pre-existing one and has parameters,
            // otherwise restore its cursor.
            if(!preExists && cache.hasParameters()){
              dcm.removeCache(cacheName);
            }else{
              cache.moveToRow(cacheRecordIndex); // set the cursor back to where it was
            }

            // Add the table rectangle.
            RenderUtil.growShrinkRectangle(rect);
            cxt.addElement(rect);
          }
        }catch(DataException ex){
          // On a data error the table rectangle is not added; the error is only logged.
          m_Log.error("Can't access data cache: " + cacheName + " : " + ex);
        }
      }
    }catch(Exception ex){
      // Any other failure is logged and swallowed, so one bad table does not stop the rest of the
      // report.
      m_Log.error("Can't render table: " + ex,ex);
    }
  }

  // -----------------------------------------------------------------------
  // PROTECTED INTERFACE
  // -----------------------------------------------------------------------

  protected int renderElement(LogicalRenderContext cxt,Rectangle rect,int y, TableSection section){
    // Get the script information.
    Script  renderIf = section.getRenderIf();
    Script  renderBegin = section.getOnRenderBegin();
    Script  renderEnd = section.getOnRenderEnd();
    // A script scope is pushed only when some script exists, and the finally block pops it under
    // the same condition, so pushes and pops stay paired.
    boolean scriptExists = (renderIf != null || renderBegin != null || renderEnd != null);
    ScriptEngine se = null;

    if(scriptExists){
      // Get the script engine
      se = RenderStack.current().getScriptEngine();
      // Push a script scope for this section.
      se.pushJSScope(section);
    }

    try{
      // Evaluate the RenderIf script.
      if(renderIf != null) {
        // If the script returns false then return y unchanged.
        assert(se != null);
        // A skipped section adds no rectangle and leaves y unchanged. The finally block still pops
        // the scope.
        if(se.evaluate(renderIf) == Boolean.FALSE) {
          return y;
        }
      }

      // Evaluate OnRenderBegin script.
      if(renderBegin != null) {
        assert(se != null);
        se.evaluate(renderBegin);
      }

      // Output the section
      // Make a new Rectangle to hold the content.
      Rectangle child = new Rectangle();
      child.setRaw(section); // Set the logical element association with tablesection.
      child.setLeft(rect.getLeft());
      child.setTop(y);
      child.setWidth(rect.getWidth());
      // The section's own height is the starting size; growShrinkRectangle repacks it once the
      // children are in.
      child.setHeight(section.getHeight());

      // renderChildren places children at the section's own coordinates, so they are moved
      // afterwards. For example, section top 10 and y 150 move every child down 140.
      cxt.renderChildren(section,child);

      // Shift all children down by y - section top.
      shiftChildrenDown(child,y - section.getTop());
      // Pack the child.
      RenderUtil.growShrinkRectangle(child);

      // Move the contents into this rectangle.
      rect.addLogicalElement(child);

      // Evaluate OnRenderEnd.
      if(renderEnd != null) {
        assert(se != null);
        // Expose the rendered rectangle to the script as 'result'.
        se.define("javascript","result",child); 
        se.evaluate(renderEnd);
        se.undefine("javascript","result");
      }

      // Adjust y
      y += child.getHeight();
    }finally{
      // Pop script scope (remove reported element and its children).
      if(scriptExists){
        assert (se != null);
        se.popJSScope();
      }
    }

    // y now sits below the packed child, ready for the next section.
    return y;
  }

  /**
   * This recurses through nested holders. An element that is also a holder is moved itself, and
   * then its contents are moved by the same amount.
   */
  protected void shiftChildrenDown(ILogicalElementHolder child,int diffY){
    Iterator it =child.getLogicalElementIterator();
    LogicalModelElement e;
    while(it.hasNext()){
      e = (LogicalModelElement) it.next();
      if(e instanceof LogicalElement){
        LogicalElement l = (LogicalElement) e;
        l.setTop(l.getTop() + diffY);
      }
      if(e instanceof ILogicalElementHolder){
        shiftChildrenDown((ILogicalElementHolder) e,diffY);
      }
    }
  }

  @Override
  protected Logger getLog(){
    return m_Log;
  }

  // -----------------------------------------------------------------------
  // PRIVATE INTERFACE
  // -----------------------------------------------------------------------
  
  private static final Logger m_Log = Logger.getLogger(TableRenderer.class);
}
