/*
 * Resolves substitution names for ArgumentMap. A name starting with "=" has the rest evaluated as
 * JavaScript by the current RenderStack's script engine, and the result is returned as text, or
 * null if the result is null. Any other name is looked up first in the supplied map, then in the
 * render stack's properties.
 */
package com.alvator.report2.logical;

import com.alvator.data2.ArgumentMap;

import java.util.Map;

public class OverrideReportSubstitution
  implements ArgumentMap.ICallback
{
  private Map<String,String> m_Properties;

  public OverrideReportSubstitution(Map<String,String> props)
  {
    m_Properties = props;
  }

  @Override
  public String getValue(String name, String type)
  {
    RenderStack stack = RenderStack.current();

    if (name.startsWith("=")) {
      String code = name.substring(1);
      Object ret = stack.getScriptEngine().evaluate("javascript", "ReportSubstitution", code);
      if (ret != null) {
        return String.valueOf(ret);
      } else {
        return null;
      }
    }

    // A null map is allowed. Map entries override stack properties of the same name.
    String value = (m_Properties != null) ? m_Properties.get(name) : null;
    if (value == null) {
      value = stack.getProperty(name);
    }
    return value;
  }
}
