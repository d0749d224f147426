// Stand-in for SaApi.servlet.SaServletInvokerApp, the application base class of the Bluestone
// application server (not to be had). Its main does the host's part: creates the application
// class named on the command line and calls setUpApplication.
package SaApi.servlet;

public class SaServletInvokerApp {
	private String htmlDir;

	public boolean setUpApplication() {
		return true;
	}

	public void SaSetHtmlDir(String dir) {
		htmlDir = dir;
	}

	public static void main(String[] args) throws Exception {
		SaServletInvokerApp app =
			(SaServletInvokerApp) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		boolean ok = app.setUpApplication();
		System.out.println(args[0] + ".setUpApplication() = " + ok + ", HTML directory \"" + app.htmlDir + "\"");
	}
}
