/*
 * Serializable holder for one exchange log entry, filled through setters and read by
 * ExchangeLogAdapter for its rows; every field stays null until set.
 */
package com.pelvodex.market.ui.eggs.exchange;

import java.io.Serializable;

public class ExchangeRecord implements Serializable {

    /**
     * points is kept as text; the adapter parses it to a number and uses 0 when parsing fails.
     */
    private String orderNo, // 兑换单号
    applyTime, // 申请时间
    status, // 进度
    remark, // 备注
    points,
            prizeId;

    private String[] titles;


    public String getOrderNo() {
        return orderNo;
    }

    public void setPrizeId(String prizeId) {
        this.prizeId = prizeId;
    }

    public void setTitles(String[] titles) {
        // Keeps the caller's array itself, not a copy, so later changes to that array show through
        // getTitles.
        this.titles = titles;

    }

    public String getPoints() {
        return points;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStatus() {
        return status;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String[] getTitles() {
        return this.titles;
    }
}
