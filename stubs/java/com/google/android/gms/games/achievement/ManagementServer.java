/*
 * Serves an achievements-reset endpoint over HTTPS on loopback port 443: start has keytool make a
 * self-signed key pair, builds one SSLContext from it for the server and for callers, and answers
 * by calling resetAll on the given Achievements.
 */
package com.google.android.gms.games.achievement;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Games management web service (https://www.googleapis.com/games/v1management;
 * the game server is not rebuilt), served on this machine: HTTPS on loopback port 443, with a
 * self-signed certificate for www.googleapis.com that the JDK's keytool makes at start. A POST to
 * achievements/reset with an access token resets the player's achievements (those Achievements
 * holds in memory) and answers 200 with what was reset; without a token it answers 401. Whoever
 * starts it points www.googleapis.com at 127.0.0.1 (jdk.net.hosts.file) and trusts getSslContext().
 */
public final class ManagementServer {
    private static final String HOST = "www.googleapis.com";
    private final HttpsServer server;
    private final SSLContext sslContext;

    private ManagementServer(HttpsServer server, SSLContext sslContext) {
        this.server = server;
        this.sslContext = sslContext;
    }

    public static ManagementServer start(final Achievements achievements) throws Exception {
        File keyStoreFile = new File(Files.createTempDirectory("gms").toFile(), "server.p12");
        char[] password = "standin".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keyStoreFile.getPath(), "-storepass", "standin", "-keyalg", "RSA",
                "-dname", "CN=" + HOST, "-ext", "san=dns:" + HOST).redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance(keyStoreFile, password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/games/v1management/achievements/reset", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            int code = 401;
            String body = "{\"error\":{\"code\":401,\"message\":\"Login Required\"}}";
            // Any non-empty access_token query value gives 200 and an Authorization header is
            // ignored, unlike the Google service, which validates the OAuth token.
            if (query != null && query.matches("(.*&)?access_token=[^&]+.*")) {
                code = 200;
                body = reset(achievements);
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return new ManagementServer(server, sslContext);
    }

    private static String reset(Achievements achievements) throws IOException {
        try {
            JSONArray results = new JSONArray();
            for (String id : achievements.resetAll()) {
                results.put(new JSONObject().put("kind", "gamesManagement#achievementResetResponse")
                        .put("definitionId", id).put("updateOccurred", true));
            }
            return new JSONObject().put("kind", "gamesManagement#achievementResetAllResponse")
                    .put("results", results).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public SSLContext getSslContext() {
        return sslContext;
    }

    public void stop() {
        server.stop(0);
    }
}
