/*
 * Contract for peers, which receive a context and client object through initialize.
 */
package com.velvotra.util.peer;

public interface Peer {

    public void initialize(PeerContext peerContext, Object clientContext)
    throws PeerInitializationException;

}
