package com.hp.soap.config;

import com.hp.soap.xml.XMLUtil;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
Config entries for HTTP Web server
**/
public class WebServerConfig {

	/**
	 * Maps each config key to its trimmed text value; a key may appear only once per config file.
	 */
	private Hashtable mEntries = new Hashtable();
	private static Hashtable mRecognizedKeys = new Hashtable();

	static {
		mRecognizedKeys.put("logLevel" ,"");
		mRecognizedKeys.put("socketTimeout", "");
		mRecognizedKeys.put("logFilePath", "");
		mRecognizedKeys.put("serverPort", "");
		mRecognizedKeys.put("logToStderr", "");
	}
	/**
	Construct a new default config.
	**/
	public WebServerConfig() {
		;
	}
	/**
	Construct a new config entry for HTTP Web server from the
	config File
	**/
	public WebServerConfig(Element documentElement) throws Exception {
		fillEntries(documentElement);
	}
	/**
	 * Accepts exactly one "=" in the entry. Because the tokenizer drops empty tokens, "=x" stores
	 * key "x" with an empty value and "k=" stores key "k" with an empty value.
	 */
	private void addEntry(String entry) throws Exception {
		// config entry with more than one "=" sign is not recognized. 
		if(entry.indexOf("=") != entry.lastIndexOf("=")) 
			throw new Exception();
		if(entry.indexOf("=") == -1) 
			throw new Exception();
			
		StringTokenizer	 tok = new StringTokenizer(entry, "=");
		String key = "";
		String value = "";
		
		if(tok.countTokens() > 0)
			key = tok.nextToken();
		if(tok.countTokens() > 0)
			value = tok.nextToken();
		mEntries.put(key, value);
	}
	/**
	 * Only element children are read, so text and comments between entries are ignored. An
	 * unrecognized name, an entry without a text value, or a repeated name aborts the whole load.
	 */
	void fillEntries(Element element) throws Exception {
		String key;
		Element elem;
		NodeList list = element.getChildNodes();
		for(int i = 0; i < list.getLength(); i++) {
			if((list.item(i)).getNodeType() == Node.ELEMENT_NODE) {
				elem = (Element) list.item(i);
				// getLocalName returns null unless the element was built namespace-aware, and a
				// null key is never recognized.
				key = elem.getLocalName();
				if(!isRecognized(key))
					throw new Exception("the web server config entry is not recognized." );
				String value;
				try {
					value = XMLUtil.getTextNodeValue(elem);
				}
				catch(Exception ex) {
					throw new Exception("web server config entry should have a value." );
				}
				if(mEntries.get(key) != null)
					throw new Exception("Config entry: " + key +  " already exists");
				// The duplicate check above runs before this put, so the first occurrence of a key
				// is never overwritten here.
				mEntries.put(key,value.trim());
			}
		}
	}
	/**
	Return the value of a key
	**/
	public String getValue(String key) {
		return (String)mEntries.get(key);
	}

	// check if the key is a recognized config entry.
	private boolean isRecognized(String key) throws Exception {
		if(mRecognizedKeys.get(key) != null)
			return true;
		return false;
	}
	/**
	set the value of a key
	**/
	public void setValue(String key, String value) {
		// A null value removes the key, so getValue returns null afterwards, the same as for a key
		// that was never set.
		if(value == null) {
			mEntries.remove(key);
		}
		else {
			mEntries.put(key,value);
		}
	}
}
