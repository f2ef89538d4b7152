/*
 * Stand-in for the dash-camera and for the web servers the app calls, neither of which these
 * machines have. One program, JDK only:
 *   java stubs/server/StandIn.java --files <sd-card folder> [--web <dir>] [--host <address>]
 * - camera HTTP on port 80: ?custom=1&cmd=NNNN commands answered in XML (JSON with json=1 and for
 *   the queries 9001-9005), the card's files under /CARDV/..., ?custom=1&cmd=4001 thumbnails
 *   (made with ffmpeg), ?del=1 deletes, POST / takes a firmware upload;
 * - camera status socket on port 3333: one XML document per recording start (1) / stop (2), and
 *   Status 6 when the camera is switched off (this program stopped), then each link is reset;
 * - web servers on port 8090: POST /homepage, POST /activation (always refuses), GET /apk/pub_apk
 *   and the files of the --web folder (default stubs/server/web).
 * Every request line is printed to stdout.
 */

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

/**
 * All state is static and shared by the pool threads: settings, recording, clockOffset, firmware
 * and card deletions change under the StandIn.class lock, while listeners and notices are
 * concurrent collections that need no lock.
 */
public class StandIn {

    static final int CAMERA_PORT = 80, SOCKET_PORT = 3333, WEB_PORT = 8090;
    /**
     * FAILED is the Status of a refused or failed request, UNKNOWN_COMMAND the Status of a cmd
     * value no switch case handles.
     */
    static final int FAILED = -1, UNKNOWN_COMMAND = -256;
    static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";

    /**
     * Both are set once in main, absolute and normalized, so the startsWith checks in cardFile and
     * web compare normalized paths with normalized paths.
     */
    static Path root, web;
    /**
     * Reported as the card's capacity by 9003 and used for the free space of 9004; --card-bytes
     * replaces it.
     */
    static long cardBytes = 31914983424L;

    // Camera state (guarded by StandIn.class)
    static final Map<String, String> DEFAULTS = new LinkedHashMap<>();
    static {
        // The same map is copied back into settings by 3011, so the values here are also the
        // factory reset.
        DEFAULTS.put("1002", "2"); // photo size 0..5
        DEFAULTS.put("2002", "0"); // video resolution 0..2
        DEFAULTS.put("2003", "1"); // loop length 1..3
        DEFAULTS.put("2006", "0"); // motion detection
        DEFAULTS.put("2007", "1"); // audio
        DEFAULTS.put("2011", "2"); // G-sensor 0..3
        DEFAULTS.put("3038", "0"); // parking monitor 0..3
        DEFAULTS.put("3001", "1"); // mode: 0 photo, 1 movie, 2 playback
        DEFAULTS.put("ssid", "CARDV_0001");
        DEFAULTS.put("password", "12345678");
    }
    /**
     * Upper bounds checked by inRange; the lower bound is 0 for each key except 2003, which starts
     * at 1.
     */
    static final Map<String, Integer> MAX = Map.of("1002", 5, "2002", 2, "2003", 3, "2006", 1,
            "2007", 1, "2011", 3, "3038", 3, "3001", 2);
    static final Map<String, String> settings = new LinkedHashMap<>(DEFAULTS);
    /**
     * Changed only through 2001 and setRecording, which also queues the matching socket notice.
     */
    static boolean recording = true;
    /**
     * The device clock is this machine's clock plus this offset; setClock is the only writer.
     */
    static long clockOffset; // device clock minus this machine's clock, ms
    /**
     * Holds the last uploaded image until 3013 consumes it.
     */
    static byte[] firmware;
    static final String VERSION = "FW96655A_V1.0.0";
    static final List<String> COMMANDS = List.of("1002", "2001", "2002", "2003", "2006", "2007",
            "2011", "3001", "3002", "3003", "3004", "3005", "3006", "3010", "3011", "3012", "3013",
            "3014", "3015", "3016", "3018", "3038", "4001", "9001", "9002", "9003", "9004", "9005");

    // Status socket
    static final List<Socket> listeners = new CopyOnWriteArrayList<>();
    /**
     * Command threads only queue status numbers here; notifyListeners writes them out, so a
     * command never waits on a slow socket.
     */
    static final BlockingQueue<Integer> notices = new LinkedBlockingQueue<>();

    /**
     * Arguments come in flag-value pairs; an unknown flag, an odd count or no --files ends the
     * program through usage with exit code 2. All three ports are bound before any thread starts,
     * so a port already in use stops the program at once. The four loops run as daemon threads, so
     * the main thread joins itself and waits forever; the program ends only when stopped, which
     * runs switchOff from the shutdown hook.
     */
    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1", files = null, webDir = "stubs/server/web";
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--files": files = args[i + 1]; break;
                case "--web": webDir = args[i + 1]; break;
                case "--host": host = args[i + 1]; break;
                case "--card-bytes": cardBytes = Long.parseLong(args[i + 1]); break;
                default: usage();
            }
        }
        if (files == null || args.length % 2 != 0) usage();
        root = Paths.get(files).toAbsolutePath().normalize();
        web = Paths.get(webDir).toAbsolutePath().normalize();
        InetAddress address = InetAddress.getByName(host);
        ServerSocket camera = open(address, CAMERA_PORT), status = open(address, SOCKET_PORT),
                webServer = open(address, WEB_PORT);
        makeCardFolders();
        ExecutorService pool = Executors.newCachedThreadPool();
        daemon(() -> serve(camera, pool, StandIn::camera, "camera"));
        daemon(() -> serve(webServer, pool, StandIn::web, "web"));
        daemon(() -> acceptListeners(status));
        daemon(StandIn::notifyListeners);
        Runtime.getRuntime().addShutdownHook(new Thread(StandIn::switchOff));
        log("ready: camera http://" + host + ":" + CAMERA_PORT + ", status socket " + host + ":"
                + SOCKET_PORT + ", web http://" + host + ":" + WEB_PORT + ", files " + root);
        Thread.currentThread().join();
    }

    static void usage() {
        System.err.println("usage: java stubs/server/StandIn.java --files <folder> [--web <dir>]"
                + " [--host <address>] [--card-bytes <n>]");
        System.exit(2);
    }

    /**
     * SO_REUSEADDR lets a restart bind the ports again while old connections are still closing; a
     * failed bind prints the reason and exits with code 1, so the final return null is never
     * reached.
     */
    static ServerSocket open(InetAddress address, int port) {
        try {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(address, port), 50);
            return s;
        } catch (IOException e) {
            System.err.println("cannot open port " + port + " on " + address.getHostAddress() + ": " + e.getMessage());
        }
        System.exit(1);
        return null;
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    /**
     * Synchronized so each line and its flush stay together when several pool threads log at once.
     */
    static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    // ---------------------------------------------------------------- minimal HTTP/1.1

    /** One request: the target is kept raw, so unencoded spaces, quotes and ':' survive. */
    static class Request {
        /**
         * query stays "" when the target has no '?', so param can split it unconditionally; body
         * stays empty when there is no Content-Length.
         */
        String method, target, path, query = "";
        Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
        OutputStream out;
        boolean answered;

        /**
         * Returns the decoded value of the first pair whose key matches, "" for a key sent without
         * '=', null when absent. Example: for cmd=3003&str=a&b, param("str") gives "a&b" and
         * param("cmd") gives "3003".
         */
        String param(String name) {
            String[] parts = query.split("&");
            for (int i = 0; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                String key = eq < 0 ? parts[i] : parts[i].substring(0, eq);
                if (!key.equals(name)) continue;
                // str is sent last and raw: it keeps any '&' that follows
                String value = name.equals("str") ? String.join("&", Arrays.copyOfRange(parts, i, parts.length)) : parts[i];
                // substring(eq + 1) also works on the joined str value, because that value begins
                // with parts[i].
                return eq < 0 ? "" : decode(value.substring(eq + 1));
            }
            return null;
        }

        void send(int code, String type, byte[] data) throws IOException {
            send(code, type, data, 0, data.length, null);
        }

        /**
         * Status line and headers go out as ISO-8859-1, then length bytes of data starting at
         * from. data may be null when the caller streams the body itself, as download does; HEAD
         * gets the full headers with the real Content-Length but no body. extra must end each of
         * its headers with CRLF.
         */
        void send(int code, String type, byte[] data, long from, long length, String extra) throws IOException {
            StringBuilder h = new StringBuilder("HTTP/1.1 " + code + " " + reason(code) + "\r\n");
            h.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(length)
                    .append("\r\nConnection: close\r\n");
            if (extra != null) h.append(extra);
            out.write(h.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            if (data != null && !method.equals("HEAD")) out.write(data, (int) from, (int) length);
            out.flush();
            // Once set, serve knows the status line is out and does not write a 500 into the
            // middle of a response.
            answered = true;
        }
    }

    interface Handler { void handle(Request r) throws Exception; }

    /**
     * Each accepted connection becomes one pool task that reads a single request, answers it and
     * closes the socket, matching the Connection: close header. An accept failure, as when the
     * server socket is closed, ends this loop and so this server.
     */
    static void serve(ServerSocket server, ExecutorService pool, Handler handler, String name) {
        while (true) {
            try {
                Socket s = server.accept();
                pool.execute(() -> {
                    try (s) {
                        // A client that stays silent for 30 seconds makes the read throw, and the
                        // connection is dropped without an answer.
                        s.setSoTimeout(30000);
                        Request r = read(new BufferedInputStream(s.getInputStream()));
                        if (r == null) return;
                        r.out = new BufferedOutputStream(s.getOutputStream());
                        log(name + " " + r.method + " " + r.target);
                        try {
                            handler.handle(r);
                        } catch (Exception e) {
                            log(name + " error " + e);
                            // Only when nothing was sent yet; after headers a second status line
                            // would land inside the body.
                            if (!r.answered) r.send(500, "text/plain", ("error " + e).getBytes(StandardCharsets.UTF_8));
                        }
                    } catch (IOException ignored) {
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Parses the request line, the headers and a body of exactly Content-Length bytes; there is no
     * chunked body support. An empty first line, end of stream or a line without a space gives
     * null and the connection is closed unanswered.
     */
    static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) return null;
        Request r = new Request();
        int first = line.indexOf(' '), last = line.lastIndexOf(' ');
        if (first < 0) return null;
        r.method = line.substring(0, first);
        // The target is everything between the first space and a trailing HTTP/ token, so "GET /a
        // b.mp4 HTTP/1.1" keeps "/a b.mp4"; a line without a version keeps all after the first
        // space.
        r.target = last > first && line.substring(last + 1).startsWith("HTTP/") ? line.substring(first + 1, last) : line.substring(first + 1);
        int q = r.target.indexOf('?');
        r.path = q < 0 ? r.target : r.target.substring(0, q);
        if (q >= 0) r.query = r.target.substring(q + 1);
        for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
            int colon = h.indexOf(':');
            // Names are lowercased for lookup; a repeated header keeps its last value, and lines
            // without a name before ':' are skipped.
            if (colon > 0) r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        String length = r.headers.get("content-length");
        if (length != null) r.body = in.readNBytes(Integer.parseInt(length));
        return r;
    }

    /**
     * Reads bytes up to LF, dropping every CR; null comes only at end of stream with nothing read,
     * so a blank line gives "" and ends the header loop in read.
     */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') b.write(c);
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
    }

    /** Decodes only well-formed %XX escapes; a lone '%' or '+' stays as sent. */
    static String decode(String s) {
        // Works on UTF-8 bytes, so "%C3%A9" becomes one é; "a%20b" gives "a b", while "100%" and
        // "%zz" pass through unchanged.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '%' && i + 2 < bytes.length && hex(bytes[i + 1]) >= 0 && hex(bytes[i + 2]) >= 0) {
                b.write(hex(bytes[i + 1]) * 16 + hex(bytes[i + 2]));
                i += 2;
            } else b.write(bytes[i]);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    /**
     * Character.digit gives -1 for anything not 0-9, a-f or A-F, which decode uses to reject a
     * malformed escape.
     */
    static int hex(byte c) {
        return Character.digit((char) c, 16);
    }

    /**
     * Codes not listed get "OK" below 400 and "Error" from 400 on, so a 500 reads "500 Error".
     */
    static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 404: return "Not Found";
            case 416: return "Range Not Satisfiable";
            default: return code < 400 ? "OK" : "Error";
        }
    }

    // ---------------------------------------------------------------- camera

    static void camera(Request r) throws Exception {
        // Any POST, whatever its path, is taken as a firmware upload. Paths under /CARDV/ are
        // deleted with del=1, thumbnailed with cmd=4001 or downloaded otherwise; the root with a
        // cmd runs a command; everything else gets a Function document with Status -1.
        if (r.method.equals("POST")) {
            upload(r);
        } else if (r.path.startsWith("/CARDV/")) {
            Path file = cardFile(r.path);
            if ("1".equals(r.param("del"))) {
                boolean deleted;
                // Deletion holds the lock so it cannot overlap a file listing, a count or a format
                // done by command.
                synchronized (StandIn.class) {
                    deleted = file != null && Files.isRegularFile(file) && Files.deleteIfExists(file);
                }
                // Answered as cmd 4003 with Status 0, or -1 when the path is outside CARDV, not a
                // regular file or already gone.
                xml(r, "4003", deleted ? 0 : FAILED, "");
            } else if ("4001".equals(r.param("cmd"))) {
                thumbnail(r, file);
            } else {
                download(r, file);
            }
        } else if (r.path.equals("/") && r.param("cmd") != null) {
            command(r);
        } else {
            xml(r, "", FAILED, "");
        }
    }

    /**
     * Decodes the URL path and resolves it under the card folder; a path that leaves CARDV after
     * normalizing, such as /CARDV/../x, gives null, which every caller treats as a missing file.
     */
    static Path cardFile(String urlPath) {
        Path p = root.resolve(decode(urlPath.substring(1))).normalize();
        return p.startsWith(root.resolve("CARDV")) ? p : null;
    }

    /**
     * Runs under the class lock so settings, recording and the card files do not change during one
     * command. The answer is JSON for json=1 and for 9001-9005, XML otherwise; 3002, 3015 and the
     * XML form of 3014 write their own documents and return early. A cmd with no case gets Status
     * -256.
     */
    static void command(Request r) throws Exception {
        String cmd = r.param("cmd"), par = r.param("par"), str = r.param("str");
        boolean json = "1".equals(r.param("json")) || cmd.matches("900[1-5]");
        int status = 0;
        Map<String, String> fields = new LinkedHashMap<>();
        synchronized (StandIn.class) {
            switch (cmd) {
                case "1002": case "2002": case "2003": case "2006": case "2007": case "2011":
                case "3038": case "3001":
                    // The stored value is parsed and printed again, so par 02 is stored as 2.
                    status = inRange(par, cmd) ? 0 : FAILED;
                    if (status == 0) settings.put(cmd, String.valueOf(Integer.parseInt(par)));
                    break;
                case "2001":
                    // Only exactly 0 or 1 is accepted; setRecording ignores a value equal to the
                    // current state, so no notice is sent then.
                    if ("1".equals(par) || "0".equals(par)) setRecording(par.equals("1"));
                    else status = FAILED;
                    break;
                case "3003":
                    // The SSID must be 1 to 25 characters and the password (3004) 8 to 63;
                    // anything else leaves the setting as it was.
                    if (str != null && !str.isEmpty() && str.length() <= 25) settings.put("ssid", str);
                    else status = FAILED;
                    break;
                case "3004":
                    if (str != null && str.length() >= 8 && str.length() <= 63) settings.put("password", str);
                    else status = FAILED;
                    break;
                case "3005": case "3006":
                    status = setClock(cmd.equals("3005"), str) ? 0 : FAILED;
                    break;
                case "3010":
                    format();
                    break;
                case "3011":
                    settings.clear();
                    // Restores every setting, SSID and password included; recording, the clock
                    // offset and the card are left alone.
                    settings.putAll(DEFAULTS);
                    break;
                case "3012":
                    fields.put("String", VERSION);
                    break;
                case "3013":
                    // Succeeds once per upload: firmware is cleared either way, so a second 3013
                    // fails until another POST arrives.
                    status = firmware != null ? 0 : FAILED;
                    firmware = null;
                    break;
                case "3014":
                    if (!json) {
                        r.send(200, "text/xml; charset=UTF-8", statusXml().getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    // The JSON form uses the setting keys as field names and adds recording as
                    // 2016; the XML form comes from statusXml.
                    for (String k : List.of("1002", "2002", "2003", "2006", "2007", "2011", "3038")) fields.put(k, settings.get(k));
                    fields.put("2016", recording ? "1" : "0");
                    break;
                case "3015":
                    r.send(200, "text/xml; charset=UTF-8", fileList().getBytes(StandardCharsets.UTF_8));
                    return;
                case "3002":
                    StringBuilder list = new StringBuilder(XML_HEAD + "<LIST>\n");
                    for (String c : COMMANDS) list.append("<Cmd>").append(c).append("</Cmd>\n");
                    r.send(200, "text/xml; charset=UTF-8", list.append("<Status>0</Status>\n</LIST>\n").toString().getBytes(StandardCharsets.UTF_8));
                    return;
                case "3016": case "3018":
                    break;
                case "9001": case "9002": case "9003": case "9004":
                    long photos = 0, videos = 0, photoBytes = 0, videoBytes = 0;
                    // Anything not in PHOTO counts as a video, so locked videos in MOVIE/RO are
                    // included in video_sum and video_capacity.
                    for (Path f : cardFiles()) {
                        if (isPhoto(f)) { photos++; photoBytes += Files.size(f); }
                        else { videos++; videoBytes += Files.size(f); }
                    }
                    if (cmd.equals("9001")) fields.put("photo_sum", "" + photos);
                    if (cmd.equals("9002")) fields.put("video_sum", "" + videos);
                    if (cmd.equals("9003")) fields.put("totalcapacity", "" + cardBytes);
                    // 9003 and 9004 both report byte totals per kind; 9004 adds the free space,
                    // cardBytes minus both totals clamped to 0..Integer.MAX_VALUE, so the default
                    // 31914983424 with an empty card reports 2147483647.
                    if (cmd.equals("9003") || cmd.equals("9004")) {
                        fields.put("photo_capacity", "" + photoBytes);
                        fields.put("video_capacity", "" + videoBytes);
                    }
                    // the app reads the free space as an int: bytes, at most Integer.MAX_VALUE
                    if (cmd.equals("9004")) fields.put("totalfreespace", "" + Math.max(0, Math.min(Integer.MAX_VALUE, cardBytes - photoBytes - videoBytes)));
                    break;
                case "9005":
                    // Only SSID and password come from the settings; the other Wi-Fi fields are
                    // fixed answers.
                    fields.put("autoOnOff_wifi", "1");
                    fields.put("SSID_wifi", settings.get("ssid"));
                    fields.put("Password_wifi", settings.get("password"));
                    fields.put("channel_wifi", "6");
                    fields.put("wifiWorkMode", "AP");
                    fields.put("Security_wifi", "WPA2PSK");
                    break;
                default:
                    status = UNKNOWN_COMMAND;
            }
        }
        if (json) {
            // Every value, Status included, is written as a JSON string in insertion order, with
            // Cmd first.
            StringBuilder b = new StringBuilder("{\"Cmd\":\"" + jsonText(cmd) + "\",\"Status\":\"" + status + "\"");
            fields.forEach((k, v) -> b.append(",\"").append(k).append("\":\"").append(jsonText(v)).append('"'));
            r.send(200, "application/json; charset=UTF-8", b.append("}").toString().getBytes(StandardCharsets.UTF_8));
        } else {
            StringBuilder b = new StringBuilder();
            // Each field becomes one element after Cmd and Status; keys are written as they are
            // and only values are escaped.
            fields.forEach((k, v) -> b.append('<').append(k).append('>').append(xmlText(v)).append("</").append(k).append(">\n"));
            xml(r, cmd, status, b.toString());
        }
    }

    /**
     * True for a whole number from 0, or 1 for 2003, up to MAX; a null or non-numeric par gives
     * false. Callers pass only commands present in MAX.
     */
    static boolean inRange(String par, String cmd) {
        try {
            int v = Integer.parseInt(par);
            return v >= (cmd.equals("2003") ? 1 : 0) && v <= MAX.get(cmd);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /**
     * more is inserted unescaped, so callers pass elements whose text is already escaped.
     */
    static void xml(Request r, String cmd, int status, String more) throws IOException {
        String body = XML_HEAD + "<Function>\n<Cmd>" + xmlText(cmd) + "</Cmd>\n<Status>" + status + "</Status>\n" + more + "</Function>\n";
        r.send(200, "text/xml; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Escapes the characters that would break element text; quotes stay, since values here never
     * go into attributes.
     */
    static String xmlText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String jsonText(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.toString();
    }

    /** 3014: one Cmd/Status pair per setting, ending with a neutral pair so the last Status is 0. */
    static String statusXml() {
        StringBuilder b = new StringBuilder(XML_HEAD + "<Function>\n");
        for (String k : List.of("1002", "2002", "2003", "2006", "2007", "2011")) pair(b, k, settings.get(k));
        pair(b, "2016", recording ? "1" : "0");
        pair(b, "3038", settings.get("3038"));
        pair(b, "3028", "0");
        pair(b, "3014", "0");
        return b.append("</Function>\n").toString();
    }

    static void pair(StringBuilder b, String cmd, String status) {
        b.append("<Cmd>").append(cmd).append("</Cmd><Status>").append(status).append("</Status>\n");
    }

    /**
     * Queues 1 when recording starts and 2 when it stops; callers hold the class lock, and a
     * repeated state queues nothing.
     */
    static void setRecording(boolean on) {
        if (recording == on) return;
        recording = on;
        notices.add(on ? 1 : 2);
    }

    /** 3005 sets the date (yyyy-MM-dd), 3006 the time (HH:mm:ss) of the device clock. */
    static boolean setClock(boolean date, String value) {
        if (value == null) return false;
        SimpleDateFormat all = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Non-lenient parsing makes out-of-range input such as month 13 or hour 25 fail with
        // FAILED instead of rolling over.
        all.setLenient(false);
        // The current device time is formatted and the half not being set is kept: substring(10)
        // is " HH:mm:ss" with its leading space, substring(0, 11) is "yyyy-MM-dd " with its
        // trailing one, so a date or a time value completes a full stamp.
        String now = all.format(new Date(System.currentTimeMillis() + clockOffset));
        try {
            String wanted = date ? value.trim() + now.substring(10) : now.substring(0, 11) + value.trim();
            // Only the offset is kept, so the device clock keeps running at this machine's rate
            // from the set moment.
            clockOffset = all.parse(wanted).getTime() - System.currentTimeMillis();
            log("camera clock " + all.format(new Date(System.currentTimeMillis() + clockOffset)));
            return true;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- the card

    static void makeCardFolders() throws IOException {
        // createDirectories succeeds when the folders already exist, so this runs at start and
        // again after format.
        Files.createDirectories(root.resolve("CARDV/MOVIE/RO"));
        Files.createDirectories(root.resolve("CARDV/PHOTO"));
    }

    /** Normal videos, then locked videos, then photos, each sorted by name. */
    static List<Path> cardFiles() throws IOException {
        List<Path> all = new ArrayList<>();
        // MOVIE's own listing does not include RO, because list keeps regular files only.
        all.addAll(list("CARDV/MOVIE", "(?i).*\\.(MOV|MP4)"));
        all.addAll(list("CARDV/MOVIE/RO", "(?i).*\\.(MOV|MP4)"));
        all.addAll(list("CARDV/PHOTO", "(?i).*\\.JPG"));
        return all;
    }

    static List<Path> list(String dir, String pattern) throws IOException {
        List<Path> found = new ArrayList<>();
        Path d = root.resolve(dir);
        // A missing folder gives an empty list rather than an error, so counts and listings still
        // answer.
        if (!Files.isDirectory(d)) return found;
        try (DirectoryStream<Path> s = Files.newDirectoryStream(d)) {
            for (Path p : s) if (Files.isRegularFile(p) && p.getFileName().toString().matches(pattern)) found.add(p);
        }
        Collections.sort(found);
        return found;
    }

    static boolean isPhoto(Path p) {
        // Decided by the parent folder's name, so any file outside PHOTO counts as a video.
        return p.getParent().endsWith("PHOTO");
    }

    /**
     * Matches names beginning yyyy_MMdd_HHmmss; the six groups are year, month, day, hour, minute
     * and second.
     */
    static final Pattern NAME_TIME = Pattern.compile("^(\\d{4})_(\\d{2})(\\d{2})_(\\d{2})(\\d{2})(\\d{2})");

    /** 3015: ATTR last, 33 for the locked videos in MOVIE/RO. */
    static String fileList() throws IOException {
        StringBuilder b = new StringBuilder(XML_HEAD + "<LIST>\n");
        for (Path f : cardFiles()) {
            String name = f.getFileName().toString();
            Matcher m = NAME_TIME.matcher(name);
            // Names that do not match take the file's last-modified time instead, in the same
            // yyyy/MM/dd HH:mm:ss form.
            String time = m.find() ? m.group(1) + "/" + m.group(2) + "/" + m.group(3) + " " + m.group(4) + ":" + m.group(5) + ":" + m.group(6)
                    : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(Files.getLastModifiedTime(f).toMillis()));
            // The path under the card root with backslashes and an A: drive, so
            // CARDV/MOVIE/RO/x.MP4 becomes A:\CARDV\MOVIE\RO\x.MP4.
            String fpath = "A:\\" + root.relativize(f).toString().replace('/', '\\');
            boolean locked = f.getParent().endsWith("RO");
            b.append("<ALLFile><File>\n<NAME>").append(xmlText(name)).append("</NAME>\n<FPATH>").append(xmlText(fpath))
                    .append("</FPATH>\n<SIZE>").append(Files.size(f)).append("</SIZE>\n<TIMECODE>").append(timecode(time))
                    .append("</TIMECODE>\n<TIME>").append(time).append("</TIME>\n<ATTR>").append(locked ? 33 : 32)
                    .append("</ATTR></File>\n</ALLFile>\n");
        }
        return b.append("<Status>0</Status>\n</LIST>\n").toString();
    }

    /** FAT date and time of yyyy/MM/dd HH:mm:ss packed in one number. */
    static long timecode(String t) {
        // The year minus 1980 goes in bits 25 and up, month in 21-24, day in 16-20, hour in 11-15,
        // minute in 5-10 and seconds halved in 0-4; 13:45:31 fills the low 16 bits with 13<<11 |
        // 45<<5 | 15, so odd seconds round down.
        int[] v = Arrays.stream(t.split("[/ :]")).mapToInt(Integer::parseInt).toArray();
        return ((long) (v[0] - 1980) << 25) | (v[1] << 21) | (v[2] << 16) | (v[3] << 11) | (v[4] << 5) | (v[5] / 2);
    }

    /** 3010: empties the camera's folder tree CARDV and makes its folders again. */
    static void format() throws IOException {
        Path cardv = root.resolve("CARDV");
        if (Files.exists(cardv)) {
            try (var walk = Files.walk(cardv)) {
                // Reverse order visits children before their folders, so each folder is empty when
                // deleted; CARDV itself is deleted too.
                for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
            }
        }
        makeCardFolders();
    }

    /**
     * Serves a card file whole or one byte range of it. Examples for a 1000-byte file: bytes=500-
     * gives 206 with 500-999, bytes=-100 gives 900-999, bytes=0-5000 is cut to 0-999, bytes=1000-
     * gives 416, and no Range header or bytes=- gives 200 with the whole file.
     */
    static void download(Request r, Path file) throws IOException {
        if (file == null || !Files.isRegularFile(file)) {
            xml(r, "", FAILED, "");
            return;
        }
        String name = file.getFileName().toString().toUpperCase(Locale.ROOT);
        String type = name.endsWith(".JPG") ? "image/jpeg" : name.endsWith(".MP4") ? "video/mp4"
                : name.endsWith(".MOV") ? "video/quicktime" : "application/octet-stream";
        long size = Files.size(file), from = 0, to = size - 1;
        int code = 200;
        String extra = "Accept-Ranges: bytes\r\n";
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(r.headers.getOrDefault("range", ""));
        if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                // A suffix range counts back from the end; asking for more bytes than the file has
                // starts at 0.
                from = Math.max(0, size - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(size - 1, Long.parseLong(m.group(2)));
            }
            // A start past the end, or an end before the start, gets 416 with the size and no
            // body.
            if (from >= size || from > to) {
                r.send(416, type, null, 0, 0, "Content-Range: bytes */" + size + "\r\n");
                return;
            }
            code = 206;
            extra += "Content-Range: bytes " + from + "-" + to + "/" + size + "\r\n";
        }
        // Headers go first with the range length, then the bytes are copied in 64 KiB chunks
        // straight from the file.
        r.send(code, type, null, 0, to - from + 1, extra);
        if (r.method.equals("HEAD")) return;
        try (InputStream in = Files.newInputStream(file)) {
            in.skipNBytes(from);
            byte[] buffer = new byte[65536];
            for (long left = to - from + 1; left > 0; ) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                // Stops early if the file shrank after its size was read; the response then
                // carries fewer bytes than announced.
                if (n < 0) break;
                r.out.write(buffer, 0, n);
                left -= n;
            }
        }
        r.out.flush();
    }

    /** 4001: the first frame, 160 px wide, made by ffmpeg. */
    static void thumbnail(Request r, Path file) throws Exception {
        // An empty result, for a missing file, a timeout or a failed ffmpeg, is answered as 4001
        // with Status -1.
        byte[] jpeg = new byte[0];
        if (file != null && Files.isRegularFile(file)) {
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "0", "-i", file.toString(),
                    "-frames:v", "1", "-vf", "scale=160:-1", "-f", "image2", "-c:v", "mjpeg", "-")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            p.getOutputStream().close();
            // Standard output is read to its end before waiting, so ffmpeg never blocks on a full
            // pipe; stderr is discarded.
            jpeg = p.getInputStream().readAllBytes();
            // The short-circuit calls exitValue only after the process has ended within the 20
            // seconds.
            if (!p.waitFor(20, TimeUnit.SECONDS) || p.exitValue() != 0) jpeg = new byte[0];
        }
        if (jpeg.length == 0) xml(r, "4001", FAILED, "");
        else r.send(200, "image/jpeg", jpeg);
    }

    /** Firmware upload: the multipart part fileupload1 is kept for 3013. */
    static void upload(Request r) throws IOException {
        // The boundary may be quoted or bare; without one there is no part and the upload fails.
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.headers.getOrDefault("content-type", ""));
        byte[] part = m.find() ? part(r.body, m.group(1), "fileupload1") : null;
        if (part != null) {
            synchronized (StandIn.class) {
                firmware = part;
            }
            log("camera firmware received, " + part.length + " bytes");
        }
        xml(r, "", part != null ? 0 : FAILED, "");
    }

    /**
     * A part's headers run from its delimiter to the first blank line, and its data from there to
     * the CRLF before the next boundary, so that CRLF is not part of the returned bytes. Any
     * missing blank line or closing boundary gives null.
     */
    static byte[] part(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] end = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(body, delimiter, 0); start >= 0; start = indexOf(body, end, start + 1)) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0) return null;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int dataEnd = indexOf(body, end, headersEnd + 4);
            if (dataEnd < 0) return null;
            if (headers.contains("name=\"" + name + "\"")) return Arrays.copyOfRange(body, headersEnd + 4, dataEnd);
            start = dataEnd;
        }
        return null;
    }

    /**
     * Plain byte search from from onward; -1 when absent or when what is longer than the rest of
     * data.
     */
    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- status socket

    static void acceptListeners(ServerSocket server) {
        // Each listener gets a reader thread that only waits for end of stream, so a closed link
        // is noticed and removed even when no notice is pending.
        while (true) {
            try {
                Socket s = server.accept();
                listeners.add(s);
                log("socket connected " + s.getRemoteSocketAddress());
                daemon(() -> {
                    try (s) {
                        while (s.getInputStream().read() != -1) { }
                    } catch (IOException ignored) {
                    }
                    listeners.remove(s);
                    log("socket closed " + s.getRemoteSocketAddress());
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One XML document per state change, with a pause between writes (the app reads no framing). */
    static void notifyListeners() {
        // The pause keeps consecutive documents apart on the wire, since they carry no length or
        // separator.
        while (true) {
            try {
                send(notices.take());
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Synchronized so the notifier and switchOff never interleave documents; a failed write drops
     * that socket, which the copy-on-write list allows during iteration.
     */
    static synchronized void send(int status) {
        byte[] doc = (XML_HEAD + "<Function><Cmd>3020</Cmd><Status>" + status + "</Status></Function>")
                .getBytes(StandardCharsets.UTF_8);
        for (Socket s : listeners) {
            try {
                s.getOutputStream().write(doc);
                s.getOutputStream().flush();
            } catch (IOException e) {
                listeners.remove(s);
            }
        }
        log("socket sent Status " + status + " to " + listeners.size() + " listener(s)");
    }

    /** Status 6, then each link is reset (SO_LINGER 0), as a camera switched off takes its Wi-Fi with it. */
    static void switchOff() {
        // Status 6 goes out directly, not through the queue, because the shutdown hook cannot wait
        // for the notifier thread.
        send(6);
        try {
            Thread.sleep(500);
        } catch (InterruptedException ignored) {
        }
        for (Socket s : listeners) {
            try {
                // Linger 0 makes close reset the connection instead of closing it in order.
                s.setSoLinger(true, 0);
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- web servers

    static void web(Request r) throws IOException {
        // base follows the Host header, so rewritten links point at whatever address the client
        // used.
        String base = "http://" + r.headers.getOrDefault("host", "127.0.0.1:" + WEB_PORT);
        String body = new String(r.body, StandardCharsets.UTF_8);
        if (r.method.equals("POST")) log("web body " + body);
        if (r.path.equals("/activation")) {
            // the activation check stays in force: every code is refused
            json(r, "{\"result_code\":\"0\",\"msg\":\"Invalid activation code\"}");
            return;
        }
        // A homepage request must carry a non-empty u_hdid without spaces in its body; otherwise
        // result_code 0 is returned.
        if (r.path.equals("/homepage") && !Pattern.compile("\"u_hdid\"\\s*:\\s*\"[^\"\\s]+\"").matcher(body).find()) {
            json(r, "{\"result_code\":\"0\",\"msg\":\"Unknown device\"}");
            return;
        }
        // A request path first looks for a data file of the same name plus .json, then for a plain
        // file; both must stay inside the web folder after normalizing.
        Path data = web.resolve(r.path.substring(1) + ".json").normalize();
        Path file = web.resolve(r.path.substring(1)).normalize();
        if (!r.path.endsWith("/") && data.startsWith(web) && Files.isRegularFile(data)) {
            // data files name their images and pages relative to this server
            String text = Files.readString(data);
            // Relative image and url values are made absolute: "image":"img/a.jpg" becomes base
            // followed by /img/a.jpg, while values starting with http: or https: are kept.
            Matcher m = Pattern.compile("\"(image|url)\"(\\s*:\\s*)\"(?!https?:)([^\"]*)\"").matcher(text);
            json(r, m.replaceAll(mr -> Matcher.quoteReplacement("\"" + mr.group(1) + "\"" + mr.group(2) + "\"" + base + "/" + mr.group(3) + "\"")));
        } else if (file.startsWith(web) && Files.isRegularFile(file)) {
            String n = file.getFileName().toString().toLowerCase(Locale.ROOT);
            // The type is chosen by extension, falling back to application/octet-stream.
            String type = n.endsWith(".html") ? "text/html; charset=UTF-8" : n.endsWith(".jpg") ? "image/jpeg"
                    : n.endsWith(".png") ? "image/png" : n.endsWith(".json") ? "application/json; charset=UTF-8"
                    : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            r.send(200, type, Files.readAllBytes(file));
        } else {
            // Folders, paths outside the web folder and missing files all get 404.
            r.send(404, "text/plain; charset=UTF-8", ("not found: " + r.path + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    static void json(Request r, String text) throws IOException {
        r.send(200, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
