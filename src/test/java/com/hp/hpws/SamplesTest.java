/*
 * Runs the sample clients and utilities end to end against one in-process server shared by the
 * class. The clients use URLs on localhost port 80, so start points the JVM's HTTP proxy
 * properties at the server's real port, and stop clears them. Printed output is captured by out,
 * and exit statuses come from a child JVM started by exit.
 */
package com.hp.hpws;

import static org.junit.Assert.*;

import HPWS.HPWS_2;
import SaApi.servlet.SaServletInvokerApp;
import com.hp.hpws.soap.examples.math.MathClient;
import com.hp.hpws.trailmap.loancalc.client.docexchg.DocLoanCalcClient;
import com.hp.hpws.trailmap.loancalc.client.docexchg.DocLoanCalcJSPClient;
import com.hp.hpws.trailmap.loancalc.client.simple.LoanCalcClient;
import com.hp.hpws.trailmap.loancalc.client.stateless.EJBLoanCalcClient;
import com.hp.hpws.trailmap.loancalc.client.stateless.EJBLoanCalcService;
import com.hp.hpws.trailmap.xmlsig.client.simple.SignerBean;
import com.hp.hpws.trailmap.xmlsig.service.docexchg.VerifierDocLoanCalc;
import com.hp.hpws.util.HttpURLCheck;
import com.hp.soap.TestServer;
import com.hp.soap.client.SoapClient;
import com.hp.soap.client.SoapException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 5, 11-14 and 17-19: the sample clients, as written (URLs on localhost:80), reach the
 * in-process server through it as their HTTP proxy; the EJBs run in the embedded container.
 */
public class SamplesTest {
	/**
	 * Base URL as the clients write it, port 80 plus the service path. Each test appends a handler
	 * segment such as rpc/ or doc/.
	 */
	static final String URL = "http://localhost:80" + TestServer.SERVICE;
	static TestServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new TestServer();
		// Set only after the server exists, because the proxy port is the free port it picked.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.port);
	}

	@AfterClass
	public static void stop() throws Exception {
		// Cleared so that later test classes in this JVM do not route HTTP through a stopped
		// server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	/**
	 * Swaps System.out for an autoflushing buffer while main runs. The finally block restores it,
	 * so a throwing main cannot leave output redirected.
	 */
	static String out(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	static int exit(String... mainAndArgs) throws Exception {
		// Three slots come before the caller's words: the running JVM's java launcher, -cp and the
		// current class path. A -D option passed first therefore lands before the class name and
		// reaches the child JVM.
		String[] cmd = new String[mainAndArgs.length + 3];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		System.arraycopy(mainAndArgs, 0, cmd, 3, mainAndArgs.length);
		return new ProcessBuilder(cmd).inheritIO().start().waitFor();
	}

	@Test
	public void mathClient() {
		assertTrue(out(() -> MathClient.main(new String[] { URL + "rpc/MathService", "add", "3", "4" }))
				.contains("Result of MathService.add: 3+4 = 7"));
	}

	@Test
	public void loanCalcClient() {
		// These arguments give the same 599.55 that a 100000 loan at 6 over 360 yields below.
		assertTrue(out(() -> LoanCalcClient.main(new String[] { "120000", "20000", "6", "360" }))
				.contains("Monthly Payment = 599.55"));
	}

	@Test
	public void docLoanCalcClients() throws Exception {
		String o = out(() -> DocLoanCalcClient.main(new String[] { URL + "doc/DocLoanCalc", "120000", "20000", "6", "360" }));
		// Counts matches. Splitting with limit -1 keeps trailing empty pieces, so
		// "a<payment>599.55</payment>" gives two pieces, which is one match. Two matches are
		// expected here.
		assertEquals(2, o.split("<payment>599.55</payment>", -1).length - 1);
		assertEquals(599.55, new DocLoanCalcJSPClient().getPayment(100000, 6, 360), 0);
		try {
			new DocLoanCalcJSPClient().getPayment(0, 6, 360);
			fail();
		} catch (SoapException e) {
			assertTrue(e.getMessage().contains("Invalid loan amount: $0.0"));
		}
	}

	@Test
	public void ejbLoanCalcClientAndDocumentHandler() throws Exception {
		assertTrue(out(() -> EJBLoanCalcClient.main(new String[] { "120000", "20000", "6", "360" }))
				.contains("Monthly Payment = 599.55"));
		try {
			// The expected message shows that a fresh LoanCalcObject reaches the service with
			// amount 0.
			new EJBLoanCalcService().getPayment(new EJBLoanCalcService.LoanCalcObject());
			fail();
		} catch (SoapException e) {
			assertTrue(e.getMessage().contains("Invalid loan amount: $0.0"));
		}
		DocLoanCalcJSPClient viaBean = new DocLoanCalcJSPClient();
		// Points the same bean at the ejbdoc handler, so the EJB serves the document call.
		viaBean.setServiceURL(URL + "ejbdoc/DocLoanCalc");
		assertEquals(599.55, viaBean.getPayment(100000, 6, 360), 0);
	}

	@Test
	public void signedDocLoanCalc() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		SignerBean signer = new SignerBean();
		signer.setSignedDocument(signer.signDocument(f.newDocumentBuilder().parse(new ByteArrayInputStream(
				"<loanQuery><amount>100000</amount><rate>6</rate><term>360</term><payment>0</payment></loanQuery>".getBytes()))));
		// The XML declaration is stripped because the signed text goes inside a q element, where a
		// declaration is not allowed. The tampered copy changes the amount after signing.
		String signed = signer.getSignedXML().replaceFirst("<\\?xml[^>]*>", ""), tampered = signed.replace("100000", "900000");
		assertTrue(VerifierDocLoanCalc.verifyTheSignedDoc(signed));
		assertFalse(VerifierDocLoanCalc.verifyTheSignedDoc(tampered));
		SoapClient client = new SoapClient(new URL(URL + "doc/DocLoanCalcSigned"));
		assertTrue(client.sendDocument("<q>" + signed + "</q>").contains("<payment>599.55</payment>"));
		try {
			client.sendDocument("<q>" + tampered + "</q>");
			fail();
		} catch (SoapException e) {
			assertTrue(e.getMessage().contains("Tampered or invalid XML document"));
		}
	}

	@Test
	public void utilities() throws Exception {
		HttpURLCheck page = new HttpURLCheck(new URL("http://localhost:" + server.port + "/"));
		assertEquals(0, page.getResultCode());
		assertTrue(page.isInContent("HP-SOAP Server"));
		// With a search string that is not on the page, the child exits 1.
		assertEquals(1, exit("com.hp.hpws.util.HttpURLCheck", "http://localhost:" + server.port + "/", "HP-SOAP", "absent"));
		assertEquals(0, exit("com.hp.hpws.util.CheckForClass", "com.hp.hpws.util.HPWSVersion"));
		assertEquals(1, exit("com.hp.hpws.util.CheckForClass", "java.lang.String", "no.Such"));
		// The -D option sets tes.version in the child JVM. Against 4 1 4, the version 4.1.2MP3
		// makes the child exit 255.
		assertEquals(255, exit("-Dtes.version=4.1.2MP3", "com.hp.hpws.util.CheckTesMP", "4", "1", "4"));
		assertTrue(out(() -> com.hp.hpws.util.HPWSVersion.main(null)).startsWith("HP Web Services Beta 1.0.0"));
	}

	@Test
	public void hpws2SetUpByHost() throws Exception {
		// Runnable cannot throw checked exceptions, so the call is wrapped.
		assertTrue(out(() -> { try { SaServletInvokerApp.main(new String[] { "HPWS.HPWS_2" }); } catch (Exception e) { throw new RuntimeException(e); } })
				.startsWith("HPWS.HPWS_2.setUpApplication() = true"));
		assertTrue(new HPWS_2().setUpApplication());
	}
}
