package com.hp.soap.util;

import com.hp.soap.config.SoapConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class FileIO implements HTTPConstantsAccessable
{
	public static final String LINE_SEPARATOR = System.getProperties().getProperty("line.separator");
	public static final String FILE_SEPARATOR = System.getProperties().getProperty("file.separator");

	private static final boolean DO_APPEND = true;
	private static final String CURRENT_DIR = ".";
	private final File mFile;
	
	public FileIO(String pathName)
	{
		this(pathName, true); // create dirs automatically
	}

	/**
	 * If pathName contains root info, i.e. "\" or "x:" on Windows or "/" on Unix,
	 * this will assume it's an absolute path.
	 * If not, it will assume it to be relative to the configured SOAP directory.
	 */
	public FileIO(String pathName, boolean createDirectories)
	{
		if (isAbsolute(pathName))
		{
			try
			{
				// Built through fileClass, so a class set with setFileMocker can be constructed in
				// place of java.io.File.
				mFile = (File)
					fileClass.getConstructor(new Class[]{stringClassObj}).newInstance(
						new Object[]{new String(pathName)});
			} catch (Exception gone) {
				// Any reflection failure, including an error thrown by the constructor itself,
				// becomes this RuntimeException.
				throw new RuntimeException ("Reflection badness occurred.");
			}
		} else
		{
			try
			{
				// A relative path is resolved against the configured SOAP directory.
				mFile = (File)
					fileClass.getConstructor(new Class[]{fileClassObj, stringClassObj}).newInstance(
						new Object[]{SoapConfig.getConfig().getSoapDirectory(), new String(pathName)});
			} catch (Exception gone) {
				throw new RuntimeException ("Reflection badness occurred.");
			}			
		}
		// getParentFile may be null for a path with no parent, which would make mkdir throw
		// NullPointerException.
		if (createDirectories)
			mkdir(mFile.getParentFile());
	}

	public void appendEntry(String contents) throws IOException
	{
		// A null argument is written out as the text "null" followed by a line separator.
		appendEntryNoSeparator(new StringBuffer(String.valueOf(contents)).append(LINE_SEPARATOR).toString());
	}

	public void appendEntryNoSeparator(String contents) throws IOException
	{
		FileWriter outputStream = new FileWriter(getFile().getAbsolutePath(), DO_APPEND);
		try
		{
			outputStream.write(contents);
		}
		finally
		{
			try
			{
				outputStream.close();
			}
			catch (IOException ioe)
			{
				// ignore
			}
		}
	}

	/**
	 * Create the temporary directory, if it doesn't exist.
	 */
	public static void createTempDirectory() throws IOException
	{
		File file = getTempDirectory();
		if (file.exists())
		{
			// directory already exists; nothing to do
		}
		else
		{
			// A directory is marked for deletion only when it was created here, so an existing
			// directory is never removed.
			if (!file.mkdirs())
			{
				throw new IOException ("Couldn't mkdir " + file);
			}
			file.deleteOnExit();
		}
	}

	/**
	 * Create a temporary file and mark it to be deleted on exit.
	 */
	public static FileIO createTempFile() throws IOException
	{
		File fie = File.createTempFile("test", null, getTempDirectory());
		fie.deleteOnExit();
		return new FileIO(fie.getAbsolutePath());
	}

	/**
	 * Create a named temporary file and mark it to be deleted on exit.
	 */
	public static FileIO createTempFile(String fileName) throws IOException
	{
		// The file is not created here; deleteOnExit only takes effect if the file exists at exit.
		FileIO fie = new FileIO(getTempDirectoryName() + File.separator + fileName);
		fie.getFile().deleteOnExit();
		return fie;
	}

	public boolean delete()
	{
		// A file that is already missing counts as successfully deleted.
		if (!exists())
			return true;
		else
			return getFile().delete();
	}

	public boolean exists()
	{
		return getFile().exists();
	}

	public String getContent() throws IOException
	{
		FileInputStream inputStream = new FileInputStream(getFile());
		StringBuffer result = new StringBuffer();

		try
		{
			int ch;
			while ((ch = inputStream.read()) != -1)
			{
				// Each byte becomes one char, so only single-byte encodings are read correctly.
				result.append((char) ch);
			}
		}
		finally
		{
			try
			{
				inputStream.close();
			}
			catch (IOException ioe)
			{
				// ignore
			}
		}
		return result.toString();
	}

	public File getFile()
	{
		return mFile;
	}

	/**
	 * Return the file name and extension, e.g. foo.html.
	 */
	public String getFileName()
	{
		return getFile().getName();
	}

	/**
	 * Return the path name of the file, e.g. C:\temp\foo.html.
	 */
	public String getPathName()
	{
		return getFile().getPath();
	}

	/**
	 * Return the File for the temporary directory.
	 */
	public static File getTempDirectory()
	{
		String name = getTempDirectoryName();
		return new File(name);
	}

	static String getTempDirectoryName()
	{
		// On Windows the path is fixed; elsewhere it is java.io.tmpdir, or "./temp" if that
		// property is unset.
		if (System.getProperty("os.name").indexOf("Windows") >= 0)
		{
			return "C:\\temp\\soap-test-dir";
		} else
		{
			return System.getProperty("java.io.tmpdir", "./temp");
		}
	}

	/**
	 * Returns true if file name isn't just relative to the default directory.
	 */
	public static boolean isAbsolute(String path)
	{
		// Matches a drive prefix such as "C:".
		if (path.indexOf(":") == 1) {
			return true;
		}
		// Treats a path starting with either slash as absolute on every platform.
		if (path.startsWith("/")) {
			return true;
		}
		if (path.startsWith("\\")) {
			return true;
		}
		return false;
	}

	public boolean isFileEmpty()
	{
		if (getFile().length() == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if the given text pattern appears in the current FileIO.
	 */
	public boolean isInFile( String pattern )
	{
		BufferedReader reader=null;
		String line = null;
		boolean found = false;
		try
		{
			reader = new BufferedReader( new FileReader ( getFile() ) );
		}catch ( Exception ex )
		{
			try
			{
				if ( reader != null )
					reader.close();
			}catch ( IOException ioex )
			{
				//ignore
			}
			System.out.println ("Can't open FileReader "+ex);
			return false;
		}
		try
		{
			// Lines are searched one at a time, so a pattern that spans a line break is never
			// found.
			while ( !found && ( line = reader.readLine() ) != null )
			{
				if ( line.indexOf( pattern ) >= 0 )
					found=true;
			}
		}catch ( IOException ex )
		{
			// A read error is reported as "not found".
			return false;
		}
		finally
		{
			try
			{
				reader.close();
			}catch ( IOException ioex ){ }
		}

		return found;

	}

	private void mkdir(File file)
	{
		if (file.exists())
			return; // directory already exists; nothing to do
		if (!file.mkdirs())
		{
			throw new RuntimeException("Couldn't mkdir " + file);
		}
	}

	public void putContent(String fileContents) throws IOException
	{
		FileOutputStream outputStream = new FileOutputStream(getFile());
		try
		{
			// The text is encoded with the platform default charset.
			outputStream.write(fileContents.getBytes());
		}
		finally
		{
			try
			{
				outputStream.close();
			}
			catch (IOException ioe)
			{
				// ignore
			}
		}
	}

	public void rmdir()
	{
		// I don't want to accidentally rmdir the root directory
		// so check for that case on Windows and Unix.
		if (!exists())
			return; // directory doesn't exist; nothing to do
		File roots[] = File.listRoots();
		for (int i = 0; i < roots.length; i++)
		{
			// Deleting a filesystem root is refused with SecurityException.
			if (getFile().getAbsolutePath().equals(roots[i].getAbsolutePath()))
				throw new SecurityException("You just tried to rmdir root dir " + roots[i].getAbsolutePath() + "!");
		}
		if (getFile().isDirectory()) {
			rmdir(getFile());
		}
		// delete() runs after the recursive removal, but the private rmdir has already deleted the
		// directory, so for a directory this is a no-op.
		delete();
	}

	private void rmdir(File rootfile)
	{
		File files[] = rootfile.listFiles();
		// listFiles returns null when the directory cannot be listed, which would throw here.
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isFile())
			{
				// Delete failures are ignored, so a directory may be left partly removed.
				files[i].delete();
			}
			else if (files[i].isDirectory())
			{
				rmdir(files[i]);
			}
		}
		rootfile.delete();
	}

	// Does nothing; mFile is final.
	void setFile(File file)
	{
	}

	/**
	 * Replaces the class used to build File objects for every FileIO made afterwards.
	 */
	public static void setFileMocker(Class mockClass) {
		fileClass = mockClass;
	}

	public String toString()
	{
		return getFile().toString();
	}

	public URL toURL() throws MalformedURLException
	{
		return getFile().toURL();
	}
	
	// class used to construct mFile; java.io.File unless replaced by setFileMocker
	private static Class fileClass;
	
	static Class fileClassObj;
	static Class stringClassObj;
	
	static {
		if (fileClassObj == null) {
			Class clazz;
			try {
				clazz = Class.forName("java.io.File");
			} catch (ClassNotFoundException cnfe) {
				throw new NoClassDefFoundError (cnfe.getMessage());
			}
			fileClassObj = clazz;
		}
		// fileClass starts as java.io.File and changes only through setFileMocker.
		fileClass = fileClassObj;
		if (stringClassObj == null) {
			Class clazz;
			try {
				clazz = Class.forName("java.lang.String");
			} catch (ClassNotFoundException cnfe) {
				throw new NoClassDefFoundError (cnfe.getMessage());
			}
			stringClassObj = clazz;
		}
	}	
}
