package com.alvator.js;

import java.security.AccessController;
import java.security.CodeSource;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.SecurityController;

/**
 * The report scripting engine over Rhino. It keeps a top-level scope (the standard objects,
 * importPackage/importClass, and the declared beans) and a stack of scopes pushed on it; scripts
 * run in the scope on top of the stack, so they see every pushed scope and then the top level.
 * <p>
 * getInstance gives one engine per thread; disposeInstance (or dispose on that engine) drops it.
 * An engine can also be created directly, e.g. by a registry.
 */
public class JavaScriptEngine
{
    public JavaScriptEngine()
    {
    }

    /**
     * The current thread's engine, created on first use.
     */
    public static JavaScriptEngine getInstance()
    {
        JavaScriptEngine engine = INSTANCE.get();
        if (engine == null)
        {
            engine = new JavaScriptEngine();
            INSTANCE.set(engine);
        }
        return engine;
    }

    /**
     * Disposes the current thread's engine, if it has one; the next getInstance creates a new one.
     */
    public static void disposeInstance()
    {
        JavaScriptEngine engine = INSTANCE.get();
        if (engine != null)
        {
            engine.dispose();
        }
        INSTANCE.remove();
    }

    /**
     * The code source of the system's own code, as the security domain for trusted scripts.
     */
    @SuppressWarnings("removal")
    public static CodeSource getSystemCodeSource()
    {
        return AccessController.doPrivileged(new PrivilegedAction<CodeSource>()
        {
            public CodeSource run()
            {
                return JavaScriptEngine.class.getProtectionDomain().getCodeSource();
            }
        });
    }

    /**
     * Drops all pushed scopes and declared beans; the next use starts from a fresh top level.
     */
    public synchronized void reset()
    {
        m_Scopes.clear();
        m_TopScope = null;
    }

    /**
     * Releases the scopes. If this is the current thread's engine it is removed from the thread.
     * The engine may still be used afterwards and then starts afresh.
     */
    public synchronized void dispose()
    {
        m_Scopes.clear();
        m_TopScope = null;
        if (INSTANCE.get() == this)
        {
            INSTANCE.remove();
        }
    }

    /**
     * Makes a Java object visible to every script under the name.
     */
    public void declareBean(String name, Object bean)
    {
        declareBean(name, bean, null);
    }

    /**
     * Makes a Java object visible to every script under the name, seen as the given type.
     */
    public synchronized void declareBean(String name, Object bean, Class<?> asInterface)
    {
        Scriptable top = getTopScope();
        ScriptableObject.putProperty(top, name, BasicScope.wrap(top, bean, asInterface));
    }

    public synchronized void undeclareBean(String name)
    {
        if (m_TopScope != null)
        {
            ScriptableObject.deleteProperty(m_TopScope, name);
        }
    }

    /**
     * A scope for a Java object: scripts run in it see the object's methods and fields as names,
     * and variables they declare stay in the scope. A script object is returned as it is.
     */
    public synchronized Scriptable toScriptable(Object obj)
    {
        if (obj instanceof Scriptable)
        {
            return (Scriptable)obj;
        }
        Scriptable top = getTopScope();
        BasicScope scope = new BasicScope();
        scope.setParentScope(top);
        if (obj != null)
        {
            Context cx = JSContextFactory.open();
            try
            {
                Object wrapped = cx.getWrapFactory().wrap(cx, top, obj, null);
                if (wrapped instanceof Scriptable)
                {
                    scope.setPrototype((Scriptable)wrapped);
                }
                else
                {
                    scope.setPrototype(new NativeJavaObject(top, obj, null));
                }
            }
            finally
            {
                Context.exit();
            }
        }
        return scope;
    }

    /**
     * Pushes a new empty scope.
     */
    public void pushScope()
    {
        pushScope(new BasicScope());
    }

    /**
     * Pushes a scope; its parent becomes the current scope. Each push needs a popScope.
     */
    public synchronized void pushScope(Scriptable scope)
    {
        scope.setParentScope(getScope());
        m_Scopes.add(scope);
    }

    public synchronized void popScope()
    {
        if (m_Scopes.isEmpty())
        {
            m_Log.warn("popScope with no pushed scope");
            return;
        }
        m_Scopes.remove(m_Scopes.size() - 1);
    }

    /**
     * The scope scripts run in: the last pushed scope, or the top level.
     */
    public synchronized Scriptable getScope()
    {
        if (m_Scopes.isEmpty())
        {
            return getTopScope();
        }
        return m_Scopes.get(m_Scopes.size() - 1);
    }

    /**
     * Runs the source in the current scope and returns its value converted to Java (undefined
     * gives null, wrapped Java objects are unwrapped).
     */
    public Object evaluate(String name, String source) throws ScriptException
    {
        return run(name, source, null);
    }

    /**
     * Runs the source in the current scope for its effect.
     */
    public void execute(String name, String source) throws ScriptException
    {
        run(name, source, null);
    }

    /**
     * Runs the source in the current scope with a security domain (see getSystemCodeSource). The
     * domain is only passed on when a script security controller is installed.
     */
    public void execute(String name, String source, Object securityDomain) throws ScriptException
    {
        run(name, source, securityDomain);
    }

    /**
     * Compiles the source for repeated eval. Compile errors do not throw here; they are thrown by
     * every eval of the result.
     */
    public CompiledScript compile(String name, String source)
    {
        Context cx = JSContextFactory.open();
        try
        {
            return new CompiledScript(name, cx.compileString(source, name, 1, null), null);
        }
        catch (RuntimeException ex)
        {
            return new CompiledScript(name, null, JSContextFactory.toScriptException(name, ex));
        }
        finally
        {
            Context.exit();
        }
    }

    //----- Internal Implementation Methods -----

    /**
     * Creates the top-level scope; called when the engine is first used after creation, reset or
     * dispose.
     */
    protected Scriptable createTopScope()
    {
        Context cx = JSContextFactory.open();
        try
        {
            return new ImporterTopLevel(cx);
        }
        finally
        {
            Context.exit();
        }
    }

    /**
     * The current thread's engine without creating one; null if there is none.
     */
    protected static JavaScriptEngine peekInstance()
    {
        return INSTANCE.get();
    }

    protected synchronized Scriptable getTopScope()
    {
        if (m_TopScope == null)
        {
            m_TopScope = createTopScope();
        }
        return m_TopScope;
    }

    private Object run(String name, String source, Object securityDomain) throws ScriptException
    {
        Scriptable scope = getScope();
        Context cx = JSContextFactory.open();
        try
        {
            Object domain = SecurityController.hasGlobal() ? securityDomain : null;
            return JSContextFactory.toJava(cx.evaluateString(scope, source, name, 1, domain));
        }
        catch (RuntimeException ex)
        {
            throw JSContextFactory.toScriptException(name, ex);
        }
        finally
        {
            Context.exit();
        }
    }

    //----- Fields -----

    private static final ThreadLocal<JavaScriptEngine> INSTANCE = new ThreadLocal<JavaScriptEngine>();
    private static final Logger m_Log = Logger.getLogger(JavaScriptEngine.class);

    private Scriptable m_TopScope;
    private final List<Scriptable> m_Scopes = new ArrayList<Scriptable>();
}
