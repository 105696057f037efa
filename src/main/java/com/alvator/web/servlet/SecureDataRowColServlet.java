/*
 * Serves and updates per-user row and column filter settings, and the lookup data needed to edit
 * them, all as XML. GET dispatches on the path suffix: /rowcol lists stored filters with the
 * global secure flag, and /datasources lists data-source file paths across all file systems.
 * /datasource returns the column schema of a data source, and /users returns group and user names.
 * POST to /rowcol takes the full posted filter list and reconciles it with the stored filter ids
 * by creating, updating and deleting through SecureRowColumnManager.
 */
package com.alvator.web.servlet;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataSourceManagerFactory;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.ers2.data.FilterModel;
import com.alvator.ers2.data.SecureRowColumnManager;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;
import com.alvator.web.ServletUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class SecureDataRowColServlet extends HttpServlet {
	public static Logger m_Log = Logger.getLogger(SecureDataRowColServlet.class);
	public static final String ENCODING = "UTF-8";

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String path = ServletUtil.getPathInfo(request);

		response.setContentType("text/xml");
		response.setCharacterEncoding(ENCODING);

		// Paths are matched by suffix in this order; a path that matches none sets the XML content
		// type but writes no body.
		if (path.endsWith("/rowcol")) {
			SecureRowColumnManager srcm = new SecureRowColumnManager();
			Element root = new Element("datarowcol");

			// secure reflects whether secure row/column filtering is enabled globally, independent
			// of the listed filters.
			root.setAttribute("secure", Boolean.toString(DataSourceManagerFactory.isSecureRowColEnabled()));
			ArrayList<FilterModel> filterModels = srcm.getFilters();
			for (FilterModel fm : filterModels) {
				Element rowcol = new Element("rowcol");
				rowcol.setAttribute("id", Integer.toString(fm.m_ID));
				rowcol.setAttribute("path", fm.m_Path);
				rowcol.setAttribute("username", fm.m_User);
				rowcol.setAttribute("row", fm.m_Row);
				rowcol.setAttribute("col", fm.m_Column);
				root.addContent(rowcol);
			}

			ServletUtil.writeDocument(response, new Document(root));
		} else if (path.endsWith("/datasources")) {
			outputDSPath(response);
		} else if (path.endsWith("/datasource")) {
			outputDS(request, response);
		} else if (path.endsWith("/users")) {
			outputUsers(response);
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		request.setCharacterEncoding(ENCODING);
		response.setCharacterEncoding(ENCODING);
		response.setContentType("text/xml");
		response.setCharacterEncoding(ENCODING);

		String path = ServletUtil.getPathInfo(request);
		SecureRowColumnManager srcm = new SecureRowColumnManager();

		// Other POST paths do nothing beyond setting the encoding and content type.
		if (path.endsWith("/rowcol")) {
			ArrayList<FilterModel> listOfCreateFilters = new ArrayList<FilterModel>();
			ArrayList<FilterModel> listOfUpdateFilters = new ArrayList<FilterModel>();
			// Starts as every stored filter id; ids matched by posted elements are removed, so
			// whatever remains is deleted at the end.
			ArrayList<Integer> ids = srcm.getFilterIDs();

			Document doc = ServletUtil.readDocument(request.getInputStream());

			assert (doc != null);

			Element rootElem = doc.getRootElement();
			List<Element> listOfRowCols = rootElem.getChildren("rowcol");

			try {
				for (Element filter : listOfRowCols) {
					String val = filter.getAttributeValue("id");
					// -1 marks an element without an id, which is treated as a new filter.
					int id = -1;

					if (val != null) {
						id = Integer.parseInt(val);
					}

					// The path, username, row and col attributes must all be present, since each
					// one is trimmed.
					FilterModel fm =
							new FilterModel(id, filter.getAttributeValue("path").trim(),
									filter.getAttributeValue("username").trim(),
									filter.getAttributeValue("row").trim(),
									filter.getAttributeValue("col").trim());

					// An element whose id is not among the stored ids is neither created nor
					// updated. Example: with stored ids 1, 2 and 3, a post with ids 1 and 5 plus
					// one element without an id gives one create and an update of 1. Ids 2 and 3
					// are deleted and id 5 is dropped.
					if (val == null) {
						listOfCreateFilters.add(fm);
					} else if (ids.contains(id)) {
						listOfUpdateFilters.add(fm);
						// Integer.valueOf makes ArrayList.remove drop the matching value; the int
						// overload would remove by index instead.
						ids.remove(Integer.valueOf(id));
					}
				}

				// Creates run before updates and deletes; an SQLException in any step stops the
				// steps after it.
				srcm.createFilters(listOfCreateFilters);
				srcm.updateFilters(listOfUpdateFilters);
				srcm.deleteFilters(ids);
			} catch (SQLException ex) {
				m_Log.error("Update rowcol error :" + ex.getMessage(), ex);
				throw new ServletException("Unable to update Row Col information " + ex.getMessage());
			}
		}
	}

	/**
	 * Merges group and user names into one sorted list; the set removes duplicates, so a group and
	 * a user sharing a name appear once.
	 */
	public static void outputUsers(HttpServletResponse response) throws IOException, ServletException {
		try {
			List<UserManagement.Group> listOfGroup = UserManagement.getGroups();
			List<User> listOfUser = UserManagement.getUsers();
			HashSet<String> names = new HashSet<String>();

			for (UserManagement.Group gp : listOfGroup) {
				names.add(gp.getName());
			}

			for (User user : listOfUser) {
				names.add(user.getName());
			}

			List<String> sortedNames = new ArrayList<String>(names);
			// Natural String order is case-sensitive, so "Zed" sorts before "alice".
			Collections.sort(sortedNames);

			Element users = new Element("users");
			for (String name : sortedNames) {
				Element user = new Element("user");
				user.setAttribute("name", name);
				users.addContent(user);
			}

			ServletUtil.writeDocument(response, new Document(users));
		} catch (SQLException ex) {
			m_Log.error("Send user information to client :" + ex.getMessage(), ex);
			throw new ServletException("Unable send user information to client " + ex.getMessage());
		}
	}

	/**
	 * Only info=schema produces output; any other info value writes no document.
	 */
	public static void outputDS(HttpServletRequest request, HttpServletResponse response) throws IOException,
			ServletException {

		String info = request.getParameter("info");
		DataSourceManager dsm = Elixir.get(DataSourceManager.class);

		if ("schema".equals(info)) {
			Element schemaElm = new Element("schema");
			String name = request.getParameter("name");

			if (StringUtil.isEmpty(name)) {
				m_Log.error("Empty name :");
			}

			try {
				IDataSource ds = dsm.getDataSource(dsm, name);

				if (ds != null) {
					DataSchema schema = ds.getSchema();
					int sz = schema.getColumnCount();

					for (int idx = 0; idx < sz; idx++) {
						String columnName = schema.getColumnName(idx);
						DataType dt = schema.getColumnType(idx);

						Element columnElm = new Element("column");

						columnElm.setAttribute("ds", name);
						columnElm.setAttribute("name", columnName);
						columnElm.setAttribute("type", dt.getTypeName());
						schemaElm.addContent(columnElm);
					}
					// Returns after the full schema so that the empty fallback below is not
					// written as well.
					ServletUtil.writeDocument(response, new Document(schemaElm));
					return;
				} else {
					m_Log.error("DataSource not found name : " + name);
				}
			} catch (DataException e) {
				m_Log.error("Data exception " + e.getMessage(), e);
			}

			// When the data source is missing or reading it fails, the client gets an empty schema
			// element.
			ServletUtil.writeDocument(response, new Document(schemaElm));
		}
	}

	/**
	 * Collects data-source files from every file system into one flat list.
	 */
	public static void outputDSPath(HttpServletResponse response) throws IOException {
		Repository r = Elixir.get(Repository.class);
		Element root = new Element("dspaths");
		List<FileSystem> fss = r.getFileSystems();
		for (Iterator<FileSystem> it = fss.iterator(); it.hasNext();) {
			FileSystem fs = it.next();
			buildDSFiles(root, fs.getRoot());
		}
		ServletUtil.writeDocument(response, new Document(root));
	}

	/**
	 * Recurses through folders without emitting them, so only the paths of matching files appear.
	 */
	private static void buildDSFiles(Element e, FileObject fo) {
		if (fo == null) {
			return;
		}

		if (fo.isFolder()) {
			for (FileObject child : fo.getChildren()) {
				buildDSFiles(e, child);
			}
		} else {
			// Matches any extension ending in ds, for example both ds and xds.
			if (fo.getExtension().endsWith("ds")) {
				Element f = new Element("file");
				f.setAttribute("path", fo.getPath());
				e.addContent(f);
			}
		}
	}
}
