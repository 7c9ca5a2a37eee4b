/*
 * Holds an upload's file name, file, form field name and content type, all fixed at construction;
 * only the file and the field name have getters.
 */
package com.ixdedex.yoyo.generic.common;

import java.io.File;

/**
 * 表单上传的文件：文件名、文件、表单字段名和内容类型
 */
public class FormFile {
	private final String fileName;
	private final File file;
	private final String parameterName;
	private final String contentType;

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}
}
