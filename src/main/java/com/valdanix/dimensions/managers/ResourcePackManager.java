/*
 * Locates a resource-pack zip, computes its SHA-1 as a 40-character hex string and serves the file
 * over a built-in HTTP server on port 8080, recording the URL clients should download it from. The
 * constructor runs these steps in a fixed order: locate, then hash, then serve, because the later
 * two both read the file found first. At construction no URL is set yet, so a pack that is found
 * is always served. stopEmbeddedServer releases the port and the server's threads.
 */
package com.valdanix.dimensions.managers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * ResourcePackManager — handles resource-pack metadata and optional embedded HTTP server.
 */
public class ResourcePackManager {

    private final Plugin plugin;
    /**
     * Null until the server starts, setResourcePackUrl is called, or getResourcePackUrl stores its
     * localhost fallback.
     */
    private String resourcePackUrl;
    /**
     * Set on every path through calculateResourcePackHash; it is empty when no file exists or
     * hashing fails.
     */
    private String resourcePackHash;
    private File resourcePackFile;
    private HttpServer embeddedServer; // optional embedded HTTP server

    public ResourcePackManager(Plugin plugin) {
        this.plugin = plugin;
        this.locateAndValidateResourcePack();
        this.calculateResourcePackHash();
        this.startEmbeddedServerIfNeeded();
    }

    private void locateAndValidateResourcePack() {
        // The first path that exists wins. The last two are relative, so they resolve against the
        // server's working directory.
        File[] searchPaths = new File[] {
            new File(plugin.getDataFolder(), "resourcepack.zip"),
            new File(plugin.getDataFolder().getParent(), "resourcepack.zip"),
            new File("src/main/resources/resourcepack.zip"),
            new File("build/resourcepack.zip")
        };

        for (File path : searchPaths) {
            if (path.exists()) {
                this.resourcePackFile = path;
                Bukkit.getLogger().info("✓ Resource Pack encontrado en: " + path.getAbsolutePath());
                return;
            }
        }

        Bukkit.getLogger().warning("⚠ Resource Pack no encontrado en ubicaciones esperadas");
    }

    private void calculateResourcePackHash() {
        try {
            if (this.resourcePackFile == null || !this.resourcePackFile.exists()) {
                Bukkit.getLogger().warning("Resource pack ZIP no disponible para hash");
                this.resourcePackHash = "";
                return;
            }

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int bytesRead;

            // Reads in 8 KB blocks, so the whole pack never has to be in memory while hashing.
            try (FileInputStream fis = new FileInputStream(this.resourcePackFile)) {
                while ((bytesRead = fis.read(buffer)) != -1) {
                    md.update(buffer, 0, bytesRead);
                }
            }

            byte[] hashBytes = md.digest();
            // Signum 1 makes the digest a positive number, so the hex form never carries a minus
            // sign.
            BigInteger number = new BigInteger(1, hashBytes);
            // SHA-1 hex must keep its leading zeros (40 characters)
            this.resourcePackHash = String.format("%040x", number);
            Bukkit.getLogger().info("✓ Resource Pack Hash calculado: " + this.resourcePackHash);

        } catch (Exception e) {
            Bukkit.getLogger().warning("Error calculando hash: " + e.getMessage());
            this.resourcePackHash = "";
        }
    }

    public String getResourcePackUrl() {
        // The fallback is stored, so later calls return the same string. It is reached only when
        // the server did not start and no URL was set.
        if (this.resourcePackUrl == null || this.resourcePackUrl.isEmpty()) {
            this.resourcePackUrl = "http://localhost:8080/resourcepack.zip";
        }
        return this.resourcePackUrl;
    }

    public void setResourcePackUrl(String url) {
        this.resourcePackUrl = url;
        Bukkit.getLogger().info("✓ Resource Pack URL establecida: " + url);
    }

    public String getResourcePackHash() {
        return this.resourcePackHash;
    }

    public boolean isResourcePackAvailable() {
        // Requires the file to still exist on disk at call time and a non-empty hash.
        return this.resourcePackFile != null && this.resourcePackFile.exists() && !this.resourcePackHash.isEmpty();
    }

    public File getResourcePackFile() {
        return this.resourcePackFile;
    }

    private void startEmbeddedServerIfNeeded() {
        if (this.resourcePackFile == null || !this.resourcePackFile.exists()) {
            return;
        }
        // Startup is skipped when a URL was already assigned.
        if (this.resourcePackUrl != null && !this.resourcePackUrl.isEmpty()) {
            return;
        }

        try {
            final int port = 8080;
            // Binds every local interface; a backlog of 0 asks for the system default.
            this.embeddedServer = HttpServer.create(new InetSocketAddress(port), 0);
            this.embeddedServer.createContext("/resourcepack.zip", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) {
                    try {
                        try (InputStream is = new FileInputStream(resourcePackFile)) {
                            // The whole file is read into memory first, so the exact
                            // Content-Length can be sent with the 200 headers.
                            byte[] bytes = is.readAllBytes();
                            exchange.getResponseHeaders().add("Content-Type", "application/zip");
                            exchange.sendResponseHeaders(200, bytes.length);
                            try (OutputStream os = exchange.getResponseBody()) {
                                os.write(bytes);
                            }
                        }
                    } catch (Exception e) {
                        // If the headers were already sent, this second send throws and is
                        // ignored. The finally block closes the exchange in every case.
                        try { exchange.sendResponseHeaders(500, -1); } catch (Exception ex) {}
                    } finally {
                        exchange.close();
                    }
                }
            });
            // A cached pool creates threads as concurrent downloads need them. stopEmbeddedServer
            // casts this executor back to ExecutorService to shut it down.
            this.embeddedServer.setExecutor(Executors.newCachedThreadPool());
            this.embeddedServer.start();
            // The advertised URL uses this machine's local host address, which clients must be
            // able to reach on port 8080; a host name that resolves to loopback gives way to the
            // first IPv4 address of a network interface that is up.
            InetAddress address = InetAddress.getLocalHost();
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress candidate : Collections.list(nic.getInetAddresses())) {
                    if (address.isLoopbackAddress() && nic.isUp() && !candidate.isLoopbackAddress()
                            && candidate instanceof Inet4Address) {
                        address = candidate;
                    }
                }
            }
            String hostAddress = address.getHostAddress();
            this.resourcePackUrl = "http://" + hostAddress + ":" + port + "/resourcepack.zip";
            Bukkit.getLogger().info("Embedded resourcepack server started at: " + this.resourcePackUrl);
        } catch (Exception e) {
            // On failure the URL stays unset, so getResourcePackUrl later falls back to the
            // localhost address.
            Bukkit.getLogger().warning("Failed to start embedded resourcepack server: " + e.getMessage());
        }
    }

    /** Stops the embedded server and its threads, so the port is free for the next enable. */
    public void stopEmbeddedServer() {
        if (this.embeddedServer == null) {
            return;
        }
        // A delay of 0 closes the listener without waiting for open exchanges. Clearing the field
        // afterwards makes a repeated call do nothing.
        this.embeddedServer.stop(0);
        ((ExecutorService) this.embeddedServer.getExecutor()).shutdown();
        this.embeddedServer = null;
    }
}
