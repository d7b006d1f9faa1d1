/*
 * Stand-in for the directory's outside server (the organisation's directory API and its
 * application servers): compact XML and JSON writers for the replies. JDK only.
 */
package server;

import java.util.Collection;
import java.util.Map;

/** Compact XML (no whitespace between elements, as the app's parsers need) and a small JSON writer. */
final class Out {

    private final StringBuilder sb = new StringBuilder();

    /** Opens an element. */
    Out o(String tag) {
        sb.append('<').append(tag).append('>');
        return this;
    }

    /** Closes an element. */
    Out c(String tag) {
        sb.append("</").append(tag).append('>');
        return this;
    }

    /** An element with text; left out when the value is null or empty. */
    Out e(String tag, Object value) {
        if (value == null || String.valueOf(value).isEmpty()) return this;
        return o(tag).text(String.valueOf(value)).c(tag);
    }

    Out text(String s) {
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(ch);
            }
        }
        return this;
    }

    Out raw(String s) {
        sb.append(s);
        return this;
    }

    /** The reply envelope's head: root, validity flag and message. Close it with c(root). */
    static Out reply(String root, boolean valid, String message) {
        return new Out().o(root).e("validRequest", valid).e("responseMessage", message);
    }

    @Override
    public String toString() {
        return sb.toString();
    }

    /** JSON text of a Map, Collection, String, Number, Boolean or null. */
    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        json(b, v);
        return b.toString();
    }

    private static void json(StringBuilder b, Object v) {
        if (v == null) {
            b.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else if (v instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> en : ((Map<?, ?>) v).entrySet()) {
                if (!first) b.append(',');
                first = false;
                quote(b, String.valueOf(en.getKey()));
                b.append(':');
                json(b, en.getValue());
            }
            b.append('}');
        } else if (v instanceof Collection) {
            b.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) b.append(',');
                first = false;
                json(b, o);
            }
            b.append(']');
        } else {
            quote(b, String.valueOf(v));
        }
    }

    private static void quote(StringBuilder b, String s) {
        b.append('"');
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') b.append('\\').append(ch);
            else if (ch == '\n') b.append("\\n");
            else if (ch == '\r') b.append("\\r");
            else if (ch == '\t') b.append("\\t");
            else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
            else b.append(ch);
        }
        b.append('"');
    }
}
