/*
 * Serializable holder of an ordered list of items that can produce an independent copy of itself.
 */
package com.drasalix.quotecalculator.model.calculator;

import com.drasalix.quotecalculator.model.items.CalculateItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemsContainer implements Serializable {

  private List<CalculateItem> items;

  /**
   * Builds a fresh list and asks each item for its own deepClone, so changing the copy's items
   * leaves these unchanged. items must be non-null here.
   */
  public ItemsContainer deepClone() {
    ItemsContainer container = new ItemsContainer();
    List<CalculateItem> clonedItems = new ArrayList<>();
    for (CalculateItem item : items) {
      clonedItems.add(item.deepClone());
    }
    container.setItems(clonedItems);
    return container;
  }

  public List<CalculateItem> getItems() {
    return items;
  }

  public void setItems(List<CalculateItem> items) {
    this.items = items;
  }
}
