package com.hp.soap.config;

import com.hp.soap.handlerAPI.HandlerInitializationException;
import com.hp.soap.util.FileIO;
import com.hp.soap.util.FileLoader;
import com.hp.soap.xml.SoapDOMParser;
import com.hp.soap.xml.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * SoapConfig holds the web server configuration and the handler map.
 */
public class SoapConfig {
  static public final boolean VALIDATION = true;

  public static final String DEFAULT_SOAP_CONFIGURATION_FILE_NAME =
    "soapConfiguration.xml";
  public static final String SOCKET_TIMEOUT_KEY = "socketTimeout";
  private    static final int SOCKET_TIMEOUT_DEFAULT = 0;
  public static final String PORT_NUM_KEY = "serverPort";
  private    static final int PORT_NUM_DEFAULT = 80;
  public static final String HANDLERMAP_FILENAME_KEY = "handlerMapFileName";
  private    static final String HANDLERMAP_FILENAME_DEFAULT =
                  "soapHandlers.txt";
  public static final String LOGFILE_PATH_KEY = "logFilePath";
  private    static final String LOGFILE_PATH_DEFAULT = "";
  public static final String WEB_SERVICE_PATH_KEY = "webServicePath";
  public static final String WEB_SERVICE_PATH_DEFAULT = "webService";

  public static final String LOG_TO_STDERR_KEY = "logToStderr";
  public static final String LOG_TO_STDERR_DEFAULT = "false";

  public static final String LOG_LEVEL_KEY = "logLevel";
  private    static final int LOG_LEVEL_DEFAULT = 1;

  // Singleton.
  private static SoapConfig gTheConfig;
  /**
   * Holds only values from the parsed file; getValue falls back to the defaults for any key it
   * lacks.
   */
  private WebServerConfig     gWebServerConfig          = new WebServerConfig();
  private static WebServerConfig gDefaultWebServerConfig;
  private HandlerMap gHandlerMap;

  private File    mSoapDirectory;  // pathname of where Soap config'ation file is.

  /**
   * Use the <code>getConfig()</code> singleton instead.
   * Private Contstructor to enforce singleton.
   */
  private SoapConfig() {
    // Defaults are filled before any parse, so getValue answers even if no configuration was ever
    // loaded.
    initDefaultWebServerConfig();
    gHandlerMap = new HandlerMap();
    // Default the SOAP directory to the working directory until a
    // configuration file is parsed.
    String tempDirString = System.getProperty("user.dir");
    mSoapDirectory = new File(tempDirString);
  }

  /**
   * Add a handler to the handler map.
   * @throws ClassNotFoundException as it verifies the class name given exists.
   * @throws HandlerMapException if URL is already registered or the class is
   * not a valid handler.
   */
  public void addHandler (String aURL, String aClassName)
    throws ClassNotFoundException, HandlerMapException
  {
    gHandlerMap.addHandler(aURL, aClassName);
  }


  /**
   * Add a handler to the handler map.
   * @param aInitParms - init parameters for this instance of the handler.
   * @throws ClassNotFoundException as it verifies the class name given exists.
   * @throws HandlerMapException if URL is already registered or the class is
   * not a valid handler.
   */
  public void addHandler (String aURL, String aClassName, Properties aInitParms)
    throws ClassNotFoundException, HandlerMapException
  {
    gHandlerMap.addHandler(aURL, aClassName, aInitParms);
  }


  public void clearHandlers () {
    gHandlerMap.clearHandlers ();
  }

  /**
   * Tries the loader first and falls back to the parent directory of the file as FileIO resolves
   * it (a relative name against the working directory). The result is also stored in
   * mSoapDirectory.
   */
  private File findSoapConfigDir(String aDefaultSoapConfigFileName)
    throws SoapConfigException
  {
    // This will get the Soap directory.
    mSoapDirectory = FileLoader.getDirectory(aDefaultSoapConfigFileName);

    if (mSoapDirectory == null) {
      FileIO fio = new FileIO(aDefaultSoapConfigFileName, false);
      mSoapDirectory = fio.getFile().getAbsoluteFile().getParentFile();
    }
    return mSoapDirectory;
  }
  /**
   * @return Singleton class.
   */
  public static SoapConfig getConfig() {
    // Lazy and unsynchronized: two threads calling first can each construct a SoapConfig.
    if (gTheConfig == null) {
      gTheConfig = new SoapConfig();
    }
    return gTheConfig;
  }

  /**
   * @return The Class associated with the given URL.
   */
  public Class getHandler (String aURL) {
    return gHandlerMap.getHandler(aURL);
  }

  public HandlerMap getHandlerMap () {
    return gHandlerMap;
  }

  /**
   * Returns a path name to the directory that the SoapConfig 
   * configuration file should be in.
   */
  public File getSoapDirectory () {
    return mSoapDirectory;
  }

  public String getValue (String key) {
    String sResult = gWebServerConfig.getValue(key);
    if (sResult == null) {
      sResult = gDefaultWebServerConfig.getValue(key);
    }
    return sResult;
  }

  private void initDefaultWebServerConfig() {
    gDefaultWebServerConfig = new WebServerConfig();
    gDefaultWebServerConfig.setValue(SOCKET_TIMEOUT_KEY, "" +
                                     new Integer(SOCKET_TIMEOUT_DEFAULT));
    gDefaultWebServerConfig.setValue(PORT_NUM_KEY, "" +
                                     new Integer(PORT_NUM_DEFAULT));
    gDefaultWebServerConfig.setValue(HANDLERMAP_FILENAME_KEY,
                                     HANDLERMAP_FILENAME_DEFAULT);
    gDefaultWebServerConfig.setValue(LOGFILE_PATH_KEY, LOGFILE_PATH_DEFAULT);
    gDefaultWebServerConfig.setValue(LOG_LEVEL_KEY, "" +
                                     new Integer(LOG_LEVEL_DEFAULT));
    gDefaultWebServerConfig.setValue(WEB_SERVICE_PATH_KEY,
                                     WEB_SERVICE_PATH_DEFAULT);
    gDefaultWebServerConfig.setValue(LOG_TO_STDERR_KEY, LOG_TO_STDERR_DEFAULT);
  }

  /**
   * Parses twice: first without validation to get the root element, then again after pointing it
   * at a schema written next to the config, this time validating. The web server config and
   * handler map are replaced only after both parses succeed.
   */
  private void
  parse(InputStream inputStream, String defaultSoapConfigFileName)
    throws SoapConfigException
  {
    // Resets the defaults on every parse, so values set through the default object earlier do not
    // survive.
    initDefaultWebServerConfig();
    SoapDOMParser parser = new SoapDOMParser();

    File schemaFile = null;
    String schemaURL = null;

    Element configurationRootElement = null;

    try {
      // turn on namespaces
      parser.setFeature("http://xml.org/sax/features/namespaces", true);
      parser.setErrorHandler(new SoapConfigErrorHandler());
    } catch (Exception ecp) {
      throw new SoapConfigException(
        "Setting nonsupported feature in parser.", ecp);
    }

    try {
      parser.parse (new InputSource(inputStream));
    } catch (SAXException e) {
      throw new SoapConfigException("Error parsing config file: " +
                                    defaultSoapConfigFileName, e);
    } catch (IOException e) {
      throw new SoapConfigException("Error reading config file: " +
                                    defaultSoapConfigFileName, e);
    }
    Document doc = parser.getDocument();
    Node    rootNode = doc.getDocumentElement();
    // Takes the document element, so a leading comment or processing instruction is skipped.
    configurationRootElement = (Element)rootNode;

    try {
      schemaFile =
          SoapConfigSchema.createIfNonexistant(
            findSoapConfigDir(defaultSoapConfigFileName));
      // The schema location must be a URL, so the file path is converted here.
      schemaURL = schemaFile.toURL().toString();
    } catch (IOException e) {
      throw new SoapConfigException(
        "Error creating schema file: " + schemaFile, e);
    }

    // Added so the second parse can find the schema by noNamespaceSchemaLocation without the input
    // declaring it.
    configurationRootElement.setAttribute(
      "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
    configurationRootElement.setAttribute(
      "xsi:noNamespaceSchemaLocation", schemaURL);

    // Write the root element out to a string and parse it again, this time
    // validating against the schema.
    String str = XMLUtil.elementToString(configurationRootElement);

    StringReader inputStringReader = new StringReader(str);

    try {
      // turn on namespaces and validation
      parser.setFeature("http://xml.org/sax/features/namespaces", true);

      if (VALIDATION) {
        parser.setFeature("http://xml.org/sax/features/validation", true);
        parser.setFeature("http://apache.org/xml/features/validation/schema", true);
      }
      parser.setErrorHandler(new SoapConfigErrorHandler());
    } catch (Exception ecp) {
      throw new SoapConfigException(
        "Setting nonsupported feature in parser.", ecp);
    }

    try {
      parser.parse (new InputSource(inputStringReader));
    } catch (SAXException e) {
      throw new SoapConfigException("Error parsing config file: " +
                                    defaultSoapConfigFileName, e);
    } catch (IOException e) {
      throw new SoapConfigException("Error reading config file: " +
                                    defaultSoapConfigFileName, e);
    }

    doc = parser.getDocument();
    configurationRootElement = (Element)doc.getFirstChild();

    try {
      gWebServerConfig =
        new WebServerConfig(XMLUtil.getChild(configurationRootElement, "webServer"));
    } catch (Exception e) {
      throw new SoapConfigException("Bad entry in webServer element in config file: ", e);
    }

    try {
      // Handlers are instantiated and init'ed during this construction, so a failing handler makes
      // the whole parse fail.
      gHandlerMap = new HandlerMap(XMLUtil.getChild(configurationRootElement, "soapHandlers"));
    } catch (HandlerInitializationException e) {
      throw new SoapConfigException("Error initializing handler: " + e.getMessage());
    } catch (Exception e) {
      throw new SoapConfigException("Bad entry in config file: " +
                                    defaultSoapConfigFileName + " " + e.getMessage());
    }
  }

  /**
   * Parses the Soap Configuration from a file.
   */
  public void parseFromFile(String aDefaultSoapConfigFileName)
    throws SoapConfigException
  {
    InputStream inputStream =
      FileLoader.getInputStream(aDefaultSoapConfigFileName);

    // Falls back to FileIO path resolution when the loader cannot find the file.
    if (inputStream == null) {
      try {
        FileIO fio = new FileIO(aDefaultSoapConfigFileName);
        inputStream = new FileInputStream(fio.getFile());
      } catch (FileNotFoundException fnfe) {
        throw new SoapConfigException("Configuration file not found, add " +
          "directory to classpath: " + aDefaultSoapConfigFileName);
      }
    }

    // Also done inside parse; here it sets the directory even before parsing starts.
    findSoapConfigDir(aDefaultSoapConfigFileName);
    parse(inputStream, aDefaultSoapConfigFileName);
  }

  /**
   * Parses the Soap Configuration from a string.
   */
  public void parseFromString(String aSoapConfigurationString)
    throws SoapConfigException
  {
    // Only used for messages and to locate the directory where the schema file is written.
    String defaultSoapConfigFileName = DEFAULT_SOAP_CONFIGURATION_FILE_NAME;
    InputStream inputStream =
        new ByteArrayInputStream(aSoapConfigurationString.getBytes());

    parse(inputStream, defaultSoapConfigFileName);
  }

  /**
   * Remove a URL from the handler map.
   */
  public void removeHandler(String aURL) {
    gHandlerMap.removeHandler(aURL);
  }

  public void setHandlerMap (HandlerMap aHandlerMap) {
    gHandlerMap = aHandlerMap;
  }

  // Lets the caller reset the SOAP directory that the constructor defaulted
  // to the working directory.
  void setSoapDirectory (File aDirectory) {
    mSoapDirectory = aDirectory;
  }

  public void setWebServerConfig(WebServerConfig aWebServerConfig) {
    gWebServerConfig = aWebServerConfig;
  }

  public void setWebServerConfigValue(String key, String value) {
    gWebServerConfig.setValue(key, value);
  }
}
