/*
 * Plain stand-in for a commercial document engine that is not served by any registry here. It lets
 * the DOCX post-processor load and run; it does not convert, merge or sign documents: those calls
 * throw UnsupportedOperationException, and License never accepts a licence.
 */
package com.aspose.words;

import java.util.ArrayList;
import java.util.List;

public class SectionCollection {
    private final List<Node> nodes = new ArrayList<Node>();

    public void add(Node node) {
        nodes.add(node);
    }

    public Node get(int index) {
        return nodes.get(index);
    }

    public int getCount() {
        return nodes.size();
    }

    public Section[] toArray() {
        return nodes.toArray(new Section[0]);
    }
}
