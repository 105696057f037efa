package com.alvator.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.arch.Elixir;
import com.alvator.glint.Color;
import com.alvator.glint.GlintOutput;
import com.alvator.glint.Pen;
import com.alvator.repository.BasicRepository;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.util.FileUtil;
import com.alvator.v2.repository.Repository;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jdom2.Element;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.svg.SVGCircleElement;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGSVGElement;

/**
 * Builds SVG documents the way the designer's SVG view and the report renderers do: from a
 * repository file, from a file URL and from JDOM. Each gives Batik's SVG elements (the root an
 * svg element with its size, the circle a circle element), so Batik can paint them.
 */
public class ElxSVGFactoryTest
{
    private static final String SVG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\"200\" height=\"100\">"
        + "<rect x=\"10\" y=\"10\" width=\"180\" height=\"80\" fill=\"green\"/>"
        + "<circle id=\"c\" cx=\"100\" cy=\"50\" r=\"30\" fill=\"yellow\"/></svg>\n";

    private static File s_Folder;
    private static BasicRepository s_Repository;

    @BeforeClass
    public static void setUp() throws Exception
    {
        s_Folder = Files.createTempDirectory("svg").toFile();
        Files.write(new File(s_Folder, "pic.svg").toPath(), SVG.getBytes(StandardCharsets.UTF_8));
        s_Repository = new BasicRepository();
        LocalFileSystem fs = new LocalFileSystem(s_Folder);
        fs.setName("test");
        s_Repository.addFileSystem(fs);
        Elixir.registerInstance(Repository.class, s_Repository);
    }

    @AfterClass
    public static void tearDown()
    {
        s_Repository.dispose();
        FileUtil.deleteDir(s_Folder);
    }

    private static void assertSVG(SVGDocument doc)
    {
        SVGSVGElement root = doc.getRootElement();
        assertEquals("200", root.getAttribute("width"));
        assertTrue(doc.getElementById("c") instanceof SVGCircleElement);
    }

    @Test
    public void fromRepositoryFile() throws Exception
    {
        assertSVG(ElxSVGFactory.buildFromURI("repository:/test/pic.svg"));
    }

    @Test
    public void fromFileURL() throws Exception
    {
        SVGDocument doc = ElxSVGFactory.buildFromURI(new File(s_Folder, "pic.svg").toURI().toString());
        assertSVG(doc);
        assertTrue(doc.getURL().endsWith("pic.svg"));
    }

    @Test
    public void fromJDOM() throws Exception
    {
        assertSVG(ElxSVGFactory.buildFromJDOM(new SAXBuilder().build(new StringReader(SVG))));
    }

    @Test
    public void fromGlint() throws Exception
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GlintOutput g = new GlintOutput(baos);
        g.init(4000, 2000, 1);
        g.drawRect(g.definePen(Pen.newInstance(Color.BLACK, 20)), g.defineColor(Color.WHITE), 100, 100, 1000, 500);
        g.flush();
        Element root = ElxSVGFactory.buildFromGlint(baos.toByteArray(), true).getRootElement();
        assertEquals("svg", root.getName());
        assertTrue(root.getDescendants(Filters.element()).iterator().hasNext());
    }
}
