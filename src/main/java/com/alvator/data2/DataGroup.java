package com.alvator.data2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A group of consecutive records, announced to listeners by startGroup and endGroup. Level 0 is
 * the outermost grouping.
 */
public abstract class DataGroup {

	public abstract int getLevel();

	/** Writes the group in the binary data format: level, start and stop. */
	public abstract void write(DataOutputStream out) throws IOException;

	/** Reads a group written by write. */
	public static DataGroup read(DataInputStream in) throws IOException {
		int level = in.readInt();
		int start = in.readInt();
		int stop = in.readInt();
		GroupNode ret = new GroupNode(start, stop);
		ret.setLevel(level);
		return ret;
	}
}
