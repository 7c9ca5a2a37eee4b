/*
 * Static helpers that read and write local files, app assets, URL streams and Java-serialized
 * objects. None of them throws to the caller: each catches its exceptions, prints them, and
 * returns null or just returns. Callers must check results for null. The text readers join lines
 * with their line breaks removed. The text writer either replaces the file or appends raw bytes to
 * its end.
 */
package com.jy.library.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.net.URL;

public class FileIO {
    
    
    /**
     * 读数据
     * @param filePath 文件地址
     * @return 数据流
     */
    public static InputStream read(String filePath) {
        // Stays null if the open fails, so callers get null rather than an exception. The caller
        // owns the returned stream and must close it.
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
        } catch (Exception e) {
            Log.e("Error", "FileIO-readFromData()");
            e.printStackTrace();
        }
        return in;
    }

    /**
     * 以UTF-8编码方式读文件
     * @param filePath 文件地址
     * @return 文件内容
     */
    public static String readUTF8(String filePath) {
        try {
            String res = "";
            FileInputStream fin = new FileInputStream(filePath);
            // readLine strips line terminators, so a file holding "a\nb" comes back as "ab".
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin, "utf-8"));
            StringBuilder StringBuilder = new StringBuilder("");
            String st = "";
            while ((st = reader.readLine()) != null) {
                StringBuilder.append(st);
            }
            reader.close();
            res = StringBuilder.toString();
            return res;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 以UTF-8编码方式写文件
     * @param content 文件内容
     * @param path 文件地址
     * @param writeMode 以追加文件还是新建方式进行写入
     */
    public static void writeUTF8(String content, String path, FileWriteMode writeMode) {
        try {
            // Switching on a null mode throws a NullPointerException, which the catch below
            // swallows, so nothing is written.
            switch (writeMode) {
            case NEW:
                // NEW truncates the file first, and println adds a line separator after the
                // content. APPEND does neither.
                FileOutputStream fos = new FileOutputStream(path, false);
                PrintStream out = new PrintStream(fos, true, "UTF-8");
                out.println(content);
                out.close();
                break;
            case APPEND:
                File file = new File(path);
                // Mode "rw" creates the file if it is missing. In that case length() is 0, so the
                // write starts at offset 0.
                RandomAccessFile writer = new RandomAccessFile(file, "rw");
                long fileLength = file.length();
                // Seeking to the current length places the new bytes after any existing content
                // instead of overwriting from the start.
                writer.seek(fileLength);
                writer.write(content.getBytes("UTF-8"));
                writer.close();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            return;
        }
    }
    
    /**
     * 文件写入模式
     */
    public enum FileWriteMode{
        NEW,
        APPEND
    }
    
    /**
     * 读asset
     * @param filePath 文件地址
     * @param context 上下文
     * @return 数据流
     */
    public static InputStream readFromAsset(String filePath, Context context) {
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(filePath);
        } catch (Exception e) {
            Log.e("Error", "FileIO-readFromAsset()");
            e.printStackTrace();
        }
        return in;
    }
    
    /**
     * 以UTF-8编码方式读asset中文件
     * @param filePath 地址
     * @param context 环境上下文
     * @return 文件内容
     */
    public static String readUTF8FromAsset(String filePath, Context context) {
        try {
            String res = "";
            // If the asset cannot be opened, fin is null and building the reader throws. The catch
            // then turns that into a null result.
            InputStream fin = readFromAsset(filePath, context);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fin, "utf-8"));
            StringBuilder StringBuilder = new StringBuilder("");
            String st = "";
            while ((st = reader.readLine()) != null) {
                StringBuilder.append(st);
            }
            reader.close();
            res = StringBuilder.toString();
            return res;
        } catch (Exception e) {
            Log.e("Error", "FileIO-readUTF8FromAsset()");
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * 读网络数据流
     * @param url 网络地址
     * @return 数据流
     */
    public static InputStream readFromUrl(String url) {
        InputStream is = null;
        try {
            is = new URL(url).openStream();
        } catch (Exception e) {
            Log.e("Error", "FileIO-readFromUrl()");
            Log.e("Error", "URL = " + url);
            e.printStackTrace();
        }
        return is;
    }
    
    
    /**
     * 从文件里读取序列化对象
     * @param filePath 文件地址
     * @return T
     * @param <T> 泛型，指读出的object
     */
    public static <T> T readSerializableObjectFromFile(String filePath) {
        
        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream = null;
        Object data = null;
        try {
            File file = new File(filePath);
            // Throws, and so yields null, when the file is missing, unreadable or not in Java
            // serialization format.
            fileInputStream = new FileInputStream(file.toString());
            objectInputStream = new ObjectInputStream(fileInputStream);
            data = objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The object stream is closed first and then the underlying file stream. A second
            // close of the file stream is allowed.
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The cast to T is unchecked. A wrong type only fails where the caller assigns the result.
        if (data != null) {
            return (T) data;
        }
        return null;
    }
    
    /**
     * 把单个对象，写入到文件里
     * @param data 要存储的对象
     * @param filePath 文件地址
     * @param <T> 泛型，指写入的object
     */
    public static <T> void writeSerializableObjectToFile(T data, String filePath) {
        // 定义流对象
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            File file = new File(filePath);
            // For a bare file name, getParentFile() returns null. The exception that follows is
            // caught and nothing is written.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fileOutputStream = new FileOutputStream(file.toString());
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // data must be Serializable. Otherwise writeObject throws, the error is caught, and
            // the file may be left empty or partial.
            objectOutputStream.writeObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the object stream first flushes its buffered bytes into the file stream
            // before that stream is closed.
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
