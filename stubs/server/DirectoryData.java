/*
 * Stand-in for the directory's outside server (the organisation's directory API and its
 * application servers): its state. The data file (directory-data.xml) is loaded into a DOM that
 * the calls then change (favourites, comments, likes, posts, check-ins, push tokens, channels,
 * hide flags); issued login codes, API tokens and URL hashes are kept beside it. JDK only.
 */
package server;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

final class DirectoryData {

    /** A login code sent to one login (e-mail or phone). */
    static final class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** A hash issued for signing one application's URLs. */
    static final class Issued {
        final String hash;
        final long appId;
        final long contactId;
        final String uid;
        final String gid;
        final String timestamp;
        final long expires;

        Issued(String hash, long appId, long contactId, String uid, String gid, String timestamp, long expires) {
            this.hash = hash;
            this.appId = appId;
            this.contactId = contactId;
            this.uid = uid;
            this.gid = gid;
            this.timestamp = timestamp;
            this.expires = expires;
        }
    }

    final Document doc;
    final Element root;
    long codeTtlMillis = 15 * 60 * 1000L;
    long hashTtlMillis = 60 * 60 * 1000L;

    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Issued> hashes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    DirectoryData(File file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setIgnoringComments(true);
        doc = f.newDocumentBuilder().parse(file);
        root = doc.getDocumentElement();
        for (Element e : all("*")) {
            NamedNodeMap attrs = e.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Node at = attrs.item(i);
                if (RELATIVE.matcher(at.getNodeValue().trim()).matches()) at.setNodeValue(utc(millis(at.getNodeValue())));
            }
        }
        String now = String.valueOf(System.currentTimeMillis());
        for (String tag : new String[]{"contact", "group", "member"}) {
            for (Element e : all(tag)) {
                if (a(e, "modified") == null) e.setAttribute("modified", now);
                if (a(e, "created") == null) e.setAttribute("created", now);
            }
        }
    }

    // ---- DOM helpers ----------------------------------------------------------------------------

    static String a(Element e, String name) {
        if (e == null) return null;
        String v = e.getAttribute(name);
        return v.isEmpty() ? null : v;
    }

    static long num(Element e, String name, long def) {
        String v = a(e, name);
        try {
            return v == null ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    static boolean flag(String v) {
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes"));
    }

    /** Direct child elements with the tag (any tag when null). */
    static List<Element> kids(Element e, String tag) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || n.getNodeName().equals(tag))) list.add((Element) n);
        }
        return list;
    }

    List<Element> all(String tag) {
        NodeList nl = doc.getElementsByTagName(tag);
        List<Element> list = new ArrayList<>(nl.getLength());
        for (int i = 0; i < nl.getLength(); i++) list.add((Element) nl.item(i));
        return list;
    }

    Element find(String tag, String attr, String value) {
        if (value == null) return null;
        for (Element e : all(tag)) if (value.equals(a(e, attr))) return e;
        return null;
    }

    Element contact(long id) {
        return find("contact", "id", String.valueOf(id));
    }

    Element group(long id) {
        return find("group", "id", String.valueOf(id));
    }

    Element app(long id) {
        return find("app", "id", String.valueOf(id));
    }

    /** The group element an application, member or item element lies in. */
    static Element groupOf(Element e) {
        Node n = e;
        while (n != null && !(n instanceof Element && n.getNodeName().equals("group"))) n = n.getParentNode();
        return (Element) n;
    }

    static Element membership(Element group, long contactId) {
        for (Element m : kids(group, "member")) if (num(m, "contactId", -1) == contactId) return m;
        return null;
    }

    List<Element> groupsOf(long contactId) {
        List<Element> list = new ArrayList<>();
        for (Element g : all("group")) if (membership(g, contactId) != null) list.add(g);
        return list;
    }

    /** The contacts listed in the user's directory: those sharing a group with the user, and the user. */
    List<Element> visibleContacts(long contactId) {
        Set<Long> ids = new LinkedHashSet<>();
        ids.add(contactId);
        for (Element g : groupsOf(contactId)) for (Element m : kids(g, "member")) ids.add(num(m, "contactId", -1));
        List<Element> list = new ArrayList<>();
        for (Element c : all("contact")) {
            long id = num(c, "id", -1);
            if (ids.contains(id) && (id == contactId || !"false".equals(a(c, "listed")))) list.add(c);
        }
        return list;
    }

    /** The preferred first name (else the first name) and the last name. */
    static String displayName(Element c) {
        if (c == null) return null;
        String first = a(c, "preferredName") != null ? a(c, "preferredName") : a(c, "firstName");
        return ((first == null ? "" : first) + " " + (a(c, "lastName") == null ? "" : a(c, "lastName"))).trim();
    }

    /** Sets attribute values and stamps the element as changed now (seen by the changes call). */
    void touch(Element e) {
        e.setAttribute("modified", String.valueOf(System.currentTimeMillis()));
    }

    /** A fresh id with the prefix, from a counter kept on the root element. */
    String nextId(String prefix) {
        long n = num(root, "seq", 1000) + 1;
        root.setAttribute("seq", String.valueOf(n));
        return prefix + n;
    }

    /** The current state (the data file as changed by the calls so far) as XML text. */
    String dump() throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(w));
        return w.toString();
    }

    // ---- dates ----------------------------------------------------------------------------------

    private static final Pattern RELATIVE = Pattern.compile("now((?:[+-]\\d+[dhm])*)");
    private static final Pattern STEP = Pattern.compile("([+-]\\d+)([dhm])");

    static String utc(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    /** Epoch ms of "yyyy-MM-dd HH:mm:ss" (UTC) or of "now", "now+2d-3h" (relative times of the data file); -1 if neither. */
    static long millis(String v) {
        if (v == null) return -1;
        Matcher m = RELATIVE.matcher(v.trim());
        if (m.matches()) {
            long t = System.currentTimeMillis();
            Matcher s = STEP.matcher(m.group(1));
            while (s.find()) {
                long k = Long.parseLong(s.group(1));
                t += k * (s.group(2).equals("d") ? 86400000L : s.group(2).equals("h") ? 3600000L : 60000L);
            }
            return t;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(v.trim()).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    // ---- logins, codes and tokens ---------------------------------------------------------------

    /** The login as compared: "##STG"/"##DC" markers dropped, e-mail lower case, phone digits and '+'. */
    static String normLogin(String login) {
        if (login == null) return "";
        String s = login.replaceAll("##[A-Za-z0-9]*", "").trim();
        if (s.contains("@")) return s.toLowerCase(Locale.ROOT);
        return s.replaceAll("[^0-9+]", "");
    }

    List<Element> contactsWithLogin(String login) {
        String key = normLogin(login);
        List<Element> list = new ArrayList<>();
        if (key.isEmpty()) return list;
        for (Element c : all("contact")) {
            String logins = a(c, "logins");
            if (logins == null) continue;
            for (String l : logins.split(",")) {
                if (normLogin(l).equals(key)) {
                    list.add(c);
                    break;
                }
            }
        }
        return list;
    }

    /** Issues and keeps a new 6-digit code for the login; null when no contact has that login. */
    String issueCode(String login) {
        if (contactsWithLogin(login).isEmpty()) return null;
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(normLogin(login), new Code(code, System.currentTimeMillis() + codeTtlMillis));
        return code;
    }

    Code code(String login) {
        return codes.get(normLogin(login));
    }

    void dropCode(String login) {
        codes.remove(normLogin(login));
    }

    String issueToken(long contactId) {
        String token = hex(16);
        tokens.put(token, contactId);
        return token;
    }

    /** The contact the accountId/token pair signs in, or null. */
    Element account(String accountId, String token) {
        Long owner = token == null ? null : tokens.get(token);
        if (owner == null || accountId == null || !accountId.trim().equals(String.valueOf(owner))) return null;
        return contact(owner);
    }

    // ---- URL hashes -----------------------------------------------------------------------------

    Issued issueHash(Element app, String uid, String gid, long contactId) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Issued issued = new Issued(hex(20), num(app, "id", -1), contactId, uid, gid, timestamp,
                System.currentTimeMillis() + hashTtlMillis);
        hashes.put(issued.hash, issued);
        return issued;
    }

    /**
     * The issued entry when the hash was issued by this server for this application and timestamp,
     * the group matches (when sent) and it has not expired; null otherwise.
     */
    Issued checkHash(long appId, String hash, String timestamp, String gid) {
        Issued i = hash == null ? null : hashes.get(hash);
        if (i == null || i.appId != appId || !i.timestamp.equals(timestamp)) return null;
        if (gid != null && !gid.isEmpty() && i.gid != null && !i.gid.equals(gid)) return null;
        return i.expires > System.currentTimeMillis() ? i : null;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static List<String> list(String csv) {
        return csv == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(csv.trim().split("\\s*,\\s*")));
    }
}
