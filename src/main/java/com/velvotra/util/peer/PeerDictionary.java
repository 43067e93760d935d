/*
 * Chooses the peer class name for an object; null means no peer class.
 */
package com.velvotra.util.peer;

public abstract class PeerDictionary {

    public abstract String findClassName(Object object);

}
