/*
 * Services a parameter form calls back into: refreshing buttons and reading the data schema.
 */
package com.alvator.perspective.wizard.content.swf;

import com.alvator.data2.DataSchema;

public interface ISWFParameterHost
{
	public void updateButtons();

	public DataSchema getDataSchema();
}
