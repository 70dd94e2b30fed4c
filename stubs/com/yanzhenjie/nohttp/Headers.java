// Stand-in for NoHttp 1.1.x (not served by any registry): status code and headers of a response,
// names compared case-insensitively.
package com.yanzhenjie.nohttp;

import java.util.ArrayList;
import java.util.List;

public class Headers {
    private final int responseCode;
    private final List<String[]> entries = new ArrayList<>();

    public Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    public Headers add(String name, String value) {
        entries.add(new String[]{name, value});
        return this;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** First value of the header, or null. */
    public String getValue(String name) {
        for (String[] e : entries) if (e[0].equalsIgnoreCase(name)) return e[1];
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("HTTP ").append(responseCode);
        for (String[] e : entries) sb.append('\n').append(e[0]).append(": ").append(e[1]);
        return sb.toString();
    }
}
