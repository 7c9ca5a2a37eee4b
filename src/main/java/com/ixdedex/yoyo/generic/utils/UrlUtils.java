/*
 * Appends query-string fragments to a URL so that exactly one separator lies between the existing
 * query and the new part. The overloads with several suffixes apply the two-argument form from
 * left to right.
 */
package com.ixdedex.yoyo.generic.utils;

public class UrlUtils {
    /**
     * 拼接url的后缀，前提是url和suffix必须符合url的规范
     */
    public static String joinUrls(String url, String suffix) {

        StringBuilder sb = new StringBuilder();
        sb.append(url);

        // The local url also gets the '?' so that the separator check below sees it and does not
        // add an extra '&'.
        if (!url.contains("?")) {
            sb.append("?");
            url += "?";
        }


        //Strip leading '?' and '&' from the suffix
        while (!suffix.isEmpty() && (suffix.startsWith("?") || suffix.startsWith("&"))) {
            suffix = suffix.substring(1);
        }

        // Examples: ("a?x=1", "&y=2") strips the suffix to "y=2" and adds '&', giving "a?x=1&y=2";
        // ("a", "?y=2") gives "a?y=2".
        if (!suffix.isEmpty() && !url.endsWith("&") && !url.endsWith("?")) {
            sb.append("&");
        }

        // A suffix that is empty, or made only of '?' and '&', leaves the URL unchanged apart from
        // any added '?'. For example, "a" becomes "a?".
        if (!suffix.isEmpty()) {
            sb.append(suffix);
        }


        return sb.toString();
    }

    /**
     * 拼接url的后缀，前提是url和suffix必须符合url的规范
     */
    public static String joinUrls(String url, String suffix1, String suffix2) {
        return joinUrls(joinUrls(url, suffix1), suffix2);

    }

    /**
     * 拼接url的后缀，前提是url和suffix必须符合url的规范
     */
    public static String joinUrls(String url, String suffix1, String suffix2, String suffix3) {
        return joinUrls(joinUrls(joinUrls(url, suffix1), suffix2), suffix3);
    }

}
