/*
 * Fetches JSON text over HTTP GET or from local files and assets, and optionally parses it into
 * JSONObject or JSONArray. The URL methods all go through readJsonStringFromUrl. The file and
 * asset methods delegate to FileIO's UTF-8 readers and writer. Every failure ends in a null result
 * or a silent return, so callers must check for null.
 */
package com.jy.library.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Both timeouts are in milliseconds: 5 s to connect and 15 s to read.
     */
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5000;  //连接时间
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 15000;     //读取时间
    
     /*
      * 网络数据读取
      *  GET方式 
      */
    /**
     * 获取URL数据流数据
     * @param uri URL地址
     * @return json字符数据
     */
    public static String readJsonStringFromUrl(String uri) {
        String result = null;
        InputStream in = null;
        try {
            Log.v("MATool", uri);
            URL url = new URL(uri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
            conn.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
            conn.setRequestMethod("GET");
            // Only status 200 yields data. Any other code, including other 2xx codes, returns
            // null.
            if (conn.getResponseCode() == 200) {
                Log.v("MATool", "=200");
                in = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        in, Charset.forName("UTF-8")));
                StringBuilder sb = new StringBuilder();
                int cp;
                // Reads one char at a time, so line breaks are kept, unlike FileIO.readUTF8, which
                // drops them.
                while ((cp = rd.read()) != -1) {
                    sb.append((char) cp);
                }
                Log.v("MATool", sb.toString());
                result = sb.toString();
                return result;
            } else {
                Log.v("MATool", "!=200");
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } finally {
            // Closing errors are ignored, since the result has already been decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
    
    /**
     * 获取网络JSONObject
     * @param Uri
     * @return
     */
    public static JSONObject readJsonObjectFromUrl(String Uri) {
        JSONObject jsonObject = null;
        try {
            // A null fetch result or text that is not a JSON object makes the constructor throw.
            // The catch then leaves jsonObject null.
            jsonObject = new JSONObject(JsonUtil.readJsonStringFromUrl(Uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    
    /**
     * 获取网络JSONArray
     * @param Uri
     * @return
     */
    public static JSONArray readJsonArrayFromUrl(String Uri) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(JsonUtil.readJsonStringFromUrl(Uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
    
    
    /*
     * 文件数据读取 
     */
   /**
    * 获取文件数据流字符数据
    * @param filePath 文件地址
    * @return JSON格式string
    */
   public static String readJsonStringFromFile(String filePath) {
       // The content comes back with its line breaks removed, which JSON parsing tolerates, but
       // newlines inside string values are lost.
       return FileIO.readUTF8(filePath);
   }
    
    /**
     * 获取本地JSONObject
     * @param filePath 文件地址
     * @return JSONObject对象
     */
    public static JSONObject readJsonObjectFromFile(String filePath) {
        try {
            String dataString = FileIO.readUTF8(filePath);
            JSONObject jsonObject = new JSONObject(dataString);
            return jsonObject;
        } catch (Exception e) {
            Log.e("Bulletin", e.getLocalizedMessage());
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 获取本地JSONArray
     * @param filePath 文件地址
     * @return JSONArray对象
     */
    public static JSONArray readJsonArrayFromFile(String filePath) {
        try {
            String dataString = FileIO.readUTF8(filePath);
            JSONArray JSONArray = new JSONArray(dataString);
            return JSONArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    
    /*
     * 文件数据写入
     */
    /**
     * 写json文件
     * @param content json文件内容
     * @param filePath 文件地址
     */
    public static void writeJsonFile(String content, String filePath) {
        try {
            // Always overwrites, and FileIO adds a trailing line separator after the content.
            FileIO.writeUTF8(content, filePath, FileIO.FileWriteMode.NEW);
        } catch (Exception e) {
            Log.v("Bulletin", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 写json文件
     * @param content json文件内容
     * @param filePath 文件地址
     * @param writeMode 写模式是否是覆盖还是追加
     */
    public static void writeJsonFile(String content, String filePath,
            FileIO.FileWriteMode writeMode) {
        try {
            // With APPEND, content is added as raw bytes with no separator, so repeated appends
            // run together.
            FileIO.writeUTF8(content, filePath, writeMode);
        } catch (Exception e) {
            Log.v("Bulletin", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 读asset里的文件
     * @param filePath 文件地址
     * @param context 上下文
     * @return 读取的文件内容
     */
    public static String readJsonStringFromAsset(String filePath, Context context) {
        // Returns null if the asset cannot be opened or read.
        return FileIO.readUTF8FromAsset(filePath, context);
    }
}
