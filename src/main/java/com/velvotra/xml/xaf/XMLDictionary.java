package com.velvotra.xml.xaf;

import com.velvotra.util.peer.PeerDictionary;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**

Supports DOM model down to text-node level.

**/
public class XMLDictionary extends PeerDictionary {

    private Properties properties = null;

    public XMLDictionary(Properties properties) {
        this.properties = properties;
    }

    /**
     * For an element tagged item, looks up com.velvotra.xml.map.Element.tag.item, then
     * com.velvotra.xml.map.Element, then com.velvotra.xml.map.default. Text nodes use only
     * com.velvotra.xml.map.Text. Other node types get null, which makes createPeer fail unless
     * ignoreUnsupported is set.
     */
    public String findClassName(Object object) {
        // A non-Node object throws ClassCastException here, which PeerFactory reports as a
        // PeerFactoryException.
        Node node = (Node) object;

        // note: no default label for text nodes
        String name = null, prefix = null, def = null;

        switch (node.getNodeType()) {
            case Node.ELEMENT_NODE:
                // make assignments for primary targeting
                Element elem = (Element) node;
                name = elem.getTagName();
                prefix = "com.velvotra.xml.map.Element";
                // make assignments for default targeting
                def = prefix;
                break;
            case Node.TEXT_NODE:
                // make assignments for primary targeting
                prefix = "com.velvotra.xml.map.Text";
                // make assignments for default targeting
                def = null;
                break;
            default:
                // no class found
                return null;
        }

        String className = null;
        if (prefix != null) {
            String key = (name != null) ? (prefix + ".tag." + name) : prefix;
            // try primary targeting
            className = properties.getProperty(key);
            if (className == null && def != null) {
                // try default targeting
                className = properties.getProperty(def);
                if (className == null) {
                    // default for all nodes
                    className = properties.getProperty(
                        "com.velvotra.xml.map.default");
                }
            }
        }

        return className;
    }

}
