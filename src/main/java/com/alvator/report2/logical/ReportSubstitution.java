/*
 * Resolves argument names through the current RenderStack: a leading "=" runs the rest as
 * JavaScript, where a null result stays null and any other result becomes a string; any other name
 * is read as a stack property.
 */
package com.alvator.report2.logical;

import com.alvator.data2.ArgumentMap;

public class ReportSubstitution implements ArgumentMap.ICallback {

    public String getValue(String name, String type) {
        RenderStack stack = RenderStack.current();
        if (name.startsWith("=")) {
            String code = name.substring(1);
            Object ret = stack.getScriptEngine().evaluate("javascript", "ReportSubstitution", code);
            if (ret != null) return String.valueOf(ret);
            return null;
        } else return stack.getProperty(name);
    }

}
