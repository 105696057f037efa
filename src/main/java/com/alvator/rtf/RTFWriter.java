package com.alvator.rtf;

import java.io.IOException;
import java.io.Writer;

/**
 * Utility class to write RTF documents.
 */
public class RTFWriter
{
    /**
     * Default constructor.
     * @param w The writer to use for output.
     * @exception IOException If anything fails.
     */
    public RTFWriter(Writer w)
        throws IOException
    {
        // The constructor opens the outermost document group and leaves it open; close() ends it.
        m_Writer = w;

        push();
        command("rtf1");
        command("ansi");
        command("deff0");
        newline();
    }

    /**
     * Writes a RTF command.
     * @param name Name of the command.
     */
    public void command(String name)
        throws IOException
    {
        // The trailing space ends the control word and is consumed by readers, so it never shows
        // as text.
        m_Writer.write("\\"+name+" ");
    }

    /**
     * Writes an array of bytes.
     * @param bytes Bytes to write.
     * @exception IOException If anything fails.
     */
    public void bytes(byte[] bytes)
        throws IOException
    {
        for (int i = 0; i < bytes.length; i++) {
            // A line break is written before every 80 bytes (160 hex digits), including before the
            // first byte.
            if ((i%80) == 0) {
                newline();
            }

            int b = bytes[i];
            // Java bytes are signed, e.g. -1 becomes 255 and is written as ff.
            if (b < 0) {
                b += 256;
            }

            m_Writer.write(hex8(b));
        }
    }

    /**
     * Writes a newline.
     */
    public void newline()
        throws IOException
    {
        m_Writer.write("\r\n");
    }

    /**
     * Starts a new page.
     */
    public void newPage()
        throws IOException
    {
        // The group keeps pard from changing the paragraph state that follows.
        push();

        command("pard");
        command("page");
        command("par");
        
        pop();
    }

    /**
     * Closes the document.
     */
    public void close()
        throws IOException
    {
        // This closes every group still open, including the constructor's. The underlying writer
        // is flushed but not closed.
        while (m_Depth > 0) {
            pop();
        }
        m_Writer.flush();
    }

    /**
     * Starts a group.
     * @exception IOException If anything fails.
     */
    public void push()
        throws IOException
    {
        m_Writer.write("{");
        // m_Depth counts open groups so that close() can end them all.
        m_Depth++;
    }

    /**
     * Ends a group.
     * @exception IOException If anything fails.
     */
    public void pop()
        throws IOException
    {
        m_Writer.write("}");
        m_Depth--;
    }

    /**
     * Writes some text.
     */
    public void text(String s)
        throws IOException
    {
        int len = s.length();
        for (int i = 0; i < len; i++) {
            ch(s.charAt(i));
        }
    }

    /**
     * Writes a string as-is, without escaping special RTF characters.
     * @param s Unmodified string to pass through.
     * @exception IOException If anything fails.
     */
    public void passThrough(String s)
        throws IOException
    {
        m_Writer.write(s);
    }

    /**
     * Writes a character
     * @param ch Character to write
     */
    public void ch(char ch)
        throws IOException
    {
        // Braces, backslash, control characters and anything outside printable ASCII are escaped.
        // Values up to 255 become \'hh.
        if ((ch < ' ') || (ch > '~') || (ch == '{') || (ch == '}') || (ch == '\\')) {
            if (ch <= 255) {
                m_Writer.write("\\'"+hex8(ch));
            }
            else if (ch < 32768) {
                m_Writer.write("\\uc1\\u"+((int) ch)+"*");
            }
            else {
                // \\u takes a signed 16-bit value
                m_Writer.write("\\uc1\\u"+(ch-65536)+"*");
            }
        }
        else  {
            m_Writer.write(ch);
        }
    }

    /**
     * This gives two lowercase hex digits for 0..255; any other value throws.
     */
    private String hex8(int i)
    {
        if ((i < 0) || (i >= 256)) {
            throw new IllegalArgumentException("Bad hex8 digit:"+i);
        }
        char[] ch = new char[2];
        ch[0] = hex4((i&0xf0)>>4);
        ch[1] = hex4(i&0xf);
        return new String(ch);
    }

    private char hex4(int ch)
    {
        if ((ch < 0) || (ch >= 16)) {
            throw new IllegalArgumentException("Bad hex4 digit:"+ch);
        }
        if (ch < 10) {
            return (char) ('0'+ch);
        }
        else {
            return (char) ('a'+(ch-10));
        }
    }

    protected Writer m_Writer;
    protected int m_Depth;
}
