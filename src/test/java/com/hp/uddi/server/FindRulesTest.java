/*
 * Drives find_business, find_service, find_tModel and find_binding through the shared registry
 * bean and checks which names come back and in what order. Each test saves its own businesses and
 * tModels under a distinct name prefix and searches by that prefix, so rows saved by other tests
 * in the same JVM do not disturb the exact comparisons. The categoryBag and tModelBag tests show
 * that every listed entry must match, not just any one.
 */
package com.hp.uddi.server;

import static com.hp.uddi.server.Registry.N;
import static com.hp.uddi.server.Registry.attr;
import static com.hp.uddi.server.Registry.call;
import static com.hp.uddi.server.Registry.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The find queries' rules: name matching and sort qualifiers, several categories and tModel keys. */
public class FindRulesTest {

    /**
     * Wraps each blank-separated qualifier in its own element, so "exactNameMatch
     * caseSensitiveMatch" gives two findQualifier elements. An empty string splits into one empty
     * item, which is skipped, leaving an empty findQualifiers element.
     */
    private static String qualified(String op, String qualifiers, String criteria) throws Exception {
        String fq = "";
        for (String q : qualifiers.split(" ")) {
            fq += q.isEmpty() ? "" : "<findQualifier>" + q + "</findQualifier>";
        }
        return call("<" + op + " " + N + "><findQualifiers>" + fq + "</findQualifiers>" + criteria + "</" + op + ">");
    }

    /** The names in the answer (but a business's services'), in order, joined by '|'. */
    private static String names(String xml) {
        // Removes each serviceInfos block first so a business list's service names do not join the
        // result; the pattern has no DOTALL, so a block spanning lines would be left in.
        if (xml.startsWith("<businessList")) {
            xml = xml.replaceAll("<serviceInfos>.*?</serviceInfos>", "");
        }
        // Collects every name element's text in document order, so "<name>A</name><name>B</name>"
        // gives "A|B" and no match gives "".
        Matcher m = Pattern.compile("<name>([^<]*)</name>").matcher(xml);
        String names = "";
        while (m.find()) {
            names += (names.isEmpty() ? "" : "|") + m.group(1);
        }
        return names;
    }

    @Test
    public void nameMatchingAndSortQualifiers() throws Exception {
        String tk = Registry.saveTModel("Qn interface");
        Registry.saveBusiness("Qn Alpha", "", tk);
        Registry.saveBusiness("qn beta", "", tk);
        // By default names match by prefix regardless of case, so QN finds both, sorted by name
        // ascending.
        assertEquals("Qn Alpha|qn beta", names(qualified("find_business", "", "<name>QN</name>")));
        assertEquals("qn beta|Qn Alpha", names(qualified("find_business", "sortByNameDesc", "<name>qn</name>")));
        // Once case counts, only qn beta starts with lowercase qn; exactNameMatch alone still
        // ignores case, so qn alpha finds Qn Alpha, and adding caseSensitiveMatch finds nothing.
        assertEquals("qn beta", names(qualified("find_business", "caseSensitiveMatch", "<name>qn</name>")));
        assertEquals("Qn Alpha", names(qualified("find_business", "exactNameMatch", "<name>qn alpha</name>")));
        assertEquals("", names(qualified("find_business", "exactNameMatch caseSensitiveMatch", "<name>qn alpha</name>")));
        // Services are named after their business plus " service", so the descending sort puts
        // beta's first.
        assertEquals("qn beta service|Qn Alpha service",
            names(qualified("find_service", "sortByNameDesc", "<name>qn</name>")));
        // The prefix may end mid-word after a blank: qn in matches Qn interface.
        assertEquals("Qn interface", names(qualified("find_tModel", "sortByDateDesc", "<name>qn in</name>")));
        Registry.saveBusiness("Qs zulu", "", tk);
        Registry.saveBusiness("Qs yankee", "", tk);
        // andAllKeys leaves the name order ascending although zulu was saved first.
        assertEquals("Qs yankee|Qs zulu", names(qualified("find_business", "andAllKeys", "<name>qs</name>")));
    }

    @Test
    public void everyCategoryMustMatch() throws Exception {
        String tk = Registry.saveTModel("Qc taxonomy");
        Registry.saveBusiness("Qc both", ref("geo", "IT", null) + ref("NAICS", "53", tk), tk);
        Registry.saveBusiness("Qc one", ref("geo", "IT", null), tk);
        String both = "<categoryBag>" + ref("geo", "IT", null) + ref("NAICS", "53", tk) + "</categoryBag>";
        // Asking for both references leaves out the business that has only the geo one.
        assertEquals("Qc both", names(call("<find_business " + N + ">" + both + "</find_business>")));
        assertEquals("Qc both|Qc one", names(call("<find_business " + N + "><categoryBag>" + ref("geo", "IT", null)
            + "</categoryBag></find_business>")));
        // contains, not equals, because every tModel saved through Registry carries the types
        // wsdlSpec reference.
        assertTrue(names(call("<find_tModel " + N + "><categoryBag>" + ref("types", "wsdlSpec", null)
            + "</categoryBag></find_tModel>")).contains("Qc taxonomy"));
    }

    @Test
    public void everyTModelKeyMustMatch() throws Exception {
        String tk1 = Registry.saveTModel("Qt first");
        String tk2 = Registry.saveTModel("Qt second");
        // One binding names both tModels, since the key string is blank-separated.
        String both = Registry.saveBusiness("Qt both", "", tk1 + " " + tk2);
        Registry.saveBusiness("Qt one", "", tk1);
        String bag = "<tModelBag><tModelKey>" + tk1 + "</tModelKey><tModelKey>" + tk2 + "</tModelKey></tModelBag>";
        assertEquals("Qt both", names(call("<find_business " + N + ">" + bag + "</find_business>")));
        assertEquals("Qt both service", names(call("<find_service " + N + ">" + bag + "</find_service>")));
        // The binding search is limited to the saved business's service; attr takes the first
        // serviceKey and bindingKey in the save answer.
        String bindings = call("<find_binding serviceKey=\"" + attr(both, "serviceKey") + "\" " + N
            + "><findQualifiers><findQualifier>sortByDateDesc</findQualifier></findQualifiers>" + bag + "</find_binding>");
        assertTrue(bindings, bindings.contains("bindingKey=\"" + attr(both, "bindingKey") + "\""));
        // Qt one's binding names only the first tModel, so searching by the second alone must not
        // return it.
        assertFalse(call("<find_business " + N + "><tModelBag><tModelKey>" + tk2 + "</tModelKey></tModelBag></find_business>")
            .contains("Qt one"));
    }
}
