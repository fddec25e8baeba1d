/*
 * Holds a status, status text and a list of article entries. Every value in an entry is a string,
 * including its add time and its isImages flag, so callers parse them themselves.
 */
package com.fenvora.ophthalmology.bean;

import java.util.List;

/**
 * 眼科热点
 */

public class ClinicBean {

    public List<ClinicData> data;
    public String status;
    public String statusInfo;

    public class ClinicData{
        public String addtime;
        public String articleId;
        public String addWeb;
        public String title;
        public String images;
        public String content;
        public String isImages;
        public String addUsername;
        public String articleUrl;
    }
}
