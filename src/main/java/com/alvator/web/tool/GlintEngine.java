package com.alvator.web.tool;

import com.alvator.arch.Elixir;
import com.alvator.glint.EyeReader;
import com.alvator.util.URLUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;
import com.alvator.web.html.HTMLElement;
import com.alvator.web.html.HTMLPage;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows a repository Glint file in the browser: GET with parameter glint (the repository path)
 * gives an HTML page with one image per page, each image served by the /glint servlet.
 */
public class GlintEngine extends HttpServlet
{
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		request.setCharacterEncoding("UTF-8");
		String path = ServletUtil.getParameter(request, "glint");
		Repository r = Elixir.get(Repository.class);
		FileObject fo = (path == null || r == null) ? null : r.getFile(path);
		if (fo == null)
		{
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND,
				"Error.FileNotFound", path);
			return;
		}

		int pageCount;
		InputStream is = fo.getInputStream();
		try
		{
			pageCount = new EyeReader(is).getPageCount();
		}
		catch (Exception ex)
		{
			throw new ServletException("Glint Error", ex);
		}
		finally
		{
			is.close();
		}

		String imageURL = "/glint" + URLUtil.encodePath(fo.getPath());
		HTMLPage page = new HTMLPage(fo.getName());
		HTMLElement body = page.getBody();
		for (int i = 1; i <= pageCount; i++)
		{
			HTMLElement div = body.addChild("div");
			div.setAttribute("class", "glint-page");
			HTMLElement img = div.addChild("img");
			img.setAttribute("src", imageURL + "?page=" + i);
			img.setAttribute("alt", fo.getName() + " " + i + "/" + pageCount);
		}

		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");
		ServletUtil.setNoCache(response);
		page.write(response.getWriter());
	}

	private static final long serialVersionUID = 1L;
}
