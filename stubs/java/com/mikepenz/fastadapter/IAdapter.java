// Stand-in for FastAdapter 2.x (com.mikepenz:fastadapter), which is not served here: a source of
// items, only the members this app calls.
package com.mikepenz.fastadapter;

public interface IAdapter<Item extends IItem> {
    Item getAdapterItem(int position);
}
