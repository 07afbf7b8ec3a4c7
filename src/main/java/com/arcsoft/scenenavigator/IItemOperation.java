/*
 * Lets a cache follow an item deleted from or inserted into its data source, so that what it
 * holds for the following indices moves with their items.
 */
package com.arcsoft.scenenavigator;

public interface IItemOperation {
    public void deleteItem(int index);

    public void insertItem(int index);
}
