package com.alvator.ers2;

import com.alvator.arch.ArchLauncher;
import com.alvator.arch.Elixir;
import com.alvator.arch.IApplication;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.licence.LicenceHolder;
import com.alvator.arch.licence.Product;
import com.alvator.arch.mime.DefaultMIMEManager;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.LocalFunctionFactory;
import com.alvator.data2.pool.C3POPoolFactory;
import com.alvator.data2.pool.IPoolFactory;
import com.alvator.ensemble.Configuration;
import com.alvator.ers2.db.TargetManagement;
import com.alvator.ers2.target.FileTarget;
import com.alvator.js.JavaScriptEngine;
import com.alvator.property.IMasterPropertyList;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.PipelineFactory;
import com.alvator.report2.RenderFactory;
import com.alvator.report2.raw.property.HeadlessPropertyTypeList;
import com.alvator.report2.raw.property.IPropertyTypeList;
import com.alvator.report2.raw.property.MasterPropertyList;
import com.alvator.report2.runtime.IRuntimeConfigurator;
import com.alvator.report2.runtime.ReportEngineFactory;
import com.alvator.report2.runtime.impl.ReportRuntime;
import com.alvator.report2.runtime.impl.RuntimeErrorHandler;
import com.alvator.repository.SecureRepository;
import com.alvator.v2.repository.Repository;
import com.alvator.web.tool.dashboard.PerspectiveDSM;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Starts the report server once per JVM behind the report runtime's licence check: a copy of the
 * shipped home in a temp folder, a free port on loopback (elixir.port and elixir.host, read by
 * ERS2.xml), and Main constructed as the Launcher does, whose startEngine first registers what
 * ReportRuntime's constructor registers, less its licence block. Requests then go over HTTP as
 * the default admin.
 */
public final class ServerHarness
{
    private ServerHarness()
    {
    }

    /** The status, headers and body of one HTTP exchange. */
    public static final class Reply
    {
        public int code;
        public byte[] body;
        public Map<String, List<String>> headers;
        /** The session cookie after this exchange ("NAME=value"). */
        public String cookie;

        public String text()
        {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name)
        {
            for (Map.Entry<String, List<String>> e : headers.entrySet())
                if (name.equalsIgnoreCase(e.getKey()) && !e.getValue().isEmpty())
                    return e.getValue().get(0);
            return null;
        }
    }

    public static synchronized String start() throws Exception
    {
        if (s_Cookie != null)
            return s_Base;
        if (s_Base != null)
            throw new IllegalStateException("server start failed before");
        System.setProperty("java.awt.headless", "true");
        // Jetty's own warnings to stderr (slf4j has no binding here)
        System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
        File home = Files.createTempDirectory("ers2-home").toFile();
        copy(shippedHome(), home);
        s_Home = home;
        int port;
        ServerSocket ss = new ServerSocket(0);
        try {
            port = ss.getLocalPort();
        } finally {
            ss.close();
        }
        System.setProperty(Elixir.HOME_PROPERTY, home.getAbsolutePath());
        System.setProperty(Elixir.CONFIG_PROPERTY, new File(home, "config").getAbsolutePath());
        System.setProperty(Elixir.DB_PROPERTY, new File(home, "db").getAbsolutePath());
        System.setProperty("elixir.port", String.valueOf(port));
        System.setProperty("elixir.host", "127.0.0.1");
        new File(home, "log").mkdirs();
        new File(home, "samples").mkdirs();
        ArchLauncher.configAuthentication();

        try {
            new HarnessMain();
        } catch (Exception ex) {
            throw ex;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
        s_Base = "http://127.0.0.1:" + port;
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                Reply r = call("GET", "/login.html", null, null, null);
                if (r.code != 200)
                    throw new IllegalStateException("login page: HTTP " + r.code + " " + r.text());
                break;
            } catch (IOException ex) {
                if (System.currentTimeMillis() > end)
                    throw ex;
            }
            if (System.currentTimeMillis() > end)
                throw new IllegalStateException("server not answering on " + s_Base);
            Thread.sleep(200);
        }
        s_Cookie = login("admin", "sa");
        if (s_Cookie == null)
            throw new IllegalStateException("default admin cannot log in");
        return s_Base;
    }

    public static File home()
    {
        return s_Home;
    }

    /**
     * Logs in through the login form; returns the session cookie ("NAME=value"), or null when the
     * server refuses the login.
     */
    public static String login(String user, String password) throws IOException
    {
        String form = "username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        Reply r = call("POST", "/login.html", "application/x-www-form-urlencoded",
                       form.getBytes(StandardCharsets.UTF_8), null);
        String location = r.header("Location");
        if (r.code != 302 || location == null || location.contains("FAIL"))
            return null;
        return r.cookie;
    }

    public static String get(String path) throws IOException
    {
        return ok(call("GET", path, null, null, s_Cookie)).text();
    }

    public static int status(String method, String path) throws IOException
    {
        return call(method, path, null, null, s_Cookie).code;
    }

    public static String post(String path, String contentType, byte[] body) throws IOException
    {
        return ok(call("POST", path, contentType, body, s_Cookie)).text();
    }

    /** One request, redirects not followed; cookie may be null (no session). */
    public static Reply call(String method, String path, String contentType, byte[] body, String cookie)
        throws IOException
    {
        HttpURLConnection c = (HttpURLConnection) new URL(s_Base + path).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod(method);
        c.setConnectTimeout(10000);
        c.setReadTimeout(120000);
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        if (body != null) {
            c.setDoOutput(true);
            if (contentType != null)
                c.setRequestProperty("Content-Type", contentType);
            OutputStream os = c.getOutputStream();
            os.write(body);
            os.close();
        }
        Reply r = new Reply();
        r.code = c.getResponseCode();
        r.headers = c.getHeaderFields();
        InputStream in = r.code >= 400 ? c.getErrorStream() : c.getInputStream();
        r.body = in == null ? new byte[0] : read(in);
        String set = r.header("Set-Cookie");
        r.cookie = set == null ? cookie : set.split(";")[0];
        return r;
    }

    /** A browser's multipart upload of one file into a repository folder ("/repository/fs/dir/"). */
    public static void upload(String folder, String name, byte[] data) throws IOException
    {
        String b = "----harness" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(data);
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        ok(call("POST", folder, "multipart/form-data; boundary=" + b, body.toByteArray(), s_Cookie));
    }

    /** An enabled file target writing into dir, the file named by ${name}, its type by ${mime-type}. */
    public static void addFileTarget(String name, File dir) throws Exception
    {
        FileTarget target = new FileTarget();
        target.setName(name);
        target.setEnabled(true);
        target.setProperty("dir", dir.getAbsolutePath());
        target.setProperty("filename", "${name}");
        target.setProperty("overwrite", "true");
        target.setProperty("mime-type", "${mime-type}");
        TargetManagement.addTarget(target);
    }

    /** A one-page report whose section header shows the literal title. */
    public static String titleReport(String title)
    {
        return ""
            + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<report>\n"
            + "  <metadata version=\"2\"/>\n"
            + "  <page-setup name=\"Default\" paper=\"A4\" page-width=\"11906\" page-height=\"16838\" orientation=\"Portrait\"\n"
            + "      horizontal-page-count=\"1\" column-count=\"1\" column-spacing=\"0\"\n"
            + "      margin-top=\"720\" margin-left=\"720\" margin-bottom=\"720\" margin-right=\"720\"/>\n"
            + "  <section name=\"Main\" page-setup-ref=\"Default\">\n"
            + "    <section-header height=\"800\">\n"
            + "      <field name=\"title\" left=\"0\" top=\"0\" width=\"8000\" height=\"600\">\n"
            + "        <control-source type=\"Literal\">" + title + "</control-source>\n"
            + "      </field>\n"
            + "    </section-header>\n"
            + "  </section>\n"
            + "  <section-invocation section=\"Main\" enabled=\"Yes\"/>\n"
            + "</report>\n";
    }

    /** The admin session cookie. */
    public static String cookie()
    {
        return s_Cookie;
    }

    private static Reply ok(Reply r) throws IOException
    {
        if (r.code >= 300)
            throw new IOException("HTTP " + r.code + ": " + r.text());
        return r;
    }

    private static byte[] read(InputStream in) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            baos.write(buf, 0, n);
        in.close();
        return baos.toByteArray();
    }

    private static File shippedHome()
    {
        File dir = new File("home");
        if (new File(dir, "config/ERS2.xml").isFile())
            return dir;
        throw new IllegalStateException("shipped home not found from " + new File(".").getAbsolutePath());
    }

    private static void copy(File from, File to) throws IOException
    {
        to.mkdirs();
        File[] files = from.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            File t = new File(to, f.getName());
            if (f.isDirectory())
                copy(f, t);
            else
                Files.copy(f.toPath(), t.toPath());
        }
    }

    /**
     * Main as the Launcher builds it; its startEngine first does what ReportRuntime's constructor
     * (less its licence block) and ReportEngineFactory.init do, then marks the factory initialised
     * so that Main's own init call returns at once.
     */
    static final class HarnessMain extends Main
    {
        HarnessMain() throws Throwable
        {
            super();
        }

        @Override
        protected void startEngine()
        {
            try {
                registerRuntime();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            super.startEngine();
        }
    }

    private static void registerRuntime() throws Exception
    {
        // the runtime object without its constructor: its configurator methods use static fields
        Field uf = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        uf.setAccessible(true);
        Object unsafe = uf.get(null);
        ReportRuntime runtime = (ReportRuntime) unsafe.getClass()
            .getMethod("allocateInstance", Class.class).invoke(unsafe, ReportRuntime.class);

        Elixir.registerInstance(IRuntimeConfigurator.class, runtime);
        Elixir.registerInstance(IErrorHandler.class, new RuntimeErrorHandler(new ERSReportHost()));
        if (Elixir.get(Product.class) == null)
            Elixir.registerInstance(Product.class,
                new Product("ElixirRepertoire8-Server-license.txt", "Elixir Repertoire Server", 8));
        Elixir.register(ILicenceHolder.class, LicenceHolder.class);
        Elixir.register(IApplication.class, Application.class);
        Elixir.register(Repository.class, SecureRepository.class);
        Elixir.register(DataSourceManager.class, PerspectiveDSM.class);
        Elixir.register(IPropertyTypeList.class, HeadlessPropertyTypeList.class);
        Elixir.register(IMasterPropertyList.class, MasterPropertyList.class);
        Elixir.register(JavaScriptEngine.class, JavaScriptEngine.class);
        Elixir.register(IMIMEManager.class, DefaultMIMEManager.class);
        Elixir.register(IFunctionFactory.class, LocalFunctionFactory.class);
        Elixir.register(IPoolFactory.class, C3POPoolFactory.class);
        Elixir.get(DataSourceManager.class);
        Configuration.registerDataSourceDefinitions();
        Elixir.get(IMasterPropertyList.class);
        com.alvator.arch.resource.Handler.init();
        com.alvator.arch.repository.Handler.init();
        com.alvator.arch.data.Handler.init();

        Elixir.register(IPipelineFactory.class, PipelineFactory.class);
        Elixir.registerInstance(IRenderFactory.class, new RenderFactory());
        setStatic(ReportEngineFactory.class, "m_Runtime", runtime);
        setStatic(ReportEngineFactory.class, "m_Initialized", Boolean.TRUE);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception
    {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static volatile String s_Base;
    private static volatile String s_Cookie;
    private static File s_Home;
}
