/*
 * Serves files from a store directory under the servlet container's temp directory, mapping the
 * request path after /store onto that directory. Initialization creates the directory once for all
 * instances, guarded by a synchronized static flag. A request that resolves to a file streams it
 * with a MIME type from its extension and no-cache headers. A request that resolves to a directory
 * redirects to its index page when one exists, or else gets a plain link listing.
 */
package com.alvator.web.servlet;

import com.alvator.ers2.util.HTMLUtil;
import com.alvator.util.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class Store extends HttpServlet {
	public void init() {
		ServletContext cxt = getServletContext();
		storeInit(cxt);
	}

	/**
	 * Static and synchronized so that several servlet instances sharing the class set the
	 * directory once; later calls see m_StoreInit as true and skip.
	 */
	private static synchronized void storeInit(ServletContext cxt) {
		if (!m_StoreInit) {
			File dir = (File) cxt.getAttribute("javax.servlet.context.tempdir");
			m_StoreDirectory = new File(dir, "store");
			m_StoreDirectory.mkdirs();
			m_StoreInit = true;
		}
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		String uri = URLUtil.decodePath(request.getRequestURI());
		// Requests whose URI lacks /store get no response body.
		int idx = uri.indexOf("/store");
		if (idx < 0) {
			return;
		}

		// 6 is the length of "/store": "/app/store/a/b.pdf" leaves "/a/b.pdf", which is then
		// resolved below the store directory.
		uri = uri.substring(idx + 6);
		// Turns each remaining %20 into a space after the path decoding.
		uri = unescape(uri);

		File f = new File(m_StoreDirectory, uri);

		// only serve files that lie inside the store directory
		String storePath = m_StoreDirectory.getCanonicalPath();
		String filePath = f.getCanonicalPath();
		// Canonical paths resolve .. segments, so "/../x" lands outside the store and gets a 404;
		// the store directory itself is allowed.
		if (!filePath.equals(storePath) && !filePath.startsWith(storePath + File.separator)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}

		// index.html is preferred over index.xhtml. The redirect URL is built from the request
		// URI.
		if (f.isDirectory()) {
			File htmlIndex = new File(f, "index.html");
			File xhtmlIndex = new File(f, "index.xhtml");
			// The redirect is built from the raw request URI; a trailing slash is added so the
			// index name is appended as a child of the directory.
			String dirUrl = request.getRequestURI();
			if (!dirUrl.endsWith("/")) {
				dirUrl = dirUrl + "/";
			}
			if (htmlIndex.exists()) {
				String url = dirUrl + "index.html";
				url = response.encodeRedirectURL(url);
				HTMLUtil.redirect(response, url);
				return;
			} else if (xhtmlIndex.exists()) {
				String url = dirUrl + "index.xhtml";
				url = response.encodeRedirectURL(url);
				HTMLUtil.redirect(response, url);
				return;
			}
		}

		// Reached for a directory only when neither index file exists.
		if (f.isDirectory()) {
			replyDir(f, response);

		} else {
			replyFile(f, response);
		}
	}

	public static String getMimeType(String extension) {
		// Locale.ENGLISH keeps lowercasing independent of the default locale, so "PDF" maps the
		// same as "pdf"; unknown extensions fall back to text/plain.
		String ext = extension.toLowerCase(Locale.ENGLISH);

		if ("bmp".equals(ext)) {
			return "image/bmp";
		} else if ("csv".equals(ext)) {
			return "text/csv";
		} else if ("xls".equals(ext)) {
			return "application/vnd.ms-excel";
		} else if ("htm".equals(ext)) {
			return "text/html";
		} else if ("html".equals(ext)) {
			return "text/html";
		} else if ("glint".equals(ext)) {
			return "application/x-glint";
		} else if ("jpg".equals(ext)) {
			return "image/jpeg";
		} else if ("jpeg".equals(ext)) {
			return "image/jpeg";
		} else if ("lpt".equals(ext)) {
			return "text/x-lpt";
		} else if ("pdf".equals(ext)) {
			return "application/pdf";
		} else if ("png".equals(ext)) {
			return "image/png";
		} else if ("rtf".equals(ext)) {
			return "application/rtf";
		} else if ("svg".equals(ext)) {
			return "image/svg+xml";
		} else if ("txt".equals(ext)) {
			return "text/plain";
		} else if ("tif".equals(ext)) {
			return "image/tiff";
		} else if ("tiff".equals(ext)) {
			return "image/tiff";
		} else if ("xhtml".equals(ext)) {
			return "application/xhtml+xml";
		} else if ("xml".equals(ext)) {
			return "text/xml";
		}
		return "text/plain";
	}

	private void replyFile(File f, HttpServletResponse response) throws ServletException,
			IOException {
		m_Log.debug("Reading from store: " + f.getAbsolutePath());

		String ext = getExtension(f.getName());
		String mimeType = getMimeType(ext);

		m_Log.debug("Returning mimeType " + mimeType + "(ext=" + ext + ")");
		response.setContentType(mimeType);
		// The no-cache headers and an Expires value of 0 make clients fetch the file again on each
		// request.
		response.setHeader("Cache-Control", "no-cache");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		ServletOutputStream os = response.getOutputStream();

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			copy(fis, os);
			os.close();
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	private void replyDir(File dir, HttpServletResponse response) throws ServletException,
			IOException {
		response.setContentType("text/html");
		response.setCharacterEncoding("UTF-8");

		String dirName = dir.getName();
		PrintWriter pw = response.getWriter();

		pw.println("<html><body>");
		String[] files = dir.list();
		for (int i = 0; i < files.length; i++) {
			// Links are formed as dirName/entry, relative to the URL of the page.
			pw.println("<a href=\"" + dirName + "/" + files[i] + "\">" + files[i] + "</a><br>");
		}
		pw.println("</body></html>");
	}

	private static String unescape(String uri) {
		int idx;
		String buff = uri;

		// Loops until no %20 is left, so "a%20b%20c" becomes "a b c".
		while ((idx = buff.indexOf("%20")) >= 0) {
			buff = buff.substring(0, idx) + " " + buff.substring(idx + 3);
		}
		return buff;
	}

	private static String getExtension(String uri) {
		// Uses the last dot, so "r.tar.gz" gives "gz"; a name with no dot gives an empty extension
		// and hence text/plain.
		int idx = uri.lastIndexOf('.');
		if (idx >= 0) {
			return uri.substring(idx + 1);
		}
		return "";
	}

	private static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buff = new byte[10240];
		for (;;) {
			int len = is.read(buff);
			// read returns -1 at the end of the stream; a result of 0 also stops the copy.
			if (len <= 0) {
				return;
			}
			os.write(buff, 0, len);
		}
	}

	/**
	 * Shared by all instances and set once by storeInit.
	 */
	private static File m_StoreDirectory;
	private static boolean m_StoreInit = false;
	private static final Logger m_Log = Logger.getLogger(Store.class);
}
