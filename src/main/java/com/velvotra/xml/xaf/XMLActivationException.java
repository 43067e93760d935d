/*
 * Wraps a peer creation or initialization failure raised during activation; each constructor takes
 * a cause.
 */
package com.velvotra.xml.xaf;

import com.velvotra.util.WrappedThrowable;

public class XMLActivationException extends WrappedThrowable {

    public XMLActivationException(Throwable cause){
        super(cause);
    }

    public XMLActivationException(Throwable cause, String detailMsg){
        super(cause, detailMsg);
    }

}
