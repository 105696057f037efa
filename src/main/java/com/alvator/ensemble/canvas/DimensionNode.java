package com.alvator.ensemble.canvas;

import com.alvator.canvas.graph.RelType;

import java.util.List;

/**
 * A cube dimension: a named hierarchy of levels, each level a SortNode.
 */
public class DimensionNode extends EnsembleNode {

    public DimensionNode() {
    }

    public DimensionNode(String name, SortNode[] levels) {
        setName(name);
        for (SortNode sn : levels) {
            connectTo(sn, RelType.Owns);
        }
    }

    public int getLevelCount() {
        return getLevelList().size();
    }

    public SortNode getLevel(int idx) {
        return getLevelList().get(idx);
    }

    public SortNode[] getPath() {
        List<SortNode> list = getLevelList();
        return list.toArray(new SortNode[list.size()]);
    }

    private List<SortNode> getLevelList() {
        List<SortNode> ret = new java.util.ArrayList<SortNode>();
        for (com.alvator.canvas.graph.Node n : getOutRelCol(RelType.Owns).getTargetElements()) {
            if (n instanceof SortNode) {
                ret.add((SortNode) n);
            }
        }
        return ret;
    }

    public String toString() {
        return getName();
    }
}
