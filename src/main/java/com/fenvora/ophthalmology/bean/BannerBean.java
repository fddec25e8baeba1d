/*
 * Holds a list of banner entries, each with an image string and a link string.
 */
package com.fenvora.ophthalmology.bean;

import java.util.List;

public class BannerBean {
    public List<BannerData> data;
    public class BannerData{
        public String bannerImg;
        public String bannerUrl;
    }
}
