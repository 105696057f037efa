/*
 * Renders one section into a LogicalReport without physical output, either streamed or paged. Both
 * methods give the section a ResourceProviderStack over the caller's provider and its own, push a
 * context on the thread's RenderStack, run a section renderer between startReport and endReport,
 * and return what the LogicalReportPageListener collected. The finally blocks restore the
 * section's own provider and pop the stack, even when rendering throws.
 */
package com.alvator.report2.engine;

import com.alvator.data2.DataException;
import com.alvator.report2.RenderException;
import com.alvator.report2.engine.pl.LogicalReportPageListener;
import com.alvator.report2.logical.AcrossThenDownStreamedSectionRenderer;
import com.alvator.report2.logical.DataHolder;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.PagedLogicalRenderContext;
import com.alvator.report2.logical.PagedSectionRenderer;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.logical.StreamedRenderContext;
import com.alvator.report2.logical.StreamedSectionRenderer;
import com.alvator.report2.logical.model.LogicalReport;
import com.alvator.report2.raw.model.IResourceProvider;
import com.alvator.report2.raw.model.PageSetup;
import com.alvator.report2.raw.model.Section;

/**
 This class allows previewing a section before any physical rendering 
 occurs.
 */
public class SectionEngine { 

  /**
   * Resolves the data holder, then lets the page setup pick the renderer: two or more columns with
   * layout "Across Then Down" use the across-then-down renderer, and one column or any other
   * layout uses the plain streamed renderer.
   */
  public LogicalReport render(IResourceProvider rp,
                              Section section,
                              DataHolder dh) 
  throws RenderException, DataException {
    
    RenderStack rs = RenderStack.current();

    LogicalReportPageListener pl = new LogicalReportPageListener();
    LogicalRenderContext cxt = new StreamedRenderContext(pl, null);

    IResourceProvider srp = section.getRawReport();
    
    // This is an identity test, so the stack is built only when the caller's provider is a
    // different object; loaded() runs after the swap so the section works against the combined
    // provider.
    if (srp != rp) {
      section.setRawReport(new ResourceProviderStack(rp, srp));
      section.loaded();
    }

    // The section's own provider is pushed, not the wrapper; the pop in finally pairs with this
    // push.
    rs.push(srp, cxt);

    try {
      dh.resolve();

      LogicalReport ret = new LogicalReport();

      cxt.startReport();

      StreamedSectionRenderer sr;

      // Looked up through the raw report set above, which is the stack whenever rp differs.
      PageSetup ps = section.getRawReport().getPageSetup(section.getPageSetup());
      if (ps.getColumnCount() > 1 && 
          "Across Then Down".equals(ps.getColumnLayout())) {
        sr = new AcrossThenDownStreamedSectionRenderer(ret);
      }
      else {
        sr = new StreamedSectionRenderer(ret);
      }

      sr.process(rp, section, dh);

      cxt.endReport();

      // The result comes from the listener fed by the context, not from ret handed to the
      // renderer.
      return pl.getLogicalReport();
    }
    finally {
      if (srp != rp) {
        section.setRawReport(srp);
      }
      rs.pop();
    }
  }

  /**
   * Same swap and push as render, but with a paged context and PagedSectionRenderer; dh.resolve()
   * is not called here, and paginator progress is switched off.
   */
  public LogicalReport renderPaged(IResourceProvider rp,
                                   Section section,
                                   DataHolder dh) 
  throws RenderException, DataException {
    
    RenderStack rs = RenderStack.current();

    LogicalReport ret = new LogicalReport();
    LogicalReportPageListener pl = new LogicalReportPageListener();
    LogicalRenderContext cxt = new PagedLogicalRenderContext(pl, null);
    
    IResourceProvider srp = section.getRawReport();
    
    if (srp != rp) {
      section.setRawReport(new ResourceProviderStack(rp, srp));
      section.loaded();
    }

    rs.push(srp, cxt);

    try {
      PagedSectionRenderer sr = new PagedSectionRenderer(ret);
      sr.setShowPaginatorProgress(false);

      cxt.startReport();
      sr.process(rp, section, dh);
      cxt.endReport();

      return pl.getLogicalReport();
    }
    finally {
      if (srp != rp) {
        section.setRawReport(srp);
      }
      rs.pop();
    }
  }
}
