/*
 * Holds formula text exactly as given, with no checking, and shows it unchanged.
 */
package com.drasalix.quotecalculator.model.items;

import android.content.Context;

public class FormulaItem extends CalculateItem<String> {

  public FormulaItem() {
    super(ItemType.FORMULA);
  }

  @Override
  public FormulaItem deepClone() {
    FormulaItem clone = new FormulaItem();
    clone.setRowId(this.getRowId());
    // Sharing the immutable String is enough; the clone is still a separate item.
    clone.setValue(this.getValue());
    clone.setTitle(this.getTitle());
    return clone;
  }

  @Override
  public String getStringValue(Context context) {
    return getValue();
  }

  @Override
  public void tryParse(String value) {
    setValue(value);
  }
}
