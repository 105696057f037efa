package com.alvator.web;

import com.alvator.arch.Elixir;
import com.alvator.arch.IApplication;
import com.alvator.arch.mime.MIMETypes;
import com.alvator.data2.ArgumentMap;
import com.alvator.ers2.Main;
import com.alvator.ers2.model.ERSModel;
import com.alvator.ers2.util.HTMLUtil;
import org.jdom2.Document;
import org.jdom2.output.XMLOutputter;
import com.alvator.jetty.jnlp.ContentTypeServlet;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * The web content interacting with the HTTP request and response.
 * 
 */
public class WebContext implements ArgumentMap.ICallback {

	public static final int	MODE_HEAD = 1;
	public static final int MODE_GET = 2;
	public static final int MODE_PUT = 3;
	public static final int MODE_POST = 4;
	public static final int MODE_DELETE = 5;

	public static final String HDR_LAST_MODIFIED = "X-Elx.LastModified";
	public static final String HDR_MIME_TYPE = "X-Elx.MIMEType";

	/**
	 * Evaluated once at class load. If the JNLP directory exists at startup, every context gets
	 * the REMOTE property.
	 */
	public static final boolean REMOTE = ContentTypeServlet.getJNLPDirectory().exists();

	// mode of this WebContext
	private int m_Mode;
	// controller for storing contextual information
	private Controller m_Controller;
	// HTTP request/response pair
	private HttpServletRequest m_Request;
	private HttpServletResponse m_Response;
	private Writer m_Writer;
	// HTTP session
	private HttpSession m_Session;
	private Properties m_Properties;

	/**
	 * WebContext Constructor.
	 */
	public WebContext(int mode, Controller ctl, HttpServletRequest req, HttpServletResponse resp) throws IOException {
		m_Mode = mode;
		m_Controller = ctl;

		m_Request = req;
		// Must run before any parameter is read; once parameters are parsed, the container ignores
		// a new request encoding.
		m_Request.setCharacterEncoding("UTF-8");

		m_Response = resp;

		m_Properties = new Properties();
		IApplication app = Elixir.get(IApplication.class);
		m_Properties.put("APPLICATION_TITLE", app.getTitle());
		m_Properties.put("APPLICATION_BUILD", app.getBuild() + "(" + Locale.getDefault() + ")");
		if (REMOTE) {
			m_Properties.put("REMOTE", "true");
		}
	}

	public void setNoCacheResponse() {
		ServletUtil.setNoCache(m_Response);
	}

	public int getMode() {
		return m_Mode;
	}

	public String getUser() {
		return (String) m_Session.getAttribute("user");
	}

	public Subject getSubject() {
		return (Subject) m_Session.getAttribute("subject");
	}

	// get the path info from the Http request.
	public String getPathInfo() {
		return ServletUtil.getPathInfo(m_Request);
	}

	// return the current request URL.
	public String getURL() {
		return m_Request.getRequestURL().toString();
	}

	// get the controlled ERSModel
	public ERSModel getERSModel() {
		return m_Controller.getERSModel();
	}

	// get a response writer
	public Writer getWriter() throws IOException {
		return getWriter("text/html");
	}

	// get a writer to receive response content
	public Writer getWriter(String contentType) throws IOException {
		// Only the first call sets the content type and encoding; later calls return the same
		// writer and ignore contentType. The encoding is set before getWriter because the servlet
		// API fixes the charset once the writer is obtained.
		if (m_Writer == null) {
			if (contentType != null) {
				m_Response.setContentType(contentType);
			}
			m_Response.setCharacterEncoding("UTF-8");
			m_Writer = m_Response.getWriter();
		}
		return m_Writer;
	}

	public void setContentLength(int len) {
		m_Response.setContentLength(len);
	}

	// get a output stream to send response back to the client.
	public OutputStream getOutputStream(String mimeType) throws IOException {
		// Per the servlet API a response gives either a writer or an output stream, not both, so
		// this cannot follow getWriter on the same response.
		m_Response.setContentType(mimeType);
		return m_Response.getOutputStream();
	}

	// get input stream to read form the post request.
	public InputStream getInputStream() throws IOException {
		return m_Request.getInputStream();
	}

	// send a JDOM document to the client.
	public void sendXML(Document doc) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XMLOutputter out = new XMLOutputter();
		out.output(doc, baos);

		// The document is buffered fully so sendBytes can set an exact content length.
		sendBytes(baos.toByteArray(), "text/xml");
	}

	// send bytes to the client.
	public void sendBytes(byte[] bytes, String mimeType) throws IOException {
		m_Response.setContentType(mimeType);
		m_Response.setContentLength(bytes.length);

		OutputStream os = m_Response.getOutputStream();
		os.write(bytes);
	}

	// send error with error message localized for the request's locale and given message key.
	public void sendLocalizedError(int code, String key, Object... args) throws IOException {
		ServletUtil.sendLocalizedError(m_Request, m_Response, code, key, args);
	}

	// send error to the client.
	public void sendError(int code) throws IOException {
		ServletUtil.sendError(m_Response, code);
	}

	// get HTTP request parameter value for a specific name.
	public String getParameter(String name) {
		return ServletUtil.getParameter(m_Request, name);
	}

	// allow user to get all values of a specific name for a set of given
	// checkboxes
	public String[] getParameterValues(String name) {
		// Never returns null; an absent name gives an empty array.
		String[] ret = m_Request.getParameterValues(name);
		if (ret == null) {
			ret = new String[0];
		}
		return ret;
	}

	// get window state property
	public String getProperty(String name) {
		return m_Properties.getProperty(name);
	}

	// get property from request parameter or window properties
	public String getProperty(String name, String def) {
		// A non-empty request parameter overrides a stored property of the same name; def applies
		// only when neither has a value.
		String ret = ServletUtil.getParameter(m_Request, name);
		if (StringUtil.notEmpty(ret)) {
			return ret;
		}
		return m_Properties.getProperty(name, def);
	}

	public void setProperty(String name, String value) {
		m_Properties.setProperty(name, value);

	}

	public boolean containsProperty(String name) {
		return m_Properties.containsKey(name);
	}

	public void removeProperty(String name) {
		m_Properties.remove(name);
	}

	/**
	 * Checks if the name passed in is defined as a Web Property, a Session attribute or a Request parameter.
	 */
	public boolean isDefined(String name) {
		return m_Properties.containsKey(name) || m_Session.getAttribute(name) != null
				|| m_Request.getParameter(name) != null;
	}

	// get Http session
	public HttpSession getSession() {
		return m_Session;
	}

	public void setSession(HttpSession session) {
		// Each call recomputes the ADMIN, ANON, SEARCH and DACAPO flags from the new session and
		// removes any flag that no longer holds.
		m_Session = session;
		if (isAdmin()) {
			m_Properties.put("ADMIN", "Yes");
		} else {
			m_Properties.remove("ADMIN");
		}
		if (isAnon()) {
			m_Properties.put("ANON", "Yes");
		} else {
			m_Properties.remove("ANON");
		}
		if (hasSearch()) {
			m_Properties.put("SEARCH", "Yes");
		} else {
			m_Properties.remove("SEARCH");
		}
		if (Main.isDaCapo()) {
			m_Properties.put("DACAPO", "Yes");
		} else {
			m_Properties.remove("DACAPO");
		}
	}

	// check if current session user is an admin
	public boolean isAdmin() {
		// Only a Boolean TRUE attribute counts; a missing attribute or the string "true" does not.
		return Boolean.TRUE.equals(m_Session.getAttribute("admin"));
	}

	// check if current session user is an anonymous
	public boolean isAnon() {
		return Boolean.TRUE.equals(m_Session.getAttribute("anon"));
	}

	public boolean hasSearch() {
		return !StringUtil.isEmpty(System.getProperty("elx.search"));
	}

	/**
	 * Render the resource with the given name using the renderer registered for it in the main view, dispatching
	 * on the mode of this context.
	 */
	public void render(String name, Writer w) throws IOException {
		IRenderer r = m_Controller.getMainView().getRenderer(name);
		if (r != null) {
			// MODE_HEAD has no branch here and ends in the error log, like any unknown mode.
			switch (m_Mode) {
			case MODE_GET:
				r.get(this, name);
				break;
			case MODE_PUT:
				r.put(this, name);
				break;
			case MODE_POST:
				r.post(this, name);
				break;
			case MODE_DELETE:
				r.delete(this, name);
				break;
			default:
				m_Log.error("Unknown mode: " + m_Mode);
			}
		} else {
			m_Log.warn("No renderer for '" + name + "'.");
		}
	}

	public void addHeaders(String key, String val) {
		m_Response.addHeader(key, val);
	}

	public void addHeaders(FileObject fo) {
		// The modification time is sent as the decimal string of fo.lastModified().
		m_Response.addHeader(HDR_LAST_MODIFIED, String.valueOf(fo.lastModified()));
		String mimeType = MIMETypes.getMimeType(fo.getExtension());
		m_Response.addHeader(HDR_MIME_TYPE, mimeType);
	}

	/**
	 * Implementation of the ICallback interface that comes back to allow us to determine the property value by name.
	 * Names of the form I18N.XXX are resolved from the server bundle, otherwise the request parameter is used.
	 */
	@Override
	public String getValue(String name, String type) {
		// first deal with internationalization strings defined like I18N.XXX name.
		if (name.startsWith("I18N.")) {
			// Strips the five characters of the I18N. prefix, so I18N.Title looks up Title in the
			// server bundle.
			String ret = name.substring(5);
			try {
				// The looked-up string is itself substituted against this context, so it can refer
				// to further names.
				return ArgumentMap.substitute(I18N.SERVER.getString(ret), this);
			} catch (MissingResourceException ex) {
				// A missing key shows as the name marked with !!, e.g. !!I18N.Title, instead of
				// failing the page.
				return "!!" + name;
			}
		}
		// next check to see if it's a parameter name.
		String ret = getParameter(name);
		if (ret != null) {
			// Request values pass through HTMLUtil.safeOutput before being substituted into
			// output.
			return HTMLUtil.safeOutput(ret);
		}
		return null;
	}

	// dispose the WebContext.
	public void dispose() throws IOException {
		// Only a writer obtained through getWriter is closed; an output stream is left to the
		// container.
		if (m_Writer != null) {
			m_Writer.close();
		}
	}

	private static final Logger m_Log = Logger.getLogger(WebContext.class);
}
