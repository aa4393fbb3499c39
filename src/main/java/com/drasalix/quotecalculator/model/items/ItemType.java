/*
 * Lists the five item kinds, each paired with the lower-case text returned by getJsonValue, e.g.
 * DATE gives "date".
 */
package com.drasalix.quotecalculator.model.items;

public enum ItemType {
  NUMBER("number"), STRING("string"), DATE("date"), FORMULA("formula"), CONST("const");

  private String jsonValue;

  ItemType(String jsonValue) {
    this.jsonValue = jsonValue;
  }

  public String getJsonValue() {
    return jsonValue;
  }
}
