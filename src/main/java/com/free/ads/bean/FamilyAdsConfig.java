/*
 * A fastjson-mapped wrapper holding only a list of content ad entries under the JSON key
 * "family_list".
 */
package com.free.ads.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FamilyAdsConfig {
    /**
     * Stays null when "family_list" is missing from the JSON.
     */
    @JSONField(name = "family_list")
    public List<ContentAdsBean> familyList;

    public List<ContentAdsBean> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<ContentAdsBean> familyList) {
        this.familyList = familyList;
    }

    @Override
    public String toString() {
        return "FamilyAdsConfig{" +
                "familyList=" + familyList +
                '}';
    }
}
