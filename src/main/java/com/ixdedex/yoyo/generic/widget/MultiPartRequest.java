/*
 * Contract for a request that collects named text fields and named files for a multipart upload
 * and exposes each as a map keyed by parameter name.
 */
package com.ixdedex.yoyo.generic.widget;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {
	public void addFileUpload(String param, File file);

	public void addStringUpload(String param, String contents);

	public Map<String, String> getStringUploads();

	public Map<String, File> getFileUploads();
}
