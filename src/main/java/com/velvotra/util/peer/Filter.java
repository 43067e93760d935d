/*
 * Caller-supplied predicate; match returns true for candidates to keep.
 */
package com.velvotra.util.peer;

public interface Filter {

    public boolean match(Object candidate);

}
