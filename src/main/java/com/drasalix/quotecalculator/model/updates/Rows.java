/*
 * Describes rows of cell values for an update. Each entry wraps one user-entered value, and the
 * number and text subclasses of an empty base type carry the actual value.
 */
package com.drasalix.quotecalculator.model.updates;

import java.math.BigDecimal;
import java.util.List;

public class Rows {

  /**
   * The row's ordered cell values, null until setValues is called.
   */
  private List<EnteredValue> values;

  public Rows() {
  }

  public List<EnteredValue> getValues() {
    return values;
  }

  public void setValues(List<EnteredValue> values) {
    this.values = values;
  }

  public static class EnteredValue {

    /**
     * Its name matches the default userEnteredValue field mask in UpdateCells.
     */
    private UserEnteredValue userEnteredValue;

    public EnteredValue(UserEnteredValue userEnteredValue) {
      this.userEnteredValue = userEnteredValue;
    }

    public UserEnteredValue getUserEnteredValue() {
      return userEnteredValue;
    }

    public void setUserEnteredValue(UserEnteredValue userEnteredValue) {
      this.userEnteredValue = userEnteredValue;
    }
  }

  /**
   * Empty base type, so a field of this type can hold either a NumberValue or a StringValue.
   */
  public static class UserEnteredValue {

  }

  public static class NumberValue extends UserEnteredValue {

    private BigDecimal numberValue;

    public NumberValue(BigDecimal numberValue) {
      this.numberValue = numberValue;
    }

    public BigDecimal getNumberValue() {
      return numberValue;
    }

    public void setNumberValue(BigDecimal numberValue) {
      this.numberValue = numberValue;
    }
  }


  public static class StringValue extends UserEnteredValue {

    private String stringValue;

    public StringValue(String stringValue) {
      this.stringValue = stringValue;
    }

    public String getStringValue() {
      return stringValue;
    }

    public void setStringValue(String stringValue) {
      this.stringValue = stringValue;
    }
  }
}
