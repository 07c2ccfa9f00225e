/*
 * Builds an Apache HttpClient for one server: fixed timeouts, a pool of at most 20 connections,
 * TLS from the platform's default trust material with standard hostname checks, and basic
 * credentials bound to the host and port of the given URL. createHttpClient drives the flow,
 * building the request config, then the SSL context, then a socket factory registry from that
 * context, then the pooling manager from that registry, and finally the credentials before
 * building the client.
 */
package com.quadalin.collaborator.migrator.http;

import java.net.URL;

import javax.annotation.CheckForNull;
import javax.net.ssl.SSLContext;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.ssl.SSLContexts;

/**
 * Factory that creates default configured HttpClient
 */
public class HttpClientFactory
{
    /**
     * Create default configured HttpClient.
     *
     * @param connectUrl  connecting url
     * @param userName    needed to provide credentials to client
     * @param password    needed to provide credentials to client
     */
    public HttpClient createHttpClient(String connectUrl, String userName, String password) throws Exception
    {
        RequestConfig.Builder requestBuilder = RequestConfig.custom();
        // Timeouts are in milliseconds: up to 120 s waiting to lease a pooled connection, 30 s to
        // open a socket, and 120 s of silence on an open socket.
        requestBuilder.setConnectionRequestTimeout(120000);
        requestBuilder.setConnectTimeout(30000);
        requestBuilder.setSocketTimeout(120000);
        requestBuilder.setCookieSpec(CookieSpecs.STANDARD);
        RequestConfig requestConfig = requestBuilder.build();

        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        httpClientBuilder.setMaxConnPerRoute(20);
        httpClientBuilder.setMaxConnTotal(20);
        httpClientBuilder.setDefaultRequestConfig(requestConfig);

        // The same context feeds both the builder and the socket registry below, so https
        // connections from the pool use this trust material.
        SSLContext sslContext = createSSLContext();
        httpClientBuilder.setSSLContext(sslContext);
        httpClientBuilder.setSSLHostnameVerifier(SSLConnectionSocketFactory.getDefaultHostnameVerifier());

        Registry<ConnectionSocketFactory> socketFactoryRegistry = createConnectionSocketFactoryRegistry(sslContext);
        PoolingHttpClientConnectionManager connectionManager = createPoolingHttpClientConnectionManager(socketFactoryRegistry);
        httpClientBuilder.setConnectionManager(connectionManager);

        // A malformed connectUrl throws MalformedURLException here, which propagates to the caller
        // as the declared Exception.
        URL url = new URL(connectUrl);
        CredentialsProvider credentials = new BasicCredentialsProvider();
        credentials.setCredentials(new AuthScope(url.getHost(),url.getPort()), new UsernamePasswordCredentials(userName, password));
        httpClientBuilder.setDefaultCredentialsProvider(credentials);
        return httpClientBuilder.build();
    }


    /**
     * Create SSL context with the platform's default trust material.
     *
     * @return SSL context
     */
    private SSLContext createSSLContext()
    {
        try
        {
            // Loads the JVM's default trust store; any failure is rethrown below as an unchecked
            // IllegalStateException, so callers see no checked exception from this step.
            return SSLContexts.createDefault();
        }
        catch ( Exception e )
        {
            throw new IllegalStateException( "SSLContext cannot be initiated", e );
        }
    }


    /**
     * Creates registry of connection socket factories which are used to set up
     * HTTP connections over both HTTP and HTTPS and create actual sockets for
     * them.
     */
    private Registry<ConnectionSocketFactory> createConnectionSocketFactoryRegistry( @CheckForNull SSLContext sslContext )
    {
        RegistryBuilder<ConnectionSocketFactory> socketRegistryBuilder = RegistryBuilder.create();
        socketRegistryBuilder.register( "http", PlainConnectionSocketFactory.getSocketFactory() );
        // A given context is used with default hostname verification; a null context falls back to
        // the library's default SSL socket factory.
        if (  sslContext != null )
        {
            socketRegistryBuilder.register( "https", new SSLConnectionSocketFactory( sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier()));
        }
        else
        {
            socketRegistryBuilder.register( "https", SSLConnectionSocketFactory.getSocketFactory() );
        }
        return socketRegistryBuilder.build();
    }


    private PoolingHttpClientConnectionManager createPoolingHttpClientConnectionManager( Registry<ConnectionSocketFactory> socketFactoryRegistry )
    {
        PoolingHttpClientConnectionManager poolingHttpClientConnectionManager = new PoolingHttpClientConnectionManager( socketFactoryRegistry );
        // Total and per-route limits are both 20, so connections to a single host may take the
        // whole pool.
        poolingHttpClientConnectionManager.setMaxTotal(20 );
        poolingHttpClientConnectionManager.setDefaultMaxPerRoute(20 );

        return poolingHttpClientConnectionManager;
    }
}
