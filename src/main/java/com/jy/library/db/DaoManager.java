package com.jy.library.db;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 按类取 DAO：DAO 类需有参数为 FinalDb 的构造方法，数据都在 download.db 里
 */
public class DaoManager {
	private final FinalDb finalDb;
	private final Map<Class<?>, Object> daos = new HashMap<Class<?>, Object>();

	public DaoManager(Context context) {
		finalDb = FinalDb.create(context, "download.db");
	}

	public synchronized Object getDao(Class<?> clazz) {
		Object dao = daos.get(clazz);
		if (dao == null) {
			try {
				dao = clazz.getConstructor(FinalDb.class).newInstance(finalDb);
			} catch (Exception e) {
				throw new IllegalArgumentException("no dao " + clazz.getName(), e);
			}
			daos.put(clazz, dao);
		}
		return dao;
	}

	public synchronized void release() {
		daos.clear();
	}
}
