/*
 * Row payload for a cell update: a list of EnteredValue, each wrapping one UserEnteredValue that
 * is either a NumberValue or a StringValue. UpdateCells holds a Rows beside a start position. Its
 * fields string defaults to userEnteredValue, the same name as the wrapper field here.
 */
package com.drasalix.delivery.model.updates;

import java.math.BigDecimal;
import java.util.List;

public class Rows 
{
    private List<EnteredValue> values;

    public List<EnteredValue> getValues() 
    {
        return values;
    }

    public void setValues(List<EnteredValue> values) 
    {
        this.values = values;
    }

    /**
     * Has no fields; it only gives NumberValue and StringValue a common type for EnteredValue to
     * hold.
     */
    public static class UserEnteredValue
    {
    }

    public static class NumberValue extends UserEnteredValue 
    {
        /**
         * BigDecimal keeps a decimal such as 0.1 exactly, which a double cannot.
         */
        private BigDecimal numberValue;

        public NumberValue(BigDecimal numberValue) 
        {
            this.numberValue = numberValue;
        }

        public BigDecimal getNumberValue()
        {
            return numberValue;
        }

        public void setNumberValue(BigDecimal numberValue) 
        {
            this.numberValue = numberValue;
        }
    }

    public static class StringValue extends UserEnteredValue 
    {
        private String stringValue;

        public StringValue(String stringValue) 
        {
            this.stringValue = stringValue;
        }

        public String getStringValue() 
        {
            return stringValue;
        }

        public void setStringValue(String stringValue) 
        {
            this.stringValue = stringValue;
        }
    }

    public static class EnteredValue
    {
        private UserEnteredValue userEnteredValue;

        public EnteredValue(UserEnteredValue userEnteredValue) 
        {
            this.userEnteredValue = userEnteredValue;
        }

        public UserEnteredValue getUserEnteredValue() 
        {
            return userEnteredValue;
        }

        public void setUserEnteredValue(UserEnteredValue userEnteredValue) 
        {
            this.userEnteredValue = userEnteredValue;
        }
    }
}
