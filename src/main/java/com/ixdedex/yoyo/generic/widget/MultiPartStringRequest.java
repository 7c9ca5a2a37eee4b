/*
 * Builds a multipart/form-data body in memory from string fields and files, and parses the reply
 * as text. getBodyContentType and getBody share one random boundary, so the header and body agree.
 * Fields come first, then files, each part opened by the boundary line and the body closed by it
 * with a trailing "--". The response is decoded using the charset from its headers and passed to
 * the listener.
 */
package com.ixdedex.yoyo.generic.widget;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Volley request sending string fields and files as one multipart/form-data body, answered as a
 * String. The parts come from getStringUploads() and getFileUploads(), which subclasses may override.
 */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest {

	/**
	 * Multipart syntax requires CRLF line endings, not a bare \n.
	 */
	private static final String CRLF = "\r\n";

	private final Response.Listener<String> mListener;
	private final Map<String, File> mFileUploads = new HashMap<String, File>();
	private final Map<String, String> mStringUploads = new HashMap<String, String>();
	/**
	 * A random boundary per request makes it unlikely to occur inside a field or file; removing
	 * the dashes keeps it a single token.
	 */
	private final String mBoundary = "----YoYoFormBoundary" + UUID.randomUUID().toString().replace("-", "");

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	public void addFileUpload(String param, File file) {
		// A second file under the same param replaces the first; the same holds for string fields
		// below.
		mFileUploads.put(param, file);
	}

	@Override
	public void addStringUpload(String param, String contents) {
		mStringUploads.put(param, contents);
	}

	@Override
	public Map<String, File> getFileUploads() {
		return mFileUploads;
	}

	@Override
	public Map<String, String> getStringUploads() {
		return mStringUploads;
	}

	@Override
	public String getBodyContentType() {
		// The boundary here must equal the one used in getBody, which is why both read mBoundary.
		return "multipart/form-data; boundary=" + mBoundary;
	}

	@Override
	public byte[] getBody() {
		// The whole body, file bytes included, is held in memory, so a 10 MB file needs at least
		// 10 MB here.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Reading through the getters lets subclass overrides supply the parts; a null map is
			// skipped.
			Map<String, String> strings = getStringUploads();
			if (strings != null) {
				// HashMap gives no fixed order, so fields and files may appear in any order among
				// themselves.
				for (Map.Entry<String, String> e : strings.entrySet()) {
					write(out, "--" + mBoundary + CRLF);
					write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF);
					// The declared charset is the same encoding write() uses for every header and
					// value.
					write(out, "Content-Type: text/plain; charset=" + getParamsEncoding() + CRLF + CRLF);
					// A field name=a with value 1 becomes: --boundary, Content-Disposition:
					// form-data; name="a", the Content-Type line, an empty line, then 1; a null
					// value is sent as empty text.
					write(out, (e.getValue() == null ? "" : e.getValue()) + CRLF);
				}
			}
			Map<String, File> files = getFileUploads();
			if (files != null) {
				for (Map.Entry<String, File> e : files.entrySet()) {
					File file = e.getValue();
					write(out, "--" + mBoundary + CRLF);
					write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName() + "\"" + CRLF);
					write(out, "Content-Type: application/octet-stream" + CRLF + CRLF);
					// A missing or unreadable file throws an IOException that ends up as the
					// IllegalStateException below.
					InputStream in = new FileInputStream(file);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					// Each file's bytes end with CRLF before the next boundary line.
					write(out, CRLF);
				}
			}
			// The closing boundary ends with "--", marking the end of the body.
			write(out, "--" + mBoundary + "--" + CRLF);
		} catch (IOException e) {
			// Rethrown unchecked because getBody cannot declare IOException.
			throw new IllegalStateException("multipart body not built: " + e.getMessage(), e);
		}
		return out.toByteArray();
	}

	private void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
		// Every text part is encoded with getParamsEncoding, matching the charset declared in the
		// field headers.
		byte[] bytes = text.getBytes(getParamsEncoding());
		out.write(bytes, 0, bytes.length);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset comes from the response's Content-Type header; an unsupported name falls
			// back to the platform default below.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// Cache metadata is taken from the response headers.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// A null listener means the response is parsed but not delivered.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
