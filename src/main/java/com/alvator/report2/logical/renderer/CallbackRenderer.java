/*
 * Renders a callback element by looking up a Callback for the element's type and letting it draw
 * into a logical Rectangle built from the element. The inner context class is what the callback
 * sees. It exposes the content box inside border and padding, data and script access, and two ways
 * to emit output, an image or a Glint byte stream, both of which become children of that
 * rectangle. After the callback returns, the rectangle is grown or shrunk and added to the render
 * context, whether or not a callback was found.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.arch.Elixir;
import com.alvator.data2.Data;
import com.alvator.data2.DataTable;
import com.alvator.glint.GlintOutput;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.graphics.font.Font;
import com.alvator.graphics.font.IFontMeasurer;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.RenderException;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.logical.RenderUtil;
import com.alvator.report2.logical.callback.Callback;
import com.alvator.report2.logical.callback.CallbackContext;
import com.alvator.report2.logical.model.ByteArray;
import com.alvator.report2.logical.model.Glint;
import com.alvator.report2.logical.model.ILogicalElementHolder;
import com.alvator.report2.logical.model.Image;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.constants.Alignment;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawModelElement;
import com.alvator.report2.script.ScriptEngine;
import com.alvator.report2.util.ContextSubstitution;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.Properties;

public class CallbackRenderer extends BasicLogicalRenderer
{

    /**
     * Adapter handed to a callback for one render call. It holds the context, the raw element, the
     * parent rectangle and a working content box that positions and sizes all emitted output.
     */
    private class MyCallbackContext implements CallbackContext
    {

        public MyCallbackContext(LogicalRenderContext cxt, CallbackElement raw, ILogicalElementHolder parent)
        {
            m_Context = cxt;
            m_Raw = raw;
            m_Parent = parent;
            // The box is the element's area minus border and padding, so output sits inside the
            // border drawn by the parent rectangle.
            m_Rectangle = getInsetBorder(raw);
        }

        public String getControlSource()
        {
            return m_Raw.getControlSource().toString();
        }

        public boolean showAsImage()
        {
            boolean forceImage = requiresImage();
            return m_Raw.isShowAsImage() || forceImage;
        }

        private boolean requiresImage()
        {
            // For Glint and PDF output the element's flag decides; any other mime type, or none at
            // all, forces an image.
            String mimeType = m_Context.getMimeType();
            if ("application/x-glint".equals(mimeType))
                return false;
            if ("application/pdf".equals(mimeType))
                return false;
            return true;
        }

        public Dimension getSize()
        {
            return new Dimension(m_Rectangle.width, m_Rectangle.height);
        }

        public void setHeight(int height)
        {
            // This only affects later output. Images added afterwards and the Glint element built
            // at each flush use the new height, while a glint stream already created keeps the
            // size it was initialised with.
            m_Rectangle.height = height;
        }

        public boolean isPreview()
        {
            return false;
        }

        public String substitute(String txt, String start, String end)
        {
            return ContextSubstitution.substitute(m_Context, txt, start, end);
        }

        public IFontMeasurer getFontMeasurer(Font font)
        {
            return m_Context.getFontMeasurer(font);
        }

        public Object evaluate(String language, String script)
        {
            ScriptEngine se = RenderStack.current().getScriptEngine();
            return se.evaluate(language, "callback script", script);
        }

        public String getParameter(String name)
        {
            Parameter param = m_Raw.getParameter(name);
            if (param != null)
                return param.getValue();
            return null;
        }

        public Data getData()
        {
            return m_Context.getData();
        }

        public DataTable getDataTable(String name, Properties props)
        {
            return m_Context.getDataTable(name, props);
        }

        public DataTable getDataTable(String name, Object params[])
        {
            // Lookups by parameter array are not served and always yield null.
            return null;
        }

        public Object getDataValue()
        {
            // Same rules as evaluateControlSource below: a script for =-prefixed text, otherwise a
            // lookup in the data.
            return evaluateControlSource(m_Context, m_Raw.getControlSource().toString());
        }

        public IGlint getGlint()
        {
            // Drawing goes into this in-memory buffer, and nothing reaches the report until flush
            // is called.
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GlintOutput ret = new GlintOutput(baos) {

                public void flush()
                {
                    // Each flush wraps all bytes written so far in a new Glint element sized to
                    // the content box and adds it to the parent rectangle, so flushing twice adds
                    // two elements.
                    super.flush();
                    Glint g = new Glint();
                    g.setLeft(m_Rectangle.x);
                    g.setTop(m_Rectangle.y);
                    g.setWidth(m_Rectangle.width);
                    g.setHeight(m_Rectangle.height);
                    g.setRaw(m_Raw);
                    ByteArray ba = new ByteArray();
                    ba.setBytes(baos.toByteArray());
                    g.setByteArray(ba);
                    addOutput(g);
                }

            }
;
            ret.init(m_Rectangle.width, m_Rectangle.height, GraphicsCodes.RS_PORTRAIT);
            return ret;
        }

        public void setImage(BufferedImage bufferedImage)
        {
            Image image = new Image();
            image.setLeft(m_Rectangle.x);
            image.setTop(m_Rectangle.y);
            image.setWidth(m_Rectangle.width);
            image.setHeight(m_Rectangle.height);
            image.setRaw(m_Raw);
            image.setPicture("CallbackImage" + m_ImageId);
            image.setSizeMode("Zoom");
            image.setHorizontalAlign(Alignment.CENTER.NAME);
            image.setVerticalAlign(Alignment.CENTER.NAME);
            // The counter is static and shared by all contexts, so picture names run on across
            // callback images, for example CallbackImage1, then CallbackImage2.
            m_ImageId++;
            image.setImage(bufferedImage);
            addOutput(image);
        }

        public void addOutput(LogicalElement element)
        {
            m_Parent.addLogicalElement(element);
        }

        public FileObject getFile(String path)
            throws FileNotFoundException
        {
            RenderStack rs = RenderStack.current();
            return rs.getFile(path);
        }

        LogicalRenderContext m_Context;
        CallbackElement m_Raw;
        ILogicalElementHolder m_Parent;
        java.awt.Rectangle m_Rectangle;
    }


    public CallbackRenderer()
    {
    }

    public void render(LogicalRenderContext cxt, RawModelElement element)
        throws RenderException
    {
        CallbackElement raw = (CallbackElement) element;
        if (raw.isVisible())
        {
            Rectangle rect = buildRect(raw);
            rect.setCurvedClip(true);
            String type = raw.getType();
            IRenderFactory renderFactory = Elixir.get(IRenderFactory.class);
            // The callback is chosen by the element's type through the render factory obtained
            // from Elixir.
            Callback callback = (Callback)renderFactory.getCallback(type);
            if (callback != null)
            {
                // The rectangle is passed as the parent, so whatever the callback emits becomes
                // one of its children.
                CallbackContext callbackCxt = new MyCallbackContext(cxt, raw, rect);
                callback.render(raw, callbackCxt);
            } else
            {
                // A missing callback is only logged, and the empty rectangle is still added below.
                m_Log.error("No Callback found for type: " + type);
            }
            // This runs after the callback, so the rectangle already holds its output.
            RenderUtil.growShrinkRectangle(rect);
            cxt.addElement(rect);
        }
    }

    protected org.apache.log4j.Logger getLog()
    {
        return m_Log;
    }

    static Object evaluateControlSource(LogicalRenderContext cxt, String controlSource)
    {
        // An empty control source yields null without touching the data or the scripts.
        if (StringUtil.notEmpty(controlSource))
        {
            // A leading = marks a script, and the whole string, = included, goes to the script
            // engine (for example =1+1). Plain text such as Amount is looked up by name in the
            // context's data.
            if (controlSource.startsWith("="))
            {
                ScriptEngine se = RenderStack.current().getScriptEngine();                
                return se.evaluate(controlSource);
            } else
            {
                return cxt.getData().getObject(controlSource);
            }
        } else
        {
            return null;
        }
    }

    static int m_ImageId = 1;
    private static org.apache.log4j.Logger m_Log = org.apache.log4j.Logger.getLogger(com.alvator.report2.logical.renderer.CallbackRenderer.class);

}
