/*
 * Abstract view of a tree of arbitrary objects. Subclasses supply the parent, child, add and
 * remove operations. This base keeps a lazily created listener list, and fireTreeAdapterChange
 * sends one new event to each listener.
 */
package com.velvotra.util.adapter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class TreeAdapter
{
    /**
     * Stays null until the first listener is added; remove and fire both treat null as having no
     * listeners.
     */
    private List _listListeners;

    public abstract Object findParentOf(Object node);

    public abstract Iterator findChildrenOf(Object node);

    public abstract boolean addChildTo(Object parent, Object child, Object reference);

    public abstract boolean removeChildFrom(Object parent, Object child);

    public TreeAdapter()
    {
    }

    public void addTreeAdapterChangeListener(TreeAdapterChangeListener
            listener)
    {
        if(_listListeners == null)
            _listListeners = new LinkedList();
        // Duplicates are kept, so a listener added twice is notified twice, and one remove drops
        // only one copy.
        _listListeners.add(listener);
    }

    public void removeTreeAdapterChangeListener(TreeAdapterChangeListener
            listener)
    {
        if(_listListeners == null)
            return;
        else
        {
            _listListeners.remove(listener);
            return;
        }
    }

    protected void fireTreeAdapterChange()
    {
        if(_listListeners != null)
        {
            TreeAdapterChangeEvent event = new TreeAdapterChangeEvent(this);
            // A copy is walked, so a listener added or removed during notification changes only
            // later rounds.
            Object[] listeners = _listListeners.toArray();
            for(int i = 0; i < listeners.length; i++)
                ((TreeAdapterChangeListener)listeners[i]).stateChanged(event);

            return;
        } else
        {
            return;
        }
    }
}
