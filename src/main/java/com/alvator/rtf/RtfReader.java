package com.alvator.rtf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Parses an RTF document into a tree of RtfGroup, RtfControl and text. Hex escapes (\'hh) are
 * decoded with the document's ANSI code page and \\uN characters replace their fallback text.
 * Text outside escapes is read as UTF-8 when the bytes are valid UTF-8 (RTF held in a Java string
 * and passed as UTF-8), else as the ANSI code page.
 */
public class RtfReader
{
    public RtfReader(InputStream is)
        throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        m_Input = decode(bos.toByteArray());
        parse();
    }

    /**
     * The outermost group; for a well-formed document this is the {\rtf1 ...} group.
     */
    public RtfGroup getTreeRoot()
    {
        return m_Root;
    }

    private static String decode(byte[] bytes)
    {
        CharsetDecoder dec = StandardCharsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            return dec.decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException ex) {
            return new String(bytes, ANSI);
        }
    }

    private void parse()
        throws IOException
    {
        // A synthetic top group holds everything; when the text is one {\rtf ...} group that group
        // becomes the root.
        RtfGroup top = new RtfGroup(null);
        RtfGroup current = top;
        Deque<Integer> ucStack = new ArrayDeque<Integer>();
        int uc = 1;
        int skip = 0;
        int len = m_Input.length();
        int i = 0;
        while (i < len) {
            char ch = m_Input.charAt(i);
            if (ch == '{') {
                RtfGroup g = new RtfGroup(current);
                current.add(g);
                current = g;
                ucStack.push(uc);
                skip = 0;
                i++;
            } else if (ch == '}') {
                if (current.getParent() != null) {
                    current = current.getParent();
                }
                if (!ucStack.isEmpty()) {
                    uc = ucStack.pop();
                }
                skip = 0;
                i++;
            } else if (ch == '\\') {
                if (i + 1 >= len) {
                    break;
                }
                char next = m_Input.charAt(i + 1);
                if (isLetter(next)) {
                    int start = i + 1;
                    int j = start;
                    while (j < len && isLetter(m_Input.charAt(j))) {
                        j++;
                    }
                    String word = m_Input.substring(start, j);
                    boolean hasParam = false;
                    int param = 0;
                    int pstart = j;
                    if (j < len && (m_Input.charAt(j) == '-' || Character.isDigit(m_Input.charAt(j)))) {
                        j++;
                        while (j < len && Character.isDigit(m_Input.charAt(j))) {
                            j++;
                        }
                        String p = m_Input.substring(pstart, j);
                        if (!"-".equals(p)) {
                            hasParam = true;
                            try {
                                param = Integer.parseInt(p);
                            } catch (NumberFormatException ex) {
                                param = 0;
                            }
                        }
                    }
                    // one space delimits the control word and is not text
                    if (j < len && m_Input.charAt(j) == ' ') {
                        j++;
                    }
                    i = j;
                    if ("bin".equals(word) && hasParam) {
                        // binary data is skipped
                        i = Math.min(len, i + Math.max(0, param));
                        continue;
                    }
                    if ("u".equals(word) && hasParam) {
                        int c = param < 0 ? param + 65536 : param;
                        if (skip > 0) {
                            skip--;
                        } else {
                            current.add(String.valueOf((char) c));
                        }
                        skip = uc;
                        continue;
                    }
                    if ("uc".equals(word) && hasParam) {
                        uc = Math.max(0, param);
                        continue;
                    }
                    if ("ansicpg".equals(word) && hasParam) {
                        setCodePage(param);
                    }
                    current.add(new RtfControl(word, param, hasParam));
                    skip = 0;
                } else if (next == '\'') {
                    int v = -1;
                    if (i + 3 < len) {
                        try {
                            v = Integer.parseInt(m_Input.substring(i + 2, i + 4), 16);
                        } catch (NumberFormatException ex) {
                            v = -1;
                        }
                    }
                    i += 4;
                    if (skip > 0) {
                        skip--;
                    } else if (v >= 0) {
                        current.add(new String(new byte[] {(byte) v}, m_CodePage));
                    }
                } else if (next == '\\' || next == '{' || next == '}') {
                    i += 2;
                    if (skip > 0) {
                        skip--;
                    } else {
                        current.add(String.valueOf(next));
                    }
                } else if (next == '\r' || next == '\n') {
                    // a backslash before a line end is a paragraph mark
                    i += 2;
                    current.add(new RtfControl("par", 0, false));
                } else {
                    // other control symbols: \~ \- \_ \* \: \|
                    i += 2;
                    current.add(new RtfControl(String.valueOf(next), 0, false));
                }
            } else if (ch == '\r' || ch == '\n') {
                i++;
            } else {
                int j = i;
                while (j < len) {
                    char c = m_Input.charAt(j);
                    if (c == '{' || c == '}' || c == '\\' || c == '\r' || c == '\n') {
                        break;
                    }
                    j++;
                }
                String text = m_Input.substring(i, j);
                if (skip > 0) {
                    int drop = Math.min(skip, text.length());
                    text = text.substring(drop);
                    skip -= drop;
                }
                if (text.length() > 0) {
                    current.add(text);
                }
                i = j;
            }
        }

        RtfGroup root = top;
        if (top.getChildren().size() == 1 && top.getChildren().get(0) instanceof RtfGroup) {
            root = (RtfGroup) top.getChildren().get(0);
        }
        m_Root = root;
    }

    private void setCodePage(int cp)
    {
        try {
            m_CodePage = Charset.forName("windows-" + cp);
        } catch (Exception ex) {
            try {
                m_CodePage = Charset.forName("Cp" + cp);
            } catch (Exception ex2) {
                m_CodePage = ANSI;
            }
        }
    }

    private static boolean isLetter(char c)
    {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private static final Charset ANSI = Charset.forName("windows-1252");

    private final String m_Input;
    private Charset m_CodePage = ANSI;
    private RtfGroup m_Root;
}
