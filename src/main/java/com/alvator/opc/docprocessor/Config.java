/*
 * Builds a tree of Node path segments from configuration lines written as paragraphs in the
 * document body. It also removes those paragraphs, so they do not show in the output. A line is a
 * top-level body paragraph whose run text, joined and trimmed, starts with "/Elx/". getNode later
 * walks the same slash-separated paths.
 */
package com.alvator.opc.docprocessor;

import org.jdom2.Element;
import com.alvator.opc.XMLPart;
import com.alvator.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Config {
    public Config(com.alvator.opc.Package pkg) {
        XMLPart document = 
            (XMLPart) pkg.getPart("/word/document.xml");
        if (document != null) {
            Element root = document.getDocument().getRootElement();
            Element body = root.getChild("body", Processor.NS_W);
            List<Element> configLines = new ArrayList<Element>();
            // Only direct paragraph children of the body, and t elements directly under their
            // runs, are read, so text inside tables is never treated as config.
            for (Element para : body.getChildren("p", Processor.NS_W)) {
                List<Element> runs = para.getChildren("r", Processor.NS_W);
                StringBuilder sb = new StringBuilder();
                for (Element run : runs) {
                    Element text = run.getChild("t", Processor.NS_W);
                    if (text != null) {
                        sb.append(text.getText());
                    }
                }
                if (sb.length() > 0) {
                    if (buildConfig(sb.toString().trim())) {
                        configLines.add(para);
                    }
                }
            }
            // Removal waits until the loop ends because the paragraph list comes from the live
            // children of body.
            for (Element line : configLines) {
                body.removeContent(line);
            }
        }
    }
    
    public boolean buildConfig(String t) {
        if (t.startsWith("/Elx/")) {
            define(t);
            return true;
        }
        return false;
    }
    
    /**
     * Drops one leading slash, splits on "/" and asks each node for the next segment through
     * buildChild. For example, "/Elx/@/x" walks Elx, @ and x and returns the x node.
     */
    public Node define(String t) {
        if (t.startsWith("/")) {
            t = t.substring(1);
        }
        String[] ss = t.split("/");
        Node curr = m_Root;
        for (int i = 0; i < ss.length; i++) {
            curr = curr.buildChild(ss[i]);
        }
        return curr;
    }
    
    /**
     * An empty path or "/" returns the root, and the first missing segment makes the result null.
     */
    public Node getNode(String t) {
        if (t.startsWith("/")) {
            t = t.substring(1);
        }
        if (StringUtil.isEmpty(t)) {
            return m_Root;
        }
        String[] ss = t.split("/");
        Node curr = m_Root;
        for (int i = 0; i < ss.length; i++) {
            curr = curr.getChild(ss[i]);
            if (curr == null) {
                break;
            }
        }
        return curr;
    }
    
    private Node m_Root = new Node(null, "");
}
