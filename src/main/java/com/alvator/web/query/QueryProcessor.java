/*
 * Answers GET requests for /query/ paths by matching the path in get and replying with a
 * JDOM-built XML document, an empty HTML body, plain text, or a localized 404. Target listings go
 * through Authorization, so each caller sees only the targets granted to the session subject.
 * Repository paths with mode=params load a report, data source or job by file extension and
 * collect its parameters. The parameters are sorted and passed through resolveLookups, which
 * rewrites lookup types into concrete choice lists. Each parameter is then emitted as
 * key/type/value elements. The class has no fields, so one instance can serve any number of calls.
 */
package com.alvator.web.query;

import com.alvator.arch.Elixir;
import com.alvator.arch.IServer;
import com.alvator.chore.model.Job;
import com.alvator.chore.sax.JobLoader;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSourceDSL;
import com.alvator.data2.IDataSource;
import com.alvator.data2.ParameterUtil;
import com.alvator.data2.SortParameters;
import com.alvator.data2.datasource.jdbc.IJDBCDrivers;
import com.alvator.data2.datasource.jdbc.JDBCDriver;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.ensemble.ds.DSUtil;
import com.alvator.ers2.Main;
import com.alvator.ers2.db.User;
import com.alvator.ers2.db.UserManagement;
import com.alvator.ers2.job.quartz.QuartzScheduler;
import com.alvator.ers2.model.ERSTarget;
import com.alvator.ers2.security.Authorization;
import org.jdom2.Document;
import org.jdom2.Element;
import com.alvator.jetty.IJettyLauncher;
import com.alvator.report2.ReportDSL;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.repository.FileUtil;
import com.alvator.util.BooleanUtil;
import com.alvator.util.StrBuffer;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.FileSystem;
import com.alvator.v2.repository.Repository;
import com.alvator.web.WebContext;

import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public class QueryProcessor
{
    /**
     * Every constant is matched against the request name exactly, except REPOSITORY, which is
     * matched as a prefix so that a file path can follow it.
     */
    public static final String ALIVE = "/query/alive";
    public static final String MIME_TYPES = "/query/mime-types";
    public static final String TARGETS = "/query/targets";
    public static final String TARGET_PARAMETERS = "/query/target-parameters";
    public static final String FILESYSTEMS = "/query/filesystems";
    public static final String SCHEDULER_FILESYSTEMS = "/query/scheduler-filesystems";
    public static final String REPOSITORY = "/query/repository";
    public static final String JDBC_DRIVERS = "/query/jdbc-drivers";
    public static final String USER = "/query/user";
    public static final String USERS = "/query/users";
    public static final String FUNCTIONS = "/query/functions";
    public static final String MACHINE = "/query/machine";

    public QueryProcessor()
    {
    }

    @SuppressWarnings("unchecked")
    public void get(WebContext cxt, String name) throws IOException
    {
        // Opens a text/html writer and closes it at once, giving an empty 200 body that only shows
        // the server is answering.
        if (ALIVE.equals(name)) {
            Writer w = cxt.getWriter("text/html");
            w.close();
        }
        else if (MIME_TYPES.equals(name)) {
            String[] ss = cxt.getERSModel().getMimeTypes();
            Element root = new Element("mime-types");
            for (int i=0; i<ss.length; i++) {
                Element mt = new Element("mime-type");
                mt.setAttribute("name", ss[i]);
                root.addContent(mt);
            }
            cxt.sendXML(new Document(root));
        }
        else if (TARGETS.equals(name)) {
            // Filtering by the session subject means this list and the target-parameters query
            // expose only targets the caller is authorized for.
            Map<String, ERSTarget> map = filterTargetsBySession(cxt);
            Element root = new Element("targets");
            for (Map.Entry<String, ERSTarget> entry : map.entrySet()) {
                String targetName = entry.getKey();
                ERSTarget target = entry.getValue();
                Element t = new Element("target");
                t.setAttribute("name", targetName);
                Map<String, String> props = target.getProperties();
                for (Map.Entry<String, String> prop : props.entrySet()) {
                    Element p = new Element("property");
                    p.setAttribute("name", prop.getKey());
                    p.setText(prop.getValue());
                    t.addContent(p);
                }
                root.addContent(t);
            }
            cxt.sendXML(new Document(root));
        }
        else if (TARGET_PARAMETERS.equals(name)) {
            Element root = new Element("target-parameters");
            Map<String, ERSTarget> map = filterTargetsBySession(cxt);
            String targetName = cxt.getParameter("target");
            // An empty, missing or unauthorized target name yields an empty target-parameters
            // element rather than an error, so a client cannot tell a forbidden target from an
            // unknown one.
            if (StringUtil.notEmpty(targetName) && map.containsKey(targetName)) {
                ERSTarget target = map.get(targetName);
                Map<String, String> params = target.getParameters();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    Element p = new Element("parameter");
                    p.setAttribute("name", param.getKey());
                    p.setText(param.getValue());
                    root.addContent(p);
                }
            }
            cxt.sendXML(new Document(root));
        }
        else if (FILESYSTEMS.equals(name)) {
            Element root = new Element("filesystems");
            // The root gets a configuration attribute only in that mode; otherwise it carries no
            // attributes.
            if (Main.isDaCapo()) {
                root.setAttribute("configuration", "dacapo");
            }

            Repository r = Elixir.get(Repository.class);
            for (FileSystem fs : r.getFileSystems()) {
                Element e = new Element("filesystem");
                e.setAttribute("display-name", fs.getName());
                // Each attribute is derived by FileUtil from the FileSystem object, and read-only
                // is written as the literal strings true or false.
                e.setAttribute("configuration", FileUtil.getConfiguration(fs));
                e.setAttribute("read-only", FileUtil.isReadOnly(fs) ? "true" : "false");
                e.setAttribute("type", FileUtil.getType(fs));
                root.addContent(e);
            }
            cxt.sendXML(new Document(root));
        }
        else if (SCHEDULER_FILESYSTEMS.equals(name)) {
            Element root = new Element("filesystems");
            QuartzScheduler scheduler = QuartzScheduler.get();
            // The scheduler may be absent, in which case the reply is an empty filesystems element
            // instead of an error.
            if (scheduler != null) {
                String[] filesystems = scheduler.getFilesystems();
                for (String fs : filesystems) {
                    Element e = new Element("filesystem");
                    e.setAttribute("display-name", fs);
                    root.addContent(e);
                }
            }
            cxt.sendXML(new Document(root));
        }
        else if (name.startsWith(REPOSITORY)) {
            // The file path is taken from the path info and then loses its first
            // REPOSITORY.length() characters (17). For example, /query/repository/sales/q1.rml
            // becomes /sales/q1.rml, which is then looked up in the repository.
            String filename = cxt.getPathInfo();
            filename = filename.substring(REPOSITORY.length());
            Repository r = Elixir.get(Repository.class);
            FileObject fo = r.getFile(filename);
            if (fo != null) {
                String mode = cxt.getParameter("mode");
                // Only mode=params is handled. The file extension picks the loader: rml for
                // reports, ds for data sources, job for jobs.
                if ("params".equals(mode)) {
                    String ext = fo.getExtension();
                    if ("rml".equals(ext)) {
                        processQueryParametersInReport(cxt, fo);
                    }
                    else if ("ds".equals(ext)) {
                        processQueryParametersInDataSource(cxt, fo);
                    }
                    else if ("job".equals(ext)) {
                        processQueryParametersInJob(cxt, fo);
                    }
                }
            }
            else {
                // The stripped filename, not the full request path, is what the localized
                // not-found message receives.
                cxt.sendLocalizedError(HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", filename);
            }
        }
        else if (JDBC_DRIVERS.equals(name)) {
            IJDBCDrivers drivers = Elixir.get(IJDBCDrivers.class);
            List<JDBCDriver> ds = drivers.getAvailableDrivers();
            Element root = new Element("drivers");
            for (JDBCDriver driver : ds) {
                Element d = new Element("driver");
                // Name, driver class and URL template come straight from the JDBCDriver fields for
                // each available driver.
                d.setAttribute("name", driver.name);
                d.setAttribute("class", driver.cls);
                d.setAttribute("url", driver.url);
                root.addContent(d);
            }
            cxt.sendXML(new Document(root));
        }
        else if (USER.equals(name)) {
            // The user, admin flag and groups come from the IServer instance obtained through
            // Elixir rather than from the WebContext.
            IServer server = Elixir.get(IServer.class);
            Element root = new Element("user");
            root.setAttribute("name", server.getUserName());
            root.setAttribute("id", String.valueOf(server.getUserId()));
            root.setAttribute("is-admin", server.isAdmin() ? "Yes" : "No");
            String[] groupNames = server.getGroupNames();
            int[] groupIds = server.getGroupIds();
            // Group names and ids are parallel arrays read at the same index. The loop is bounded
            // by the length of the names array, so each name is paired with the id in the same
            // position.
            for (int i=0; i<groupNames.length; i++) {
                Element r = new Element("group");
                r.setAttribute("id", String.valueOf(groupIds[i]));
                r.setAttribute("name", groupNames[i]);
                root.addContent(r);
            }
            cxt.sendXML(new Document(root));
        }
        else if (USERS.equals(name)) {
            Element root = new Element("usergroup");
            Element users = new Element("users");
            Element groups = new Element("groups");
            root.addContent(users);
            root.addContent(groups);

            // Users and groups are read in two separate calls. A SQLException from either one
            // aborts the whole reply before any XML is sent.
            try {
                List<User> listOfUsers = UserManagement.getUsers();
                for (User user : listOfUsers) {
                    Element userElement = new Element("user");
                    userElement.setAttribute("id", String.valueOf(user.getID()));
                    userElement.setAttribute("name", user.getName());
                    users.addContent(userElement);
                }
                List<UserManagement.Group> listOfGroups = UserManagement.getGroups();
                for (UserManagement.Group group : listOfGroups) {
                    Element groupElement = new Element("group");
                    groupElement.setAttribute("id", String.valueOf(group.getID()));
                    groupElement.setAttribute("name", group.getName());
                    groups.addContent(groupElement);
                }
            }
            catch (SQLException e) {
                // The SQLException is rethrown as an IOException carrying only its message text,
                // so get keeps IOException as its single checked exception.
                throw new IOException("Unable to get users information, " + e.getMessage());
            }

            cxt.sendXML(new Document(root));
        }
        else if (FUNCTIONS.equals(name)) {
            IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
            Element root = new Element("functions");
            // Only the functions returned by getUserFunctions are listed, each as a bare name
            // attribute.
            for (Function fn : ff.getUserFunctions()) {
                Element e = new Element("function");
                e.setAttribute("name", fn.getName());
                root.addContent(e);
            }
            cxt.sendXML(new Document(root));
        }
        else if (MACHINE.equals(name)) {
            IJettyLauncher launcher = Elixir.get(IJettyLauncher.class);
            String machine = launcher.getMachineName();
            // A configured machine name wins. Otherwise the local host name is looked up, and if
            // that fails the exception text itself becomes the body, so a text reply is always
            // written.
            if (machine == null) {
                try {
                    InetAddress addr = InetAddress.getLocalHost();
                    machine = addr.getHostName();
                }
                catch (Exception ex) {
                    machine = "Unable to determine machine name: " + ex;
                }
            }
            Writer w = cxt.getWriter("text/plain");
            w.write(machine);
            w.flush();
        }
        else {
            // Any other name under this processor gets a 404 that reports the requested name.
            cxt.sendLocalizedError(HttpServletResponse.SC_NOT_FOUND, "Error.FileNotFound", name);
        }
    }

    /**
     * Builds a fresh Authorization over the current model on each call and returns only the
     * targets that the session subject may use.
     */
    private Map<String, ERSTarget> filterTargetsBySession(WebContext cxt)
    {
        return new Authorization(cxt.getERSModel()).getTargets(cxt.getSubject());
    }

    /**
     * Scans the values of the report's enabled parameters with ArgumentMap.extractParameters to
     * gather the parameters they declare. It then sorts them, resolves lookups against the
     * report's own data sources, and sends one parameter element per result under a root tagged
     * with the report path.
     */
    protected void processQueryParametersInReport(WebContext cxt, FileObject fo) throws IOException
    {
        RawReport rr = ReportLoader.readRML(fo);
        ArgumentMap map = new ArgumentMap();
        Element root = new Element("parameters");
        root.setAttribute("report", fo.getPath());
        for (Iterator<Parameter> it=rr.getParameterIterator(); it.hasNext(); ) {
            Parameter p = it.next();
            // Disabled parameters are skipped entirely, so anything declared only inside them
            // never reaches the client.
            if (BooleanUtil.value(p.isEnabled())) {
                map.extractParameters(p.getValue());
            }
        }
        List<com.alvator.data2.Parameter> params = map.getParameters();
        params = SortParameters.sort(params);
        // resolveLookups replaces entries of this list in place, so it must run before the
        // emission loop below; otherwise clients would receive raw lookup types.
        resolveLookups(new ReportDSL(rr), params);
        for (com.alvator.data2.Parameter param : params) {
            Element parameter = new Element("parameter");
            Element key = new Element("key");
            key.setText(param.getName());
            Element type = new Element("type");
            type.setText(param.getType());
            Element value = new Element("value");
            value.setText(param.getDefaultValue());
            parameter.addContent(key);
            parameter.addContent(type);
            parameter.addContent(value);
            root.addContent(parameter);
        }
        cxt.sendXML(new Document(root));
    }

    /**
     * Each parameter whose trimmed type starts with lookup is replaced by a new Parameter of type
     * choice(...). The choices are fetched through the given DSL, and the default is chosen from
     * them by ParameterUtil.getValue. Other parameters are left untouched. For example, lookup
     * choices 10, 20 and 30 become the type string choice(10,20,30).
     */
    protected void resolveLookups(ParameterUtil.DSLookup dsl, List<com.alvator.data2.Parameter> params)
    {
        for (int i=0; i<params.size(); i++) {
            com.alvator.data2.Parameter param = params.get(i);
            // The type is trimmed before the prefix test, so leading spaces in a declaration still
            // count as a lookup.
            String type = param.getType().trim();
            if (type.startsWith("lookup")) {
                String[] lookup = ParameterUtil.getLookup(type);
                Object[] choices = ParameterUtil.lookupChoices(dsl, lookup);
                StrBuffer sb = new StrBuffer();
                sb.append("choice(");
                for (int j=0; j<choices.length; j++) {
                    String value = String.valueOf(choices[j]);
                    sb.append(value);
                    // A comma is added only between values, so three choices give choice(a,b,c)
                    // and zero choices give choice().
                    if (j < choices.length-1) {
                        sb.append(',');
                    }
                }
                sb.append(")");
                // A new Parameter is built and stored with set(i, ...), so the object read from
                // the source is never modified. Only its name is carried over; the type and
                // default are recomputed.
                com.alvator.data2.Parameter old = param;
                param = new com.alvator.data2.Parameter();
                param.setName(old.getName());
                param.setType(sb.toString());
                Object def = ParameterUtil.getValue(old.getDefaultValue(), choices);
                // String.valueOf turns a null result from getValue into the text null.
                param.setDefaultValue(String.valueOf(def));
                params.set(i, param);
            }
        }
    }

    protected void processQueryParametersInDataSource(WebContext cxt, FileObject fo) throws IOException
    {
        // A data source declares its parameters directly, so there is no enabled-flag filtering or
        // value scanning here, unlike reports and jobs.
        IDataSource src = DSUtil.load(fo);
        List<com.alvator.data2.Parameter> params = src.getParameters();
        params = SortParameters.sort(params);
        resolveLookups(new DataSourceDSL(src), params);
        Element root = new Element("parameters");
        // The root attribute name (datasource, report or job) tells the client which kind of file
        // the parameter list belongs to.
        root.setAttribute("datasource", fo.getPath());
        for (com.alvator.data2.Parameter param : params) {
            Element parameter = new Element("parameter");
            Element key = new Element("key");
            key.setText(param.getName());
            Element type = new Element("type");
            type.setText(param.getType());
            Element value = new Element("value");
            value.setText(param.getDefaultValue());
            parameter.addContent(key);
            parameter.addContent(type);
            parameter.addContent(value);
            root.addContent(parameter);
        }
        cxt.sendXML(new Document(root));
    }

    protected void processQueryParametersInJob(WebContext cxt, FileObject fo) throws IOException
    {
        Job job = JobLoader.readJob(fo);
        ArgumentMap map = new ArgumentMap();
        Element root = new Element("parameters");
        root.setAttribute("job", fo.getPath());
        // Enabled job parameters are scanned the same way as report parameters, with
        // extractParameters gathering the declarations embedded in their values.
        for (Iterator<com.alvator.chore.model.Parameter> it=job.getParameterIterator(); it.hasNext(); ) {
            com.alvator.chore.model.Parameter p = it.next();
            if (BooleanUtil.value(p.isEnabled())) {
                map.extractParameters(p.getValue());
            }
        }
        List<com.alvator.data2.Parameter> params = map.getParameters();
        params = SortParameters.sort(params);
        // Jobs have no DSL of their own, so any lookup type found here reaches
        // ParameterUtil.lookupChoices with a null lookup source.
        resolveLookups(null, params);
        for (com.alvator.data2.Parameter param : params) {
            Element parameter = new Element("parameter");
            Element key = new Element("key");
            key.setText(param.getName());
            Element type = new Element("type");
            type.setText(param.getType());
            Element value = new Element("value");
            value.setText(param.getDefaultValue());
            parameter.addContent(key);
            parameter.addContent(type);
            parameter.addContent(value);
            root.addContent(parameter);
        }
        cxt.sendXML(new Document(root));
    }
}
