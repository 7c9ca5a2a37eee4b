package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/** The stand-in server's rules the gift and login jobs rest on, reached through the proxy setting. */
public class StubServerTest {

    @Before
    public void setUp() throws Exception {
        StubServer.useAsProxy(StubServer.start(0));
    }

    @After
    public void tearDown() {
        StubServer.stop();
        StubServer.clearProxy();
    }

    private static String call(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static JSONObject claim(String uid, String activityId) throws Exception {
        return new JSONObject(call("http://ka.yoyokx.com/activity_api/getappverifyactivity",
                "uid=" + uid + "&device_id=d&activity_id=" + activityId + "&timestamp=1&sign=s"));
    }

    private static String anonymousUid(String device) throws Exception {
        return new JSONObject(call("http://i.giftbox.example/appnewapi/getUserInfo", "deviceid=" + device + "&timestamp=1"))
                .getJSONObject("data").getString("uid");
    }

    @Test
    public void claimHandsOutNextCodeOncePerUserAndCountsIt() throws Exception {
        String other = anonymousUid("device-2");
        assertEquals("101-1-0001", claim("10001", "1001").getJSONObject("result").getString("card_id"));
        JSONObject again = claim("10001", "1001");
        assertFalse(again.has("result"));
        assertEquals(20, again.getJSONObject("error").getInt("code"));
        assertEquals("101-1-0002", claim(other, "1001").getJSONObject("result").getString("card_id"));

        JSONObject detail = new JSONArray(call(
                "http://ka.yoyokx.com/ajax_activity/json_yoyojie_by_activityid?activity_id=1001&uid=10001", null))
                .getJSONObject(0);
        assertEquals("0.60", detail.getString("left_percent"));
        assertEquals("9", detail.getString("activity_flag"));
        assertEquals("101-1-0001", detail.getString("card_id"));
    }

    @Test
    public void giftListPagesDoNotOverlapAndCountAll() throws Exception {
        String base = "http://ka.yoyokx.com/ajax_activity/json_yoyojie_by_page?ps=15&pf=andriod&uid=10001&vip=null&cost=null&pi=";
        JSONObject p1 = new JSONObject(call(base + "1", null));
        JSONObject p2 = new JSONObject(call(base + "2", null));
        int total = p1.getInt("totalnum");
        assertTrue(total > 15);
        assertEquals(15, p1.getJSONArray("list").length());
        assertEquals(total - 15, p2.getJSONArray("list").length());
        Set<String> ids = new HashSet<String>();
        for (JSONArray list : new JSONArray[] {p1.getJSONArray("list"), p2.getJSONArray("list")}) {
            for (int i = 0; i < list.length(); i++) {
                ids.add(list.getJSONObject(i).getString("activity_id"));
            }
        }
        assertEquals(total, ids.size());
    }

    @Test
    public void registerNeedsTheSentSmsCodeAndLoginTheSamePassword() throws Exception {
        String i = "http://i.api.example/user_app_inter/";
        assertEquals(0, new JSONObject(call(i + "sendUserMsgByPhone", "mobile=13900000002&timestamp=1")).getInt("code"));
        String sent = StubServer.smsCodeFor("13900000002");
        String wrong = sent.equals("000000") ? "111111" : "000000";
        String form = "deviceid=d&invite=&mobile=13900000002&pawd=0cc175b9c0f1b6a831c399e269772661&timestamp=1&code=";
        assertEquals(5, new JSONObject(call(i + "user_register", form + wrong)).getInt("code"));
        JSONObject registered = new JSONObject(call(i + "user_register", form + sent));
        assertEquals(0, registered.getInt("code"));

        String login = "deviceid=d&mobile=13900000002&timestamp=1&pawd=";
        assertEquals(3, new JSONObject(call(i + "user_login", login + "bad")).getInt("code"));
        JSONObject ok = new JSONObject(call(i + "user_login", login + "0cc175b9c0f1b6a831c399e269772661"));
        assertEquals(0, ok.getInt("code"));
        assertEquals(registered.getJSONObject("data").getString("user_id"), ok.getJSONObject("data").getString("user_id"));
    }

    @Test
    public void pagesAndImagesTheAppOpensAreServed() throws Exception {
        assertTrue(call("http://i.giftportal.example/threeyxapi/recharge?uid=10001&timestamp=1&sign=s", null).contains("玩家10001"));
        assertTrue(call("http://games.example/h5/1/index.html?uid=10001&game_id=501", null).contains("消消乐"));
        assertEquals(404, ((HttpURLConnection) new URL("http://games.example/h5/9/index.html").openConnection()).getResponseCode());
        HttpURLConnection qr = (HttpURLConnection) new URL("http://upload.yoyo.example/wx/qrcode.png").openConnection();
        assertEquals(200, qr.getResponseCode());
        assertEquals("image/png", qr.getContentType());
    }

    @Test
    public void searchSendsTwoGiftsPerGameAndPlayedGamesComeInTheOrderAsked() throws Exception {
        JSONArray games = new JSONObject(call("http://ka.yoyokx.com/search/search_for_game_activity", "kw=至尊")).getJSONArray("list");
        assertEquals(4, games.length());
        JSONArray gifts = games.getJSONObject(0).getJSONArray("activity_info");
        assertEquals(2, gifts.length());
        assertEquals("1002", gifts.getJSONObject(0).getString("activity_id"));

        JSONArray played = new JSONArray(call("http://games.example/ajax_h5game/getInfoBYGameids?gameids=503,501", null));
        assertEquals("503", played.getJSONObject(0).getString("game_id"));
        assertEquals("501", played.getJSONObject(1).getString("game_id"));
    }

    @Test
    public void commentTimeIsInSecondsAndBidTimeIsADate() throws Exception {
        String api = "http://api.example/open_api/request";
        call(api, "action=useractivity.comment.publish&user_id=10001&activity_id=1&content=hi");
        long time = new JSONObject(call(api, "action=useractivity.comment.itemsnew&activity_id=1&uid=10001"))
                .getJSONObject("comments").getJSONArray("items").getJSONObject(0).getLong("comment_time");
        assertTrue(Math.abs(time - System.currentTimeMillis() / 1000) < 60);

        call("http://ka.yoyokx.com/auction/addAuctionLog", "auction_id=7&uid=10001&score=500");
        String bidTime = new JSONObject(call("http://ka.yoyokx.com/auction/getAuctionLog?auction_id=7", null))
                .getJSONArray("list").getJSONObject(0).getString("auction_time");
        assertTrue(bidTime, bidTime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void orderStaysUnpaidUntilMarkedPaidThenBuyerGetsTheCode() throws Exception {
        JSONObject order = new JSONObject(call("https://api.shop.example/payment_api/create_order/"
                + "?timestamp=1&uid=10001&pay_id=1&activity_id=1006&total_fee=6&body=yoyocard&subject=yoyocard", null))
                .getJSONObject("result");
        String status = "https://pay.example/payment_api/get_order_status/?timestamp=1&order_id=" + order.getString("order_id");
        assertEquals("0", new JSONObject(call(status, null)).getJSONObject("result").getString("status"));
        assertEquals(20, claim("10001", "1006").getJSONObject("error").getInt("code"));

        assertTrue(StubServer.markOrderPaid(order.getString("order_id")));
        assertEquals("1", new JSONObject(call(status, null)).getJSONObject("result").getString("status"));
        JSONObject detail = new JSONArray(call(
                "http://ka.yoyokx.com/ajax_activity/json_yoyojie_by_activityid?activity_id=1006&uid=10001", null))
                .getJSONObject(0);
        assertEquals("9", detail.getString("activity_flag"));
        assertEquals("101-6-0001", detail.getString("card_id"));
    }
}
