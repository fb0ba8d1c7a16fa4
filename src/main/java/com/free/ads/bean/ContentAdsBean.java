/*
 * A Parcelable data holder for one content ad entry: title, description, icon URL, big image URL
 * and package name. fastjson fills it from JSON, mapping the snake_case keys through @JSONField.
 * writeToParcel and the Parcel constructor must handle the five strings in the same order.
 */
package com.free.ads.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ContentAdsBean implements Parcelable {
    public String title;//广告标题
    public String desc;//描述
    public String icon;//icon Url
    /**
     * The JSON key is "big_image", so without this mapping the field would stay null.
     */
    @JSONField(name = "big_image")
    public String bigImage;//Big Image Url
    @JSONField(name = "package_name")
    public String packageName;//包名

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    @Override
    public String toString() {
        return "ContentAdsBean{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", icon='" + icon + '\'' +
                ", bigImage='" + bigImage + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    /**
     * Android needs this static CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<ContentAdsBean> CREATOR = new Creator<ContentAdsBean>() {
        @Override
        public ContentAdsBean createFromParcel(Parcel in) {
            return new ContentAdsBean(in);
        }

        @Override
        public ContentAdsBean[] newArray(int size) {
            return new ContentAdsBean[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and changing one order
     * without the other would put values in the wrong fields.
     */
    public ContentAdsBean(Parcel in) {
        title = in.readString();
        desc = in.readString();
        icon = in.readString();
        bigImage = in.readString();
        packageName = in.readString();
    }

    /**
     * Makes an empty instance, so JSON parsing or plain code can fill the fields afterwards.
     */
    public ContentAdsBean() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Null strings are written as null and read back as null, so unset fields survive the
        // round trip.
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(icon);
        dest.writeString(bigImage);
        dest.writeString(packageName);

    }

}
