/*
 * HTTP verbs for a container's requests; NikiQuery sends only GET and POST.
 */
package com.ixdedex.yoyo.framework.niki;

public enum HttpRequestMethod {
	GET, POST, PUT, DELETE,
}
