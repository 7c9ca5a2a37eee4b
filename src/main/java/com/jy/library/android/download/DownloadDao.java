package com.jy.library.android.download;

import com.jy.library.db.FinalDb;

import java.util.List;

/**
 * 下载记录的存取，以 key 为主键
 */
public class DownloadDao {
	private final FinalDb db;

	public DownloadDao(FinalDb db) {
		this.db = db;
	}

	public void saveOrUpdate(DownloadBean bean) {
		db.saveOrUpdate(bean);
	}

	public void delete(DownloadBean bean) {
		db.deleteById(DownloadBean.class, bean.getKey());
	}

	/**
	 * 满足条件的第一条记录，没有时返回 null
	 */
	public DownloadBean query(String where) {
		List<DownloadBean> list = queryList(where);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DownloadBean> queryList(String where) {
		return db.findAllByWhere(DownloadBean.class, where);
	}
}
