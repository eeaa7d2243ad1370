// Stand-in for the Basic4Android network library's Socket: connects on a background thread and
// raises <event>_connected(successful) on the main thread.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketWrapper extends AbsObjectWrapper<Socket> {
    private String event;

    public void Initialize(String eventName) {
        event = eventName.toLowerCase(BA.cul);
        setObject(new Socket());
    }

    public void Connect(BA ba, String host, int port, int timeout) {
        Socket socket = getObject();
        new Thread(() -> {
            boolean ok = true;
            try {
                socket.connect(new InetSocketAddress(host, port), timeout);
            } catch (Exception e) {
                ba.setLastException(e);
                ok = false;
            }
            boolean successful = ok;
            BA.handler.post(() -> ba.raiseEvent(this, event + "_connected", successful));
        }).start();
    }

    public boolean getConnected() {
        return getObject() != null && getObject().isConnected() && !getObject().isClosed();
    }

    public InputStream getInputStream() throws Exception {
        return getObject().getInputStream();
    }

    public OutputStream getOutputStream() throws Exception {
        return getObject().getOutputStream();
    }

    public void Close() throws Exception {
        if (getObject() != null)
            getObject().close();
    }
}
