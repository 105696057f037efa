package com.alvator.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * JavaScriptEngine as the report renderer drives it: a bean declared for every script, the
 * report object pushed as a scope (its methods seen as names), a section scope of Java objects,
 * a variable set by a begin script and kept by later scripts, compiled control-source scripts
 * evaluated in the current scope; and the errors scripts raise.
 */
public class JavaScriptEngineTest
{
    @After
    public void tearDown()
    {
        JavaScriptEngine.disposeInstance();
    }

    /** A public bean with a method, as the report model objects are. */
    public static class Report
    {
        public String getTitle()
        {
            return "Sales";
        }
    }

    @Test
    public void evaluatesWithJavaObjectsInScope() throws Exception
    {
        JavaScriptEngine engine = JavaScriptEngine.getInstance();
        assertSame(engine, JavaScriptEngine.getInstance());
        List<String> log = new ArrayList<String>();
        engine.declareBean("Log", log);
        engine.pushScope(engine.toScriptable(new Report()));
        try {
            // a begin script declares a variable in the report scope
            engine.execute("on-render-begin", "var total = 0;");
            assertEquals("Sales", engine.evaluate("title", "getTitle()"));

            Map<String, Object> record = new HashMap<String, Object>();
            BasicScope section = new BasicScope();
            section.put("Data", record);
            section.put("Area", new Rectangle(0, 0, 20, 30));
            engine.pushScope(section);
            CompiledScript cs = engine.compile("amount",
                "total += Data.get('amount'); Log.add('row ' + Data.get('amount')); total");
            record.put("amount", Integer.valueOf(5));
            assertEquals(5.0, ((Number) cs.eval(engine.getScope())).doubleValue(), 0);
            record.put("amount", Double.valueOf(2.5));
            assertEquals(7.5, ((Number) cs.eval(engine.getScope())).doubleValue(), 0);
            assertEquals("[row 5, row 2.5]", log.toString());
            assertEquals(600.0, ((Number) engine.evaluate("area", "Area.width * Area.height")).doubleValue(), 0);
            // a Java object comes back unwrapped, undefined as null
            assertSame(record, engine.evaluate("data", "Data"));
            assertNull(engine.evaluate("nothing", "undefined"));
            engine.popScope();

            // the section's names are gone with its scope; the report's variable stays
            assertEquals(7.5, ((Number) engine.evaluate("total", "total")).doubleValue(), 0);
            try {
                engine.evaluate("data", "Data.get('amount')");
                fail("Data is out of scope");
            } catch (ScriptException ex) {
                assertTrue(ex.getMessage(), ex.getMessage().contains("Data"));
            }
        } finally {
            engine.popScope();
        }
        engine.undeclareBean("Log");
        try {
            engine.evaluate("log", "Log.size()");
            fail("Log was undeclared");
        } catch (ScriptException expected) {
        }
    }

    @Test
    public void errorsNameTheScriptAndLine() throws Exception
    {
        JavaScriptEngine engine = JavaScriptEngine.getInstance();
        try {
            engine.evaluate("render-if", "var a = 1;\nnoSuchThing.call();");
            fail();
        } catch (ScriptException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("noSuchThing"));
            assertTrue(ex.getMessage(), ex.getMessage().contains("render-if#2"));
        }
        // a compile error is not thrown by compile but by every eval
        CompiledScript bad = engine.compile("bad", "1 +* 2");
        for (int i = 0; i < 2; i++) {
            try {
                bad.eval(engine.getScope());
                fail();
            } catch (ScriptException ex) {
                assertTrue(ex.getMessage(), ex.getMessage().contains("bad"));
            }
        }
        // a Java exception thrown inside a script comes out as a ScriptException
        engine.declareBean("List", new ArrayList<String>());
        try {
            engine.evaluate("get", "List.get(3)");
            fail();
        } catch (ScriptException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("IndexOutOfBounds"));
        }
    }

    @Test
    public void localEngineSeesTheSharedEngine() throws Exception
    {
        JavaScriptEngine shared = JavaScriptEngine.getInstance();
        shared.execute("function-definitions", "function twice(x) { return 2 * x; }");
        shared.declareBean("Factor", Integer.valueOf(10));
        LocalJavaScriptEngine local = new LocalJavaScriptEngine();
        try {
            local.execute("configure", "var mine = twice(Factor);");
            assertEquals(20.0, ((Number) local.evaluate("mine", "mine")).doubleValue(), 0);
            // what the local engine declares stays private to it
            try {
                shared.evaluate("mine", "mine");
                fail();
            } catch (ScriptException expected) {
            }
        } finally {
            local.dispose();
        }
        assertSame(shared, JavaScriptEngine.getInstance());
    }

    @Test
    public void scriptManagerChainsCallerScopes() throws Exception
    {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("rc", new Rectangle(1, 2, 30, 40));
        values.put("label", "map");
        BasicScope scope = new BasicScope(values);
        ScriptManager sm = new ScriptManager("MapPaint");
        assertEquals("map:30", sm.evaluate(scope, "paint", "label + ':' + rc.width"));
        values.put("label", "changed");
        assertEquals("map:30", sm.evaluate(scope, "paint", "label + ':' + rc.width"));
        try {
            sm.evaluate(scope, "paint", "rc.nothing()");
            fail();
        } catch (ScriptException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("MapPaint:paint"));
        }
    }
}
