/*
 * Runs com.hp.soap.Servlet and SoapClientServlet in an embedded Jetty server and exercises them
 * through raw HTTP, the SoapClient API, the HTML form page and the command-line tools. The static
 * server and base URL are set once before any test runs and are read by every test. The server is
 * stopped after the last test. The http helper posts or gets and asserts the status. The tool and
 * compile helpers run generators in child JVMs and compile their output into temporary
 * directories.
 */
package com.hp.soap.servlet;

import static org.junit.Assert.*;

import com.hp.soap.client.SoapClient;
import com.hp.soap.client.SoapException;
import com.hp.xhtmlgen.servlet.SoapClientServlet;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import javax.tools.ToolProvider;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** com.hp.soap.Servlet and SoapClientServlet in Jetty, as web.xml maps them; clients and tools against it. */
public class WebHostTest {
  /**
   * Service names are appended to this path, as in RPC + "LoanCalcService".
   */
  static final String RPC = "/scripts/SaISAPI.dll/HPWS.class/SOAP/service/rpc/";
  static final String LOANCALC = "com.hp.hpws.trailmap.loancalc.service.simple.LoanCalc";
  /**
   * The three typed arguments a, b and c for which every test expects the payment 599.55.
   */
  static final String CALL = "<m:getPayment xmlns:m='http://tempuri.org/' xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
    + " xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'><a xsi:type='xsd:double'>100000</a>"
    + "<b xsi:type='xsd:double'>6</b><c xsi:type='xsd:int'>360</c></m:getPayment>";
  static final String ENVELOPE = "<S:Envelope xmlns:S='http://schemas.xmlsoap.org/soap/envelope/'><S:Body>"
    + CALL + "</S:Body></S:Envelope>";
  static Server server;
  static String base;

  @BeforeClass
  public static void start() throws Exception {
    // Binding port 0 lets the system pick a free port, which is closed again so that Jetty can
    // bind the same number.
    ServerSocket s = new ServerSocket(0);
    int port = s.getLocalPort();
    s.close();
    base = "http://localhost:" + port;
    server = new Server(port);
    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(com.hp.soap.Servlet.class, "/*");
    // The form page's targetURL points back at the RPC path of this same server, so its calls land
    // in the servlet above.
    context.addServlet(SoapClientServlet.class, "/soapclient").setInitParameter("targetURL", base + RPC);
    server.setHandler(context);
    server.start();
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  /**
   * A null body makes the request a GET. Otherwise the body is sent as UTF-8 with the given
   * content type. Statuses of 400 and above are read from the error stream.
   */
  static String http(String url, String contentType, String body, int status) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    if (body != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", contentType);
      try (OutputStream os = c.getOutputStream()) {
        os.write(body.getBytes(StandardCharsets.UTF_8));
      }
    }
    assertEquals(status, c.getResponseCode());
    try (InputStream is = status < 400 ? c.getInputStream() : c.getErrorStream()) {
      // getErrorStream may give null when there is no body, which becomes the empty string.
      return is == null ? "" : new String(is.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void servletAnswersCallsAndGets() throws Exception {
    assertTrue(http(base + RPC + "LoanCalcService", "text/xml", ENVELOPE, 200).contains(">599.55</return>"));
    assertTrue(http(base + "/Default.disco", null, null, 200).contains("discoveryRef"));
    // the WSDL's address joins the handler's URL base and the service name
    assertTrue(http(base + RPC + "LoanCalcService", null, null, 200)
      .contains("location=\"" + base + RPC + "LoanCalcService\""));
    // The 404 is asserted inside http, so the returned text is not needed.
    http(base + "/nothing/here", null, null, 404);
  }

  @Test
  public void clientApi() throws Exception {
    SoapClient client = new SoapClient(new URL(base + RPC + "LoanCalcService"));
    Object r = client.invokeMethod(double.class, "http://tempuri.org/", "getPayment",
      new Class[] {double.class, double.class, int.class}, new String[] {"a", "b", "c"},
      new Object[] {100000.0, 6.0, 360});
    assertEquals(599.55, (Double) r, 0);
    assertTrue(client.sendDocument("<doc>" + CALL + "</doc>").contains(">599.55</return>"));
    // A multipart body with boundary B whose only part is the SOAP envelope.
    String mime = "--B\r\nContent-Type: text/xml\r\n\r\n" + ENVELOPE + "\r\n--B--\r\n";
    assertTrue(client.sendMIME("B", mime).contains(">599.55</return>"));
    // a header given to the transport client goes out with documents and MIME messages alike
    java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
    // The anonymous subclass sets the header on the transport client before the two sends below.
    SoapClient headed = new SoapClient(new URL(base + RPC + "LoanCalcService")) {{ getClient().setHeader("X-Loan", "1"); }};
    headed.setLogStream(new java.io.PrintStream(log, true));
    headed.sendDocument("<doc>" + CALL + "</doc>");
    headed.sendMIME("B", mime);
    // Splitting with limit -1 keeps trailing pieces, so two header occurrences give three pieces:
    // one header for the document send and one for the MIME send.
    assertEquals(3, log.toString().split("\r\nX-Loan: 1\r\n", -1).length);
  }

  @Test
  public void faultReachesClientAsSoapException() throws Exception {
    SoapClient client = new SoapClient(new URL(base + RPC + "LoanCalcService"));
    try {
      client.invokeMethod(double.class, "http://tempuri.org/", "getPayment",
        new Class[] {double.class, double.class, int.class}, new String[] {"a", "b", "c"},
        new Object[] {100000.0, -1.0, 360});
      fail();
    } catch (SoapException e) {
      // The fault string begins with the LoanCalc class name followed by "Exception".
      assertTrue(e.getMessage(), e.getMessage().contains("<faultstring>" + LOANCALC + "Exception: Invalid interest rate"));
    }
  }

  @Test
  public void soapClientPage() throws Exception {
    assertTrue(http(base + "/soapclient", null, null, 200).contains("<form action=\"soapclient\""));
    assertTrue(http(base + "/soapclient?target=test", null, null, 200).contains("<br />"));
    String form = "target=LoanCalcService&method.namespace=http://tempuri.org/&method.name=getPayment&return.type=double";
    String[][] args = {{"a", "double", "100000"}, {"b", "double", "6"}, {"c", "int", "360"}};
    // Fills all eight argument slots, with real values in the first three and empty values in the
    // rest. For example, i=0 adds arg0.name=a&arg0.type=double&arg0.value=100000.
    for (int i = 0; i < 8; i++) {
      String[] a = i < 3 ? args[i] : new String[] {"", "", ""};
      form += "&arg" + i + ".name=" + a[0] + "&arg" + i + ".type=" + a[1] + "&arg" + i + ".value=" + a[2];
    }
    assertTrue(http(base + "/soapclient", "application/x-www-form-urlencoded", form, 200).contains("<p>599.55</p>"));
    // a proxy named in the request is not used
    assertTrue(http(base + "/soapclient", "application/x-www-form-urlencoded", form + "&proxy=http://localhost:1/", 200)
      .contains("<p>599.55</p>"));
  }

  /**
   * Runs a main class in a child JVM that uses this JVM's java binary and classpath, with dir as
   * its working directory and stderr passed through. Stdout is fully read before waitFor, and a
   * non-zero exit fails the test.
   */
  static String tool(File dir, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
      System.getProperty("java.class.path")));
    cmd.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(cmd).directory(dir).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    assertEquals(0, p.waitFor());
    return out;
  }

  static void compile(File dir, String file) {
    // Null streams mean the compiler uses the standard ones. Classes are written under dir by
    // their package, such as gen/ or skel/.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp",
      System.getProperty("java.class.path"), "-d", dir.getPath(), new File(dir, file).getPath()));
  }

  @Test
  public void toolsOnLoanCalc() throws Exception {
    File dir = Files.createTempDirectory("tools").toFile();
    assertTrue(tool(dir, "com.hp.soap.tools.ClassToWebService", LOANCALC)
      .contains("<name>" + LOANCALC + "</name>\n<method><name>getPayment</name></method>"));
    assertTrue(tool(dir, "com.hp.soap.tools.ClassToWSDL", LOANCALC, "http://host/rpc/LoanCalc")
      .contains("<soap:address location=\"http://host/rpc/LoanCalc\"/>"));
    String wsdl = base + RPC + "LoanCalcService";
    // The proxy is generated from the WSDL served live by the servlet.
    tool(dir, "com.hp.soap.tools.WSDLToClientProxy", "-package", "gen", wsdl);
    compile(dir, "LoanCalcService.java");
    try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()})) {
      Object proxy = loader.loadClass("gen.LoanCalcService").getConstructor().newInstance();
      Object r = proxy.getClass().getMethod("getPayment", double.class, double.class, int.class)
        .invoke(proxy, 100000, 6, 360);
      assertEquals(599.55, (Double) r, 0);
    }
    // The proxy source is removed so that the skeleton generator's LoanCalcService.java is the one
    // compiled next.
    new File(dir, "LoanCalcService.java").delete();
    tool(dir, "com.hp.soap.tools.WSDLToServerSkeleton", "-package", "skel", wsdl);
    compile(dir, "LoanCalcService.java");
    assertTrue(new File(dir, "skel/LoanCalcService.class").exists());
    try (Stream<Path> paths = Files.walk(dir.toPath())) {
      // Reverse order visits children before their directories, so each directory is already empty
      // when it is deleted.
      paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
    }
  }
}
