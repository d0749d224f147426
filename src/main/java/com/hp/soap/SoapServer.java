package com.hp.soap;

import com.hp.soap.config.HandlerMap;
import com.hp.soap.config.SoapConfig;
import com.hp.soap.config.SoapConfigException;
import com.hp.soap.log.SoapLog;
import com.hp.soap.version.Version;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * This class contains the server start methods.
 */
public class SoapServer extends Thread
  implements ThreadHasLogged {

  private SoapConfig mSoapConfig = null;
  private static SoapServer gSoapServer;
  private int mPort;
  private HandlerMap mHandlerMap;
  private ThreadGroup mRequestThreads;
  private boolean mHaveLogged = false;
  private Dispatcher mDispatcher;
  private boolean mServerStopping = false;
  private int mServerExitStatus = 0;

  /**
   * This method starts a new server using the default configuration file.
   */
  public SoapServer() {
    this("soapConfiguration.xml");
  }

  /**
   * This method starts a new server using a specified configuration.
   * @param aInSoapConfig This configuration specifies the configuration parameters for the server.
   */
  public SoapServer(SoapConfig aInSoapConfig) {
    mSoapConfig = aInSoapConfig;
    init();
  }

  /**
   * This method starts a new server using a specified configuration file.
   * @param aSoapConfigFile This configuration file specifies the configuration of the SOAP server to be started.
   */
  private SoapServer(String aSoapConfigFile) {
    this(initSoapConfig(aSoapConfigFile));
  }

  public int getExitStatus() {
    return mServerExitStatus;
  }

  public synchronized boolean getHaveLogged() {
    return mHaveLogged;
  }

  public int getPort() {
    return mPort;
  }

  /**
   * This method returns the most recently created SOAP server.
   * @return This method returns the SOAP Server.
   */
  public static SoapServer getSoapServer() {
    return gSoapServer;
  }

  private void init() {
    // serverPort must be present and numeric; otherwise parseInt throws during construction.
    setPort(Integer.parseInt(mSoapConfig.getValue("serverPort")));

    // The static reference always points at the last server built, not necessarily one that is
    // running.
    gSoapServer = this;
    mRequestThreads = new ThreadGroup("requests");

    setHandlerMap(mSoapConfig.getHandlerMap());
    setDispatcher(new Dispatcher());
  }

  private static SoapConfig initSoapConfig(String aInSoapConfigFile) {
    try {
      SoapConfig.getConfig().parseFromFile(aInSoapConfigFile);
    }
    catch (SoapConfigException sbe) {
      String entry = sbe.getMessage();
      SoapLog.writeEntry(1, entry);
      throw new RuntimeException(entry);
    }
    return SoapConfig.getConfig();
  }

  private void joinRequests() {
    // see if any threads are still working and if so, join and
    // wait for them to finish
    Thread threadMembers[] = new Thread[mRequestThreads.activeCount()];
    mRequestThreads.enumerate(threadMembers);

    for (int i = 0; i < threadMembers.length; i++) {
      try {
        if (null != threadMembers[i]) {
          threadMembers[i].join();
        }
      } catch (InterruptedException ignored) {
        ignored.printStackTrace();
      }
    }
  }

  /**
   * The main function used to call mainInternal and ensure that exiting is only called on the thread running main.
   *  This ensures that we don't prematurely terminate the jvm if this called within another threads. This
   *  standalone version is intended that when it is called from the command line, it exits the jvm and returns
   *  a result to the OS.
   */
  public static void main(String[] args) {

    int x = mainInternal(args);

    Runtime.getRuntime().exit(x);
  }

  /**
   * This method is called from the main method, and doesn't exit, so it can be used to call the main routine
   *  from another thread. By doing so, the internal routine can exit the thread and the calling application can
   *  continue to run. The return value indicates if it ran correctly or not, in the same style as the OS would
   *  see.
   * @param args This is the arguments to the function call. Legal values are either no arguments or the name of the configuration file.
   * @return This method returns the exit status of the HP SOAP Server.
   */
  public static int mainInternal(String[] args) {

    System.out.println("HP SOAP Server, Version " + Version.current());

    // A wrong argument count exits the JVM here, even when called from another thread.
    if ((args.length != 0) && (args.length != 1)) {
      System.err.println("Usage: [<config file>]");
      Runtime.getRuntime().exit(1);
    }

    SoapServer s= null;
    try {
      if (args.length == 1) {
        s = new SoapServer(args[0]);
      } else {
        s = new SoapServer();
      }
    } catch (RuntimeException ex) {
      return 1;
    }

    s.start();

    try {
      s.join();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return s.mServerExitStatus;
  }

  /**
   * This method starts the server and executes the serverLoop method.
   */
  public void run() {
    SoapLog.writeEntry(
      4,
      "SOAP server started on port " + mPort + ".");
    serverLoop();
    joinRequests(); // see if any threads are still working
    // Clears the logged flag without the synchronized setter.
    mHaveLogged = false;
    SoapLog.writeEntry(
      4,
      "SOAP server exiting on port " + mPort + ".");
  }

  private void serverLoop() {
    // start the server
    ServerSocket ss = null;
    try {
      ss = new ServerSocket(mPort);
    } catch (IOException e) {
      String message
        = "Open of ServerSocket() on Port "
        + mPort
        + " failed (port possibly in use); exiting.";
      SoapLog.writeEntry(1, message);
      System.err.println(message);
      mServerExitStatus = 1;
      return;
    }

    try {
      int socketTimeout =
        Integer.parseInt(mSoapConfig.getValue("socketTimeout"));
      while (true) {
        // bury this thread in accept
        Socket s = ss.accept();

        // break out of the server loop and close the server socket
        if (mServerStopping) {
          ss.close();
          return;
        }

        // treat a stalled connection like an abrupt closed connection
        s.setSoTimeout(socketTimeout);

        mDispatcher.dispatchRequest(
          mRequestThreads,
          s,
          mHandlerMap);
      } // while
    } catch (SocketException x) {
      // this exception was used to break out of the blocking accept
      // phase.
    } catch (Exception x) {
      x.printStackTrace();
    }
  }

  public void setDispatcher(Dispatcher dispatcher) {
    mDispatcher = dispatcher;
  }

  public void setHandlerMap(HandlerMap aInHandlerMap) {
    mHandlerMap = aInHandlerMap;
  }

  public synchronized void setHaveLogged(boolean aInHaveLogged) {
    mHaveLogged = aInHaveLogged;
  }

  public void setPort(int aInPort) {
    mPort = aInPort;
  }

  /**
   * This method sets the mServerStopping property to true and wakes the server so it closes.
   */
  public void stopServer() {
    // This flag is not volatile, so the accept loop may not see it from another thread until the
    // dummy connection below wakes it.
    mServerStopping = true;

    // if the server is blocked in accept, connect to it
    // so we can break it out of its blocking state and
    // have it shut down the server socket
    Socket s = null;
    try {
      // Connecting to the server's own port unblocks accept so the loop sees the flag and closes.
      s = new Socket("localhost", mPort);
      DataOutputStream dostream =
        new DataOutputStream(
          s.getOutputStream());
      dostream.writeBytes("dummy message");
    } catch (UnknownHostException ignored) {
    } catch (IOException ignored) {
      // this can hit if the socket in the server has already closed
    } finally {
      try {
        if (null != s) {
          s.close();
        }
      } catch (IOException ignored) {
      }
    }
  }
}
