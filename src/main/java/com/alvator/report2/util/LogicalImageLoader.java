/*
 * Turns a control source into an image descriptor that holds either a decoded image or a name to
 * resolve later. The source type chooses the path. "Script" evaluates the text with the current
 * script engine, "URL" turns the name into a URL or a repository or resource reference, and any
 * other type takes its data from ControlSourceProcessor. Script results that carry the pickup
 * prefix are taken, and removed, from the inherited image cache.
 */
package com.alvator.report2.util;

import com.alvator.report2.data.ControlSourceProcessor;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.script.ScriptEngine;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class LogicalImageLoader extends ImageLoader {

   public static ImageLoader.Descriptor resolve(LogicalRenderContext cxt, ControlSource src) {
      if ("Script".equals(src.getType())) {
         ScriptEngine se = RenderStack.current().getScriptEngine();
         String script = src.getText();
         // Only one leading "=" is removed here; ScriptEngine.evaluate strips a further marker if
         // one is present.
         if (script.startsWith("=")) script = script.substring(1);
         Object ret = se.evaluate(script);
         if (ret instanceof Image) {
            return new ImageLoader.Descriptor(null, (Image) ret);
         }
         else if (ret instanceof String) {
            String name = (String)ret;
            // A string such as "<Pickup>3" is a key from addImage. Extraction removes it, so the
            // same key resolves only once.
            if (name.startsWith(PREFIX)) {
               Image im = extractImage(name);   // the name is a key into the image cache
               return new ImageLoader.Descriptor(null, im);
            }
            else {
               return new ImageLoader.Descriptor(name, null);
            }
         }
         else {
            m_Log.error("Image Script does not evaluate to an image or a string: " + script);
            return null;
         }
      }
      if ("URL".equals(src.getType())) {
         String name = src.getURL();
         // a way for the template designer to use repository paths
         if (!URLUtil.isURL(name)) {
            FileObject fo = RenderStack.current().getFile(name);
            if (fo != null)name = "repository:"+fo.getPath();
            else name = "resource:"+name;
         }
         else if (name.startsWith("repository:") && !name.startsWith("repository:/")) {
            String rel = name.substring("repository:".length());
            FileObject fo = RenderStack.current().getFile(rel);
            if (fo != null) name = "repository:"+fo.getPath();
         }
         return new ImageLoader.Descriptor(name, null);
      }
      else {
         Image im = null;
         Object obj = ControlSourceProcessor.getData(src);
         if (obj instanceof Image) {
            im = (Image) obj;
         }
         else if (obj instanceof byte[]) {
            try {
               im = ImageIO.read(new ByteArrayInputStream((byte[])obj));
               // ImageIO returns null rather than throwing when no reader recognizes the bytes.
               if (im == null) {  // i.e., nothing read
                  m_Log.error("Java ImageIO can't determine or process this image format");
               }
            }
            catch (IOException ex) {
               m_Log.warn("Can't convert bytes to image: " + ex);
            }
         }
         else if (obj instanceof String) {
            String s = (String) obj;
            // A string that is not a URL is not used, and it ends in the "Can't read image" error.
            if (URLUtil.isURL(s)) return new ImageLoader.Descriptor(s, null);
         }
         if (im != null) return new ImageLoader.Descriptor(null, im);
         else {
            m_Log.error("Can't read image");
            return null;
         }
      }
   }

}
