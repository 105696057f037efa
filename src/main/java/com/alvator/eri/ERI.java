/*
 * Builds the application's dependency container and opens a file from the command line. The
 * constructor optionally calls DefaultUser.resetState, initialises logging and data source
 * definitions, and then binds each interface to its implementation. It then resolves
 * InteractiveViewer eagerly. setArgs then asks that same container for the viewer and opens the
 * first argument ending in .iml or .glint that opens without throwing.
 */
package com.alvator.eri;

import com.alvator.arch.DefaultConsoleManager;
import com.alvator.arch.DefaultUser;
import com.alvator.arch.DesignerFrame;
import com.alvator.arch.DesignerFrameErrorHandler;
import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IApplication;
import com.alvator.arch.IConsoleManager;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IThrobber;
import com.alvator.arch.IUser;
import com.alvator.arch.IViewModel;
import com.alvator.arch.SingleViewModel;
import com.alvator.arch.mime.DefaultMIMEManager;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.worker.WorkerManager;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.LocalFunctionFactory;
import com.alvator.ensemble.Configuration;
import com.alvator.eri.repository.InteractiveRepository;
import com.alvator.i18n.IUIFactory;
import com.alvator.i18n.UIFactory;
import com.alvator.js.JavaScriptEngine;
import com.alvator.property.IMasterPropertyList;
import com.alvator.report2.I18N;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.IReportAccess;
import com.alvator.report2.PipelineFactory;
import com.alvator.report2.RenderFactory;
import com.alvator.report2.ReportAccess;
import com.alvator.report2.data.DataCacheManager;
import com.alvator.report2.data.IDataCacheManager;
import com.alvator.report2.raw.property.IPropertyTypeList;
import com.alvator.report2.raw.property.MasterPropertyList;
import com.alvator.report2.raw.property.UiPropertyTypeList;
import com.alvator.ui.Throbber;
import com.alvator.util.Logging;
import com.alvator.v2.repository.Repository;

import java.io.File;

public class ERI extends Elixir {

  public ERI() {
    // Only the presence of this system property matters: any value triggers the reset, and an
    // absent property leaves stored state alone.
    String reset = System.getProperty("elixir.reset.preferences");
    if (reset != null) {
      DefaultUser.resetState(Application.class);
    }
    Logging.initLogger();
    Configuration.registerDataSourceDefinitions();
    register(IPipelineFactory.class, PipelineFactory.class);
    // Unlike the surrounding bindings, this one supplies an already constructed RenderFactory
    // object rather than a class to instantiate.
    registerInstance(IRenderFactory.class, new RenderFactory());
    register(InteractiveViewer.class);
    register(IViewModel.class, SingleViewModel.class);
    register(Repository.class, InteractiveRepository.class);
    register(DataSourceManager.class, InteractiveDSM.class);
    register(IDataCacheManager.class, DataCacheManager.class);
    register(IUser.class, DefaultUser.class);
    register(IThrobber.class, Throbber.class);
    register(IReportAccess.class, ReportAccess.class);
    register(IMIMEManager.class, DefaultMIMEManager.class);
    // Binding WorkerManager to itself lets other components request it by its concrete class.
    register(WorkerManager.class, WorkerManager.class);
    register(IApplication.class, Application.class);
    register(IUIFactory.class, UIFactory.class);
    register(IConsoleManager.class, DefaultConsoleManager.class);
    register(IPropertyTypeList.class, UiPropertyTypeList.class);
    register(IMasterPropertyList.class, MasterPropertyList.class);

    register(IFunctionFactory.class, LocalFunctionFactory.class);

    register(ElixirFrame.class, DesignerFrame.class);
    register(IErrorHandler.class, DesignerFrameErrorHandler.class);

    // Bound to itself like WorkerManager, so it is resolved by its concrete class.
    register( JavaScriptEngine.class, JavaScriptEngine.class );

    get(InteractiveViewer.class); // Force loading of sub-dependencies
  }

  public void setArgs(String[] args) {
    // Arguments without a matching suffix are skipped, so an empty array or one with no such files
    // opens nothing.
    for (int ii = 0; ii < args.length; ii++) {
      if (args[ii].endsWith(".iml") || args[ii].endsWith(".glint")) {
        // Class.cast throws ClassCastException if the container hands back something other than an
        // InteractiveViewer.
        InteractiveViewer viewer = InteractiveViewer.class.cast(get(InteractiveViewer.class));
        try {
          viewer.open(new File(args[ii]));
          // Stops after the first successful open, so later matching arguments are ignored; with
          // {"a.iml", "b.glint"} where a.iml fails, the error for a.iml is reported and b.glint is
          // opened.
          return;
        } catch (Exception ex) {
          // The message is the localized prefix, then the path, a colon and the exception text;
          // the loop then tries the next argument.
          error(I18N.ERD.getString("Error.render") + args[ii] + ":" + ex, ex);
        }
      }
    }
  }
}
