/*
 * Stores small pieces of screen state in an Android Bundle under generated keys, and keeps whole
 * objects in app-private files using Java serialization. Each Bundle value has a pair of
 * overloads. The Class form builds the key with generateKey, which joins a prefix to the class's
 * simple name, and passes it to the String form, which does the single put or get. A restore must
 * use the same prefix and class as its save, or it returns the default. Object files are named
 * from the Context's class and a key class, written by saveObjectData and read back by
 * restoreObjectData.
 */
package com.ixdedex.yoyo.generic.helper;

import android.content.Context;
import android.os.Bundle;

import com.jy.library.util.L;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LifeCycleManager implements ILifeCycleManager {

    /**
     * Key prefixes that generateKey joins to a class simple name: SAVE_KEY_TAB with MainActivity
     * gives "key_tab_MainActivity". SAVE_KEY_ISTAO and SAVE_KEY_DOWNLOADING have no trailing
     * underscore, so their keys look like "key_istaoMainActivity". A save and its restore must use
     * the same prefix.
     */
    private final String SAVE_KEY_ISSAVED = "key_issaved_";
    private final String SAVE_KEY_TAB = "key_tab_";
    private final String SAVE_KEY_PAGE = "key_page_";
    private final String SAVE_KEY_LIST_INDEX = "key_list_index_";
    private final String SAVE_KEY_LIST_INDEX_TOP = "key_list_index_top_";
    private final String SAVE_KEY_SEARCHING = "key_searching_";
    private final String SAVE_KEY_KEYWORD = "key_keyword_";
    private final String SAVE_KEY_ISTAO = "key_istao";
    private final String SAVE_KEY_DOWNLOADING = "key_downloading";
    /**
     * Private, so the only instance comes from getInstance.
     */
    private LifeCycleManager() {

    }

    /**
     * Public and static, so callers can read it directly; it stays null until getInstance first
     * runs.
     */
    public static LifeCycleManager instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static LifeCycleManager getInstance() {
        if(instance == null){
            instance = new LifeCycleManager();
        }
        return instance;
    }

    /**
     * Key is SAVE_KEY_ISSAVED plus the class simple name. outState must be non-null, because the
     * String overload calls putBoolean on it.
     */
    public void saveIsSaved(Bundle outState, Class clazz, boolean isSaved) {
        String key = generateKey(SAVE_KEY_ISSAVED, clazz);
        saveIsSaved(outState, key, isSaved);
    }

    public void saveIsSaved(Bundle outState, String key, boolean isSaved) {
        outState.putBoolean(key, isSaved);
    }

    public boolean isSaved(Bundle outState, Class clazz) {
        String key = generateKey(SAVE_KEY_ISSAVED, clazz);
        return isSaved(outState, key);
    }

    /**
     * Defaults to false, so a Bundle where the flag was never saved reads as not saved.
     */
    public boolean isSaved(Bundle outState, String key) {
        return outState.getBoolean(key, false);
    }

    public void saveTab(Bundle outState, Class clazz, int tab) {
        String key = generateKey(SAVE_KEY_TAB, clazz);
        saveTab(outState, key, tab);
    }

    public void saveTab(Bundle outState, String key, int tab) {
        outState.putInt(key, tab);
    }

    /**
     * Returns defaultValue when the key is absent. After saveTab(state, MainActivity.class, 2),
     * restoreTab(state, MainActivity.class, 0) returns 2; on a fresh Bundle it returns 0.
     */
    public int restoreTab(Bundle saveState, Class clazz, int defaultValue) {
        String key = generateKey(SAVE_KEY_TAB, clazz);
        return restoreTab(saveState, key, defaultValue);
    }

    public int restoreTab(Bundle saveState, String key, int defaultValue) {
        return saveState.getInt(key, defaultValue);
    }

    public void saveFirstIndex(Bundle outState, Class clazz, int firstIndexInListView) {
        String key = generateKey(SAVE_KEY_LIST_INDEX, clazz);
        saveFirstIndex(outState, key, firstIndexInListView);
    }

    public void saveFirstIndex(Bundle outState, String key, int firstIndexInListView) {
        outState.putInt(key, firstIndexInListView);
    }

    public int restoreFirstIndex(Bundle saveState, Class clazz, int defaultValue) {
        String key = generateKey(SAVE_KEY_LIST_INDEX, clazz);
        return restoreFirstIndex(saveState, key, defaultValue);
    }

    public int restoreFirstIndex(Bundle saveState, String key, int defaultValue) {
        return saveState.getInt(key, defaultValue);
    }

    /**
     * Builds the "key_list_index_top_" key but stores through saveFirstIndex's String overload,
     * which does the same putInt, so the value lands under the top key.
     */
    public void saveFirstIndexTop(Bundle outState, Class clazz, int firstIndexTopInListView) {
        String key = generateKey(SAVE_KEY_LIST_INDEX_TOP, clazz);
        saveFirstIndex(outState, key, firstIndexTopInListView);
    }

    public void saveFirstIndexTop(Bundle outState, String key, int firstIndexTopInListView) {
        outState.putInt(key, firstIndexTopInListView);
    }

    /**
     * Reads the "key_list_index_top_" key through restoreFirstIndex's String overload, which does
     * the same getInt with defaultValue.
     */
    public int restoreFirstIndexTop(Bundle saveState, Class clazz, int defaultValue) {
        String key = generateKey(SAVE_KEY_LIST_INDEX_TOP, clazz);
        return restoreFirstIndex(saveState, key, defaultValue);
    }

    public int restoreFirstIndexTop(Bundle saveState, String key, int defaultValue) {
        return saveState.getInt(key, defaultValue);
    }

    public void saveSearching(Bundle outState, Class clazz, boolean isSearching) {
        String key = generateKey(SAVE_KEY_SEARCHING, clazz);
        saveSearching(outState, key, isSearching);
    }

    public void saveSearching(Bundle outState, String key, boolean isSearching) {
        outState.putBoolean(key, isSearching);
    }

    public boolean restoreSearching(Bundle saveState, Class clazz) {
        String key = generateKey(SAVE_KEY_SEARCHING, clazz);
        return restoreSearching(saveState, key);
    }

    public boolean restoreSearching(Bundle saveState, String key) {
        return saveState.getBoolean(key, false);
    }

    public void saveKeyWord(Bundle outState, Class clazz, String keyword) {
        String key = generateKey(SAVE_KEY_KEYWORD, clazz);
        saveKeyWord(outState, key, keyword);
    }

    public void saveKeyWord(Bundle outState, String key, String keyword) {
        outState.putString(key, keyword);
    }

    public String restoreKeyWord(Bundle saveState, Class clazz) {
        String key = generateKey(SAVE_KEY_KEYWORD, clazz);
        return restoreKeyWord(saveState, key);
    }

    /**
     * Passes no default to Bundle.getString, so an absent key returns null and callers must handle
     * it.
     */
    public String restoreKeyWord(Bundle saveState, String key) {
        return saveState.getString(key);
    }

    public void saveIsTao(Bundle outState, Class clazz, boolean isTao) {
        String key = generateKey(SAVE_KEY_ISTAO, clazz);
        saveIsTao(outState, key, isTao);
    }

    public void saveIsTao(Bundle outState, String key, boolean isTao) {
        outState.putBoolean(key, isTao);
    }

    /**
     * Builds the SAVE_KEY_ISTAO key and reads it with isSaved's String overload, which returns
     * false for an absent key, just like isTao(Bundle, String).
     */
    public boolean isTao(Bundle outState, Class clazz) {
        String key = generateKey(SAVE_KEY_ISTAO, clazz);
        return isSaved(outState, key);
    }

    public boolean isTao(Bundle outState, String key) {
        return outState.getBoolean(key, false);
    }

    public void savePage(Bundle outState, Class clazz, int page) {
        String key = generateKey(SAVE_KEY_PAGE, clazz);
        savePage(outState, key, page);
    }

    public void savePage(Bundle outState, String key, int page) {
        outState.putInt(key, page);
    }

    public int restorePage(Bundle saveState, Class clazz, int defaultValue) {
        String key = generateKey(SAVE_KEY_PAGE, clazz);
        return restorePage(saveState, key, defaultValue);
    }

    public int restorePage(Bundle saveState, String key, int defaultValue) {
        return saveState.getInt(key, defaultValue);
    }

    public void saveDownloading(Bundle outState, Class clazz, boolean downlaoding) {
        String key = generateKey(SAVE_KEY_DOWNLOADING, clazz);
        saveDownloading(outState, key, downlaoding);
    }

    public void saveDownloading(Bundle outState, String key, boolean downlaoding) {
        outState.putBoolean(key, downlaoding);
    }

    /**
     * 恢复是否在下载中
     */
    public boolean restoreDownloading(Bundle saveState, Class clazz) {
        String key = generateKey(SAVE_KEY_DOWNLOADING, clazz);
        return restoreDownloading(saveState, key);
    }

    public boolean restoreDownloading(Bundle saveState, String key) {
        return saveState.getBoolean(key, false);
    }

    /**
     * Keys depend only on getSimpleName, so classes with the same simple name in different
     * packages share every key.
     */
    public String generateKey(String keyType, Class key) {
        return generateKey(keyType, key.getSimpleName());
    }

    public String generateKey(String keyType, String keycode) {
        return keyType + keycode;
    }

    /**
     * The file name is the Context's simple class name, an underscore and the key class's simple
     * name; MainActivity with User gives "MainActivity_User". The same key class saved from two
     * Context classes therefore goes to two files.
     */
    public boolean saveObjectData(Context context, Class key, Object data) {
        String absKey = context.getClass().getSimpleName() + "_" + key.getSimpleName();
        return saveObjectData(context, absKey, data);
    }

    /**
     * Serializes data into an app-private file named key, replacing earlier content, and returns
     * true only once writeObject has finished. Any exception, such as a data object that isn't
     * Serializable, is printed and gives false. Both streams are closed in finally, and a failure
     * to close is only printed.
     */
    @Override
    public boolean saveObjectData(Context context, String key, Object data) {
        boolean issuccess = false;
        FileOutputStream fos = null;
        ObjectOutputStream os = null;
        try {
            fos = context.openFileOutput(key, Context.MODE_PRIVATE);
            os = new ObjectOutputStream(fos);
            os.writeObject(data);
            issuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return issuccess;
    }

    /**
     * Must get the same Context class and key class that saveObjectData used, or it builds a
     * different file name and returns null.
     */
    public Object restoreObjectData(Context context, Class key) {
        String absKey = context.getClass().getSimpleName() + "_" + key.getSimpleName();
        return restoreObjectData(context, absKey);
    }

    @Override
    public Object restoreObjectData(Context context, String key) {
        L.e("devtag", key);
        Object object = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(key);
            ois = new ObjectInputStream(fis);
            object = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return object;
    }

    /**
     * Returns false for every key and removes no file or Bundle entry.
     */
    @Override
    public boolean deleteData(String key) {
        return false;
    }
}
