/*
 * Wraps the socket factory of a TLS context that trusts only the given trust manager, and applies
 * SslConfigurator's whitelist to every socket it creates. Each createSocket overload forwards to
 * the delegate and then passes the socket through configure, so the protocol and suite limits are
 * set before the caller gets the socket.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory over one trust manager; every socket gets the protocol and cipher whitelist.
 */
public class TrustedSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public TrustedSocketFactory(X509TrustManager trustManager) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SslConfigurator.createSslContext();
        // Null key managers mean no client certificate is offered; the trust manager alone decides
        // which server certificates pass.
        sslContext.init(null, new X509TrustManager[] {trustManager}, new SecureRandom());
        delegate = sslContext.getSocketFactory();
    }

    /**
     * Sockets that are not SSLSockets are returned unchanged.
     */
    private static Socket configure(Socket socket) {
        if (socket instanceof SSLSocket) {
            SslConfigurator.configureSocket((SSLSocket) socket);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Reports the delegate's lists, not the narrower set that configure leaves enabled on each
        // socket.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over an existing socket; autoClose decides whether closing the
        // TLS socket also closes that one.
        return configure(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return configure(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return configure(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return configure(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException {
        return configure(delegate.createSocket(address, port, localAddress, localPort));
    }
}
