// Stand-in for the app's REST server (the base URL in Network/Server.java), which is not served here:
// every endpoint Server.java calls, answered from catalogue.json, with users, tokens, playlists, likes,
// plays, downloads, credits and notifications kept in memory. Media (WAV, PNG, MP4) is served from /media.
// Payments: vouchers and bank payments are refused. A market purchase (/Payment/ForeignPayment) grants
// the plan's days only when the device's billing side reported it paid (success=true with an order id,
// each order once) on a market gateway; anything else grants nothing. A new user has no credit.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public class StubServer {
    /** The path the app's base URL ends with; every endpoint lies below it. */
    public static final String PREFIX = "/hamahang/v4/api";
    static final int PAGE = 2, OK = 0, REFUSED = 1, NOT_VALID = 3;
    static final Gson gson = new Gson();
    static HttpServer http;
    static String base;
    static JsonObject catalogue;
    static final Map<Long, Person> users = new HashMap<>();
    static final Map<String, Long> tokens = new HashMap<>();
    static final Map<Long, Playlist> playlists = new LinkedHashMap<>();
    static final Map<Long, Integer> plays = new HashMap<>(), likes = new HashMap<>();
    static final Map<String, String> outbox = new HashMap<>();
    static final Set<String> usedOrders = new HashSet<>();
    static JsonArray notifications;
    static JsonObject appVersion;
    static long nextId;
    /** While set, every API request fails (HTTP 500), as a server that is down. */
    public static volatile boolean failing;

    static class Person {
        long id, expiry;
        String cell = "", email = "", name = "", password, code, pending = "", city = "", birthDate = "", deviceToken;
        boolean female;
        int played, synced, started, networkType = 1;
        final Set<Long> liked = new HashSet<>();
    }

    static class Playlist {
        long id, owner;
        String title, description;
        final List<Long> tracks = new ArrayList<>();
    }

    /**
     * Starts the server on a free port of 127.0.0.1 (once: later calls keep it and its URL, since the
     * app's Server keeps the URL it was built with), resets its state to the catalogue, sets the
     * property hamahang.api to the API URL and returns the base URL.
     */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    static synchronized String start(int port) throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            base = "http://127.0.0.1:" + http.getAddress().getPort();
            http.createContext("/", StubServer::handle);
            http.start();
        }
        String text = new Scanner(StubServer.class.getResourceAsStream("catalogue.json"), "UTF-8").useDelimiter("\\A").next();
        catalogue = JsonParser.parseString(text.replace("{media}", base + "/media")).getAsJsonObject();
        failing = false;
        users.clear(); tokens.clear(); playlists.clear(); plays.clear(); likes.clear(); outbox.clear(); usedOrders.clear();
        notifications = catalogue.getAsJsonArray("notifications").deepCopy();
        appVersion = catalogue.getAsJsonObject("appVersion").deepCopy();
        nextId = 1000;
        for (JsonElement e : catalogue.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            Person u = newUser(text(o, "cellNumber"), text(o, "email"), text(o, "fullName"), o.get("isFemale").getAsBoolean());
            u.password = text(o, "password");
            u.networkType = o.get("networkType").getAsInt();
        }
        System.setProperty("hamahang.api", base + PREFIX);
        return base;
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The last code "sent" (by text message or e-mail) to a cell number or e-mail address. */
    public static synchronized String lastCode(String contact) {
        return outbox.get(contact);
    }

    /** The push device token the person last registered (UpdateAndRegisterDeviceToken). */
    public static synchronized String deviceToken(long personId) {
        return users.get(personId).deviceToken;
    }

    /** Adds a notification that GetNotifications lists from now on. */
    public static synchronized void addNotification(String title, String message, int type) {
        JsonObject n = new JsonObject();
        n.addProperty("Id", nextId++);
        n.addProperty("Title", title);
        n.addProperty("Message", message);
        n.addProperty("IsArchive", true);
        String now = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
        n.addProperty("SentDate", now.substring(0, 10));
        n.addProperty("SentTime", now.substring(11));
        n.addProperty("Type", type);
        n.addProperty("TrackId", 0);
        notifications.add(n);
    }

    /** Publishes a release of the app (its archive under /media/app) that LastAppVersion offers from now on. */
    public static synchronized void publishVersion(int version, boolean force) {
        appVersion.addProperty("isForceUpdate", force);
        appVersion.addProperty("downloadURL", base + "/media/app/hamahang-" + version + ".apk");
        appVersion.addProperty("version", version);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("stand-in API server: " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0) + PREFIX);
        Thread.currentThread().join();
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("/media/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                if (path.startsWith("/media/audio/")) { body = wav(name.hashCode()); type = "audio/wav"; }
                else if (path.startsWith("/media/img/")) { body = png(name.hashCode()); type = "image/png"; }
                else if (path.startsWith("/media/app/")) { body = apk(); type = "application/vnd.android.package-archive"; }
                else if (path.equals("/media/video/clip.mp4")) { body = read(StubServer.class.getResourceAsStream("clip.mp4")); type = "video/mp4"; }
                else { send(exchange, 404, "text/plain", new byte[0]); return; }
            } else if (path.startsWith(PREFIX)) {
                if (failing) { send(exchange, 500, "text/plain", new byte[0]); return; }
                byte[] in = read(exchange.getRequestBody());
                Map<String, String> form = new HashMap<>();
                String ct = exchange.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.contains("json")) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                        if (!e.getValue().isJsonNull()) form.put(e.getKey(), e.getValue().getAsString());
                } else {
                    for (String kv : new String(in, StandardCharsets.UTF_8).split("&")) {
                        int i = kv.indexOf('=');
                        if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                }
                if (!form.containsKey("loginToken")) form.put("loginToken", exchange.getRequestHeaders().getFirst("X-Ham-Ahang-Login-Token"));
                form.put("deviceToken", exchange.getRequestHeaders().getFirst("X-Ham-Ahang-Device-Token"));
                synchronized (StubServer.class) {
                    body = gson.toJson(api(path.substring(PREFIX.length()).toLowerCase(), form)).getBytes(StandardCharsets.UTF_8);
                }
            } else { send(exchange, 404, "text/plain", new byte[0]); return; }
            send(exchange, 200, type, body);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static JsonElement api(String path, Map<String, String> form) {
        switch (path) {  // endpoints open without a login
            case "/account/ispersonexist": {
                Person u = find(formValue(form, "CellNumber"), formValue(form, "Email"));
                return ok(u == null ? -1 : u.id, null);
            }
            case "/account/register": {
                String cell = formValue(form, "CellNumber"), mail = formValue(form, "Email");
                if (cell.isEmpty() && mail.isEmpty()) return fail(REFUSED, "A cell number or an e-mail address is needed");
                if (find(cell, mail) != null) return fail(REFUSED, "Already registered");
                Person u = newUser(cell, mail, formValue(form, "FullName"), "true".equals(form.get("IsFemale")));
                u.password = issue(u, cell.isEmpty() ? mail : cell);
                JsonObject r = new JsonObject();
                r.addProperty("personId", u.id);
                return ok(r, "An activation code has been sent");
            }
            case "/account/resetpassword": {
                Person u = users.get(num(form.get("PersonId")));
                if (u == null) return fail(REFUSED, "Unknown person");
                issue(u, u.cell.isEmpty() ? u.email : u.cell);
                return ok(true, "A code has been sent");
            }
            case "/account/login": {
                Person u = users.get(num(form.get("PersonId")));
                String a = formValue(form, "ActivationCode"), c = formValue(form, "ValidationCode");
                if (u == null || !(!a.isEmpty() && (a.equals(u.password) || a.equals(u.code)) || !c.isEmpty() && c.equals(u.code)))
                    return fail(REFUSED, "Wrong password or code");
                u.code = null;
                String token = UUID.randomUUID().toString();
                tokens.put(token, u.id);
                JsonObject r = new JsonObject();
                r.addProperty("loginToken", token);
                r.addProperty("personId", u.id);
                r.add("credit", credit(u));
                r.add("playLists", userPlaylists(u));
                return ok(r, null);
            }
            case "/account/registerguest": {
                Person u = newUser("", "", "", false);
                String token = UUID.randomUUID().toString();
                tokens.put(token, u.id);
                JsonObject r = new JsonObject();
                r.addProperty("LoginToken", token);
                r.addProperty("PersonId", u.id);
                r.add("credit", credit(u));
                return ok(r, null);
            }
            case "/home/lastappversion": return ok(appVersion, null);
            case "/search": return search(form);
            case "/account/plangatewaylist": {
                JsonObject r = new JsonObject();
                r.add("result", catalogue.get("gateways"));
                return r;
            }
        }
        Long id = form.get("loginToken") == null ? null : tokens.get(form.get("loginToken"));
        if (id == null) return fail(NOT_VALID, "Please log in again");
        Person u = users.get(id);
        switch (path) {
            case "/account/logout": tokens.remove(form.get("loginToken")); return ok(true, null);
            case "/account/updateandregisterdevicetoken":
                if (formValue(form, "deviceToken").isEmpty()) return fail(REFUSED, "No device token");
                u.deviceToken = form.get("deviceToken"); return ok(true, null);
            case "/home/persondetails": {  // the person's network type picks the app's theme
                JsonObject r = ok(true, null);
                r.getAsJsonObject("status").addProperty("networkType", u.networkType);
                return r;
            }
            case "/account/profile": {
                JsonObject r = new JsonObject(), c = credit(u);
                r.addProperty("FullName", u.name); r.addProperty("CellNumber", u.cell); r.addProperty("IsFemale", u.female);
                r.addProperty("BirthDate", u.birthDate); r.addProperty("City", u.city); r.addProperty("Email", u.email);
                r.add("creditDate", c.get("creditDate")); r.add("persianCreditDate", c.get("persianCreditDate"));
                r.addProperty("TotalPlay", u.played); r.addProperty("TotalSync", u.synced);
                return ok(r, null);
            }
            case "/account/editprofile":
                u.name = formValue(form, "FullName"); u.female = "true".equals(form.get("IsFemale")); u.city = formValue(form, "City"); u.birthDate = formValue(form, "BirthDate");
                return ok(true, "Saved");
            case "/account/changepassword":
                if (!formValue(form, "OldPassword").equals(u.password)) return fail(REFUSED, "Wrong password");
                if (formValue(form, "NewPassword").length() < 4) return fail(REFUSED, "Password too short");
                u.password = form.get("NewPassword");
                return ok(true, "Password changed");
            case "/account/editemail":
            case "/account/editcellnumber": {
                boolean mail = path.endsWith("email");
                String contact = formValue(form, mail ? "Email" : "CellNumber"), code = formValue(form, "ValidationCode");
                if (contact.isEmpty() || find(mail ? "" : contact, mail ? contact : "") != null) return fail(REFUSED, "Not available");
                if (code.isEmpty()) { u.pending = contact; issue(u, contact); return ok(true, "A code has been sent"); }
                if (!code.equals(u.code) || !contact.equals(u.pending)) return fail(REFUSED, "Wrong code");
                if (mail) u.email = contact; else u.cell = contact;
                u.code = null;
                return ok(true, "Saved");
            }
            case "/account/hassynccredit":
            case "/account/credibility": {
                JsonObject r = credit(u);
                boolean credible = r.get("isCredible").getAsBoolean();
                r.addProperty("Message", credible ? "" : "Your subscription has ended");
                r.addProperty("MessageType", credible ? 0 : 1);  // 1: "buy"
                r.addProperty("ShowMessage", !credible);
                return ok(r, null);
            }
            case "/account/getnotifications": return ok(page(notifications, (int) num(form.get("pageNumber")), (int) num(form.get("itemPerPage"))), null);
            case "/payment":
            case "/payment/voucher":
                return fail(REFUSED, formValue(form, "Code").isEmpty() ? "Bank payments are not available" : "Voucher not accepted");
            case "/paymentstate": {
                JsonObject r = new JsonObject();
                r.addProperty("status", "0");
                r.addProperty("message", "No such payment");
                return fail(REFUSED, "No such payment", r);
            }
            case "/payment/foreignpayment": {
                String gw = form.containsKey("gateway") ? form.get("gateway") : formValue(form, "getway"), order = formValue(form, "tansId");
                JsonObject plan = null;
                for (JsonElement g : catalogue.getAsJsonArray("gateways"))
                    if (g.getAsJsonObject().has("market") && gw.equals(text(g.getAsJsonObject(), "gatewayId")))
                        for (JsonElement pl : g.getAsJsonObject().getAsJsonArray("plans"))
                            if (formValue(form, "planId").equals(text(pl.getAsJsonObject(), "planId"))) plan = pl.getAsJsonObject();
                if (plan == null || !"true".equals(form.get("success")) || order.isEmpty() || order.equals("null") || !usedOrders.add(order))
                    return fail(REFUSED, "Purchase not confirmed");
                u.expiry = Math.max(u.expiry, System.currentTimeMillis()) + plan.get("days").getAsLong() * 86400000L;
                JsonObject r = new JsonObject();
                r.addProperty("status", "4");
                r.addProperty("message", "Subscription extended");
                r.add("credit", credit(u));
                return ok(r, "Subscription extended");
            }
            case "/payment/getcharityorganizations": return ok(catalogue.get("charities"), null);
            case "/home/index": return ok(home(u), null);
            case "/home/news": {
                JsonObject h = home(u);
                for (JsonElement l : h.getAsJsonArray("lists"))
                    for (JsonElement i : l.getAsJsonObject().getAsJsonArray("items")) cardForm(i.getAsJsonObject());
                return ok(h, null);
            }
            case "/home/popular": {
                JsonObject h = home(u);
                JsonArray items = new JsonArray();
                List<JsonElement> all = new ArrayList<>();
                for (JsonElement t : catalogue.getAsJsonArray("tracks")) all.add(track(t.getAsJsonObject().get("id").getAsLong(), u));
                all.sort((a, b) -> b.getAsJsonObject().get("plays").getAsInt() - a.getAsJsonObject().get("plays").getAsInt());
                for (JsonElement t : all) items.add(homeItem(t.getAsJsonObject()));
                JsonObject l = new JsonObject();
                l.addProperty("id", 100);
                l.addProperty("name", "Popular");
                l.add("items", items);
                JsonArray lists = new JsonArray();
                lists.add(l);
                h.add("lists", lists);
                return ok(h, null);
            }
            case "/home/list": {
                for (JsonElement l : catalogue.getAsJsonArray("lists"))
                    if (l.getAsJsonObject().get("id").getAsLong() == num(form.get("listId")))
                        return ok(page(l.getAsJsonObject().getAsJsonArray("items"), (int) num(form.get("pageNumber")), PAGE), null);
                return ok(new JsonArray(), null);
            }
            case "/artists":
                return ok(form.containsKey("pageNumber") ? page(catalogue.getAsJsonArray("artists"), (int) num(form.get("pageNumber")), PAGE) : catalogue.get("artists"), null);
            case "/artist/details": {
                JsonObject a = byId("artists", "id", num(form.get("artistId")));
                if (a == null) return fail(REFUSED, "Not found");
                JsonObject r = new JsonObject();
                r.add("artistName", a.get("title"));
                r.add("desciption", a.get("desciption"));
                r.add("photoUrl", a.get("photoUrl"));
                JsonArray tracks = new JsonArray(), albums = new JsonArray();
                for (JsonElement t : catalogue.getAsJsonArray("tracks"))
                    if (t.getAsJsonObject().get("artistId").getAsLong() == a.get("id").getAsLong()) tracks.add(track(t.getAsJsonObject().get("id").getAsLong(), u));
                for (JsonElement al : catalogue.getAsJsonArray("albums"))
                    if (al.getAsJsonObject().get("artistId").equals(a.get("id"))) albums.add(al);
                r.add("tracks", tracks);
                r.add("albums", albums);
                return ok(r, null);
            }
            case "/news/list": {
                JsonObject r = new JsonObject();
                r.addProperty("name", "Home");
                r.add("items", page(catalogue.getAsJsonArray("news"), (int) num(form.get("pageNumber")), PAGE));
                return ok(r, null);
            }
            case "/news/details": {
                JsonObject n = byId("news", "Id", num(form.get("NewsId")));
                return n == null ? fail(REFUSED, "Not found") : ok(n, null);
            }
            case "/track/details": {
                long albumId = num(form.get("albumId")), trackId = num(form.get("trackId"));
                if (albumId == 0 && byId("tracks", "id", trackId) != null) albumId = byId("tracks", "id", trackId).get("albumId").getAsLong();
                JsonArray tracks = new JsonArray(), relateds = new JsonArray();
                JsonObject first = null;
                for (JsonElement t : catalogue.getAsJsonArray("tracks")) {
                    JsonObject tr = track(t.getAsJsonObject().get("id").getAsLong(), u);
                    if (tr.get("albumId").getAsLong() == albumId) { tracks.add(tr); if (first == null) first = tr; }
                }
                if (first != null)  // related: the same artist's other albums
                    for (JsonElement t : catalogue.getAsJsonArray("tracks"))
                        if (t.getAsJsonObject().get("artistId").equals(first.get("artistId")) && !t.getAsJsonObject().get("albumId").equals(first.get("albumId")))
                            relateds.add(track(t.getAsJsonObject().get("id").getAsLong(), u));
                if (first == null) return fail(REFUSED, "Not found");
                JsonObject r = new JsonObject();
                r.add("album", first);
                r.add("tracks", tracks);
                r.addProperty("startTrackId", trackId != 0 ? trackId : first.get("id").getAsLong());
                r.add("relateds", relateds);
                return ok(r, null);
            }
            case "/radio": {  // the conductors of today and tomorrow (UTC), the first with its live track and offset
                JsonArray r = new JsonArray();
                SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                df.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                long now = radioClock != 0 ? radioClock : System.currentTimeMillis(), today = now - now % 86400000L;
                for (long day = today; day <= today + 86400000L; day += 86400000L)
                    for (JsonElement c : catalogue.getAsJsonArray("radio")) {
                        JsonObject o = c.getAsJsonObject().deepCopy();
                        JsonArray tracks = tracks(o.remove("trackIds").getAsJsonArray(), u);
                        long from = day + minutes(text(o, "fromDate")) * 60000L, to = day + minutes(text(o, "toDate")) * 60000L;
                        o.addProperty("fromDate", df.format(new Date(from)));
                        o.addProperty("toDate", df.format(new Date(to)));
                        if (from <= now && now < to) {
                            int total = 0, i = 0;
                            for (JsonElement t : tracks) total += t.getAsJsonObject().get("length").getAsInt();
                            long at = (now - from) / 1000 % total;
                            while (at >= tracks.get(i).getAsJsonObject().get("length").getAsInt()) at -= tracks.get(i++).getAsJsonObject().get("length").getAsInt();
                            o.addProperty("positionIndex", i);
                            o.addProperty("positionTime", at);
                        }
                        o.add("tracks", tracks);
                        r.add(o);
                    }
                return ok(r, null);
            }
            case "/track/like": {
                long t = num(form.get("trackId"));
                if (byId("tracks", "id", t) == null) return fail(REFUSED, "Not found");
                boolean now = u.liked.add(t) || !u.liked.remove(t);
                likes.merge(t, now ? 1 : -1, Integer::sum);
                return ok(new JsonObject(), null);
            }
            case "/track/startplay": u.started += ids(form.get("strListIds")).size(); return ok(true, null);  // a start, not a play
            case "/track/playedtracks":
                for (long t : ids(form.get("strListIds"))) { plays.merge(t, 1, Integer::sum); u.played++; }
                return ok(true, null);
            case "/track/downloadedtracks": {  // answers the downloads whose version has changed
                JsonArray r = new JsonArray();
                List<Long> listed = ids(form.get("strListIds")), versions = ids(form.get("strListVersions"));
                for (int i = 0; i < listed.size(); i++) {
                    JsonObject t = byId("tracks", "id", listed.get(i));
                    if (t == null) continue;
                    u.synced++;
                    if (i >= versions.size() || versions.get(i) != t.get("version").getAsLong()) r.add(track(listed.get(i), u));
                }
                return ok(r, null);
            }
            case "/track/offilesync":  // starts and plays kept while the report failed, as [{'TrackId':100,...}]; a start has no PlayDate
                for (JsonElement e : JsonParser.parseString(formValue(form, "query")).getAsJsonArray()) {
                    if (text(e.getAsJsonObject(), "PlayDate").isEmpty()) { u.started++; continue; }
                    plays.merge(e.getAsJsonObject().get("TrackId").getAsLong(), 1, Integer::sum);
                    u.played++;
                }
                return ok(true, null);
            case "/karaoke/index": {
                JsonArray r = new JsonArray();
                for (JsonElement k : catalogue.getAsJsonArray("singing"))
                    if (num(form.get("type")) == k.getAsJsonObject().get("type").getAsLong()) r.add(k);
                return ok(r, null);
            }
            case "/karaoke/details": {
                JsonObject k = byId("singing", "karaokeId", num(form.get("karaokeId")));
                return k == null ? fail(REFUSED, "Not found") : ok(k, null);
            }
            case "/user/playlist": return ok(userPlaylists(u), null);
            case "/playlist/new": {
                Playlist pl = new Playlist();
                pl.id = nextId++;
                pl.owner = u.id;
                pl.title = formValue(form, "listName");
                pl.description = formValue(form, "description");
                for (long t : ids(form.get("trackId"))) if (byId("tracks", "id", t) != null) pl.tracks.add(t);
                playlists.put(pl.id, pl);
                return ok(playlist(pl), null);
            }
            case "/playlist/delete": {
                boolean done = false;
                for (long l : ids(form.get("strListIds"))) if (ownedPlaylist(l, u) != null) done |= playlists.remove(l) != null;
                return done ? ok(true, null) : fail(REFUSED, "Not found");
            }
            case "/playlist": {
                long l = num(form.get("listId"));
                JsonObject ed = byId("playlists", "id", l);
                Playlist pl = playlists.get(l);
                if (ed == null && pl == null) return fail(REFUSED, "Not found");
                JsonObject r = new JsonObject();
                r.add("listName", ed != null ? ed.get("title") : gson.toJsonTree(pl.title));
                r.add("photoUrl", ed != null ? ed.get("photoUrl") : null);
                JsonArray tracks = tracks(ed != null ? ed.getAsJsonArray("trackIds") : gson.toJsonTree(pl.tracks).getAsJsonArray(), u);
                r.add("tracks", tracks);
                r.add("relateds", new JsonArray());
                r.addProperty("relatedTracksCount", 0);
                return ok(r, null);
            }
        }
        Playlist pl = ownedPlaylist(num(form.get("listId")), u);
        if (pl == null) return fail(REFUSED, "Not found");
        switch (path) {
            case "/playlist/update": pl.title = formValue(form, "listName"); return ok(playlist(pl), null);
            case "/playlist/addtrack": {
                long t = num(form.get("trackId"));
                if (byId("tracks", "id", t) == null) return fail(REFUSED, "Not found");
                if (!pl.tracks.contains(t)) pl.tracks.add(t);
                return ok(true, null);
            }
            case "/playlist/removetrack": pl.tracks.removeAll(ids(form.get("ids"))); return ok(true, null);
            case "/playlist/overwritetracks": pl.tracks.clear(); pl.tracks.addAll(ids(form.get("strListIds"))); return ok(true, null);
        }
        return fail(REFUSED, "Unknown request " + path);
    }

    static JsonElement search(Map<String, String> form) {
        if (form.get("loginToken") == null || !tokens.containsKey(form.get("loginToken"))) return fail(NOT_VALID, "Please log in again");
        Person u = users.get(tokens.get(form.get("loginToken")));
        String q = formValue(form, "query").toLowerCase();
        JsonArray r = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("artists")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "title").toLowerCase().contains(q)) {
                JsonObject d = new JsonObject();
                int albums = 0, tracks = 0;
                for (JsonElement al : catalogue.getAsJsonArray("albums")) if (al.getAsJsonObject().get("artistId").equals(a.get("id"))) albums++;
                for (JsonElement t : catalogue.getAsJsonArray("tracks")) if (t.getAsJsonObject().get("artistId").equals(a.get("id"))) tracks++;
                d.addProperty("AlbumCount", albums);
                d.addProperty("TrackCount", tracks);
                r.add(item(a.get("id"), a.get("title"), null, a.get("photoUrl"), "10", d));
            }
        }
        for (JsonElement e : catalogue.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            if (text(a, "title").toLowerCase().contains(q)) {
                JsonObject d = new JsonObject();
                int n = 0;
                for (JsonElement t : catalogue.getAsJsonArray("tracks")) if (t.getAsJsonObject().get("albumId").equals(a.get("albumId"))) n++;
                d.addProperty("TrackCount", n);
                r.add(item(a.get("albumId"), a.get("title"), a.get("artistName"), a.get("photoUrl"), "1", d));
            }
        }
        for (JsonElement e : catalogue.getAsJsonArray("tracks")) {
            JsonObject t = track(e.getAsJsonObject().get("id").getAsLong(), u);
            if (text(t, "title").toLowerCase().contains(q) && !t.has("isRadioTrack")) {
                JsonObject d = new JsonObject();
                d.add("Length", t.get("length")); d.add("LikeCount", t.get("likes")); d.add("PlayCount", t.get("plays"));
                JsonObject i = item(t.get("id"), t.get("title"), t.get("artistName"), t.get("photoUrl"), "12", d);
                i.add("TrackDetails", t);
                r.add(i);
            }
        }
        int size = (int) Math.max(1, num(form.get("itemPerPage")));
        return ok(page(r, (int) num(form.get("pageNumber")), size), null);
    }

    static JsonObject item(JsonElement id, JsonElement title, JsonElement sub, JsonElement photo, String type, JsonObject details) {
        JsonObject i = new JsonObject();
        i.add("Id", id); i.add("Title", title); i.add("SubTitle", sub); i.add("PhotoUrl", photo);
        i.addProperty("Type", type);
        i.add("Details", details);
        return i;
    }

    /** While set (ms since the epoch), the time /radio answers for, as the broadcast's clock. */
    public static volatile long radioClock;

    /** Minutes after midnight of a time "HH:mm". */
    static long minutes(String hhmm) {
        return Long.parseLong(hhmm.substring(0, 2)) * 60 + Long.parseLong(hhmm.substring(3, 5));
    }

    static JsonObject home(Person u) {
        JsonObject h = new JsonObject(), artists = new JsonObject(), pls = new JsonObject(), mine = new JsonObject(), news = new JsonObject();
        h.addProperty("PersonId", u.id);
        artists.addProperty("name", "Artists");
        artists.add("items", page(catalogue.getAsJsonArray("artists"), 1, PAGE));
        h.add("artists", artists);
        pls.addProperty("name", "Playlists");
        JsonArray ed = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("playlists")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("trackIds");
            ed.add(o);
        }
        pls.add("items", ed);
        h.add("playlists", pls);
        mine.addProperty("name", "My playlists");
        mine.add("items", userPlaylists(u));
        h.add("userPlaylists", mine);
        h.add("credit", credit(u));
        JsonArray lists = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("lists")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.add("items", page(l.getAsJsonArray("items"), 1, PAGE));
            lists.add(l);
        }
        h.add("lists", lists);
        news.addProperty("name", "Home");
        news.add("items", page(catalogue.getAsJsonArray("news"), 1, PAGE));
        h.add("news", news);
        h.add("androidVersion", new JsonObject());
        return h;
    }

    /** A track of the popular list, in the form PopularNewsActivity.cardClick reads (id 0). */
    static JsonObject homeItem(JsonObject t) {
        JsonObject i = new JsonObject();
        i.addProperty("id", 0); i.add("albumId", t.get("albumId")); i.add("trackId", t.get("id"));
        i.add("title", t.get("title")); i.add("artistName", t.get("artistName")); i.add("photoUrl", t.get("photoUrl"));
        i.addProperty("itemType", "2");
        return i;
    }

    /** A home-list item in the form PopularNewsActivity.cardClick reads: an album or track by id 0, an artist of type "4", a playlist untyped. */
    static void cardForm(JsonObject i) {
        String type = text(i, "itemType");
        if (type.equals("1") || type.equals("2")) i.addProperty("id", 0);
        else if (type.equals("10")) i.addProperty("itemType", "4");
        else if (type.equals("6")) i.remove("itemType");
    }

    static JsonObject track(long id, Person u) {
        JsonObject t = byId("tracks", "id", id).deepCopy();
        t.addProperty("likes", t.get("likes").getAsInt() + likes.getOrDefault(id, 0));
        t.addProperty("plays", t.get("plays").getAsInt() + plays.getOrDefault(id, 0));
        t.addProperty("isLiked", u.liked.contains(id));
        return t;
    }

    static JsonArray tracks(JsonArray ids, Person u) {
        JsonArray r = new JsonArray();
        for (JsonElement i : ids) if (byId("tracks", "id", i.getAsLong()) != null) r.add(track(i.getAsLong(), u));
        return r;
    }

    static JsonArray userPlaylists(Person u) {
        JsonArray r = new JsonArray();
        for (Playlist pl : playlists.values()) if (pl.owner == u.id) r.add(playlist(pl));
        return r;
    }

    static JsonObject playlist(Playlist pl) {
        JsonObject o = new JsonObject();
        o.addProperty("id", pl.id);
        o.addProperty("title", pl.title);
        o.addProperty("description", pl.description);
        o.addProperty("itemType", "6");
        if (!pl.tracks.isEmpty()) o.add("photoUrl", byId("tracks", "id", pl.tracks.get(0)).get("photoUrl"));
        return o;
    }

    static Playlist ownedPlaylist(long id, Person u) {
        Playlist pl = playlists.get(id);
        return pl != null && pl.owner == u.id ? pl : null;
    }

    /** The user's credit: creditDate is when it ends (for a new user, the moment of registration). */
    static JsonObject credit(Person u) {
        JsonObject c = new JsonObject();
        c.addProperty("creditDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date(u.expiry)));
        c.addProperty("persianCreditDate", new SimpleDateFormat("yyyy/MM/dd").format(new Date(u.expiry)));
        c.addProperty("isCredible", u.expiry > System.currentTimeMillis());
        return c;
    }

    static Person newUser(String cell, String email, String name, boolean female) {
        Person u = new Person();
        u.id = nextId++;
        u.cell = cell; u.email = email; u.name = name; u.female = female;
        u.expiry = System.currentTimeMillis();
        users.put(u.id, u);
        return u;
    }

    static String issue(Person u, String contact) {
        u.code = String.valueOf(ThreadLocalRandom.current().nextInt(10000, 100000));
        outbox.put(contact, u.code);
        System.out.println("[stand-in API server] code for " + contact + ": " + u.code);
        return u.code;
    }

    static Person find(String cell, String email) {
        for (Person u : users.values())
            if (!cell.isEmpty() && cell.equals(u.cell) || !email.isEmpty() && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    static JsonObject byId(String list, String key, long id) {
        for (JsonElement e : catalogue.getAsJsonArray(list))
            if (e.getAsJsonObject().get(key).getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    static JsonArray page(JsonArray all, int page, int size) {
        JsonArray r = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < all.size() && r.size() < size; i++) r.add(all.get(i));
        return r;
    }

    static List<Long> ids(String s) {
        List<Long> r = new ArrayList<>();
        if (s != null) for (String p : s.split("[\\[\\],;\\s]+")) if (!p.isEmpty()) r.add(num(p));
        return r;
    }

    /** A number sent as text ("12", "12.0"); 0 when missing or not a number. */
    static long num(String s) {
        try {
            return (long) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A form value; "" for missing or the text "null" that the app sends for a null argument. */
    static String formValue(Map<String, String> form, String k) {
        String s = form.get(k);
        return s == null || s.equals("null") ? "" : s.trim();
    }

    static String text(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static JsonObject ok(Object result, String message) {
        JsonObject r = status(true, OK, message);
        r.add("result", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
        return r;
    }

    static JsonObject fail(int code, String message) {
        return status(false, code, message);
    }

    static JsonObject fail(int code, String message, JsonElement result) {
        JsonObject r = status(false, code, message);
        r.add("result", result);
        return r;
    }

    static JsonObject status(boolean success, int code, String message) {
        JsonObject st = new JsonObject(), r = new JsonObject();
        st.addProperty("isSuccess", success);
        st.addProperty("statusCode", code);
        st.addProperty("message", message);
        st.addProperty("networkType", 1);
        r.add("status", st);
        return r;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = exchange.getResponseBody()) {
            o.write(body);
        }
    }

    /** Three seconds of a sine tone (8 kHz, 16-bit mono PCM), its pitch taken from the name. */
    static byte[] wav(int seed) {
        int rate = 8000, n = rate * 3;
        double hz = 220 + Math.floorMod(seed, 440);
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }

    /** A release archive as the stand-in builds it: a zip that nobody signed, so no installed app's signature matches. */
    static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(out)) {
            z.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
        }
        return out.toByteArray();
    }

    /** A 64x64 image in one colour taken from the name. */
    static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, (seed & 0xffffff) | 0x404040);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
