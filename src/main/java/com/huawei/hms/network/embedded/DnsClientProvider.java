/*
 * Factory that builds one HTTP client per ClientConfig and wraps it in a ClientProtocolInfo on
 * each create call. The client is derived from the global shared client. It takes the config's
 * connection pool, protocols and DNS resolver, with the resolver adapted through DnsLookupAdapter.
 */
package com.huawei.hms.network.embedded;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class DnsClientProvider implements ProtocolInfo.Factory {

    public HttpClient client;

    /**
     * Adapts a DnsResolver to the HostResolver interface the builder expects. Equality and hash
     * code follow the wrapped resolver, so two adapters over the same resolver compare equal.
     */
    private static class DnsLookupAdapter implements HostResolver {

        public DnsResolver resolver;

        public DnsLookupAdapter(DnsResolver dnsResolver) {
            this.resolver = dnsResolver;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof DnsLookupAdapter ? this.resolver.equals(((DnsLookupAdapter) obj).resolver) : super.equals(obj);
        }

        @Override
        public int hashCode() {
            return this.resolver.hashCode();
        }

        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {
            return this.resolver.lookup(host);
        }
    }

    public DnsClientProvider(ClientConfig config) {
        HttpClient.Builder builder = HttpClientGlobal.getInstance().getClient().newBuilder()
                .connectionPool(config.getConnectionPool())
                .dns(new DnsLookupAdapter(config.getDns()))
                .protocols(config.getProtocols());
        // Custom TLS is applied only when both the socket factory and the trust manager are
        // present; otherwise the shared client's TLS settings remain.
        if (config.getSslSocketFactory() != null && config.getTrustManager() != null) {
            builder.sslSocketFactory(config.getSslSocketFactory(), config.getTrustManager());
        }
        this.client = builder.build();
    }

    @Override
    public ProtocolInfo create() {
        return new ClientProtocolInfo(this.client);
    }
}
