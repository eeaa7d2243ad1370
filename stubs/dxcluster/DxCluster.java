// Stand-in for the DX cluster telnet server the app connects to: login, prompt, DX spot broadcast.
package dxcluster;

import java.io.*;
import java.net.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import static java.nio.charset.StandardCharsets.UTF_8;

public class DxCluster {
    static final String NODE = "CLUSTER";
    private final ServerSocket ss;
    private final Map<Socket, Writer> users = new ConcurrentHashMap<>();
    private final Set<Socket> all = ConcurrentHashMap.newKeySet();

    public DxCluster(int port) throws IOException {
        ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try { while (true) { Socket s = ss.accept(); daemon(() -> serve(s)); } } catch (IOException e) { }
        });
    }

    public int getPort() { return ss.getLocalPort(); }

    public void close() { quiet(ss); all.forEach(DxCluster::quiet); }

    public static void main(String[] a) throws Exception {
        System.out.println("Listening on 127.0.0.1:" + new DxCluster(a.length > 0 ? Integer.parseInt(a[0]) : 7300).getPort());
        Thread.currentThread().join();
    }

    static void daemon(Runnable r) { Thread t = new Thread(r); t.setDaemon(true); t.start(); }

    static void quiet(Closeable c) { try { c.close(); } catch (IOException e) { } }

    static String now(String f) {
        return DateTimeFormatter.ofPattern(f, Locale.ENGLISH).format(ZonedDateTime.now(ZoneOffset.UTC));
    }

    static String prompt(String c) { return c + " de " + NODE + now(" dd-MMM-yyyy HHmm'Z > '"); }

    static void send(Writer o, String t) throws IOException { synchronized (o) { o.write(t); o.flush(); } }

    void serve(Socket s) {
        all.add(s);
        try (s) {
            s.setTcpNoDelay(true);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
            Writer out = new OutputStreamWriter(s.getOutputStream(), UTF_8);
            String l, call = "";
            while (call.isEmpty()) {
                send(out, "login: ");
                if ((l = in.readLine()) == null) return;
                call = l.trim().toUpperCase(Locale.ROOT);
            }
            send(out, "password: ");
            if (in.readLine() == null) return;
            send(out, "Hello " + call + ", this is a DX cluster stand-in\r\n" + prompt(call));
            users.put(s, out);
            while ((l = in.readLine()) != null) {
                String[] w = l.trim().split("\\s+", 4);
                String c = w[0].toUpperCase(Locale.ROOT);
                if (c.equals("BYE") || c.equals("QUIT")) break;
                if (c.equals("DX")) dx(call, w, out);
                else if (!c.isEmpty()) send(out, "Sorry " + call + ", '" + w[0] + "' is not a valid command\r\n");
                send(out, prompt(call));
            }
        } catch (IOException e) {
        } finally { users.remove(s); all.remove(s); }
    }

    static boolean num(String f) { return f.matches("\\d{1,8}(\\.\\d+)?") && Double.parseDouble(f) > 0; }

    void dx(String from, String[] w, Writer out) throws IOException {
        String a = w.length > 1 ? w[1] : "", b = w.length > 2 ? w[2] : "", e = "", dx = num(a) ? b : a, f = num(a) ? a : b;
        if (!dx.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z0-9/]+"))
            e = dx.isEmpty() ? "DX call missing" : "'" + dx + "' is not a valid DX call";
        if (!num(f)) e += (e.isEmpty() ? "" : ", ") + (f.isEmpty() ? "frequency missing" : "'" + f + "' is not a valid frequency");
        if (!e.isEmpty()) { send(out, "Error: " + e + "\r\n"); return; }
        String spot = String.format(Locale.ROOT, "DX de %-7.7s %11.1f %-13.13s%-31.31s%sZ\r\n", from + ":",
                Double.parseDouble(f), dx.toUpperCase(Locale.ROOT), w.length > 3 ? w[3] : "", now("HHmm"));
        users.forEach((s, o) -> { try { send(o, spot); } catch (IOException x) { users.remove(s); quiet(s); } });
    }
}
