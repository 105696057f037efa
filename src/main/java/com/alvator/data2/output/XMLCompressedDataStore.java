package com.alvator.data2.output;

import java.io.Writer;

/**
 * Writes the same document as XMLDataStore without line breaks or indentation.
 */
public class XMLCompressedDataStore extends XMLDataStore {

	public XMLCompressedDataStore(Writer writer) {
		super(writer);
	}

	@Override
	protected boolean isIndented() {
		return false;
	}
}
