/*
 * Renders an admin page listing the log files kept in the "log" folder under the application home
 * directory. get walks that folder and calls add for each regular file. add appends a row with an
 * icon and the file name, linking to "/log/file/" followed by the path-encoded name. The finished
 * div is then written to the response.
 */
package com.alvator.web.admin;

import com.alvator.arch.Elixir;
import com.alvator.util.URLUtil;
import com.alvator.web.AbstractRenderer;
import com.alvator.web.WebContext;
import com.alvator.web.html.HTMLElement;

import java.io.File;
import java.io.IOException;

public class AdminLogList
   extends AbstractRenderer
{
   @Override
   public void get(WebContext cxt, String name) throws IOException
   {
      HTMLElement div = new HTMLElement("div");

      File logDir = new File(Elixir.getHomeDir(), "log");
      // Entries come in whatever order listFiles returns them, and no sorting is applied.
      File[] files = logDir.listFiles();
      // listFiles() returns null when the log directory is missing
      if (files != null) {
         for (File f : files) {
            // Subdirectories are skipped, so only plain files get links.
            if (f.isFile()) {
               add(div, f.getName(), "/log/file/" + URLUtil.encodePath(f.getName()));
            }
         }
      }
      div.write(cxt.getWriter());
   }

   /**
    * Builds div > a > (img, span); the caller passes a link that is already encoded, while the
    * name is added as text.
    */
   private void add(HTMLElement parent, String name, String link)
   {
      HTMLElement div = new HTMLElement("div");

      HTMLElement a = new HTMLElement("a");
      a.setAttribute("class", "label");
      a.setAttribute("href", link);
      div.addChild(a);

      HTMLElement img = new HTMLElement("img");
      img.setAttribute("class", "label-icon");
      img.setAttribute("src", "/img/txt-file.png");
      a.addChild(img);

      HTMLElement span = new HTMLElement("span");
      span.setAttribute("class", "label-text");
      span.addText(name);
      a.addChild(span);

      parent.addChild(div);
   }
}
