// Stands in for the app's web servers' logic (user accounts, gift activities and code pools, gift captchas,
// subscriptions, searches, sign-in, score, invites, auctions, recommended-app tasks, comments,
// orders, CMS sections). Keeps its state in memory, seeded from stubs/server-data.json, and
// computes every answer from that state and the request. Signatures ("sign") are accepted as sent.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubs.server.StubServer.Request;
import stubs.server.StubServer.Response;

public class StubBackend {

    /**
     * Upload URLs are built on this host, but handle answers any /stub_upload/ path from the
     * in-memory uploads map, whatever host the request names. So an upload lasts only as long as
     * this object does.
     */
    private static final String UPLOAD_HOST = "upload.yoyo.example";
    /** The image served for every image URL the seed names: one plain shape. */
    private static final File PLACEHOLDER = new File(System.getProperty("user.dir"), "stubs/placeholder.png");

    private final JSONObject seed;
    private final SecureRandom random = new SecureRandom();

    // users
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final Map<String, String> uidByMobile = new HashMap<String, String>();
    private final Map<String, String> uidByDevice = new HashMap<String, String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private int nextUid = 10001;
    /** uid -> "action:extra:day" keys of score actions already paid. */
    private final Map<String, Set<String>> scoreDone = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> invitesReceived = new HashMap<String, Set<String>>();

    // games and gifts
    private final Map<String, JSONObject> games = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> gifts = new LinkedHashMap<String, JSONObject>();
    private final Map<String, List<String>> freeCodes = new HashMap<String, List<String>>();
    private final Map<String, Integer> totalCodes = new HashMap<String, Integer>();
    /** activity_id -> uid -> code handed out. */
    private final Map<String, Map<String, String>> claims = new HashMap<String, Map<String, String>>();
    /** activity_id -> uid -> claim time. */
    private final Map<String, Map<String, Long>> claimTimes = new HashMap<String, Map<String, Long>>();
    /** activity_id -> handed-out code -> tao count (codes others may reuse). */
    private final Map<String, Map<String, Integer>> taoCounts = new HashMap<String, Map<String, Integer>>();
    /** uid -> game_id -> concern time. */
    private final Map<String, Map<String, Long>> concerns = new HashMap<String, Map<String, Long>>();
    private int nextConcernId = 1;
    private final Map<String, String> packsByDevice = new HashMap<String, String>();
    /** device_id -> cells of the captcha image last served to it, in tap order ("5,2,11,7"). */
    private final Map<String, String> captchaAnswers = new HashMap<String, String>();

    // discover
    private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
    /** Comment-service topics: article id -> topic id, and each topic's comments, newest first. */
    private final Map<String, Long> cyanTopics = new HashMap<String, Long>();
    private final Map<Long, List<JSONObject>> cyanComments = new HashMap<Long, List<JSONObject>>();
    private final Map<String, List<JSONObject>> bids = new HashMap<String, List<JSONObject>>();
    /** uid -> {last day signed, streak}. */
    private final Map<String, long[]> signins = new HashMap<String, long[]>();
    /** uid -> app_id -> task status ("3" downloaded, "1" reward taken). */
    private final Map<String, Map<String, String>> appTasks = new HashMap<String, Map<String, String>>();

    // orders and uploads
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private int nextOrder = 1;
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** The image URLs (.png, .jpg) found anywhere in the seed. */
    private final Set<String> imageUrls = new HashSet<String>();
    private final List<JSONObject> clientLogs = new ArrayList<JSONObject>();

    public StubBackend(JSONObject seed) {
        this.seed = seed;
        try {
            JSONArray u = seed.optJSONArray("users");
            for (int i = 0; u != null && i < u.length(); i++) {
                JSONObject user = new JSONObject(u.getJSONObject(i).toString());
                putUser(user);
                nextUid = Math.max(nextUid, Integer.parseInt(user.getString("user_id")) + 1);
            }
            JSONArray g = seed.optJSONArray("games");
            for (int i = 0; g != null && i < g.length(); i++) {
                games.put(g.getJSONObject(i).getString("game_id"), g.getJSONObject(i));
            }
            JSONArray a = seed.optJSONArray("gifts");
            for (int i = 0; a != null && i < a.length(); i++) {
                JSONObject gift = a.getJSONObject(i);
                String id = gift.getString("activity_id");
                gifts.put(id, gift);
                List<String> pool = new ArrayList<String>();
                int n = gift.optInt("code_count", 0);
                for (int k = 1; k <= n; k++) {
                    pool.add(gift.optString("code_prefix", id + "-") + String.format(Locale.US, "%04d", k));
                }
                freeCodes.put(id, pool);
                totalCodes.put(id, n);
                claims.put(id, new LinkedHashMap<String, String>());
                claimTimes.put(id, new HashMap<String, Long>());
                taoCounts.put(id, new LinkedHashMap<String, Integer>());
            }
            collectImages(seed);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad seed data: " + e.getMessage(), e);
        }
    }

    private void collectImages(Object node) throws JSONException {
        if (node instanceof JSONObject) {
            JSONArray keys = ((JSONObject) node).names();
            for (int i = 0; keys != null && i < keys.length(); i++) {
                collectImages(((JSONObject) node).get(keys.getString(i)));
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                collectImages(((JSONArray) node).get(i));
            }
        } else if (node instanceof String && ((String) node).matches("http://.*\\.(png|jpg)")) {
            imageUrls.add((String) node);
        }
    }

    public static JSONObject readSeed(File file) throws IOException {
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8")));
        } catch (JSONException e) {
            throw new IOException("bad seed file " + file + ": " + e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ dispatch

    public synchronized Response handle(Request r) throws JSONException {
        String p = r.path;
        if (p.startsWith("/html_data/")) {
            String id = p.substring("/html_data/".length()).replace(".html", "");
            return section(id);
        }
        if (p.equals("/cmstop_api/getList/section_get")) {
            return section(r.get("sectionid"));
        }
        if (p.equals("/valid_code/app_device_squares")) {
            return captchaImage(r.get("device_id"));
        }
        if (p.startsWith("/stub_upload/")) {
            byte[] data = uploads.get(p.substring("/stub_upload/".length()));
            return data == null ? Response.notFound(p) : new Response(200, "image/jpeg", data);
        }
        if (imageUrls.contains("http://" + r.host + p)) {
            try {
                return new Response(200, "image/png", Files.readAllBytes(PLACEHOLDER.toPath()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        byte[] file = packageFile("http://" + r.host + p);
        if (file != null) {
            return fileRange(file, r.range);
        }
        String name = p.substring(p.lastIndexOf('/') + 1);
        String dir = p.lastIndexOf('/') > 0 ? p.substring(0, p.lastIndexOf('/')) : "";
        if (dir.equals("/user_app_inter") || dir.equals("/appnewapi")) {
            Object reply = userApi(name, r);
            if (reply != null) {
                return Response.json(reply);
            }
        }
        Object reply = route(p, r);
        if (reply != null) {
            return Response.json(reply);
        }
        String page = page(r);
        if (page != null) {
            return Response.html(page);
        }
        return Response.notFound(r.host + p);
    }

    private Object route(String p, Request r) throws JSONException {
        switch (p) {
            // main screen, discover, my
            case "/appapi/appDiscovery":
                return cms(seed.optJSONArray("discovery"));
            case "/appapi/getMySection":
                return cms(seed.optJSONArray("my_section"));
            case "/appapi/receiveClientLog":
                // Client logs are only appended to clientLogs, which no route reads back, and the
                // reply is always code 0 whatever the log holds.
                clientLogs.add(new JSONObject(r.params));
                return new JSONObject().put("code", 0).put("msg", "ok");
            case "/interface/get_game_app_info":
                return gameDetail(r.get("game_id"));
            case "/interface/get_channel_info_by_packname":
                return channelInfo(r.get("packname"));
            // gifts
            case "/ajax_activity/json_yoyojie_by_page":
                return giftPage(r);
            case "/ajax_activity/json_yoyojie_by_activityid":
                return giftDetail(r);
            case "/ajax_activity/json_app_by_gameid":
                return connectGifts(r);
            case "/ajax_activity/json_app_by_gameid_all":
                return gameGiftsAll(r);
            case "/ajax_activity/json_seckill_winners":
                return seckillWinners();
            case "/ajax_activity/json_yoyojie_by_localgame_rank":
                return gameRank(r.get("gameids"), false);
            case "/ajax_activity/json_local_prize_concern_serach":
                return hotSearch(r);
            case "/ajax_activity/json_history_by_gameid":
                return history(r);
            case "/ajax_activity/json_app_by_collection_id":
                return collection(r);
            case "/ajax_activity/json_mygift_by_uid":
                return myGifts(r);
            case "/ajax_activity/json_app_ad":
                return ads(r.get("position"));
            case "/activity_api/getappverifyactivity":
                return claim(r);
            case "/activity_api/taoappjsonpactivity":
                return taoCodes(r.get("activity_id"));
            case "/activity_api/taoverifyactivity":
                return taoVerify(r);
            case "/activity_api/taocardnumadd":
                return taoAdd(r);
            case "/game_concern/add":
                return concernAdd(r);
            case "/game_concern/cancel":
                return concernCancel(r);
            case "/game_concern/user_concerns":
                return userConcerns(r.get("user_id"));
            case "/game_concern/user_game_status":
                return concernStatus(r);
            // search
            case "/search/search_word_for_gamename":
                return recommendWords(r.get("s"));
            case "/search/search_word_for_app":
                return searchGifts(r);
            case "/search/search_for_game_activity":
                return searchGameAndGift(r.get("kw"));
            case "/search/search_for_game_activity_more":
                return searchMoreGames(r.get("kw"));
            // discover
            case "/open_api/request":
                return openApi(r);
            case "/signin/signin_info":
                return signinInfo(r.get("user_id"));
            case "/signin/energy_info":
                return energyInfo(r.get("user_id"));
            case "/signin/user_signin":
                return userSignin(r.get("user_id"));
            case "/invite/prizes":
                return invitePrizes(r.get("user_id"));
            case "/invite/receive":
                return inviteReceive(r);
            case "/auction/getAuctionInfo":
                return auctionInfo(r.get("auction_id"));
            case "/auction/getAuctionLog":
                return auctionLog(r);
            case "/auction/addAuctionLog":
                return auctionBid(r);
            case "/ajax_h5game/h5_sdk_game_list":
                return h5GameList(r);
            case "/ajax_h5game/getInfoBYGameids":
                return h5GamesByIds(r.get("gameids"));
            case "/ajax_h5game/h5_game_list":
            case "/gameList.php":
                return smallGames();
            // payment
            case "/payment_api/create_order":
                return createOrder(r);
            case "/payment_api/get_order_status":
                return orderStatus(r.get("order_id"));
            // comment service (the comment SDK's stand-in in stubs/com/sohu calls these)
            case "/cyan/topic_load":
                return cyanLoad(r);
            case "/cyan/topic_comments":
                return cyanPage(r);
            case "/cyan/topic_count":
                return new JSONObject().put("count", cyanComments.get(cyanTopic(r.get("topic_source_id"))).size());
            case "/cyan/comment_submit":
                return cyanSubmit(r);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ reply shapes

    private static JSONObject code(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject result(Object result) throws JSONException {
        return new JSONObject().put("result", result);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message).put("msg", message));
    }

    private static JSONObject cms(JSONArray data) throws JSONException {
        return new JSONObject().put("state", true).put("data", data == null ? new JSONArray() : data);
    }

    private Response section(String id) throws JSONException {
        JSONObject sections = seed.optJSONObject("sections");
        Object doc = sections == null ? null : sections.opt(id);
        return doc == null ? Response.notFound("section " + id) : Response.json(doc);
    }

    private static int intParam(Request r, String key, int def) {
        try {
            return Integer.parseInt(r.get(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Page pi (1-based) of size ps. */
    private static <T> List<T> page(List<T> all, int pi, int ps) {
        if (pi < 1) {
            pi = 1;
        }
        if (ps < 1) {
            ps = 10;
        }
        int from = (pi - 1) * ps;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + ps)));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static long today() {
        return now() / 86400L;
    }

    private static Set<String> csv(String s) {
        Set<String> set = new LinkedHashSet<String>();
        for (String part : s.split(",")) {
            if (part.trim().length() > 0) {
                set.add(part.trim());
            }
        }
        return set;
    }

    private static boolean contains(String text, String kw) {
        return text != null && kw.length() > 0 && text.toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT));
    }

    // ------------------------------------------------------------------ users

    public synchronized String smsCodeFor(String mobile) {
        return smsCodes.get(mobile);
    }

    private void putUser(JSONObject user) throws JSONException {
        users.put(user.getString("user_id"), user);
        String mobile = user.optString("mobile", "");
        if (mobile.length() > 0) {
            uidByMobile.put(mobile, user.getString("user_id"));
        }
    }

    private JSONObject newUser(String mobile, String pawdMd5) throws JSONException {
        String uid = String.valueOf(nextUid++);
        JSONObject user = new JSONObject().put("user_id", uid).put("mobile", mobile).put("pawd", pawdMd5)
                .put("nickname", "玩家" + uid).put("sex", "0")
                .put("profile_image_url", "http://" + UPLOAD_HOST + "/avatar/default.png")
                .put("score", 0).put("energy", seed.optInt("energy_max", 100) / 10);
        putUser(user);
        return user;
    }

    private JSONObject user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    private String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    private JSONObject userData(JSONObject u, String deviceId) throws JSONException {
        if (deviceId != null && deviceId.length() > 0) {
            u.put("device_id", deviceId);
        }
        return new JSONObject().put("user_id", u.getString("user_id")).put("nickname", u.optString("nickname"))
                .put("profile_image_url", u.optString("profile_image_url")).put("sex", u.optString("sex", "0"))
                .put("token", u.optString("token")).put("app_token", u.optString("token"))
                .put("device_id", u.optString("device_id")).put("status", 1);
    }

    /**
     * Nothing is sent to the phone, as a real SMS gateway would do. The six-digit code,
     * zero-padded from 000000 to 999999, is only stored per mobile, replacing any earlier one, and
     * smsCodeFor is the one way to read it back.
     */
    private String sendSms(String mobile) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** user_app_inter/* and appnewapi/*: {"code":0,"msg","data"} replies. */
    private Object userApi(String name, Request r) throws JSONException {
        String mobile = r.get("mobile");
        JSONObject u;
        switch (name) {
            case "sendUserMsgByPhone":
            case "sendUserLoginMsgByPhone":
            case "user_pawd_phone_code": {
                if (!mobile.matches("1\\d{10}")) {
                    return code(4, "手机号格式错误").put("user_status", 0);
                }
                boolean registered = uidByMobile.containsKey(mobile);
                if (name.equals("user_pawd_phone_code") && !registered) {
                    return code(2, "该手机号尚未注册");
                }
                sendSms(mobile);
                return code(0, "验证码已发送").put("user_status", registered ? 1 : 0);
            }
            case "user_register": {
                if (!checkSms(mobile, r.get("code"))) {
                    return code(5, "短信验证码错误");
                }
                if (r.get("pawd").length() == 0) {
                    return code(6, "注册失败");
                }
                u = user(uidByMobile.get(mobile));
                if (u == null) {
                    u = newUser(mobile, r.get("pawd"));
                    String inviter = r.get("invite");
                    if (users.containsKey(inviter)) {
                        u.put("invite", inviter);
                    }
                } else {
                    // a registered number that proves its SMS code gets the new password
                    u.put("pawd", r.get("pawd"));
                }
                smsCodes.remove(mobile);
                u.put("token", token());
                return code(0, "注册成功").put("data", userData(u, r.get("deviceid")));
            }
            case "user_login": {
                u = user(uidByMobile.get(mobile));
                if (u == null) {
                    return code(2, "该手机号尚未注册");
                }
                if (!u.optString("pawd").equalsIgnoreCase(r.get("pawd"))) {
                    return code(3, "密码错误");
                }
                u.put("token", token());
                return code(0, "登录成功").put("data", userData(u, r.get("deviceid")));
            }
            case "user_find_pawd": {
                u = user(uidByMobile.get(mobile));
                if (u == null) {
                    return code(2, "该手机号尚未注册");
                }
                if (!checkSms(mobile, r.get("code"))) {
                    return code(5, "短信验证码错误");
                }
                if (r.get("pawd").length() == 0) {
                    return code(6, "密码不能为空");
                }
                smsCodes.remove(mobile);
                u.put("pawd", r.get("pawd")).put("token", token());
                return code(0, "密码找回成功").put("data", userData(u, r.get("deviceid")));
            }
            case "user_check_pawd": {
                u = user(uidByMobile.get(mobile));
                if (u == null) {
                    return code(2, "该手机号尚未注册");
                }
                if (!u.optString("pawd").equalsIgnoreCase(r.get("pawd"))) {
                    return code(3, "当前密码错误");
                }
                if (r.get("npawd").length() == 0) {
                    return code(6, "新密码不能为空");
                }
                u.put("pawd", r.get("npawd")).put("token", token());
                return code(0, "密码修改成功").put("data", userData(u, r.get("deviceid")));
            }
            case "user_phone_register": {
                if (!checkSms(mobile, r.get("code"))) {
                    return code(5, "短信验证码错误");
                }
                smsCodes.remove(mobile);
                u = user(uidByMobile.get(mobile));
                if (u == null) {
                    u = newUser(mobile, "");
                }
                u.put("token", token());
                return code(0, "登录成功").put("data", userData(u, r.get("deviceid")));
            }
            case "save_user_info": {
                u = user(r.get("uid"));
                if (u == null) {
                    return code(11, "为了您的账户安全，请重新登录");
                }
                if (r.params.containsKey("nickname")) {
                    String nick = r.get("nickname").trim();
                    if (nick.length() == 0) {
                        return code(99, "昵称不能为空");
                    }
                    u.put("nickname", nick);
                }
                if (r.params.containsKey("sex")) {
                    u.put("sex", r.get("sex"));
                }
                byte[] photo = r.files.get("photo");
                if (photo != null) {
                    String key = u.getString("user_id") + "_" + (uploads.size() + 1) + ".jpg";
                    uploads.put(key, photo);
                    u.put("profile_image_url", "http://" + UPLOAD_HOST + "/stub_upload/" + key);
                }
                String url = u.optString("profile_image_url");
                return code(0, "保存成功").put("profile_image_url", url)
                        .put("data", new JSONObject().put("profile_image_url", url));
            }
            case "get_user_info": {
                u = user(r.get("uid"));
                if (u == null) {
                    return code(11, "为了您的账户安全，请重新登录");
                }
                String url = u.optString("profile_image_url");
                return code(0, "ok").put("data", new JSONObject().put("user_id", u.getString("user_id"))
                        .put("nickname", u.optString("nickname")).put("sex", u.optString("sex", "0"))
                        .put("profile_url_thum", url).put("profile_image_url", url)
                        .put("score", String.valueOf(u.optInt("score"))));
            }
            case "get_user_messages":
                return messages(r.get("uid"));
            case "get_user_messages_by_id":
                return messageDetail(r.get("mid"));
            case "get_suspension_layer": {
                JSONArray fw = seed.optJSONArray("float_window");
                if (fw == null || fw.length() == 0) {
                    return new JSONObject().put("code", "1").put("msg", "无悬浮窗");
                }
                return new JSONObject().put("code", "0").put("msg", "ok").put("data", fw);
            }
            case "save_pack_info":
            case "save_pack_info_new": {
                String packs = r.get("packs");
                packsByDevice.put(r.get("device_id"), packs);
                JSONArray data = new JSONArray();
                Set<String> installed = csv(packs);
                for (JSONObject g : games.values()) {
                    if (installed.contains(g.optString("package_name"))) {
                        data.put(new JSONObject().put("game_name", g.optString("game_name"))
                                .put("game_id", g.getString("game_id")).put("icon", g.optString("game_icon"))
                                .put("package_name", g.optString("package_name")));
                    }
                }
                return code(0, "ok").put("data", data);
            }
            case "getUserInfo":
                return anonymousUser("device:" + r.get("deviceid"), null, null);
            case "getNewUserInfo":
                if (r.get("openid").length() == 0) {
                    return new JSONObject().put("data", new JSONObject().put("status", false).put("error_code", 1));
                }
                return anonymousUser(r.get("pfid") + ":" + r.get("openid"), r.get("username"), r.get("usericon"));
            case "getUserScore":
                u = user(r.get("uid"));
                if (u == null) {
                    return code(11, "用户不存在");
                }
                return code(0, "ok").put("data", new JSONObject().put("cur_score", String.valueOf(u.optInt("score"))));
            case "updateUserScore":
                return updateScore(r);
            case "gettimestamp":
                return new JSONObject().put("data", new JSONObject().put("timestamp", now()));
            case "getShareUrl": {
                String gameUrl = r.get("game_url");
                String share = gameUrl + (gameUrl.contains("?") ? "&" : "?") + "from_uid=" + r.get("uid");
                return code(0, "ok").put("data", new JSONObject().put("share_url", share));
            }
            case "save_user_registration":
                if (user(r.get("uid")) == null) {
                    return code(11, "用户不存在");
                }
                user(r.get("uid")).put("push_registration", r.get("registration"));
                return code(0, "ok");
            default:
                return null;
        }
    }

    private boolean checkSms(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        return sent != null && sent.equals(code.trim());
    }

    /** appnewapi/getUserInfo: one anonymous account per device (or third-party id). */
    private JSONObject anonymousUser(String key, String nickname, String avatar) throws JSONException {
        if (key.endsWith(":")) {
            return new JSONObject().put("data", new JSONObject().put("status", false).put("error_code", 1));
        }
        JSONObject u = user(uidByDevice.get(key));
        if (u == null) {
            u = newUser("", "");
            if (nickname != null && nickname.length() > 0) {
                u.put("nickname", nickname);
            }
            if (avatar != null && avatar.length() > 0) {
                u.put("profile_image_url", avatar);
            }
            uidByDevice.put(key, u.getString("user_id"));
        }
        return code(0, "ok").put("data", new JSONObject().put("status", true).put("error_code", 0)
                .put("uid", u.getString("user_id")).put("nickname", u.optString("nickname"))
                .put("avatar", u.optString("profile_image_url")));
    }

    /** Credits a score action once a day per (action, extra_data). */
    private JSONObject updateScore(Request r) throws JSONException {
        JSONObject u = user(r.get("uid"));
        if (u == null) {
            return code(11, "用户不存在");
        }
        JSONObject rules = seed.optJSONObject("score_actions");
        int points = rules == null ? 0 : rules.optInt(r.get("action_type"), 0);
        Set<String> done = scoreDone.get(u.getString("user_id"));
        if (done == null) {
            done = new LinkedHashSet<String>();
            scoreDone.put(u.getString("user_id"), done);
        }
        String key = r.get("action_type") + ":" + r.get("extra_data") + ":" + today();
        boolean paid = points > 0 && done.add(key);
        if (paid) {
            u.put("score", u.optInt("score") + points);
        }
        return code(0, "ok").put("data", new JSONObject().put("status", paid)
                .put("change_score", String.valueOf(paid ? points : 0))
                .put("cur_score", String.valueOf(u.optInt("score"))));
    }

    private JSONObject message(JSONObject m) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[] {"mess_id", "title", "content", "skip_url", "skip_id", "skip_type", "add_time",
                "game_id", "html_content"}) {
            o.put(k, m.optString(k));
        }
        return o.put("screen", m.optString("screen", "0"));
    }

    private JSONObject messages(String uid) throws JSONException {
        JSONArray system = new JSONArray();
        JSONArray mine = new JSONArray();
        JSONArray all = seed.optJSONArray("messages");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            String to = m.optString("uid");
            if (to.length() == 0) {
                system.put(message(m));
            } else if (to.equals(uid)) {
                mine.put(message(m));
            }
        }
        return code(0, "ok").put("data", new JSONObject().put("system", system).put("user", mine));
    }

    private JSONObject messageDetail(String mid) throws JSONException {
        JSONArray all = seed.optJSONArray("messages");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.optString("mess_id").equals(mid)) {
                String html;
                try {
                    html = URLEncoder.encode(m.optString("html_content"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    html = m.optString("html_content");
                }
                JSONObject d = new JSONObject().put("title", m.optString("title")).put("add_time", m.optString("add_time"))
                        .put("html_content", html).put("skip_type", m.optString("skip_type"))
                        .put("skip_id", m.optString("skip_id")).put("skip_url", m.optString("skip_url"));
                return code(0, "ok").put("data", new JSONArray().put(d));
            }
        }
        return code(1, "消息不存在");
    }

    // ------------------------------------------------------------------ games and gifts

    private JSONObject game(String id) {
        return games.get(id);
    }

    private int activityNum(String gameId) {
        int n = 0;
        for (JSONObject g : gifts.values()) {
            if (g.optString("game_id").equals(gameId) && !ended(g)) {
                n++;
            }
        }
        return n;
    }

    private static boolean ended(JSONObject gift) {
        return gift.optLong("end_time", Long.MAX_VALUE) < now();
    }

    private int remaining(String activityId) {
        List<String> pool = freeCodes.get(activityId);
        return pool == null ? 0 : pool.size();
    }

    private String leftPercent(String activityId) {
        int total = totalCodes.containsKey(activityId) ? totalCodes.get(activityId) : 0;
        if (total == 0) {
            return "0";
        }
        return String.format(Locale.US, "%.2f", remaining(activityId) / (double) total);
    }

    private boolean canTao(String activityId) {
        JSONObject g = gifts.get(activityId);
        return g != null && g.optInt("tao", 0) == 1 && !taoCounts.get(activityId).isEmpty();
    }

    /** 9 claimed by uid, 1 codes left, 2 pool empty but codes to reuse, 3 over. */
    private String flag(JSONObject gift, String uid) {
        String id = gift.optString("activity_id");
        if (uid != null && claims.get(id).containsKey(uid)) {
            return "9";
        }
        if (ended(gift)) {
            return "3";
        }
        if (remaining(id) > 0) {
            return "1";
        }
        return canTao(id) ? "2" : "3";
    }

    private String gameName(JSONObject gift) {
        JSONObject g = game(gift.optString("game_id"));
        return g == null ? "" : g.optString("game_name");
    }

    private String gameIcon(String gameId) {
        JSONObject g = game(gameId);
        return g == null ? "" : g.optString("game_icon");
    }

    /** The list item shape shared by the gift lists (GiftHomeBean/GiftHeJiBean/GiftSearchBean items). */
    private JSONObject giftItem(JSONObject gift, String uid) throws JSONException {
        String id = gift.getString("activity_id");
        JSONObject o = new JSONObject();
        for (String k : new String[] {"activity_id", "activity_name", "short_activity_name", "game_id", "type",
                "card_type", "score", "price", "group_id", "energy", "end_time", "special_type", "description",
                "base_info"}) {
            o.put(k, gift.optString(k));
        }
        o.put("game_name", gameName(gift));
        o.put("activity_logo", gameIcon(gift.optString("game_id")));
        o.put("mod_time", gift.optString("start_time"));
        o.put("left_percent", leftPercent(id));
        o.put("activity_flag", flag(gift, uid));
        o.put("seckill_start_time", gift.optString("seckill_start_time", "0"));
        o.put("seckill_end_time", gift.optString("seckill_end_time", "0"));
        return o;
    }

    private List<JSONObject> liveGifts() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject g : gifts.values()) {
            if (!ended(g)) {
                list.add(g);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private JSONObject listReply(List<JSONObject> all, int pi, int ps, String uid) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject g : page(all, pi, ps)) {
            list.put(giftItem(g, uid));
        }
        return new JSONObject().put("totalnum", all.size()).put("list", list);
    }

    /** The gift list; with a type (the seckill list) only the gifts that have a seckill window. */
    private JSONObject giftPage(Request r) throws JSONException {
        List<JSONObject> all = liveGifts();
        if (r.get("type").length() > 0) {
            for (Iterator<JSONObject> it = all.iterator(); it.hasNext();) {
                if (!it.next().has("seckill_end_time")) {
                    it.remove();
                }
            }
        }
        return listReply(all, intParam(r, "pi", 1), intParam(r, "ps", 15), r.get("uid"));
    }

    private Object giftDetail(Request r) throws JSONException {
        JSONObject gift = gifts.get(r.get("activity_id"));
        if (r.get("vip_id").length() > 0) {
            gift = null;
            for (JSONObject g : gifts.values()) {
                if (g.optString("vip_id").equals(r.get("vip_id"))) {
                    gift = g;
                }
            }
        }
        JSONArray array = new JSONArray();
        if (gift == null) {
            return array;
        }
        String uid = r.get("uid");
        String id = gift.getString("activity_id");
        JSONObject o = giftItem(gift, uid);
        // Several fields here are fixed whatever the gift: user_activity_num is "0", the ad fields
        // are empty, and share_url is built from the id alone on the example share host.
        o.put("partner_activity_id", id).put("platform", gift.optString("platform", "1"))
                .put("high_price", gift.optString("high_price", gift.optString("price")))
                .put("cur_time", String.valueOf(now())).put("extra_intro", gift.optString("extra_intro"))
                .put("share_url", "http://i.sharehost.example/gift/?id=" + id)
                .put("app_captcha_protect", gift.optInt("app_captcha_protect", 0))
                .put("app_captcha_info", new JSONObject().put("width", String.valueOf(CAPTCHA_SIZE))
                        .put("height", String.valueOf(CAPTCHA_SIZE)).put("pic_top", String.valueOf(CAPTCHA_SIZE - CAPTCHA_ROWS * CAPTCHA_CELL))
                        .put("landscape_count", String.valueOf(CAPTCHA_COLS)).put("vertical_count", String.valueOf(CAPTCHA_ROWS))
                        .put("code_length", String.valueOf(CAPTCHA_LENGTH)))
                .put("has_tao", canTao(id) ? "1" : "0")
                .put("card_id", claims.get(id).containsKey(uid) ? claims.get(id).get(uid) : "")
                .put("nohtml_description", gift.optString("base_info")).put("nohtml_base_info", gift.optString("base_info"))
                .put("yx_game_id", gift.optString("game_id")).put("user_activity_num", "0").put("user_activity_url", "")
                .put("android_down_url", game(gift.optString("game_id")) == null ? ""
                        : game(gift.optString("game_id")).optString("download_url"))
                .put("game_union_id", gift.optString("game_id"))
                .put("ad_pic", "").put("ad_skip_type", "0").put("ad_skip_activity_id", "").put("ad_skip_game_id", "")
                .put("ad_skip_url", "");
        return array.put(o);
    }

    private List<JSONObject> giftsOfGame(String gameId, boolean withEnded) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject g : gifts.values()) {
            if (g.optString("game_id").equals(gameId) && (withEnded || !ended(g))) {
                list.add(g);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private JSONArray connectGifts(Request r) throws JSONException {
        JSONArray array = new JSONArray();
        int num = intParam(r, "num", 200);
        for (JSONObject g : giftsOfGame(r.get("gameid"), false)) {
            if (array.length() >= num) {
                break;
            }
            if (g.getString("activity_id").equals(r.get("activity_id"))) {
                continue;
            }
            JSONObject o = giftItem(g, r.get("uid"));
            o.put("group_id", g.optInt("group_id", 1)).put("log_type", 0)
                    .put("mod_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(g.optLong("start_time") * 1000L)));
            array.put(o);
        }
        return array;
    }

    private JSONObject gameGiftsAll(Request r) throws JSONException {
        return listReply(giftsOfGame(r.get("gameid"), false), intParam(r, "pi", 1), intParam(r, "ps", 15), r.get("uid"));
    }

    private JSONObject history(Request r) throws JSONException {
        String uid = r.get("uid");
        List<JSONObject> all = giftsOfGame(r.get("game_id"), true);
        JSONArray list = new JSONArray();
        for (JSONObject g : page(all, intParam(r, "page_index", 1), intParam(r, "page_size", 15))) {
            String id = g.getString("activity_id");
            boolean mine = claims.get(id).containsKey(uid);
            JSONObject o = giftItem(g, uid);
            o.put("log_id", id).put("log_type", mine ? "1" : "0")
                    .put("log_time", mine ? String.valueOf(claimTimes.get(id).get(uid)) : g.optString("start_time"))
                    .put("active_status", ended(g) ? "0" : "1").put("if_open", "1");
            list.put(o);
        }
        return new JSONObject().put("totalnum", all.size()).put("list", list);
    }

    private Object collection(Request r) throws JSONException {
        JSONArray cols = seed.optJSONArray("collections");
        for (int i = 0; cols != null && i < cols.length(); i++) {
            JSONObject c = cols.getJSONObject(i);
            if (c.optString("collection_id").equals(r.get("collection_id"))) {
                // Each gift's group_rank is its place in the collection; pre_activity_id is the free
                // gift ranked before it and pre_allow_time when the user claimed that one (0: not yet).
                JSONArray list = new JSONArray();
                String uid = r.get("uid");
                String pre = "";
                for (JSONObject g : gifts.values()) {
                    if (g.optString("collection_id").equals(c.optString("collection_id")) && !ended(g)) {
                        String id = g.getString("activity_id");
                        JSONArray mine = new JSONArray();
                        if (claims.get(id).containsKey(uid)) {
                            mine.put(new JSONObject().put("card_id", claims.get(id).get(uid))
                                    .put("get_time", String.valueOf(claimTimes.get(id).get(uid))));
                        }
                        Long preTime = pre.isEmpty() ? null : claimTimes.get(pre).get(uid);
                        // The interval and per-user limits are always sent as "0" and "1". claim
                        // checks neither pre_activity_id nor pre_allow_time, so the gifts of a
                        // collection can be claimed in any order here.
                        list.put(giftItem(g, uid).put("group_rank", String.valueOf(list.length() + 1))
                                .put("pre_activity_id", pre).put("pre_allow_time", preTime == null ? "0" : String.valueOf(preTime))
                                .put("pre_interva_time", "0").put("get_prize_num", "1")
                                .put("get_prize_interva_time", "0").put("user_prize_info", mine));
                        if ("0".equals(g.optString("price"))) {
                            pre = id;
                        }
                    }
                }
                return new JSONObject().put("collection_title", c.optString("collection_title"))
                        .put("collection_info", c.optString("collection_info"))
                        .put("collection_thumb", c.optString("collection_thumb"))
                        .put("collection_time", c.optString("collection_time")).put("list", list);
            }
        }
        return new JSONObject();
    }

    /** Seckill winners: "nickname 抢到 gift name" for every code handed out. */
    private JSONArray seckillWinners() throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Map<String, String>> e : claims.entrySet()) {
            JSONObject g = gifts.get(e.getKey());
            for (String uid : e.getValue().keySet()) {
                JSONObject u = users.get(uid);
                String name = u == null || u.optString("nickname").isEmpty() ? uid : u.optString("nickname");
                list.put(name + " 抢到 " + (g == null ? e.getKey() : g.optString("activity_name")));
            }
        }
        return list;
    }

    private JSONObject myGifts(Request r) throws JSONException {
        String uid = r.get("uid");
        if (user(uid) == null) {
            return error(10, "用户不存在");
        }
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject g : gifts.values()) {
            if (claims.get(g.getString("activity_id")).containsKey(uid)) {
                mine.add(g);
            }
        }
        Collections.sort(mine, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return claimTimes.get(b.optString("activity_id")).get(uid)
                        .compareTo(claimTimes.get(a.optString("activity_id")).get(uid));
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject g : page(mine, intParam(r, "pi", 1), intParam(r, "ps", 15))) {
            String id = g.getString("activity_id");
            list.put(new JSONObject().put("card_id", claims.get(id).get(uid)).put("activity_id", id)
                    .put("activity_name", g.optString("activity_name")).put("activity_logo", gameIcon(g.optString("game_id")))
                    .put("get_time", String.valueOf(claimTimes.get(id).get(uid))).put("game_id", g.optString("game_id"))
                    .put("game_icon", gameIcon(g.optString("game_id"))).put("game_name", gameName(g))
                    .put("score", g.optString("score")).put("price", g.optString("price"))
                    .put("left_percent", leftPercent(id)).put("start_time", g.optString("start_time"))
                    .put("short_activity_name", g.optString("short_activity_name"))
                    .put("special_type", g.optString("special_type")));
        }
        return new JSONObject().put("totalnum", mine.size()).put("list", list);
    }

    /**
     * Hands out the next free code of the pool to uid, once per user; costs the gift's score and
     * energy. Errors: 14 score too low, 21 energy too low, 20 none left / already claimed / over.
     */
    private JSONObject claim(Request r) throws JSONException {
        String uid = r.get("uid");
        String id = r.get("activity_id");
        JSONObject u = user(uid);
        JSONObject gift = gifts.get(id);
        if (u == null) {
            return error(3008, "请先登录");
        }
        if (gift == null) {
            return error(20, "礼包不存在");
        }
        if (gift.optInt("app_captcha_protect", 0) == 1 && !captchaSolved(r.get("device_id"), r.get("code"))) {
            return error(32, "您输入的验证码有误，请重新输入");
        }
        Map<String, String> given = claims.get(id);
        if (given.containsKey(uid)) {
            return error(20, "您已经领取过该礼包，号码：" + given.get(uid));
        }
        if (ended(gift)) {
            return error(20, "活动已结束");
        }
        if (gift.optInt("price", 0) > 0) {
            // bought gifts are handed out when their order is paid (markOrderPaid)
            return error(20, "该礼包需要购买");
        }
        if (freeCodes.get(id).isEmpty()) {
            return error(20, "礼包已领完");
        }
        int score = gift.optInt("score", 0);
        int energy = gift.optInt("energy", 0);
        if (u.optInt("score") < score) {
            return error(14, "积分不足");
        }
        if (u.optInt("energy") < energy) {
            return error(21, "能量点不足");
        }
        u.put("score", u.optInt("score") - score).put("energy", u.optInt("energy") - energy);
        String code = handOut(id, uid);
        return result(new JSONObject().put("card_id", code).put("send_num", String.valueOf(given.size())));
    }

    // ------------------------------------------------------------------ tap-grid captcha

    /** Grid of the captcha image: columns, rows, cell side (px), cells to tap; the image is square. */
    private static final int CAPTCHA_COLS = 4;
    private static final int CAPTCHA_ROWS = 3;
    private static final int CAPTCHA_CELL = 75;
    private static final int CAPTCHA_LENGTH = 4;
    private static final int CAPTCHA_SIZE = CAPTCHA_COLS * CAPTCHA_CELL;
    private static final int[] CAPTCHA_COLOURS = {0xE53935, 0x1E88E5, 0x43A047, 0xFDD835, 0x8E24AA, 0xFB8C00,
            0x00ACC1, 0x6D4C41, 0x212121, 0xF06292, 0x9E9D24, 0x90A4AE};

    /**
     * A new captcha for the device: the cells (CAPTCHA_COLS x CAPTCHA_ROWS, indexed row by row from
     * the top left) at the bottom, each a different colour; the band above shows, left to right,
     * the colours of the CAPTCHA_LENGTH cells to tap. Remembers the answer for the device.
     */
    private Response captchaImage(String deviceId) {
        List<Integer> colour = shuffled(CAPTCHA_COLS * CAPTCHA_ROWS);
        List<Integer> answer = shuffled(CAPTCHA_COLS * CAPTCHA_ROWS).subList(0, CAPTCHA_LENGTH);
        BufferedImage img = new BufferedImage(CAPTCHA_SIZE, CAPTCHA_SIZE, BufferedImage.TYPE_INT_RGB);
        fill(img, 0, 0, CAPTCHA_SIZE, CAPTCHA_SIZE, 0xFFFFFF);
        int band = CAPTCHA_SIZE - CAPTCHA_ROWS * CAPTCHA_CELL;
        StringBuilder code = new StringBuilder();
        for (int k = 0; k < answer.size(); k++) {
            fill(img, k * CAPTCHA_CELL + 10, 10, CAPTCHA_CELL - 20, band - 20, CAPTCHA_COLOURS[colour.get(answer.get(k))]);
            code.append(k == 0 ? "" : ",").append(answer.get(k));
        }
        for (int i = 0; i < colour.size(); i++) {
            fill(img, i % CAPTCHA_COLS * CAPTCHA_CELL + 2, band + i / CAPTCHA_COLS * CAPTCHA_CELL + 2, CAPTCHA_CELL - 4,
                    CAPTCHA_CELL - 4, CAPTCHA_COLOURS[colour.get(i)]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        captchaAnswers.put(deviceId, code.toString());
        return new Response(200, "image/png", out.toByteArray());
    }

    private List<Integer> shuffled(int n) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < n; i++) {
            list.add(i);
        }
        Collections.shuffle(list, random);
        return list;
    }

    private static void fill(BufferedImage img, int x, int y, int w, int h, int rgb) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                img.setRGB(i, j, rgb);
            }
        }
    }

    /** True if code is the answer of the device's last captcha; each captcha is good for one try. */
    private boolean captchaSolved(String deviceId, String code) {
        String answer = captchaAnswers.remove(deviceId);
        return answer != null && answer.equals(code);
    }

    /** The cells the device's current captcha asks for, comma-joined in tap order, or null. */
    public synchronized String captchaFor(String deviceId) {
        return captchaAnswers.get(deviceId);
    }

    private String handOut(String activityId, String uid) {
        String code = freeCodes.get(activityId).remove(0);
        claims.get(activityId).put(uid, code);
        claimTimes.get(activityId).put(uid, now());
        taoCounts.get(activityId).put(code, 0);
        return code;
    }

    /** Codes already handed out, which others may try again (淘号). */
    private JSONObject taoCodes(String activityId) throws JSONException {
        if (!gifts.containsKey(activityId)) {
            return error(20, "礼包不存在");
        }
        JSONArray codes = new JSONArray();
        for (String c : taoCounts.get(activityId).keySet()) {
            codes.put(c);
        }
        return result(new JSONObject().put("active_url", "").put("site_url", "").put("card_id", codes));
    }

    /** Up to five handed-out codes of other users, least reused first. */
    private JSONObject taoVerify(Request r) throws JSONException {
        String id = r.get("activity_id");
        if (user(r.get("uid")) == null) {
            return error(3008, "请先登录");
        }
        if (!gifts.containsKey(id)) {
            return error(20, "礼包不存在");
        }
        if (gifts.get(id).optInt("tao", 0) != 1) {
            return error(1001, "该礼包不能淘号");
        }
        final Map<String, Integer> counts = taoCounts.get(id);
        String own = claims.get(id).get(r.get("uid"));
        List<String> codes = new ArrayList<String>();
        for (String c : counts.keySet()) {
            if (!c.equals(own)) {
                codes.add(c);
            }
        }
        if (codes.isEmpty()) {
            return error(1002, "暂无可淘的号码");
        }
        Collections.sort(codes, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return counts.get(a) - counts.get(b);
            }
        });
        JSONArray array = new JSONArray();
        for (String c : codes.subList(0, Math.min(5, codes.size()))) {
            array.put(new JSONObject().put("id", id + ":" + c).put("tao_num", String.valueOf(counts.get(c))).put("card_id", c));
        }
        return result(array);
    }

    private JSONObject taoAdd(Request r) throws JSONException {
        Map<String, Integer> counts = taoCounts.get(r.get("activity_id"));
        String code = r.get("card_id");
        if (counts == null || !counts.containsKey(code)) {
            return error(1003, "号码不存在");
        }
        counts.put(code, counts.get(code) + 1);
        return result(new JSONObject().put("id", r.get("id")).put("card_id", code)
                .put("tao_num", String.valueOf(counts.get(code))));
    }

    private JSONObject gameDetail(String gameId) throws JSONException {
        JSONObject g = game(gameId);
        if (g == null) {
            return new JSONObject().put("status", 404);
        }
        JSONArray shots = g.optJSONArray("screenshots");
        if (shots == null) {
            shots = new JSONArray();
        }
        JSONObject android = new JSONObject().put("download_url", g.optString("download_url"))
                .put("artist_name", g.optString("artist_name")).put("package_name", g.optString("package_name"))
                .put("filesize", g.optString("filesize")).put("age_limit", "0").put("app_id", gameId)
                .put("screenshots", shots.toString()).put("ipadscreenshots", "").put("icon", g.optString("game_icon"))
                .put("ipad", "").put("iphone", shots);
        JSONArray pkgs = new JSONArray().put(g.optString("package_name"));
        JSONObject data = new JSONObject().put("game_id", Integer.parseInt(gameId)).put("game_name", g.optString("game_name"))
                .put("score", g.optString("score")).put("icon", g.optString("game_icon")).put("intro", g.optString("intro"))
                .put("special_url", "").put("last_ver_time", "").put("stars", g.optDouble("stars", 0))
                .put("down_url", new JSONObject().put("android_filesize", g.optString("filesize"))
                        .put("android_downurl", g.optString("download_url")).put("ios_downurl", "").put("ios_filesize", ""))
                .put("share_url", "http://i.sharehost.example/game/?id=" + gameId).put("game_union_id", gameId)
                .put("types", g.optJSONArray("types") == null ? new JSONArray() : g.optJSONArray("types"))
                .put("android_app", android).put("pakc_names", pkgs);
        return new JSONObject().put("status", 200).put("data", data);
    }

    private JSONObject channelInfo(String packnames) throws JSONException {
        JSONObject data = new JSONObject();
        Set<String> wanted = csv(packnames);
        // every package asked about gets an entry: its game, or an empty array for an app that is no game
        for (String pkg : wanted) {
            data.put(pkg, new JSONArray());
        }
        for (JSONObject g : games.values()) {
            String pkg = g.optString("package_name");
            if (wanted.contains(pkg)) {
                data.put(pkg, new JSONObject().put("game_id", g.getString("game_id")).put("game_name", g.optString("game_name"))
                        .put("game_icon", g.optString("game_icon")).put("channel", "0"));
            }
        }
        return new JSONObject().put("data", data);
    }

    private JSONObject gameListItem(JSONObject g) throws JSONException {
        return new JSONObject().put("game_id", g.getString("game_id")).put("game_name", g.optString("game_name"))
                .put("game_icon", g.optString("game_icon")).put("activity_num", String.valueOf(activityNum(g.getString("game_id"))));
    }

    /** Games (the given ids, or all when none given) ranked by live gift count. */
    private JSONArray gameRank(String gameids, boolean onlyGiven) throws JSONException {
        Set<String> ids = csv(gameids);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject g : games.values()) {
            if (ids.isEmpty() ? !onlyGiven : ids.contains(g.optString("game_id"))) {
                list.add(g);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return activityNum(b.optString("game_id")) - activityNum(a.optString("game_id"));
            }
        });
        JSONArray array = new JSONArray();
        for (JSONObject g : list) {
            array.put(gameListItem(g));
        }
        return array;
    }

    /** Hot search: the user's subscribed and installed games first, then the rest by gift count. */
    private JSONArray hotSearch(Request r) throws JSONException {
        Set<String> first = new LinkedHashSet<String>();
        Map<String, Long> mine = concerns.get(r.get("uid"));
        if (mine != null) {
            first.addAll(mine.keySet());
        }
        first.addAll(csv(r.get("gameids")));
        JSONArray array = new JSONArray();
        JSONArray ranked = gameRank("", false);
        for (String id : first) {
            if (games.containsKey(id)) {
                array.put(gameListItem(games.get(id)));
            }
        }
        for (int i = 0; i < ranked.length(); i++) {
            if (!first.contains(ranked.getJSONObject(i).getString("game_id"))) {
                array.put(ranked.getJSONObject(i));
            }
        }
        return array;
    }

    private JSONArray ads(String position) throws JSONException {
        JSONObject ads = seed.optJSONObject("ads");
        JSONArray list = ads == null ? null : ads.optJSONArray(position);
        return list == null ? new JSONArray() : list;
    }

    // ------------------------------------------------------------------ subscriptions

    private JSONObject concernAdd(Request r) throws JSONException {
        String uid = r.get("user_id");
        if (user(uid) == null) {
            return error(3008, "请重新登录");
        }
        if (game(r.get("game_id")) == null) {
            return error(3005, "游戏不存在");
        }
        Map<String, Long> mine = concerns.get(uid);
        if (mine == null) {
            mine = new LinkedHashMap<String, Long>();
            concerns.put(uid, mine);
        }
        if (mine.containsKey(r.get("game_id"))) {
            return error(3006, "您已经预订过该游戏");
        }
        mine.put(r.get("game_id"), now());
        return result(new JSONObject().put("concern_id", String.valueOf(nextConcernId++)).put("game_id", r.get("game_id")));
    }

    private JSONObject concernCancel(Request r) throws JSONException {
        String uid = r.get("user_id");
        if (user(uid) == null) {
            return error(3008, "请重新登录");
        }
        Map<String, Long> mine = concerns.get(uid);
        if (mine == null || mine.remove(r.get("game_id")) == null) {
            return error(3007, "您没有预订该游戏");
        }
        return result(new JSONObject().put("game_id", r.get("game_id")));
    }

    private JSONObject userConcerns(String uid) throws JSONException {
        JSONArray list = new JSONArray();
        Map<String, Long> mine = concerns.get(uid);
        int n = 0;
        if (mine != null) {
            for (Map.Entry<String, Long> e : mine.entrySet()) {
                JSONObject g = game(e.getKey());
                list.put(new JSONObject().put("concern_id", String.valueOf(++n)).put("user_id", uid)
                        .put("concern_time", String.valueOf(e.getValue())).put("game_icon", g.optString("game_icon"))
                        .put("game_id", e.getKey()).put("game_name", g.optString("game_name"))
                        .put("activity_total", activityNum(e.getKey())));
            }
        }
        return new JSONObject().put("result", list);
    }

    private JSONObject concernStatus(Request r) throws JSONException {
        Map<String, Long> mine = concerns.get(r.get("user_id"));
        boolean on = mine != null && mine.containsKey(r.get("game_id"));
        return new JSONObject().put("uid", intParam(r, "user_id", 0)).put("game_id", intParam(r, "game_id", 0))
                .put("status", on ? 1 : 0);
    }

    // ------------------------------------------------------------------ search

    private List<JSONObject> gamesMatching(String kw) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject g : games.values()) {
            if (contains(g.optString("game_name"), kw)) {
                list.add(g);
            }
        }
        return list;
    }

    private JSONArray recommendWords(String s) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject g : gamesMatching(s.trim())) {
            array.put(new JSONObject().put("game_name", g.optString("game_name")).put("game_id", g.getString("game_id")));
        }
        return array;
    }

    private JSONObject searchGifts(Request r) throws JSONException {
        String kw = r.get("kw").trim();
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (JSONObject g : liveGifts()) {
            if (contains(g.optString("activity_name"), kw) || contains(gameName(g), kw)) {
                all.add(g);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject g : page(all, intParam(r, "pi", 1), intParam(r, "ps", 15))) {
            list.put(giftItem(g, r.get("uid")).put("group_id", g.optInt("group_id", 1)).put("totalnum", String.valueOf(all.size())));
        }
        return new JSONObject().put("totalnum", all.size()).put("list", list);
    }

    private JSONArray userActivitiesOfGame(String gameId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray acts = seed.optJSONArray("user_activities");
        for (int i = 0; acts != null && i < acts.length(); i++) {
            JSONObject a = acts.getJSONObject(i);
            if (a.optString("game_id").equals(gameId) && a.optLong("end_time") > now()) {
                out.put(new JSONObject().put("activity_id", a.optString("id")).put("title", a.optString("title"))
                        .put("end_long_day", String.valueOf((a.optLong("end_time") - now()) / 86400L)));
            }
        }
        return out;
    }

    private JSONObject searchGameAndGift(String kw) throws JSONException {
        kw = kw.trim();
        JSONArray list = new JSONArray();
        for (JSONObject g : games.values()) {
            String gid = g.getString("game_id");
            // the result row shows at most two gifts of a game: those whose name matches first
            List<JSONObject> shown = new ArrayList<JSONObject>();
            List<JSONObject> others = new ArrayList<JSONObject>();
            for (JSONObject gift : giftsOfGame(gid, false)) {
                (contains(gift.optString("activity_name"), kw) ? shown : others).add(gift);
            }
            shown.addAll(others);
            JSONArray acts = new JSONArray();
            for (JSONObject gift : shown.subList(0, Math.min(2, shown.size()))) {
                acts.put(new JSONObject().put("activity_id", gift.getString("activity_id")).put("game_id", gid)
                        .put("short_activity_name", gift.optString("short_activity_name"))
                        .put("base_info", gift.optString("base_info")).put("special_type", gift.optString("special_type"))
                        .put("price", gift.optString("price")));
            }
            boolean giftHit = !shown.isEmpty() && contains(shown.get(0).optString("activity_name"), kw);
            if (contains(g.optString("game_name"), kw) || giftHit) {
                list.put(new JSONObject().put("game_info", gameListItem(g)).put("activity_info", acts)
                        .put("user_activity_info", userActivitiesOfGame(gid)));
            }
        }
        return new JSONObject().put("list", list);
    }

    private JSONArray searchMoreGames(String kw) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject g : gamesMatching(kw.trim())) {
            array.put(gameListItem(g));
        }
        return array;
    }

    // ------------------------------------------------------------------ open_api

    private Object openApi(Request r) throws JSONException {
        String action = r.get("action");
        switch (action) {
            case "common.yoyojie.key.info":
                return new JSONObject().put("version_info", seed.optJSONObject("key_info"));
            case "search.news":
                return searchNews(r);
            case "useractivity.items":
                return activityItems(r);
            case "useractivity.detail":
                return activityDetail(r.get("id"));
            case "useractivity.comment.itemsuser":
                return commentList(r.get("activity_id"), r.get("uid"), true, 1, Integer.MAX_VALUE);
            case "useractivity.comment.itemsnew":
                return commentList(r.get("activity_id"), r.get("uid"), false, intParam(r, "pi", 1), intParam(r, "ps", 15));
            case "useractivity.comment.publish":
                return publishComment(r);
            case "app.recommend.items":
                return recommendItems(r.get("user_id"));
            case "app.recommend.task.down":
                return appTask(r, false);
            case "app.recommend.task.receive":
                return appTask(r, true);
            case "payment.order.app.create":
                return appOrder(r);
            default:
                return error(404, "unknown action " + action);
        }
    }

    private JSONObject searchNews(Request r) throws JSONException {
        String word = r.get("word").trim();
        List<JSONObject> hits = new ArrayList<JSONObject>();
        JSONArray news = seed.optJSONArray("news");
        for (int i = 0; news != null && i < news.length(); i++) {
            JSONObject n = news.getJSONObject(i);
            if (contains(n.optString("title"), word) || contains(n.optString("description"), word)) {
                hits.add(n);
            }
        }
        int pi = intParam(r, "page_index", 1);
        int ps = intParam(r, "page_size", 10);
        JSONArray items = new JSONArray();
        for (JSONObject n : page(hits, pi, ps)) {
            items.put(n);
        }
        return new JSONObject().put("search_result", new JSONObject().put("page_index", String.valueOf(pi))
                .put("page_size", String.valueOf(ps)).put("page_count", String.valueOf((hits.size() + ps - 1) / Math.max(ps, 1)))
                .put("total", String.valueOf(hits.size())).put("word", word).put("order", r.get("order")).put("items", items));
    }

    private JSONObject userActivity(String id) throws JSONException {
        JSONArray acts = seed.optJSONArray("user_activities");
        for (int i = 0; acts != null && i < acts.length(); i++) {
            if (acts.getJSONObject(i).optString("id").equals(id)) {
                return acts.getJSONObject(i);
            }
        }
        return null;
    }

    private List<JSONObject> commentsOf(String activityId) {
        List<JSONObject> list = comments.get(activityId);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            comments.put(activityId, list);
        }
        return list;
    }

    private JSONObject activityItems(Request r) throws JSONException {
        String gameId = r.get("game_id");
        List<JSONObject> all = new ArrayList<JSONObject>();
        JSONArray acts = seed.optJSONArray("user_activities");
        for (int i = 0; acts != null && i < acts.length(); i++) {
            JSONObject a = acts.getJSONObject(i);
            if (gameId.length() == 0 || gameId.equals("0") || gameId.equals(a.optString("game_id"))) {
                all.add(a);
            }
        }
        JSONArray items = new JSONArray();
        for (JSONObject a : page(all, intParam(r, "page_index", 1), intParam(r, "page_size", 15))) {
            boolean commented = false;
            for (JSONObject c : commentsOf(a.optString("id"))) {
                commented |= c.optString("user_id").equals(r.get("uid"));
            }
            long left = a.optLong("end_time") - now();
            items.put(new JSONObject().put("activity_id", a.optString("id")).put("thumb", a.optString("thumb"))
                    .put("title", a.optString("title"))
                    .put("end_long", left > 0 ? "剩余" + (left / 86400L) + "天" : "已结束")
                    .put("user_comment_status", commented ? "1" : "0"));
        }
        return new JSONObject().put("activity", new JSONObject().put("items", items).put("total", String.valueOf(all.size())));
    }

    private Object activityDetail(String id) throws JSONException {
        JSONObject a = userActivity(id);
        if (a == null) {
            return error(404, "活动不存在");
        }
        JSONObject gift = gifts.get(a.optString("activity_id"));
        JSONObject g = game(a.optString("game_id"));
        JSONObject giftInfo = new JSONObject().put("activity_id", gift == null ? "" : gift.optString("activity_id"))
                .put("activity_name", gift == null ? "" : gift.optString("activity_name"))
                .put("activity_logo", gift == null ? "" : gameIcon(gift.optString("game_id")))
                .put("game_name", gift == null ? "" : gameName(gift));
        JSONObject gameInfo = new JSONObject().put("game_id", a.optString("game_id"))
                .put("game_icon", g == null ? "" : g.optString("game_icon")).put("game_name", g == null ? "" : g.optString("game_name"))
                .put("game_kind", g == null || g.optJSONArray("types") == null ? "" : g.optJSONArray("types").optString(0));
        return new JSONObject().put("title", a.optString("title")).put("start_time", a.optString("start_time"))
                .put("content", a.optString("content")).put("thumb", a.optString("thumb")).put("url", a.optString("url"))
                .put("relation_auction_id", a.optString("relation_auction_id", "0"))
                .put("activity_info", giftInfo).put("game_info", gameInfo);
    }

    private JSONObject commentList(String activityId, String uid, boolean onlyUser, int pi, int ps) throws JSONException {
        List<JSONObject> all = new ArrayList<JSONObject>();
        String userFloor = "0";
        List<JSONObject> list = commentsOf(activityId);
        for (int i = list.size() - 1; i >= 0; i--) {
            JSONObject c = list.get(i);
            boolean mine = c.optString("user_id").equals(uid);
            if (mine && userFloor.equals("0")) {
                userFloor = c.optString("floor_num");
            }
            if (!onlyUser || mine) {
                all.add(c);
            }
        }
        JSONArray items = new JSONArray();
        for (JSONObject c : page(all, pi, ps)) {
            JSONObject u = user(c.optString("user_id"));
            items.put(new JSONObject(c.toString()).put("nickname", u == null ? "" : u.optString("nickname"))
                    .put("profile_url", u == null ? "" : u.optString("profile_image_url")));
        }
        return new JSONObject().put("comments", new JSONObject().put("items", items)
                .put("total_num", String.valueOf(all.size())).put("user_floor_num", userFloor));
    }

    private JSONObject publishComment(Request r) throws JSONException {
        String uid = r.get("user_id");
        if (user(uid) == null) {
            return error(11, "请先登录").put("code", 11);
        }
        if (userActivity(r.get("activity_id")) == null) {
            return error(404, "活动不存在").put("code", 404);
        }
        if (r.get("content").trim().length() == 0 && r.files.isEmpty()) {
            return error(12, "评论内容不能为空").put("code", 12);
        }
        List<JSONObject> list = commentsOf(r.get("activity_id"));
        JSONArray images = new JSONArray();
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String key = "c" + r.get("activity_id") + "_" + (uploads.size() + 1) + ".jpg";
            uploads.put(key, f.getValue());
            String url = "http://" + UPLOAD_HOST + "/stub_upload/" + key;
            images.put(new JSONObject().put("img", url).put("thumb", url));
        }
        String floor = String.valueOf(list.size() + 1);
        list.add(new JSONObject().put("user_id", uid).put("comment_time", String.valueOf(now()))
                .put("floor_num", floor).put("content", r.get("content")).put("images", images));
        return code(0, "发表成功").put("result", new JSONObject().put("floor_num", floor));
    }

    private String taskStatus(String uid, String appId) {
        Map<String, String> t = appTasks.get(uid);
        String s = t == null ? null : t.get(appId);
        return s == null ? "2" : s;
    }

    private JSONObject recommendItems(String uid) throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray apps = seed.optJSONArray("recommend_apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            JSONObject a = new JSONObject(apps.getJSONObject(i).toString());
            // The view counts and the create and update times are fixed strings. The whole seeded
            // list always comes back as one page, whatever the request asks for.
            a.put("task_status", taskStatus(uid, a.optString("app_id"))).put("uv", "0").put("pv", "0")
                    .put("create_time", "1700000000").put("update_time", "1700000000");
            items.put(a);
        }
        return new JSONObject().put("app_recommend", new JSONObject().put("app_count", String.valueOf(items.length()))
                .put("page_size", String.valueOf(items.length())).put("page_count", "1").put("page_index", "1")
                .put("items", items));
    }

    /** task.down marks the app downloaded ("3"); task.receive pays its score and energy once ("1"). */
    private JSONObject appTask(Request r, boolean receive) throws JSONException {
        String uid = r.get("user_id");
        JSONObject u = user(uid);
        if (u == null) {
            return error(11, "请先登录");
        }
        JSONObject app = null;
        JSONArray apps = seed.optJSONArray("recommend_apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            if (apps.getJSONObject(i).optString("app_id").equals(r.get("app_id"))) {
                app = apps.getJSONObject(i);
            }
        }
        if (app == null) {
            return error(404, "应用不存在");
        }
        Map<String, String> t = appTasks.get(uid);
        if (t == null) {
            t = new HashMap<String, String>();
            appTasks.put(uid, t);
        }
        String status = taskStatus(uid, r.get("app_id"));
        JSONObject body = new JSONObject().put("app_id", app.optString("app_id")).put("score", app.optString("score"))
                .put("energy", app.optString("energy"));
        if (!receive) {
            if (status.equals("2")) {
                t.put(r.get("app_id"), "3");
            }
            return new JSONObject().put("app_task_down", body.put("task_status", taskStatus(uid, r.get("app_id"))));
        }
        if (!status.equals("3")) {
            return error(status.equals("1") ? 4002 : 4001, status.equals("1") ? "奖励已领取" : "请先下载应用");
        }
        t.put(r.get("app_id"), "1");
        int energyMax = seed.optInt("energy_max", 100);
        u.put("score", u.optInt("score") + app.optInt("score"))
                .put("energy", Math.min(energyMax, u.optInt("energy") + app.optInt("energy")));
        return new JSONObject().put("app_task_receive", body.put("task_status", "1"));
    }

    // ------------------------------------------------------------------ sign-in, energy, invites

    private JSONObject signinRule() {
        JSONObject s = seed.optJSONObject("signin");
        return s == null ? new JSONObject() : s;
    }

    /** Current streak: counts only if the last sign-in was today or yesterday. */
    private long[] streak(String uid) {
        long[] s = signins.get(uid);
        if (s == null || s[0] < today() - 1) {
            return new long[] {s == null ? -1 : s[0], 0};
        }
        return s;
    }

    private JSONObject nextBonus(long streak) throws JSONException {
        JSONArray bonus = signinRule().optJSONArray("bonus");
        for (int i = 0; bonus != null && i < bonus.length(); i++) {
            JSONObject b = bonus.getJSONObject(i);
            if (b.optInt("days") > streak) {
                return b;
            }
        }
        return null;
    }

    private JSONObject signinInfo(String uid) throws JSONException {
        if (user(uid) == null) {
            return error(10016, "用户在其他设备登录");
        }
        long[] s = streak(uid);
        boolean signedToday = s[0] == today();
        JSONObject next = nextBonus(s[1]);
        JSONObject prizes = new JSONObject().put("right_num", next == null ? 0 : next.optInt("days") - (int) s[1])
                .put("signin_num", next == null ? 0 : next.optInt("days"))
                .put("prize_info", next == null ? "" : next.optString("info"));
        return result(new JSONObject().put("user_id", Integer.parseInt(uid)).put("num", (int) s[1])
                .put("last_time", (int) (s[0] < 0 ? 0 : s[0] * 86400L)).put("flag", signedToday ? 1 : 0)
                .put("next_prizes", prizes));
    }

    private JSONObject energyInfo(String uid) throws JSONException {
        JSONObject u = user(uid);
        if (u == null) {
            return error(10016, "用户不存在");
        }
        return result(new JSONObject().put("user_id", Integer.parseInt(uid)).put("energy", u.optInt("energy"))
                .put("energy_max", seed.optInt("energy_max", 100)));
    }

    private JSONObject userSignin(String uid) throws JSONException {
        JSONObject u = user(uid);
        if (u == null) {
            return error(10016, "用户不存在");
        }
        long[] s = streak(uid);
        if (s[0] == today()) {
            return error(10017, "今天已经签到过了");
        }
        long days = s[1] + 1;
        signins.put(uid, new long[] {today(), days});
        JSONObject rule = signinRule();
        JSONArray prizes = new JSONArray().put(new JSONObject().put("score", rule.optInt("daily_score", 5)).put("type", "daily"));
        int add = rule.optInt("daily_score", 5);
        JSONArray bonus = rule.optJSONArray("bonus");
        for (int i = 0; bonus != null && i < bonus.length(); i++) {
            if (bonus.getJSONObject(i).optInt("days") == days) {
                prizes.put(new JSONObject().put("score", bonus.getJSONObject(i).optInt("score")).put("type", "bonus"));
                add += bonus.getJSONObject(i).optInt("score");
            }
        }
        int energyMax = seed.optInt("energy_max", 100);
        u.put("score", u.optInt("score") + add)
                .put("energy", Math.min(energyMax, u.optInt("energy") + rule.optInt("energy_per_signin", 0)));
        return result(new JSONObject().put("num", days).put("prizes", prizes));
    }

    private int invitedCount(String uid) {
        int n = 0;
        for (JSONObject u : users.values()) {
            if (u.optString("invite").equals(uid)) {
                n++;
            }
        }
        return n;
    }

    private JSONObject invitePrizes(String uid) throws JSONException {
        if (user(uid) == null) {
            return error(10, "用户不存在");
        }
        int count = invitedCount(uid);
        Set<String> got = invitesReceived.get(uid);
        JSONArray prizes = new JSONArray();
        JSONArray tiers = seed.optJSONArray("invite_prizes");
        for (int i = 0; tiers != null && i < tiers.length(); i++) {
            JSONObject t = tiers.getJSONObject(i);
            boolean received = got != null && got.contains(t.optString("invite_num"));
            prizes.put(new JSONObject().put("desc", t.optString("desc")).put("invite_num", t.optString("invite_num"))
                    .put("invite_count", String.valueOf(count))
                    .put("is_give", count >= t.optInt("invite_num") ? "1" : "0").put("is_receive", received ? "1" : "0")
                    .put("receive_time", received ? String.valueOf(now()) : "").put("invite_total", t.optString("invite_num")));
        }
        JSONArray invited = new JSONArray();
        for (JSONObject u : users.values()) {
            if (u.optString("invite").equals(uid)) {
                long[] s = signins.get(u.getString("user_id"));
                invited.put(new JSONObject().put("uid", u.getString("user_id"))
                        .put("sign_count", String.valueOf(s == null ? 0 : s[1])).put("nickname", u.optString("nickname"))
                        .put("profile_url", u.optString("profile_image_url")));
            }
        }
        return result(new JSONObject().put("prize_items", prizes).put("invite_user_items", invited));
    }

    /** 30101 not enough friends invited, 30102 already received, 30103 no such prize. */
    private JSONObject inviteReceive(Request r) throws JSONException {
        String uid = r.get("user_id");
        JSONObject u = user(uid);
        if (u == null) {
            return error(10, "用户不存在");
        }
        JSONObject tier = null;
        JSONArray tiers = seed.optJSONArray("invite_prizes");
        for (int i = 0; tiers != null && i < tiers.length(); i++) {
            if (tiers.getJSONObject(i).optString("invite_num").equals(r.get("invite_num"))) {
                tier = tiers.getJSONObject(i);
            }
        }
        if (tier == null) {
            return error(30103, "奖励不存在");
        }
        if (invitedCount(uid) < tier.optInt("invite_num")) {
            return error(30101, "邀请人数不足");
        }
        Set<String> got = invitesReceived.get(uid);
        if (got == null) {
            got = new LinkedHashSet<String>();
            invitesReceived.put(uid, got);
        }
        if (!got.add(r.get("invite_num"))) {
            return error(30102, "奖励已领取");
        }
        u.put("score", u.optInt("score") + tier.optInt("score"));
        return result(new JSONObject().put("invite_num", r.get("invite_num")).put("score", tier.optInt("score")));
    }

    // ------------------------------------------------------------------ auctions

    private JSONObject auction(String id) throws JSONException {
        JSONArray list = seed.optJSONArray("auctions");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).optString("auction_id").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private List<JSONObject> bidsOf(String id) {
        List<JSONObject> list = bids.get(id);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            bids.put(id, list);
        }
        return list;
    }

    private int curPrice(JSONObject a) {
        List<JSONObject> list = bidsOf(a.optString("auction_id"));
        return list.isEmpty() ? a.optInt("auction_price") : list.get(list.size() - 1).optInt("score");
    }

    private JSONArray newestBids(String id, int pi, int ps) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>(bidsOf(id));
        Collections.reverse(list);
        JSONArray out = new JSONArray();
        for (JSONObject b : page(list, pi, ps)) {
            JSONObject u = user(b.optString("user_id"));
            out.put(new JSONObject(b.toString()).put("nickname", u == null ? "" : u.optString("nickname")));
        }
        return out;
    }

    private JSONObject auctionInfo(String id) throws JSONException {
        JSONObject a = auction(id);
        if (a == null) {
            return error(5001, "竞拍不存在");
        }
        JSONObject info = new JSONObject().put("auction_start_time", a.optLong("auction_start_time"))
                .put("auction_end_time", a.optLong("auction_end_time")).put("auction_name", a.optString("auction_name"))
                .put("auction_price", a.optString("auction_price")).put("auction_increase", a.optString("auction_increase"))
                .put("cur_price", String.valueOf(curPrice(a)));
        return new JSONObject().put("info", info).put("log", newestBids(id, 1, 10))
                .put("log_total", String.valueOf(bidsOf(id).size()));
    }

    private JSONObject auctionLog(Request r) throws JSONException {
        return new JSONObject().put("list", newestBids(r.get("auction_id"), intParam(r, "pi", 1), intParam(r, "ps", 15)))
                .put("total", String.valueOf(bidsOf(r.get("auction_id")).size()));
    }

    /**
     * A bid must be at least the current price plus the increase (the start price for the first
     * bid) and within the bidder's score; the score is held while the bid leads and given back
     * when outbid. 5002 auction over, 5003 bid too low, 5004 not enough score.
     */
    private JSONObject auctionBid(Request r) throws JSONException {
        JSONObject a = auction(r.get("auction_id"));
        JSONObject u = user(r.get("uid"));
        if (a == null) {
            return error(5001, "竞拍不存在");
        }
        if (u == null) {
            return error(11, "请先登录");
        }
        if (now() < a.optLong("auction_start_time") || now() > a.optLong("auction_end_time")) {
            return error(5002, "竞拍不在进行中");
        }
        int bid = intParam(r, "score", -1);
        List<JSONObject> list = bidsOf(a.optString("auction_id"));
        int min = list.isEmpty() ? a.optInt("auction_price") : curPrice(a) + a.optInt("auction_increase");
        if (bid < min) {
            return error(5003, "出价不能低于" + min + "积分");
        }
        if (bid > u.optInt("score")) {
            return error(5004, "积分不足");
        }
        if (!list.isEmpty()) {
            JSONObject last = list.get(list.size() - 1);
            JSONObject prev = user(last.optString("user_id"));
            if (prev != null) {
                prev.put("score", prev.optInt("score") + last.optInt("score"));
            }
        }
        u.put("score", u.optInt("score") - bid);
        list.add(new JSONObject().put("user_id", u.getString("user_id")).put("score", String.valueOf(bid))
                .put("auction_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date())));
        // A successful bid is answered in the error shape with code 0 rather than through
        // result(..).
        return error(0, "出价成功");
    }

    // ------------------------------------------------------------------ H5 games

    private List<JSONObject> h5Games() throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray all = seed.optJSONArray("h5games");
        for (int i = 0; all != null && i < all.length(); i++) {
            list.add(all.getJSONObject(i));
        }
        return list;
    }

    private JSONObject h5GameList(Request r) throws JSONException {
        List<JSONObject> all = h5Games();
        JSONArray list = new JSONArray();
        for (JSONObject g : page(all, intParam(r, "pi", 1), intParam(r, "ps", 15))) {
            list.put(g);
        }
        return new JSONObject().put("totalnum", all.size()).put("list", list);
    }

    /** The games asked for, in the order of the ids asked. */
    private JSONArray h5GamesByIds(String gameids) throws JSONException {
        JSONArray out = new JSONArray();
        for (String id : csv(gameids)) {
            for (JSONObject g : h5Games()) {
                if (id.equals(g.optString("game_id"))) {
                    out.put(new JSONObject(g.toString()).put("screen", g.optString("screen")));
                }
            }
        }
        return out;
    }

    private JSONObject smallGames() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray hot = new JSONArray();
        for (JSONObject g : h5Games()) {
            list.put(new JSONObject().put("gameId", g.optString("game_id")).put("name", g.optString("game_name"))
                    .put("icon", g.optString("game_icon")).put("screen", g.optString("screen")).put("url", g.optString("game_url"))
                    .put("desc", g.optString("game_desc")).put("logo", g.optString("game_logo"))
                    .put("played", g.optString("played")).put("runtime_url", g.optString("runtime_url")));
            if (g.optInt("isNew") == 1) {
                hot.put(new JSONObject().put("gameId", g.optString("game_id")));
            }
        }
        return new JSONObject().put("game_list", list).put("hot_list", hot);
    }

    // ------------------------------------------------------------------ orders

    public synchronized boolean markOrderPaid(String orderId) {
        JSONObject o = orders.get(orderId);
        if (o == null) {
            return false;
        }
        try {
            if (!"1".equals(o.optString("status"))) {
                o.put("status", "1");
                // a bought gift: its buyer gets the next code
                String id = o.optString("goods");
                String uid = o.optString("uid");
                if (o.optBoolean("gift") && !freeCodes.get(id).isEmpty() && !claims.get(id).containsKey(uid)) {
                    handOut(id, uid);
                }
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    private JSONObject newOrder(String uid, String payId, String goods, String fee) throws JSONException {
        String orderId = "YY" + now() + String.format(Locale.US, "%04d", nextOrder++);
        JSONObject o = new JSONObject().put("id", String.valueOf(orders.size() + 1)).put("order_id", orderId)
                .put("pay_id", payId).put("order_time", String.valueOf(now())).put("uid", uid).put("goods", goods)
                .put("total_fee", fee).put("status", "0");
        orders.put(orderId, o);
        JSONObject reply = new JSONObject(o.toString());
        reply.remove("uid");
        reply.remove("goods");
        reply.remove("status");
        // These payment fields are fixed placeholders and alipay_sign is empty. sign_str covers
        // only the order id and fee, so no payment can be started from this reply, whereas a real
        // payment service expects a signed request.
        reply.put("partner", "stub-partner").put("seller_id", "stub-seller").put("mer_id", "stub-mer")
                .put("notify_url", "http://api.shop.example/payment_api/pay_notify/alrovan/").put("service", "mobile.securitypay.pay")
                .put("payment_type", "1").put("_input_charset", "utf-8").put("sign_type", "RSA")
                .put("alipay_sign", "").put("sign_str", "out_trade_no=\"" + orderId + "\"&total_fee=\"" + fee + "\"");
        return reply;
    }

    /** payment_api/create_order: an order for a gift that must be bought (price > 0). */
    private JSONObject createOrder(Request r) throws JSONException {
        if (user(r.get("uid")) == null) {
            return error(11, "请先登录");
        }
        JSONObject gift = gifts.get(r.get("activity_id"));
        if (gift == null || gift.optInt("price", 0) <= 0) {
            return error(20, "该礼包无需购买");
        }
        if (remaining(gift.getString("activity_id")) == 0) {
            return error(20, "礼包已售完");
        }
        if (claims.get(gift.getString("activity_id")).containsKey(r.get("uid"))) {
            return error(20, "您已经购买过该礼包");
        }
        JSONObject reply = newOrder(r.get("uid"), r.get("pay_id"), gift.getString("activity_id"), gift.optString("price"));
        orders.get(reply.getString("order_id")).put("gift", true);
        return result(reply);
    }

    private JSONObject appOrder(Request r) throws JSONException {
        if (user(r.get("user_id")) == null) {
            return error(11, "请先登录");
        }
        String fee = r.get("total_fee");
        if (fee.length() == 0) {
            return error(20, "金额错误");
        }
        return new JSONObject().put("order_create", newOrder(r.get("user_id"), r.get("pay_id"), r.get("good_id"), fee));
    }

    private JSONObject orderStatus(String orderId) throws JSONException {
        JSONObject o = orders.get(orderId);
        if (o == null) {
            return error(404, "订单不存在");
        }
        return result(new JSONObject().put("order_id", orderId).put("status", o.optString("status")));
    }

    // ------------------------------------------------------------------ comment service

    /** The topic of an article id, made on first use. */
    private long cyanTopic(String sourceId) {
        Long id = cyanTopics.get(sourceId);
        if (id == null) {
            id = (long) cyanTopics.size() + 1;
            cyanTopics.put(sourceId, id);
            cyanComments.put(id, new ArrayList<JSONObject>());
        }
        return id;
    }

    /** {"topic_id", "comments": first page} for topic_source_id (page_size). */
    private JSONObject cyanLoad(Request r) throws JSONException {
        if (r.get("topic_source_id").length() == 0) {
            return error(1, "no topic_source_id");
        }
        long id = cyanTopic(r.get("topic_source_id"));
        return new JSONObject().put("topic_id", id)
                .put("comments", new JSONArray(page(cyanComments.get(id), 1, intParam(r, "page_size", 5))));
    }

    /** {"comments": page page_no of page_size} of topic_id. */
    private JSONObject cyanPage(Request r) throws JSONException {
        List<JSONObject> all = cyanComments.get((long) intParam(r, "topic_id", 0));
        if (all == null) {
            return error(2, "no such topic");
        }
        return new JSONObject().put("comments",
                new JSONArray(page(all, intParam(r, "page_no", 1), intParam(r, "page_size", 5))));
    }

    /** Adds a comment (content, nickname) to topic_id: {"id"}. */
    private JSONObject cyanSubmit(Request r) throws JSONException {
        List<JSONObject> all = cyanComments.get((long) intParam(r, "topic_id", 0));
        if (all == null) {
            return error(2, "no such topic");
        }
        if (r.get("content").trim().length() == 0) {
            return error(3, "empty comment");
        }
        String nickname = r.get("nickname").length() > 0 ? r.get("nickname") : "网友";
        long id = 0;
        for (List<JSONObject> list : cyanComments.values()) {
            id += list.size();
        }
        all.add(0, new JSONObject().put("comment_id", id + 1).put("content", r.get("content"))
                .put("create_time", System.currentTimeMillis()).put("passport", new JSONObject().put("nickname", nickname)));
        return new JSONObject().put("id", id + 1);
    }

    // ------------------------------------------------------------------ package files

    /** About the length of every package file served: several download buffers, so progress shows in steps. */
    static final int PACKAGE_SIZE = 256 * 1024;

    /**
     * The package file behind a download URL the data names (a game's download_url, a recommended
     * app's down_url, the app update's down_url in section 8004), or null. The file is a zip (as an
     * APK is) holding one entry of text made from the URL, so each URL has its own fixed bytes.
     */
    private byte[] packageFile(String url) throws JSONException {
        boolean known = false;
        for (JSONObject g : games.values()) {
            known |= url.equals(g.optString("download_url"));
        }
        JSONArray apps = seed.optJSONArray("recommend_apps");
        for (int i = 0; apps != null && i < apps.length(); i++) {
            known |= url.equals(apps.getJSONObject(i).optString("down_url"));
        }
        JSONObject sections = seed.optJSONObject("sections");
        JSONObject update = sections == null ? null : sections.optJSONObject("8004");
        update = update == null ? null : update.optJSONObject("result");
        update = update == null ? null : update.optJSONObject("version_info");
        known |= update != null && url.equals(update.optString("down_url"));
        if (!known) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.setLevel(Deflater.NO_COMPRESSION);
            ZipEntry entry = new ZipEntry("assets/package.txt");
            entry.setTime(0L); // fixed, so every request (and every range of it) gets the same bytes
            zip.putNextEntry(entry);
            byte[] line = (url + "\n").getBytes(Charset.forName("UTF-8"));
            for (int n = 0; n < PACKAGE_SIZE - 512; n += line.length) {
                zip.write(line);
            }
            zip.closeEntry();
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The whole file (200), or the part a "bytes=from-[to]" range asks for (206 with Content-Range). */
    private static Response fileRange(byte[] data, String range) {
        String type = "application/vnd.android.package-archive";
        // Only one "bytes=from-[to]" range is served in part. A suffix range such as "bytes=-500",
        // or a list such as "bytes=0-9,20-29", fails to parse and gets the whole file with 200.
        // HTTP also defines partial answers for those forms.
        if (!range.startsWith("bytes=")) {
            return new Response(200, type, data);
        }
        String[] fromTo = range.substring("bytes=".length()).split("-", -1);
        long from;
        long to;
        try {
            from = Long.parseLong(fromTo[0].trim());
            to = fromTo.length > 1 && fromTo[1].trim().length() > 0 ? Long.parseLong(fromTo[1].trim()) : data.length - 1;
        } catch (NumberFormatException e) {
            return new Response(200, type, data);
        }
        to = Math.min(to, data.length - 1);
        if (from >= data.length || from > to) {
            Response none = new Response(416, "text/plain; charset=utf-8", new byte[0]);
            none.headers.put("Content-Range", "bytes */" + data.length);
            return none;
        }
        Response part = new Response(206, type, Arrays.copyOfRange(data, (int) from, (int) to + 1));
        part.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        return part;
    }

    // ------------------------------------------------------------------ web pages

    private String page(Request r) throws JSONException {
        String p = r.path;
        String file = p.substring(p.lastIndexOf('/') + 1);
        StringBuilder body = new StringBuilder();
        if (file.equals("rank.html")) {
            body.append("<h3>礼包排行</h3><ol>");
            JSONArray ranked = gameRank("", false);
            for (int i = 0; i < ranked.length(); i++) {
                JSONObject g = ranked.getJSONObject(i);
                body.append("<li>").append(g.optString("game_name")).append(" (").append(g.optString("activity_num"))
                        .append("个礼包)</li>");
            }
            body.append("</ol>");
        } else if (p.equals("/appapi/appIndex") || p.endsWith("/news_index.shtml") || p.endsWith("/portal/news.shtml")) {
            body.append("<h3>最新礼包</h3><ul>");
            for (JSONObject g : page(liveGifts(), 1, 10)) {
                body.append("<li>").append(g.optString("activity_name")).append(" 剩余")
                        .append(remaining(g.optString("activity_id"))).append("</li>");
            }
            body.append("</ul>");
        } else if (p.equals("/search/search_news_for_appembed")) {
            JSONObject found = searchNews(r).getJSONObject("search_result");
            body.append("<h3>资讯搜索：").append(found.optString("word")).append("</h3><ul>");
            JSONArray items = found.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                body.append("<li><a href=\"").append(items.getJSONObject(i).optString("m_detail_url")).append("\">")
                        .append(items.getJSONObject(i).optString("title")).append("</a></li>");
            }
            body.append("</ul>");
        } else if (p.startsWith("/app_detail/")) {
            JSONObject n = null;
            JSONArray news = seed.optJSONArray("news");
            for (int i = 0; news != null && i < news.length(); i++) {
                if ((news.getJSONObject(i).optString("contentid") + ".html").equals(file)) {
                    n = news.getJSONObject(i);
                }
            }
            if (n == null) {
                return null;
            }
            body.append("<h3>").append(n.optString("title")).append("</h3><p>").append(n.optString("description")).append("</p>");
        } else if (p.equals("/invite/wx_share")) {
            JSONObject u = user(r.get("invite_code"));
            if (u == null) {
                return null;
            }
            body.append("<h3>").append(u.optString("nickname")).append("邀请你加入游戏礼包中心</h3><p>注册时填写邀请码：")
                    .append(u.getString("user_id")).append("</p>");
        } else if (p.equals("/zt/hd/app/huodong")) {
            body.append("<h3>活动</h3><ul>");
            JSONArray acts = seed.optJSONArray("user_activities");
            for (int i = 0; acts != null && i < acts.length(); i++) {
                body.append("<li>").append(acts.getJSONObject(i).optString("title")).append("（")
                        .append(commentsOf(acts.getJSONObject(i).optString("id")).size()).append("条评论）</li>");
            }
            body.append("</ul>");
        } else if (p.equals("/threeyxapi/loginJump")) {
            JSONObject u = user(r.get("uid"));
            body.append("<h3>").append(u == null ? "请先登录" : "欢迎，" + u.optString("nickname")).append("</h3>");
        } else if (p.equals("/threeyxapi/recharge")) {
            JSONObject u = user(r.get("uid"));
            body.append("<h3>折扣充值</h3>");
            if (u == null) {
                body.append("<p>请先登录</p>");
            } else {
                body.append("<p>欢迎，").append(u.optString("nickname")).append("</p><ul>");
                for (JSONObject g : games.values()) {
                    body.append("<li>").append(g.optString("game_name")).append("</li>");
                }
                body.append("</ul>");
            }
        } else if (p.startsWith("/h5/")) {
            JSONObject game = null;
            for (JSONObject g : h5Games()) {
                if (g.optString("game_url").equals("http://" + r.host + p)) {
                    game = g;
                }
            }
            if (game == null) {
                return null;
            }
            body.append("<h3>").append(game.optString("game_name")).append("</h3><p>").append(game.optString("game_desc"))
                    .append("</p>");
        } else if (p.equals("/user_activity/detail")) {
            JSONObject a = userActivity(r.get("id"));
            if (a == null) {
                return null;
            }
            body.append("<h3>").append(a.optString("title")).append("</h3>").append(a.optString("content"));
        } else {
            JSONObject pages = seed.optJSONObject("pages");
            if (pages == null || !pages.has(file)) {
                return null;
            }
            body.append(pages.optString(file));
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + file + "</title></head><body>" + body
                + "</body></html>";
    }
}
