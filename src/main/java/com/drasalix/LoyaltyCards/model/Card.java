/*
 * Holds one loyalty campaign card as a serializable value: campaign text and dates, logo
 * references, stamp counts and the list of stamped cells, plus decoded logo bitmaps that are kept
 * out of serialization. Callers fill it through setters. Completion is worked out from the counts
 * rather than stored, and equality rests on the campaign id alone.
 */
package com.drasalix.LoyaltyCards.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Card implements Serializable {

    private int totalCount;
    private CardStatus status;
    private Date startDate;
    private Date endDate;
    private String image;
    private String description;
    private String campaignId;
    private String title;
    private String stampLogo;
    private String giftLogo;
    private String freebieLogo;
    private String freebieText;
    private boolean qrCode;
    private boolean recurring;
    private int giftCount;
    private boolean giftGet;
    /**
     * Starts as an empty list so isCompleted and getCheckedCells work before any setter call;
     * setCheckedCells replaces this reference with the caller's list rather than copying it.
     */
    private List<Integer> checkedCells = new ArrayList<>();
    /**
     * Transient, so after a serialized Card is read back all three bitmaps are null and must be
     * set again.
     */
    private transient Bitmap giftBitmap;
    private transient Bitmap freebieBitmap;
    private transient Bitmap stampBitmap;

    /**
     * Two cards are equal when their campaign ids match, whatever their other fields hold;
     * campaignId must be set on this card, since it is dereferenced directly.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Card && campaignId.equals(((Card) o).getCampaignId());
    }

    /**
     * Returns the live list, so changes the caller makes to it show up in isCompleted.
     */
    public List<Integer> getCheckedCells() {
        return checkedCells;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getDescription() {
        return description;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getFreebieLogo() {
        return freebieLogo;
    }

    public String getFreebieText() {
        return freebieText;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public String getGiftLogo() {
        return giftLogo;
    }

    public String getImage() {
        return image;
    }

    public String getStampLogo() {
        return stampLogo;
    }

    public Date getStartDate() {
        return startDate;
    }

    public CardStatus getStatus() {
        return status;
    }

    public Bitmap getStampBitmap() {
        return stampBitmap;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Completed only when gift count plus stamped cells equals the total exactly: with totalCount
     * 10 and giftCount 2, eight checked cells give true, while seven or nine give false.
     */
    public boolean isCompleted() {
        return totalCount == (giftCount + checkedCells.size());
    }

    public boolean isGiftGet() {
        return giftGet;
    }

    public boolean isQrCode() {
        return qrCode;
    }

    public boolean isRecurring() {
        return recurring;
    }

    /**
     * The list is stored as given and must be non-null for isCompleted to work.
     */
    public void setCheckedCells(List<Integer> checkedCells) {
        this.checkedCells = checkedCells;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setFreebieLogo(String freebieLogo) {
        this.freebieLogo = freebieLogo;
    }

    public void setFreebieBitmap(Bitmap freebieBitmap) {
        this.freebieBitmap = freebieBitmap;
    }

    public void setStampBitmap(Bitmap stampBitmap) {
        this.stampBitmap = stampBitmap;
    }

    public void setFreebieText(String freebieText) {
        this.freebieText = freebieText;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setGiftGet(boolean giftGet) {
        this.giftGet = giftGet;
    }

    public void setGiftLogo(String giftLogo) {
        this.giftLogo = giftLogo;
    }

    public void setGiftBitmap(Bitmap giftBitmap) {
        this.giftBitmap = giftBitmap;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setQRCode(boolean qrCode) {
        this.qrCode = qrCode;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public void setStampLogo(String stampLogo) {
        this.stampLogo = stampLogo;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStatus(CardStatus status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public Bitmap getGiftBitmap() {
        return giftBitmap;
    }

    public Bitmap getFreebieBitmap() {
        return freebieBitmap;
    }
}
