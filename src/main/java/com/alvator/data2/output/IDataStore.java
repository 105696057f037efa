package com.alvator.data2.output;

import com.alvator.data2.DataListener;
import com.alvator.data2.PushContext;

/**
 * A listener that writes the pushed data out in some format.
 */
public interface IDataStore extends DataListener {

	/** The context of the push, whose parameters the store may use. */
	public void setContext(PushContext cxt);
}
