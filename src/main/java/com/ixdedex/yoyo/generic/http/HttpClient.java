/*
 * Sends HTTP requests through one shared Volley RequestQueue and passes results to an
 * OnHttpRespListener as a success flag, a message and an object. initClient must run first to
 * build the queue and the singleton. GETs turn caching on or off by the noCacheUlr list; form
 * POSTs send a map through getParams; multipart POSTs send files and strings through
 * MultiPartStringRequest. What counts as success differs: some methods accept any non-null body,
 * others need a JSON "code" of 0, and request_class_array parses with fastjson, checks the result
 * with CheckUtils and reports failed checks through requestServerReason.
 */
package com.ixdedex.yoyo.generic.http;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixdedex.yoyo.generic.common.CheckUtils;
import com.ixdedex.yoyo.generic.common.ServerCheckException;
import com.ixdedex.yoyo.generic.widget.MultiPartStack;
import com.ixdedex.yoyo.generic.widget.MultiPartStringRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpClient {

    /**
     * Set only by initClient; getInstance returns null until then.
     */
    private static HttpClient mClient = null;
    /**
     * Shared by every request. Each initClient call builds a new queue, and later requests go to
     * that one.
     */
    private static RequestQueue mQueue;
    private static final String Tag = "HttpClient";

    /**
     * Fragments that isNoCacheUrl matches with String.contains. A GET whose URL includes one of
     * them, even with a query string added, is sent with caching off; every other GET from request
     * or request_class_array is cached.
     */
    private String[] noCacheUlr = {
            "http://sdk.gamehost.example/html_data/6175.html",
            "http://sdk.gamehost.example/html_data/7662.html",
            "http://sdk.gamehost.example/html_data/9451.html",
            "http://sdk.gamehost.example/html_data/9398.html"};
    private HttpClient(Context c) {
        mQueue = Volley.newRequestQueue(c, new MultiPartStack());
    }

    /**
     * Must run before getInstance or getQueue, which return null until it does.
     */
    public static void initClient(Context c) {
        mClient = new HttpClient(c);
    }

    public static HttpClient getInstance() {
        return mClient;
    }

    public static RequestQueue getQueue() {
        return mQueue;
    }

    /**
     * Plain GET. Success means only that the body is non-null; the body is passed as obj with the
     * message "ok". A Volley failure gives false, the error text as msg and a null obj. A null
     * listener throws an Error before anything is queued.
     */
    public void request(Object cancelTag, String url, final OnHttpRespListener listener) {
        if (listener == null) {
            throw new Error("http response listener is null");
        }
        Log.d(Tag, "URL:" + url);
        StringRequest stringGetRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(Tag, response.toString());
                        // Nothing is parsed in this try, so the catch only sees a fastjson
                        // JSONException thrown by onHttpResp itself. The listener is then called a
                        // second time with false and "jsonexception".
                        try {
                            listener.onHttpResp(response != null ? true : false, "ok", response);
                        } catch (com.alibaba.fastjson.JSONException e) {
                            listener.onHttpResp(false, "jsonexception", null);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onHttpResp(false, error.toString(), null);
                    }
                });
        // RequestQueue.cancelAll with this tag drops the request while it is still pending.
        stringGetRequest.setTag(cancelTag);
        setCacheUrl(url, stringGetRequest);
        mQueue.add(stringGetRequest);
    }

    /**
     * Form POST that sends map through getParams; map must be non-null because it is logged first.
     * Success needs the JSON body's "code" to be 0, msg comes from its "msg" field, and the raw
     * body is always passed as obj.
     */
    public void request(Object cancalTag, String url, final Map<String, String> map, final OnHttpRespListener listener) {
        if (listener == null) {
            throw new Error("http response listener is null");
        }
        Log.d(Tag, "request param:" + map.toString());
        Log.d(Tag, "URL:" + url);
        StringRequest stringPostRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(Tag, response.toString());
                        JSONObject json;
                        int val = -1;
                        String msg = null;
                        // {"code":0,"msg":"ok"} gives true and "ok"; {"code":2,"msg":"bad"} gives
                        // false and "bad". A body that isn't JSON, or one with code 0 but no msg,
                        // throws here, so val goes back to -1 and the result is false with a null
                        // msg.
                        try {
                            json = new JSONObject(response);
                            val = json.getInt("code");
                            msg = json.getString("msg");
                        } catch (com.alibaba.fastjson.JSONException | org.json.JSONException e) {
                            val = -1;
                        }
                        listener.onHttpResp(val == 0 ? true : false, msg, response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onHttpResp(false, error.toString(), null);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return map;
            }
        };
        stringPostRequest.setTag(cancalTag);
        mQueue.add(stringPostRequest);
    }

    /**
     * Form POST with the same inputs as the four-argument version, but success only needs a
     * non-null body, given with "ok"; the "code" field is not read.
     */
    public void request(Object cancelTag, String url, final Map<String, String> map, boolean isNeedCache, final OnHttpRespListener listener) {
        if (listener == null) {
            throw new Error("http response listener is null");
        }
        Log.d(Tag, "request param:" + map.toString());
        Log.d(Tag, "URL:" + url);
        StringRequest stringPostRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(Tag, response.toString());
                        try {
                            listener.onHttpResp(response != null ? true : false, "ok", response);
                        } catch (com.alibaba.fastjson.JSONException e) {
                            listener.onHttpResp(false, "jsonexception", null);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onHttpResp(false, error.toString(), null);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return map;
            }
        };
        stringPostRequest.setTag(cancelTag);
        mQueue.add(stringPostRequest);
    }

    /**
     * Multipart POST of files and string fields through getFileUploads and getStringUploads; both
     * maps must be non-null because they are logged first. Success uses the same rule as the form
     * POST, "code" equal to 0. On failure, msg is "faile" and obj holds the error text, the other
     * way round from the other methods.
     */
    public void request(Object cancelTag, String url, final Map<String, File> files, final Map<String, String> params, final OnHttpRespListener listener) {
        if (listener == null) {
            throw new Error("http response listener is null");
        }
        Log.d(Tag, "request param:" + params.toString() + files.toString());
        Log.d(Tag, "URL:" + url);
        MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // A null body makes no listener call, so the caller hears nothing back for
                        // that response.
                        if (response != null) {
                            Log.d(Tag, response.toString());
                            JSONObject json;
                            int val = -1;
                            String msg = null;
                            try {
                                json = new JSONObject(response);
                                val = json.getInt("code");
                                msg = json.getString("msg");
                            } catch (com.alibaba.fastjson.JSONException | org.json.JSONException e) {
                                val = -1;
                            }
                            listener.onHttpResp(val == 0 ? true : false, msg, response);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onHttpResp(false, "faile", error.toString());
                    }
                }) {

            @Override
            public Map<String, File> getFileUploads() {
                return files;
            }

            @Override
            public Map<String, String> getStringUploads() {
                return params;
            }
        };
        multiPartRequest.setTag(cancelTag);
        // With files attached, each attempt may take 60 seconds and one retry is allowed; the 1.0
        // multiplier keeps the second timeout at 60 seconds as well. Without files, the request
        // keeps its default policy.
        if (files != null && files.size() > 0) {
            multiPartRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60 * 1000,
                    1,
                    1.0F));
        }
        mQueue.add(multiPartRequest);
    }

    /**
     * The same multipart upload, but no tag is set, so cancelAll can't drop it. Success is any
     * non-null body, given with "ok", not a "code" check.
     */
    public void requestComment(String url, final Map<String, File> files, final Map<String, String> params, final OnHttpRespListener listener) {
        if (listener == null) {
            throw new Error("http response listener is null");
        }
        Log.d(Tag, "request param:" + params.toString() + files.toString());
        Log.d(Tag, "URL:" + url);
        MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(Tag, response.toString());
                        try {
                            listener.onHttpResp(response != null ? true : false, "ok", response);
                        } catch (com.alibaba.fastjson.JSONException e) {
                            listener.onHttpResp(false, "jsonexception", null);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onHttpResp(false, "faile", error.toString());
                    }
                }) {

            @Override
            public Map<String, File> getFileUploads() {
                return files;
            }

            @Override
            public Map<String, String> getStringUploads() {
                return params;
            }
        };
        if (files != null && files.size() > 0) {
            multiPartRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60 * 1000,
                    1,
                    1.0F));
        }
        mQueue.add(multiPartRequest);
    }

    /**
     * Scans the list and stops at the first fragment found in url; url must be non-null.
     */
    private boolean isNoCacheUrl(String url) {
        boolean res = false;
        for (int i = 0; i < noCacheUlr.length; i++) {
            if (url.contains(noCacheUlr[i])) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Called only from the GET paths; the POST methods never call it.
     */
    private void setCacheUrl(String url, StringRequest stringGetRequest) {
        if (isNoCacheUrl(url)) {
            stringGetRequest.setShouldCache(false);
        } else {
            stringGetRequest.setShouldCache(true);
        }
    }

    /**
     * GET whose body fastjson parses into one clazz instance, passed as obj.
     */
    public void request_class(Object cancelTag, String url, final Class clazz,
            final OnHttpRespListener listener) {
        request_class_array(cancelTag, url, clazz, listener, false);
    }

    /**
     * GET whose body fastjson parses into a List of clazz, passed as obj.
     */
    public void request_array(Object cancelTag, String url, final Class clazz,
            final OnHttpRespListener listener) {
        request_class_array(cancelTag, url, clazz, listener, true);
    }

    /**
     * Shared by request_class and request_array; url is final because the ServerCheckException
     * branch sends it in its report. The listener gets the parsed object on success. When fastjson
     * rejects the body it gets null with "jsonexception"; when CheckUtils.checkData rejects the
     * result it gets null with "servercheckexception " plus the check's message.
     */
    private void request_class_array(Object cancelTag, final String url, final Class clazz,
            final OnHttpRespListener listener, final boolean isArray) {
        if (listener == null) {
            throw new Error("http response listener is null");
        }
        Log.d(Tag, "URL:" + url);
        StringRequest stringGetRequest = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(Tag, response.toString());
                        try {
                            Object obj;
                            if (!isArray) {
                                obj = JSON.parseObject(response, clazz);
                            } else {
                                obj = JSON.parseArray(response, clazz);
                            }
                            // Runs after parsing and before the listener, so a successful listener
                            // call only ever receives an object that passed this check.
                            CheckUtils.checkData(obj);
                            listener.onHttpResp(response != null ? true : false, "ok", obj);
                        } catch (JSONException e) {
                            listener.onHttpResp(false, "jsonexception", null);
                        } catch (ServerCheckException e) {
                            listener.onHttpResp(false, "servercheckexception " + e.getErrorMsg(), null);
                            // The listener has already been told of the failure. Next, the request
                            // url, the raw body and the check message are POSTed to the log
                            // endpoint under the tag "sendserverreason", and nothing waits for the
                            // result.
                            Map<String, String> params = new HashMap<>();
                            params.put("url", url);
                            params.put("return_data", response);
                            params.put("extra_data", e.getErrorMsg());
                            requestServerReason("sendserverreason", "http://log.apphost.example/appapi/receiveClientLog", params);
                            Log.i("sscd", e.getErrorMsg());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onHttpResp(false, error.toString(), null);
                    }
                });
        stringGetRequest.setTag(cancelTag);
        setCacheUrl(url, stringGetRequest);
        mQueue.add(stringGetRequest);
    }

    /**
     * POST with no listener: a reply is only logged and errors are ignored, so the caller learns
     * nothing of the result. map must be non-null.
     */
    public void requestServerReason(Object cancalTag, String url, final Map<String, String> map) {
        Log.d(Tag, "request param:" + map.toString());
        Log.d(Tag, "URL:" + url);
        StringRequest stringPostRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(Tag, response.toString());
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                return map;
            }
        };
        stringPostRequest.setTag(cancalTag);
        mQueue.add(stringPostRequest);
    }

    /**
     * obj holds the raw body String for most requests and the parsed object for request_class and
     * request_array. Multipart failures put the error text in obj; other failures give null.
     */
    public interface OnHttpRespListener {
        public void onHttpResp(boolean success, String msg, Object obj);
    }
}
