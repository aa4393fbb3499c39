/*
 * Holds a BigDecimal value and tolerates bad input: text for which NumberUtils.tryParse returns
 * null is stored as zero.
 */
package com.drasalix.quotecalculator.model.items;

import android.content.Context;

import com.drasalix.quotecalculator.utils.NumberUtils;

import java.math.BigDecimal;

public class NumberItem extends CalculateItem<BigDecimal> {

  public NumberItem() {
    super(ItemType.NUMBER);
  }

  @Override
  public NumberItem deepClone() {
    NumberItem clone = new NumberItem();
    clone.setRowId(this.getRowId());
    // Round-trips through the string to keep the scale, and needs a non-null value.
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
    BigDecimal number = NumberUtils.tryParse(value);
    // A null parse result becomes BigDecimal.ZERO, so the value is never null after this call.
    setValue(number != null ? number : BigDecimal.ZERO);
  }
}
