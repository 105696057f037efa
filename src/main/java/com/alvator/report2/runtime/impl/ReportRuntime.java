package com.alvator.report2.runtime.impl;

import com.alvator.arch.Elixir;
import com.alvator.arch.IApplication;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.licence.ILicence;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.licence.LicenceHolder;
import com.alvator.arch.licence.Product;
import com.alvator.arch.mime.DefaultMIMEManager;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.resource.Handler;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.LocalFunctionFactory;
import com.alvator.data2.pool.C3POPoolFactory;
import com.alvator.data2.pool.IPoolFactory;
import com.alvator.ensemble.Configuration;
import com.alvator.ensemble.EnsembleDSM;
import com.alvator.js.JavaScriptEngine;
import com.alvator.property.IMasterPropertyList;
import com.alvator.report2.raw.property.HeadlessPropertyTypeList;
import com.alvator.report2.raw.property.IPropertyTypeList;
import com.alvator.report2.raw.property.MasterPropertyList;
import com.alvator.report2.runtime.IConfigurator;
import com.alvator.report2.runtime.IRuntimeConfigurator;
import com.alvator.repository.BasicRepository;
import com.alvator.v2.repository.Repository;

import org.apache.log4j.Logger;

// base class of the report runtimes
// the point is to create the runtime
// and load the licence
public class ReportRuntime extends Elixir implements IConfigurator, IRuntimeConfigurator
{
   // license obtained count. Aka number of engines licensed
   protected static int LICENSE_RENDER_COUNT = 1;
   /**
    * These counts are static, so every runtime in the JVM shares them, and each constructor run
    * overwrites the licensed values.
    */
   protected static int LICENSE_QUEUE_COUNT = 5;
   /**
    * Configured limits. The setters never let them rise above the licensed counts, but values
    * below are kept as given.
    */
   protected static int MAX_RENDER_COUNT = 1;
   protected static int MAX_QUEUE_COUNT = 5;
   protected static String m_RepositoryFileConfigPath;


   public ReportRuntime(IErrorHandler ef)
   {
      this(ef, new ReportRuntimeConfig());
   }


   // the job of this ctor is to initialise the objects needed by the base runtime.
   public ReportRuntime(IErrorHandler ef, ReportRuntimeConfig config)
   {
      // Missing classes are written into the given config object itself, so the caller sees the
      // defaults afterwards.
      if (config.application == null) config.application = Application.class;
      if (config.repository == null) config.repository = BasicRepository.class;
      if (config.dsm == null) config.dsm = EnsembleDSM.class;


      // register this runtime
      registerSelf();

      // register the error handler
      registerInstance(IErrorHandler.class, ef);


      // if no product is registered yet, choose the server or runtime product depending on whether the server classes are present
     Product product = Elixir.get(Product.class);
     if(product==null)
      {
         if(classExists("com.alvator.ers2.Main"))
         {
            product = newServerProduct();
         }
         else
         {
            product = newRuntimeProduct();
         }

         registerInstance(Product.class, product);
      }


      // register types
      register(ILicenceHolder.class, LicenceHolder.class);
      register(IApplication.class, config.application);
      register(Repository.class, config.repository);
      register(DataSourceManager.class, config.dsm);
      register(IPropertyTypeList.class, HeadlessPropertyTypeList.class);
      register(IMasterPropertyList.class, MasterPropertyList.class);
      register(JavaScriptEngine.class, JavaScriptEngine.class);
      register(IMIMEManager.class, DefaultMIMEManager.class);
      register(IFunctionFactory.class, LocalFunctionFactory.class);
      register(IPoolFactory.class, C3POPoolFactory.class);


      // need to force creation here, prior to registering the data source definitions in the coming statement
      Elixir.get(DataSourceManager.class);

      Configuration.registerDataSourceDefinitions();


      // force instantiation of the master property list
      Elixir.get(IMasterPropertyList.class);


      // register the URL stream handlers
      Handler.init();
      com.alvator.arch.repository.Handler.init();
      com.alvator.arch.data.Handler.init();


      // check license for valid check and to extract parameters
      ILicence licence = null;

      // Any failure here ends the process, including a missing holder, a null licence or an
      // invalid one. Past this block, licence is therefore non-null.
      try
      {
         ILicenceHolder holder = get(ILicenceHolder.class);

         licence = holder.getLicence();

         licence.ensureValid();
      }
      catch(Exception ex)
      {
         error("License Error", ex.toString());
         System.exit(-1);
      }

 
      // Only a product registered before this constructor can carry this name, since the two
      // created here never do. In that mode, missing counts are not warned about.
      boolean isERDMode = "Elixir Report Designer".equals(product.getProductName());


      // read the licensed engine and queue counts, keeping the defaults if absent
      try
      {
         // parseInt throws on a missing or non-numeric property, which leaves the previous static
         // value, for example the default 1. An engines property of "4" gives 4.
         LICENSE_RENDER_COUNT = Integer.parseInt(licence.getProperty("engines"));
      }
      catch(Exception ex)
      {
         if(!isERDMode)
         {
            m_Log.warn("Using default render count setting.");
         }
      }

      try
      {
         LICENSE_QUEUE_COUNT = Integer.parseInt(licence.getProperty("queue"));
      }
      catch(Exception ex)
      {
         if(!isERDMode)
         {
            m_Log.warn("Using default queue count setting.");
         }
      }
   }



      protected Product newServerProduct()
      {
         m_Log.debug("Use ERS License");

         return new Product("ElixirRepertoire8-Server-license.txt", "Elixir Repertoire Server",8);
      }



      protected Product newRuntimeProduct()
      {
         m_Log.debug("Use Runtime License");
         return new Product("ElixirRepertoire8-Runtime-license.txt", "Elixir Repertoire Runtime",8);
      }




   protected void registerSelf()
   {
      // register actual runtime implementation for clients to access extended methods
      Elixir.registerInstance(IRuntimeConfigurator.class, this);
   }



   /**
    * The class is loaded and initialised through the context class loader, so its static
    * initialisers run. Only ClassNotFoundException means absent; other linkage errors propagate.
    */
   private boolean classExists(String clsName)
   {
        try
        {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            Class.forName(clsName, true, cl);
            return true;
        }
        catch (ClassNotFoundException ex)
        {
            return false;
        }
   }


   /**
    * Logs, then terminates the JVM with status -1, so this never returns.
    */
   protected void error(String title, String msg)
   {
      m_Log.error(title + " : " + msg);
      System.exit(-1);
   }




   /**
    * This is the wall-clock time in milliseconds captured when the class was initialised, not a
    * duration. It is the same for every runtime.
    */
   @Override
   public long getStartTime()
   {
      return m_StartTime;
   }



   @Override
   public int getCurrentQueueCount()
   {
      return m_RenderThrottle.getQueueCount();
   }



   @Override
   public int getCurrentRenderCount()
   {
      return m_RenderThrottle.getRenderCount();
   }



   // limit the configured render count to the licensed count
   static void capRenderCount()
   {
      // cap them here
      if(MAX_RENDER_COUNT > LICENSE_RENDER_COUNT) MAX_RENDER_COUNT = LICENSE_RENDER_COUNT;
   }



   // limit the configured queue count to the licensed count
   static void capQueueCount()
   {
      // cap them here
      if(MAX_QUEUE_COUNT > LICENSE_QUEUE_COUNT) MAX_QUEUE_COUNT = LICENSE_QUEUE_COUNT;
   }



   /**
    * This only lowers the value. With 3 licensed engines, 10 becomes 3 while 2 stays 2. A later
    * licence change does not re-cap a value already stored.
    */
   @Override
   public void setMaxRenderCount(int count)
   {
      MAX_RENDER_COUNT = count;
      capRenderCount();
   }



   /**
    * Capped the same way, against the licensed queue count.
    */
   @Override
   public void setMaxQueueCount(int count)
   {
      MAX_QUEUE_COUNT = count;
      capQueueCount();
   }



   @Override
   public int getMaxQueueCount()
   {
      return MAX_QUEUE_COUNT;
   }



   @Override
   public int getMaxRenderCount()
   {
      return MAX_RENDER_COUNT;
   }



   public static String getRepositoryFilePath()
   {
      return m_RepositoryFileConfigPath;
   }



   @Override
   public void setNotifyMaxQueueCountExceeded(boolean bolExceeded)
   {
      m_NotifyMaxQueueCountExceeded = bolExceeded;
   }



   @Override
   public boolean isNotifyMaxQueueCountExceeded()
   {
      return m_NotifyMaxQueueCountExceeded;
   }



   @Override
   public void setNotifyThresholdQueueCountExceededPercentage(int intPercentage)
   {
      m_PercentageMaxNotifyQueueCountExceeded = intPercentage;
   }



   @Override
   public int getNotifyThresholdQueueCountExceededPercentage()
   {
      return m_PercentageMaxNotifyQueueCountExceeded;
   }



   /**
    * Static fields, shared by all runtimes and initialised once per class load rather than per
    * constructor call.
    */
   protected static long m_StartTime = System.currentTimeMillis();
   protected static Throttle m_RenderThrottle = new Throttle();
   protected static boolean m_NotifyMaxQueueCountExceeded;
   protected static int m_PercentageMaxNotifyQueueCountExceeded = -1;
   protected static final Logger m_Log = Logger.getLogger(ReportRuntime.class);

}
