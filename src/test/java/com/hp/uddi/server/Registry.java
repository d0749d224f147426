/*
 * Sets up, once per JVM, the registry that the server tests share: an in-memory HSQLDB database
 * served on a free port, its tables made by DBInstaller, and the OpenEJB container booted against
 * it to supply the UDDIServer bean. call sends request XML to that bean and returns the answer
 * text. The other helpers build save_business, save_tModel and keyedReference XML and read
 * attribute values back out of answers.
 */
package com.hp.uddi.server;

import com.hp.uddi.dpi.mssql.DBInstaller;

import java.net.ServerSocket;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;

import org.apache.openejb.OpenEJB;
import org.hsqldb.server.Server;

/** The registry the tests use: an HSQLDB server on a free port, its tables, and the EJB container's bean. */
class Registry {
    /**
     * Version and namespace attributes for a request's root element.
     */
    static final String N = "generic=\"1.0\" xmlns=\"urn:uddi-org:api\"";
    /**
     * The database's JDBC URL, null until bean() first runs.
     */
    static String url;
    private static UDDIServer bean;

    /**
     * synchronized with the null check makes the database and container start once; later calls
     * return the cached bean.
     */
    static synchronized UDDIServer bean() throws Exception {
        if (bean == null) {
            int port;
            // Binding port 0 lets the system choose a free port, which is read before the socket
            // closes and HSQLDB takes it.
            try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
            Server db = new Server();
            // Database 0 gets an empty alias, so the URL below needs no database name after the
            // port; the mem: path keeps the data for this JVM only.
            db.setDatabaseName(0, "");
            db.setDatabasePath(0, "mem:uddi");
            db.setPort(port);
            // Null writers keep the server from logging to the console.
            db.setLogWriter(null);
            db.setErrWriter(null);
            db.start();
            url = "jdbc:hsqldb:hsql://localhost:" + port;
            // The tables must exist before the bean runs its first query.
            new DBInstaller(url).make();
            Properties p = new Properties();
            // Points the container's UDDIDataSource at the server just started.
            p.put("UDDIDataSource.JdbcUrl", url);
            if (OpenEJB.isInitialized()) {
                OpenEJB.destroy(); // booted before with the DataSource of jndi.properties
            }
            // This context, given p, boots the container; the plain one below only looks up the
            // home interface and creates the bean.
            new InitialContext(p);
            bean = ((UDDIServerHome) new InitialContext().lookup("UDDIServerEJB")).create();
        }
        return bean;
    }

    static String call(String request) throws Exception {
        return bean().getResponse(request);
    }

    /** The first value of the attribute in the text. */
    static String attr(String xml, String name) {
        // The leading blank keeps a name like Key from matching the end of businessKey; the result
        // is null when the attribute is absent.
        Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** A save_business of one service whose binding names the tModels (keys separated by blanks). */
    static String saveBusinessRequest(String name, String categories, String tModelKeys) {
        // An empty key string splits into one empty key, giving one tModelInstanceInfo with an
        // empty tModelKey.
        String infos = "";
        for (String k : tModelKeys.split(" ")) {
            infos += "<tModelInstanceInfo tModelKey=\"" + k + "\"/>";
        }
        // Empty keys leave the registry to assign them; categories goes into the categoryBag as
        // given, unescaped.
        return "<save_business " + N + "><authInfo>x</authInfo><businessEntity businessKey=\"\"><name>" + name
            + "</name><businessServices><businessService serviceKey=\"\" businessKey=\"\"><name>" + name
            + " service</name><bindingTemplates><bindingTemplate bindingKey=\"\" serviceKey=\"\"><accessPoint URLType=\"http\">http://localhost/x</accessPoint>"
            + "<tModelInstanceDetails>" + infos + "</tModelInstanceDetails></bindingTemplate></bindingTemplates>"
            + "</businessService></businessServices><categoryBag>" + categories + "</categoryBag></businessEntity></save_business>";
    }

    static String saveBusiness(String name, String categories, String tModelKeys) throws Exception {
        return call(saveBusinessRequest(name, categories, tModelKeys));
    }

    static String saveTModelRequest(String name) {
        // Every tModel saved here is categorised types wsdlSpec, which FindRulesTest's tModel
        // search relies on.
        return "<save_tModel " + N + "><authInfo>x</authInfo><tModel tModelKey=\"\"><name>" + name
            + "</name><categoryBag><keyedReference keyName=\"types\" keyValue=\"wsdlSpec\"/></categoryBag></tModel></save_tModel>";
    }

    /** Saves a tModel and returns its key. */
    static String saveTModel(String name) throws Exception {
        return attr(call(saveTModelRequest(name)), "tModelKey");
    }

    static String ref(String keyName, String keyValue, String tModelKey) {
        // Values go in unescaped, and a null tModelKey leaves the attribute out.
        return "<keyedReference keyName=\"" + keyName + "\" keyValue=\"" + keyValue + "\""
            + (tModelKey == null ? "" : " tModelKey=\"" + tModelKey + "\"") + "/>";
    }
}
