/*
 * Holds a fixed BigDecimal value that is parsed strictly from text and shown in its toString form.
 */
package com.drasalix.quotecalculator.model.items;

import android.content.Context;

import java.math.BigDecimal;

public class ConstItem extends CalculateItem<BigDecimal> {

  public ConstItem() {
    super(ItemType.CONST);
  }

  @Override
  public ConstItem deepClone() {
    ConstItem clone = new ConstItem();
    clone.setRowId(this.getRowId());
    // Copying through the string keeps both value and scale, e.g. 1.50 stays 1.50. A null value
    // throws here.
    clone.setValue(new BigDecimal(this.getValue().toString()));
    clone.setTitle(this.getTitle());
    return clone;
  }

  @Override
  public String getStringValue(Context context) {
    return getValue().toString();
  }

  @Override
  public void tryParse(String value) {
    // Text that is not a valid decimal throws NumberFormatException instead of falling back to
    // zero.
    setValue(new BigDecimal(value));
  }
}
