package com.alvator.util;

/**
 * An unsynchronised, growable character buffer for building strings, with chained appends. One
 * instance can be reused by calling resetLength.
 */
public final class StrBuffer {

    private final StringBuilder m_Builder;

    public StrBuffer() {
        m_Builder = new StringBuilder();
    }

    public StrBuffer(String s) {
        m_Builder = new StringBuilder(s == null ? "null" : s);
    }

    public StrBuffer append(String s) {
        m_Builder.append(s);
        return this;
    }

    public StrBuffer append(Object o) {
        m_Builder.append(o);
        return this;
    }

    public StrBuffer append(char[] chars) {
        m_Builder.append(chars);
        return this;
    }

    public StrBuffer append(char c) {
        m_Builder.append(c);
        return this;
    }

    public StrBuffer append(int i) {
        m_Builder.append(i);
        return this;
    }

    public StrBuffer append(long l) {
        m_Builder.append(l);
        return this;
    }

    public StrBuffer append(float f) {
        m_Builder.append(f);
        return this;
    }

    public StrBuffer append(double d) {
        m_Builder.append(d);
        return this;
    }

    public StrBuffer append(boolean b) {
        m_Builder.append(b);
        return this;
    }

    /**
     * Empties the buffer, keeping its capacity.
     */
    public void resetLength() {
        m_Builder.setLength(0);
    }

    public int length() {
        return m_Builder.length();
    }

    public String toString() {
        return m_Builder.toString();
    }
}
