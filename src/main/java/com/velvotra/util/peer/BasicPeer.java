/*
 * Base peer that keeps the context and client object passed to initialize, and forwards its tree
 * queries and edits to that context with itself as the peer. Each convenience method dereferences
 * the stored context, so initialize must run before any of them.
 */
package com.velvotra.util.peer;

import java.util.Iterator;

public class BasicPeer implements Peer {

    /**
     * Set only by initialize; the context decides how this peer maps to its associated object.
     */
    private PeerContext peerContext;
    private Object clientContext;

    protected PeerContext getPeerContext(){
        return this.peerContext;
    }

    protected Object getClientContext(){
        return this.clientContext;
    }


    // Peer implementation
    public void initialize(PeerContext peerContext, Object clientContext)
    throws PeerInitializationException {
        // cache the peer context
        this.peerContext = peerContext;
        // cache the client context
        this.clientContext = clientContext;
    }

    // convenience methods
    public Object findAssociatedObject(){
        return peerContext.findAssociatedObject(this);
    }

    public Peer findParent(){
        return peerContext.findParentOf(this);
    }

    public Iterator findChildren(){
        return peerContext.findChildrenOf(this);
    }

    public boolean addChild(Peer child, Object index){
        return peerContext.addChildTo(this,child,index);
    }

    public boolean removeChild(Peer child){
        return peerContext.removeChildFrom(this,child);
    }

}
