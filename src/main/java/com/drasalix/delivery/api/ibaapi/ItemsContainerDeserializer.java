package com.drasalix.delivery.api.ibaapi;

import com.google.c.i;
import com.google.c.j;
import com.google.c.k;
import com.google.c.l;
import com.drasalix.delivery.model.DeliveryStatus;
import com.drasalix.delivery.model.ItemsContainer;
import com.drasalix.delivery.model.SpreadsheetItem;
import com.drasalix.delivery.utils.DateUtils;
import com.drasalix.delivery.utils.NumberUtils;
import com.drasalix.delivery.utils.StaticData;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemsContainerDeserializer implements k<ItemsContainer> {

    private int startPosition;

    public ItemsContainerDeserializer() {

        this(StaticData.getXmlParsedData().getGoogle().getFirstRow().intValue());
    }

    public ItemsContainerDeserializer(int startPosition) {

        this.startPosition = startPosition;
    }

    @Override
    public ItemsContainer deserialize(l json, Type typeOfT, j context) {
        ItemsContainer result = null;
        if (json != null && json.h()) {
            i valueRanges = (i) json;

            // value ranges come in the order of the requested spreadsheet columns
            i placeArray = getArrayAtPosition(valueRanges, 1);
            i contactArray = getArrayAtPosition(valueRanges, 2);
            i statusArray = getArrayAtPosition(valueRanges, 3);
            i addressArray = getArrayAtPosition(valueRanges, 4);
            i phoneArray = getArrayAtPosition(valueRanges, 5);
            i deliveredTimeArray = getArrayAtPosition(valueRanges, 6);
            i commentArray = getArrayAtPosition(valueRanges, 7);
            i orderArray = getArrayAtPosition(valueRanges, 0);
            i courierArray = getArrayAtPosition(valueRanges, 8);

            List<Integer> maxs = new ArrayList<>();

            maxs.add(orderArray == null ? 0 : orderArray.a());
            maxs.add(placeArray == null ? 0 : placeArray.a());
            maxs.add(contactArray == null ? 0 : contactArray.a());
            maxs.add(statusArray == null ? 0 : statusArray.a());
            maxs.add(addressArray == null ? 0 : addressArray.a());
            maxs.add(phoneArray == null ? 0 : phoneArray.a());
            maxs.add(deliveredTimeArray == null ? 0 : deliveredTimeArray.a());
            maxs.add(commentArray == null ? 0 : commentArray.a());
            maxs.add(courierArray == null ? 0 : courierArray.a());

            int maxCount = Collections.max(maxs);

            result = new ItemsContainer();

            System.gc();
            for (int i = 0; i < maxCount; i++) {
                SpreadsheetItem item = new SpreadsheetItem();
                item.setRowId(startPosition + i);
                item.setOrderId((orderArray != null && i <= orderArray.a() - 1) ? orderArray.a(i).c() : "");
                item.setPlace((placeArray != null && i <= placeArray.a() - 1) ? placeArray.a(i).c() : "");
                item.setContact((contactArray != null && i <= contactArray.a() - 1) ? contactArray.a(i).c() : "");
                item.setAddress((addressArray != null && i <= addressArray.a() - 1) ? addressArray.a(i).c() : " ");
                item.setPhone((phoneArray != null && i <= phoneArray.a() - 1) ? phoneArray.a(i).c() : "");
                item.setComment((commentArray != null && i <= commentArray.a() - 1) ? commentArray.a(i).c() : "");
                item.setCourier((courierArray != null && i <= courierArray.a() - 1) ? courierArray.a(i).c() : "");

                String status = (statusArray != null && i <= statusArray.a() - 1) ? statusArray.a(i).c() : null;

                if (DeliveryStatus.FAILED.getValue().equals(status)) {
                    item.setStatus(DeliveryStatus.FAILED);
                } else if (DeliveryStatus.DELIVERED.getValue().equals(status)) {
                    item.setStatus(DeliveryStatus.DELIVERED);
                } else {
                    item.setStatus(DeliveryStatus.IN_TRANSIT);
                }

                String deliveredTime = (deliveredTimeArray != null && i <= deliveredTimeArray.a() - 1) ? deliveredTimeArray.a(i).c() : null;
                if (deliveredTime != null) {
                    BigDecimal timeNumber = NumberUtils.tryParse(deliveredTime);
                    if (timeNumber != null) {
                        item.setTime(DateUtils.excelDateToJavaDate(timeNumber));
                        item.setDateFormat(DateUtils.DateFormats.SERIAL.ordinal());
                    } else {
                        DateUtils.DateFormats dateFormat = DateUtils.determineDateFormat(deliveredTime.toLowerCase());
                        if (dateFormat.equals(DateUtils.DateFormats.NULL)) {
                            item.setDateFormat(DateUtils.DateFormats.NULL.ordinal());
                        } else {
                            item.setTime(DateUtils.tryParse(deliveredTime, dateFormat.getDateTemplate()));
                            item.setDateFormat(dateFormat.ordinal());
                        }
                    }


                } else {
                    item.setDateFormat(DateUtils.DateFormats.NULL.ordinal());
                }
                result.getItems().add(item);
            }
            System.gc();
        }
        return result;
    }

    public i getArrayAtPosition(i array, int position) {
        i res = null;
        try {
            l arr = array.a(position);
            res = arr.h() ? (i) (((i) arr).a(0)) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }
}
