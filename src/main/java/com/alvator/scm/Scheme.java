package com.alvator.scm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Converts scripts of the old Scheme dialect into JavaScript, for migrating old templates.
 * <p>
 * A script is a sequence of Scheme expressions; one expression becomes one JavaScript expression,
 * several become statements separated by ";\n". A leading "=" (the mark of a formula) is kept in
 * front of the result. Operators become infix JavaScript ((+ a b) gives (a + b), (= a b) gives
 * (a == b)), if and cond become conditional expressions, define becomes a var or a function,
 * lambda a function expression, let an immediately called function, and any other list a function
 * call. Names keep their spelling except that characters JavaScript does not allow become '_'.
 * Text that is not Scheme (it does not parse, or does not start with a list) is returned unchanged.
 */
public class Scheme
{
    public static String convert(String script)
    {
        if (script == null)
            return null;

        String prefix = "";
        String body = script;
        if (body.startsWith("=")) {
            prefix = "=";
            body = body.substring(1);
        }
        if (!body.trim().startsWith("("))
            return script;

        try {
            List<Object> exprs = new Parser(body).parseAll();
            if (exprs.isEmpty())
                return script;
            if (exprs.size() == 1 && !isDefine(exprs.get(0)))
                return prefix + expr(exprs.get(0));

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < exprs.size(); i++) {
                if (i > 0)
                    sb.append('\n');
                sb.append(stmt(exprs.get(i)));
            }
            return prefix + sb.toString();
        }
        catch (RuntimeException ex) {
            m_Log.warn("Script left unconverted (" + ex.getMessage() + "): " + script);
            return script;
        }
    }

    ////////////////////////////////////////////////////////////////
    // Translation

    /**
     * A symbol of the source, as opposed to a string literal.
     */
    private static final class Sym
    {
        Sym(String name)
        {
            this.name = name;
        }

        final String name;
    }

    private static boolean isDefine(Object o)
    {
        return (o instanceof List) && isHead((List<?>) o, "define");
    }

    private static boolean isHead(List<?> list, String name)
    {
        return !list.isEmpty() && (list.get(0) instanceof Sym)
            && ((Sym) list.get(0)).name.equals(name);
    }

    /**
     * A statement: defines and set! stand alone, anything else is an expression statement.
     */
    private static String stmt(Object o)
    {
        if (o instanceof List) {
            List<?> l = (List<?>) o;
            if (isHead(l, "define"))
                return define(l);
            if (isHead(l, "begin")) {
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i < l.size(); i++) {
                    if (i > 1)
                        sb.append('\n');
                    sb.append(stmt(l.get(i)));
                }
                return sb.toString();
            }
            if (isHead(l, "set!")) {
                need(l, 3);
                return name(l.get(1)) + " = " + expr(l.get(2)) + ";";
            }
        }
        return expr(o) + ";";
    }

    private static String define(List<?> l)
    {
        need(l, 3);
        Object target = l.get(1);
        if (target instanceof List) {
            List<?> sig = (List<?>) target;
            if (sig.isEmpty())
                throw new IllegalArgumentException("empty define");
            return "function " + name(sig.get(0)) + "(" + params(sig.subList(1, sig.size())) + ") {\n"
                + body(l.subList(2, l.size())) + "\n}";
        }
        return "var " + name(target) + " = " + expr(l.get(2)) + ";";
    }

    /**
     * Function body: statements, with the value of the last expression returned.
     */
    private static String body(List<?> exprs)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < exprs.size(); i++) {
            Object e = exprs.get(i);
            if (i > 0)
                sb.append('\n');
            if (i == exprs.size() - 1 && !isDefine(e))
                sb.append("return ").append(expr(e)).append(';');
            else
                sb.append(stmt(e));
        }
        return sb.toString();
    }

    private static String params(List<?> names)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(name(names.get(i)));
        }
        return sb.toString();
    }

    private static String args(List<?> l, int from)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < l.size(); i++) {
            if (i > from)
                sb.append(", ");
            sb.append(expr(l.get(i)));
        }
        return sb.toString();
    }

    private static String expr(Object o)
    {
        if (o instanceof String)
            return quote((String) o);
        if (o instanceof Sym) {
            String n = ((Sym) o).name;
            if (n.equals("#t"))
                return "true";
            if (n.equals("#f"))
                return "false";
            if (n.equals("nil") || n.equals("null"))
                return "null";
            if (isNumber(n))
                return n;
            return name(o);
        }

        List<?> l = (List<?>) o;
        if (l.isEmpty())
            return "null";
        Object head = l.get(0);
        if (!(head instanceof Sym))
            return "(" + expr(head) + ")(" + args(l, 1) + ")";

        String op = ((Sym) head).name;
        if (op.equals("modulo")) {
            need(l, 3);
            // The result takes the sign of the divisor, as in Scheme.
            return "(function(a, b) { return ((a % b) + b) % b; })(" + expr(l.get(1)) + ", " + expr(l.get(2)) + ")";
        }
        String infix = INFIX.get(op);
        if (infix != null) {
            if (l.size() == 2 && op.equals("-"))
                return "(-" + expr(l.get(1)) + ")";
            need(l, 3);
            return infix(l, " " + infix + " ");
        }
        String compare = COMPARE.get(op);
        if (compare != null) {
            need(l, 3);
            // (< a b c) holds when each neighbouring pair does.
            if (l.size() == 3)
                return "(" + expr(l.get(1)) + " " + compare + " " + expr(l.get(2)) + ")";
            StringBuilder sb = new StringBuilder("(");
            for (int i = 1; i < l.size() - 1; i++) {
                if (i > 1)
                    sb.append(" && ");
                sb.append('(').append(expr(l.get(i))).append(' ').append(compare).append(' ')
                  .append(expr(l.get(i + 1))).append(')');
            }
            return sb.append(')').toString();
        }
        String math = MATH.get(op);
        if (math != null)
            return math + "(" + args(l, 1) + ")";

        if (op.equals("and") || op.equals("or")) {
            if (l.size() == 1)
                return op.equals("and") ? "true" : "false";
            return infix(l, op.equals("and") ? " && " : " || ");
        }
        if (op.equals("not")) {
            need(l, 2);
            return "(!" + expr(l.get(1)) + ")";
        }
        if (op.equals("if")) {
            need(l, 3);
            String otherwise = (l.size() > 3) ? expr(l.get(3)) : "null";
            return "(" + expr(l.get(1)) + " ? " + expr(l.get(2)) + " : " + otherwise + ")";
        }
        if (op.equals("cond"))
            return cond(l, 1);
        if (op.equals("begin")) {
            if (l.size() == 2)
                return expr(l.get(1));
            return "(" + args(l, 1) + ")";
        }
        if (op.equals("set!")) {
            need(l, 3);
            return "(" + name(l.get(1)) + " = " + expr(l.get(2)) + ")";
        }
        if (op.equals("lambda")) {
            need(l, 3);
            return "function(" + params(asList(l.get(1))) + ") {\n" + body(l.subList(2, l.size())) + "\n}";
        }
        if (op.equals("let")) {
            need(l, 3);
            List<Object> names = new ArrayList<Object>();
            List<Object> values = new ArrayList<Object>();
            values.add(null);
            for (Object b: asList(l.get(1))) {
                List<?> binding = asList(b);
                need(binding, 2);
                names.add(binding.get(0));
                values.add(binding.get(1));
            }
            return "(function(" + params(names) + ") {\n" + body(l.subList(2, l.size())) + "\n})("
                + args(values, 1) + ")";
        }
        if (op.equals("quote")) {
            need(l, 2);
            Object q = l.get(1);
            if ((q instanceof List) && !((List<?>) q).isEmpty())
                return datum(q);
            return (q instanceof Sym) ? quote(((Sym) q).name) : expr(q);
        }
        if (op.equals("string-append")) {
            // The leading "" makes + concatenate even when the first parts are numbers.
            return (l.size() == 1) ? "\"\"" : "(\"\"" + " + " + infix(l, " + ").substring(1);
        }
        if (op.equals("number->string")) {
            need(l, 2);
            return "String(" + expr(l.get(1)) + ")";
        }
        if (op.equals("string->number")) {
            need(l, 2);
            return "Number(" + expr(l.get(1)) + ")";
        }
        if (op.equals("string-length")) {
            need(l, 2);
            return expr(l.get(1)) + ".length";
        }
        if (op.equals("substring")) {
            need(l, 3);
            return expr(l.get(1)) + ".substring(" + args(l, 2) + ")";
        }
        if (op.equals("string-upcase")) {
            need(l, 2);
            return expr(l.get(1)) + ".toUpperCase()";
        }
        if (op.equals("string-downcase")) {
            need(l, 2);
            return expr(l.get(1)) + ".toLowerCase()";
        }
        if (op.equals("null?")) {
            need(l, 2);
            return "(" + expr(l.get(1)) + " == null)";
        }
        if (op.equals("zero?")) {
            need(l, 2);
            return "(" + expr(l.get(1)) + " == 0)";
        }
        return name(head) + "(" + args(l, 1) + ")";
    }

    private static String infix(List<?> l, String op)
    {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 1; i < l.size(); i++) {
            if (i > 1)
                sb.append(op);
            sb.append(expr(l.get(i)));
        }
        return sb.append(')').toString();
    }

    private static String cond(List<?> l, int i)
    {
        if (i >= l.size())
            return "null";
        List<?> clause = asList(l.get(i));
        need(clause, 1);
        Object test = clause.get(0);
        String value = (clause.size() > 2) ? "(" + args(clause, 1) + ")"
            : (clause.size() > 1) ? expr(clause.get(1)) : expr(test);
        if ((test instanceof Sym) && ((Sym) test).name.equals("else"))
            return value;
        return "(" + expr(test) + " ? " + value + " : " + cond(l, i + 1) + ")";
    }

    /**
     * Quoted data: a list becomes an array, a number stays a number, other atoms become strings.
     */
    private static String datum(Object o)
    {
        if (o instanceof List) {
            List<?> l = (List<?>) o;
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < l.size(); i++) {
                if (i > 0)
                    sb.append(", ");
                sb.append(datum(l.get(i)));
            }
            return sb.append(']').toString();
        }
        if (o instanceof Sym) {
            String n = ((Sym) o).name;
            return isNumber(n) ? n : quote(n);
        }
        return quote((String) o);
    }

    private static List<?> asList(Object o)
    {
        if (!(o instanceof List))
            throw new IllegalArgumentException("list expected");
        return (List<?>) o;
    }

    private static void need(List<?> l, int size)
    {
        if (l.size() < size)
            throw new IllegalArgumentException("too few parts in a list");
    }

    /**
     * A name made a JavaScript identifier: characters other than letters, digits, '_', '$' and
     * '.' become '_'; so string-length? gives string_length_.
     */
    private static String name(Object o)
    {
        if (!(o instanceof Sym))
            throw new IllegalArgumentException("name expected");
        String n = ((Sym) o).name;
        StringBuilder sb = new StringBuilder(n.length());
        for (int i = 0; i < n.length(); i++) {
            char ch = n.charAt(i);
            sb.append((Character.isLetterOrDigit(ch) || ch == '_' || ch == '$' || ch == '.') ? ch : '_');
        }
        if (sb.length() > 0 && Character.isDigit(sb.charAt(0)))
            sb.insert(0, '_');
        return sb.toString();
    }

    private static boolean isNumber(String s)
    {
        try {
            Double.parseDouble(s);
            return Character.isDigit(s.charAt(s.length() - 1)) || s.endsWith(".");
        }
        catch (NumberFormatException ex) {
            return false;
        }
    }

    private static String quote(String s)
    {
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
              case '"': sb.append("\\\""); break;
              case '\\': sb.append("\\\\"); break;
              case '\n': sb.append("\\n"); break;
              case '\r': sb.append("\\r"); break;
              case '\t': sb.append("\\t"); break;
              default: sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    ////////////////////////////////////////////////////////////////
    // Reading

    /**
     * Reads s-expressions: lists in () or [], "strings" with backslash escapes, 'x for
     * (quote x), and atoms; ';' starts a comment up to the line end.
     */
    private static final class Parser
    {
        Parser(String text)
        {
            m_Text = text;
        }

        List<Object> parseAll()
        {
            List<Object> ret = new ArrayList<Object>();
            skipSpace();
            while (m_Pos < m_Text.length()) {
                ret.add(read());
                skipSpace();
            }
            return ret;
        }

        private Object read()
        {
            skipSpace();
            if (m_Pos >= m_Text.length())
                throw new IllegalArgumentException("unexpected end");
            char ch = m_Text.charAt(m_Pos);
            if (ch == '(' || ch == '[') {
                char close = (ch == '(') ? ')' : ']';
                m_Pos++;
                List<Object> list = new ArrayList<Object>();
                while (true) {
                    skipSpace();
                    if (m_Pos >= m_Text.length())
                        throw new IllegalArgumentException("missing " + close);
                    if (m_Text.charAt(m_Pos) == close) {
                        m_Pos++;
                        return list;
                    }
                    list.add(read());
                }
            }
            if (ch == ')' || ch == ']')
                throw new IllegalArgumentException("unexpected " + ch);
            if (ch == '\'') {
                m_Pos++;
                List<Object> q = new ArrayList<Object>();
                q.add(new Sym("quote"));
                q.add(read());
                return q;
            }
            if (ch == '"') {
                StringBuilder sb = new StringBuilder();
                m_Pos++;
                while (true) {
                    if (m_Pos >= m_Text.length())
                        throw new IllegalArgumentException("unclosed string");
                    char c = m_Text.charAt(m_Pos++);
                    if (c == '"')
                        return sb.toString();
                    if (c == '\\' && m_Pos < m_Text.length()) {
                        char e = m_Text.charAt(m_Pos++);
                        sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
                    }
                    else
                        sb.append(c);
                }
            }
            int start = m_Pos;
            while (m_Pos < m_Text.length()) {
                char c = m_Text.charAt(m_Pos);
                if (Character.isWhitespace(c) || c == '(' || c == ')' || c == '[' || c == ']'
                    || c == '"' || c == ';')
                    break;
                m_Pos++;
            }
            return new Sym(m_Text.substring(start, m_Pos));
        }

        private void skipSpace()
        {
            while (m_Pos < m_Text.length()) {
                char c = m_Text.charAt(m_Pos);
                if (c == ';') {
                    while (m_Pos < m_Text.length() && m_Text.charAt(m_Pos) != '\n')
                        m_Pos++;
                }
                else if (Character.isWhitespace(c))
                    m_Pos++;
                else
                    break;
            }
        }

        private final String m_Text;
        private int m_Pos = 0;
    }

    private static final Map<String, String> INFIX = new HashMap<String, String>();
    private static final Map<String, String> COMPARE = new HashMap<String, String>();
    private static final Map<String, String> MATH = new HashMap<String, String>();
    static {
        INFIX.put("+", "+");
        INFIX.put("-", "-");
        INFIX.put("*", "*");
        INFIX.put("/", "/");
        INFIX.put("modulo", "%");
        INFIX.put("remainder", "%");
        COMPARE.put("=", "==");
        COMPARE.put("<", "<");
        COMPARE.put(">", ">");
        COMPARE.put("<=", "<=");
        COMPARE.put(">=", ">=");
        COMPARE.put("eq?", "==");
        COMPARE.put("eqv?", "==");
        COMPARE.put("equal?", "==");
        COMPARE.put("string=?", "==");
        COMPARE.put("string<?", "<");
        COMPARE.put("string>?", ">");
        MATH.put("abs", "Math.abs");
        MATH.put("min", "Math.min");
        MATH.put("max", "Math.max");
        MATH.put("sqrt", "Math.sqrt");
        MATH.put("expt", "Math.pow");
        MATH.put("exp", "Math.exp");
        MATH.put("log", "Math.log");
        MATH.put("sin", "Math.sin");
        MATH.put("cos", "Math.cos");
        MATH.put("tan", "Math.tan");
        MATH.put("floor", "Math.floor");
        MATH.put("ceiling", "Math.ceil");
        MATH.put("round", "Math.round");
        MATH.put("truncate", "Math.trunc");
    }

    private static final Logger m_Log = Logger.getLogger(Scheme.class);
}
