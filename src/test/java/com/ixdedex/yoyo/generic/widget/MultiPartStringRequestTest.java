/*
 * Builds a MultiPartStringRequest with one text field and one file, and checks the
 * multipart/form-data body without sending it, so null listeners suffice. The boundary is read
 * back from the content type. Every part must open with that boundary, carry its
 * Content-Disposition, and separate headers from data with a blank line. The body must end with
 * the closing boundary followed by two dashes.
 */
package com.ixdedex.yoyo.generic.widget;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiPartStringRequestTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void bodyCarriesFieldsAndFileBetweenBoundaries() throws Exception {
		File file = tmp.newFile("shot.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write("PNGDATA".getBytes("UTF-8"));
		out.close();
		MultiPartStringRequest request = new MultiPartStringRequest(Request.Method.POST, "http://localhost/", null, null);
		request.addStringUpload("uid", "42");
		request.addFileUpload("image", file);

		String type = request.getBodyContentType();
		// Takes everything after "boundary=", so the checks below fail if the content type and the
		// body use different boundaries.
		String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
		String body = new String(request.getBody(), "UTF-8");

		assertTrue(type.startsWith("multipart/form-data; boundary="));
		assertTrue(body.startsWith("--" + boundary + "\r\n"));
		assertTrue(body.contains("Content-Disposition: form-data; name=\"uid\"\r\n"));
		assertTrue(body.contains("\r\n\r\n42\r\n--" + boundary));
		assertTrue(body.contains("name=\"image\"; filename=\"shot.png\""));
		assertTrue(body.contains("\r\n\r\nPNGDATA\r\n"));
		assertTrue(body.endsWith("--" + boundary + "--\r\n"));
	}
}
