/*
 * Stand-in for the directory's outside server: the organisation's directory API
 * (BASE/api/ClientRequest/, also under BASE/stage/) and the application servers whose URLs it
 * hands out in the group feed (BASE/apps/<id>/: home-page JSON feeds, feed/calendar/check-in
 * content, comments, uploads and likes, check-ins, contact updates). Every reply is built from its
 * state: the data file loaded at start (stubs/server/directory-data.xml) as changed by the calls.
 * JDK only (com.sun.net.httpserver, javax.xml), on 127.0.0.1.
 *
 * Command line: java server.DirectoryServer [port (0 = any free port, default 8080)] [data file]
 * In-process:   DirectoryServer s = new DirectoryServer(0, "stubs/server/directory-data.xml").start();
 *               System.setProperty("members.baseUrl", s.baseUrl()); ... s.lastCode(login); s.stop();
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import static server.DirectoryData.a;
import static server.DirectoryData.flag;
import static server.DirectoryData.kids;
import static server.DirectoryData.num;

public class DirectoryServer {

    /** One HTTP reply. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply xml(String s) {
            return new Reply(200, "text/xml; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", Out.json(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String type, String s) {
            return new Reply(status, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final int requestedPort;
    private final DirectoryData data;
    private final AppContent apps;
    private HttpServer http;
    private ExecutorService pool;

    public DirectoryServer(int port, String dataFile) throws Exception {
        this(port, new File(dataFile));
    }

    public DirectoryServer(int port, File dataFile) throws Exception {
        this.requestedPort = port;
        this.data = new DirectoryData(dataFile);
        this.apps = new AppContent(data);
    }

    public DirectoryServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "directory-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's system property members.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The code last issued to the login (e-mail or phone, markers ignored) and not yet used; null if none. */
    public String lastCode(String login) {
        synchronized (data) {
            DirectoryData.Code c = data.code(login);
            return c == null ? null : c.code;
        }
    }

    /** How long issued login codes stay valid (default 15 min); 0 makes every new code expire at once. */
    public void setCodeTtlMillis(long millis) {
        synchronized (data) {
            data.codeTtlMillis = millis;
        }
    }

    /** How long issued URL hashes stay valid (default 1 h). */
    public void setHashTtlMillis(long millis) {
        synchronized (data) {
            data.hashTtlMillis = millis;
        }
    }

    /** The whole current state (data file as changed by the calls) as XML. */
    public String state() throws Exception {
        synchronized (data) {
            return data.dump();
        }
    }

    /**
     * Changes one attribute of a contact, group or member element (by its id attribute) the way an
     * administrator would on the server; the element then shows in the next changes call.
     */
    public boolean edit(String tag, String id, String attribute, String value) {
        synchronized (data) {
            Element e = data.find(tag, "id", id);
            if (e == null) return false;
            e.setAttribute(attribute, value == null ? "" : value);
            data.touch(e);
            return true;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/server/directory-data.xml";
        DirectoryServer s = new DirectoryServer(port, file).start();
        System.out.println("Directory server on " + s.baseUrl() + " (data " + file + ")");
        System.out.println("Run the app with -Dmembers.baseUrl=" + s.baseUrl());
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            synchronized (data) {
                if (path.matches("/(stage/)?api/ClientRequest/?")) {
                    reply = Reply.xml(directory(p.get("xml"), base));
                } else if (path.startsWith("/apps/")) {
                    reply = apps.handle(path, p, base);
                } else if (path.startsWith("/photos/")) {
                    reply = photo(path);
                } else if (path.equals("/debug/lastCode")) {
                    DirectoryData.Code c = data.code(p.get("login"));
                    reply = c == null ? Reply.text(404, "text/plain", "no code") : Reply.text(200, "text/plain", c.code);
                } else if (path.equals("/debug/state")) {
                    reply = Reply.text(200, "text/xml", data.dump());
                } else if (path.equals("/debug/edit")) {
                    boolean ok = edit(p.get("tag"), p.get("id"), p.get("attr"), p.get("value"));
                    reply = Reply.text(ok ? 200 : 404, "text/plain", ok ? "ok" : "not found");
                } else {
                    reply = Reply.text(404, "text/plain", "Not found: " + path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain", "Server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    /** Query and form fields (first value of a name wins); a raw XML body becomes the field "xml". */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0) {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("<")) p.putIfAbsent("xml", s);
            else decode(s, p);
        }
        return p;
    }

    private static void decode(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(k, v);
        }
    }

    /** A small solid PNG per photo id (colour from the id). */
    private static Reply photo(String path) throws IOException {
        int id = path.replaceAll("\\D", "").isEmpty() ? 0 : Integer.parseInt(path.replaceAll("\\D", ""));
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.17f) % 1f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- request XML ----------------------------------------------------------------------------

    static Element parseXml(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    /** All descendant elements named so (case ignored). */
    static List<Element> elements(Element e, String name) {
        List<Element> list = new ArrayList<>();
        org.w3c.dom.NodeList nl = e.getElementsByTagName("*");
        for (int i = 0; i < nl.getLength(); i++) {
            if (nl.item(i).getNodeName().equalsIgnoreCase(name)) list.add((Element) nl.item(i));
        }
        return list;
    }

    /** Trimmed text of the first descendant named so; null when absent or empty. */
    static String field(Element e, String name) {
        List<Element> l = elements(e, name);
        String v = l.isEmpty() ? null : l.get(0).getTextContent().trim();
        return v == null || v.isEmpty() ? null : v;
    }

    // ---- directory API --------------------------------------------------------------------------

    private String directory(String xml, String base) throws Exception {
        if (xml == null) return Out.reply("response", false, "Missing xml field").c("response").toString();
        Element req = parseXml(xml);
        String name = req.getTagName();
        String root = name.equals("directoryContactsOnDemandRequest") ? name
                : name.equals("channelsSubscriptionModifyRequest") ? "channelsSubscriptionResponse"
                : name.replace("Request", "Response");
        switch (name.toLowerCase(Locale.ROOT)) {
            case "directoryauthrequest": return auth(req, root);
            case "directoryauthverifyrequest": return verify(req, root, base);
            case "directoryanonymousrequest":
                return Out.reply(root, true, null).e("token", data.issueToken(-1)).c(root).toString();
            default:
        }
        Element user = data.account(field(req, "accountId"), field(req, "token"));
        if (user == null) return Out.reply(root, false, "Invalid account or token").c(root).toString();
        long uid = num(user, "id", -1);
        Out o;
        switch (name.toLowerCase(Locale.ROOT)) {
            case "loginverifyrequest": return activation(user, field(req, "token"), root, base);
            case "directorychangesrequest": return changes(req, user, root, base);
            case "directorycontactlistrequest": {
                List<Element> contacts = data.visibleContacts(uid);
                if (contacts.isEmpty()) return Out.reply(root, false, "No contacts found").c(root).toString();
                o = Out.reply(root, true, null).o("contacts");
                for (Element c : contacts) contact(o, c, uid, base);
                return o.c("contacts").c(root).toString();
            }
            case "directorygroupsrequest":
                o = Out.reply(root, true, null);
                for (Element g : data.groupsOf(uid)) group(o, g, user, base);
                return o.c(root).toString();
            case "directorystatusesrequest":
                o = Out.reply(root, true, null);
                for (Element g : data.groupsOf(uid)) {
                    for (Element m : kids(g, "member")) {
                        o.o("groupStatusType").e("groupstatusid", a(m, "id")).e("groupid", a(g, "id"))
                                .e("status", a(typeOf(g, "statusType", a(m, "statusTypeId")), "name"))
                                .e("contactid", a(m, "contactId")).c("groupStatusType");
                    }
                }
                return o.c(root).toString();
            case "directoryattributetypesrequest":
                o = Out.reply(root, true, null);
                for (Element g : data.groupsOf(uid)) {
                    for (Element t : kids(g, "attributeType")) {
                        o.o("attributeType").e("attributeTypeId", a(t, "id")).e("groupId", a(g, "id")).e("name", a(t, "name"))
                                .e("allowedValues", a(t, "allowedValues")).e("category", a(t, "category")).c("attributeType");
                    }
                }
                return o.c(root).toString();
            case "directoryfeaturesrequest": {
                Out body = new Out();
                for (Element g : data.groupsOf(uid)) {
                    for (Element f : kids(g, "feature")) {
                        body.o("feature").e("id", a(f, "id")).e("gid", a(g, "id")).e("name", a(f, "name"))
                                .e("enabled", flag(a(f, "enabled")) ? 1 : 0).e("value", a(f, "value")).c("feature");
                    }
                }
                String s = body.toString();
                return Out.reply(root, true, s.isEmpty() ? "No features found" : null).raw(s).c(root).toString();
            }
            case "directoryfavoritesrequest": {
                List<Element> favs = kids(user, "favorite");
                o = Out.reply(root, true, favs.isEmpty() ? "No favorites found" : null);
                for (Element f : favs) {
                    o.o("fav").e("id", a(f, "id")).e("fid", a(f, "contactId")).e("defemailattrid", a(f, "defEmailAttrId"))
                            .e("defsmsattrid", a(f, "defSmsAttrId")).e("defphoneattrid", a(f, "defPhoneAttrId")).c("fav");
                }
                return o.c(root).toString();
            }
            case "directorymodifyfavoriterequest": return modifyFavorite(req, user, root);
            case "directoryfindnewgroupsrequest":
                o = Out.reply(root, true, null);
                for (Element g : data.all("group")) {
                    if (flag(a(g, "joinable")) && DirectoryData.membership(g, uid) == null) {
                        o.o("group").e("groupid", a(g, "id")).e("groupname", a(g, "name")).e("contactid", uid)
                                .e("contactname", DirectoryData.displayName(user)).c("group");
                    }
                }
                return o.c(root).toString();
            case "channelssubscriptionrequest":
                return channels(user, root);
            case "channelssubscriptionmodifyrequest":
                for (Element ch : elements(req, "channel")) {
                    String n = field(ch, "name"), gid = field(ch, "gid");
                    if (n == null) continue;
                    Element sub = subscription(user, n, gid);
                    if (sub == null) {
                        sub = data.doc.createElement("channel");
                        sub.setAttribute("name", n);
                        sub.setAttribute("gid", gid == null ? "" : gid);
                        user.appendChild(sub);
                    }
                    sub.setAttribute("removed", flag(field(ch, "removed")) ? "1" : "0");
                }
                return channels(user, root);
            case "directoryprofilerequest":
                o = Out.reply(root, true, null);
                profile(o, user, base);
                return hide(o, user).c(root).toString();
            case "directoryprofileupdaterequest": {
                Element hide = hideOf(user);
                for (Element h : elements(req, "hide")) {
                    for (Element k : kids(h, null)) hide.setAttribute(k.getTagName(), String.valueOf(flag(k.getTextContent().trim())));
                }
                data.touch(user);
                o = Out.reply(root, true, "Profile updated");
                profile(o, user, base);
                return hide(o, user).c(root).toString();
            }
            case "notificationtokenrequest": {
                String token = field(req, "deviceToken");
                boolean register = flag(field(req, "register"));
                if (token == null) return Out.reply(root, false, "Missing device token").c(root).toString();
                Element found = null;
                for (Element t : kids(user, "pushToken")) if (token.equals(a(t, "value"))) found = t;
                if (register && found == null) {
                    Element t = data.doc.createElement("pushToken");
                    t.setAttribute("value", token);
                    t.setAttribute("registered", DirectoryData.utc(System.currentTimeMillis()));
                    user.appendChild(t);
                } else if (!register && found != null) {
                    user.removeChild(found);
                }
                return Out.reply(root, true, register ? "Token registered" : "Token removed").c(root).toString();
            }
            case "directorycontactsondemandrequest": {
                o = Out.reply(root, true, null).o("contacts");
                for (Element g : elements(req, "group")) {
                    String gid = field(g, "gid");
                    Element group = gid == null ? null : data.group(Long.parseLong(gid));
                    if (group == null || DirectoryData.membership(group, uid) == null) continue;
                    for (Element x : elements(g, "ext_cid")) {
                        Element c = data.find("contact", "id", x.getTextContent().trim());
                        if (c == null) continue;
                        o.o("contact").e("contactId", a(c, "id")).e("ext_cid", a(c, "id"))
                                .e("preferredName", a(c, "preferredName")).e("firstName", a(c, "firstName"))
                                .e("middleName", a(c, "middleName")).e("lastName", a(c, "lastName"))
                                .e("photoUrl", a(c, "photoId") == null ? null : base + "photos/" + a(c, "photoId") + ".png")
                                .e("title", a(c, "title")).o("groups").o("group").e("gid", gid).c("group").c("groups").c("contact");
                    }
                }
                return o.c("contacts").c(root).toString();
            }
            case "directoryapplicationhashrequest": return hashes(req, user, root);
            case "directorymodifyattributegrouppermissionrequest": {
                String gid = field(req, "groupId"), attrId = field(req, "attributeId");
                Element g = gid == null ? null : data.group(Long.parseLong(gid));
                Element m = g == null ? null : DirectoryData.membership(g, uid);
                if (m == null || attrId == null) return Out.reply(root, false, "Not a member of that group").c(root).toString();
                Element ag = null;
                for (Element k : kids(m, "attrgroup")) if (attrId.equals(a(k, "attributeId"))) ag = k;
                if (ag == null) {
                    ag = data.doc.createElement("attrgroup");
                    ag.setAttribute("id", data.nextId(""));
                    ag.setAttribute("attributeId", attrId);
                    m.appendChild(ag);
                }
                ag.setAttribute("private", String.valueOf(flag(field(req, "isPrivate"))));
                data.touch(m);
                return Out.reply(root, true, "Permission saved").c(root).toString();
            }
            default:
                return Out.reply(root, false, "Unknown request " + name).c(root).toString();
        }
    }

    /** Issues a code for a known login and keeps it (see lastCode). */
    private String auth(Element req, String root) {
        String login = field(req, "login");
        String code = data.issueCode(login);
        if (code == null) {
            return Out.reply(root, false, "No member found with this e-mail address or phone number").c(root).toString();
        }
        System.out.println("[directory-server] code for " + DirectoryData.normLogin(login) + ": " + code);
        return Out.reply(root, true, "A code was sent to " + DirectoryData.normLogin(login)).c(root).toString();
    }

    /** Checks the code, then offers the accounts to pick from or activates one with a new token. */
    private String verify(Element req, String root, String base) {
        String login = field(req, "login"), code = field(req, "code");
        String contactId = field(req, "contactId"), groupId = field(req, "groupId");
        DirectoryData.Code issued = data.code(login);
        if (issued == null) return Out.reply(root, false, "No code was requested for this login").c(root).toString();
        if (issued.expires < System.currentTimeMillis()) {
            data.dropCode(login);
            return Out.reply(root, false, "The code has expired, request a new one").e("expired", true).c(root).toString();
        }
        if (!issued.code.equals(code)) return Out.reply(root, false, "Invalid code").c(root).toString();
        List<Element> candidates = new ArrayList<>();
        for (Element c : data.contactsWithLogin(login)) {
            if (contactId != null && !contactId.equals(a(c, "id"))) continue;
            if (groupId != null && data.group(Long.parseLong(groupId)) != null
                    && DirectoryData.membership(data.group(Long.parseLong(groupId)), num(c, "id", -1)) == null) continue;
            candidates.add(c);
        }
        if (candidates.isEmpty()) return Out.reply(root, false, "No such account for this login").c(root).toString();
        if (candidates.size() > 1) {
            Out o = Out.reply(root, true, "Choose an account").e("expired", false).o("accounts");
            for (Element c : candidates) {
                o.o("account").e("contactid", a(c, "id")).e("type", a(c, "type")).e("title", a(c, "title"))
                        .e("name", DirectoryData.displayName(c)).e("firstName", a(c, "firstName"))
                        .e("middleName", a(c, "middleName")).e("lastName", a(c, "lastName")).e("suffix", a(c, "suffix"))
                        .e("photoId", a(c, "photoId")).c("account");
            }
            return o.c("accounts").c(root).toString();
        }
        data.dropCode(login);
        Element user = candidates.get(0);
        return activation(user, data.issueToken(num(user, "id", -1)), root, base);
    }

    /** R2: profile, then groups, then contactid and token last (the parser keeps the last value of a name). */
    private String activation(Element user, String token, String root, String base) {
        Out o = Out.reply(root, true, "Welcome " + DirectoryData.displayName(user)).e("expired", false);
        profile(o, user, base);
        o.o("groups");
        for (Element g : data.groupsOf(num(user, "id", -1))) group(o, g, user, base);
        return o.c("groups").e("contactid", a(user, "id")).e("token", token).c(root).toString();
    }

    /** R5: contacts, members and groups changed after the date the app sends (device time zone). */
    private String changes(Element req, Element user, String root, String base) {
        long uid = num(user, "id", -1), since = 0;
        String s = field(req, "since");
        try {
            since = s == null ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime();
        } catch (Exception ignored) {
            // no date: everything counts as changed
        }
        Out o = new Out();
        Out part = new Out();
        for (Element c : data.visibleContacts(uid)) if (num(c, "modified", 0) > since) contact(part, c, uid, base);
        if (!part.toString().isEmpty()) o.o("changedcontacts").raw(part.toString()).c("changedcontacts");
        part = new Out();
        List<Element> groups = data.groupsOf(uid);
        for (Element g : groups) for (Element m : kids(g, "member")) if (num(m, "modified", 0) > since) member(part, g, m);
        if (!part.toString().isEmpty()) o.o("changedgroupmembers").raw(part.toString()).c("changedgroupmembers");
        Out added = new Out(), changed = new Out();
        for (Element g : groups) {
            if (num(g, "created", 0) > since) group(added, g, user, base);
            else if (num(g, "modified", 0) > since) group(changed, g, user, base);
        }
        if (!added.toString().isEmpty() || !changed.toString().isEmpty()) {
            o.o("changedgroups");
            if (!added.toString().isEmpty()) o.o("addedgroups").raw(added.toString()).c("addedgroups");
            if (!changed.toString().isEmpty()) o.o("changedgroups").raw(changed.toString()).c("changedgroups");
            o.c("changedgroups");
        }
        String body = o.toString();
        return Out.reply(root, true, body.isEmpty() ? "No changes found since " + s : null).raw(body).c(root).toString();
    }

    private String modifyFavorite(Element req, Element user, String root) {
        String action = field(req, "action"), contactId = field(req, "contactId"), favoriteId = field(req, "favoriteId");
        Element fav = null;
        for (Element f : kids(user, "favorite")) {
            if ("ADD".equals(action) ? a(f, "contactId").equals(contactId)
                    : a(f, "id").equals(favoriteId) || a(f, "contactId").equals(favoriteId)) fav = f;
        }
        boolean exists = fav != null;
        if ("ADD".equals(action)) {
            boolean known = false;
            for (Element c : data.visibleContacts(num(user, "id", -1))) known |= a(c, "id").equals(contactId);
            if (!known) return Out.reply(root, false, "Unknown contact").c(root).toString();
            if (fav == null) {
                fav = data.doc.createElement("favorite");
                fav.setAttribute("id", data.nextId(""));
                fav.setAttribute("contactId", contactId);
                user.appendChild(fav);
            }
        } else if (fav == null) {
            return Out.reply(root, false, "No such favorite").c(root).toString();
        } else if ("DELETE".equals(action)) {
            user.removeChild(fav);
            exists = false;
        }
        if (!"DELETE".equals(action)) {
            for (String k : new String[]{"defEmailAttrId", "defPhoneAttrId", "defSmsAttrId"}) {
                if (field(req, k) != null) fav.setAttribute(k, field(req, k));
            }
        }
        return Out.reply(root, true, null).e("favoriteId", a(fav, "id")).e("exists", exists).c(root).toString();
    }

    private String hashes(Element req, Element user, String root) {
        long uid = num(user, "id", -1);
        List<Element> apps = elements(req, "apps");
        List<Element> list = apps.isEmpty() ? apps : kids(apps.get(0), "app");
        if (apps.isEmpty()) {
            String appId = field(req, "applicationId");
            Element app = appId == null ? null : data.app(Long.parseLong(appId));
            Element g = app == null ? null : DirectoryData.groupOf(app);
            if (g == null || DirectoryData.membership(g, uid) == null) {
                return Out.reply(root, false, "Unknown application " + appId).c(root).toString();
            }
            String gid = field(req, "gid") != null ? field(req, "gid") : a(g, "ext");
            DirectoryData.Issued i = data.issueHash(app, field(req, "uid"), gid, uid);
            return Out.reply(root, true, null).e("hash", i.hash).e("timestamp", i.timestamp)
                    .e("expirationtime", i.expires / 1000).c(root).toString();
        }
        Out o = Out.reply(root, true, null);
        for (Element x : list) {
            String appId = field(x, "id");
            Element app = appId == null ? null : data.app(Long.parseLong(appId));
            Element g = app == null ? null : DirectoryData.groupOf(app);
            if (g == null || DirectoryData.membership(g, uid) == null) continue;
            String gid = field(x, "gid") != null ? field(x, "gid") : a(g, "ext");
            DirectoryData.Issued i = data.issueHash(app, field(x, "uid"), gid, uid);
            o.o("app").e("id", appId).e("hash", i.hash).e("timestamp", i.timestamp).e("exp", i.expires / 1000).c("app");
        }
        return o.c(root).toString();
    }

    // ---- channels and hide flags ----------------------------------------------------------------

    private Element subscription(Element user, String name, String gid) {
        for (Element s : kids(user, "channel")) {
            if (name.equals(a(s, "name")) && (gid == null || gid.equals(a(s, "gid")))) return s;
        }
        return null;
    }

    /** R6f; the user's subscriptions start as every channel of the user's groups. */
    private String channels(Element user, String root) {
        if (kids(user, "channel").isEmpty()) {
            for (Element g : data.groupsOf(num(user, "id", -1))) {
                for (Element ch : kids(g, "channel")) {
                    Element sub = data.doc.createElement("channel");
                    sub.setAttribute("name", a(ch, "name"));
                    sub.setAttribute("gid", a(g, "id"));
                    sub.setAttribute("removed", "0");
                    user.appendChild(sub);
                }
            }
        }
        List<Element> subs = kids(user, "channel");
        Out o = Out.reply(root, true, subs.isEmpty() ? "No channels found" : null).o("channels");
        for (Element s : subs) {
            o.o("channel").e("name", a(s, "name")).e("gid", a(s, "gid")).e("removed", flag(a(s, "removed")) ? 1 : 0).c("channel");
        }
        return o.c("channels").c(root).toString();
    }

    private static final String[] HIDE_FLAGS = {"address", "cell_phone", "work_phone", "home_phone", "email", "name", "calendar", "all"};

    private Element hideOf(Element user) {
        List<Element> l = kids(user, "hide");
        if (!l.isEmpty()) return l.get(0);
        Element h = data.doc.createElement("hide");
        user.appendChild(h);
        return h;
    }

    private Out hide(Out o, Element user) {
        o.o("hide");
        List<Element> l = kids(user, "hide");
        Element h = l.isEmpty() ? null : l.get(0);
        for (String k : HIDE_FLAGS) if (!k.equals("calendar")) o.e(k, flag(a(h, k)));
        return o.c("hide");
    }

    /** Whether the owner's hide flags keep this attribute from other users. */
    private boolean hidden(Element owner, Element attr, long viewer) {
        List<Element> l = kids(owner, "hide");
        if (num(owner, "id", -1) == viewer || l.isEmpty()) return false;
        Element h = l.get(0);
        if (flag(a(h, "all"))) return true;
        Element t = data.find("attributeType", "id", a(attr, "typeId"));
        String cat = a(t, "category"), name = a(t, "name");
        if ("email".equals(cat)) return flag(a(h, "email"));
        if ("address".equals(cat)) return flag(a(h, "address"));
        if ("phone".equals(cat)) {
            return flag(a(h, "cell".equals(name) ? "cell_phone" : "work".equals(name) ? "work_phone" : "home_phone"));
        }
        return false;
    }

    // ---- shared XML parts -----------------------------------------------------------------------

    private static Element typeOf(Element group, String tag, String id) {
        for (Element t : kids(group, tag)) if (a(t, "id").equals(id)) return t;
        return null;
    }

    /** R4 contact as the viewer may see it. */
    private void contact(Out o, Element c, long viewer, String base) {
        String cid = a(c, "id");
        o.o("c").e("id", cid).e("type", a(c, "type")).e("title", a(c, "title")).e("preferredName", a(c, "preferredName"))
                .e("firstName", a(c, "firstName")).e("middleName", a(c, "middleName")).e("lastName", a(c, "lastName"))
                .e("suffix", a(c, "suffix")).e("photoId", a(c, "photoId"));
        o.o("attrs");
        for (Element at : kids(c, "attr")) {
            if (hidden(c, at, viewer)) continue;
            o.o("a").e("id", a(at, "id")).e("cid", cid).e("typeId", a(at, "typeId")).e("vms_md", a(at, "vms_md"))
                    .e("validated", a(at, "validated") == null ? "yes" : a(at, "validated"));
            for (int i = 1; i <= 10; i++) o.e("v" + i, a(at, "v" + i));
            o.c("a");
        }
        o.c("attrs").o("photos");
        for (Element p : kids(c, "photo")) {
            String url = base + "photos/" + a(p, "id") + ".png";
            o.o("photo").e("id", a(p, "id")).e("cid", cid).e("uploadDateTime", a(p, "uploadDateTime"))
                    .e("url", url).e("thumbUrl", url + "?thumb=1").c("photo");
        }
        o.c("photos").o("positions");
        for (Element p : kids(c, "position")) {
            o.o("position").e("id", a(p, "id")).e("cid", cid).e("type", a(p, "type")).e("startDate", a(p, "startDate"))
                    .e("endDate", a(p, "endDate")).c("position");
        }
        o.c("positions").c("c");
    }

    /** R7 profile (hide flags separately). */
    private void profile(Out o, Element c, String base) {
        o.o("profile").e("cid", a(c, "id")).e("preferredName", a(c, "preferredName")).e("firstName", a(c, "firstName"))
                .e("middleName", a(c, "middleName")).e("lastName", a(c, "lastName")).e("suffix", a(c, "suffix"))
                .e("photoid", a(c, "photoId")).o("photos");
        for (Element p : kids(c, "photo")) {
            o.o("photo").e("pid", a(p, "id")).e("url", base + "photos/" + a(p, "id") + ".png")
                    .e("uploadDateTime", a(p, "uploadDateTime")).c("photo");
        }
        o.c("photos").o("attrs");
        for (Element at : kids(c, "attr")) {
            Element t = data.find("attributeType", "id", a(at, "typeId"));
            o.o("attr").e("aid", a(at, "id")).e("typeId", a(at, "typeId")).e("typeName", a(t, "name"))
                    .e("typeCategory", a(t, "category")).e("vms_md", a(at, "vms_md"))
                    .e("validated", a(at, "validated") == null ? "yes" : a(at, "validated"));
            for (int i = 1; i <= 10; i++) o.e("value" + i, a(at, "v" + i));
            o.c("attr");
        }
        o.c("attrs").o("positions");
        for (Element p : kids(c, "position")) {
            o.o("position").e("id", a(p, "id")).e("type", a(p, "type")).e("startDate", a(p, "startDate"))
                    .e("endDate", a(p, "endDate")).c("position");
        }
        o.c("positions").c("profile");
    }

    private void member(Out o, Element g, Element m) {
        o.o("groupmember").e("groupMemberId", a(m, "id")).e("groupId", a(g, "id")).e("contactId", a(m, "contactId"))
                .e("extUserId", a(m, "extUserId")).e("canUploadPhoto", flag(a(m, "canUploadPhoto")))
                .e("canUploadFile", flag(a(m, "canUploadFile"))).e("accessTypeId", a(m, "accessTypeId"))
                .e("statusTypeId", a(m, "statusTypeId"));
        long exp = DirectoryData.millis(a(m, "expires"));
        if (exp > 0) o.e("expirationDate", exp);
        List<Element> ags = kids(m, "attrgroup");
        if (!ags.isEmpty()) {
            o.o("attrgroups");
            for (Element ag : ags) {
                o.o("attrgroup").e("attributeGroupId", a(ag, "id")).e("attributeId", a(ag, "attributeId"))
                        .e("private", flag(a(ag, "private"))).c("attrgroup");
            }
            o.c("attrgroups");
        }
        o.c("groupmember");
    }

    /** R3 group as the user sees it: the user's ext id, its applications with fresh hashes, all members. */
    private void group(Out o, Element g, Element user, String base) {
        long uid = num(user, "id", -1);
        Element me = DirectoryData.membership(g, uid);
        String gid = a(g, "id");
        o.o("group").e("groupid", gid).e("extgroupid", a(g, "ext")).e("name", a(g, "name"))
                .e("description", a(g, "description")).e("type", a(g, "type")).e("parentgroupid", a(g, "parent"))
                .e("toplevelgroupid", a(g, "topLevel") != null ? a(g, "topLevel") : gid).e("photoid", a(g, "photoId"))
                .e("organizationid", a(data.root, "organization")).e("extuserid", a(me, "extUserId"))
                .e("homepage", a(g, "homepage")).e("status", a(me, "status") != null ? a(me, "status") : a(g, "status"))
                .e("menu_items", a(g, "menu_items")).e("priority", a(g, "priority"));
        section(o, g, "attributeType", "attributetypes", "attributetype", "attributeTypeId", "name", "type", "subtype", "allowedValues", "category");
        section(o, g, "accessType", "accesstypes", "accesstype", "accessTypeId", "name");
        section(o, g, "relationshipType", "relationshiptypes", "relationshiptype", "relationshipTypeId", "name");
        section(o, g, "statusType", "statustypes", "statustype", "statusTypeId", "name");
        List<Element> attrs = kids(g, "attribute");
        if (!attrs.isEmpty()) {
            o.o("attributes");
            for (Element at : attrs) {
                o.o("attribute").e("attributeId", a(at, "id")).e("attributeTypeId", a(at, "typeId"))
                        .e("vms_md", a(at, "vms_md")).e("groupId", gid);
                for (int i = 1; i <= 10; i++) o.e("value" + i, a(at, "v" + i));
                o.c("attribute");
            }
            o.c("attributes");
        }
        if (!kids(g, "ptype").isEmpty()) {
            o.o("positions").o("pgroups");
            for (Element x : kids(g, "pgroup")) o.o("pgroup").e("id", a(x, "id")).e("name", a(x, "name")).c("pgroup");
            o.c("pgroups").o("ptypes");
            for (Element x : kids(g, "ptype")) o.o("ptype").e("id", a(x, "id")).e("name", a(x, "name")).c("ptype");
            o.c("ptypes").o("mappings");
            for (Element x : kids(g, "mapping")) o.o("m").e("mid", a(x, "id")).e("pgid", a(x, "pgid")).e("ptid", a(x, "ptid")).c("m");
            o.c("mappings").c("positions");
        }
        o.o("applications");
        for (Element app : kids(g, "app")) {
            String id = a(app, "id");
            String url = base + "apps/" + id + "/?app=" + id;
            DirectoryData.Issued i = data.issueHash(app, a(me, "extUserId"), a(g, "ext"), uid);
            o.o("application").e("applicationid", id).e("groupid", gid).e("applicationname", a(app, "name"))
                    .e("applicationtype", a(app, "type")).e("applicationimage", a(app, "image"))
                    .e("applicationregistrationurl", url + "&reg=1").e("applicationviewerxmlurl", url)
                    .e("hash", i.hash).e("timestamp", i.timestamp).e("expirationtime", i.expires / 1000).c("application");
        }
        o.c("applications").o("groupmembers");
        for (Element m : kids(g, "member")) member(o, g, m);
        o.c("groupmembers").c("group");
    }

    /** One type list of a group: the id first, then the named fields. */
    private static void section(Out o, Element g, String tag, String list, String item, String idName, String... fields) {
        List<Element> types = kids(g, tag);
        if (types.isEmpty()) return;
        o.o(list);
        for (Element t : types) {
            o.o(item).e(idName, a(t, "id")).e("groupId", a(g, "id"));
            for (String f : fields) o.e(f, a(t, f));
            o.c(item);
        }
        o.c(list);
    }
}
