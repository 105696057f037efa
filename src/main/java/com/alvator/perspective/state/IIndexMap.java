/*
 * Maps a BitSet of indices onto another BitSet of indices.
 */
package com.alvator.perspective.state;

import java.util.BitSet;

public interface IIndexMap
{
    public BitSet map(BitSet indices);
}
