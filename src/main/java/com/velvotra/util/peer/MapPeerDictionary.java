/*
 * Maps an object's fully qualified class name to a peer class name through a private copy of the
 * given map, returning null for unmapped classes.
 */
package com.velvotra.util.peer;

import java.util.HashMap;
import java.util.Map;

public class MapPeerDictionary extends PeerDictionary {

    private HashMap classNames = null;

    public String findClassName(Object object){
        return (String) classNames.get(object.getClass().getName());
    }

    public MapPeerDictionary(Map classNames){
        this.classNames = new HashMap(classNames);
    }

}
