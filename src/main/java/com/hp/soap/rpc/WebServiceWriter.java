/*
 * Builds registration XML for a class, listing as method entries only those public declared
 * methods whose signatures pass serialization validation; each skipped method is reported on
 * standard error and recorded in a shared static message.
 */
package com.hp.soap.rpc;

import com.hp.soap.handlerAPI.TypeUnsupportedException;
import com.hp.soap.serialization.Serializer;
import com.hp.soap.type.TypeUtil;

import java.lang.reflect.Method;
import java.util.Vector;

public class WebServiceWriter {

    /**
     * Shared by every call and thread; holds only the latest warning, is overwritten per skipped
     * method and is never cleared, so it can outlive the call that set it.
     */
    private static String mErrorMessage = "";

    public static String generateXML(Class cl) {
        StringBuffer buf = new StringBuffer();
        buf.append("<webService>\n");
        buf.append("<class>\n");
        buf.append("<name>" + cl.getName() + "</name>\n");

        Vector listMethods = TypeUtil.getPublicDeclaredMethods(cl);
        for (int i=0;i<listMethods.size();i++) {
            Method method = (Method)listMethods.elementAt(i);
            try {
                Serializer.validateMethodIsSerializable(method);
            }
            catch (TypeUnsupportedException e) {
                mErrorMessage = "warning: method " + method.getName() +
                         " contains unserializable parameters or return type: " +
                         e.getMessage();
                System.err.println(mErrorMessage);
                // Skips the append, so an unserializable method never appears in the output.
                continue;
            }
            buf.append("<method><name>" + method.getName()+ "</name></method>\n");
        }

        buf.append("</class>\n");
        buf.append("</webService>\n");
        return buf.toString();
    }


    /**
     * Returns an empty string until some call has skipped a method.
     */
    public static String getErrorMessage() {
        return mErrorMessage;
    }

}
