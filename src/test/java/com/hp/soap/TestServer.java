/*
 * Starts SoapServer from a temp copy of config/ and waits until its port accepts connections. post
 * wraps a body in a SOAP envelope and passes it to call, which sends a GET when there is no
 * envelope. call records each reply's status in the status field. stop ends the server and deletes
 * the copy, so each instance needs its own stop.
 */
package com.hp.soap;

import com.hp.soap.config.SoapConfig;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Starts SoapServer in-process from a copy of the shipped config/ folder (same handlers and
 * registration files) on a free port; extra files (e.g. "webService/X.xml", content) are added to
 * the copy first. Talks to it over real HTTP.
 */
public class TestServer {
  /**
   * Service path prefix shared by these tests and the sample client URLs.
   */
  public static final String SERVICE = "/scripts/SaISAPI.dll/HPWS.class/SOAP/service/";
  public final File dir;
  public final int port;
  public int status;
  private final SoapServer server;

  /**
   * extraFiles holds pairs: a relative path, then its content. An odd count fails on the missing
   * content.
   */
  public TestServer(String... extraFiles) throws Exception {
    Path from = Paths.get("config");
    Path to = Files.createTempDirectory("soapconfig");
    try (Stream<Path> paths = Files.walk(from)) {
      // Files.walk lists a directory before its contents, so folders exist before their files are
      // copied. The root is skipped because the temp folder already exists.
      for (Path p : (Iterable<Path>) paths::iterator) {
        if (!p.equals(from)) Files.copy(p, to.resolve(from.relativize(p).toString()));
      }
    }
    for (int i = 0; i < extraFiles.length; i += 2) {
      Path f = to.resolve(extraFiles[i]);
      Files.createDirectories(f.getParent());
      Files.write(f, extraFiles[i + 1].getBytes(StandardCharsets.UTF_8));
    }
    // Port 0 lets the system pick a free port. The socket is closed at once so that SoapServer can
    // bind the port.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    Path cfg = to.resolve("soapConfiguration.xml");
    Files.write(cfg, new String(Files.readAllBytes(cfg), StandardCharsets.UTF_8)
        .replace("<serverPort>80<", "<serverPort>" + port + "<").getBytes(StandardCharsets.UTF_8));
    dir = to.toFile();
    // The config comes from the static getConfig, which other tests also read and change directly.
    SoapConfig.getConfig().parseFromFile(cfg.toString());
    server = new SoapServer(SoapConfig.getConfig());
    server.start();
    // Polls every 50 ms until a connection succeeds. After about a hundred failures, some five
    // seconds, the last exception is thrown.
    for (int i = 0; ; i++) {
      try (Socket s = new Socket("localhost", port)) {
        break;
      } catch (Exception e) {
        if (i > 100) throw e;
        Thread.sleep(50);
      }
    }
  }

  /** POSTs a SOAP envelope holding body to path; returns the reply text, sets status. */
  public String post(String path, String body) throws Exception {
    return call(path, "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'"
        + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema'>"
        + "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>");
  }

  public String get(String path) throws Exception {
    return call(path, null);
  }

  private String call(String path, String envelope) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
    // Closing each connection keeps HttpURLConnection from reusing a socket across calls.
    c.setRequestProperty("Connection", "close");
    if (envelope != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "text/xml");
      c.setRequestProperty("SOAPAction", "\"\"");
      try (OutputStream out = c.getOutputStream()) {
        out.write(envelope.getBytes(StandardCharsets.UTF_8));
      }
    }
    status = c.getResponseCode();
    // Error replies come from the error stream, which can be null; null is read as empty text.
    try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
      return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  public void stop() throws Exception {
    server.stopServer();
    server.join(5000);
    try (Stream<Path> paths = Files.walk(dir.toPath())) {
      // Reverse order deletes files before the folders holding them.
      paths.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }
  }
}
