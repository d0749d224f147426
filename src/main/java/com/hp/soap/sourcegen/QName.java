/*
 * Namespace-qualified name value with null-tolerant equality and a matching hash code.
 */
package com.hp.soap.sourcegen;

public class QName {

    private String mNamespace;
    private String mName;

    /**
     * namespace is optional, may be null
     */
    public QName(String namespace, String name) {
        mNamespace = namespace;
        mName = name;
    }

    public boolean equals(Object object) {
        if (!(object instanceof QName)) {
            return false;
        }
        QName qname = (QName)object;
        // The XOR is true when exactly one side is null, for example name x compared against a
        // null name, and such a pair can never be equal.
        if (mName == null ^ qname.mName == null) {
            // both member names must be non-null, or both null
            return false;
        }
        if (mNamespace == null ^ qname.mNamespace == null) {
            // both namespaces must be non-null, or both null
            return false;
        }
        // By here both sides share the same null pattern, so only the non-null parts are compared;
        // two QNames with both parts null are equal.
        if (mName == null && mNamespace == null) {
            return true;
        } else if (mName == null) {
            return mNamespace.equals(qname.mNamespace);
        } else if (mNamespace == null) {
            return mName.equals(qname.mName);
        } else {
            if (mName.equals(qname.mName) &&
                    mNamespace.equals(qname.mNamespace)) {
                return true;
            } else {
                return false;
            }
        }
    }
    public String getName() {
        return mName;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public int hashCode() {
        // Namespace and name hashes are combined by XOR, giving 0 when both are null; equal QNames
        // have equal parts and therefore equal codes.
        int hc = 0;
        if (mNamespace != null) {
            hc = mNamespace.hashCode();
        }

        if (mName != null) {
            hc ^= mName.hashCode();
        }
        return hc;
    }

}
