/*
 * Mutable pair of a courier name and that courier's order count, with no logic of its own; both
 * fields stay null until set.
 */
package com.drasalix.delivery.model;

public class CourierItem 
{
    private String courier;
    private Integer orderCount;

    public CourierItem() 
    {
    }

    public String getCourier() 
    {
        return courier;
    }

    public Integer getOrderCount() 
    {
        return orderCount;
    }

    public void setCourier(String courier) 
    {
        this.courier = courier;
    }

    public void setOrderCount(Integer orderCount) 
    {
        this.orderCount = orderCount;
    }
}
