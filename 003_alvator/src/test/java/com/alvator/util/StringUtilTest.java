package com.alvator.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/**
 * StringUtil's rules on the inputs its callers hand it: servlet path infos and repository paths
 * split at '/', "key=value" lines of font maps and JNDI properties, page ranges (IntRange), and
 * empty or missing (null) text.
 */
public class StringUtilTest
{
    @Test
    public void emptiness()
    {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        assertFalse("whitespace is content", StringUtil.isEmpty(" "));
        assertFalse(StringUtil.notEmpty(null));
        assertFalse(StringUtil.notEmpty(""));
        assertTrue(StringUtil.notEmpty(" "));
        assertTrue(StringUtil.equal(null, null));
        assertFalse(StringUtil.equal(null, ""));
        assertFalse(StringUtil.equal("", null));
        assertEquals("", StringUtil.nullTrim(null));
        assertEquals("a b", StringUtil.nullTrim("  a b \n"));
        assertEquals("a\nb\nc", StringUtil.normalize("a\r\nb\rc"));
        assertEquals("", StringUtil.normalize(null));
    }

    @Test
    public void splitsPathsKeepingEmptyPieces()
    {
        // TaskManagerServlet: path info "/task/12" must give three parts, "task" second
        assertArrayEquals(new String[] { "", "task", "12" }, StringUtil.arrayOfSubstrings("/task/12", '/'));
        assertArrayEquals(new String[] { "a", "", "b", "" }, StringUtil.arrayOfSubstrings("a//b/", '/'));
        assertArrayEquals(new String[] { "" }, StringUtil.arrayOfSubstrings("", '/'));
        assertSame(StringUtil.EMPTY_ARRAY, StringUtil.arrayOfSubstrings(null, '/'));
        assertArrayEquals(new String[] { "North", "South" }, StringUtil.arrayOfSubstrings("North|South", '|'));
    }

    @Test
    public void keyAndValueSplitsAtTheFirstEquals()
    {
        assertArrayEquals(new String[] { "java.naming.provider.url", "tcp://localhost:61616?a=b" },
            StringUtil.keyAndValue(" java.naming.provider.url = tcp://localhost:61616?a=b "));
        // JMSTrigger rejects a property whose value comes back empty
        assertArrayEquals(new String[] { "name", "" }, StringUtil.keyAndValue("name"));
        assertArrayEquals(new String[] { "name", "" }, StringUtil.keyAndValue("name="));
        assertArrayEquals(new String[] { "", "" }, StringUtil.keyAndValue(""));
        assertArrayEquals(new String[] { "", "" }, StringUtil.keyAndValue(null));
    }

    @Test
    public void findAndReplaceDoesNotRescan()
    {
        assertEquals("a&amp;b&amp;", StringUtil.findAndReplace("a&b&", "&", "&amp;"));
        assertEquals("aaaa", StringUtil.findAndReplace("aa", "a", "aa"));
        assertEquals("ab", StringUtil.findAndReplace("a-b", '-', null));
        assertEquals("abc", StringUtil.findAndReplace("abc", "", "x"));
        assertEquals("", StringUtil.findAndReplace("", "a", "x"));
        assertNull(StringUtil.findAndReplace(null, "a", "x"));
    }

    @Test
    public void concatWritesNullItemsEmpty()
    {
        assertEquals("a,,c", StringUtil.concat(new Object[] { "a", null, "c" }, ','));
        assertEquals("1; 2", StringUtil.concat(Arrays.asList(1, 2), "; "));
        assertEquals("", StringUtil.concat((Object[]) null, ","));
        assertEquals("", StringUtil.concat(new Object[0], ","));
    }

    @Test
    public void pageRanges()
    {
        IntRange r = new IntRange(" 1-3, 5 ,8- ");
        int[] in = { 1, 2, 3, 5, 8, 1000 };
        for (int i : in)
            assertTrue(String.valueOf(i), r.contains(i));
        int[] out = { 0, 4, 6, 7 };
        for (int i : out)
            assertFalse(String.valueOf(i), r.contains(i));
        assertTrue(new IntRange("-2").contains(1));
        String[] bad = { "", "  ", "1,,2", "3-1", "0", "x", "-" };
        for (String s : bad) {
            try {
                new IntRange(s);
                fail(s);
            } catch (NumberFormatException expected) {
            }
        }
        try {
            new IntRange(null);
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
