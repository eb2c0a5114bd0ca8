package com.calravo.tenqiushi;

import java.io.File;

import javax.net.ssl.HttpsURLConnection;

import server.ContentServer;

/**
 * Test helper: starts the content server of stubs/server once on a free port and points the JVM's proxy settings
 * at it, so the app's own URLs (http://app.example, ..., https://graph.qq.com) reach it. Call start() first in each test.
 */
public final class StubServer {
    private static ContentServer server;

    private StubServer() {
    }

    public static synchronized ContentServer start() throws Exception {
        if (server == null) {
            server = new ContentServer(0, new File("target/content-server/graph.p12"));
        }
        // Each Robolectric sandbox loads this class anew and starts its own server, while the proxy settings are
        // the JVM's: point them at this sandbox's server on every call.
        String port = String.valueOf(server.getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
        return server;
    }
}
