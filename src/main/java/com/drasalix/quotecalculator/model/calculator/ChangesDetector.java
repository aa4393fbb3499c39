/*
 * Pairs an original items container with an editable one and, at construction, counts the
 * original's items tagged NUMBER. Both containers are kept by reference, so changes made through
 * either getter reach the caller's objects.
 */
package com.drasalix.quotecalculator.model.calculator;

import com.drasalix.quotecalculator.model.items.CalculateItem;
import com.drasalix.quotecalculator.model.items.ItemType;

public class ChangesDetector {

  private int numberCount = 0;
  private ItemsContainer originalContainer;
  private ItemsContainer editableContainer;

  public ChangesDetector(ItemsContainer original,
      ItemsContainer editableContainer) {
    this.originalContainer = original;
    this.editableContainer = editableContainer;

    // Walks the original list once, so its items list must already be set; a null list fails this
    // loop.
    for (CalculateItem calculateItem : original.getItems()) {
      if (calculateItem.getType().equals(ItemType.NUMBER)) {
        numberCount++;
      }
    }
  }


  public ItemsContainer getEditableContainer() {
    return editableContainer;
  }

  public ItemsContainer getOriginalContainer() {
    return originalContainer;
  }

  public void setEditValue() {

  }

  public interface ChangesLsitener {

  }
}
