package com.alvator.report2.runtime;

import com.alvator.arch.Elixir;
import com.alvator.arch.IErrorHandler;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.PipelineFactory;
import com.alvator.report2.RenderFactory;
import com.alvator.report2.runtime.impl.ReportAdminImpl;
import com.alvator.report2.runtime.impl.ReportEngineImpl;
import com.alvator.report2.runtime.impl.ReportRuntime;
import com.alvator.report2.runtime.impl.ReportRuntimeConfig;
import com.alvator.report2.runtime.impl.RuntimeErrorHandler;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Process-wide entry point. init must run before newEngineInstance or newAdminInstance, which
 * otherwise throw IllegalStateException. State is static, so there is one runtime per classloader.
 */
public class ReportEngineFactory {
    /**
     * The host must be provided during Engine initialization.
     * Initializes with a default ReportRuntimeConfig.
     * @param rh is a non-null IReportHost
     */
    public static void init(IReportHost rh) {
        init(rh, new ReportRuntimeConfig());
    }

    /**
     * The host must be provided during Engine initialization.
     * There can only be one host for the entire VM.
     * @param rh is a non-null IReportHost
     * @param engineProperties may include properties such as {queueCount:10, rendererCount:10}
     */
    public static void init(IReportHost rh, Map<String, String> engineProperties) {
        // Runs the one-time init first. If init already ran, this fresh default config is dropped,
        // but the counts below are still applied.
        init(rh, new ReportRuntimeConfig());
        // engineProperties must be non-null. An absent key leaves that limit at its current value.
        String queueCount = engineProperties.get("queueCount");
        String rendererCount = engineProperties.get("rendererCount");

        if (queueCount != null) {
            try {
                Elixir.get(IRuntimeConfigurator.class).setMaxQueueCount(Integer.parseInt(queueCount));
            }
            catch (NumberFormatException ex) {
                // A non-numeric queueCount is only logged and leaves the limit unchanged.
                m_Log.warn("Unable to set queue count=" + queueCount);
            }
        }

        if (rendererCount != null) {
            try {
                Elixir.get(IRuntimeConfigurator.class).setMaxRenderCount(Integer.parseInt(rendererCount));
            }
            catch (Exception ex) {
                m_Log.warn("Unable to set renderer count=" + rendererCount);
            }
        }

    }

    /**
     * The host must be provided during Engine initialization.
     * There can only be one host for the entire VM.
     * @param rh is a non-null IReportHost
     * @param defaultConfig is the runtime configuration.
     */
    public static synchronized void init(IReportHost rh, ReportRuntimeConfig defaultConfig) {
        //Only initialize one time
        if (m_Initialized == false) {
            // Only the first call takes effect. Later calls, even with a different host or config,
            // return without error.
            IErrorHandler ef = new RuntimeErrorHandler(rh);
            m_Runtime = new ReportRuntime(ef, defaultConfig);
            // The factories are registered under the lock before the flag is set.
            Elixir.register(IPipelineFactory.class, PipelineFactory.class);
            Elixir.registerInstance(IRenderFactory.class, new RenderFactory());
            m_Initialized = true;
        }
    }


    /**
     * Creates a new report engine.
     */
    public static IReportEngine newEngineInstance() {
        if (m_Initialized == true) {
            return new ReportEngineImpl();
        }
        else {
            throw new IllegalStateException("init must be called first");
        }
    }

    /**
     * The Application Admin does useful things at an application level.
     */
    public static IReportAdmin newAdminInstance() {
        if (m_Initialized == true) {
            return new ReportAdminImpl();
        }
        else {
            throw new IllegalStateException("init must be called first");
        }
    }


    /**
     * Returns the runtime as the engine's configurator.
     */
    public static IConfigurator getConfigurator() {
        // Null until init has run.
        return m_Runtime;
    }

    public static boolean isInitialized() {
        return m_Initialized;
    }


    private static ReportRuntime m_Runtime;

    //Determine whether or not the IReportHost has been set.  Only allow one
    //IReportHost per classloader
    private static boolean m_Initialized;

    private static final Logger m_Log = Logger.getLogger(ReportEngineFactory.class);
}
