/*
 * Stand-in for the application servers behind the URLs the directory hands out in the group feed
 * (BASE/apps/<id>/?app=<id>): home-page JSON feeds (hierarchy_feed, user_config_feed), feed,
 * calendar and check-in content, comments, posts and likes, check-in/out, contact updates and a
 * plain page for web applications. Each call must carry a hash and timestamp the directory issued
 * for that application; the user is the one the hash was issued to. JDK only.
 */
package server;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.DirectoryData.a;
import static server.DirectoryData.flag;
import static server.DirectoryData.kids;
import static server.DirectoryData.list;
import static server.DirectoryData.num;
import static server.DirectoryServer.Reply;

final class AppContent {

    /** Data-file attributes that are server-side only and never sent as item fields. */
    private static final Set<String> INTERNAL = new HashSet<>(Arrays.asList(
            "registered", "location_key", "admins", "code", "for", "modified", "created"));

    private final DirectoryData d;

    AppContent(DirectoryData d) {
        this.d = d;
    }

    Reply handle(String path, Map<String, String> p, String base) throws Exception {
        String id = path.replaceAll("^/apps/(\\d+).*$", "$1");
        Element app = id.matches("\\d+") ? d.app(Long.parseLong(id)) : null;
        boolean xmlReply = p.containsKey("action_type") || "mobile-contact_update".equals(p.get("nd"));
        if (app == null) return refuse(xmlReply, 404, "Unknown application");
        DirectoryData.Issued issued = d.checkHash(num(app, "id", -1), p.get("hash"), p.get("timestamp"), p.get("gid"));
        Element group = DirectoryData.groupOf(app);
        Element user = issued == null ? null : d.contact(issued.contactId);
        if (user == null || DirectoryData.membership(group, issued.contactId) == null) {
            return refuse(xmlReply, 403, "Invalid or expired signature");
        }
        String type = a(app, "type");
        if (p.containsKey("item_type")) return items(p, app, group, user, base);
        if ("mobile-contact_update".equals(p.get("nd"))) return contactUpdate(p, group, user);
        if (p.containsKey("action_type")) return checkIn(p, group, user);
        switch (type) {
            case "hierarchy_feed": return Reply.json(200, homeGroups(app, group));
            case "user_config_feed": return Reply.json(200, homeUser(app, group, user));
            case "activity":
            case "calendar": return Reply.json(200, content(app, group, user, base));
            case "checkin":
            case "checkin_admin": return Reply.json(200, slots(app, group, user));
            default:
                return Reply.text(200, "text/html", "<html><head><title>" + a(app, "name") + "</title></head><body><h1>"
                        + a(app, "name") + "</h1><p>" + (a(app, "text") == null ? "" : a(app, "text")) + "</p><p>Signed in as "
                        + DirectoryData.displayName(user) + " (" + a(group, "name") + ")</p></body></html>");
        }
    }

    private static Reply refuse(boolean xml, int status, String message) {
        if (xml) return Reply.xml(Out.reply("response", false, message).c("response").toString());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("error", message);
        return Reply.json(status, m);
    }

    // ---- field maps -----------------------------------------------------------------------------

    /** A data-file value as JSON: booleans, integers and decimals typed,. */
    static Object typed(String v) {
        if (v.equals("true") || v.equals("false")) return Boolean.valueOf(v);
        if (v.matches("-?(0|[1-9]\\d{0,17})")) return Long.valueOf(v);
        if (v.matches("-?\\d+\\.\\d+")) return Double.valueOf(v);
        return v;
    }

    private static Map<String, Object> fields(Element e) {
        Map<String, Object> m = new LinkedHashMap<>();
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            String k = attrs.item(i).getNodeName();
            if (!INTERNAL.contains(k)) m.put(k, typed(attrs.item(i).getNodeValue()));
        }
        return m;
    }

    private static boolean listed(String csv, long contactId) {
        return list(csv).contains(String.valueOf(contactId));
    }

    // ---- feed and calendar content --------------------------------------------------------------

    /** AppSubItem fields: the item's own plus poster, likes, comments and position from the state. */
    private List<Object> content(Element app, Element group, Element user, String base) {
        long uid = num(user, "id", -1);
        boolean calendar = "calendar".equals(a(app, "type"));
        List<Element> items = kids(app, "item");
        Comparator<Element> byDate = Comparator.comparingLong(e -> DirectoryData.millis(a(e, "date_inst")));
        items.sort(calendar ? byDate : byDate.reversed());
        List<Object> out = new ArrayList<>();
        for (Element it : items) {
            Map<String, Object> m = fields(it);
            Element poster = d.contact(num(it, "postedby_contact_id", -1));
            if (poster != null) {
                m.put("postedby_name", DirectoryData.displayName(poster));
                if (a(poster, "photoId") != null) m.put("postedbyPhoto", base + "photos/" + a(poster, "photoId") + ".png");
            }
            boolean liked = false;
            for (Element l : kids(it, "like")) liked |= num(l, "contactId", -1) == uid;
            m.put("likes_count", kids(it, "like").size());
            m.put("liked", liked);
            m.put("comments_count", kids(it, "comment").size());
            m.put("position", out.size());
            m.put("groupId", num(group, "id", -1));
            m.putIfAbsent("postedGroupId", num(group, "id", -1));
            if (calendar) {
                boolean registered = listed(a(it, "registered"), uid);
                m.put("is_registered", registered);
                if (registered) m.put("status", "REGISTERED");
            }
            out.add(m);
        }
        return out;
    }

    private Element itemByFilebucketId(String fb) {
        return fb == null ? null : d.find("item", "filebucket_item_id", fb);
    }

    /** item_type: comments (GET), comment, post, photo, file, like, unlike. */
    private Reply items(Map<String, String> p, Element app, Element group, Element user, String base) {
        String kind = p.get("item_type");
        String uid = a(user, "id");
        Map<String, Object> r = new LinkedHashMap<>();
        Element item = itemByFilebucketId(p.get("filebucket_item_id"));
        switch (kind) {
            case "comments":
            case "comment": {
                if (item == null) return failure("Unknown item");
                if (kind.equals("comment")) {
                    String text = p.get("comment");
                    if (text == null || text.trim().isEmpty()) return failure("Empty comment");
                    Element c = d.doc.createElement("comment");
                    c.setAttribute("id", d.nextId("c"));
                    c.setAttribute("contactId", uid);
                    c.setAttribute("text", text.trim());
                    c.setAttribute("date", DirectoryData.utc(System.currentTimeMillis()));
                    item.appendChild(c);
                }
                List<Object> comments = new ArrayList<>();
                for (Element c : kids(item, "comment")) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", a(c, "id"));
                    m.put("author", DirectoryData.displayName(d.contact(num(c, "contactId", -1))));
                    m.put("text", a(c, "text"));
                    m.put("date", a(c, "date"));
                    comments.add(m);
                }
                r.put("success", true);
                r.put("cursor", a(item, "filebucket_item_id"));
                r.put("comments", comments);
                return Reply.json(200, r);
            }
            case "like":
            case "unlike": {
                if (item == null) return failure("Unknown item");
                Element mine = null;
                for (Element l : kids(item, "like")) if (uid.equals(a(l, "contactId"))) mine = l;
                boolean like = kind.equals("like");
                boolean duplicate = like == (mine != null);
                if (!duplicate && like) {
                    Element l = d.doc.createElement("like");
                    l.setAttribute("contactId", uid);
                    item.appendChild(l);
                } else if (!duplicate) {
                    item.removeChild(mine);
                }
                r.put("success", true);
                r.put("item_id", a(item, "filebucket_item_id"));
                r.put("exists", duplicate);
                return Reply.json(200, r);
            }
            case "post":
            case "photo":
            case "file": {
                Element feed = null;
                for (Element x : kids(group, "app")) if (feed == null && "activity".equals(a(x, "type"))) feed = x;
                if (feed == null) return failure("The group has no feed");
                String name = p.get("item_name"), description = p.get("item_description"), message = p.get("message");
                if (description == null) description = message;
                if (name == null && description == null && p.get("item_url") == null) return failure("Nothing to post");
                for (Element x : kids(feed, "item")) {
                    boolean sameFile = p.get("item_location_key") != null && p.get("item_location_key").equals(a(x, "location_key"));
                    boolean sameText = uid.equals(a(x, "postedby_contact_id")) && kind.equals(a(x, "type"))
                            && String.valueOf(name).equals(String.valueOf(a(x, "name")))
                            && String.valueOf(description).equals(String.valueOf(a(x, "description")));
                    if (sameFile || sameText) {
                        r.put("success", true);
                        r.put("item_id", a(x, "filebucket_item_id"));
                        r.put("exists", true);
                        return Reply.json(200, r);
                    }
                }
                String n = d.nextId("");
                Element it = d.doc.createElement("item");
                it.setAttribute("id", "p" + n);
                it.setAttribute("filebucket_item_id", "fb-" + n);
                it.setAttribute("type", kind);
                if (name != null) it.setAttribute("name", name);
                if (description != null) it.setAttribute("description", description);
                if (p.get("item_url") != null) it.setAttribute(kind.equals("photo") ? "image" : "url", p.get("item_url"));
                if (p.get("item_location_key") != null) it.setAttribute("location_key", p.get("item_location_key"));
                it.setAttribute("date_inst", DirectoryData.utc(System.currentTimeMillis()));
                it.setAttribute("isDateInUTC", "true");
                it.setAttribute("postedby_contact_id", uid);
                feed.appendChild(it);
                r.put("success", true);
                r.put("item_id", "fb-" + n);
                r.put("exists", false);
                return Reply.json(200, r);
            }
            default:
                return failure("Unknown item_type " + kind);
        }
    }

    private static Reply failure(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("error", message);
        return Reply.json(200, m);
    }

    // ---- check-in -------------------------------------------------------------------------------

    /** The slots of a check-in app, or for an admin app every slot of the group the user administers. */
    private List<Object> slots(Element app, Element group, Element user) {
        long uid = num(user, "id", -1);
        List<Element> slots = new ArrayList<>();
        if ("checkin".equals(a(app, "type"))) {
            slots.addAll(kids(app, "slot"));
        } else {
            for (Element x : kids(group, "app")) {
                for (Element s : kids(x, "slot")) if (listed(a(s, "admins"), uid)) slots.add(s);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Element s : slots) {
            Map<String, Object> m = fields(s);
            Element att = attendance(s, uid);
            boolean admin = listed(a(s, "admins"), uid);
            m.put("is_checked_in", att != null && flag(a(att, "in")));
            m.put("is_checked_out", att != null && flag(a(att, "out")));
            m.put("is_admin", admin);
            m.put("is_end_user", !admin);
            m.put("is_registered", a(s, "registered") == null || listed(a(s, "registered"), uid));
            int count = 0;
            for (Element x : kids(s, "attendance")) if (flag(a(x, "in"))) count++;
            m.put("attendee_count", count);
            out.add(m);
        }
        return out;
    }

    private static Element attendance(Element slot, long contactId) {
        for (Element x : kids(slot, "attendance")) if (num(x, "contactId", -1) == contactId) return x;
        return null;
    }

    /**
     * action_type checkin|checkout|auto|autocheckin for slot "hours" (its registrationId), for the
     * user, the accounts in account_list, or (admins) the member whose ext id is ext_user_id.
     */
    private Reply checkIn(Map<String, String> p, Element group, Element user) {
        Element slot = d.find("slot", "registrationId", p.get("hours"));
        if (slot == null || DirectoryData.groupOf(slot) != group) return invalid("Unknown check-in slot", null, null);
        long uid = num(user, "id", -1);
        Element target = user;
        if (p.get("ext_user_id") != null) {
            target = null;
            for (Element m : kids(group, "member")) {
                if (p.get("ext_user_id").equals(a(m, "extUserId"))) target = d.contact(num(m, "contactId", -1));
            }
            if (target == null) return invalid("Unknown member code", slot, null);
            if (!listed(a(slot, "admins"), uid)) return invalid("Only an administrator of this slot can check others in", slot, null);
        }
        long tid = num(target, "id", -1);
        Element att = attendance(slot, tid);
        boolean in = att != null && flag(a(att, "in"));
        String action = p.get("action_type");
        boolean checkIn = action.equals("checkin") || (!action.equals("checkout") && !in);
        if (a(slot, "code") != null && p.get("code") != null && !a(slot, "code").equals(p.get("code"))) {
            return invalid("Wrong check-in code", slot, att);
        }
        if (checkIn && flag(a(slot, "require_check_in_beacon")) && p.get("beacon") == null && target == user) {
            return invalid("Check-in needs the beacon of the place", slot, att);
        }
        if (p.get("latitude") != null && a(slot, "latitude") != null && num(slot, "radius", 0) > 0) {
            double dist = meters(Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude")),
                    Double.parseDouble(a(slot, "latitude")), Double.parseDouble(a(slot, "longitude")));
            if (dist > num(slot, "radius", 0)) return invalid("You are too far from the check-in place", slot, att);
        }
        if (!checkIn && "IN_ONLY".equals(a(slot, "type"))) return invalid("This slot has no check-out", slot, att);
        if (!checkIn && !in) return invalid("Not checked in", slot, att);
        List<Element> related = target == user ? kids(user, "related") : new ArrayList<>();
        List<String> chosen = list(p.get("account_list"));
        if (p.get("account_list") == null) {
            for (Element r : related) {
                if (flag(a(r, "required"))) return invalid("Choose the accounts to check in", slot, att, related);
            }
        }
        List<Long> who = new ArrayList<>();
        who.add(tid);
        for (Element r : related) if (chosen.contains(a(r, "contactId"))) who.add(num(r, "contactId", -1));
        for (long cid : who) {
            Element x = attendance(slot, cid);
            if (x == null) {
                x = d.doc.createElement("attendance");
                x.setAttribute("contactId", String.valueOf(cid));
                slot.appendChild(x);
            }
            x.setAttribute("in", String.valueOf(checkIn));
            x.setAttribute("out", String.valueOf(!checkIn));
            x.setAttribute(checkIn ? "checkInTime" : "checkOutTime", DirectoryData.utc(System.currentTimeMillis()));
            if (p.get("beacon") != null) x.setAttribute("beacon", p.get("beacon"));
        }
        Out o = Out.reply("response", true, (checkIn ? "Checked in: " : "Checked out: ") + DirectoryData.displayName(target))
                .e("checkedIn", checkIn ? "yes" : "no").e("checkedOut", checkIn ? "no" : "yes");
        return Reply.xml(accounts(o, related).c("response").toString());
    }

    private Reply invalid(String message, Element slot, Element att) {
        return invalid(message, slot, att, new ArrayList<>());
    }

    private Reply invalid(String message, Element slot, Element att, List<Element> related) {
        Out o = Out.reply("response", false, message);
        if (slot != null) {
            o.e("checkedIn", att != null && flag(a(att, "in")) ? "yes" : "no")
                    .e("checkedOut", att != null && flag(a(att, "out")) ? "yes" : "no");
        }
        return Reply.xml(accounts(o, related).c("response").toString());
    }

    private Out accounts(Out o, List<Element> related) {
        if (related.isEmpty()) return o;
        o.o("relatedAccounts");
        for (Element r : related) {
            String name = DirectoryData.displayName(d.contact(num(r, "contactId", -1)));
            o.o("account").e("accountId", a(r, "contactId"))
                    .e("accountName", URLEncoder.encode(name == null ? "" : name, StandardCharsets.UTF_8))
                    .e("accountRequired", flag(a(r, "required")) ? "yes" : "no").c("account");
        }
        return o.c("relatedAccounts");
    }

    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    // ---- contact update -------------------------------------------------------------------------

    /** Form fields uid/gid/timestamp/hash/nd and xml=contactUpdateRequest; kept as an update record on the contact. */
    private Reply contactUpdate(Map<String, String> p, Element group, Element user) throws Exception {
        Element req = p.get("xml") == null ? null : DirectoryServer.parseXml(p.get("xml"));
        if (req == null || !req.getTagName().equals("contactUpdateRequest")) {
            return Reply.xml(Out.reply("response", false, "Missing contactUpdateRequest").c("response").toString());
        }
        if (!a(user, "id").equals(DirectoryServer.field(req, "accountId"))) {
            return Reply.xml(Out.reply("response", false, "Account does not match the signature").c("response").toString());
        }
        Element u = d.doc.createElement("update");
        u.setAttribute("group", a(group, "id"));
        u.setAttribute("guid", String.valueOf(DirectoryServer.field(req, "guid")));
        u.setAttribute("notify", String.valueOf(flag(DirectoryServer.field(req, "notify"))));
        u.setAttribute("time", DirectoryData.utc(System.currentTimeMillis()));
        user.appendChild(u);
        d.touch(user);
        return Reply.xml(Out.reply("response", true, "Contact update received").c("response").toString());
    }

    // ---- home page ------------------------------------------------------------------------------

    /** GroupsDataContainerJSON for the app's group: tiles, top-level ids and the group-wide alerts. */
    private Map<String, Object> homeGroups(Element app, Element group) {
        List<Object> tiles = new ArrayList<>();
        List<Object> top = new ArrayList<>();
        for (Element t : kids(app, "tile")) {
            Map<String, Object> tile = new LinkedHashMap<>();
            tile.put("id", num(t, "id", -1));
            tile.put("title", a(t, "title"));
            Map<String, Object> icon = new LinkedHashMap<>();
            for (String k : new String[]{"fa_name", "name", "url", "color_on_hover"}) {
                if (a(t, "icon_" + k) != null) icon.put(k, a(t, "icon_" + k));
            }
            tile.put("icon", icon);
            Map<String, Object> action = new LinkedHashMap<>();
            for (String k : new String[]{"url", "browserType", "view"}) if (a(t, k) != null) action.put(k, a(t, k));
            if (a(t, "submenu") != null) action.put("submenu", Map.of("idList", ids(a(t, "submenu"))));
            tile.put("action", action);
            tiles.add(tile);
            if (flag(a(t, "top"))) top.add(num(t, "id", -1));
        }
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("items", tiles);
        home.put("topLevelIds", top);
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", a(group, "ext"));
        g.put("name", a(group, "name"));
        g.put("greeting", a(app, "greeting"));
        g.put("bgHomeUrl", a(app, "bgHomeUrl"));
        g.put("alerts", alerts(app, -1));
        g.put("home", home);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("api_ver", 1);
        r.put("groupData", List.of(g));
        return r;
    }

    /** UserDataContainerJSON: the top-level tiles this user sees (tile "for" lists) and the user's alerts. */
    private Map<String, Object> homeUser(Element app, Element group, Element user) {
        long uid = num(user, "id", -1);
        Element source = null;
        for (Element x : kids(group, "app")) if (source == null && "hierarchy_feed".equals(a(x, "type"))) source = x;
        List<Object> items = new ArrayList<>();
        for (Element t : source == null ? new ArrayList<Element>() : kids(source, "tile")) {
            if (!flag(a(t, "top")) || (a(t, "for") != null && !listed(a(t, "for"), uid))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", num(t, "id", -1));
            m.put("submenuItemIds", ids(a(t, "submenu")));
            items.add(m);
        }
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", a(group, "ext"));
        g.put("name", a(group, "name"));
        g.put("homeItemIds", items);
        g.put("alerts", source == null ? new ArrayList<>() : alerts(source, uid));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("api_ver", 1);
        r.put("groupData", List.of(g));
        return r;
    }

    /** Alerts without a "for" list (user -1), or those addressed to the user. */
    private static List<Object> alerts(Element app, long user) {
        List<Object> out = new ArrayList<>();
        for (Element al : kids(app, "alert")) {
            if (user < 0 ? a(al, "for") != null : !listed(a(al, "for"), user)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a(al, "id"));
            m.put("title", a(al, "title"));
            m.put("body", a(al, "body"));
            m.put("start_date", a(al, "start_date"));
            m.put("end_date", a(al, "end_date"));
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("type", a(al, "type") == null ? "popup" : a(al, "type"));
            for (String k : new String[]{"subtype", "ok_button", "dis_button", "interval"}) if (a(al, k) != null) config.put(k, a(al, k));
            m.put("config", config);
            if (a(al, "url") != null) m.put("action", Map.of("url", a(al, "url")));
            Map<String, Object> icon = new LinkedHashMap<>();
            icon.put("fa_name", a(al, "fa_name"));
            icon.put("iconUrl", a(al, "iconUrl"));
            m.put("icon", icon);
            out.add(m);
        }
        return out;
    }

    private static List<Object> ids(String csv) {
        List<Object> out = new ArrayList<>();
        for (String s : list(csv)) if (s.matches("\\d+")) out.add(Long.valueOf(s));
        return out;
    }
}
