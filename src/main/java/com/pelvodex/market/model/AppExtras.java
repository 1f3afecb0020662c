/*
 * Bundles extra text about an app: channel, source, description, remark and extra info. All five
 * fields start null and can be set, but only the description and the extra info can be read back.
 */
package com.pelvodex.market.model;

/*
 * Description: 应用的扩展信息
 */

public class AppExtras {

    private String channel;                 // 频道信息
    private String source;                  // 来源
    private String description;             // 应用描述信息
    private String remark;                  // 应用的附加信息
    private String extraInfo;               // 扩展的信息

    public String getDescription() {
        return description;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
