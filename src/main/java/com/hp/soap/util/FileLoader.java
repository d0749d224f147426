package com.hp.soap.util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Locate a file from the classpath.
 */
public class FileLoader
{
	static Class fileLoaderClass;

	/**
	 * Return the parent directory of a file that can be found relative to the classpath.
	 */
	public static File getDirectory(String filename)
	{
		// The Class object is looked up once and cached in a static field.
		Class fLClass = fileLoaderClass;
		if (fLClass == null) {
			try {
				fLClass = Class.forName("com.hp.soap.util.FileLoader");
			} catch (ClassNotFoundException cnfe) {
				throw new NoClassDefFoundError (cnfe.getMessage());
			}
			fileLoaderClass = fLClass;
		}
		// Returns null when no such resource exists or when it is not a file that currently exists
		// on disk.
		URL url = fLClass.getClassLoader().getResource(filename);
		if (url == null)
		{
			return null;
		}
		else
		{
			// The URL is converted through its URI so that escaped characters such as %20 are decoded;
			// the raw url.getFile() path is used when that conversion is not possible.
			File file;
			try {
				file = new File(url.toURI());
			} catch (Exception e) {
				file = new File(url.getFile());
			}
			if (file == null || !file.exists()) {
				return null;
			} else {
				return file.getParentFile();
			}
		}
	}

	/**
	 * Return an InputStream for a file that can be found relative to the classpath.
	 */
	public static InputStream getInputStream(String filename)
	{
		Class fLClass = fileLoaderClass;
		if (fLClass == null) {
			try {
				fLClass = Class.forName("com.hp.soap.util.FileLoader");
			} catch (ClassNotFoundException cnfe) {
				throw new NoClassDefFoundError (cnfe.getMessage());
			}
			fileLoaderClass = fLClass;
		}
		// Returns null when the resource cannot be found.
		return fLClass.getClassLoader().getResourceAsStream(filename);
	}
}
