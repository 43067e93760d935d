/*
 * Presents a DOM node tree to the peer factory as a read-only tree: parents and children come
 * straight from the DOM, while add and remove return false and change nothing.
 */
package com.velvotra.xml.xaf;

import com.velvotra.util.adapter.TreeAdapter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLTreeAdapter extends TreeAdapter {

    public Object findParentOf(Object object){
        return ((Node) object).getParentNode();
    }
    
    public Iterator findChildrenOf(Object object){
        NodeList nl = ((Node) object).getChildNodes();
        // Snapshots the children so later DOM edits do not change what the returned iterator
        // yields.
        List children = new LinkedList();
        // loop through  each child node
        for (int i=0; i<nl.getLength(); i++) {
            children.add(nl.item(i));
        }
        return children.iterator();
    }

    public boolean addChildTo(Object parent, Object child, Object index){
        // not supported by this adapter
        return false;
    }

    public boolean removeChildFrom(Object parent, Object child){
        // not supported by this adapter
        return false;
    }

}
