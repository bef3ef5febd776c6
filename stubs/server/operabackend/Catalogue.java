/* Stand-in for the app's backend (catalogue part): reads catalogue.json beside this class and builds the JSON
 * shapes that the app's beans read (tracks as MusicEntity/AiraItem, cards as RecomMod.Entity.ReEntity, ...).
 * Media paths in the file are relative; they are made absolute with the server's base URL when answering. */
package operabackend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Catalogue {
    final JSONObject root;
    final Map<Integer, JSONObject> cates = new LinkedHashMap<>();
    final Map<Integer, JSONObject> artists = new LinkedHashMap<>();
    final Map<Integer, JSONObject> albums = new LinkedHashMap<>();
    final Map<Integer, JSONObject> tracks = new LinkedHashMap<>();
    final Map<Integer, JSONObject> videos = new LinkedHashMap<>();   // series, by their id
    final Map<Integer, JSONObject> episodes = new LinkedHashMap<>(); // episode id -> episode (with "series", "number")

    Catalogue() throws IOException {
        InputStream in = Catalogue.class.getResourceAsStream("catalogue.json");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            root = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        index("cates", cates);
        index("artists", artists);
        index("albums", albums);
        index("tracks", tracks);
        index("videos", videos);
        for (JSONObject v : videos.values()) {
            JSONArray eps = v.getJSONArray("episodes");
            for (int i = 0; i < eps.size(); i++) {
                JSONObject ep = eps.getJSONObject(i);
                ep.put("series", v.getIntValue("id"));
                ep.put("number", i + 1);
                episodes.put(ep.getIntValue("id"), ep);
            }
        }
    }

    private void index(String key, Map<Integer, JSONObject> map) {
        JSONArray list = root.getJSONArray(key);
        for (int i = 0; i < list.size(); i++) {
            map.put(list.getJSONObject(i).getIntValue("id"), list.getJSONObject(i));
        }
    }

    // ---- small helpers ----

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static String abs(String base, String path) {
        return path == null || !path.startsWith("/") ? (path == null ? "" : path) : base + path;
    }

    static <T> List<T> slice(List<T> all, int start, int size) {
        if (start < 0 || start >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(start, Math.min(all.size(), start + size)));
    }

    static boolean has(JSONObject o, int cate) {
        JSONArray c = o.getJSONArray("cates");
        return c != null && c.contains(cate);
    }

    static List<Integer> ids(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new ArrayList<Integer>() : a.toJavaList(Integer.class);
    }

    static void sort(List<JSONObject> list, final String countKey, boolean hot) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return hot ? Integer.compare(b.getIntValue(countKey), a.getIntValue(countKey))
                        : Integer.compare(b.getIntValue("id"), a.getIntValue("id"));
            }
        });
    }

    List<JSONObject> list(String key) {
        return root.getJSONArray(key).toJavaList(JSONObject.class);
    }

    String artistName(JSONObject o) {
        JSONObject a = artists.get(o.getIntValue("artistid"));
        return a == null ? "" : a.getString("name");
    }

    JSONObject cateOf(JSONObject o, String kind) {
        for (int id : ids(o, "cates")) {
            JSONObject c = cates.get(id);
            if (c != null && kind.equals(c.getString("kind"))) {
                return c;
            }
        }
        return obj("id", 0, "catename", "");
    }

    List<JSONObject> catesOf(String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : cates.values()) {
            if (kind.equals(c.getString("kind"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** The entities a category of this kind counts: aria → tracks, album → albums, artist → artists, whole → whole plays. */
    List<JSONObject> members(String kind, int cate) {
        Map<Integer, JSONObject> pool = "album".equals(kind) ? albums : "artist".equals(kind) ? artists : tracks;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : pool.values()) {
            if ((cate <= 0 || has(o, cate)) && (!"whole".equals(kind) || isWhole(o))) {
                out.add(o);
            }
        }
        return out;
    }

    static boolean isWhole(JSONObject t) {
        return t.containsKey("subs");
    }

    List<JSONObject> tracksWhere(String key, int value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : tracks.values()) {
            if (t.getIntValue(key) == value) {
                out.add(t);
            }
        }
        return out;
    }

    List<JSONObject> subs(JSONObject t) {
        List<JSONObject> out = new ArrayList<>();
        for (int id : ids(t, "subs")) {
            out.add(tracks.get(id));
        }
        return out;
    }

    int albumPlaycount(JSONObject album) {
        int n = 0;
        for (JSONObject t : tracksWhere("albumid", album.getIntValue("id"))) {
            n += t.getIntValue("playcount");
        }
        return n;
    }

    static boolean matches(String kw, Object... fields) {
        for (Object f : fields) {
            if (f != null && f.toString().toLowerCase().contains(kw)) {
                return true;
            }
        }
        return false;
    }

    // ---- shapes ----

    /** MusicEntity (full) / AiraItem / FilmBean / ReEntity(type 1): one track. paid holds "2:<id>" for items the user bought. */
    JSONObject track(JSONObject t, String base, Set<String> paid, boolean full) {
        int id = t.getIntValue("id");
        String name = t.getString("name");
        String artist = artistName(t);
        JSONObject album = albums.get(t.getIntValue("albumid"));
        JSONObject cate = cateOf(t, "aria");
        String audio = base + "/media/audio/" + id;
        JSONObject urls = obj("url0", "", "url128", audio + "-128.wav", "url192", "", "url320", audio + "-320.wav",
                "download", audio + "-320.wav");
        int vip = t.getIntValue("is_vip");
        JSONObject o = obj("type", 1, "dataid", id, "id", id, "name", name, "title", name,
                "img", abs(base, album == null ? "" : album.getString("img")), "artistname", artist,
                "artistid", t.getString("artistid"), "artistsname", artist, "actorlist", artist, "quautho", artist,
                "theauthor", "", "digitization", "", "catename", cate.getString("catename"), "catid", cate.getString("id"),
                "runtime", t.getString("runtime"), "playtime", t.getString("runtime"), "contentid", String.valueOf(id),
                "descdetail", t.getString("descdetail"), "jckd", t.getString("descdetail"), "lyric", t.getString("lyric"),
                "shareurl", base + "/share?id=" + id, "token", "", "sell_url", "", "tag", t.getJSONArray("tag"),
                "is_vip", vip, "pilots_time", t.getIntValue("pilots_time"), "price", t.getIntValue("price"),
                "paid", paid.contains("2:" + id) ? 1 : 0, "pay_url", vip == 1 ? base + "/itempay/index" : "",
                "playcount", t.getIntValue("playcount"), "playurl", urls.getString("url128"),
                "filmtype", isWhole(t) ? "2" : "1", "count", ids(t, "subs").size());
        if (full) {
            // only MusicEntity itself may hold these: they parse into its inner class PlayUrls
            o.put("playurles", urls);
            o.put("playurls", obj());
        }
        if (isWhole(t)) {
            JSONArray sons = new JSONArray();
            for (JSONObject s : subs(t)) {
                sons.add(obj("dataid", s.getIntValue("id"), "name", s.getString("name"), "artistname", artistName(s)));
            }
            o.put("sonfilm", sons);
            if (full) {
                JSONArray film = new JSONArray();
                for (JSONObject s : subs(t)) {
                    film.add(track(s, base, paid, false));
                }
                o.put("item", obj("film", film));
            }
        }
        return o;
    }

    /** ReEntity(type 15) of a whole play, with its sub-tracks as Allentries. */
    JSONObject wholeCard(JSONObject t, String base, Set<String> paid) {
        JSONObject o = track(t, base, paid, false);
        o.put("type", 15);
        JSONArray film = new JSONArray();
        for (JSONObject s : subs(t)) {
            film.add(obj("dataid", s.getIntValue("id"), "title", s.getString("name"), "tag", s.getJSONArray("tag"),
                    "catename", cateOf(s, "aria").getString("catename"), "artistname", artistName(s), "filmtype", "1",
                    "playcount", s.getIntValue("playcount")));
        }
        o.put("film", film);
        return o;
    }

    /** ReEntity(type 3) / AiraDownAlbum item / search album item. */
    JSONObject albumCard(JSONObject a, String base) {
        int id = a.getIntValue("id");
        return obj("type", 3, "dataid", id, "id", id, "name", a.getString("name"), "title", a.getString("name"),
                "img", abs(base, a.getString("img")), "img_3x", abs(base, a.getString("img")), "tag", a.getJSONArray("tag"),
                "is_vip", a.getIntValue("is_vip"), "icon", a.containsKey("icon") ? a.getString("icon") : "",
                "icon_color", a.containsKey("icon_color") ? a.getString("icon_color") : "",
                "catename", cateOf(a, "album").getString("catename"), "artistname", artistName(a),
                "descdetail", a.getString("descdetail"), "playcount", albumPlaycount(a),
                "count", tracksWhere("albumid", id).size());
    }

    /** ReEntity(type 10) / ArtistsMod item / search artist item. */
    JSONObject artistCard(JSONObject a, String base) {
        int id = a.getIntValue("id");
        JSONObject cate = cateOf(a, "artist");
        int plays = 0;
        for (JSONObject t : tracksWhere("artistid", id)) {
            plays += t.getIntValue("playcount");
        }
        return obj("type", 10, "dataid", id, "id", id, "name", a.getString("name"), "title", a.getString("name"),
                "img", abs(base, a.getString("img")), "nameen", a.getString("nameen"), "jckd", a.getString("jckd"),
                "catename", cate.getString("catename"), "cateid", cate.getIntValue("id"), "artistname", a.getString("name"),
                "artistsname", a.getString("name"), "playcount", plays, "count", tracksWhere("artistid", id).size());
    }

    /** ReEntity(type 41) / VideoListMod item / search video item of a video series. */
    JSONObject videoCard(JSONObject v, String base) {
        int id = v.getIntValue("id");
        String img = abs(base, v.getString("img"));
        return obj("type", 41, "dataid", id, "id", id, "name", v.getString("name"), "title", v.getString("name"),
                "img", img, "img_3x", img, "img_y", img, "actor", v.getJSONArray("actor"),
                "artistname", String.join(" ", v.getJSONArray("actor").toJavaList(String.class)),
                "play_count", v.getString("play_count"), "playcount", v.getIntValue("play_count"),
                "is_vip", v.getIntValue("is_vip"), "url", "", "video_type", v.getIntValue("video_type"));
    }

    /** VideoInfoMod.DataBean of one episode. */
    JSONObject episode(JSONObject ep, String base, Set<String> paid, int comments) {
        JSONObject v = videos.get(ep.getIntValue("series"));
        int id = ep.getIntValue("id");
        String media = base + "/media/video/" + id + ".mp4";
        return obj("id", id, "name", v.getString("name") + " " + ep.getString("name"), "actor", v.getJSONArray("actor"),
                "img", abs(base, v.getString("img")), "counts", comments, "play_count", v.getString("play_count"),
                "number", ep.getIntValue("number"), "is_vip", v.getIntValue("is_vip"),
                "paid", paid.contains("1:" + v.getIntValue("id")) ? 1 : 0, "pilots_time", v.getIntValue("pilots_time"),
                "play_url", media, "download_url", media, "share_intro", v.getString("share_intro"),
                "share_url", base + "/share?id=" + id, "pay_url", v.getIntValue("is_vip") == 1 ? base + "/itempay/index" : "",
                "catid", v.getIntValue("catid"), "status", 1);
    }

    /** ReEntity of a banner / module entry. */
    static JSONObject link(JSONObject b, String base) {
        return obj("type", b.getIntValue("type"), "dataid", b.getIntValue("dataid"), "id", b.getIntValue("dataid"),
                "name", b.containsKey("name") ? b.getString("name") : b.getString("title"),
                "title", b.containsKey("title") ? b.getString("title") : b.getString("name"),
                "img", abs(base, b.getString("img")), "img_3x", abs(base, b.getString("img")),
                "url", abs(base, b.getString("url")), "jckd", "", "jumPosition", "0", "is_vip", 0);
    }
}
