/*
 * Builds the designer application on the Swing event thread by registering implementation classes
 * and pre-built instances against their interfaces, then fetching the pieces that must exist at
 * startup. The constructor's order matters: the application must be registered before preferences
 * are reset, and the repository explorer before file types are added to it. It also creates the
 * default workspace folder, wires drag-and-drop flavours, property renderers, importers and
 * validators, and checks the licence. On a licence failure it still builds the designer, then
 * opens the Licence properties page. setArgs later applies command-line options, and the protected
 * hooks let subclasses change the product, workspace name and registrations.
 */
package com.alvator.repertoire;

import com.alvator.arch.DefaultConsoleManager;
import com.alvator.arch.DefaultUser;
import com.alvator.arch.Designer;
import com.alvator.arch.DesignerFrame;
import com.alvator.arch.DesignerFrameErrorHandler;
import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.GUIMarker;
import com.alvator.arch.GlobalPropertiesAction;
import com.alvator.arch.IApplication;
import com.alvator.arch.IConsoleManager;
import com.alvator.arch.IDesigner;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IExt;
import com.alvator.arch.IHelpManager;
import com.alvator.arch.IThrobber;
import com.alvator.arch.IUser;
import com.alvator.arch.IViewModel;
import com.alvator.arch.MultiViewModel;
import com.alvator.arch.ViewBar;
import com.alvator.arch.ext.LocalExt;
import com.alvator.arch.laf.LAFGlobalProperties;
import com.alvator.arch.licence.ILicence;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.licence.LicenceHolder;
import com.alvator.arch.licence.LicenceTab;
import com.alvator.arch.licence.Product;
import com.alvator.arch.mime.DefaultMIMEManager;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEditor;
import com.alvator.arch.repository.FileType;
import com.alvator.arch.repository.IRepositoryActions;
import com.alvator.arch.repository.ImportWizard;
import com.alvator.arch.repository.RepositoryActions;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.StandaloneRepositoryExplorer;
import com.alvator.arch.repository.StandardFileTypes;
import com.alvator.arch.worker.WorkerManager;
import com.alvator.chart2.ChartFileType;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.datasource.cache2.CacheManager;
import com.alvator.data2.datasource.cache2.ICacheManager;
import com.alvator.data2.datasource.jdbc.IJDBCDrivers;
import com.alvator.data2.datasource.jdbc.JDBCDrivers;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.LocalFunctionFactory;
import com.alvator.data2.google.data.spreadsheet.IGoogleSpreadsheetAccess;
import com.alvator.data2.google.data.spreadsheet.SpreadsheetManager;
import com.alvator.data2.pool.C3POPoolFactory;
import com.alvator.data2.pool.IPoolFactory;
import com.alvator.data2.validator.DSValidator;
import com.alvator.ensemble.CSVFileType;
import com.alvator.ensemble.Configuration;
import com.alvator.ensemble.ConnectionPoolFileType;
import com.alvator.ensemble.DBFFileType;
import com.alvator.ensemble.DataSourceFileType;
import com.alvator.ensemble.ExcelFileType;
import com.alvator.ensemble.XLSXFileType;
import com.alvator.ensemble.ds.DataAccess;
import com.alvator.ensemble.ds.IDataAccess;
import com.alvator.erd.ERDGlobalProperties;
import com.alvator.erd.StylesheetFileType;
import com.alvator.erd.TemplateFileType;
import com.alvator.erd.images.ImageGifFileType;
import com.alvator.erd.images.ImageJPGFileType;
import com.alvator.erd.images.ImagePNGFileType;
import com.alvator.erd.reportdesigner.data.DataField;
import com.alvator.erd.reportdesigner.data.DataFieldSet;
import com.alvator.erd.reportdesigner.dnd.ChartDNDTrigger;
import com.alvator.erd.reportdesigner.dnd.DNDProvider;
import com.alvator.erd.reportdesigner.dnd.DataFieldDNDTrigger;
import com.alvator.erd.reportdesigner.dnd.ImageDNDTrigger;
import com.alvator.erd.reportdesigner.dnd.MapDNDTrigger;
import com.alvator.erd.reportdesigner.dnd.ReportTemplateDNDTrigger;
import com.alvator.erd.reportdesigner.dnd.SVGDNDTrigger;
import com.alvator.erd.reportdesigner.property.ControlSourceRenderer;
import com.alvator.erd.reportdesigner.property.FilePathRenderer;
import com.alvator.erd.reportdesigner.property.FormatRenderer;
import com.alvator.erd.reportdesigner.property.LocaleRenderer;
import com.alvator.erd.reportdesigner.property.ScriptRenderer;
import com.alvator.erd.reportdesigner.property.StringSyntaxRenderer;
import com.alvator.erd.reportdesigner.property.WizardRenderer;
import com.alvator.help.HTMLHelpManager;
import com.alvator.i18n.IUIFactory;
import com.alvator.i18n.UIFactory;
import com.alvator.js.JavaScriptEngine;
import com.alvator.map.MapFileType;
import com.alvator.map.shapefile.SHPFileType;
import com.alvator.perspective.PerspectiveDSM;
import com.alvator.perspective.PerspectiveFileType;
import com.alvator.perspective.view.IReportBuilder;
import com.alvator.perspective.view.report.ReportBuilder;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.PropertyType;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.IReportAccess;
import com.alvator.report2.PipelineFactory;
import com.alvator.report2.RenderFactory;
import com.alvator.report2.ReportAccess;
import com.alvator.report2.raw.property.IPropertyTypeList;
import com.alvator.report2.raw.property.MasterPropertyList;
import com.alvator.report2.raw.property.PropertyTypes;
import com.alvator.report2.raw.property.UiPropertyTypeList;
import com.alvator.report2.ui.type.GlintFileType;
import com.alvator.report2.validator.RMLValidator;
import com.alvator.repository.BasicRepository;
import com.alvator.repository.Validator;
import com.alvator.svg.SVGFileType;
import com.alvator.ui.SwingUtils;
import com.alvator.ui.Throbber;
import com.alvator.ui.property.IPropertyRenderer;
import com.alvator.ui.property.RendererFactory;
import com.alvator.util.ClassUtil;
import com.alvator.util.Logging;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class Repertoire extends Elixir {

    public Repertoire() {
        // The constructor must run on the event dispatch thread; this is only checked when
        // assertions are enabled with -ea.
        assert SwingUtilities.isEventDispatchThread();

        Logging.initLogger();

        SwingUtils.enableNimbus();

        Configuration.registerDataSourceDefinitions();

        register(ILicenceHolder.class, LicenceHolder.class);
        register(IDesigner.class, Designer.class);
        register(IViewModel.class, MultiViewModel.class);
        register(ViewBar.class, ViewBar.class);

        register(RepositoryExplorer.class, StandaloneRepositoryExplorer.class);
        register(Repository.class, BasicRepository.class);
        register(IRepositoryActions.class, RepositoryActions.class);

        register(IUser.class, DefaultUser.class);
        register(IThrobber.class, Throbber.class);
        register(IMIMEManager.class, DefaultMIMEManager.class);
        register(WorkerManager.class, WorkerManager.class);

        register(IDataAccess.class, DataAccess.class);
        register(IReportAccess.class, ReportAccess.class);

        register(IGoogleSpreadsheetAccess.class, SpreadsheetManager.class);

        register(IExt.class, LocalExt.class);
        register(IFunctionFactory.class, LocalFunctionFactory.class);
        register(ICacheManager.class, CacheManager.class);
        register(IPoolFactory.class, C3POPoolFactory.class);
        // The single-argument form registers Validator under its own class.
        register(Validator.class);

        // Must precede the reset block below, which calls get(IApplication.class) and needs the
        // Application registration made here.
        registerApplication();

        // Sets the look and feel before any frame or dialog is built, because Swing's default
        // decoration setting only affects windows created afterwards.
        registerSubstance();

        register(GUIMarker.class, GUIMarker.class);

        register(IPipelineFactory.class, PipelineFactory.class);
        // Unlike the class registrations, this binds an already constructed RenderFactory object.
        registerInstance(IRenderFactory.class, new RenderFactory());

        // clears stored state when '-Delixir.reset.preferences' is set
        String reset = System.getProperty("elixir.reset.preferences");
        // Only the presence of the property is tested, so -Delixir.reset.preferences with any
        // value, even empty, triggers the reset.
        if (reset != null) {
            DefaultUser.resetState(get(IApplication.class).getClass());
            DefaultUser.resetState(RepositoryExplorer.class);
        }

        // The folder defaults to the user's home directory plus the workspace name, e.g.
        // ElixirWorkspace under the home directory; subclasses change the name by overriding
        // getWorkspaceName.
        File userHome = new File(System.getProperty("user.home"));
        String workspace = getWorkspaceName();
        File defaultWorkspace = new File(userHome, workspace);
        if (!defaultWorkspace.exists()) {
            try {
                defaultWorkspace.mkdirs();
            } catch (Throwable t) {
                // A failure here is only logged, and startup continues without the folder.
                Logger.getLogger(Repertoire.class).warn("Unable to create default " + workspace);
            }
        }

        register(IUIFactory.class, UIFactory.class);
        register(IConsoleManager.class, DefaultConsoleManager.class);
        register(IHelpManager.class, HTMLHelpManager.class);
        register(IPropertyTypeList.class, UiPropertyTypeList.class);
        register(IMasterPropertyList.class, MasterPropertyList.class);
        registerInstance(LicenceTab.class, new LicenceTab());
        register(ERDGlobalProperties.class, ERDGlobalProperties.class);
        register(MIMEEditor.class, MIMEEditor.class);
        register(IReportBuilder.class, ReportBuilder.class);
        register(IJDBCDrivers.class, JDBCDrivers.class);

        // Binds the main frame type to the designer frame, with DesignerFrameErrorHandler
        // registered next to handle errors for it.
        register(ElixirFrame.class, DesignerFrame.class);
        register(IErrorHandler.class, DesignerFrameErrorHandler.class);
        register(JavaScriptEngine.class, JavaScriptEngine.class);

        // registerFileTypes fetches the RepositoryExplorer registered earlier, so these calls must
        // stay after those registrations.
        registerFileTypes();
        loadExtensions();
        registerImporters();
        registerTransforms();
        initStyles();

        loadValidators();

        get(LicenceTab.class);
        get(ERDGlobalProperties.class);

        // Records a licence failure instead of stopping, so the designer is still built before the
        // user is sent to the licence page.
        boolean licenceError = false;

        // Any exception from getting or validating the licence, including a NullPointerException
        // if getLicence returns null, is caught and turned into the flag.
        try {
            ILicenceHolder holder = get(ILicenceHolder.class);
            ILicence licence = holder.getLicence();
            licence.ensureValid();
        } catch (Exception ex) {
            Logger.getLogger(Repertoire.class).warn("Licence Error: " + ex.getMessage());
            licenceError = true;
        }

        get(IDesigner.class);

        if (licenceError) {
            // Deferred with invokeLater so the Licence page opens only after this constructor and
            // the current event have finished.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    GlobalPropertiesAction.showProperties("Licence");
                }
            });
        }
    }

    /**
     * Hook for subclasses; the name is resolved against the user's home directory in the
     * constructor.
     */
    protected String getWorkspaceName() {
        return "ElixirWorkspace";
    }

    /**
     * Shows the message in a modal error dialog through licenseError, then ends the process with
     * status -1 once the dialog is dismissed.
     */
    @Override
    protected void error(String title, String msg) {
        licenseError(title, msg);
        System.exit(-1);
    }

    /**
     * Kept separate from error so it can show a message without exiting the JVM.
     */
    protected void licenseError(String title, String msg) {
        JOptionPane.showMessageDialog(null, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Skipped entirely when -Delixir.laf.none is present; any failure while loading Substance is
     * printed and the default look and feel stays in place.
     */
    protected void registerSubstance() {
        // this can be disabled by '-Delixir.laf.none' at the start
        if (System.getProperty("elixir.laf.none") == null) {
            try {
                UIManager.setLookAndFeel("org.jvnet.substance.SubstanceLookAndFeel");
                register(LAFGlobalProperties.class);
                JFrame.setDefaultLookAndFeelDecorated(true);
                JDialog.setDefaultLookAndFeelDecorated(true);
                // Fetches the look-and-feel properties right after registering them so they are
                // created while Substance is active.
                Elixir.get(LAFGlobalProperties.class);
            } catch (Exception ex) {
                System.out.println("Unable to configure substance: " + ex);
            }
        }
    }

    /**
     * Subclasses can override this to register a different product, data source manager or
     * application description.
     */
    protected void registerApplication() {
        registerInstance(Product.class, getProduct());
        register(DataSourceManager.class, PerspectiveDSM.class);
        register(IApplication.class, Application.class);
    }

    /**
     * Hook returning the product whose licence the constructor checks; subclasses supply their
     * own.
     */
    protected Product getProduct() {
        return new Product("ElixirRepertoire8-Designer-license.txt", "Elixir Repertoire", 8);
    }

    /**
     * Template, chart, map, SVG and image file types are created once so the same objects supply
     * both the drag-and-drop flavours and the repository file types.
     */
    protected void registerFileTypes() {
        TemplateFileType tff = new TemplateFileType();
        ChartFileType ct = new ChartFileType();
        SVGFileType svg = new SVGFileType();
        ImageGifFileType igf = new ImageGifFileType();
        ImagePNGFileType ipg = new ImagePNGFileType();
        ImageJPGFileType ijg = new ImageJPGFileType();
        MapFileType map = new MapFileType();

        // register DND providers
        DNDProvider.registerDragAndDrop(new ReportTemplateDNDTrigger(tff.getFlavor()));
        DNDProvider.registerDragAndDrop(new ChartDNDTrigger(ct.getFlavor()));
        DNDProvider.registerDragAndDrop(new MapDNDTrigger(map.getFlavor()));

        DNDProvider.registerDragAndDrop(new DataFieldDNDTrigger(DataField.DATAFIELD_FLAVOR));
        DNDProvider.registerDragAndDrop(new DataFieldDNDTrigger(DataFieldSet.DATAFIELD_SET_FLAVOR));
        DNDProvider.registerDragAndDrop(new ImageDNDTrigger(ImageGifFileType.FLAVOR));
        DNDProvider.registerDragAndDrop(new ImageDNDTrigger(ImagePNGFileType.FLAVOR));
        DNDProvider.registerDragAndDrop(new ImageDNDTrigger(ImageJPGFileType.FLAVOR));
        DNDProvider.registerDragAndDrop(new SVGDNDTrigger(SVGFileType.TEMPLATE_FLAVOR));

        // This explorer is the StandaloneRepositoryExplorer registered in the constructor.
        RepositoryExplorer re = get(RepositoryExplorer.class);

        StandardFileTypes.register(re);
        re.addFileType(tff);
        re.addFileType(new StylesheetFileType());
        re.addFileType(ct);
        re.addFileType(map);
        re.addFileType(new DataSourceFileType());
        re.addFileType(new ExcelFileType());
        re.addFileType(new XLSXFileType());
        // Optional types are created by class name; when no instance comes back the type is simply
        // not added, so startup continues without it.
        FileType ft = (FileType) ClassUtil.newInstance("com.alvator.opc.doc.DOCXFileType");
        if (ft != null) {
            re.addFileType(ft);
        }
        re.addFileType(new CSVFileType());
        re.addFileType(new ConnectionPoolFileType());
        re.addFileType(new DBFFileType());
        re.addFileType(new GlintFileType());
        re.addFileType(new SHPFileType());
        re.addFileType(svg);
        re.addFileType(igf);
        re.addFileType(ipg);
        re.addFileType(ijg);
        re.addFileType(new PerspectiveFileType());

        FileType dmFileType = (FileType) ClassUtil.newInstance("com.alvator.dm.DataModelFileType");
        if (dmFileType != null) {
            re.addFileType(dmFileType);
        }
        FileType universeFileType = (FileType) ClassUtil.newInstance("com.alvator.data.universe.ui.UniverseFileType");
        if (universeFileType != null) re.addFileType(universeFileType);
    }

    /**
     * The configurators are only constructed by name and the results are not kept, so any effect
     * comes from their construction.
     */
    private void registerTransforms() {
        ClassUtil.newInstance("com.alvator.data.transform.TransformConfigurator");
        ClassUtil.newInstance("com.alvator.data.transform.ui.TransformUIConfigurator");
    }

    /**
     * As with the transforms, the validators are created and discarded; only their constructors
     * run.
     */
    private void loadValidators() {
        new DSValidator();
        new RMLValidator();
    }

    /**
     * Parses the command-line arguments loosely: unrecognised arguments are
     * ignored so the designer still starts.
     */
    @Override
    public void setArgs(String[] args) {
        // Options not recognised below are skipped, and if a flag repeats, the last -initialFile
        // value wins.
        boolean maxWorkspace = false;
        String initialFile = null;

        // Example: {"-maxWorkspace", "-initialFile", " a.rml "} sets maxWorkspace to true and
        // initialFile to " a.rml ", trimmed to "a.rml" below.
        for (int i = 0; i < args.length; i++) {
            if ("-maxWorkspace".equals(args[i])) {
                maxWorkspace = true;
            } else if ("-initialFile".equals(args[i])) {
                // Skips past the file name so it is not read as an option; a trailing -initialFile
                // with nothing after it leaves initialFile null.
                i++;
                if (i < args.length) {
                    initialFile = args[i]; // next item is filename
                }
            }
        }

        // start the workspace maximised
        if (maxWorkspace) {
            // Collapses the repository explorer so the work area fills the window.
            Elixir.get(IDesigner.class).collapseRepositoryExplorer();
        }

        // open a specified file on successful repository load
        if (initialFile != null) {

            // Trimmed and held in a final local so the Runnable below can capture it.
            final String filename = initialFile.trim();
            // The cast relies on the constructor having registered StandaloneRepositoryExplorer
            // for RepositoryExplorer.
            final StandaloneRepositoryExplorer rre = (StandaloneRepositoryExplorer) Elixir.get(RepositoryExplorer.class);

            // Opening waits until the repository has loaded, because looking up the file
            // beforehand could miss it.
            rre.afterLoaded(new Runnable() {
                @Override
                public void run() {
                    Repository r = Elixir.get(Repository.class);

                    FileObject fo = r.getFile(filename);

                    // A missing file is only logged; the designer stays open without it.
                    if (fo != null) {
                        Elixir.get(IViewModel.class).openFile(fo);
                    } else {
                        Logger.getLogger(Repertoire.class).warn("initialFile " + filename + " not found");
                    }
                }
            });

        }
    }

    /**
     * Importers are registered by class name, so their classes are only referenced as strings
     * here.
     */
    protected void registerImporters() {
        ImportWizard.registerImporter("com.alvator.data2.SAVImporter");
        ImportWizard.registerImporter("com.alvator.report2.migration.TemplateImporter");
    }

    /**
     * Binds each report property type to the renderer class that edits it, using the private
     * helper below.
     */
    protected void initStyles() {
        register(PropertyTypes.CONTROL_SOURCE, ControlSourceRenderer.class);
        register(PropertyTypes.LOCALE, LocaleRenderer.class);
        register(PropertyTypes.SCRIPT, ScriptRenderer.class);
        register(PropertyTypes.FILE_PATH, FilePathRenderer.class);
        register(PropertyTypes.WIZARD, WizardRenderer.class);
        register(PropertyTypes.FORMAT, FormatRenderer.class);
        register(PropertyTypes.STRING_SYNTAX, StringSyntaxRenderer.class);
    }

    /**
     * A static overload distinct from the inherited register methods by its PropertyType
     * parameter; it forwards to RendererFactory.
     */
    private static void register(PropertyType type, Class<? extends IPropertyRenderer> renderer) {
        RendererFactory.addRenderer(type, renderer);
    }
}
