package ValleLin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import javax.net.ssl.SSLSocketFactory;

/**
 * A TCP client connection over the JDK's sockets (TLS when setTls), the base of the DNS-over-TCP
 * transport. setHost and setPort name the server, setLocalHost and setLocalPort the local end to bind;
 * setConnected(true) connects and setConnected(false) disconnects, within the timeout that setTimeout
 * sets. refresh reads what the server has sent and hands it to receive.
 */
abstract class ControlChannel {
    private String host = "";
    private int port;
    private String localHost = "";
    private int localPort;
    private boolean tls;
    private int timeout = 60;
    private int readSize;
    private Socket socket;

    ControlChannel(Object owner, Object context) {
    }

    /** Connects with TLS when set. */
    void setTls(boolean tls) {
        this.tls = tls;
    }

    /** The most bytes handed to one receive; 0 for as many as have come. */
    void setReadSize(int readSize) {
        this.readSize = readSize;
    }

    boolean isStreamOpen() {
        return this.socket != null && !this.socket.isClosed();
    }

    String getHost() {
        return this.host;
    }

    void setHost(String host) {
        this.host = host;
    }

    int getPort() {
        return this.port;
    }

    void setPort(int port) {
        this.port = port;
    }

    /** The local host to connect from. */
    void setLocalHost(String localHost) {
        this.localHost = localHost;
    }

    /** The local port to connect from. */
    void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    /** Seconds to wait for the server, to connect and to read. */
    void setTimeout(int timeout) {
        this.timeout = timeout;
        try {
            if (isStreamOpen()) {
                this.socket.setSoTimeout(timeout * 1000);
            }
        } catch (IOException e) {
            throw new BaseException(StringUtil.getMessage(e));
        }
    }

    /** Connects to the host and port, or disconnects. */
    void setConnected(boolean connected) {
        if (!connected) {
            closeChannel();
            return;
        }
        try {
            Socket s = this.tls ? SSLSocketFactory.getDefault().createSocket() : new Socket();
            if (!this.localHost.isEmpty() || this.localPort != 0) {
                s.bind(this.localHost.isEmpty() ? new InetSocketAddress(this.localPort) : new InetSocketAddress(this.localHost, this.localPort));
            }
            s.connect(new InetSocketAddress(this.host, this.port), this.timeout * 1000);
            s.setSoTimeout(this.timeout * 1000);
            this.socket = s;
        } catch (IOException e) {
            throw new BaseException("Could not connect to " + this.host + ":" + this.port + ": " + StringUtil.getMessage(e));
        }
    }

    void write(byte[] data, int offset, int length) {
        try {
            this.socket.getOutputStream().write(data, offset, length);
            this.socket.getOutputStream().flush();
        } catch (IOException e) {
            throw new BaseException("Could not send to " + this.host + ":" + this.port + ": " + StringUtil.getMessage(e));
        }
    }

    /**
     * Hands what the server has sent to receive: with wait, it first waits up to the timeout for it;
     * with single, it reads once, else as long as more has come.
     */
    void refresh(boolean wait, boolean single) throws BaseException {
        try {
            while (isStreamOpen()) {
                InputStream in = this.socket.getInputStream();
                if (!wait && in.available() == 0) {
                    return;
                }
                byte[] chunk = new byte[this.readSize > 0 ? this.readSize : 8192];
                int n = in.read(chunk);
                if (n < 0) {
                    closeChannel();
                    onError(0, "The server closed the connection.");
                    return;
                }
                receive(Arrays.copyOf(chunk, n), true);
                if (single) {
                    return;
                }
                wait = false;
            }
        } catch (SocketTimeoutException e) {
            throw new BaseException("No answer from " + this.host + ":" + this.port + " within " + this.timeout + " s.");
        } catch (IOException e) {
            throw new BaseException(StringUtil.getMessage(e));
        }
    }

    /** The address the connection reached. */
    String getRemoteAddress() {
        return isStreamOpen() ? this.socket.getInetAddress().getHostAddress() : "";
    }

    /** Drops the connection at once, with what was not sent yet. */
    void cancelTransfer() {
        try {
            if (isStreamOpen()) {
                this.socket.setSoLinger(true, 0);
            }
        } catch (IOException e) {
            // closing anyway
        }
        closeChannel();
    }

    void closeChannel() {
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (IOException e) {
            // already gone
        }
        this.socket = null;
    }

    /** Ends what is sent: the server sees the end of the stream, and its answers can still be read. */
    void finishTransfer() {
        try {
            if (isStreamOpen()) {
                this.socket.shutdownOutput();
            }
        } catch (IOException e) {
            throw new BaseException(StringUtil.getMessage(e));
        }
    }

    /** Bytes from the server. */
    public void receive(byte[] chunk, boolean binary) {
    }

    /** The connection's end or failure. */
    public void onError(int code, String message) {
    }

    /** A status message; this channel has none to give. */
    public void onHeader(String message) {
    }

    /** The server's certificate, to accept or not; the JDK's TLS socket checks it and raises none. */
    public void onData(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
    }
}
