/*
 * Holder for a list item view's screen position, size, starting value and adapter position.
 * Because it is Serializable, it can be put into a Bundle or an Intent extra. Every field uses a
 * wrapper type and stays null until its setter is called, and each getter returns the stored
 * reference as it is.
 */
package com.drasalix.quotecalculator.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * This class stores position, size, initial value and adapter position of a list item view.
 */
public class AdapterViewOptions implements Serializable {
    private Integer positionX;
    private Integer positionY;
    private Integer viewHeight;
    private Integer viewWidth;
    /**
     * Stored as BigDecimal, so the decimal digits of the starting value are kept exactly.
     */
    private BigDecimal initialValue;
    private Integer adapterPosition;

    public Integer getAdapterPosition() {
        return adapterPosition;
    }

    public BigDecimal getInitialValue() {
        return initialValue;
    }

    public Integer getPositionX() {
        return positionX;
    }

    public Integer getPositionY() {
        return positionY;
    }

    public Integer getViewHeight() {
        return viewHeight;
    }

    public Integer getViewWidth() {
        return viewWidth;
    }

    public void setAdapterPosition(Integer adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public void setInitialValue(BigDecimal initialValue) {
        this.initialValue = initialValue;
    }

    public void setPositionX(Integer positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(Integer positionY) {
        this.positionY = positionY;
    }

    public void setViewHeight(Integer viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setViewWidth(Integer viewWidth) {
        this.viewWidth = viewWidth;
    }
}
