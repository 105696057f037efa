/*
 * Reads and edits the XML properties of repository files over HTTP. GET, POST, PUT and DELETE
 * share one pattern: set UTF-8 on request and response, take the repository path from path info,
 * and act only when the path is non-empty and mode is "properties". The handler then resolves the
 * path through the Repository, casts the result to ContentFileObject, and passes it to the
 * ContentXML method named after its verb. POST and PUT first parse the body as an XML document. A
 * missing file or a bad path or mode gives a localized 400, and an IOException from ContentXML
 * gives a 403. A static helper removes a whole content file system by deleting its root node from
 * its store.
 */
package com.alvator.web.servlet;

import com.alvator.arch.Elixir;
import com.alvator.content.Node;
import com.alvator.content.persist.AccessException;
import com.alvator.content.service.ContentManager;
import com.alvator.content.service.Store;
import org.jdom2.Document;
import com.alvator.repository.dbfs.ContentFileObject;
import com.alvator.repository.dbfs.ContentFileSystem;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ContentEngine extends HttpServlet
{
	public	static	final	Logger	m_Logger = Logger.getLogger(ContentEngine.class);
	/**
	 * This one encoding is applied to both the request and the response in every handler.
	 */
	public	static	final	String	ENCODING = "UTF-8";
	public	static	final	String	MODE = "mode";
	public	static	final	String	PROPERTIES = "properties";

	protected	void	doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		Repository	r = Elixir.get(Repository.class);
		// This is set before any parameter is read, because the servlet API ignores a request
		// encoding given after parameters have been parsed; without it, mode and delete could be
		// decoded wrongly.
		request.setCharacterEncoding(ENCODING);
		response.setCharacterEncoding(ENCODING);
		String	path = ServletUtil.getPathInfo(request);
		String	mode = request.getParameter(MODE);
		
		// Both tests must pass; a valid path with a different or absent mode also gets the
		// "NoRepositoryPath" error.
		if (StringUtil.notEmpty(path) && PROPERTIES.equals(mode))
		{
			FileObject	fo = r.getFile(path);

			if (fo != null)
			{
				// The cast requires the repository to return a ContentFileObject for this path,
				// since that is the only type ContentXML takes here.
				ContentXML.doGet((ContentFileObject)fo,response);
			}
			else
			{
				// A path that resolves to nothing is answered with 400, not 404.
				ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_BAD_REQUEST,
						"Error.FileNotFound", path);
			}
		}
		else
		{
			ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_BAD_REQUEST,
					"Error.NoRepositoryPath");
		}
	}	// doGet
	
	protected	void	doPost(HttpServletRequest request,HttpServletResponse response) 
		throws ServletException, IOException
	{
		Repository	r = Elixir.get(Repository.class);
		request.setCharacterEncoding(ENCODING);
		response.setCharacterEncoding(ENCODING);
		String	path = ServletUtil.getPathInfo(request);
		String	mode = request.getParameter(MODE);
		
		if (StringUtil.notEmpty(path) && PROPERTIES.equals(mode))
		{
			FileObject	fo = r.getFile(path);

			if (fo != null)
			{
				// A null document is treated as an unreadable body and gets a bare 400 with no
				// localized message.
				Document doc = ServletUtil.readDocument(request.getInputStream());
				if (doc == null)
				{
					response.sendError(HttpServletResponse.SC_BAD_REQUEST);
					return;
				}

				try 
				{
					// On success nothing is written, so the container completes the response with
					// its default status and an empty body.
					ContentXML.doPost((ContentFileObject)fo,doc);
				} 
				catch (IOException ex)
				{
					// Failures inside ContentXML surface as 403, with the exception's message
					// passed into the localized text.
					ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_FORBIDDEN,
													"Error.SetFileProperty", ex.getMessage());
				}
			}
			else
			{
				ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_BAD_REQUEST,
						"Error.FileNotFound", path);
			}
		}
		else
		{
			ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_BAD_REQUEST,
					"Error.NoRepositoryPath");
		}
	}	// doPost
	
	protected	void	doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		Repository	r = Elixir.get(Repository.class);
		request.setCharacterEncoding(ENCODING);
		response.setCharacterEncoding(ENCODING);
		String	path = ServletUtil.getPathInfo(request);
		String	mode = request.getParameter(MODE);
		
		if (StringUtil.notEmpty(path) && PROPERTIES.equals(mode))
		{
			FileObject	fo = r.getFile(path);

			if (fo != null)
			{
				Document	doc = ServletUtil.readDocument(request.getInputStream());
				if (doc == null)
				{
					response.sendError(HttpServletResponse.SC_BAD_REQUEST);
					return;
				}
				try 
				{
					// PUT follows the same path as POST and differs only in the ContentXML call
					// and the "Error.AddResource" message key.
					ContentXML.doPut((ContentFileObject)fo,doc);
				} 
				catch (IOException ex)
				{
					ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_FORBIDDEN,
													"Error.AddResource", ex.getMessage());
				} 
			}
			else
			{
				ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_BAD_REQUEST,
						"Error.FileNotFound", path);
			}
		}
		else
		{
			ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_BAD_REQUEST,
					"Error.NoRepositoryPath");
		}
	}	// doPut

	protected	void	doDelete(HttpServletRequest request,HttpServletResponse response) 
		throws ServletException, IOException
	{
		Repository	r = Elixir.get(Repository.class);
		request.setCharacterEncoding(ENCODING);
		response.setCharacterEncoding(ENCODING);
		String	path = ServletUtil.getPathInfo(request);
		String	mode = request.getParameter(MODE);
		
		if (StringUtil.notEmpty(path) && PROPERTIES.equals(mode))
		{
			FileObject	fo = r.getFile(path);
			
			if (fo != null)
			{
				// Every "delete" parameter adds a name: "?mode=properties&delete=a&delete=b" gives
				// ["a","b"]. With no such parameter the array is null and is passed on unchanged.
				String[]	attributesNames = request.getParameterValues("delete");
				
				try
				{
					ContentXML.doDelete((ContentFileObject)fo,attributesNames);
				}
				catch (IOException ex)
				{
					// DELETE reports failures with the same "Error.SetFileProperty" key as POST.
					ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_FORBIDDEN,
													"Error.SetFileProperty", ex.getMessage());
				}
			}
			else
			{
				ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_BAD_REQUEST,
						"Error.FileNotFound", path);
			}
		}
		else
		{
			ServletUtil.sendLocalizedError(request,response,HttpServletResponse.SC_BAD_REQUEST,
					"Error.NoRepositoryPath");
		}
			
	}	// doDelete
	/**
	 * Looks up the file system's store again by name through the ContentManager, then deletes the
	 * root node's Node in that store. An AccessException is logged and rethrown as an unchecked
	 * IllegalStateException, so callers do not have to handle a checked exception.
	 */
	public	static	void	deleteFileSystem(ContentFileSystem cfs)
	{
		String	storeName = cfs.getStore().getName();
		String	cfsName = cfs.getName();
		ContentFileObject	rootFO = (ContentFileObject)cfs.getRoot();
		ContentManager	cm = Elixir.get(ContentManager.class);
		Store	store = cm.getStore(storeName);
		List<Node>	nodes = new ArrayList<Node>();
		
		// deleteRootNodes takes a list, so the single root node is wrapped in a one-element list.
		nodes.add(rootFO.getNode());
		try
		{
			store.deleteRootNodes(nodes);
		} 
		catch (AccessException e)
		{
			m_Logger.error("Unable to delete FileSystem " + cfsName + " in " + storeName, e);
			throw new IllegalStateException("Unable to delete FileSystem " + cfsName, e);
		}
		
		// The success message is logged only after deleteRootNodes returns without throwing.
		m_Logger.info("Delete ContentFileSystem ," + cfsName + ", in " + storeName);
	}	// deleteFileSystem
}	// class ContentEngine
