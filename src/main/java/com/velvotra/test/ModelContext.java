/*
 * Stores named value/class pairs. put copies both slots so that later changes to the caller's
 * array do not alter the stored entry.
 */
package com.velvotra.test;

import java.util.HashMap;

public class ModelContext {
	private HashMap _hashmap = new HashMap();
    public void put(String key, Object[] result) {
		Object[] newResult = {result[0],result[1]}; 
    	_hashmap.put(key,newResult);
    }
    public void get(String key, Object[] result) {
    	Object[] mappedResult = (Object[])_hashmap.get(key);
		// An unknown key leaves result as it was, so callers clear it first when they need nulls.
		if (mappedResult!= null) {
    	    result[0] = mappedResult[0];
    	    result[1] = mappedResult[1];
		}
    }
    public void remove(String key, Object[] result) {
    	Object[] mappedResult = (Object[])_hashmap.remove(key);
		if (mappedResult!= null) {
    	    result[0] = mappedResult[0];
    	    result[1] = mappedResult[1];
		}
    }
}
