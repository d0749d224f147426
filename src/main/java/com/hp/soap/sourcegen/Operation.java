/*
 * Holds one WSDL operation's name, SOAP action, and request and response message names, and
 * refuses at construction any operation without an input message. Two operations are equal when
 * all four strings are equal.
 */
package com.hp.soap.sourcegen;

class Operation {

    private String mName;
    private String mRequest;
    private String mResponse;

    private String mSoapAction;

    public Operation(String name,
            String soapAction,
            String request, String response)
        throws WSDLParseException
    {
        // An operation with no input message cannot become a request, so it is rejected before any
        // field is set.
        if (request == null) {
            throw new WSDLParseException("<WSDL:input> is null, notification operations are not supported.");
        }

        mName = name;
        mSoapAction = soapAction;
        mRequest = request;
        mResponse = response;

    }

    public boolean equals(Object object) {
        if (!(object instanceof Operation)) {
            return false;
        }
        Operation qname = (Operation)object;
        // Compares all four fields with String.equals, so the receiver's fields must be non-null.
        if (mName.equals(qname.mName) &&
                mSoapAction.equals(qname.mSoapAction) &&
                mRequest.equals(qname.mRequest) &&
                mResponse.equals(qname.mResponse)
            ) {
            return true;
        } else {
            return false;
        }
    }
    public String getName() {
        return mName;
    }

    public String getRequestMessageName() {
        return mRequest;
    }

    public String getResponseMessageName() {
        return mResponse;
    }

    public String getSoapAction() {
        return mSoapAction;
    }

    public String toString() {
        // String.valueOf keeps a null name printable as null.
        return new StringBuffer(String.valueOf(mName)).
                append(" request=").
                append(mRequest).
                append(" response=").
                append(mResponse).
                append(" soapAction=").
                append(mSoapAction).toString();
    }
}
