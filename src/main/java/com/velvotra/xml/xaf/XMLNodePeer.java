package com.velvotra.xml.xaf;

import com.velvotra.util.peer.BasicPeer;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public class XMLNodePeer extends BasicPeer {

    /**
     * Returns null when the associated node has no attribute of that name, or no attributes at all.
     */
    public String getXMLAttribute(String name){
        // find attribute node
        Node node = (Node) findAssociatedObject();
        Attr attr = (node.getAttributes() != null) ? (Attr) node.getAttributes().getNamedItem(name) : null;
        return (attr != null) ? attr.getValue() : null;
    }

}
