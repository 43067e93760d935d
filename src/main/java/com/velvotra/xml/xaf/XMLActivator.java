/*
 * Builds peers for a DOM tree through one PeerFactory: properties choose a peer class for each
 * node, a DOM tree adapter walks the children, and a local loader creates the instances. activate
 * starts at a given node and turns the factory's two failure types into one exception. findPeers
 * searches every peer the factory has recorded, across all earlier activate calls.
 */
package com.velvotra.xml.xaf;

import com.velvotra.util.loader.LocalLoader;
import com.velvotra.util.peer.Filter;
import com.velvotra.util.peer.Peer;
import com.velvotra.util.peer.PeerFactory;
import com.velvotra.util.peer.PeerFactoryException;
import com.velvotra.util.peer.PeerInitializationException;

import java.util.Iterator;
import java.util.Properties;

import org.w3c.dom.Node;

/**

Top-level entry-point for the VELVOTRA XML Activation Framework.

**/
public class XMLActivator {

    private PeerFactory peerFactory = null;

    public XMLActivator(Properties properties){
        this.peerFactory =
            new PeerFactory(
                new XMLTreeAdapter(),
                new XMLDictionary(properties),
                new LocalLoader());
    }

    public Peer activate(Node root,
                         Object clientContext,
                         boolean recursive,
                         boolean ignoreUnsupported)
    throws XMLActivationException {
        try {
            // Returns null when the root has no peer class and ignoreUnsupported is true; with
            // recursive set, its descendants still get peers.
            return peerFactory.createPeer(root, 
                                          clientContext,
                                          recursive,
                                          ignoreUnsupported);
        } catch (PeerFactoryException e) {
            throw new XMLActivationException(e);
        } catch (PeerInitializationException e) {
            throw new XMLActivationException(e);
        }
    }

    public Iterator findPeers(Filter peerFilter){
        return peerFactory.findPeers(peerFilter);
    }

}
