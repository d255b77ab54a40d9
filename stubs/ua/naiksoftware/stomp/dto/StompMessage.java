// Stand-in for StompProtocolAndroid (not served): a STOMP 1.2 frame (command, headers, body) and its text form.
package ua.naiksoftware.stomp.dto;

import java.util.ArrayList;
import java.util.List;

public class StompMessage {
    private final String command;
    private final List<StompHeader> headers;
    private final String payload;

    public StompMessage(String command, List<StompHeader> headers, String payload) {
        this.command = command;
        this.headers = headers;
        this.payload = payload;
    }

    public String getStompCommand() {
        return command;
    }

    public String getPayload() {
        return payload;
    }

    public String findHeader(String key) {
        for (StompHeader h : headers) {
            if (h.getKey().equals(key)) return h.getValue();
        }
        return null;
    }

    /** Header values are escaped as STOMP 1.2 asks, except in CONNECT/CONNECTED frames. */
    public String compile() {
        boolean escape = !command.startsWith("CONNECT");
        StringBuilder sb = new StringBuilder(command).append('\n');
        for (StompHeader h : headers) {
            sb.append(escape ? escape(h.getKey()) : h.getKey()).append(':')
                    .append(escape ? escape(h.getValue()) : h.getValue()).append('\n');
        }
        sb.append('\n');
        if (payload != null) sb.append(payload);
        return sb.append('\0').toString();
    }

    /** Null for a heart-beat (an empty line) or text that is not a frame. */
    public static StompMessage from(String text) {
        String frame = text.replaceFirst("^[\\r\\n]+", "");
        int end = frame.indexOf("\n\n");
        int bodyStart = end + 2;
        int crlf = frame.indexOf("\r\n\r\n");
        if (crlf >= 0 && (end < 0 || crlf < end)) {
            end = crlf;
            bodyStart = crlf + 4;
        }
        if (frame.isEmpty() || end < 0) return null;
        String[] lines = frame.substring(0, end).split("\r?\n");
        boolean escaped = !lines[0].startsWith("CONNECT");
        List<StompHeader> headers = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon < 0) continue;
            String key = lines[i].substring(0, colon), value = lines[i].substring(colon + 1);
            headers.add(new StompHeader(escaped ? unescape(key) : key, escaped ? unescape(value) : value));
        }
        String body = frame.substring(bodyStart);
        int nul = body.indexOf('\0');
        return new StompMessage(lines[0].trim(), headers, nul >= 0 ? body.substring(0, nul) : body);
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 'c' ? ':' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
