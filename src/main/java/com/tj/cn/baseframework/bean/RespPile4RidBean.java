/*
 * Response shape for piles downloaded by region: a result code plus a list of zones, each with its
 * site interval id, zone name and pile points. There are no setters, so the fields are filled by
 * whatever builds the object, not by this code.
 */
package com.tj.cn.baseframework.bean;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.List;

/**
 * 业务服务器：按区域(Rid)下载的桩区与桩点
 */
public class RespPile4RidBean {
    private String resultcode;
    private List<DataBean> data;

    public String getResultcode() { return resultcode; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String SiteIntervalId;
        private String PilingZoneName;
        private List<PilePointModel> list;

        public String getSiteIntervalId() { return SiteIntervalId; }
        public String getPilingZoneName() { return PilingZoneName; }
        public List<PilePointModel> getList() { return list; }
    }
}
