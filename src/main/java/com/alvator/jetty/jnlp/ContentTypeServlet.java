/*
 * Serves jar files from the web root's web-resources/jnlp directory, picking the most compressed
 * variant the client's accept-encoding allows. doGet checks the path and the request content type,
 * then tries the .pack.gz file, the .gz file and the plain file in that order, and sends the first
 * one that exists inside the directory. isWithin screens each candidate, and sendReply writes the
 * headers and copies the file to the response.
 */
package com.alvator.jetty.jnlp;

import com.alvator.arch.Elixir;
import com.alvator.jetty.IJettyLauncher;
import com.alvator.util.FileUtil;
import com.alvator.web.ServletUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.eclipse.jetty.io.EofException;

/**
 * Servlet providing support for JNLP clients, serving files requested with
 * content type "application/x-java-archive" from the JNLP directory.
 * <P>
 * The servlet supports 3 levels of services, chosen by the client's accept-encoding:
 * 1. Uncompressed
 * 2. Gzip
 * 3. Pack200-Gzip
 */
public class ContentTypeServlet extends HttpServlet 
{
	public static final Logger m_Log = Logger.getLogger(ContentTypeServlet.class);
	private static final String JAR_MIME_TYPE = "application/x-java-archive";
	public static final String ACCEPT_ENCODING = "accept-encoding";
	public static final String CONTENT_TYPE = "content-type";
	public static final String CONTENT_ENCODING = "content-encoding";
	public static final String GZIP_ENCODING = "gzip";
	public static final String PACK200_GZIP_ENCODING = "pack200-gzip";
	
	public static File getJNLPDirectory()
	{
		// Resolved on each call from the IJettyLauncher that Elixir returns; nothing is cached.
		IJettyLauncher lnc = Elixir.get(IJettyLauncher.class);
		File webRoot = lnc.getWebRootDir();
		File webDir = new File(webRoot, "web-resources");
		File jnlpDir = new File(webDir, "jnlp");

		return(jnlpDir);
	}

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
		throws IOException, ServletException 
	{
    	String encoding = request.getHeader(ACCEPT_ENCODING);

    	// Lower-cased so the substring checks below match whatever the header's case; a missing
    	// header leaves encoding null, and only the plain file is tried.
    	if (encoding != null)
    		encoding = encoding.toLowerCase(Locale.ENGLISH);

		String pathInfo = request.getPathInfo();
		if (pathInfo == null)
		{
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", pathInfo);
			return;
		}
		
		// strip leading "/" so the path resolves relative to the JNLP directory
		if (pathInfo.startsWith("/")) {
			pathInfo = pathInfo.substring(1);
		}

		// The check is on the request's own content type and must match exactly, so a value with a
		// parameter such as a charset suffix is rejected with 400.
		String contentType = request.getContentType();
		
		// only jar requests are served
		if (contentType == null || !contentType.equals(JAR_MIME_TYPE))
		{
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_BAD_REQUEST, "Error.InvalidContentType", contentType);
			return;
		}

    	File jnlpDir = getJNLPDirectory();
		File outFile;

		
		// indexOf is a substring match, so a header of only pack200-gzip also passes the gzip test
		// below, and the .gz file is tried when no .pack.gz exists.
		if ((encoding != null) && (encoding.indexOf(PACK200_GZIP_ENCODING) >= 0))
		{
			outFile = new File(jnlpDir, pathInfo.concat(".pack.gz"));
			
			// A file that exists but resolves outside the JNLP directory, e.g. through ../ in the
			// path, is treated as absent and the next variant is tried.
			if (outFile.exists() && isWithin(jnlpDir, outFile))
			{
				sendReply(response, outFile, "pack200-gzip");
				
				return;
			}
		}

    	if ((encoding != null) && (encoding.indexOf(GZIP_ENCODING) >= 0))
		{
    		// try Gzip next
			outFile = new File(jnlpDir, pathInfo.concat(".gz"));
			
			if (outFile.exists() && isWithin(jnlpDir, outFile))
			{
				sendReply(response, outFile, "gzip");
				
				return;
			}
		}
    	
    	// try straight unpacked next. 
		
    	outFile = new File(jnlpDir, pathInfo);
		if (outFile.exists() && isWithin(jnlpDir, outFile))
		{
			sendReply(response, outFile, null);
			return;
		}
		
		ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND,
			"Error.FileNotFound", pathInfo
			);
	}

	private static boolean isWithin(File dir, File file) throws IOException
	{
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// The separator is appended so that a sibling such as /web/jnlp2/x.jar does not pass as
		// being under /web/jnlp.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}

	private void sendReply(HttpServletResponse response, File outFile, String contentEncoding) 
		throws FileNotFoundException, IOException
	{
		ServletContext context = this.getServletContext();
		InputStream in;
		
		String absolutePath = outFile.getAbsolutePath();
		// Passing the long through a string and parseInt means a file over Integer.MAX_VALUE bytes
		// throws NumberFormatException before any body is sent.
		response.setContentLength(Integer.parseInt(Long.toString(outFile.length())));
		response.setDateHeader("Last-Modified", outFile.lastModified());
		context.log("content-encoding="+contentEncoding+" : outFile="+absolutePath);
		
		if (contentEncoding != null) {
			response.setHeader(CONTENT_ENCODING, contentEncoding);
		}
		
		// The content type comes from the container's mime mapping for the file path; when there
		// is no mapping, no content type is set.
		if (context.getMimeType(absolutePath)!= null) {
			response.setContentType(context.getMimeType(absolutePath));
		}

		m_Log.debug("Server File location " + absolutePath);
		
		in = new FileInputStream(outFile);
		OutputStream out = response.getOutputStream();
		
		try
		{
			FileUtil.copyStream(in, out);
		}
		catch (IOException ioe)
		{
			// A broken pipe or a Jetty EofException means the client closed the connection during
			// the copy; these are logged at debug and the method returns normally, while any other
			// IOException is rethrown.
			String msg = ioe.getMessage();
			if ("Broken pipe".equals(msg))
			{
				m_Log.debug("Broken Pipe (ignore this, it means the browser already has the current version)");
			}
			else if (ioe instanceof EofException)
			{
				m_Log.debug("EofException (ignore this, it means the browser already has the current version)");
			}
			else
			{
				throw ioe;
			}
		}
		finally
		{
			// Only the file stream is closed here; the response output stream is left to the
			// container.
			if (in != null)
				in.close(); 
		}
	}
}
