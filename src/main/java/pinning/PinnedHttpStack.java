/*
 * Extends Volley's HurlStack so that each HTTPS connection gets a socket factory that handshakes
 * and pin-checks each SSLSocket its createSocket overrides return. createConnection installs
 * PinningSocketFactory around the connection's own factory, and each createSocket variant
 * delegates to that factory and then calls checkPins. checkPins asks the platform's default trust
 * store to validate the peer chain and hashes each validated certificate's public key with
 * SHA-256. It returns on the first hash found in the pin set; otherwise it closes the socket and
 * throws SSLPeerUnverifiedException.
 */
package pinning;

import android.net.http.X509TrustManagerExtensions;
import android.util.Base64;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Volley stack that accepts an HTTPS server only when one certificate of its chain, as the
 * platform's trust store validates it, has a public key whose SHA-256 (Base64) is among the pins.
 * Plain HTTP connections are left as they are.
 */
public class PinnedHttpStack extends HurlStack {
    private final Set<String> pins;

    /**
     * Duplicate pins collapse into the set. An empty array leaves nothing to match, so every HTTPS
     * handshake ends in the pinning failure, and a null array throws NullPointerException here.
     */
    public PinnedHttpStack(String[] pins) {
        this.pins = new HashSet<>(Arrays.asList(pins));
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            // Wrapping the existing factory keeps its socket creation and cipher lists, so only
            // the pin check is added.
            https.setSSLSocketFactory(new PinningSocketFactory(https.getSSLSocketFactory()));
        }
        return connection;
    }

    void checkPins(SSLSocket socket) throws IOException {
        try {
            socket.startHandshake();
        } catch (IOException e) {
            // Closes the half-open socket so that a failed handshake does not leak it, then
            // rethrows the original error.
            socket.close();
            throw e;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trusted roots.
            trust.init((KeyStore) null);
            Certificate[] sent = socket.getSession().getPeerCertificates();
            X509Certificate[] chain = Arrays.copyOf(sent, sent.length, X509Certificate[].class);
            // Iterates over the chain the platform validated, not the raw chain the server sent,
            // so a pin can match a trusted root the server never sent.
            for (Certificate certificate : new X509TrustManagerExtensions((X509TrustManager) trust.getTrustManagers()[0])
                    .checkServerTrusted(chain, "RSA", socket.getSession().getPeerHost())) {
                // The SHA-256 of the encoded public key is 32 bytes, and Base64 without wrapping
                // turns that into 44 characters ending in one '='.
                String hash = Base64.encodeToString(digest.digest(certificate.getPublicKey().getEncoded()), Base64.NO_WRAP);
                // A pin is accepted whether it is written as that 44-character string or as
                // sha256/ followed by it; on a match the socket stays open.
                if (pins.contains(hash) || pins.contains("sha256/" + hash)) {
                    return;
                }
            }
        } catch (java.security.cert.CertificateException e) {
            // A chain the trust store rejects has no certificate to match: the pinning failure below.
        } catch (java.security.NoSuchAlgorithmException | java.security.KeyStoreException e) {
            // A missing algorithm or keystore is rethrown as IOException, the only checked type
            // that callers of createSocket expect.
            throw new IOException(e);
        }
        // Reached when no validated certificate matched or when the trust store rejected the
        // chain.
        socket.close();
        throw new SSLPeerUnverifiedException("Certificate pinning failure");
    }

    /**
     * Declared as an inner class, not a static one, so it can call the enclosing stack's checkPins
     * with its pin set.
     */
    private class PinningSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory delegate;

        PinningSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        /**
         * Sockets that are not SSLSocket instances pass through unchecked.
         */
        private Socket pinned(Socket socket) throws IOException {
            if (socket instanceof SSLSocket) {
                checkPins((SSLSocket) socket);
            }
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return pinned(delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return pinned(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return pinned(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return pinned(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return pinned(delegate.createSocket(address, port, localAddress, localPort));
        }
    }
}
