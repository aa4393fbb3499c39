/*
 * Holds plain text: parsing stores the input as is, and display returns it unchanged, possibly
 * null.
 */
package com.drasalix.quotecalculator.model.items;

import android.content.Context;

public class StringItem extends CalculateItem<String> {

  public StringItem() {
    super(ItemType.STRING);
  }

  @Override
  public StringItem deepClone() {
    StringItem clone = new StringItem();
    clone.setRowId(this.getRowId());
    // The immutable String is shared rather than copied.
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
