/*
 * Base for typed calculator rows, each holding a row id, a type tag, a title and a value of type
 * T. Subclasses define copying, parsing from text and display.
 */
package com.drasalix.quotecalculator.model.items;

import android.content.Context;

import java.io.Serializable;

public abstract class CalculateItem<T> implements Serializable {

  private Integer rowId;
  private ItemType type;
  private String title;
  private T value;

  public CalculateItem(ItemType type) {
    this.type = type;
  }

  /**
   * NUMBER, DATE, CONST and FORMULA get their own classes. Any other type, STRING included, yields
   * a StringItem, and a null type throws NullPointerException.
   */
  public static CalculateItem newInstance(ItemType type) {
    return type.equals(ItemType.NUMBER) ? new NumberItem()
        : type.equals(ItemType.DATE) ? new DateItem()
            : type.equals(ItemType.CONST) ? new ConstItem()
                : type.equals(ItemType.FORMULA) ? new FormulaItem()
                    : new StringItem();
  }

  public abstract CalculateItem deepClone();
  
  public Integer getRowId() {
    return rowId;
  }

  public abstract String getStringValue(Context context);

  public String getTitle() {
    return title;
  }

  public ItemType getType() {
    return type;
  }

  public T getValue() {
    return value;
  }

  public abstract void tryParse(String value);
  
  public void setRowId(Integer rowId) {
    this.rowId = rowId;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Changes only the tag, not the class, so getType can then disagree with the subclass.
   */
  public void setType(ItemType type) {
    this.type = type;
  }

  public void setValue(T value) {
    this.value = value;
  }
}
