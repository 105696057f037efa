package com.alvator.data2.google.data.spreadsheet;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Reads spreadsheets over HTTP from a spreadsheet service on this machine. The service is the one
 * named by the system property {@value #SERVICE_PROPERTY} (a base URL such as
 * "http://localhost:8765/spreadsheets"), else the spreadsheet URL given with the connection; only
 * a loopback address is ever contacted, so a remote feed address without the property set fails
 * with an IOException. Requests carry the user and password as basic authentication:
 * <ul>
 * <li>GET base: &lt;spreadsheets&gt;&lt;spreadsheet name=".."/&gt;...</li>
 * <li>GET base/spreadsheet: &lt;worksheets&gt;&lt;worksheet name=".."/&gt;...</li>
 * <li>GET base/spreadsheet/worksheet: &lt;spreadsheet&gt;&lt;worksheet&gt; with &lt;column&gt;
 * headers and &lt;row&gt;&lt;cell&gt;.. rows</li>
 * <li>POST base/spreadsheet?option=create: creates the spreadsheet</li>
 * </ul>
 * A missing spreadsheet or worksheet is answered with 404.
 */
public class SpreadsheetManager implements IGoogleSpreadsheetAccess {

	/** The system property naming the local spreadsheet service. */
	public static final String SERVICE_PROPERTY = "alvator.spreadsheet.service";

	public SpreadsheetManager() {
	}

	@Override
	public void setConnection(String user, String password, String spreadsheetURL, String docURL,
		boolean check) throws IOException {
		m_User = user;
		m_Password = password;
		m_SpreadsheetURL = spreadsheetURL;
		m_DocURL = docURL;
		if (check) {
			getSpreadsheetNames();
		}
	}

	@Override
	public List<String> getSpreadsheetNames() throws IOException {
		return names(get(""), "spreadsheet");
	}

	@Override
	public List<String> getWorksheetNames(String spreadsheet) throws IOException {
		return names(get("/" + encode(spreadsheet)), "worksheet");
	}

	@Override
	public Spreadsheet getSpreadsheet(String name) throws IOException {
		List<String> names;
		try {
			names = getWorksheetNames(name);
		} catch (FileNotFoundException ex) {
			return null;
		}
		List<Worksheet> sheets = new ArrayList<Worksheet>();
		for (String wn : names) {
			Worksheet w = getWorksheet(name, wn);
			if (w != null) {
				sheets.add(w);
			}
		}
		return new Spreadsheet(name, sheets);
	}

	/** The named worksheet of the named spreadsheet with its data, or null if there is none. */
	public Worksheet getWorksheet(String spreadsheet, String worksheet) throws IOException {
		Element root;
		try {
			root = get("/" + encode(spreadsheet) + "/" + encode(worksheet));
		} catch (FileNotFoundException ex) {
			return null;
		}
		Element ws = "worksheet".equals(root.getName()) ? root : root.getChild("worksheet");
		if (ws == null) {
			return null;
		}
		List<String> headers = new ArrayList<String>();
		for (Element c : ws.getChildren("column")) {
			headers.add(c.getText());
		}
		List<Worksheet.Row> rows = new ArrayList<Worksheet.Row>();
		for (Element r : ws.getChildren("row")) {
			List<Worksheet.Cell> cells = new ArrayList<Worksheet.Cell>();
			for (Element c : r.getChildren("cell")) {
				cells.add(new Worksheet.Cell(c.getText()));
			}
			rows.add(new Worksheet.Row(cells));
		}
		return new Worksheet(ws.getAttributeValue("name", worksheet), headers, rows);
	}

	@Override
	public boolean createSpreadSheet(String name) throws IOException {
		HttpURLConnection con = open("/" + encode(name) + "?option=create");
		try {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.getOutputStream().close();
			int code = con.getResponseCode();
			return code >= 200 && code < 300;
		} finally {
			con.disconnect();
		}
	}

	public String getDocumentURL() {
		return m_DocURL;
	}

	private static List<String> names(Element root, String child) {
		List<String> ret = new ArrayList<String>();
		for (Element e : root.getChildren(child)) {
			ret.add(e.getAttributeValue("name"));
		}
		return ret;
	}

	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
	}

	/** The root element of the answer to a GET of the path below the base. */
	private Element get(String path) throws IOException {
		HttpURLConnection con = open(path);
		try {
			int code = con.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new FileNotFoundException(con.getURL().toString());
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("Spreadsheet service answered " + code + " for " + con.getURL());
			}
			InputStream is = con.getInputStream();
			try {
				return new SAXBuilder().build(is).getRootElement();
			} catch (JDOMException ex) {
				throw new IOException("Invalid answer from " + con.getURL() + ": " + ex, ex);
			} finally {
				is.close();
			}
		} finally {
			con.disconnect();
		}
	}

	private HttpURLConnection open(String path) throws IOException {
		String base = System.getProperty(SERVICE_PROPERTY);
		if (base == null || base.trim().length() == 0) {
			base = m_SpreadsheetURL;
		}
		if (base == null) {
			throw new IOException("No spreadsheet service: set " + SERVICE_PROPERTY);
		}
		base = base.trim();
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		URL url = new URL(base + path);
		if (!isLocal(url)) {
			throw new IOException("Only a spreadsheet service on this machine is used (set "
				+ SERVICE_PROPERTY + "): " + url.getHost());
		}
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setConnectTimeout(10000);
		con.setReadTimeout(30000);
		if (m_User != null) {
			String auth = m_User + ":" + ((m_Password == null) ? "" : m_Password);
			con.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
		}
		m_Log.debug("spreadsheet service " + url);
		return con;
	}

	private static boolean isLocal(URL url) {
		String host = url.getHost();
		if (host == null || host.length() == 0) {
			return false;
		}
		if ("localhost".equalsIgnoreCase(host)) {
			return true;
		}
		if (!host.matches("[0-9.]+|\\[?[0-9a-fA-F:]+\\]?")) {
			return false;
		}
		try {
			return InetAddress.getByName(host).isLoopbackAddress();
		} catch (IOException ex) {
			return false;
		}
	}

	private String m_User;
	private String m_Password;
	private String m_SpreadsheetURL;
	private String m_DocURL;

	private static final Logger m_Log = Logger.getLogger(SpreadsheetManager.class);
}
