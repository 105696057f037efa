/*
 * Lets administrators read the server's log directory over GET. With no sub-path it answers an XML
 * "logs" list of the directory's plain files, and with a sub-path it streams that file. The
 * session "admin" flag gates both branches. A canonical-path check confines the name to the log
 * directory before outputLogFile picks a MIME type from the extension and copies the file as text
 * or as bytes.
 */
package com.alvator.web.servlet;

import com.alvator.arch.Elixir;
import com.alvator.arch.mime.MIMETypes;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.util.FileUtil;
import com.alvator.util.StringUtil;
import com.alvator.web.ServletUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LogFileEngine extends HttpServlet {

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// getSession(true) creates a session when none exists; a missing "admin" attribute is null
		// and fails the TRUE check, giving 401.
		HttpSession session = request.getSession(true);
		Boolean isAdmin = (Boolean) session.getAttribute("admin");
		if (!Boolean.TRUE.equals(isAdmin)) {
			ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_UNAUTHORIZED, "Error.AccessDenied.ReadLogs");
			return;
		}

		String logName = ServletUtil.getPathInfo(request);
		File logDir = new File(Elixir.getHomeDir(), "log");
		if (StringUtil.notEmpty(logName)) {
			// Path info such as "/server.log" becomes "server.log", the form used for the child
			// file, the extension lookup and the download filename.
			if (logName.startsWith("/")) {
				logName = logName.substring(1);
			}

			// Canonical paths resolve ".." and links, so a name like "../conf/x" resolves outside
			// logDir and fails the prefix test below; the appended separator also rejects a
			// sibling such as "log2" and the directory itself.
			File logFile = new File(logDir, logName);
			// only files inside the log directory may be served
			if (!logFile.getCanonicalPath().startsWith(logDir.getCanonicalPath() + File.separator)) {
				ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", logName);
				return;
			}
			if (!logFile.exists()) {
				ServletUtil.sendLocalizedError(request, response, HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", logName);
				return;
			}

			outputLogFile(request, response, logName, logFile);
		} else {
			Element logElemRoot = new Element("logs");
			File[] files = logDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.isFile();
				}
			});
			for (int i = 0; i < files.length; i++) {
				Element fileElem = new Element("file");
				fileElem.setAttribute("name", files[i].getName());
				logElemRoot.addContent(fileElem);
			}
			ServletUtil.writeDocument(response, new Document(logElemRoot));
		}
	}

	private void outputLogFile(HttpServletRequest request, HttpServletResponse response, String logName, File logFile) throws UnsupportedEncodingException,
		FileNotFoundException, IOException {
		String ext = FileUtil.getExtension(logName);
		String mimeType = MIMETypes.getMimeType(ext);
		if (mimeType == null) {
			mimeType = "text/plain";
		}
		response.setContentType(mimeType);
		if (request.getParameter("download") != null) {
			response.addHeader("Content-disposition", "attachment; filename=" + logName);
		}
		// Text types, including the text/plain fallback for unknown extensions, are decoded as
		// UTF-8 and written with a UTF-8 response charset; other types are copied as raw bytes.
		if (mimeType.startsWith("text/")) {
			response.setCharacterEncoding("UTF-8");
			InputStreamReader fr = new InputStreamReader(new FileInputStream(logFile), "UTF-8");
			try {
				Writer pw = response.getWriter();
				FileUtil.copyStream(fr, pw, false);
				pw.close();
			} finally {
				fr.close();
			}
		} else {
			InputStream fis = new FileInputStream(logFile);
			try {
				OutputStream os = response.getOutputStream();
				FileUtil.copyStream(fis, os);
				os.close();
			} finally {
				fis.close();
			}
		}
	}
}
