/*
 * Exception for failures while creating peers, with an optional cause and message; the
 * constructors without a cause pass null as the cause to the superclass.
 */
package com.velvotra.util.peer;

import com.velvotra.util.WrappedThrowable;

public class PeerFactoryException extends WrappedThrowable {

    public PeerFactoryException(){
        super(null);
    }

    public PeerFactoryException(String msg){
        super(null, msg);
    }

    public PeerFactoryException(Throwable cause){
        super(cause);
    }

    public PeerFactoryException(Throwable cause, String detailMsg){
        super(cause, detailMsg);
    }

}
