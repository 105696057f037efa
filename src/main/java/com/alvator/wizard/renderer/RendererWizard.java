/*
 * Renders a report through a wizard as a print job, a glint document or a streamed file of some
 * MIME type, then optionally previews what was produced. The pages are a render-type page followed
 * by pages from WizardRegistry. performFinish saves that page's choices, confirms overwriting an
 * existing target file and prompts for any dynamic parameters. It then starts a new thread with a
 * CodeBlock named after one of print, glint or output. Shared state ties the steps together:
 * m_DynamicParameters feeds each ReportSource, m_PrintSource carries the source from printUI to
 * print, and m_Result carries the render result to launchViewer.
 */
package com.alvator.wizard.renderer;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.GlobalPropertiesAction;
import com.alvator.arch.IApplication;
import com.alvator.arch.TerminateException;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEntry;
import com.alvator.arch.mime.MIMETypes;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.ParameterUtil;
import com.alvator.ensemble.wizard.ParameterUI;
import com.alvator.glint.EyeReader;
import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.icons.RenderIcons;
import com.alvator.report2.I18N;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.RenderException;
import com.alvator.report2.ReportDSL;
import com.alvator.report2.engine.AbstractSource;
import com.alvator.report2.engine.GlintResult;
import com.alvator.report2.engine.InteractivePrintResult;
import com.alvator.report2.engine.Pipeline;
import com.alvator.report2.engine.PrinterUtil;
import com.alvator.report2.engine.Result;
import com.alvator.report2.engine.StreamedResult;
import com.alvator.report2.raw.CacheBuilder;
import com.alvator.report2.raw.ReportLoader;
import com.alvator.report2.raw.model.Parameter;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.report2.raw.model.RenderDetails;
import com.alvator.ui.wizard.IWizardContainer;
import com.alvator.ui.wizard.IWizardPage;
import com.alvator.ui.wizard.PageHolder;
import com.alvator.ui.wizard.Wizard;
import com.alvator.ui.wizard.WizardDialog;
import com.alvator.util.BooleanUtil;
import com.alvator.util.CodeBlock;
import com.alvator.util.FileUtil;
import com.alvator.util.RuntimeEx;
import com.alvator.util.StringUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class RendererWizard extends Wizard
{
    /**
     * The report being rendered; when m_Preserve is false, parameter substitution is written into
     * this object itself.
     */
    RawReport m_Report;
    
    /**
     * When true, each ReportSource renders a deep copy and leaves m_Report untouched.
     */
    boolean m_Preserve;
    
    /**
     * Result of the latest glint or output render, assigned on the worker thread; launchViewer and
     * launchJavaViewer read it to decide what to show.
     */
    Result m_Result;
    
    /**
     * Source prepared by printUI, whose print settings print() renders with.
     */
    private ReportSource m_PrintSource;
    
    /**
     * Pages are built here, so the entries in WizardRegistry must be in place before the wizard is
     * constructed.
     */
    public RendererWizard(RawReport report, boolean preserve)
    {
        super(I18N.ERD.getString("RendererWizard.title"));
        
        m_Report = report;
        m_Preserve = preserve;
        buildPages();
    }
    
    public RawReport getReport()
    {
        return m_Report;
    }

    public boolean isStandardSize()
    {
        return false;
    }
    
    /**
     * Standard wizard size made 10 units taller, used because isStandardSize reports false.
     */
    public Dimension getSize()
    {
        return incHeight(WizardDialog.STANDARD_SIZE, 10);
    }
    
    private Dimension incHeight(Dimension dim, int inc)
    {
        return new Dimension(dim.width, dim.height+inc);
    }
    
    /**
     * The render-type page is always added first, so canFinish can fall back to m_Pages.get(0). A
     * registered page that throws while loading is logged and skipped, so the rest still load.
     */
    protected void buildPages()
    {
        ChooseRenderTypePage choose = new ChooseRenderTypePage();
        choose.setWizard(this);
        m_Pages.add(choose);
        
        Iterator<PageHolder> it = WizardRegistry.getPageHolders();
        while (it.hasNext()) {
            PageHolder ph = it.next();
            
            try {
                IWizardPage page = ph.getPage();
                page.setWizard(this);
                m_Pages.add(page);
            } catch (Exception ex) {
                m_Log.error("Can't load page: "+ph.getPageClassName()+" : "+ex);
            }
        }

    }
    
    /**
     * Only the current page's completeness is checked; with no container or no current page, the
     * first page decides.
     */
    public boolean canFinish()
    {
        IWizardPage page = null;
        IWizardContainer c = getContainer();
        if (c != null) {
            page = c.getCurrentPage();
        }
        if (page == null) {
            page = m_Pages.get(0);
        }
        return page.isPageComplete();
    }
    
    @Override
    public boolean performFinish()
    {
        // Precondition: the page keyed "RenderType" is a ChooseRenderTypePage, and its next page
        // implements IRenderPage; both casts depend on this.
        ChooseRenderTypePage rtPage = (ChooseRenderTypePage)getPage("RenderType");
        rtPage.saveChoices();
        
        IRenderPage page = (IRenderPage)rtPage.getNextPage();
        page.doFinish();
        
        String mimeType = page.getMimeType();
        // The extension is added only when the file's own name has no dot, so "out.dir/report"
        // gets one but "out/report.v2" does not.
        if (rtPage.isSave() && StringUtil.notEmpty(rtPage.getFilename())) {
            String filename = rtPage.getFilename();
            if (new File(filename).getName().indexOf(".") < 0) {
                String ext = MIMETypes.getExtension(mimeType);
                filename = filename + ext;
            }
            File file = new File(filename);
            if (file.exists()) {
                ElixirFrame f = Elixir.get(ElixirFrame.class);
                String overwrite = MessageFormat.format(com.alvator.report2.ui.I18N.REPORT_UI.getString("RendererWizard.Overwrite"), file.getName());
                String fileexists = com.alvator.report2.ui.I18N.REPORT_UI.getString("RendererWizard.FileExits");
                int ret = JOptionPane.showConfirmDialog(f.getFrame(), overwrite, fileexists, JOptionPane.YES_NO_OPTION);
                // Declining the overwrite returns false before anything is rendered, so the wizard
                // stays open.
                if (ret != JOptionPane.YES_OPTION) {
                    return false;
                }
            }
        }
        
        // If the user cancels the parameter prompt, nothing renders, but super.performFinish is
        // still called and its result returned.
        if (buildDynamicParameters()) {
            // Print goes through printUI on this thread because it may show a modal print dialog
            // first; the other types render on a new thread.
            if ("application/x-print".equals(mimeType)) {         
                printUI();
            } else if ("application/x-glint".equals(mimeType)) {
                CodeBlock block = new CodeBlock(this, "glint");
                new Thread(block).start();
                
            } else {
                CodeBlock block = new CodeBlock(this, "output");
                new Thread(block).start();
            }
        }
        
        return super.performFinish();
    }
    
    /**
     * The source is built here, before the dialog, so the print settings edited in the dialog
     * belong to the same report copy that print will render. Cancelling the dialog starts no print
     * thread.
     */
    public void printUI()
    {
        DataSourceManager dsm = Elixir.get(DataSourceManager.class);
        ReportSource src = new ReportSource(dsm);
        m_PrintSource = src;
        RenderDetails rd = src.getRawReport().getRenderDetails("application/x-print");
        if (rd != null && rd.isSet("ShowPrintDialog")) {
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            boolean ok = PrinterUtil.showPrintDialog(f.getFrame(), rd);
            if (!ok) {
                return;
            }
        }
        
        CodeBlock block = new CodeBlock(this, "print");
        new Thread(block).start();
    }
    
    /**
     * Runs on a worker thread, so failures are reported through Elixir.error instead of being
     * thrown.
     */
    public void print()
    {
        try {
            String mimeType;
            Map<String, String> props;
            
            mimeType = "application/x-print";
            props = new HashMap<>();
            props.put("mime-type", mimeType);
            
            IPipelineFactory pf = Elixir.get(IPipelineFactory.class);
            Pipeline pipeline = pf.newPipeline(props);
            DataSourceManager dsm = Elixir.get(DataSourceManager.class);
            // The source prepared by printUI is used once and cleared, so a later call without
            // printUI builds a fresh source.
            ReportSource src = m_PrintSource != null ? m_PrintSource : new ReportSource(dsm);
            m_PrintSource = null;
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            InteractivePrintResult result = new InteractivePrintResult(f.getFrame());
            // The page range chosen on the render-type page becomes the result's "Result.Filter"
            // feature.
            setupPageRange(result);
            pipeline.process(src, result);  
            
        } catch (RenderException ex) {
            Elixir.error(I18N.ERD.getString("RendererWizard.error-print")+ex, ex);
            
        } catch (TerminateException ex) {
            Elixir.error(ex.getMessage());
        }
    }
    
    /**
     * Renders to a GlintResult, either backed by a file when saving or held in memory, then opens
     * the viewer.
     */
    public void glint()
    {
        ChooseRenderTypePage rt = (ChooseRenderTypePage)getPage("RenderType");
        DataSourceManager dsm = Elixir.get(DataSourceManager.class);
        ReportSource src = new ReportSource(dsm);
        String filename = null;
        
        if (rt.isSave()) {
            filename = rt.getFilename();
            if (new File(filename).getName().indexOf(".") < 0) {
                // A name with no dot gets ".glint", e.g. "report" becomes "report.glint"; parent
                // directories are created so the stream can be opened.
                filename = filename + ".glint";
            }
            File file = new File(filename);
            file.getAbsoluteFile().getParentFile().mkdirs();
            try {    
                FileOutputStream fos = new FileOutputStream(file);
                m_Result = new GlintResult(new BufferedOutputStream(fos));
    
            } catch (IOException ex) {
                m_Log.warn("Can't save to "+file.getAbsolutePath());
                // If the file can't be opened, rendering still proceeds into memory, so preview
                // still works.
                m_Result = new GlintResult(); 
            }

        } else {
            m_Result = new GlintResult();
        }
        setupPageRange(m_Result);
        
        Map<String, String> props = new HashMap<>();
        props.put("mime-type", "application/x-glint");
        
        try {
            IPipelineFactory pf = Elixir.get(IPipelineFactory.class);
            Pipeline pipeline = pf.newPipeline(props);
            pipeline.process(src, m_Result);
                
            // When saving, the stream is closed first so the file is complete. The file is then
            // read back through EyeReader and set as the result, which gives the viewer data to
            // show.
            if (rt.isSave()) {
                closeGlintOutput();
                
                try {
                    FileInputStream fis = new FileInputStream(filename);
                    EyeReader er = new EyeReader(fis);
                    ((GlintResult)m_Result).setResult(er);
                    fis.close();
                } catch (IOException ex) {
                    m_Log.error("Can't read glint data: "+ex);
                }
            }
            // Glint output is never unpacked, so there is no directory path to pass.
            launchViewer(null);
            
        } catch (RenderException ex) {
            Elixir.error(I18N.ERD.getString("RendererWizard.error-render-glint")+ex, ex);
        } catch (TerminateException ex) {
            Elixir.error(ex.getMessage());
        } finally {
            if (rt.isSave()) {
                closeGlintOutput();
            }
        }
    }
    
    /**
     * Closes the glint file stream when the result has one; a failure to close is ignored.
     */
    private void closeGlintOutput()
    {
        OutputStream os = ((GlintResult)m_Result).getOutputStream();
        if (os != null) {
            try {
                os.close();
            } catch (IOException ex) {
                // ignore
            }
        }
    }
    
    /**
     * Renders on the worker thread and reports render, termination and I/O failures to the user.
     * For archive types the viewer gets the unpacked directory; otherwise it gets null.
     */
    public void output()
    {
        ChooseRenderTypePage rtPage = (ChooseRenderTypePage)getPage("RenderType");
        IRenderPage page = (IRenderPage)rtPage.getNextPage();
        String mimeType = page.getMimeType();
        
        try {
            String filePath = output(mimeType);
            launchViewer(filePath);
            
        } catch (RenderException ex) {
            Elixir.error(I18N.ERD.getString("RendererWizard.error-rendering")+mimeType+": "+ex, ex);
            
        } catch (TerminateException ex) {
            Elixir.error(ex.getMessage());
            
        } catch (IOException ex) {
            Elixir.error(I18N.ERD.getString("RendererWizard.error-io")+mimeType+": "+ex, ex);
        }
    }
    
    /**
     * The target is the chosen file when saving with a non-empty name, or a temp file deleted on
     * exit. The stream is closed in finally even when the render fails. The return value is the
     * unpacked directory for archive MIME types and null otherwise.
     */
    private String output(String mimeType) throws IOException
    {
        ChooseRenderTypePage rtPage = (ChooseRenderTypePage)getPage("RenderType");
        DataSourceManager dsm = Elixir.get(DataSourceManager.class);
        ReportSource src = new ReportSource(dsm);
        
        Map<String, String> props = new HashMap<>();
        props.put("mime-type", mimeType);
        
        File file = null;
        FileOutputStream fos = null;
        
        try {
            String ext = MIMETypes.getExtension(mimeType);
            IPipelineFactory pf = Elixir.get(IPipelineFactory.class);
            Pipeline pipeline = pf.newPipeline(props);
            
            if (rtPage.isSave() && StringUtil.notEmpty(rtPage.getFilename())) {
                String filename = rtPage.getFilename();
                if (new File(filename).getName().indexOf(".") < 0) {
                    filename = filename + ext;
                }
                file = new File(filename);
                file.getAbsoluteFile().getParentFile().mkdirs();
                
            } else {
                // The suffix keeps the type's extension at the end of the temp name, e.g.
                // "erd123temp" followed by the extension.
                file = File.createTempFile("erd", "temp"+ext);
                file.deleteOnExit();
            }
            
            fos = new FileOutputStream(file);
            m_Result = new StreamedResult(fos, mimeType);
            // The file is recorded on the result so launchViewer can find and open it.
            m_Result.setResult(file);
            setupPageRange(m_Result);
            
            m_Log.info("Starting Render");
            pipeline.process(src, m_Result);
            
        } finally {
            FileUtil.close(fos);
            m_Log.info("Render Complete");
        }
        
        // Archive output is unpacked beside the file, and that directory's path is handed on to
        // the launch command.
        if (MIMETypes.isArchiveMimeType(mimeType)) {
            String pathName = unzip(file);
            return pathName;
        }
        return null;
    }
    
    /**
     * A null or empty range leaves the result without a filter.
     */
    protected void setupPageRange(Result result)
    {
        ChooseRenderTypePage rtPage = (ChooseRenderTypePage)getPage("RenderType");
        String range = rtPage.getRange();
        if (StringUtil.notEmpty(range)) {
            result.setFeature("Result.Filter", range);
        }
    }
    
    /**
     * Collects the placeholders found in parameter values; it is reset on every
     * buildDynamicParameters call.
     */
    protected ArgumentMap m_ArgumentMap = new ArgumentMap();
    /**
     * Parameter name to user-entered value; ReportSource returns this map itself and the
     * substitution callback reads from it.
     */
    protected Map<String, String> m_DynamicParameters = new HashMap<>();
    
    /**
     * Returns false only when the user cancels the prompt. It also returns true when no parameters
     * need values, in which case no dialog appears. Both collections are cleared first so values
     * from an earlier run don't carry over.
     */
    protected boolean buildDynamicParameters()
    {
        //
        // Build a list of parameters.
        //
        m_ArgumentMap.resetParameters();
        m_DynamicParameters.clear();
        
        Iterator<Parameter> it = m_Report.getParameterIterator();
        while (it.hasNext()) {
            Parameter p = it.next();
            if (BooleanUtil.value(p.isEnabled())) {
                String key = p.getKey();
                // The "Result.Filter" parameter is not scanned for placeholders.
                if ("Result.Filter".equals(key)) {
                    continue;
                }
                m_ArgumentMap.extractParameters(p.getValue());
            }
        }
        
        //
        // See if we have any parameters to prompt for
        //
        List<com.alvator.data2.Parameter> params = m_ArgumentMap.getParameters();
        // showWizard is expected to block until the dialog closes, since isFinished and the values
        // are read straight afterwards.
        if (ParameterUtil.getParamCount(params) > 0) {
            ParameterUI ui = new ParameterUI(params, new ReportDSL(m_Report));
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(ui);
            
            if (ui.isFinished()) {
                for (com.alvator.data2.Parameter param: params) {
                    String value = ui.getValue(param.getName());
                    // Parameters left without a value get no entry in the map, so lookups for them
                    // yield null.
                    if (value != null) {
                        m_DynamicParameters.put(param.getName(), value);
                    }
                }
                return true;

            } else {
                // user has cancelled the dialog
                return false; 
            }
        }
        return true;
    }
    
    /**
     * Replaces each enabled parameter's value with its placeholder-substituted form, resolving
     * names through m_DynamicParameters; it writes into whichever report it is given.
     */
    protected void setDynamicParameters(RawReport report)
    {
        DynamicParameterCallback dpc = new DynamicParameterCallback();
        Iterator<Parameter> it = report.getParameterIterator();
        while (it.hasNext()) {
            Parameter p = it.next();
            if (BooleanUtil.value(p.isEnabled())) {
                p.setValue(ArgumentMap.substitute(p.getValue(), dpc));
            }
        }
    }
    
    /**
     * Does nothing unless a result exists and preview was chosen. A "java-view" class in the MIME
     * entry takes priority and is opened on the event thread. Otherwise streamed results are
     * opened with the entry's launch command. A missing entry, missing command or unsupported
     * result type tells the user and opens the MIME editor so the type can be set up.
     */
    protected void launchViewer(String filePath)
    {
        ChooseRenderTypePage rt = (ChooseRenderTypePage)getPage("RenderType");
        
        if (m_Result != null && rt.isPreview()) {
            String mimeType = m_Result.getMimeType();
            m_Log.info("Launch Viewer for "+mimeType);
            IMIMEManager mm = Elixir.get(IMIMEManager.class);
            MIMEEntry entry = mm.getEntryForMIMEType(mimeType);
            if (entry != null) {
                String javaView = entry.getProperty("java-view");
                if (javaView != null) {
                    try {
                        // Swing components must be created on the event thread, so a call from the
                        // worker thread is queued with invokeLater.
                        if (SwingUtilities.isEventDispatchThread()) {
                            launchJavaViewer(javaView);
                        } else {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run()
                                {
                                    launchJavaViewer(javaView);
                                }
                            });
                        }
                    } catch (Exception ex) {
                        Elixir.error(I18N.ERD.getString("RendererWizard.error-launching-java")+ex, ex);
                    }
                    
                } else {
                    if (m_Result instanceof StreamedResult) {
                        File f = (File)((StreamedResult)m_Result).getResult();
                        if (MIMETypes.isArchiveMimeType(mimeType) && new File(f, "index.html").exists()) {
                            f = new File(f, "index.html");
                        }
                        // An empty launch command can't open anything, so the user is sent to the
                        // MIME settings instead.
                        String command = entry.getLaunchCommand();
                        if (StringUtil.notEmpty(command)) {
                            if (command.indexOf("%s") < 0) command = command + " %s";
                            if (!MIMETypes.isArchiveMimeType(mimeType)) {
                                // "%s" in the command (at its end when it has none) is replaced by
                                // the output file path. For archive types it is replaced by the
                                // unpacked directory returned from output instead.
                                command = StringUtil.findAndReplace(command, "%s", f.getAbsolutePath());
                            } else {
                                command = StringUtil.findAndReplace(command, "%s", filePath);
                            }
                            m_Log.info("Activating "+mimeType+" using "+command);
                            exec(command, mimeType);
                        } else {
                            Elixir.userError(I18N.ERD.getString("RendererWizard.error-launch")+mimeType);
                            openMIMEEditor(mimeType);
                        }
                    } else {
                        m_Log.warn("Result: "+m_Result+" can't be processed");
                        Elixir.userError(I18N.ERD.getString("RendererWizard.error-mimetype")+mimeType);
                        openMIMEEditor(mimeType);
                    }
                }
            } else {
                Elixir.userError(I18N.ERD.getString("RendererWizard.error-mimetype")+mimeType);
                openMIMEEditor(mimeType);
            }
        }
    }
    
    /**
     * The viewer class must have a no-argument constructor and implement IViewerCanvas. It is
     * opened with the file for streamed results, the eye data for glint results, and the result
     * object otherwise. Any failure is reported rather than thrown, so it never reaches the
     * caller.
     */
    protected void launchJavaViewer(String javaView)
    {
        try {
            ElixirFrame frame = Elixir.get(ElixirFrame.class);
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Class<?> cls = Class.forName(javaView, true, cl);
            IViewerCanvas vc = (IViewerCanvas)cls.newInstance();
            
            ChooseRenderTypePage rt = (ChooseRenderTypePage)getPage("RenderType");
            WizardRegistry.RenderType rtype = rt.getRenderType();
            JavaViewer jv = new JavaViewer(rtype.name, vc);
            Object data = null;
            
            if (m_Result instanceof StreamedResult) {
                data = ((StreamedResult)m_Result).getResult();
            } else if (m_Result instanceof GlintResult) {
                data = ((GlintResult)m_Result).getEye();
            } else {
                data = m_Result;
            }
            jv.getToolBar().open(data);
            
            JFrame f = jv.getFrame();
            IApplication app = Elixir.get(IApplication.class);
            f.setIconImage(app.getFrameIcon());
            f.setLocationRelativeTo(frame.getFrame());
            f.setVisible(true);
            f.requestFocus();
            
        } catch (Exception ex) {
            Elixir.error(I18N.ERD.getString("RendererWizard.error-start-java")+ex, ex);
        }
    }
        
    /**
     * Opens the global properties at the MIME type's entry, e.g. "text/html" becomes
     * "MIMEType:text/html"; a null id passes null. The call always runs on the event thread.
     */
    public static void openMIMEEditor(String id)
    {
        final String mimeType = (id != null ?  "MIMEType:"+id : null);
        
        Runnable run = new Runnable() {
            public void run()
            {
                GlobalPropertiesAction.showProperties(mimeType);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            run.run();
        } else {
            SwingUtilities.invokeLater(run);
        }
    }
    
    /**
     * Walks up the parent chain to the enclosing Window and returns that window's location; the
     * component must sit inside a Window.
     */
    protected Point getScreenLocation(Component c)
    {
        while (!(c instanceof Window)) {
            c = c.getParent();
        }
        return c.getLocation();
    }
    
    /**
     * If the command can't be started, the error is shown and the MIME editor is opened so the
     * command can be corrected.
     */
    protected void exec(String s, String mimeType)
    {
        try {
            RuntimeEx.exec(s);
            
        } catch (IOException ex) {
            Elixir.error(I18N.ERD.getString("RendererWizard.error-mime")+s+" : "+ex);
            openMIMEEditor(mimeType);
        }
    }

    /**
     * Unpacks the archive into a directory beside it, named by the text before the first dot, e.g.
     * "erd5temp.zip" unpacks to "erd5temp". With no dot, or a leading dot, "output" is appended
     * instead, so "report" gives "reportoutput". Returns that directory's absolute path.
     */
    private static String unzip(File file) throws IOException
    {
        ZipInputStream zin = null;                                                    
        File mainRoot = null;
        try {
            String name = file.getName();
            int index = name.indexOf('.');
            if (index > 0) {
                name = file.getName().substring(0, index);
            } else {
                name = name+"output";
            }
            mainRoot = new File(file.getParentFile(), name);
            if (!mainRoot.exists()) {
                mainRoot.mkdir();
            }
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            zin = new ZipInputStream(in);
            ZipEntry e;
            // Directory entries only create directories; file entries are copied by the overload
            // below.
            while ((e = zin.getNextEntry()) != null) {
                if (e.isDirectory()) {
                    File dir = new File(mainRoot, e.getName());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } else {
                    unzip(zin, mainRoot, e.getName());
                }
            }
        } finally {
            if (zin != null) {
                zin.close();
            }
        }
        return mainRoot.getAbsolutePath();
    }
    
    /**
     * Copies the current zip entry's bytes into rootdir/s, creating parents for entries that have
     * no preceding directory entry. read returns -1 at the end of the current entry, not the whole
     * archive.
     */
    private static void unzip(ZipInputStream zin, File rootdir, String s) throws IOException
    {
        File f = new File(rootdir, s);
        File parent = f.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(f);
        byte[] b = new byte[512];
        int len = 0;
        try {
            while ((len = zin.read(b)) != -1) {
                out.write(b, 0, len);
            }
        } finally {
            out.close();
        }
    }
    
    /**
     * Resolves placeholder names to the values the user entered; a name the user did not fill in
     * resolves to null.
     */
    private class DynamicParameterCallback implements ArgumentMap.ICallback
    {
        // Calling this method after the user has been prompted for the 
        // dynamic parameters
        //
        public String getValue(String name, String type)
        {
            return m_DynamicParameters.get(name);
        }
    }
    
    /**
     * Report source for one render. It is built from m_Report or a deep copy of it, with dynamic
     * parameters substituted and the property cache built when the report asks for it.
     */
    private class ReportSource extends AbstractSource
    {
        private RawReport m_LocalCopy;
        
        public ReportSource(DataSourceManager dsm)
        {
            super(dsm);
            
            // Both branches substitute parameters; only the copy keeps m_Report's placeholders
            // intact for later renders.
            if (m_Preserve) {
                // Make a copy of the report
                m_LocalCopy = ReportLoader.deepCopy(m_Report);
                RendererWizard.this.setDynamicParameters(m_LocalCopy);
            } else {
                // Use the report as is!
                m_LocalCopy = m_Report;
                RendererWizard.this.setDynamicParameters(m_LocalCopy);
            }
            if (m_LocalCopy.isCacheAllProperties()) {
                CacheBuilder.build(m_LocalCopy);
            }
        }

        /**
         * Incoming parameters are ignored, apart from a debug log line.
         */
        public void addParameters(Map<String, String> parameters)
        {
            m_Log.debug("Called addParameters on RendererWizard.ReportSource");
        }
        
        /**
         * Returns the wizard's shared map itself, so later prompts change what this source
         * reports.
         */
        public Map<String, String> getParameters()
        {
            return m_DynamicParameters;
        }
        
        public RawReport getRawReport()
        {
            return m_LocalCopy;
        }
    }
    
    /**
     * One logger shared by the wizard and its inner classes.
     */
    private static final Logger m_Log = Logger.getLogger(RendererWizard.class);
    public static Icon ICON = RenderIcons.RENDERER_IMAGE;
}
