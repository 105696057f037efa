/*
 * Holds where a report control takes its value: a type tag chooses a field, an aggregate
 * operation, a script, a URL or literal text, and the other fields carry what that type needs.
 * ControlSourceSAX fills it from XML, while copyAttrs and ControlSourceSAXOut write it back with
 * the same attribute names and a Yes/No running-value flag. getDisplayNameValue, equals and
 * hashCode all branch on m_Type, so only the fields that matter to that type affect the label or
 * equality. shallowCopy and deepCopy both duplicate the attribute fields, but only deepCopy also
 * carries the text.
 */
package com.alvator.report2.raw.model;

import com.alvator.data2.function.FunctionFactory;
import org.jdom2.Element;
import com.alvator.sax.IBean;
import com.alvator.util.StringUtil;

import org.apache.log4j.Logger;

public class ControlSource implements IBean {

    private static Logger m_Log = Logger.getLogger(ControlSource.class);

    /**
     * Set to true only by loaded(); nothing in this class reads it.
     */
    protected boolean m_IsLoaded;

    protected static void logError(String msg) {
        m_Log.error(msg);
    }

    protected static void logError(String msg, Throwable t) {
        m_Log.error(msg, t);
    }

    protected static void logInfo(String msg) {
        m_Log.info(msg);
    }

    /**
     * Returns false for every method name.
     */
    public static boolean isHidden(String methodName) {
        return false;
    }

    /**
     * Values for m_Type: Field, Operation, Script, URL and Literal each get their own branch in
     * getDisplayNameValue, equals and hashCode, and any other value falls to the default branch.
     */
    public static final String FIELD = "Field";

    public static final String OPERATION = "Operation";

    public static final String SCRIPT = "Script";

    public static final String URL = "URL";

    public static final String LITERAL = "Literal";

    public static final String ALL = "All";

    public static final String GROUP = "Group";

    public static final String TEXT = "Text";

    public static final String IMAGE = "Image";

    public static final String GLINT = "Glint";

    protected String m_Type;
    protected String m_DataSource;
    protected String m_Field;
    protected String m_Operation;
    /**
     * Unlike the String fields it cannot be null, so copyAttrs and the SAX writer always emit it
     * as Yes or No.
     */
    protected boolean m_RunningValue;
    protected String m_Range;
    protected String m_URL;
    protected String m_URLType;
    protected String m_DisplayName;

    /**
     * A new source defaults to the Field type; the text starts as the empty string from its field
     * initializer.
     */
    public ControlSource() {
        m_Type = FIELD;
    }

    public String getTagName() {
        return "control-source";
    }

    public void loaded() {
        m_IsLoaded = true;
    }

    public void dispose() {
    }

    /**
     * Writes each non-null field as a JDOM attribute under the same names the SAX reader expects;
     * a null field leaves no attribute.
     */
    public void copyAttrs(Element out) {
        if (m_Type != null) {
            out.setAttribute("type", m_Type);
        }
        if (m_DataSource != null) {
            out.setAttribute("datasource", m_DataSource);
        }
        if (m_Field != null) {
            out.setAttribute("field", m_Field);
        }
        if (m_Operation != null) {
            out.setAttribute("operation", m_Operation);
        }
        out.setAttribute("running-value", (m_RunningValue ? "Yes" : "No"));
        if (m_Range != null) {
            out.setAttribute("range", m_Range);
        }
        if (m_URL != null) {
            out.setAttribute("url", m_URL);
        }
        if (m_URLType != null) {
            out.setAttribute("url-type", m_URLType);
        }
        if (m_DisplayName != null) {
            out.setAttribute("display-name", m_DisplayName);
        }
    }

    /**
     * Uses getClass().newInstance(), so the copy keeps the runtime subclass, which therefore needs
     * a public no-argument constructor. Every attribute field is copied, but m_Text is not, so the
     * copy keeps its initial empty text.
     */
    public Object shallowCopy() throws InstantiationException, IllegalAccessException {

        ControlSource copy = (ControlSource)this.getClass().newInstance();

        copy.m_Type = m_Type;
        copy.m_DataSource = m_DataSource;
        copy.m_Field = m_Field;
        copy.m_Operation = m_Operation;
        copy.m_RunningValue = m_RunningValue;
        copy.m_Range = m_Range;
        copy.m_URL = m_URL;
        copy.m_URLType = m_URLType;
        copy.m_DisplayName = m_DisplayName;

        return copy;
    }

    /**
     * Field initializers run before this body, so m_Text is first set to "" and then replaced by
     * txt, which may be null.
     */
    public ControlSource(String txt) {
        setText(txt);
    }

    public String toString() {
        return getText();
    }

    /**
     * @return the String to display.
     */
    public String getDisplayNameValue() {
        // A non-empty display name overrides every type-based label; otherwise the label comes
        // from the type. For example, a Field with datasource "Sales" and field "Amount" gives
        // "Sales:Amount".
        if (StringUtil.notEmpty(m_DisplayName)) {
            return m_DisplayName;
        } else if (FIELD.equals(m_Type)) {
            return getFieldName();
        } else if (OPERATION.equals(m_Type)) {
            // The localized function name may be any object and goes through String.valueOf, so a
            // null result prints as "null". For example, operation "Sum" on Sales:Amount gives the
            // localized name followed by "(Sales:Amount)".
            Object fnName = FunctionFactory.getI18N(m_Operation);
            return String.valueOf(fnName) + "(" + getFieldName() + ")";
        } else if (SCRIPT.equals(m_Type)) {
            return getScriptName();
        } else if (URL.equals(m_Type)) {
            return m_URL;
        } else if (LITERAL.equals(m_Type)) {
            return m_Text;
        } else {
            // Types with no branch of their own, including null, show the type string itself.
            return m_Type;
        }
    }

    //
    // EQUALS
    //

    /**
     * @param obj -- Object to test for equality
     * @return true if the passed in object is equal to this one
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ControlSource)) {
            return false;
        }

        ControlSource other = (ControlSource)obj;

        // The type must match first, because the fields compared next depend on it.
        if (!equals(m_Type, other.m_Type)) {
            return false;
        }
        if (FIELD.equals(m_Type)) {
            if (!equals(m_DataSource, other.m_DataSource)) {
                return false;
            }
            if (!equals(m_Field, other.m_Field)) {
                return false;
            }
            return true;
        }
        if (OPERATION.equals(m_Type)) {
            if (!equals(m_DataSource, other.m_DataSource)) {
                return false;
            }
            if (!equals(m_Field, other.m_Field)) {
                return false;
            }
            if (!equals(m_Operation, other.m_Operation)) {
                return false;
            }
            // Operation sources also compare the running flag and the range, which Field sources
            // ignore.
            if (m_RunningValue != other.m_RunningValue) {
                return false;
            }
            if (!equals(m_Range, other.m_Range)) {
                return false;
            }
            return true;
        }
        // Script and Literal sources compare the operation and the text, but no data source or
        // field.
        if (SCRIPT.equals(m_Type) || LITERAL.equals(m_Type)) {
            if (!equals(m_Operation, other.m_Operation)) {
                return false;
            }
            return equals(m_Text, other.m_Text);
        }
        if (URL.equals(m_Type)) {
            if (!equals(m_URL, other.m_URL)) {
                return false;
            }
            if (!equals(m_URLType, other.m_URLType)) {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Uses only fields that equals compares for the same type, so equal objects hash alike.
     */
    public int hashCode() {
        int h = hash(m_Type);
        if (FIELD.equals(m_Type) || OPERATION.equals(m_Type)) {
            // Mixes three values with multiplier 31, so that h = 31*(31*type + dataSource) +
            // field.
            h = 31 * (31 * h + hash(m_DataSource)) + hash(m_Field);
        } else if (SCRIPT.equals(m_Type) || LITERAL.equals(m_Type)) {
            h = 31 * h + hash(m_Text);
        } else if (URL.equals(m_Type)) {
            h = 31 * h + hash(m_URL);
        }
        return h;
    }

    private static int hash(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    /**
     * Qualifies the field with its data source when one is set: "Sales" and "Amount" give
     * "Sales:Amount", and an empty data source gives "Amount".
     */
    private String getFieldName() {
        if (StringUtil.notEmpty(m_DataSource)) {
            return m_DataSource + ":" + m_Field;
        } else {
            return m_Field;
        }
    }

    /**
     * Drops one leading "=" and then one leading "//", and keeps the trimmed first line. For
     * example, "=// Total\nx+1" becomes " Total\nx+1" and then "Total".
     */
    private String getScriptName() {
        String text = m_Text;
        if (text.startsWith("=")) {
            text = text.substring(1);
        }
        if (text.startsWith("//")) {
            text = text.substring(2);
        }
        return text.split("\n")[0].trim();
    }

    /**
     * Null-aware comparison: two nulls are equal, and a null never equals a non-null value.
     */
    private static boolean equals(Object o1, Object o2) {
        if (o1 == null) {
            return o2 == null;
        } else {
            return o1.equals(o2);
        }
    }

    public String getType() {
        return m_Type;
    }

    public void setType(String type) {
        m_Type = type;
    }

    public String getDataSource() {
        return m_DataSource;
    }

    public void setDataSource(String dataSource) {
        m_DataSource = dataSource;
    }

    public String getField() {
        return m_Field;
    }

    public void setField(String field) {
        m_Field = field;
    }

    public String getOperation() {
        return m_Operation;
    }

    public void setOperation(String operation) {
        m_Operation = operation;
    }

    public boolean isRunningValue() {
        return m_RunningValue;
    }

    public void setRunningValue(boolean runningValue) {
        m_RunningValue = runningValue;
    }

    public String getRange() {
        return m_Range;
    }

    public void setRange(String range) {
        m_Range = range;
    }

    public String getURL() {
        return m_URL;
    }

    public void setURL(String url) {
        m_URL = url;
    }

    public String getURLType() {
        return m_URLType;
    }

    public void setURLType(String urlType) {
        m_URLType = urlType;
    }

    public String getDisplayName() {
        return m_DisplayName;
    }

    public void setDisplayName(String displayName) {
        m_DisplayName = displayName;
    }

    /**
     * Appends instead of replacing, because a SAX parser may deliver one element's text in several
     * characters() calls.
     */
    public void addText(String txt) {
        if (m_Text == null) {
            m_Text = txt;
        } else {
            m_Text += txt;
        }
    }

    public void setText(String txt) {
        m_Text = txt;
    }

    public String getText() {
        return m_Text;
    }

    /**
     * Starts as "" rather than null, so getText and the SAX writer see empty text on a new source.
     */
    protected String m_Text = "";

    /**
     * Always creates a plain ControlSource and fills it through copyInto, which also copies the
     * text.
     */
    public ControlSource deepCopy() {
        ControlSource copy = new ControlSource();
        copyInto(copy);
        return copy;
    }

    /**
     * Copies the same fields as shallowCopy plus m_Text; subclasses can extend this to copy their
     * own state.
     */
    protected void copyInto(ControlSource copy) {

        copy.m_Type = m_Type;
        copy.m_DataSource = m_DataSource;
        copy.m_Field = m_Field;
        copy.m_Operation = m_Operation;
        copy.m_RunningValue = m_RunningValue;
        copy.m_Range = m_Range;
        copy.m_URL = m_URL;
        copy.m_URLType = m_URLType;
        copy.m_DisplayName = m_DisplayName;

        copy.m_Text = m_Text;
    }

}
