package com.velvotra.util.peer;

import com.velvotra.util.adapter.TreeAdapter;
import com.velvotra.util.loader.Loader;
import com.velvotra.util.loader.LoaderException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds peers for a tree of objects and keeps two maps, one per direction, so each peer has one
 * object and each object one peer.
 */
public class PeerFactory {

    // one-to-one mapping between peers and their associated objects
    private HashMap objectsByPeer = new HashMap();
    private HashMap peersByObject = new HashMap();

    private TreeAdapter treeAdapter = null;

    /**
     * Shared by every peer this factory creates; lookups go through the factory's maps, so only
     * registered peers resolve.
     */
    private PeerContext peerContext = new PeerContext(){
        public Object findAssociatedObject(Peer peer){
            return objectsByPeer.get(peer);
        }

        public Peer findParentOf(Peer child){
            // Walks up past ancestors that have no peer and returns the nearest one that does;
            // null if the child is unregistered or no ancestor has a peer.
            Peer parent = null;
            Object currentObject = objectsByPeer.get(child);
            while (currentObject != null) {
                // find the parent object
                currentObject = treeAdapter.findParentOf(currentObject);
                if (currentObject == null) {
                    // topmost object reached without finding a parent peer
                    break;
                } else {
                    // check for a parent peer
                    parent = (Peer) peersByObject.get(currentObject);
                    if (parent != null) {
                        // found parent peer
                        break;
                    }
                }
            }
            // return the parent, or null
            return parent;
        }

        public Iterator findChildrenOf(Peer parent){
            // find the parent associated object
            Object object = objectsByPeer.get(parent);
            // list for children
            List children = new LinkedList();
            if (object != null){
                // only do work if associated with object
                findChildrenOf(children, object);
            }
            return children.iterator();
        }

        // search only for children with a peer
        private void findChildrenOf(List children, Object parent){
            // find the topological children of this object
            Iterator i = treeAdapter.findChildrenOf(parent);
            // Descends only through objects without a peer. A peer found on a branch ends that
            // branch, so peers nested beneath it are left to that peer's own query.
            while (i.hasNext()){
                // get the candidate
                Object object = i.next();
                Peer child;
                if ((child = (Peer) peersByObject.get(object)) != null) {
                    // candidate peer child found
                    children.add(child);
                } else {
                    findChildrenOf(children,object);
                }
            }
        }

        public boolean addChildTo(Peer peer, Peer newChild, Object index){
            Object parent = objectsByPeer.get(peer);
            Object child = objectsByPeer.get(newChild);
            // Both peers must be registered, otherwise this throws before the adapter is
            // consulted; the adapter's own result is returned and may be false.
            if (parent == null){
                throw new IllegalArgumentException("unassociated parent");
            } else if (child == null) {
                throw new IllegalArgumentException("unassociated child");
            } else {
                return treeAdapter.addChildTo(parent,child,index);
            }
        }

        public boolean removeChildFrom(Peer parent, Peer child){
            Object parentObject = objectsByPeer.get(parent);
            Object childObject = objectsByPeer.get(child);
            if (parentObject == null || childObject == null){
                // get these exceptions before removal is attempted
                if (parentObject == null) {
                    throw new IllegalArgumentException("unassociated parent");
                } else {
                    throw new IllegalArgumentException("unassociated child");
                }
            } else {
                return treeAdapter.removeChildFrom(parentObject, childObject);
            }
        }
    };

    private PeerDictionary peerDictionary = null;
    private Loader loader = null;

    public PeerFactory(TreeAdapter treeAdapter,
                       PeerDictionary peerDictionary,
                       Loader loader){
        this.treeAdapter = treeAdapter;
        this.peerDictionary = peerDictionary;
        this.loader = loader;
    }

    public Peer createPeer(Object object,
                           Object clientContext,
                           boolean recursive,
                           boolean ignoreUnsupported)
    throws PeerInitializationException,
           PeerFactoryException {

        // lists of newly created peers and their respective objects
        LinkedList objects = new LinkedList();
        LinkedList peers = new LinkedList();

        // Each catch removes only the entries made during this call, including a peer whose
        // initialize threw, then rethrows the same exception. Removing through keySet drops the
        // whole map entry.
        try {
            return createPeer(objects,
                              peers,
                              object,
                              clientContext,
                              recursive,
                              ignoreUnsupported);
        } catch (PeerFactoryException e) {
            // clear partial creations
            objectsByPeer.keySet().removeAll(peers);
            peersByObject.keySet().removeAll(objects);
            // rethrow exception
            throw e;
        } catch (PeerInitializationException e) {
            // clear partial creations
            objectsByPeer.keySet().removeAll(peers);
            peersByObject.keySet().removeAll(objects);
            // rethrow exception
            throw e;
        } catch (RuntimeException e) {
            // clear partial creations
            objectsByPeer.keySet().removeAll(peers);
            peersByObject.keySet().removeAll(objects);
            // rethrow exception
            throw e;
        } catch (Error e) {
            // clear partial creations
            objectsByPeer.keySet().removeAll(peers);
            peersByObject.keySet().removeAll(objects);
            // rethrow exception
            throw e;
        }
    }

    private Peer createPeer(LinkedList objects,
                            LinkedList peers,
                            Object object,
                            Object clientContext,
                            boolean recursive,
                            boolean ignoreUnsupported)
    throws PeerInitializationException,
           PeerFactoryException {
        
        // Stays null for an unsupported object when ignoreUnsupported is set, and the public
        // createPeer then returns null.
        Peer peer = null, child = null;

        try {
            // get class name of related peer
            String className = peerDictionary.findClassName(object);
            // check for unsupported object
            if (className == null && !ignoreUnsupported) {
                throw new PeerFactoryException(
                    "unsupported object: " + object);
            }
            // With ignoreUnsupported set, an unmapped object gets no peer, but its children are
            // still visited when recursive.
            if (className != null) {
                // load peer instance with local class loader
                peer = (Peer) loader.instantiate(className);
            } // endif

            // Children are handled before this object is registered, so descendants are created
            // and initialized first, and a failure below leaves this peer unrecorded.
            if (recursive) {
                // loop through each child object
                Iterator i = treeAdapter.findChildrenOf(object);
                while (i.hasNext()) {
                    // create the child peer, recursively
                    createPeer(objects,
                               peers,
                               i.next(), 
                               clientContext, 
                               recursive,
                               ignoreUnsupported);
                }
            } // endif

            // Registration comes before initialize so the peer can already reach its object
            // through the context; if initialize throws, the public createPeer removes it again.
            if (peer != null) {
                // record the new peer and associated object
                objects.add(object);
                peers.add(peer);
                objectsByPeer.put(peer, object);
                peersByObject.put(object, peer);
                // initialize the created peer
                peer.initialize(peerContext, clientContext);
            }

            // return if initialization succeeds
            return peer;

        } catch (LoaderException e) {
            // Reported with the loader's wrapped cause rather than the LoaderException itself.
            Throwable cause = e.getWrappedThrowable();
            throw new PeerFactoryException(cause, cause.getMessage());
        } catch (ClassCastException e) {
            // Any ClassCastException in the try lands here, including a loaded class that does not
            // implement Peer.
            throw new PeerFactoryException(e, e.getMessage());
        }
    }

    /**
     * Collects into a separate list before returning, so the result is unaffected by later peer
     * creation.
     */
    public Iterator findPeers(Filter filter){
        LinkedList peers = new LinkedList();
        // loop through the peer keys
        Iterator i = objectsByPeer.keySet().iterator();
        while (i.hasNext()) {
            Object peer = i.next();
            if (filter.match(peer)){
                peers.add(peer);
            }
        }
        return peers.iterator();
    }

}
