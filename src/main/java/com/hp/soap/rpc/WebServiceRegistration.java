package com.hp.soap.rpc;

import com.hp.soap.ClassPathLoader;
import com.hp.soap.ejb.EJBLookup;
import com.hp.soap.ejb.EJBLookupException;
import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.handlerAPI.UnknownURLException;
import com.hp.soap.log.SoapLog;
import com.hp.soap.serialization.Serializer;
import com.hp.soap.util.FileIO;
import com.hp.soap.util.ReflectException;
import com.hp.soap.util.SoapConstants;
import com.hp.soap.xml.SoapDOMParser;
import com.hp.soap.xml.XMLUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  Class encapsulating a service and associated methods.
 */
public class WebServiceRegistration implements SoapConstants, WebService {
    private String mClassName;
    private File mRegistrationFile;
    private Vector mMethodNames = new Vector();
    private String mClassPath = null;
    private Method[] mMethods;
    private String mWebServiceRoot;
    private String mEJBBinding;
    private EJBLookup mEJBLookup;
    private String mServicePath;
    private long mTimestamp = -1;

    static final String WEB_SERVICE_EXAMPLE =
        "Invalid service registration file, it should be of the following form:" +
        NL + "<webService>" +
        NL + "<class>" +
        NL + "<name>packageQualifiedClassName</name>" +
        NL + "[<classpath>pathToClass</classpath>]" +
        NL + "{<method>methodName</method>}*" +
        NL + "</class>" +
        NL + "[<structNamespaces>" +
        NL + "{<class>" +
        NL + "<name>packageQualifiedClassName</name>" +
        NL + "<namespace>namespaceOfStruct</namespace>" +
        NL + "</class>}+" +
        NL + "</structNamespaces>]" +
        NL + "</webService>";


    /**
     *  Constructs a new WebServiceRegistration from the provided Class and
     *  list of methods.
     */
    public WebServiceRegistration(Class classToRegister, String[] methodNames) {
        // This form records the class name and method list only; no root, file or timestamp is
        // set, so the file-based operations need one of the other constructors.
        mClassName = classToRegister.getName();
        // A null array leaves the method list empty, which means every method is treated as
        // registered.
        if (methodNames == null) {
            return;
        }
        for (int i=0;i<methodNames.length;i++) {
            mMethodNames.addElement(methodNames[i]);
        }

    }


    /**
     *  Constructs a WebServiceRegistration by reading the registration
     *  file of the given service under the given root directory.
     */
    public WebServiceRegistration(String webServiceRoot, String service)
                                  throws WebServiceException,
                                         UnknownURLException {

        // The registration file is read first so that mRegistrationFile and mTimestamp are set
        // before parsing, which lets parse errors name the file.
        init(webServiceRoot, readRegistrationFile(webServiceRoot, service),
             service);
    }


    /**
     * Returns the "sole" element child of the given element
     * @param parent  the parent of the child element to return
     * @param tagName  the tag name of the child element to return
     * @return  the child element, or <code>null</code> if there is not
     *  exactly one child whose tag-name is the given tag name
     */
    private Element getChildElementByTagName(Element parent, String tagName)
                                                throws WebServiceException {
        // Zero matches and several matches both give null; callers turn that into a "one and only
        // one" error.
        Vector vChildren = XMLUtil.getChildren(parent, tagName);
        if (vChildren.size() != 1) {
            return null;
        }
        else {
            return (Element)vChildren.elementAt(0);
        }
    }


    public String getClassName() {
        return mClassName;
    }


    /**
     * Returns the EJB binding name
     * @return  the EJB binding name or <code>null</code> if this service
     *  is not for an EJB
     */
    String getEJBBinding() {
        return mEJBBinding;
    }


    /**
     *  Gets an instance of the given registered webService.
     */
    public Object getInstance() throws WebServiceException {

        if (isEJB()) {
            try {
                // The lookup is created lazily on first use and then kept; reset and setEJBLookup
                // may replace it or set it back to null.
                if (mEJBLookup == null) {
                    mEJBLookup = new EJBLookup();
                }
                return mEJBLookup.getInstance(mEJBBinding);
            }
            catch (EJBLookupException e) {
                SoapLog.writeEntry(2, e.toString());
                throw new WebServiceException(mRegistrationFile.toString() +
                                              e.toString());
            }
            catch (ReflectException e) {
                SoapLog.writeEntry(2, e.toString());
                throw new WebServiceException(mRegistrationFile.toString() +
                                              e.toString());
            }
            catch (NoClassDefFoundError e) {
                WebServiceException newe = new WebServiceException(
                    mRegistrationFile + ": You must have the JNDI classes " +
                    "in your classpath in order to load EJB webService " +
                    mEJBBinding + ": " + e.toString());
                SoapLog.writeEntry(2, newe.toString());
                throw newe;
            }
        }
        else {
            Object instance = null;
            try {
                Class cls = null;

                // A fresh loader is built on every call, so each request gets a new instance
                // loaded through the registered class path, which may be null.
                ClassPathLoader classLoader = new ClassPathLoader(mClassPath);
                cls = classLoader.loadClass(mClassName);
                instance = cls.newInstance();
            }
            catch (ClassNotFoundException e) {
                throw new WebServiceException(
                                      prependFileName("class not found: " +
                                      mClassName) + e.toString());
            }
            catch (InstantiationException e) {
                throw new WebServiceException(
                                      prependFileName("") + e);
            }
            catch (IllegalAccessException e) {
                throw new WebServiceException(
                                      prependFileName("") + e);
            }
            return instance;
        }
    }


    private Method getMethodByName(Class cls, String methodName) {
        // Only public methods, including inherited ones, are searched, and the first one with a
        // matching name wins; overloads are not told apart.
        Method[] methods = cls.getMethods();
        for (int i=0;i<methods.length;i++) {
            if (methodName.equals(methods[i].getName())) {
                return methods[i];
            }
        }
        return null;
    }


    private Element getServiceElement(Element rr) throws WebServiceException {
        // The first element child is accepted either when it is the only element child or when a
        // structNamespaces element is also present; any other layout is rejected with the expected
        // file format.
        Node child = XMLUtil.getFirstChildElement(rr);
        if (child != null) {
            if (XMLUtil.countElementChildren(rr) == 1) {
            }
            else if (XMLUtil.getChild(rr, "structNamespaces") != null ) {
            }
            else {
                throw new WebServiceException(prependFileName(
                                                  WEB_SERVICE_EXAMPLE));
            }
        }
        else {
            throw new WebServiceException(prependFileName
                                          (WEB_SERVICE_EXAMPLE));
        }

        Element eWebService = (Element)child;
        String sWebServiceName = eWebService.getNodeName();
        // Only class and ejb are valid service tags; this decides which parser parse calls next.
        if ("class".equals(sWebServiceName) ||
            "ejb".equals(sWebServiceName)) {
            return eWebService;
        }
        else {
            throw new WebServiceException(
                    prependFileName("The service tag must be either class or ejb!"));
        }
    }


    boolean isEJB() {
        if (mEJBBinding != null) {
            return true;
        }
        else {
            return false;
        }
    }


    /**
     *  Returns whether the given method is registered. If no list of methods
     *  is registered, then it returns <b>true</b>.
     */
    public boolean isMethodRegistered(String methodName) {
        // An empty list of methods is valid
        if (mMethodNames.size() == 0) {
            // An empty list means no restriction: every method name counts as registered.
            return true;
        }
        else {
            // We have a predefined list of methods; make sure this
	    // method is on the list
            return mMethodNames.contains(methodName);
        }
    } 


    /**
     *  Returns the names of the registered methods for the service
     *  of this registration.
     */
    public Enumeration listRegisteredMethodNames() {
        return mMethodNames.elements();
    }


    /**
     *  Returns a list of all the registered methods for the service
     *  of this registration. If no method names are registered, all
     *  declared methods of the class are returned.
     *
     * @exception WebServiceException  if a registered method name does
     *  not exist as a public method of the registered class.
     */
    public Method[] listRegisteredMethods() throws WebServiceException {

        // Instantiate one
        Object anyObj = getInstance();
        // An instance is created only to learn its runtime class, so for EJBs this reflects the
        // object the lookup returns.
        Class cl = anyObj.getClass();

        // Just return all the declared methods if none are registered
        if (mMethodNames.isEmpty()) {
            // With no names registered this returns every declared method of the class, including
            // non-public ones, unlike the public-only name lookup below.
            return cl.getDeclaredMethods();
        }

        Method[] listMethods = new Method[mMethodNames.size()];
        int i = 0;
        Enumeration enumeration = listRegisteredMethodNames();
        while (enumeration.hasMoreElements()) {
            // The array has the size of the name list and is filled in list order; any name
            // without a public method aborts the whole listing.
            String methodName = enumeration.nextElement().toString();
            listMethods[i] = getMethodByName(cl, methodName);
            if (listMethods[i] == null) {
                throw new WebServiceException(prependFileName("Class " +
                                                  cl.getName() +
                                                  " does not have a method " +
                                                  methodName));
            }
            i++;
        }

        return listMethods;
    }


    private void parse(Element rr)
               throws WebServiceException {

        Element eWebService = getServiceElement(rr);
        String sWebServiceName = eWebService.getNodeName();
        if ("class".equals(sWebServiceName)) {
            // Class path is read before the class name because readClassName loads the class
            // through that path to check that it exists.
            parseClass(eWebService);
        }
        else if ("ejb".equals(sWebServiceName)) {
            parseEJB(eWebService);
        }
    }


    private void parseClass(Element eWebService)
                          throws WebServiceException {

        //
        // Read class path
        //
        readClassPath(eWebService);

        //
        // Read class name
        //
        readClassName(eWebService);

        //
        // Read method name(s)
        //
        readMethodNames(eWebService);
    }


    private void parseEJB(Element eWebService)
                        throws WebServiceException {

        //
        // Read binding name
        //
        readBindingName(eWebService);

        //
        // Read method name(s)
        //
        readMethodNames(eWebService);
    }


    private void readBindingName(Element eWebService)
                               throws WebServiceException {
        // Binding
        Element eBind = getChildElementByTagName(eWebService,
                                                 "binding");
        if (eBind == null) {
            throw new WebServiceException(prependFileName("One and only one EJB binding name is " +
                                              "allowed"));
        }
        // A binding element with no text is treated as missing.
        mEJBBinding = XMLUtil.getOptionalTextNodeValue(eBind);
        if (mEJBBinding == null) {
            throw new WebServiceException(prependFileName("An EJB binding name is " +
                                              "required!"));
        }
    }


    private void readClassName(Element eWebService)
                             throws WebServiceException {
        Element eName = getChildElementByTagName(eWebService,
                                                 "name");
        if (eName == null) {
            throw new WebServiceException(prependFileName("One and only one class name is " +
                                              "allowed"));
        }
        mClassName = XMLUtil.getOptionalTextNodeValue(eName);
        if (mClassName == null) {
            throw new WebServiceException(prependFileName("A class name is " +
                                              "required!"));
        }
        try {
            Vector vClassPaths = new Vector();
            // The class is loaded only to prove that it exists; a missing class fails registration
            // at parse time instead of at the first call.
            vClassPaths.add(mClassPath);
            ClassPathLoader classLoader = new ClassPathLoader(vClassPaths);
            Class cls = classLoader.loadClass(mClassName);
        }
        catch (ClassNotFoundException e) {
            throw new WebServiceException(prependFileName("") + e);
        }
    }


    private void readClassPath(Element eWebService)
                             throws WebServiceException {
        Element eClassPath = getChildElementByTagName(eWebService,
                                                      "classPath");
        // The class path is optional; null means the loader is given no extra path.
        if (eClassPath == null) {
            mClassPath = null;
        }
        else {
            mClassPath = XMLUtil.getOptionalTextNodeValue(eClassPath);
        }
    }


    private void readMethodNames(Element eWebService)
                               throws WebServiceException {
        // getElementsByTagName searches all descendants, not only direct children, in document
        // order.
        NodeList nlMethods = eWebService.getElementsByTagName("method");
        for (int i=0;i<nlMethods.getLength();i++) {
            Element eMethod = (Element)nlMethods.item(i);
            Element eMethodName = getChildElementByTagName(eMethod, "name");
            if (eMethodName == null) {
                throw new WebServiceException(mRegistrationFile +
                                   ": One Name is required per method element");
            }
            String sMethod = XMLUtil.getOptionalTextNodeValue(eMethodName);
            if (sMethod == null) {
                throw new WebServiceException(prependFileName("One Name is required per"
                                                  + " method element"));
            }
            // A method name listed twice is rejected; this keeps the name list free of duplicates.
            if (mMethodNames.contains(sMethod)) {
                throw new WebServiceException(prependFileName("Only one Name allowed"
                                           + " per method element"));
            }
            mMethodNames.addElement(sMethod);
        }
    }


    public String toString() {
        if (isEJB()) {
            return makeEJBXml();
        }
        else {
            return makeClassXml();
        }
    }


    /**
     * Validates that the service described in this registration file
     * exists and is valid; that is, it must exist as a class and
     * every method must match those where it's defined in that class.
     */
    public void validateService() throws WebServiceException {
        // EJB services are not checked here, since their class is known only after lookup.
        if (isEJB()) {

        }
        else {
            // May throw web service exception if a method doesn't exist
            Method[] listRegisteredMethods = listRegisteredMethods();
            try {
                // Every registered method must have serializable parameter and return types; the
                // first failure is logged and aborts validation.
                for (int i=0;i<listRegisteredMethods.length;i++) {
                    Serializer.validateMethodIsSerializable(
                                                        listRegisteredMethods[i]);
                }
            }
            catch (TypeUnsupportedException e ) {
                SoapLog.writeEntry(3, e.toString());
                throw new WebServiceException(prependFileName("") + e);
            }
        }
    }


    /**
     *  Verifies that the XML forming a service regisrtation request
     *  conforms to the service registration DTD as much as can be determined
     *  from a call to getElementsByTagName(). A validating parser is not used
     *  but we should make a best effort here.
     */
    private void validateXML(Element eRoot) throws Exception {

        // Make sure the root is an RPCHandler
        if (!eRoot.getLocalName().equals("RPCHandler")) {
            throw new WebServiceException(mRegistrationFile +
                           ": The root element must be RPCHandler!\n" +
                           XMLUtil.elementToString(eRoot));
        }

        // Make sure we have only one child
        NodeList nlChildren = eRoot.getChildNodes();
        int count = 0;
        Element eClass = null;
        for (int i=0;i<nlChildren.getLength();i++) {
            if (nlChildren.item(i) instanceof Element) {
                count++;
                eClass = (Element)nlChildren.item(i);
            }
        }
        if (count != 1) {
            throw new WebServiceException(prependFileName(
                           "There must be one and only one class element!\n" +
                           XMLUtil.elementToString(eRoot)));
        }

        // Make sure the single child is a <class> element
        String sNodeName = eClass.getLocalName();
        if (!sNodeName.equals("class")) {
            throw new WebServiceException(prependFileName(
                           "Unknown class-level element " + sNodeName +
                           "!\n" + XMLUtil.elementToString(eRoot)));
        }

        // Make sure we have only valid children
        nlChildren = eClass.getChildNodes();
        for (int i=0;i<nlChildren.getLength();i++) {
            Node node = nlChildren.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            String sTag = ((Element)node).getLocalName();
            if (sTag.equals("name") ||
                sTag.equals("classPath") ||
                sTag.equals("method")) {
                continue;
            }
            else {
                throw new WebServiceException(prependFileName(
                           "Unknown tag " + sTag +
                           "!\n" + XMLUtil.elementToString(eRoot)));
            }
        }
    }



    /**
     *  Constructs a new WebServiceRegistration from the provided XML
     *  Element.
     */
    public WebServiceRegistration(String webServiceRoot,
                                  Element eRoot,
                                  String service)
                                  throws WebServiceException {

        // The element is parsed and validated before anything is written, so an invalid
        // registration never creates a file.
        init(webServiceRoot, eRoot, service);
        createRegistrationFile(service);
    }


    /**
     * Save the newly registered web service into the filesystem under
     * the root directory.  If a web service with the same name
     * already exists in the filesystem, throw a
     * <code>WebServiceException</code> without over writing the
     * previous web service.  The new web service name is derived from
     * the service name in the registration object.
     *
     * @exception WebServiceException  If a web service with the same
     * name already exists in the filesystem or if there is an error
     * while creating or writing to the registration file.
     *
     * <p>IMPLEMENTATION: 1) Build a text file containing xml
     * registration data. 2) Save the file under the WebServices
     * directory using the web service name
     */
    private void createRegistrationFile(String service)
                                      throws WebServiceException {

        // Build a text file containing xml registration data.

        if(service == null)
            return;

        // The file name is the service name plus ".xml" directly under the root; the same rule is
        // used when reading, so a created service can be found again by the same name.
        String registrationPath = mWebServiceRoot + File.separator
                                  + service + ".xml";
        // The containment check must run before the FileIO is built and before the existence test,
        // so no path outside the root is ever probed or written.
        checkInsideRoot(mWebServiceRoot, registrationPath, service);

        FileIO fileRegistration = new FileIO(registrationPath);

        File fileExists = fileRegistration.getFile();

        // An existing file is never overwritten; registering the same name twice fails here and
        // leaves the earlier registration in place.
        if (fileExists.exists()) {
            throw new WebServiceException(prependFileName
                                          ("Web Service already exist: " +
                                           service));
        }

        try {
            // The file content is this object's own XML form, so what gets stored is the parsed
            // and validated state, not the caller's original element.
            fileRegistration.appendEntry(this.toString());
        }
        catch (IOException e) {
            throw new WebServiceException(prependFileName
                                          ("Unable to create registration file: " +
                                           fileRegistration.getPathName()) + 
                                          e.toString());
        }

        // The registration file and timestamp are set only after a successful write; until then
        // prependFileName adds no path to messages.
        mRegistrationFile = fileRegistration.getFile();

        // Recording the timestamp right after writing keeps hasChanged false until the file is
        // modified again.
        mTimestamp = mRegistrationFile.lastModified();

        return;
    }


    /**
     * Answer whether the current registration info has been changed by comparing
     * the current time stamp with the one we saved with the registration file.
     */
    public boolean hasChanged() {

        // Any difference counts as a change, including a file that was deleted, for which
        // lastModified returns 0.
        if (mTimestamp != mRegistrationFile.lastModified()) {
            return true;
        }
        else {
            return false;
        }

    }


    private void init(String webServiceRoot,
                      Element eRoot,
                      String service)
                      throws WebServiceException {

        // Root and service name are kept so that update can read the same file again after reset.
        mWebServiceRoot = webServiceRoot;
        mServicePath = service;

        parse(eRoot);
        // Validation runs on every init, so both construction and update fail on an unknown method
        // or an unserializable type.
        validateService();       
    }


    private String makeClassXml() {
        StringBuffer buf = new StringBuffer(256);
        buf.append("<webService>\n");
        buf.append("\t<class>\n");
        buf.append("\t\t<name>");
        buf.append(mClassName);
        buf.append("</name>\n");
        // The class path element is written only when set, so writing and reading it back keep it
        // null.
        if (mClassPath != null) {
            buf.append("\t\t<classPath>" + mClassPath + "</classPath>\n");
        }
        // An empty list writes no method elements, which reads back as an empty list, meaning all
        // methods.
        if (mMethodNames != null) {
            for (int i=0;i<mMethodNames.size();i++) {
                buf.append("\t\t<method><name>");
                buf.append(mMethodNames.elementAt(i));
                buf.append("</name></method>\n");
            }
        }
        buf.append("\t</class>\n");
        buf.append("</webService>");

        return buf.toString();
    }


    private String makeEJBXml() {
        StringBuffer buf = new StringBuffer(256);
        buf.append("<webService>\n");
        buf.append("\t<ejb>\n");
        buf.append("\t\t<binding>");
        // The binding is written as it is, with no XML escaping.
        buf.append(mEJBBinding);
        buf.append("</binding>\n");
        if (mMethodNames != null) {
            for (int i=0;i<mMethodNames.size();i++) {
                buf.append("\t\t<method><name>");
                buf.append(mMethodNames.elementAt(i));
                buf.append("</name></method>\n");
            }
        }
        buf.append("\t</ejb>\n");
        buf.append("</webService>");

        return buf.toString();
    }


    private void checkInsideRoot(String webServiceRoot,
                                 String registrationPath,
                                 String service)
                                 throws WebServiceException {
        try {
            // The root is canonicalized with a trailing separator and the separator is re-added
            // after resolution, so a sibling such as "services2" cannot pass the prefix test for a
            // root named "services".
            String base = new File(webServiceRoot + File.separator)
                              .getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            // Canonicalizing the target resolves ".." segments and links, so a service name such
            // as "../x" resolves outside the root, fails the prefix test and is rejected before
            // any file is touched.
            String target = new File(registrationPath).getCanonicalPath();
            if (!target.startsWith(base)) {
                throw new WebServiceException(prependFileName(
                                  "Invalid web service name: " + service));
            }
        }
        catch (IOException e) {
            // Canonicalization can fail on a malformed path; that is reported as an invalid
            // service name instead of letting the IOException escape.
            throw new WebServiceException(prependFileName(
                                  "Invalid web service name: " + service) +
                                  e.toString());
        }
    }


    private String prependFileName(String message) {
        // Before a registration file is known, messages carry no file prefix.
        String fileName = "";
        if (mRegistrationFile != null) {
            fileName = mRegistrationFile.getAbsolutePath() + ": ";
        }
        return fileName + message;
    }


    private Element readRegistrationFile(String webServiceRoot,
                                         String service)
                                         throws UnknownURLException,
                                                WebServiceException {

        String registrationPath = webServiceRoot + File.separator
                                  + service + ".xml";
        checkInsideRoot(webServiceRoot, registrationPath, service);

        // The file is opened with the existing root and service name; a missing file is reported
        // as an unknown URL rather than a service error.
        FileIO fileRegistration = new FileIO(registrationPath, false);

        mRegistrationFile = fileRegistration.getFile();

        if (!mRegistrationFile.exists()) {
            throw new UnknownURLException(prependFileName("web service is not registered"));
        }

        // We are setting the time stamp prior to the actual load beacuse if there
        // are any changes during the middle of loading, we want to assume the time stamp occured
        // before the load to be on the safe side.
        mTimestamp = mRegistrationFile.lastModified();

        Element                 eRoot = null;

        try {
            // Any parse failure is wrapped with the file name; the timestamp is already recorded,
            // so a file changed during the read looks changed on the next check.
            eRoot = (Element)new SoapDOMParser().parseFromFile(mRegistrationFile);
        }
        catch (Exception e) {
            throw new WebServiceException(prependFileName("") + e);
        }
        return eRoot;
    }




    /**
     *  Method to remove a registration file.
     */
    public void remove() throws WebServiceException {

        FileIO fileParent = new FileIO(mWebServiceRoot, false);
        // A missing root directory makes removal a silent no-op.
        if (!fileParent.getFile().exists()) {
            return;
        }

        SoapLog.writeEntry(9, "Attempting to delete : " +
                                         mRegistrationFile);

        if (!mRegistrationFile.exists()) {
            throw new WebServiceException(prependFileName("Attempting to "
                                    + "delete a non-existent web service"));
        }

        // The result of delete is not checked; the in-memory registration is left unchanged.
        mRegistrationFile.delete();
    }


    /**
     * Reset this WebServiceRegistration object so that it can be
     * refreshed from its registration file by <code>update</code>.
     */
    private void reset() {

        // Every parsed field and the timestamp are cleared so that the following read and init
        // rebuild the state from nothing, with no leftover method names.
        mClassName = null;
        mMethodNames = new Vector();
        mClassPath = null;
        mMethods = null;
        mEJBBinding = null;
        mEJBLookup = null;
        mRegistrationFile = null;
        mTimestamp = -1;
    }


    /**
     * Sets the <code>EJBLookup</code> of this
     * <code>WebServiceRegistration.</code>  It does not create a new
     * <code>EJBLookup</code> if one doesn't exist.
     *
     * @param ejbLookup  The <code>EJBLookup</code> for this
     * <code>WebServiceRegistration</code> - could be null.
     */
    void setEJBLookup(EJBLookup ejbLookup) {

        mEJBLookup = ejbLookup;
    }


    /**
     * Updates (or re-creates) this <code>WebServiceRegistration</code> object.
     */
    public void update() throws WebServiceException, UnknownURLException {

        // Check if any changes have been made to the backing file.
        if (!hasChanged()) {
            // An unchanged file keeps the current state and avoids parsing again.
            return;
        }

        // reset all our members because the file has changed.
        reset();

        // get the registration element out of the file.
        Element eRoot = readRegistrationFile(mWebServiceRoot, mServicePath);

        // finish up
        init(mWebServiceRoot, eRoot, mServicePath);

    }


}
