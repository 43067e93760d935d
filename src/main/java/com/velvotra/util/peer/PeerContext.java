/*
 * Abstract link from a peer to its associated object and to nearby peers, so peers can query and
 * edit the underlying tree without holding it.
 */
package com.velvotra.util.peer;

import java.util.Iterator;

public abstract class PeerContext {

    public abstract Object findAssociatedObject(Peer peer);

    public abstract Peer findParentOf(Peer peer);

    public abstract Iterator findChildrenOf(Peer peer);

    public abstract boolean addChildTo(Peer parent, Peer child, Object index);

    public abstract boolean removeChildFrom(Peer parent, Peer peer);

}
