/*
 * Loads images from URLs, repository paths, local files and classpath resources, and keeps two
 * caches. loadFromPath with a RenderContext stores decoded images in that context's cache under
 * "ImageLoader." plus the path. A static map holds pickup images: addImage stores an image under a
 * generated key, and extractImage hands it back once and removes it. Decoding goes through
 * ImageIO, which returns null for data it does not recognize.
 */
package com.alvator.report2.util;

import com.alvator.arch.Elixir;
import com.alvator.report2.RenderContext;
import com.alvator.report2.raw.model.IResourceProvider;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.util.URLLoader;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * A class that provides utility methods for loading and caching images.
 */

public class ImageLoader {

   /**
    * Load from path information or return an image image from the cache.
    */
   public static Image loadFromPath(RenderContext cxt, String path) {
      if (StringUtil.isEmpty(path)) {
         return null;
      }
      String key = getKey(path);
      // Only successful loads are cached, so a path that failed is tried again on every call.
      Image image = (Image) cxt.getCache(key);
      if (image != null) {
         return image;
      }
      Image im = loadFromPath(path);
      if (im != null) {
         cxt.setCache(key, im);
      }
      return im;
   }

   public static Image loadFromPath(String path) {
      try {
         // URL Case
         if (URLUtil.isURL(path)) {
            InputStream is = null;
            Image im = null;
            try {
               im = ImageIO.read(is = URLLoader.getInputStream(path));
            }
            finally {
               FileUtil.close(is);
            }
            return im;
         }
         // repository case
         path = path.replace('\\', '/');
         Repository r = Elixir.get(Repository.class);
         FileObject fo = r.getFile(path);
         if (fo != null) {
            InputStream is = null;
            try {
               is = fo.getInputStream();
               return ImageIO.read(is);
            }
            finally {
               FileUtil.close(is);
            }
         }
         else {
            // A path that is not in the repository falls back to a classpath resource, looked up
            // through the context class loader.
            return getImageResource("/" + path);
         }
      } catch (IOException ex) {
         m_Log.error("Unable to load image " + path + " from Repository");
         return null;
      }
   }

   public static byte[] loadBytesFromPath(RenderContext cxt, String path) {
      if (StringUtil.isEmpty(path)) {
         return null;
      }
      try {
         // URL Case
         if (URLUtil.isURL(path)) {
            return URLLoader.load(path);
         }
         // repository case
         path = path.replace('\\', '/');
         Repository r = Elixir.get(Repository.class);
         FileObject fo = r.getFile(path);
         // Unlike loadFromPath, a path missing from the repository gives null here, with no
         // classpath fallback.
         if (fo != null) {
            return com.alvator.repository.FileUtil.getBytes(fo);
         }
         else return null;
      } catch (IOException ex) {
         m_Log.error("Unable to load bytes from path " + path);
         return null;
      }
   }


   private static Image getImageResource(String name) {
      try {
         ClassLoader cl = Thread.currentThread().getContextClassLoader();
         URL url = cl.getResource(name);
         return ImageIO.read(url);
      }
      catch (Throwable t) {
         m_Log.error("getImageResource(" + name + ") " + t);
         return null;
      }
   }

   /**
    * Carries either a name to resolve later or an image already decoded. When assertions are
    * enabled, the assertion rejects a descriptor that has neither.
    */
   public static class Descriptor {
      public Descriptor(String n, Image i) {
         assert (n != null || i != null);
         name = n;
         image = i;
      }
      public String name;
      public Image image;
   }

   /**
    * Removing the entry on retrieval means each key yields its image once; a second call with the
    * same key returns null.
    */
   public static synchronized Image extractImage(String key) {
      Image image = m_ImageCache.get(key);
      if (image != null) {
         m_ImageCache.remove(key);
      }
      return image;
   }

   /**
    * Keys are PREFIX plus a counter, so the first call returns "<Pickup>1". Synchronization keeps
    * the counter and the map consistent across threads. A warning is logged whenever more than
    * five images are waiting to be extracted.
    */
   public static synchronized String addImage(Image im) {
      m_ImageId++;
      String key = PREFIX + m_ImageId;
      m_ImageCache.put(key, im);
      if (m_ImageCache.size() > 5) {
         m_Log.warn("The image cache holds " + m_ImageCache.size() + " images");
      }
      return key;
   }

   public static String getKey(String name) {
      StringBuffer sb = new StringBuffer();
      sb.append(IML).append(name);
      return sb.toString();
   }


   public static Image getImage(IResourceProvider rp, String s) {
      if (s == null) {
         return null;
      }
      InputStream is = null;
      try {
         // support for local paths and repository paths
         if (!URLUtil.isURL(s)) {
            // local path
            File f = new File(s);
            if (f.exists()) {
               s = FileUtil.asURL(f);
            }
            else {
               // repository path, otherwise a resource
               FileObject fo = rp.getFile(s);
               if(fo!=null)s="repository:"+fo.getPath();
               else s="resource:"+s;
            }
         }
         is = URLLoader.getInputStream(s);
         return (is != null) ? ImageIO.read(is) : null;
      }
      catch (IOException ex) {
         return null;
      }
      finally {
         FileUtil.close(is);
      }
   }

   private static String IML = "ImageLoader.";
   protected static String PREFIX = "<Pickup>";
   protected static Map<String, Image> m_ImageCache = new HashMap<String, Image>();
   protected static int m_ImageId = 0;
   protected static Logger m_Log = Logger.getLogger(ImageLoader.class);

}
