package ValleLin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLException;

/**
 * The TLS engine under a TlsSession: the JDK's SSLEngine with the certificate of a key store. The
 * peer's bytes come in through process; application data goes out through write, held until the
 * handshake is done. The records to send go to the listener's sendRecords, the peer's data
 * to its deliverData.
 */
final class TlsEngine {
    private final TlsEngineListener listener;
    private boolean clientMode;
    private boolean needClientAuth;
    private String[] cipherSuites;
    private String[] protocols;
    private KeyManager[] keyManagers;
    private SSLEngine engine;
    private ByteBuffer inbound = ByteBuffer.allocate(0);
    private final ByteArrayOutputStream held = new ByteArrayOutputStream();
    private boolean handshakeDone;
    private boolean closed;

    /** @param channel the connection this engine secures (the listener is that session too) */
    TlsEngine(TlsEngineListener listener, SecureChannel channel) {
        this.listener = listener;
    }

    void setClientMode(boolean clientMode) {
        this.clientMode = clientMode;
    }

    void setNeedClientAuth(boolean needClientAuth) {
        this.needClientAuth = needClientAuth;
    }

    void setCipherSuites(String[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    void setProtocols(String[] protocols) {
        this.protocols = protocols;
    }

    /**
     * Takes the certificate and key whose subject holds the given text ("" or "*": the first key) from
     * the key store: a PKCS#12 or JKS file, or its bytes in base64. The JDK tells the store's kind, so
     * the store type is not read.
     */
    void setCertificate(int storeType, String store, String password, String subject) {
        char[] secret = password == null ? new char[0] : password.toCharArray();
        try {
            KeyStore keys;
            if (new File(store).isFile()) {
                keys = KeyStore.getInstance(new File(store), secret);
            } else {
                keys = KeyStore.getInstance("PKCS12");
                keys.load(new ByteArrayInputStream(Base64.getMimeDecoder().decode(store)), secret);
            }
            KeyStore chosen = KeyStore.getInstance("PKCS12");
            chosen.load(null, null);
            for (String alias : Collections.list(keys.aliases())) {
                if (keys.isKeyEntry(alias) && (StringUtil.isEmpty(subject) || "*".equals(subject)
                        || ((X509Certificate) keys.getCertificate(alias)).getSubjectX500Principal().getName().contains(subject))) {
                    chosen.setKeyEntry(alias, keys.getKey(alias, secret), secret, keys.getCertificateChain(alias));
                    break;
                }
            }
            if (chosen.size() == 0) {
                throw new TlsException(0, "No certificate with the subject '" + subject + "' in the store.");
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(chosen, secret);
            this.keyManagers = factory.getKeyManagers();
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            throw new TlsException(0, "Could not load the certificate store: " + StringUtil.getMessage(e));
        }
    }

    void beginHandshake() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(this.keyManagers, null, null);
            this.engine = context.createSSLEngine();
            this.engine.setUseClientMode(this.clientMode);
            if (!this.clientMode) {
                this.engine.setNeedClientAuth(this.needClientAuth);
            }
            if (this.cipherSuites != null) {
                this.engine.setEnabledCipherSuites(this.cipherSuites);
            }
            if (this.protocols != null) {
                this.engine.setEnabledProtocols(this.protocols);
            }
            this.engine.beginHandshake();
        } catch (GeneralSecurityException | SSLException | IllegalArgumentException e) {
            throw new TlsException(0, "Could not start TLS: " + StringUtil.getMessage(e));
        }
        pump();
    }

    /** Takes bytes the peer sent: handshake records are answered, application data is delivered. */
    void process(byte[] data, int offset, int length) {
        ByteBuffer joined = ByteBuffer.allocate(this.inbound.remaining() + length);
        joined.put(this.inbound).put(data, offset, length).flip();
        this.inbound = joined;
        pump();
    }

    /** Sends application data (record type 1, the only kind an SSLEngine's user sends). */
    void write(byte[] data, int offset, int length, int recordType) {
        if (!this.handshakeDone) {
            this.held.write(data, offset, length);
            return;
        }
        ByteBuffer source = ByteBuffer.wrap(data, offset, length);
        try {
            while (source.hasRemaining() && wrap(source) != SSLEngineResult.Status.CLOSED) {
                // one record a turn
            }
        } catch (SSLException e) {
            throw fail(e);
        }
    }

    /** Runs the engine while it has something to do with what has come in or has to go out. */
    private void pump() {
        try {
            while (!(this.engine.isInboundDone() && this.engine.isOutboundDone())) {
                HandshakeStatus status = this.engine.getHandshakeStatus();
                if (status == HandshakeStatus.NEED_TASK) {
                    for (Runnable task; (task = this.engine.getDelegatedTask()) != null;) {
                        task.run();
                    }
                } else if (status == HandshakeStatus.NEED_WRAP) {
                    if (wrap(ByteBuffer.allocate(0)) == SSLEngineResult.Status.CLOSED && this.engine.isOutboundDone()) {
                        break;
                    }
                } else if (!unwrap(status)) {
                    break;
                }
            }
        } catch (SSLException e) {
            throw fail(e);
        }
    }

    /** Unwraps one record; false when more bytes must come first. */
    private boolean unwrap(HandshakeStatus status) throws SSLException {
        if (!this.inbound.hasRemaining() && status != HandshakeStatus.NEED_UNWRAP_AGAIN) {
            return false;
        }
        ByteBuffer plain = ByteBuffer.allocate(this.engine.getSession().getApplicationBufferSize());
        SSLEngineResult result = this.engine.unwrap(this.inbound, plain);
        if (plain.position() > 0) {
            this.listener.deliverData(plain.array(), 0, plain.position());
        }
        finished(result);
        if (result.getStatus() == SSLEngineResult.Status.CLOSED) {
            if (!this.closed) {
                this.closed = true;
                this.listener.onClose();
            }
            return this.engine.getHandshakeStatus() == HandshakeStatus.NEED_WRAP;
        }
        return result.getStatus() == SSLEngineResult.Status.OK;
    }

    private SSLEngineResult.Status wrap(ByteBuffer source) throws SSLException {
        ByteBuffer records = ByteBuffer.allocate(this.engine.getSession().getPacketBufferSize());
        SSLEngineResult result = this.engine.wrap(source, records);
        if (records.position() > 0) {
            this.listener.sendRecords(records.array(), 0, records.position());
        }
        finished(result);
        return result.getStatus();
    }

    /** At the handshake's end: tells the listener and sends the data held until then. */
    private void finished(SSLEngineResult result) {
        if (result.getHandshakeStatus() == HandshakeStatus.FINISHED && !this.handshakeDone) {
            this.handshakeDone = true;
            this.listener.onHandshakeComplete();
            byte[] waiting = this.held.toByteArray();
            this.held.reset();
            if (waiting.length > 0) {
                write(waiting, 0, waiting.length, 1);
            }
        }
    }

    private TlsException fail(SSLException e) {
        this.listener.onAlert(0, StringUtil.getMessage(e));
        return new TlsException(0, "TLS failed: " + StringUtil.getMessage(e));
    }
}
