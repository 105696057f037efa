package com.alvator.canvas.xml;

import com.alvator.canvas.commands.DeleteCmd;
import com.alvator.canvas.commands.PasteCmd;
import com.alvator.canvas.corego.Diagram;
import com.alvator.canvas.corego.GO;
import com.alvator.canvas.corego.PolylineConnectorGO;
import com.alvator.canvas.diagram.DiagramPolicy;
import com.alvator.canvas.diagram.ICanvas;
import com.alvator.canvas.graph.Node;
import com.alvator.canvas.graph.RelType;
import com.alvator.canvas.graph.Relationship;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Saves diagrams as XML and moves parts of them through the clipboard. A diagram is written as
 * its nodes (class and properties) and the relationships between them:
 * <pre>
 * &lt;diagram id="n0" class=".." policy=".."&gt;
 *   &lt;property name=".."&gt;value&lt;/property&gt;
 *   &lt;node id="n1" class=".."&gt;&lt;property name=".."&gt;value&lt;/property&gt;...&lt;/node&gt;
 *   &lt;relationship type="Owns" from="n0" to="n1"/&gt;
 * &lt;/diagram&gt;
 * </pre>
 * Node classes need a no-argument constructor.
 */
public class XmlUtil {

    public static final String DIAGRAM = "diagram";
    public static final String FRAGMENT = "fragment";
    public static final String NODE = "node";
    public static final String PROPERTY = "property";
    public static final String RELATIONSHIP = "relationship";

    /** Offset of pasted shapes from the originals. */
    public static final int PASTE_OFFSET = 20;

    private XmlUtil() {
    }

    /* ------------------------------ whole diagrams ------------------------------ */

    public static void saveDiagram(Diagram d, File file) throws IOException {
        OutputStream os = new FileOutputStream(file);
        try {
            new XMLOutputter(Format.getPrettyFormat()).output(new Document(toElement(d)), os);
        } finally {
            os.close();
        }
    }

    public static Diagram loadDiagram(File file) throws IOException {
        try {
            Document doc = new SAXBuilder().build(file);
            return fromElement(doc.getRootElement());
        } catch (JDOMException ex) {
            throw new IOException("Not a diagram: " + file, ex);
        }
    }

    /** The diagram and everything reachable from it as one element. */
    public static Element toElement(Diagram d) {
        Set<Node> nodes = collect(d);
        assignIds(nodes);
        Element root = new Element(DIAGRAM);
        root.setAttribute("id", d.getXmlId());
        root.setAttribute("class", d.getClass().getName());
        if (d.getPolicy() != null) {
            root.setAttribute("policy", d.getPolicy().getClass().getName());
        }
        writeProperties(root, d);
        for (Node n : nodes) {
            if (n != d) {
                root.addContent(writeNode(n));
            }
        }
        writeRelationships(root, nodes);
        return root;
    }

    /** Rebuilds a diagram written by toElement. */
    public static Diagram fromElement(Element root) throws IOException {
        Diagram d = newDiagram(root.getAttributeValue("class"), root.getAttributeValue("policy"));
        Map<String, Node> ids = new HashMap<String, Node>();
        ids.put(root.getAttributeValue("id", "n0"), d);
        List<Element> nodeElements = root.getChildren(NODE);
        for (Element e : nodeElements) {
            ids.put(e.getAttributeValue("id"), newNode(e.getAttributeValue("class")));
        }
        readProperties(root, d);
        for (Element e : nodeElements) {
            readProperties(e, ids.get(e.getAttributeValue("id")));
        }
        readRelationships(root, ids);
        for (Node n : ids.values()) {
            n.resolveReferences(ids);
        }
        // Properties whose meaning depends on other nodes (points along connectors) read right
        // only once the graph is complete, so they are applied a second time.
        for (Element e : nodeElements) {
            readProperties(e, ids.get(e.getAttributeValue("id")));
        }
        return d;
    }

    /* ------------------------------ clipboard ------------------------------ */

    public static void copyToClipboard(Diagram d) {
        GO[] sel = d.getSelectionManager().getSelections();
        if (sel.length == 0) {
            return;
        }
        Set<Node> nodes = new LinkedHashSet<Node>();
        for (GO go : sel) {
            go.buildDeleteSet(nodes);
        }
        // A connector is copied only with both of its shapes.
        for (Node n : new ArrayList<Node>(nodes)) {
            if (n instanceof PolylineConnectorGO) {
                PolylineConnectorGO c = (PolylineConnectorGO) n;
                if ((c.getStartGO() != null && !nodes.contains(c.getStartGO()))
                    || (c.getStopGO() != null && !nodes.contains(c.getStopGO()))) {
                    nodes.remove(n);
                }
            }
        }
        assignIds(nodes);
        Element root = new Element(FRAGMENT);
        for (Node n : nodes) {
            Element e = writeNode(n);
            if (!nodes.contains(n.getOwner())) {
                e.setAttribute("top", "true");
            }
            root.addContent(e);
        }
        writeRelationships(root, nodes);
        String xml = new XMLOutputter(Format.getCompactFormat()).outputString(root);
        s_Clipboard = xml;
        Clipboard cb = systemClipboard();
        if (cb != null) {
            cb.setContents(new StringSelection(xml), null);
        }
    }

    /** Copies the selection, then deletes it through an undoable command. */
    public static void cutToClipboard(Diagram d) {
        if (d.getSelectionManager().getSelectionCount() == 0 || !d.isEditable()) {
            return;
        }
        copyToClipboard(d);
        ICanvas c = d.getCanvas();
        if (c != null) {
            c.execute(new DeleteCmd(c));
        }
    }

    /** Adds a copy of what was last copied, a little offset, and selects it. */
    public static void pasteFromClipboard(Diagram d) {
        if (!d.isEditable()) {
            return;
        }
        String xml = clipboardText();
        if (xml == null || !xml.trim().startsWith("<" + FRAGMENT)) {
            return;
        }
        try {
            Element root = new SAXBuilder().build(new StringReader(xml)).getRootElement();
            Map<String, Node> ids = new HashMap<String, Node>();
            List<Element> nodeElements = root.getChildren(NODE);
            List<GO> top = new ArrayList<GO>();
            for (Element e : nodeElements) {
                Node n = newNode(e.getAttributeValue("class"));
                ids.put(e.getAttributeValue("id"), n);
                if ("true".equals(e.getAttributeValue("top")) && n instanceof GO) {
                    top.add((GO) n);
                }
            }
            for (Element e : nodeElements) {
                readProperties(e, ids.get(e.getAttributeValue("id")));
            }
            readRelationships(root, ids);
            for (Node n : ids.values()) {
                n.resolveReferences(ids);
            }
            for (Element e : nodeElements) {
                readProperties(e, ids.get(e.getAttributeValue("id")));
            }
            for (GO go : top) {
                go.moveBy(PASTE_OFFSET, PASTE_OFFSET);
            }
            GO[] gos = top.toArray(new GO[top.size()]);
            ICanvas c = d.getCanvas();
            if (c != null) {
                c.execute(new PasteCmd(c, gos));
            } else {
                for (GO go : gos) {
                    d.connectTo(go, RelType.Owns);
                }
            }
            d.setDirty(true);
        } catch (Exception ex) {
            m_Log.error("Can't paste", ex);
        }
    }

    /* ------------------------------ helpers ------------------------------ */

    private static Clipboard systemClipboard() {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        try {
            return Toolkit.getDefaultToolkit().getSystemClipboard();
        } catch (Exception ex) {
            return null;
        }
    }

    private static String clipboardText() {
        Clipboard cb = systemClipboard();
        if (cb != null) {
            try {
                Object o = cb.getData(DataFlavor.stringFlavor);
                if (o instanceof String && ((String) o).trim().startsWith("<" + FRAGMENT)) {
                    return (String) o;
                }
            } catch (Exception ex) {
                // fall back to the copy kept here
            }
        }
        return s_Clipboard;
    }

    /** The node and everything reachable through outgoing relationships, in a stable order. */
    private static Set<Node> collect(Node start) {
        Set<Node> set = new LinkedHashSet<Node>();
        List<Node> queue = new ArrayList<Node>();
        queue.add(start);
        set.add(start);
        for (int i = 0; i < queue.size(); i++) {
            for (Relationship r : queue.get(i).getOutRelationships()) {
                Node n = r.getDestination();
                if (set.add(n)) {
                    queue.add(n);
                }
            }
        }
        return set;
    }

    private static void assignIds(Set<Node> nodes) {
        int i = 0;
        for (Node n : nodes) {
            n.setXmlId("n" + i++);
        }
    }

    private static Element writeNode(Node n) {
        Element e = new Element(NODE);
        e.setAttribute("id", n.getXmlId());
        e.setAttribute("class", n.getClass().getName());
        writeProperties(e, n);
        return e;
    }

    private static void writeProperties(Element parent, Node n) {
        for (Map.Entry<String, String> p : n.getProperties().entrySet()) {
            if (p.getValue() == null) {
                continue;
            }
            Element e = new Element(PROPERTY);
            e.setAttribute("name", p.getKey());
            e.setText(p.getValue());
            parent.addContent(e);
        }
    }

    private static void readProperties(Element parent, Node n) {
        for (Element e : parent.getChildren(PROPERTY)) {
            n.setProperty(e.getAttributeValue("name"), e.getText());
        }
    }

    /** Writes the relationships between the nodes, grouped by origin in their order. */
    private static void writeRelationships(Element root, Set<Node> nodes) {
        Set<Node> inSet = new HashSet<Node>(nodes);
        for (Node n : nodes) {
            for (Relationship r : n.getOutRelationships()) {
                if (inSet.contains(r.getDestination())) {
                    Element e = new Element(RELATIONSHIP);
                    e.setAttribute("type", r.getType().name());
                    e.setAttribute("from", n.getXmlId());
                    e.setAttribute("to", r.getDestination().getXmlId());
                    root.addContent(e);
                }
            }
        }
    }

    private static void readRelationships(Element root, Map<String, Node> ids) throws IOException {
        for (Element e : root.getChildren(RELATIONSHIP)) {
            Node from = ids.get(e.getAttributeValue("from"));
            Node to = ids.get(e.getAttributeValue("to"));
            if (from == null || to == null) {
                throw new IOException("Relationship to an unknown node: " + e.getAttributeValue("from")
                                      + " -> " + e.getAttributeValue("to"));
            }
            from.connectTo(to, RelType.valueOf(e.getAttributeValue("type")));
        }
    }

    private static Node newNode(String cls) throws IOException {
        try {
            Constructor<?> c = Class.forName(cls, false, XmlUtil.class.getClassLoader())
                .asSubclass(Node.class).getDeclaredConstructor();
            c.setAccessible(true);
            return (Node) c.newInstance();
        } catch (Exception ex) {
            throw new IOException("Can't create node " + cls, ex);
        }
    }

    private static Diagram newDiagram(String cls, String policyClass) throws IOException {
        try {
            DiagramPolicy policy = null;
            if (policyClass != null) {
                Constructor<?> pc = Class.forName(policyClass, false, XmlUtil.class.getClassLoader())
                    .asSubclass(DiagramPolicy.class).getDeclaredConstructor();
                pc.setAccessible(true);
                policy = (DiagramPolicy) pc.newInstance();
            }
            Class<?> dc = cls == null ? Diagram.class
                : Class.forName(cls, false, XmlUtil.class.getClassLoader()).asSubclass(Diagram.class);
            try {
                Constructor<?> c = dc.getDeclaredConstructor(String.class, DiagramPolicy.class);
                c.setAccessible(true);
                return (Diagram) c.newInstance(null, policy);
            } catch (NoSuchMethodException ex) {
                Constructor<?> c = dc.getDeclaredConstructor();
                c.setAccessible(true);
                Diagram d = (Diagram) c.newInstance();
                if (policy != null) {
                    d.setPolicy(policy);
                }
                return d;
            }
        } catch (Exception ex) {
            throw new IOException("Can't create diagram " + cls, ex);
        }
    }

    private static String s_Clipboard;
    private static final Logger m_Log = Logger.getLogger(XmlUtil.class);
}
