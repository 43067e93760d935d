/*
 * Event whose only data is its source, the TreeAdapter that fired it.
 */
package com.velvotra.util.adapter;

import java.util.EventObject;

public class TreeAdapterChangeEvent extends EventObject
{
    public TreeAdapterChangeEvent(Object source)
    {
        super(source);
    }
}
