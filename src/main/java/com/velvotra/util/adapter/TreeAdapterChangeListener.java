/*
 * Callback that TreeAdapter calls once per registration on each change.
 */
package com.velvotra.util.adapter;

public interface TreeAdapterChangeListener
{
    public abstract void stateChanged(TreeAdapterChangeEvent event);
}
