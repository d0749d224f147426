package com.hp.uddi.client.robinhood;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Command-line tool. It finds businesses by name and prints SQL INSERT text for each business
 * detail, and then for each referenced tModel, to standard output.
 */
public class RobinHood {
    public static void main(String[] args) {
        String search = null;
        String findBusResult = null;
        String getBusDetResult = null;
        String getTModResult = null;
        HashSet globalTModelKeySet = new HashSet();


        // Deal with command line arguments
        if (args.length < 1) {
            // Default search string used when no argument is given.
            search = "Micro";
        } else {
            search = args[0];
        }

        try {

            // Find some business
            UddiClient uddiClient = new UddiClient();
            findBusResult = uddiClient.findBusiness(search);

            // Parse the XML to extract the business keys
            UddiMessageManager umm = new UddiMessageManager(findBusResult);

            // Throw away our unparsed business info
            findBusResult = null;

            // Extract the business keys from the structured document
            HashSet businessKeys = umm.enumerateAttributeByName("businessKey");

            // For each business key found, print the business info.
            // Get the Iterator
            Iterator i = businessKeys.iterator();
            // HashSet iteration order is unspecified, so the output order may differ between runs.
            while(i.hasNext()) {
                getBusDetResult = uddiClient.getBusinessDetail(i.next().toString());
                // Parse the XML to get our business details
                UddiMessageManager businessDet = new UddiMessageManager(getBusDetResult);
                // Throw away our unparsed buisness detail.
                getBusDetResult = null;
                String getBusSQL = businessDet.toSqlInsert();
                System.out.print(getBusSQL);

                // Note that we have found a bunch of Business keys which in turn
                // may point us to related TModel keys.  We will store away the Tmodel Keys
                // HashSet and get their details at a later date.
                // Get the T Model Keys for each business detail:
                HashSet tModelKeys = businessDet.enumerateAttributeByName("tModelKey");

                // Add the key/keys to the globalTModelHashSet
                // Get the Iterator
                Iterator j = tModelKeys.iterator();
                while (j.hasNext()) {
                    // add keys to the holding HashSet
                    globalTModelKeySet.add(j.next());
                }
            }

            // tModels are fetched only after every business has been printed.
            Iterator j = globalTModelKeySet.iterator();
            while (j.hasNext()) {
                getTModResult = uddiClient.getTModelDetail(j.next().toString());
                // Parse the XML to get our TModel details
                UddiMessageManager tModel = new UddiMessageManager(getTModResult);
                // Throw away our unparsed TModel detail.
                getTModResult = null;
                String getTMSQL = tModel.toSqlInsert();
                System.out.print(getTMSQL);
            }



        } catch (Exception ue) {
            // Any failure ends the whole run. SQL already printed stays on standard output.
            System.out.println("UDDIException!  Here is the problem XML:\n");
            ue.printStackTrace();
            System.exit(1);
        }


    }
}
