/*
 * Runs list or detail lookups for a NikiContainer, choosing between an HTTP request and the
 * container's SQLite cache according to the CachePolicy. Responses pass through the container's
 * transformers. Raw responses that pass isSuccess are stored in the cache under a key built from
 * detailUrl plus the request parameters' key, and cached content is read back and transformed the
 * same way. Results reach ListReceiveCallback or DataReceiveCallback with a fromLocal flag, and
 * one call may report several outcomes. setRequestObject and setCachePolicy should be called
 * before finding, because the request and key are built from those fields at that moment.
 */
package com.ixdedex.yoyo.framework.niki;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.jy.library.http.AsyncHttpClient;
import com.jy.library.http.AsyncHttpResponseHandler;
import com.jy.library.http.RequestParams;
import com.jy.library.util.L;
import com.ixdedex.yoyo.framework.error.U9Error;

import java.util.List;

public class NikiQuery<T> {
	private final AsyncHttpClient httpClient;
	private final NikiContainer<T> container;
	/**
	 * REMOTE_ONLY by default, so a table-less container works without setting a policy.
	 */
	private CachePolicy cachePolicy = CachePolicy.REMOTE_ONLY;
	NikiRequestParam requestParams;

	public NikiQuery(NikiContainer<T> container) {
		if (container == null) {
			throw new NullPointerException("Container is null!");
		}
		this.container = container;
		httpClient = new AsyncHttpClient();
	}

	/**
	 * Skipped for table-less containers. Deleting before inserting keeps one row per key, so the
	 * newest response replaces the old one.
	 */
	private void saveContentToDB(String content) {
		if (!TextUtils.isEmpty(container.tableName)) {
			String key = null;
			if (requestParams != null) {
				key = requestParams.getParamsKey();
			}
			// The key is built from container.detailUrl for list and detail data alike. With
			// detailUrl D and params key "id=5" the key is "D?id=5"; with no params or an empty
			// params key it is just D.
			if (TextUtils.isEmpty(key)) {
				key = container.detailUrl;
			} else {
				key = container.detailUrl + "?" + key;
			}
			
			container.env.db.delete(container.tableName, "key=?",
					new String[] { key });
			ContentValues values = new ContentValues();
			values.put("key", key);
			values.put("content", content);
			container.env.db.insert(container.tableName, null, values);
			L.e("niki_cache", "save data to LOCAl");
		}

	}

	/**
	 * Builds the same key as saveContentToDB and returns the first matching row's content, or null
	 * when no row matches. Callers check env.db before calling.
	 */
	private String queryDataFromLocal() {
		String content = null;

		String key = null;
		if (requestParams != null) {
			key = requestParams.getParamsKey();
		}
		if (TextUtils.isEmpty(key)) {
			key = container.detailUrl;
		} else {
			key = container.detailUrl + "?" + key;
		}
		Cursor cursor = container.env.db.query(container.tableName,
				new String[] { "content" },"key=?",
				new String[] { key }, null, null,null);
		if (cursor != null) {
			if (cursor.moveToFirst()) { // move to first row
				content = cursor.getString(0);
			}
			cursor.close();
		}

		if (!TextUtils.isEmpty(content)) {
			L.e("niki_cache", "get data from LOCAl success");
		} else {
			L.e("niki_cache", "get data from LOCAL fail");
		}
		return content;
	}

	/**
	 * Runs synchronously on the caller's thread. It returns true after onSuccess(list, true) when
	 * cached content passes isSuccess. Otherwise it returns false after onFailed("No data found!",
	 * true), which also covers a missing or cleared database.
	 */
	private boolean doLocalListRequest(final ListReceiveCallback<T> callback) {
		boolean success = true;
		if (container.env != null && container.env.db != null) {
			String content = queryDataFromLocal();
			if (content != null && container.listTranformer.isSuccess(content)) {
				final List<T> dataList = container.listTranformer
						.transform(content);
				callback.onSuccess(dataList, true);
				return success;
			}
		}
		callback.onFailed("No data found!",true);
		return false;

	}

	/**
	 * Only GET and POST send anything; a PUT, DELETE or null list method sends no request, and the
	 * callback never fires.
	 */
	private void doRemoteListRequest(final ListReceiveCallback<T> callback) {
		AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				if (container.listTranformer.isSuccess(content)) {
					final List<T> dataList = container.listTranformer
							.transform(content);
					callback.onSuccess(dataList,false);

					// save data to local cache
					saveContentToDB(content);
				} else {
					String error = container.listTranformer.getError(content);
					callback.onFailed(error,false);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// The failure message carries the response body appended to the fixed prefix.
				callback.onFailed("request failed!" + content,false);
			}
		};
		RequestParams params ;
		if (requestParams == null) {
			params = new RequestParams();
		}else {
			params = requestParams.getParams();
		}
		if (container.listRequestMethod == HttpRequestMethod.GET) {
			httpClient.get(container.listUrl,params,mHandler);
		} else if (container.listRequestMethod == HttpRequestMethod.POST) {
			httpClient.post(container.listUrl,params,mHandler);
		}

	}

	
	/**
	 * Like doRemoteListRequest, but every remote failure first reports onFailed(..., false) and
	 * then falls back to the cache. The callback therefore sees a remote failure followed by a
	 * local success or failure.
	 */
	private void doRemoteListRequestAndLocalIfFailed(final ListReceiveCallback<T> callback) {
		AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				if (container.listTranformer.isSuccess(content)) {
					final List<T> dataList = container.listTranformer
							.transform(content);
					callback.onSuccess(dataList,false);

					// save data to local cache
					saveContentToDB(content);
				} else {
					String error = container.listTranformer.getError(content);
					callback.onFailed(error,false);
					doLocalListRequest(callback);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				callback.onFailed("request failed!" + content,false);
				doLocalListRequest(callback);
			}
		};
		RequestParams params ;
		if (requestParams == null) {
			params = new RequestParams();
		}else {
			params = requestParams.getParams();
		}
		if (container.listRequestMethod == HttpRequestMethod.GET) {
			httpClient.get(container.listUrl,params,mHandler);
		} else if (container.listRequestMethod == HttpRequestMethod.POST) {
			httpClient.post(container.listUrl,params,mHandler);
		}

	
	}
	/**
	 * Reads and transforms on an AsyncTask background thread and reports on the main thread.
	 * failedCallback, if given, runs after onFailed when no usable cached data exists.
	 */
	private void doLocalDetailRequest(
			final DataReceiveCallback<T> callback, final onLocalDataFailed failedCallback) {
		if (container.env != null && container.env.db != null) {
			new AsyncTask<Void, Void, Object>() {

				@Override
				protected Object doInBackground(Void... params) {
					String content = queryDataFromLocal();
					Object data ;
					if (content != null
							&& container.detailTransformer.isSuccess(content)) {
						data = container.detailTransformer.transform(content);
					} else {
						// A U9Error doubles as the failure marker in the untyped result, because
						// the task returns Object.
						data = new U9Error("No data found!");
					}
					return data;
				}

				protected void onPostExecute(Object data) {
					// A null from transform is reported as onFailed with a null error, not as
					// success.
					if (data instanceof U9Error || data == null) {
						U9Error error = (U9Error)data;
						callback.onFailed(error,true);
						if (failedCallback!=null) {
							failedCallback.onFailed();
						}
					} else {
						callback.onSuccess((T)data,true);
					}
				};
			}.execute();
		} else {
			callback.onFailed(new U9Error("No data found!"),true);
			if (failedCallback!=null) {
				failedCallback.onFailed();
			}
		}
	}

	/**
	 * Transformation and the cache write run in a background AsyncTask, so the response handler's
	 * thread is not blocked. Results are delivered on the main thread with fromLocal false.
	 */
	private void doRemoteDetailRequest(final DataReceiveCallback<T> callback) {
		AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(final String content) {
				super.onSuccess(content);

				
				new AsyncTask<Void, Void, Object>() {

					@Override
					protected Object doInBackground(Void... params) {
						Object data;
						if (container.detailTransformer.isSuccess(content)) {
							data = container.detailTransformer
									.transform(content);

							// save data to local cache
							saveContentToDB(content);
						} else {
							U9Error nikiError = container.detailTransformer
									.getError(content);
							data = nikiError;
						}
						return data;
					}
					
					protected void onPostExecute(Object data) {
						if (data instanceof U9Error || data == null) {
							U9Error nikiError = (U9Error) data;
							callback.onFailed(nikiError,false);
						} else {
							callback.onSuccess((T)data,false);
						}
					};
				}.execute();
				
			}
			
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				callback.onFailed(new U9Error("request failed!" + content),false);
			}
		};
		RequestParams params;
		if (requestParams == null) {
			params = new RequestParams();
		}else {
			params = requestParams.getParams();
		}
		if (container.detailRequestMethod == HttpRequestMethod.GET) {
			httpClient.get(container.detailUrl,params,mHandler);
		} else if (container.detailRequestMethod == HttpRequestMethod.POST) {
			httpClient.post(container.detailUrl,params,mHandler);
		}

		
	}

	/**
	 * Unlike doRemoteDetailRequest, this transforms and caches directly in the response handler.
	 * After any remote failure it reports onFailed(..., false) and then starts an asynchronous
	 * cache lookup with no further fallback.
	 */
	private void doRemoteDetailRequestAndLocalIfFailed(final DataReceiveCallback<T> callback) {
		AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);

				if (container.detailTransformer.isSuccess(content)) {
					T data = container.detailTransformer
							.transform(content);
					callback.onSuccess(data,false);
					
					// save data to local cache
					saveContentToDB(content);
				} else {
					U9Error nikiError = container.detailTransformer
							.getError(content);
					callback.onFailed(nikiError,false);
					doLocalDetailRequest(callback,null);
				}
			}
			
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				callback.onFailed(new U9Error("request failed!" + content),false);
				doLocalDetailRequest(callback,null);
			}
		};
		RequestParams params;
		if (requestParams == null) {
			params = new RequestParams();
		}else {
			params = requestParams.getParams();
		}
		if (container.detailRequestMethod == HttpRequestMethod.GET) {
			httpClient.get(container.detailUrl,params,mHandler);
		} else if (container.detailRequestMethod == HttpRequestMethod.POST) {
			httpClient.post(container.detailUrl,params,mHandler);
		}

		
	}
	
	
	/**
	 * Throws NullPointerException when the list transformer or list URL is unset, before any
	 * request is made.
	 */
	public void findObjects(final ListReceiveCallback<T> callback) {
		if (container.listTranformer == null) {
			throw new NullPointerException("ListTransformer not specified!");
		}
		
		if (container.listUrl == null) {
			throw new NullPointerException("ListUrl not specified!");
		}

		
		switch (cachePolicy) {
		case REMOTE_ONLY:
			doRemoteListRequest(callback);
			break;
		case LOCAL_ONLY_WHEN_EXIST:
			// On a cache miss, the callback first receives onFailed(..., true) and then the remote
			// outcome.
			boolean success = doLocalListRequest(callback);
			if (!success) {
				doRemoteListRequest(callback);
			}
			break;
		case LOCAL_THEN_REMOTE:
			// Both always run. The cached result arrives first, synchronously, before the remote
			// request is sent.
			doLocalListRequest(callback);
			doRemoteListRequest(callback);
			break;
		case REMOTE_FAIL_THEN_LOCAL:
			doRemoteListRequestAndLocalIfFailed(callback);
			break;
		default:
			break;
		}
	}

	

	/**
	 * Throws NullPointerException when the detail transformer or detail URL is unset.
	 */
	public void findObject(final DataReceiveCallback<T> callback) {
		if (container.detailTransformer == null) {
			throw new NullPointerException("DetailTransformer not specified!");
		}
		if (container.detailUrl == null) {
			throw new NullPointerException("DetailUrl not specified!");
		}
		
		switch (cachePolicy) {
		case REMOTE_ONLY:
			doRemoteDetailRequest(callback);
			break;
		case LOCAL_ONLY_WHEN_EXIST:
			// The remote request starts from the failure hook, so it begins only after the
			// background cache lookup has reported a miss.
			doLocalDetailRequest(callback,new onLocalDataFailed() {
				@Override
				public void onFailed() {
					doRemoteDetailRequest(callback);
				}
			});
			break;
		case LOCAL_THEN_REMOTE:
			// The cache lookup is asynchronous here, so its callback may arrive before or after
			// the remote one.
			doLocalDetailRequest(callback,null);
			doRemoteDetailRequest(callback);
			break;
		case REMOTE_FAIL_THEN_LOCAL:
			doRemoteDetailRequestAndLocalIfFailed(callback);
			break;
		default:
			break;
		}
	}

	public void setCachePolicy(CachePolicy cachePolicy) {
		// A container without a table has nowhere to cache, so any policy except REMOTE_ONLY
		// throws.
		if (TextUtils.isEmpty(container.tableName) && cachePolicy!= CachePolicy.REMOTE_ONLY) {
			throw new RuntimeException("CachePoliy must be REMOTE_ONLY,because you call NikiContainer(NikiEnvironment) to create Container");
		}
		this.cachePolicy = cachePolicy;
	}

	/**
	 * fromLocal tells whether a result came from the cache (true) or the network (false).
	 */
	public interface ListReceiveCallback<T> {
		void onSuccess(List<T> objects, boolean fromLocal);
		void onFailed(String message,boolean fromLocal);
	}

	public interface DataReceiveCallback<T> {
		void onSuccess(T object, boolean fromLocal);
		void onFailed(U9Error nikiError,boolean fromLocal);
	}
	
	/**
	 * Internal hook used to chain a remote request after a failed cache lookup.
	 */
	private interface onLocalDataFailed{
		void onFailed();
	}
	
	/**
	 * These params feed both the HTTP request and the cache key; null means empty params and a key
	 * of detailUrl alone.
	 */
	public void setRequestObject(NikiRequestParam requestParams) {
		this.requestParams = requestParams;
	}
	

}
