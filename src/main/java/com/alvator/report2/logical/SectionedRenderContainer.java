/*
 * Builds the service container for sectioned rendering from a render request. Request objects are
 * registered as instances, while the data cache manager, script engine, renderer and render
 * context are registered as classes. When the report has no render details for the requested MIME
 * type, a new RenderDetails carrying only that type is registered instead. The constructor ends by
 * creating a RenderStack over the report and the resolved render context. dispose disposes the
 * stack reached through RenderStack.current() before the container itself.
 */
package com.alvator.report2.logical;

import com.alvator.data2.DataSourceManager;
import com.alvator.graphics.font.IFontMeasurerFactory;
import com.alvator.js.JavaScriptEngine;
import com.alvator.report2.RenderContainer;
import com.alvator.report2.data.DataCacheManager;
import com.alvator.report2.data.IDataCacheManager;
import com.alvator.report2.engine.LogicalRendererEngine;
import com.alvator.report2.engine.PageListener;
import com.alvator.report2.engine.Result;
import com.alvator.report2.raw.model.IResourceProvider;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;

public class SectionedRenderContainer extends RenderContainer {

    public SectionedRenderContainer(LogicalRendererEngine.Request req) {
        super(req.getMimeType());
        m_Container.register(RawReport.class, req.getRawReport());
        m_Container.register(PageListener.class, req.getPageListener());
        m_Container.register(DataSourceManager.class, req.getDataSourceManager());
        String mimeType = req.getMimeType();
        RenderDetails rd = req.getRawReport().getRenderDetails(mimeType);
        if (rd == null) {
            rd = new RenderDetails();
            rd.setMimeType(mimeType);
        }
        m_Container.register(RenderDetails.class, rd);
        m_Container.register(Result.class, req.getResult());
        IFontMeasurerFactory fmf = req.getPipeline().getFontMeasurerFactory();
        m_Container.register(IFontMeasurerFactory.class, fmf);
        m_Container.register(IDataCacheManager.class, DataCacheManager.class);
        m_Container.register(JavaScriptEngine.class, JavaScriptEngine.class);
        // This call must come before the get below, because it registers the LogicalRenderContext
        // implementation that get resolves.
        initSpecialized();
        IResourceProvider provider = req.getRawReport();
        new RenderStack(provider, get(LogicalRenderContext.class));
    }

    public void push() {
    }

    public void pop() {
    }

    @Override
    public void dispose() {
        RenderStack.current().dispose();
        super.dispose();
    }

    protected void initSpecialized() {
        m_Container.register(LogicalRenderer.class, LogicalRenderer.class);
        m_Container.register(LogicalRenderContext.class, SectionedRenderContext.class);
    }

}
