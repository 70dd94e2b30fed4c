// Part of the stand-in for CyberLink for Java (UPnP; not served by any registry): the state of a
// plain media renderer behind a MediaRenderer device's actions. It reads the media's length when
// given a URI (with the ijkplayer stand-in's MediaProbe; unknown lengths are "00:00:00"), and while
// PLAYING the position runs with the clock; at the end of a known length it stops. It shows no
// picture.
package org.cybergarage.upnp;

import tv.danmaku.ijk.media.player.MediaProbe;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

final class Renderer {
    static final int MAX_VOLUME = 100;

    private String uri;
    private String state = "NO_MEDIA_PRESENT";
    private long durationMs;
    private long positionMs;
    private long startedNanos;
    private int volume = 50;

    /** Carries out one action; fills the output arguments; false for a UPnP error. */
    boolean handle(String action, Map<String, String> args) {
        tick();
        switch (action) {
            case "SetAVTransportURI": {
                String next = args.get("CurrentURI");
                if (next == null || next.isEmpty()) return false;
                try {
                    durationMs = MediaProbe.durationMs(next);
                } catch (IOException | RuntimeException e) {
                    durationMs = 0;
                }
                uri = next;
                positionMs = 0;
                state = "STOPPED";
                return true;
            }
            case "Play":
                if (uri == null) return false;
                if (!"PLAYING".equals(state)) {
                    startedNanos = System.nanoTime();
                    state = "PLAYING";
                }
                return true;
            case "Pause":
                if (!"PLAYING".equals(state)) return false;
                positionMs = position();
                state = "PAUSED_PLAYBACK";
                return true;
            case "Stop":
                if (uri == null) return false;
                positionMs = 0;
                state = "STOPPED";
                return true;
            case "Seek": {
                long target = parseTime(args.get("Target"));
                if (uri == null || target < 0 || (durationMs > 0 && target > durationMs)) return false;
                positionMs = target;
                startedNanos = System.nanoTime();
                return true;
            }
            case "GetPositionInfo":
                args.put("Track", uri == null ? "0" : "1");
                args.put("TrackDuration", formatTime(durationMs));
                args.put("TrackURI", uri == null ? "" : uri);
                args.put("RelTime", formatTime(position()));
                args.put("AbsTime", formatTime(position()));
                return true;
            case "GetMediaInfo":
                args.put("NrTracks", uri == null ? "0" : "1");
                args.put("MediaDuration", formatTime(durationMs));
                args.put("CurrentURI", uri == null ? "" : uri);
                return true;
            case "GetTransportInfo":
                args.put("CurrentTransportState", state);
                args.put("CurrentTransportStatus", "OK");
                args.put("CurrentSpeed", "1");
                return true;
            case "GetVolume":
                args.put("CurrentVolume", String.valueOf(volume));
                return true;
            case "SetVolume":
                try {
                    int v = Integer.parseInt(args.get("DesiredVolume"));
                    if (v < 0 || v > MAX_VOLUME) return false;
                    volume = v;
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            default:
                return false;
        }
    }

    private long position() {
        if (!"PLAYING".equals(state)) return positionMs;
        long now = positionMs + (System.nanoTime() - startedNanos) / 1000000;
        return durationMs > 0 ? Math.min(now, durationMs) : now;
    }

    /** A PLAYING renderer that reached the end of a known length stops. */
    private void tick() {
        if ("PLAYING".equals(state) && durationMs > 0 && position() >= durationMs) {
            positionMs = 0;
            state = "STOPPED";
        }
    }

    /** "H:MM:SS" (hours may run past two digits) to ms; -1 when it isn't one. */
    private static long parseTime(String text) {
        if (text == null) return -1;
        String[] p = text.trim().split(":");
        if (p.length != 3) return -1;
        try {
            return (Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + (long) Double.parseDouble(p[2])) * 1000;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String formatTime(long ms) {
        long s = ms / 1000;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
