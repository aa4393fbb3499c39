/*
 * Keeps an untouched original container beside a deep-cloned editable copy, so number edits land
 * only in the copy. setEditValue parses text into a NUMBER item of the copy and raises the edit
 * flag. reset discards all edits by cloning the original again and clearing that flag.
 */
package com.drasalix.quotecalculator.model.calculator;

import com.drasalix.quotecalculator.model.items.CalculateItem;
import com.drasalix.quotecalculator.model.items.ItemType;
import com.drasalix.quotecalculator.model.items.NumberItem;

import java.math.BigDecimal;
import java.util.HashMap;

public class DataContainer {

  private HashMap<Integer, BigDecimal> oldValues = new HashMap<>();
  private int numberCount = 0;
  private int changesCount = 0;
  private boolean edit = false;
  private ItemsContainer originalContainer;
  private ItemsContainer editableContainer;

  public DataContainer(ItemsContainer original) {
    this.originalContainer = original;
    // Deep clone rather than a shared reference, so editing the copy's items does not alter the
    // original's.
    editableContainer = original.deepClone();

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

  public boolean isEdit() {
    return edit;
  }

  public void reset() {
    editableContainer = originalContainer.deepClone();
    edit = false;
    for (CalculateItem calculateItem : originalContainer.getItems()) {
      if (calculateItem.getType().equals(ItemType.NUMBER)) {
        numberCount++;
      }
    }
  }


  /**
   * The item at position must be a NumberItem in both containers, otherwise the cast throws
   * ClassCastException. An index outside the list throws IndexOutOfBoundsException.
   */
  public void setEditValue(Integer position, String value) {
    NumberItem editableItem = (NumberItem) editableContainer.getItems().get(position);
    editableItem.tryParse(value);
    edit = true;
    NumberItem initialItem = (NumberItem) originalContainer.getItems().get(position);
  }

  /**
   * Replaces the copy as given and leaves the edit flag as it was.
   */
  public void setEditable(ItemsContainer container) {
    this.editableContainer = container;
  }


}
