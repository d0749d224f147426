package com.hp.soap.doc;

import com.hp.soap.config.SoapConfig;
import com.hp.soap.handlerAPI.UnknownURLException;
import com.hp.soap.log.SoapLog;
import com.hp.soap.util.FileIO;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 *  Web Service Map describes web services
 *  to be deployed in SOAP server.  <p>
 * {@link WebServiceRegistration}.
 *
 */
public class WebServiceMap {

    /**
     *  File location of SOAP server root
     */
    private String mWebServiceRoot;

    /**
     * Constructor for a WebServiceMap.
     * <p>
     * The root directory of the web services is taken from the
     * "webServicePath" configuration value.
     */
    public WebServiceMap() {
        super();
        // A missing configuration value leaves the root null, and paths built from it then start
        // with "null".
        this.mWebServiceRoot = SoapConfig.getConfig()
                                        .getValue("webServicePath");
    }

    /**
     * Constructor for a WebServiceMap, which specifies the root path.
     * <p>
     * At runtime, the root directory of the SOAP server webServices.
     */
    public WebServiceMap(String path) {
        super();
        this.mWebServiceRoot = path;
    }

    /**
     *  Add one web service.
     *
     *  @param serviceURLFragment: URL fragment.
     *  @param root: web service def represented as Element.
     */
    public void addOneService(
       String serviceURLFragment,
       Element root)
       throws WebServiceException, IOException {

        // Validation
        WebServiceRegistration reg = null;
        try {
            reg = new WebServiceRegistration(this.mWebServiceRoot, root);
        } catch (Exception e) {
            // Only the message is kept; the original exception's type and stack trace are lost.
            throw new WebServiceException(e.getMessage());
        }
        reg.validateService();

        // The path is checked before the file name is built, so "../x" cannot write outside the
        // root.
        checkServicePath(serviceURLFragment);
        FileIO regFile = new FileIO(
              this.mWebServiceRoot + 
              File.separator + 
              serviceURLFragment + 
              ".xml");

        // Existing definitions are never overwritten; remove one first to replace it.
        if (regFile.getFile().exists()) {
            throw new WebServiceException(
               "Web Service already exist: " + 
               serviceURLFragment);
        }
        regFile.appendEntry(reg.toString());
    }

    private void appendServicesSubdir(
       Vector serviceList,
       File webServiceDir,
       int webServiceBaseLength) {
        String s, serviceName;
        final String extension = ".xml";
        File[] files = webServiceDir.listFiles();
        // listFiles() returns null for an unreadable directory, and this loop would then throw a
        // NullPointerException.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() && 
                files[i].getName().endsWith(extension)) {
                // The root prefix and its separator are stripped, so /ws/a/b.xml under root /ws
                // becomes "a/b.xml", then "a/b" below.
                s = files[i].getAbsolutePath().substring(webServiceBaseLength);
                serviceName = s;
                if (serviceName.endsWith(extension)) {
                    serviceName = s.substring(
                       0,
                       s.length() - 
                       extension.length());
                }
                serviceList.addElement(serviceName);
            } else if (files[i].isDirectory()) {
                // Subdirectories are walked recursively, giving nested service names such as
                // "a/b".
                appendServicesSubdir(serviceList, files[i], webServiceBaseLength);
            }
        }
    }

    /**
     * clearWebServices
     * <p>
     * This command removes all of the web services provided.
     *
     * @exception WebServiceException.
     */
    public void clearWebServices() throws WebServiceException {
        String webServiceRootName = this.mWebServiceRoot;
        // A missing root means there is nothing to clear, so this returns quietly instead of
        // failing in listWebServiceURLs.
        if (!new FileIO(webServiceRootName, false).getFile().exists())
          return;
        new FileIO(webServiceRootName);
        Enumeration services = listWebServiceURLs();
        String service;
        while (services.hasMoreElements()) {
            service = webServiceRootName + 
                      File.separator + 
                      (String)services.nextElement() +
                      ".xml";
            // Delete failures are not reported; the log entry is written whatever the outcome.
            new FileIO(service, false).delete();
            SoapLog.writeEntry(
               9,
               "Attempting to delete : " + 
               service);
        }
    }

    /**
     * getWebServiceRegistration
     * <p>
     * This command gets the registration info for the given web service
     * specified by the url, servicePath
     *
     * @param servicePath : the url fragment of the web service.
     * @return WebServiceRegistration
     * @exception WebServiceException, UnknownURLException.
     */
    public WebServiceRegistration getWebServiceRegistration(String servicePath)
       throws WebServiceException, UnknownURLException {
        checkServicePath(servicePath);
        WebServiceRegistration reg = new WebServiceRegistration(
                mWebServiceRoot,
                servicePath);
        return reg;
    }

    /**
     * listWebServiceURLs
     * <p>
     * This command lists all the web services provided.
     *
     * @return Enumeration of the web services.
     * @exception WebServiceException.
     */
    public Enumeration listWebServiceURLs() throws WebServiceException {
        return listWebServiceURLs("");
    }

    private Enumeration listWebServiceURLs(String subdir)
       throws WebServiceException {
        String webServicePath = mWebServiceRoot;
        // With the empty subdir, this gives the root path followed by a trailing separator.
        String dirString = webServicePath + 
                           File.separator + 
                           subdir;
        File webServiceDir = new FileIO(dirString, false).getFile();
        if (webServiceDir.exists() && webServiceDir.isDirectory()) {
            webServicePath = webServiceDir.getAbsolutePath();
            int webServiceBaseLength = webServicePath.length();
            // This adds one to the prefix length for the separator that follows the root, unless
            // the root already ends with one, as a filesystem root does.
            if (!webServicePath.endsWith(File.separator))
              webServiceBaseLength++;
            Vector serviceList = new Vector(4);
            appendServicesSubdir(serviceList, webServiceDir, webServiceBaseLength);
            return serviceList.elements();
        } else {
            // A root that is missing or is a plain file makes listing, and therefore init
            // validation, fail.
            throw new WebServiceException(dirString + " is not a directory!");
        }
    }

    /**
     * removeWebService
     * <p>
     * This command removes one web service provided.
     *
     * @param servicePath - the name of the service to remove
     * @exception WebServiceException.
     */
    public void removeWebService(String servicePath)
       throws WebServiceException {
        String webServiceRootName = mWebServiceRoot;
        if (!new FileIO(webServiceRootName, false).getFile().exists())
          return;

        checkServicePath(servicePath);
        String serviceFile = webServiceRootName + 
                             File.separator + 
                             servicePath + 
                             ".xml";

        File file = new File(serviceFile);
        SoapLog.writeEntry(
           9,
           "Attempting to delete : " + 
           serviceFile);

        file = new File(file.getAbsolutePath());
        // A missing service is an error here, unlike a missing root, which is silently ignored
        // above.
        if (!file.exists()) {
            throw new WebServiceException(
               "Attempting to delete a non-existent web service: " + 
               servicePath);
        }
        // The return value of delete() is ignored.
        file.delete();
    }

    private void checkServicePath(String servicePath)
       throws WebServiceException {
        try {
            // Canonical paths resolve ".." and symbolic links before the prefix comparison.
            String basePath = new File(mWebServiceRoot + File.separator)
                                 .getCanonicalFile().getPath();
            // The trailing separator stops a sibling such as "/wsx" from passing as being inside
            // "/ws".
            if (!basePath.endsWith(File.separator))
              basePath += File.separator;
            String target = new File(mWebServiceRoot + File.separator +
                                     servicePath + ".xml")
                                 .getCanonicalFile().getPath();
            // With root /ws, the path "../etc/x" resolves to /etc/x.xml and is rejected.
            if (!target.startsWith(basePath)) {
                throw new WebServiceException(
                   "Invalid web service path: " + servicePath);
            }
        } catch (IOException e) {
            throw new WebServiceException(e);
        }
    }

    /**
     * Validate all the services defined in SOAP server. This method will
     *  throw an exception if it fails. It will not try to instantiate
     *  EJB.
     *
     *  @exception WebServiceException
     */
    public void validateServices()
       throws WebServiceException, UnknownURLException {
        Enumeration services = listWebServiceURLs();
        String serviceURL;
        while (services.hasMoreElements()) {
            serviceURL = (String)services.nextElement();
            WebServiceRegistration wsr = getWebServiceRegistration(
                    serviceURL);
            // EJB-backed services are skipped, so their definitions are not validated at start-up.
            if (!wsr.isEJB())
              wsr.validateService();
        }
    }
}
