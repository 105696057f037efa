/*
 * Lets tabs read the initial field names and write back the user's chosen names.
 */
package com.alvator.perspective.wizard.content.swf.chart.tab;

public interface FieldUpdates
{
  String[] getFields();

  void setFields(String[] names);
}
