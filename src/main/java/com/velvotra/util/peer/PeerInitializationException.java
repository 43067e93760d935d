/*
 * Exception a peer throws from initialize when it cannot set itself up; it holds an optional
 * wrapped cause and detail message, and passes a null cause when none is given.
 */
package com.velvotra.util.peer;

import com.velvotra.util.WrappedThrowable;

public class PeerInitializationException extends WrappedThrowable {

    public PeerInitializationException(){
        super(null);
    }

    public PeerInitializationException(String msg){
        super(null, msg);
    }

    public PeerInitializationException(Throwable cause){
        super(cause);
    }

    public PeerInitializationException(Throwable cause, String detailMsg){
        super(cause, detailMsg);
    }

}
