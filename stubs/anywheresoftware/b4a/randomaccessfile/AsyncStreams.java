// Stand-in for the Basic4Android RandomAccessFile library's AsyncStreams: reads on a background
// thread and raises <event>_newdata(bytes) or <event>_error on the main thread; writes in order on another.
package anywheresoftware.b4a.randomaccessfile;

import anywheresoftware.b4a.BA;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncStreams {
    private InputStream in;
    private OutputStream out;
    private ExecutorService writer;
    private volatile boolean closed;

    public void Initialize(BA ba, InputStream in, OutputStream out, String eventName) {
        this.in = in;
        this.out = out;
        closed = false;
        writer = Executors.newSingleThreadExecutor();
        String event = eventName.toLowerCase(BA.cul);
        new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                // At the end of the stream this stub raises no event, unlike Basic4Android's
                // AsyncStreams, which raises <event>_terminated.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    byte[] data = Arrays.copyOf(buffer, n);
                    BA.handler.post(() -> ba.raiseEvent(this, event + "_newdata", (Object) data));
                }
            } catch (Exception e) {
                if (!closed) {
                    ba.setLastException(e);
                    BA.handler.post(() -> ba.raiseEvent(this, event + "_error"));
                }
            }
        }).start();
    }

    public void Write(byte[] data) {
        writer.execute(() -> {
            try {
                out.write(data);
                out.flush();
            } catch (Exception e) {
                // This stub only prints a failed write, while Basic4Android's AsyncStreams raises
                // <event>_error.
                e.printStackTrace();
            }
        });
    }

    public void Close() throws Exception {
        closed = true;
        if (writer != null)
            writer.shutdown();
        if (in != null)
            in.close();
        if (out != null)
            out.close();
    }
}
