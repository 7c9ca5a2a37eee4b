/*
 * Declares how object data is saved, restored and deleted by key, with a Context needed to save
 * and restore.
 */
package com.ixdedex.yoyo.generic.helper;

import android.content.Context;

public interface ILifeCycleManager {

    boolean saveObjectData(Context context, String key, Object data);

    Object restoreObjectData(Context context, String key);

    boolean deleteData(String key);

}
