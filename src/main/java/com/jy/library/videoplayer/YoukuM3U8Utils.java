package com.jy.library.videoplayer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

public class YoukuM3U8Utils {

    public static M3u8List parserM3u8(String text) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(text.getBytes())));
        M3u8List m3u8s = new M3u8List();
        M3u8Bean m3u8 = null;
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#EXTM3U")) {
                    m3u8 = new M3u8Bean();
                } else if (line.startsWith("#EXT-X-DISCONTINUITY")) {
                    m3u8s.add(m3u8);
                    m3u8 = new M3u8Bean();
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    m3u8s.add(m3u8);
                } else if (line.startsWith("http://")) {
                    String[] tmps = line.split("\\?");
                    m3u8.setUrl(tmps[0]);
                    String[] temp = tmps[1].split("&");
                    if (temp != null) {
                        for (String item : temp) {
                            if (item.startsWith("ts_start")) {
                                // Times are rounded up to whole seconds, so ts_start=12.3 stores
                                // 13.
                                float time = Float.parseFloat(item.replace("ts_start=", ""));
                                m3u8.setStartTime((int) Math.ceil(time));
                            }
                            if (item.startsWith("ts_end")) {
                                float time = Float.parseFloat(item.replace("ts_end=", ""));
                                m3u8.setEndTime((int) Math.ceil(time));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Any exception ends parsing, and the entries stored up to that point are still returned.
        return m3u8s;
    }
}
