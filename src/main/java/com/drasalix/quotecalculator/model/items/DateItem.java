/*
 * Holds a Date parsed from either a spreadsheet serial number or a recognised date text. The date
 * is shown through a formatter that is built lazily and then cached.
 */
package com.drasalix.quotecalculator.model.items;

import android.content.Context;

import com.drasalix.quotecalculator.R;
import com.drasalix.quotecalculator.utils.DateUtils;
import com.drasalix.quotecalculator.utils.NumberUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateItem extends CalculateItem<Date> {

  /**
   * Not copied by deepClone, so each clone builds its own formatter on first display.
   */
  private SimpleDateFormat formatter;

  public DateItem() {
    super(ItemType.DATE);
  }

  @Override
  public DateItem deepClone() {
    DateItem clone = new DateItem();
    clone.setRowId(this.getRowId());
    clone.setValue(this.getValue() == null ? null : (Date) this.getValue().clone());
    clone.setTitle(this.getTitle());
    return clone;
  }

  @Override
  public String getStringValue(Context context) {
    if (formatter == null) {
      // The pattern comes from a string resource and the locale comes from the default at first
      // use. Later locale changes don't reach this cached instance.
      formatter = new SimpleDateFormat(context.getString(R.string.q_calculator_date_format),
          Locale.getDefault());
    }
    return formatter.format(getValue()).toLowerCase();
  }

  @Override
  public void tryParse(String value) {
    BigDecimal numberValue = NumberUtils.tryParse(value);
    if (numberValue != null) {
      setValue(DateUtils.excelDateToJavaDate(numberValue));
    } else {
      // Numeric text was handled above. Detection here sees lower-cased text, while the parsing
      // below uses the original text.
      DateUtils.DateFormats format = DateUtils.determineDateFormat(value.toLowerCase());
      // With no recognised format, the previous value is kept.
      if (!format.equals(DateUtils.DateFormats.NULL)) {
        setValue(DateUtils.tryParse(value, format.getDateTemplate()));
      }
    }
  }
}
