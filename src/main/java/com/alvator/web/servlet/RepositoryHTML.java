/*
 * Renders plain HTML browsing pages for the repository: one lists a folder's children below a link
 * to its parent, the other lists every filesystem. Each entry is a div labelled by
 * RepositoryTree.buildLabel, with an icon and a javascript: link that navigates to "/repository"
 * followed by the URL-encoded path. Both pages are written to the response as UTF-8 text/html.
 */
package com.alvator.web.servlet;

import com.alvator.http.IFileType;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLPage;
import com.alvator.web.tool.tree.RepositoryTree;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public class RepositoryHTML {
  
    public static void outputFolderHTML(HttpServletResponse response, FileObject folder) throws IOException {
        response.setCharacterEncoding("UTF-8");
        response.setContentType("text/html");
        HTMLPage page = new HTMLPage("Repository Filesystems");        
        page.addStylesheet("/style/tree.css");
        HTMLElement body = page.getBody();
        FileObject parent = folder.getParent();
        // The parent link points to "/repository" plus the parent's encoded path. For a folder
        // with no parent it points to "/repository" alone, which lists the filesystems.
        String path = "/repository";
        if (parent != null)
            path += URLUtil.encodePath(parent.getPath());
        String url = "javascript:location.href='" + path + "'";
        HTMLElement div = new HTMLElement("div");
        div.setAttribute("class", "parent");
       	RepositoryTree.buildLabel(div, "/img/up.png", "Parent folder", url, 0);
        body.addChild(div);
        for (FileObject fo : folder.getChildren()) {
            String urllink = "/repository" + URLUtil.encodePath(fo.getPath());
            String url1 = "javascript:location.href='" + urllink + "'";
            HTMLElement div1 = new HTMLElement("div");
            if (fo.isData()) {
            	div1.setAttribute("class", "leaf");
				// Extensions without a registered file type use the icon of the "txt" type.
				IFileType ft = RepositoryTree.getFileType(fo.getExtension());
				if (ft == null)
					ft = RepositoryTree.getFileType("txt");
            	RepositoryTree.buildLabel(div1, ft.getImageName(), fo.getName(), url1, 0);
            } else {
            	// Non-data children get the folder class and the fixed folder icon.
            	div1.setAttribute("class", "folder");
            	RepositoryTree.buildLabel(div1, "/img/folder.gif", fo.getName(), url1, 0);
            }
            body.addChild(div1);
        }
        page.write(response.getWriter());
    }

    public static void outputFilesystemsHTML(HttpServletResponse response, Repository sr) throws IOException {
        response.setCharacterEncoding("UTF-8");
        response.setContentType("text/html");
        HTMLPage page = new HTMLPage("Repository Filesystems");        
        page.addStylesheet("/style/tree.css");
        HTMLElement body = page.getBody();
        List<FileSystem> fss = sr.getFileSystems();
        Iterator<FileSystem> it = fss.iterator();
        while (it.hasNext()) {
            FileSystem fs = it.next();
            String url = "/repository/" + URLUtil.encodePath(fs.getName());
            url = "javascript:location.href='" + url + "'";
            HTMLElement div = new HTMLElement("div");
            div.setAttribute("class", "folder");
        	RepositoryTree.buildLabel(div, "/img/folder.gif", fs.getName(), url, 0);
            	body.addChild(div);
        }
        page.write(response.getWriter());
    }
}
