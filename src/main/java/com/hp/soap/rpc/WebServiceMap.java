/*
 * Resolves service URLs to WebServiceRegistration objects stored as XML files under a root
 * directory, caching each by its URL string. Every lookup first confines the URL to the root by
 * comparing canonical paths, and a cached registration is refreshed with update() on each later
 * lookup. URLs are listed by walking the root recursively and turning each ".xml" file's path,
 * relative to the root, into a name without the extension. Validation, clearing and the handler's
 * service listing all build on that walk.
 */
package com.hp.soap.rpc;

import com.hp.soap.config.SoapConfig;
import com.hp.soap.handlerAPI.UnknownURLException;
import com.hp.soap.log.SoapLog;
import com.hp.soap.util.FileIO;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Maps URLs to web service registrations, which are stored as XML files
 * below a root directory. Registrations are cached once loaded.
 *
 * Also provides an enumeration of all registered URLs.
 */
public class WebServiceMap {
  private String mWebServiceRoot;
  
  /**
   * Registrations keyed by the URL string exactly as passed to getWebServiceRegistration.
   */
  private Hashtable mCachedMap = new Hashtable();
  
  public WebServiceMap() {
    // The root falls back to the global "webServicePath" configuration value.
    this( SoapConfig.getConfig().getValue( "webServicePath" ) );
  }
  
  public WebServiceMap( String webServiceRoot ) {
    mWebServiceRoot = webServiceRoot;
  }
  
  public void addOneService(String url, Element service) throws WebServiceException
  {
    // The URL is confined to the root before any registration file is built for it.
    checkWithinRoot( url );
    try {
      new WebServiceRegistration(mWebServiceRoot, service, url);
    } catch ( Exception e ) {
      // Any failure building the registration is rethrown with its toString as the message.
      throw new WebServiceException( e.toString() );
    }
  }
  
  private void checkWithinRoot( String url ) throws WebServiceException
  {
    try {
      // Canonical paths resolve ".." and links, so root "/srv/ws" with url "../etc/x" gives
      // "/srv/etc/x", which fails the prefix test below.
      File root = new FileIO( mWebServiceRoot, false ).getFile().getCanonicalFile();
      File target = new FileIO( mWebServiceRoot + File.separator + url, false )
        .getFile().getCanonicalFile();
      String rootPath = root.getPath();
      // The trailing separator keeps a sibling such as "/srv/ws2/a" from matching root "/srv/ws"
      // as a plain prefix.
      if ( !rootPath.endsWith( File.separator ) ) {
        rootPath = rootPath + File.separator;
      }
      if ( !target.equals( root ) && !target.getPath().startsWith( rootPath ) ) {
        throw new WebServiceException( url + " is not a valid web service URL" );
      }
    } catch ( IOException e ) {
      throw new WebServiceException( e.toString() );
    }
  }
  
  private void appendServicesSubdir( Vector urls, File subdir, int trimLen )
  {
    // listFiles() returns null for an unreadable directory, which is skipped.
    File[] flist = subdir.listFiles();
    if ( flist == null ) {
      return;
    }
    for( int i = 0; i < flist.length; i++ ) 
    {
      if ( flist[i].isFile() && flist[i].getName().endsWith( ".xml" ) )
      {
        // trimLen cuts the root and its separator, so "/srv/ws/math/Calc.xml" with trimLen 8 gives
        // "math/Calc.xml", then "math/Calc".
        String file = flist[i].getAbsolutePath().substring( trimLen );
        if ( file.endsWith( ".xml" ) )
        {
          file = file.substring( 0, file.length() - ".xml".length() );
        }
        urls.addElement( file );
      } else {
        if ( flist[i].isDirectory() ) {
          // Subdirectories are walked recursively, so nested files list as paths like "math/Calc".
          appendServicesSubdir( urls, flist[i], trimLen );
        }
      }
    }
  }
  
  public void clearWebServices()
  throws WebServiceException 
  {
    String topDir = mWebServiceRoot;
    FileIO topDirIO = new FileIO( topDir, false );
    File topDirFile = topDirIO.getFile();
    // A missing root means there is nothing to clear, so it returns without error.
    if ( topDirFile.exists() == false )
      return;
    topDirIO = new FileIO( topDir );
    Enumeration e = listWebServiceURLs();
    while( e.hasMoreElements() ) {
      String service = (String)e.nextElement();
      String xmlFilename = topDir + File.separator + service + ".xml";
      FileIO f = new FileIO( xmlFilename, false );
      // Only the XML files are deleted; cached registrations in mCachedMap stay as they are.
      f.delete();
      SoapLog.writeEntry( 9, "Attempting to delete : " + xmlFilename );
    }
  }
  
  public Enumeration listWebServiceURLs()
  throws WebServiceException
  {
    return listWebServiceURLs( "" );
  }
  
  private Enumeration listWebServiceURLs( String webservicesDir ) 
  throws WebServiceException 
  {
    String topDir = mWebServiceRoot;
    // With an empty subdirectory this is the root plus a trailing separator.
    String generatedPath = topDir + File.separator + webservicesDir;
    FileIO webserviceIO = new FileIO( generatedPath, false );
    File webservices = webserviceIO.getFile();
    if ( webservices.exists() && webservices.isDirectory() )
    {
      String parentPath = webservices.getAbsolutePath();
      // The extra 1 skips the separator after the parent path unless that path already ends with
      // one.
      int trimLen = parentPath.length() + (parentPath.endsWith( File.separator ) ? 0 : 1 );
      Vector enumVector = new Vector(4);
      appendServicesSubdir( enumVector, webservices, trimLen );
      return enumVector.elements();
    }
    // A missing or non-directory root is reported as an error rather than an empty listing.
    throw new WebServiceException( generatedPath + " is not a directory!" );
  }
  
  public void removeWebService(String url) throws WebServiceException, 
  UnknownURLException
  {
    // The registration is looked up, and loaded and cached if needed, before its remove is called.
    getWebServiceRegistration(url).remove();
  }
  
  public void validateServices() throws WebServiceException, 
  UnknownURLException {
    Enumeration e = listWebServiceURLs();
    while( e.hasMoreElements() ) {
      String service = (String)e.nextElement();
      // Each lookup loads the registration, so validation also fills the cache for every listed
      // service.
      WebService reg = getWebServiceRegistration( service );
      reg.validateService();
    }
  }
  
  public WebService 
  getWebServiceRegistration( 
    String url )
  throws WebServiceException, UnknownURLException
  {
    // The root check runs before the cache lookup, so every call is checked, even for an already
    // cached URL.
    checkWithinRoot( url );
    WebServiceRegistration reg = 
      (WebServiceRegistration)mCachedMap.get( url );
    if ( reg == null ) {
      reg = new WebServiceRegistration( mWebServiceRoot, url );
      mCachedMap.put( url, reg );
    } else {
      // A cached registration is refreshed on each lookup rather than returned as first loaded.
      reg.update();
    }
    return reg;
  }
}
