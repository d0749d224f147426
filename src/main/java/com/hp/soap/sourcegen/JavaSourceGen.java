/*
 * Drives source generation for a web service: options choose a service description, given either
 * as inline text or as a URL to fetch. A parser built from its root element yields a
 * CodeGenerator, and the subclass's generateJavaSources turns it into a table of file name to
 * source text, and each entry is written to a file. mParser must be set, by the Element
 * constructor or by commandLine, before any generate method runs, because getCodeGenerator reads
 * it. Failures are printed to standard error and kept for getErrorMessage, and commandLine turns
 * them into the FAILURE code instead of throwing.
 */
package com.hp.soap.sourcegen;

import com.hp.soap.handlerAPI.TypeUnsupportedException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class JavaSourceGen {
	/**
	 * Return codes of commandLine and generateSourceFile.
	 */
	static final int SUCCESS = 0;
	static final int FAILURE = 1;
	
	/**
	 * Static, so it holds the last message passed to error() by any instance; getErrorMessage
	 * reads it.
	 */
	private static String mErrorMessage;
	/**
	 * Set by getCodeGenerator to the class name plus .java, and used in the success and
	 * write-failure messages.
	 */
	protected String mProxyFileName;
	
	protected WSDLParser mParser;
	/**
	 * Filled by parseOptions; each stays null or false when its option is absent.
	 */
	private String mOptionPackageName = null;	
	private String mOptionCommandLineWSDL = null;
	private boolean mOptionVerbose = false;	
	private URL mOptionUrl = null;

	public JavaSourceGen() {
	}
	
	/**
	 * Builds the parser at once from a parsed document, so the generate methods can run without
	 * commandLine.
	 */
	public JavaSourceGen(Element rootElement) 
		throws
			JavaSourceGenerationException {
		mParser = ServiceParserFactory.makeParser(rootElement);	
	}
	
	public int commandLine(String[] args) {
		int retCode = SUCCESS;

		// Checked before any parsing, so an empty argument list prints usage and fails without
		// reading anything.
		if (args.length < 1) {
			usage();
			System.err.println("The URL argument is required.");
			return FAILURE;
		}

		Element root = null;

		try {
			parseOptions(args);

			// Inline WSDL from -wsdl takes precedence, and the URL is then never read.
			if (mOptionCommandLineWSDL != null) {
				root = XMLUtilPortingLayer.stringToElement(mOptionCommandLineWSDL);
			} else {
				root = readXML(mOptionUrl);
			}

			mParser = ServiceParserFactory.makeParser(root);

			// generateSourceFile reports its own URL, type and write errors and returns FAILURE,
			// so of its errors only JavaSourceGenerationException reaches the clauses below.
			retCode = generateSourceFile(mOptionPackageName);

			if (mOptionVerbose == true && retCode == SUCCESS) {
				System.out.println("Successfully created: " + getProxyFileName());
			}
		} catch (MalformedURLException ex) {
			// Only malformed URLs and unknown arguments show usage, since those are command-line
			// mistakes.
			error("Malformed URL: " + ex.getMessage(), ex, true);

			retCode = FAILURE;
		} catch (IllegalArgumentException ex) {
			error(ex.getMessage(), ex, true);

			retCode = FAILURE;
		} catch (JavaSourceGenerationException ex) {
			error("Error generating proxy: " + ex.getMessage(), ex, false);

			retCode = FAILURE;
		} catch (UnknownHostException ex) {
			error("Unknown host in: " + mOptionUrl, ex, false);

			retCode = FAILURE;
		} catch (IOException ex) {
			error("Service description is not available at: " + mOptionUrl, ex, false);

			retCode = FAILURE;
		} catch (SAXException ex) {
			error(
				"Error parsing service description, "
					+ "document is not xml or is malformed xml at: "
					+ mOptionUrl,
				ex,
				false);

			retCode = FAILURE;
		}

		return retCode;
	}

	private void error(String msg, Throwable ex) {
		error(msg, ex, false);
	}

	private void error(String msg, Throwable ex, boolean showUsage) {
		if (showUsage) {
			usage();
		}

		// Stored so that getErrorMessage can return it after commandLine gives FAILURE.
		mErrorMessage = msg;

		System.err.println(msg);
	}
	
	/**
	 * Keeps whatever package name the parser's CodeGenerator already has.
	 */
	Hashtable generateJavaSources()
		throws
			MalformedURLException,
			TypeUnsupportedException,
			JavaSourceGenerationException {
		CodeGenerator codeGenerator = getCodeGenerator(null);

		return generateJavaSources(codeGenerator);
	}

	/**
	 * Subclasses choose which sources to produce, returning a table of file name to source text.
	 */
	protected abstract Hashtable generateJavaSources(final CodeGenerator codeGenerator)
		throws
			MalformedURLException,
			TypeUnsupportedException,
			JavaSourceGenerationException;

	Hashtable generateJavaSources(String packageName)
		throws
			MalformedURLException,
			TypeUnsupportedException,
			JavaSourceGenerationException {
		CodeGenerator codeGenerator = getCodeGenerator(packageName);

		return generateJavaSources(codeGenerator);
	}

	int generateSourceFile(String packageName)
		throws JavaSourceGenerationException {
		int retCode = SUCCESS;

		try {
			CodeGenerator codeGenerator = getCodeGenerator(packageName);
			Hashtable sources = generateJavaSources(codeGenerator);

			// Hashtable keys have no set order, so files are written in no fixed order; each key
			// is used directly as the file name.
			Enumeration fileNames = sources.keys();

			while (fileNames.hasMoreElements()) {
				String fileName = (String) fileNames.nextElement();
				String source = (String) sources.get(fileName);
				writeToFile(source, fileName);
			}

			// Runs only after every file is written; the warning does not change the return code.
			if (!codeGenerator.isRPCStyle()) {
				StringBuffer message =
					new StringBuffer()
						.append(
							"WARNING: The WSDL for the specified web service is not style=rpc.")
						.append(ConstantsPortingLayer.NL)
						.append(
							"This WsdlToClientProxy utility's support for non-RPC style WSDL")
						.append(ConstantsPortingLayer.NL).append(
							"(such as style=document) is limited to primitives such as")
						.append(ConstantsPortingLayer.NL).append("integers, floats, and strings - but not structs.")
						.append(ConstantsPortingLayer.NL)
						.append("For fuller parameter type support, please").append(ConstantsPortingLayer.NL)
						.append(
							"change the web service to generate WSDL with operation style=rpc.");

				warning(message.toString());
			}
		} catch (MalformedURLException ex) {
			error(
				"Webservice address uri is malformed: " + ex.getMessage(),
				ex);

			retCode = FAILURE;
		} catch (TypeUnsupportedException ex) {
			error(
				"Service description contains unsupported parameters or return type.",
				ex);

			retCode = FAILURE;
		} catch (IOException ex) {
			// A write failure ends the loop, so files after the failing one are not written while
			// earlier ones stay on disk.
			error("fail to write to file: " + getProxyFileName(), ex);

			retCode = FAILURE;
		}

		return retCode;
	}
	
	CodeGenerator getCodeGenerator(String packageName)
		throws
			MalformedURLException,
			TypeUnsupportedException,
			JavaSourceGenerationException {
		CodeGenerator codeGenerator;
		try {
			codeGenerator = mParser.getCodeGenerator();
		}
		catch (WSDLParseException ex) {
			// Only the message is kept, so callers see one exception type for parse failures.
			throw new JavaSourceGenerationException(ex.getMessage());			
		}          
		// Taken from the class name before any package override, so the package never changes this
		// file name.
		mProxyFileName = codeGenerator.getClassName() + ".java";

		// Null keeps the generator's own package name.
		if (packageName != null) {
			codeGenerator.setPackageName(packageName);
		}

		return codeGenerator;
	}	

	String getErrorMessage() {
		return mErrorMessage;
	}

	private String getProxyFileName() {
		return mProxyFileName;
	}

	private void parseOptions(String[] args)
		throws MalformedURLException, IllegalArgumentException {

		// -package and -wsdl each consume the next argument; the first other argument becomes the
		// service URL and any further one is rejected.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-package")) {
				i++;
				mOptionPackageName = args[i];
			} else if (args[i].equals("-wsdl")) {
				i++;
				mOptionCommandLineWSDL = args[i];
			} else if (args[i].equals("-v") || args[i].equals("-verbose")) {
				mOptionVerbose = true;
			} else if (mOptionUrl == null) {
				mOptionUrl = new URL(args[i]);
			} else {
				throw new IllegalArgumentException("Unknown argument in command line: " + args[i]);
			}
		}
	}

	Element readXML(URL url) throws IOException, SAXException {
		InputStream inStream = url.openStream();

		byte[] buffer = new byte[1024];
		int dataSoFar = 0;
		int justRead = 0;

		// Doubling as soon as the buffer fills keeps the requested length above zero, so only -1
		// ends the loop; a 3000-byte document grows the buffer from 1024 to 2048 to 4096 and ends
		// with dataSoFar at 3000.
		while ((justRead = inStream.read(buffer, dataSoFar, buffer.length - dataSoFar)) != -1) {
			dataSoFar += justRead;
			if (dataSoFar == buffer.length) {
				// we need to allocate more room in the buffer
				byte[] newBuffer = new byte[buffer.length * 2];
				System.arraycopy(buffer, 0, newBuffer, 0, dataSoFar);
				buffer = newBuffer;
			}
		}
		inStream.close();

		// copy into a buffer exactly the size of the data
		byte[] entireDocument = new byte[dataSoFar];
		// The exact-size copy keeps the unused zero bytes after the document out of the parser's
		// input.
		System.arraycopy(buffer, 0, entireDocument, 0, dataSoFar);
		SoapDOMPortingLayer soapDOM = new SoapDOMPortingLayer(entireDocument);  
			
		return soapDOM.getRoot();
	}
	
	/**
	 * Name shown in the usage line.
	 */
	public abstract String toolname();

	private void usage() {
		System.err.println("Usage: " + toolname() + " [-package <packagename>] <http://service_description_URL>");
	}

	/**
	 * Unlike error, this does not set the stored error message.
	 */
	private void warning(String msg) {
		System.err.println(msg);
	}

	private static void writeToFile(String source, String fileName)
		throws IOException {
		// Relative names resolve against the current working directory, and any existing file of
		// that name is replaced.
		File file = new File(fileName);
		file = file.getAbsoluteFile();

		file.delete();

		PrintWriter out = new PrintWriter(new FileWriter(file));

		out.print(source);
		out.close();
	}	
}
