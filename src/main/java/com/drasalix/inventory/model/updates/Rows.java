/*
 * Models a row of cell values for a sheet update. Rows holds a list of EnteredValue, and each
 * EnteredValue wraps one UserEnteredValue, which is either a StringValue or a NumberValue. The
 * empty base type lets one list mix text and numeric cells, and each subclass carries only its own
 * field.
 */
package com.drasalix.inventory.model.updates;

import java.util.List;

public class Rows {

    private List<EnteredValue> values;

    public List<EnteredValue> getValues() {
        return values;
    }

    public void setValues(List<EnteredValue> values) {
        this.values = values;
    }

    public static class StringValue extends UserEnteredValue {

        public StringValue(String value) {
            stringValue = value;
        }

        private String stringValue;

        public String getStringValue() {
            return stringValue;
        }

        public void setStringValue(String stringValue) {
            this.stringValue = stringValue;
        }
    }

    public static class NumberValue extends UserEnteredValue {

        public NumberValue(Double value) {
            numberValue = value;
        }

        private Double numberValue;

        public Double getNumberValue() {
            return numberValue;
        }

        public void setNumberValue(Double numberValue) {
            this.numberValue = numberValue;
        }
    }

    /**
     * Has no members; it only gives StringValue and NumberValue a shared type that EnteredValue
     * can hold.
     */
    public static class UserEnteredValue {

    }

    /**
     * Has no no-argument constructor, so code that builds it needs a value, even if that value is
     * null.
     */
    public static class EnteredValue {

        public EnteredValue(UserEnteredValue value) {
            userEnteredValue = value;
        }

        private UserEnteredValue userEnteredValue;


        public UserEnteredValue getUserEnteredValue() {
            return userEnteredValue;
        }

        public void setUserEnteredValue(UserEnteredValue userEnteredValue) {
            this.userEnteredValue = userEnteredValue;
        }
    }
}
