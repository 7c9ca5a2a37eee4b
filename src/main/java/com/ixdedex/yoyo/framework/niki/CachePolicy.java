/*
 * Chooses how NikiQuery combines its SQLite cache with the remote request.
 */
package com.ixdedex.yoyo.framework.niki;

public enum CachePolicy {
	/**如果本地存在这，就只返回本地缓存的
	 */
	LOCAL_ONLY_WHEN_EXIST, 
	/**先尝试本地缓存的，然后再去远程拿数据
	 */
	LOCAL_THEN_REMOTE, 
	/**仅仅从服务端拿数据
	 */
	REMOTE_ONLY,
	/**从远程服务端拿数据，如果失败就返回本地的
	 */
	REMOTE_FAIL_THEN_LOCAL,
}
