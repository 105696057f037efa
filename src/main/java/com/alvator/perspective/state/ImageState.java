/*
 * Loads an image from the content's data URL, after argument substitution, and paints it into a
 * target size placed by the content's X and Y position settings. It then runs the content's
 * optional paint script over the painted area. Clicks are passed to the perspective as view
 * actions. It has no data source and depends on no view. Every refresh fetches the image again.
 */
package com.alvator.perspective.state;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;
import com.alvator.graphics.Graphics2DWrapper;
import com.alvator.graphics.IGraphics2D;
import com.alvator.i18n.I18NUtil;
import com.alvator.js.BasicScope;
import com.alvator.js.PrivilegedJavaProxy;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.ImageContent;
import com.alvator.perspective.model.Script;
import com.alvator.perspective.view.ViewActionEvent;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.util.URLLoader;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ImageState extends AbstractState
{
    public ImageState(PerspectiveState pstate, ImageContent content, String name)
    {
        super(pstate,content,name);
        refresh();
        registerState();
    }

    @Override
    public boolean dependsOn(String viewName) { return false; }

    @Override
    public DataTable getDataSource() { return null; }

    @Override
    public IDataSource getSelectedDataSource() { return null; }

    @Override
    public IDataSource getUnselectedDataSource() { return null; }

    /**
     * Every Throwable is logged and swallowed, so listeners are not notified when loading fails
     * badly.
     */
    @Override
    public void refresh(boolean force)
    {
        try
        {
            long start = System.currentTimeMillis();

            loadImage(); // I don't pass force value, because we always fetch the image

            notifyStateChanged();

            if (m_Log.isDebugEnabled())
            {
                long stop = System.currentTimeMillis();
                m_Log.debug("Image refresh: " + getName() + " " + (stop-start));
            }
        }
        catch(Throwable t)
        {
            m_Log.error("Error refreshing: " + t,t); //$NON-NLS-1$
        }
    }

    /**
     * The action is named "click", or "click:url" when url is not empty; for example, "a.html"
     * gives "click:a.html".
     */
    public void click(String url)
    {
        String name = "click";
        if (StringUtil.notEmpty(url))
            name += ":" + url;
        
        m_PState.viewAction(new ViewActionEvent(this,name));
    }
    
    /**
     * Uses the same naming as click, with "doubleClick" as the base name.
     */
    public void doubleClick(String url)
    {
        String name = "doubleClick";
        if (StringUtil.notEmpty(url))
            name += ":" + url;       
        
        m_PState.viewAction(new ViewActionEvent(this,name));
    }
    
    public BufferedImage getImage() { return m_Image; }
    
    /**
     * Returns 0x0 when no image is loaded.
     */
    public Dimension getImageSize()
    {
        if (m_Image==null)
            return new Dimension(0,0);
        else
            return new Dimension(m_Image.getWidth(),m_Image.getHeight());
    }
    
    /**
     * The script sees the graphics as "g", wrapped in an IGraphics2D proxy, and the target
     * rectangle as "rc". Its text has arguments substituted against this state. Without a script,
     * nothing is drawn.
     */
    public void runScript(Graphics2D g, Rectangle rc)
    {
        Script s = ((ImageContent)m_Content).getScript();
        if (s!=null)
        {
            Map<String,Object> values = new HashMap<String, Object>();

            IGraphics2D gproxy = (IGraphics2D)PrivilegedJavaProxy.getProxy(IGraphics2D.class, new Graphics2DWrapper(g));

            values.put("g", gproxy); //$NON-NLS-1$
            values.put("rc", rc); //$NON-NLS-1$
            
            BasicScope scope = new BasicScope(values);            
            m_PState.execute(scope,this,"ImagePaint",ArgumentMap.substitute(s.getText(),this)); //$NON-NLS-1$
        }        
    }
   
    /**
     * PrivilegedAction cannot throw checked exceptions, so an IOException is returned as the
     * result and rethrown here. The URL is substituted against the perspective state, and the
     * stream is always closed. ImageIO.read yields null when no reader can decode the data.
     */
    public BufferedImage loadImage(final String urlString) throws IOException
    {
        Object ret = AccessController.doPrivileged(
                new PrivilegedAction<Object>()
                {
                    public Object run()
                    {
                        InputStream is = null;
                        try
                        {
                            String url = ArgumentMap.substitute(urlString,m_PState);
                            return ImageIO.read(is=URLLoader.getInputStream(url));
                        }
                        catch(IOException e)
                        {
                            return e;
                        }
                        finally
                        {
                            FileUtil.close(is);
                        }
                    }
                });

        if (ret instanceof IOException) throw (IOException)ret;
        
        return (BufferedImage)ret;
    }
    
    /**
     * Each axis defaults to 0. "Right" and "Bottom" align to the far edge, "Center" splits the
     * spare space, and "Fill" stretches that axis from 0. For example, a 100-wide image in a
     * 300-wide area gives x=100 for Center and width 300 for Fill. An image larger than the area
     * gets negative offsets.
     */
    public void paintImage(Graphics2D g, Dimension sz)
    {  
        if (m_Image!=null)
        {
            ImageContent c = (ImageContent)m_Content;

            int w = m_Image.getWidth();
            int h = m_Image.getHeight();

            int destW = w;
            int destH = h;

            String xpos = c.getXPosition();
            String ypos = c.getYPosition();

            int x = 0;
            int y = 0;

            if ("Right".equals(xpos))
                x = sz.width - w;
            else if ("Center".equals(xpos))
                x = (sz.width - w) / 2;
            else if ("Fill".equals(xpos))
                destW = sz.width;

            if ("Bottom".equals(ypos))
                y = sz.height -  h;
            else if ("Center".equals(ypos))
                y = (sz.height - h) / 2;
            else if ("Fill".equals(ypos))
                destH = sz.height;

            // The whole source image (0,0,w,h) is mapped onto the destination box, so a Fill axis
            // is scaled rather than tiled.
            g.drawImage(m_Image,x,y,x+destW,y+destH,0,0,w,h,null);

            // Apply anti-aliasing before running the paint script
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // The script gets the rectangle the image actually covers.
            runScript(g,new Rectangle(x,y,destW,destH));
        }
        else
        {
            // Without an image, the script still runs, over the whole area.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            runScript(g,new Rectangle(0, 0, sz.width, sz.height));
        }
    }
    
    /**
     * An empty URL clears the image. A failed read is reported and keeps the previous image.
     */
    protected void loadImage()
    {
        String urlString = m_Content.getDataURL();
        
        if (StringUtil.notEmpty(urlString))
        {
            InputStream is = null;
            try
            {
                String url = ArgumentMap.substitute(urlString,m_PState);
                m_Image = ImageIO.read(is=URLLoader.getInputStream(url));
            }
            catch(Exception ex)
            {
                String msg = I18NUtil.getString(I18N.PERSPECTIVE,"ImageState.CANT_READ_IMAGE", new Object[]{urlString}); //$NON-NLS-1$
                Elixir.error(msg,ex); 
            }
            finally
            {
                FileUtil.close(is);
            }
        }
        else
            m_Image = null;
    }

    /**
     * The image is null until a read succeeds, after an empty URL, or when ImageIO finds no
     * reader.
     */
    private BufferedImage m_Image;
    
    private static final Logger m_Log = Logger.getLogger(ImageState.class);
}
