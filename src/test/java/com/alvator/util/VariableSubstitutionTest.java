package com.alvator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alvator.arch.Elixir;
import com.alvator.report2.engine.PCLConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * VariableSubstitution as its callers use it: page numbers "${#}" / "${##}" in slide text
 * (PPTRenderer's callback), and pcl.xml properties substituted into font and mapping attributes
 * (PCLConfig), with unknown names, missing attributes, empty and null text.
 */
public class VariableSubstitutionTest
{
    /** PPTRenderer's callback: page number and page count, nothing else. */
    private static final VariableSubstitution.ICallback PAGES = new VariableSubstitution.ICallback() {
        public String getValue(String name) {
            if ("#".equals(name))
                return "3";
            if ("##".equals(name))
                return "10";
            return null;
        }
    };

    @Test
    public void rules()
    {
        assertEquals("Page 3 of 10", VariableSubstitution.substitute("Page ${#} of ${##}", PAGES));
        // unknown names stay as written, as does an unclosed reference
        assertEquals("${Title} 3 ${#", VariableSubstitution.substitute("${Title} ${#} ${#", PAGES));
        assertEquals("", VariableSubstitution.substitute("", PAGES));
        assertNull(VariableSubstitution.substitute(null, PAGES));
        String plain = "no references";
        assertSame(plain, VariableSubstitution.substitute(plain, PAGES));

        Map<String, String> map = new HashMap<String, String>();
        map.put("a", "${b}");
        map.put("b", "B");
        map.put("empty", "");
        VariableSubstitution vs = new VariableSubstitution(map);
        // a replaced value is not scanned again; an empty value replaces the reference
        assertEquals("${b}B[]", vs.substitute("${a}${b}[${empty}]"));
        assertEquals("${}", vs.substitute("${}"));
        assertEquals("x ${a}", new VariableSubstitution((Map<String, String>) null).substitute("x ${a}"));
    }

    @Test
    public void pclConfigSubstitutesItsProperties() throws Exception
    {
        File dir = Files.createTempDirectory("pcl").toFile();
        String xml = "<pcl>\n"
            + "  <property name=\"arial\">5</property>\n"
            + "  <property name=\"def\">2</property>\n"
            + "  <property name=\"blank\"/>\n"
            + "  <fonts>\n"
            + "    <font id=\"${arial}\" typeface=\"16602\"/>\n"
            + "    <font typeface=\"1\"/>\n"
            + "  </fonts>\n"
            + "  <font-mapping>\n"
            + "    <default select=\"${def}\"/>\n"
            + "    <map name=\"Arial\" font=\"${arial}\"/>\n"
            + "    <map name=\"Unknown\" font=\"${nothing}\"/>\n"
            + "    <map name=\"Blank\" font=\"${blank}\"/>\n"
            + "    <map name=\"Missing\"/>\n"
            + "  </font-mapping>\n"
            + "</pcl>\n";
        Files.write(new File(dir, PCLConfig.CONFIG).toPath(), xml.getBytes(StandardCharsets.UTF_8));
        System.setProperty(Elixir.CONFIG_PROPERTY, dir.getAbsolutePath());
        PCLConfig config = new PCLConfig();
        assertEquals(5, config.getFontId("Arial"));
        // a mapping whose value stays unresolved, is empty or is missing is skipped: the default
        assertEquals(2, config.getFontId("Unknown"));
        assertEquals(2, config.getFontId("Blank"));
        assertEquals(2, config.getFontId("Missing"));
        assertEquals(2, config.getFontId("Courier"));
    }
}
