package com.hp.uddi.dpi.mssql;

import com.hp.uddi.client.robinhood.UddiMessageManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.SQLException;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
  <code>DataSet</code> is a wrapper of the <code>dataSet</code> element
  in UDDI. It will contain no other method than methods for constructing
  the object and methods for extracting the two main elements from this
  object, i.e. <code>tModels</code> and <code>businessEntities</code>
 */
public class DataSet extends XMLBasedObject {

	// errors
	private static final String ROOT_HAS_NO_TMODELS = 
		"The dataSet element privided has no 'tModels' element.";
	private static final String ROOT_HAS_NO_BUSINESS_ENTITIES = 
		"The dataSet element provided has no 'businessEntities' element.";

	// elements
	public static final String TMODELS_ELEMENT_NAME = "tModels";
	public static final String TMODEL_ELEMENT_NAME = "tModel";

	public static final String BUSINESS_ENTITIES_ELEMENT_NAME = "businessEntities";
	public static final String BUSINESS_ENTITY_ELEMENT_NAME = "businessEntity";

	/**
	 * Default constructor.
	 */
	public DataSet() {
	}

	/**
	 * Constructor reading the dataSet document from an input source,
	 * such as a file or a string.
	 * @param dataSetXML Input source for dataSet documents
	 */
	public DataSet(InputSource dataSetXML) throws SAXException, IOException {
		super( dataSetXML );
	}

	/**
	 * Constructor wrapping an existing dataSet element.
	 * @param dataSet the dataSet element
	 */
	public DataSet(Element dataSet) {
		super( dataSet );
	}

	/**
	 * Extracts and returns the <code>tModels</code> element
	 * @return DOM element with the tModels element
	 * @throws IllegalStateException If the data associated with this
	 * object is not valid.
	 */
	public Element getTModels() throws IllegalStateException {
		return getRequiredElement(
			TMODELS_ELEMENT_NAME,ROOT_HAS_NO_TMODELS);
	}

	/**
	 * Extracts and returns the <code>businessEntities</code> element
	 * @return DOM element with the businessEntities element
	 * @throws IllegalStateException If the data associated with this
	 * object is not valid.
	 */
	public Element getBusinessEntities() throws IllegalStateException {
		return getRequiredElement(
			BUSINESS_ENTITIES_ELEMENT_NAME,
			ROOT_HAS_NO_BUSINESS_ENTITIES);
	}

	/**
	 * This method will delete all of the contents of a UDDI registry
	 * and replace its contents by the contents of this dataSet.
	 * @param jdbcURL Connection information for a full URL including 
	 * userName and password if not provided as separate attributes.
	 * @throws SQLException Error accessing the registry
	 * @throws ClassNotFoundException JDBC driver does not exist
	 */
	public void purgeAndUpload(String jdbcURL) throws SQLException, ClassNotFoundException {
		// Both children are fetched before makeEmpty, so a dataSet missing either one throws
		// IllegalStateException while the registry is still untouched.
		Element businessEntities = getBusinessEntities();
		Element tModels = getTModels();
		DBInstaller installer = new DBInstaller( jdbcURL );
		// From here on the registry holds no data until the inserts below finish. Business
		// entities are inserted first, then tModels.
		installer.makeEmpty();

		try {
			UddiMessageManager msgMgr = new UddiMessageManager( businessEntities );
			installer.executeSQL( msgMgr.toSqlInsert() );

			msgMgr = new UddiMessageManager( tModels );
			installer.executeSQL( msgMgr.toSqlInsert() );
		} catch (Exception e) {
			// Any failure in conversion or insert prints the trace and ends the JVM with status 1,
			// leaving the registry purged.
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Test method. Not expected to be called from an application.
	 */
	public static void main(String[] args) {
		try {
			// args[0] is the URL of the dataSet document and args[1] is the JDBC URL passed to
			// purgeAndUpload.
			if (args.length==2) {
				URL dataSetURL = new java.net.URL(args[0]);
				// The reader decodes the document with the platform default charset.
				InputStreamReader dataSetReader = new InputStreamReader( dataSetURL.openStream() );
				DataSet dataSet = new DataSet( new InputSource( dataSetReader ) );
				dataSet.purgeAndUpload( args[1] );
			} else {
				System.err.println(
					"Usage : java com.hp.uddi.test.DatSet DataFileLocation    JDBCURL ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
