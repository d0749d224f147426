/*
 * Checks that UddiMessageManager turns a UDDI businessDetail or tModelDetail answer into SQL
 * INSERT statements in a fixed order. Each entity, URL, description, contact, phone and reference
 * gets its own row. The sql helper masks timestamps and generated numeric keys so each test can
 * compare against a literal script. One test runs under a German default locale.
 */
package com.hp.uddi.client.robinhood;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class UddiMessageManagerTest {
    static final String HEAD = " generic=\"1.0\" operator=\"op\" xmlns=\"urn:uddi-org:api\"";

    /** The SQL with the creation dates as D and the generated keys as G. */
    static String sql(String xml) throws Exception {
        // A quoted timestamp with seconds 00 and nine fraction digits becomes D, then any quoted
        // decimal such as '0.25' or '1.5E-7' becomes G. The final replace collapses each pair of
        // newlines, so a run of three would leave two.
        return new UddiMessageManager(xml).toSqlInsert().replaceAll("'\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00\\.000000000'", "D")
            .replaceAll("'\\d+\\.\\d+(E-\\d+)?'", "G").replace("\n\n", "\n");
    }

    @Test
    public void businessDetailInsertsInAnyLocale() throws Exception {
        Locale saved = Locale.getDefault();
        // German formatting writes decimals with a comma, which the G pattern, needing a dot,
        // would leave unmasked, so the comparison fails if keys are formatted in the default
        // locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The apostrophe in O'Neil comes out doubled, the Contacts and Phone rows each get a
            // generated key, and the category bag row follows the whole service tree.
            assertEquals("\nINSERT INTO BusinessEntity VALUES('B1','an','op','O''Neil',D);"
                + "\nINSERT INTO discoveryURLs VALUES('B1','http://h/','home');"
                + "\nINSERT INTO BusinessEntityDescription VALUES('B1','D','en');"
                + "\nINSERT INTO Contacts VALUES(G,'boss','B1','P');"
                + "\nINSERT INTO Phone VALUES(G,'work','1');"
                + "\nINSERT INTO BusinessService VALUES('S1','S','B1',D);"
                + "\nINSERT INTO BindingTemplate VALUES('T1','S1',D);"
                + "\nINSERT INTO AccessPoint VALUES('T1','http','http://h/s');"
                + "\nINSERT INTO TModelInstanceDetails VALUES(G,'T1','uuid:M1');"
                + "\nINSERT INTO BusinessEntityCategoryBag VALUES('B1','uuid:C1','n','v');\n",
                sql("<businessDetail" + HEAD + "><businessEntity businessKey=\"B1\" operator=\"op\" authorizedName=\"an\">"
                + "<discoveryURLs><discoveryURL useType=\"home\">http://h/</discoveryURL></discoveryURLs><name>O'Neil</name><description xml:lang=\"en\">D</description>"
                + "<contacts><contact useType=\"boss\"><personName>P</personName><phone useType=\"work\">1</phone></contact></contacts>"
                + "<businessServices><businessService serviceKey=\"S1\" businessKey=\"B1\"><name>S</name><bindingTemplates><bindingTemplate bindingKey=\"T1\" serviceKey=\"S1\">"
                + "<accessPoint URLType=\"http\">http://h/s</accessPoint><tModelInstanceDetails><tModelInstanceInfo tModelKey=\"uuid:M1\"/></tModelInstanceDetails>"
                + "</bindingTemplate></bindingTemplates></businessService></businessServices>"
                + "<categoryBag><keyedReference tModelKey=\"uuid:C1\" keyName=\"n\" keyValue=\"v\"/></categoryBag></businessEntity></businessDetail>"));
        } finally {
            // Restored in finally so a failed assertion does not leave Locale.GERMANY set for
            // later tests in the same JVM.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void tModelDetailInserts() throws Exception {
        // A keyedReference without a tModelKey gives an unquoted null, and the overview document
        // and its description row each carry a generated key, masked as G.
        assertEquals("\nINSERT INTO TModel VALUES('uuid:M1','an','op','T',D,'0');"
            + "\nINSERT INTO TModelDescription VALUES('uuid:M1','TD','en');"
            + "\nINSERT INTO TModelOverviewDoc VALUES('uuid:M1',G,'http://h/w');"
            + "\nINSERT INTO TModelOverviewDocDescription VALUES(G,'OD','en');"
            + "\nINSERT INTO TModelIdentifierBag VALUES('uuid:M1',null,'i','j');\n",
            sql("<tModelDetail" + HEAD + "><tModel tModelKey=\"uuid:M1\" operator=\"op\" authorizedName=\"an\"><name>T</name><description xml:lang=\"en\">TD</description>"
            + "<overviewDoc><description xml:lang=\"en\">OD</description><overviewURL>http://h/w</overviewURL></overviewDoc>"
            + "<identifierBag><keyedReference keyName=\"i\" keyValue=\"j\"/></identifierBag></tModel></tModelDetail>"));
    }
}
