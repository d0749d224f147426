package com.hp.soap;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * a simple class path loader
 */
public class ClassPathLoader extends ClassLoader {

     private Vector mClassPath = new Vector();

     public ClassPathLoader() {}
     protected ClassPathLoader( ClassLoader parent ) {
	   super( parent );
     }
     /** run the program from a classpath in a String
      *
      * @param classpath a path-separated list of class path directories and jar files
      */
     public ClassPathLoader(String classpath) {
           // A null classpath leaves the search list empty, so findClass always throws.
           if(classpath==null) return;
           //split the string into tokens for classes and jars
           StringTokenizer st=new StringTokenizer(
              classpath,
              File.pathSeparator
           );
           while(st.hasMoreTokens()) mClassPath.addElement(st.nextToken());

     }
     /** create from a classpath Vector
      *
      * @param classpath a vector of class path directories and jar files
      */
     public ClassPathLoader(Vector classpath) {
           if(classpath==null) return;
           // The given Vector is kept as is, not copied, so later changes to it alter the search
           // path.
           mClassPath=classpath;
     }
     protected Class findClass( String name ) throws ClassNotFoundException {
           // Use each element of the given classpath to look for the class,
           // first inside an archive, then as a raw class file.

           Class cls = null;
           String entryChar = File.separator;
           // Only the first character of the separator is used, as the replacement char for
           // package dots.
           char filesep=entryChar.charAt(0);
           for( Enumeration e = mClassPath.elements() ; e.hasMoreElements() ; ) {

              String pathEntry = (String)e.nextElement();
              if( pathEntry == null) continue;

              // get the entry as a file.
              File pathEntryFile = new File( pathEntry );
              // E.g. "a.b.C" becomes "a/b/C.class" on Unix and "a\b\C.class" on Windows.
              String entry = name.replace('.' , filesep ) + ".class";

              String searchFile = pathEntryFile.getAbsolutePath();
              // Every entry is first tried as a jar; a directory fails to open as a JarFile and
              // falls through to the file lookup.
              cls = readClassFromArchive( searchFile , entry );
              if (cls == null ) {
                 // If we did not find the class in a jar, just look for a raw class file.
                 cls = readClassFromFile( new File(searchFile, entry).getAbsolutePath() , name );
              }

              if ( cls != null)
                  return cls;
           }
           throw new ClassNotFoundException( name );
     }
     public Class loadClass(String name) throws ClassNotFoundException {
        // Passing true resolves (links) the class right after loading.
        return loadClass(name, true);
     }
     private Class readClassFromArchive(String archiveName, String entry) {
         JarFile jarFile = null;
         Class ret = null;
         try { jarFile = new JarFile( archiveName ); }
         catch( Exception e) { return null;}

         // Jar entry names always use '/', so Windows separators are converted back.
         entry = entry.replace('\\', '/');
         try {
             byte[] buf;
             ZipEntry jarEntry = jarFile.getEntry( entry );

             if ( jarEntry == null ) {
                ret = null;
             } else {
               // A jar entry of unknown size gives -1 here, the array creation throws, and the
               // class is treated as not found.
               buf = new byte[ (int)jarEntry.getSize() ];
               // A single read may return fewer bytes than requested, so read until the buffer
               // is filled.
               new DataInputStream( jarFile.getInputStream( jarEntry ) ).readFully( buf );
               // the entry is a path, so let the class name come from the class bytes
               ret = defineClass( null, buf, 0, buf.length );
             }

           } catch( Exception e ) { ret=null; }
           finally { try { jarFile.close(); } catch( Exception e ) {} }
           return ret;
       }
       private Class readClassFromFile( String fileName, String entry ) throws ClassNotFoundException {
            FileInputStream classfile = null;
            try {
                classfile = new FileInputStream( fileName );
                // available() is used as the file length, so the whole class file is read in one
                // buffer.
                byte[] buf = new byte[ classfile.available() ];
                classfile.read( buf );
                return defineClass( entry, buf, 0, buf.length );
            }
            catch( Exception e ) {} // ignore error and give a ClassNotFoundException
            finally {
               if( classfile != null ) try { classfile.close(); } catch( Exception ex ) {}
            }
            return null;
        }

}
