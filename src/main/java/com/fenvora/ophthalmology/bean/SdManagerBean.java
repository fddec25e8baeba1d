/*
 * Holds a status, status text and a list of person entries. Each entry mirrors, field for field,
 * the single record in SdDetailBean, with all values as strings.
 */
package com.fenvora.ophthalmology.bean;

import java.util.List;

/**
 * 视多管理
 */
public class SdManagerBean {
    public String status;
    public String statusInfo;
    public List<ManagerBean> data;

    public class ManagerBean{
        public String visitId;
        public String name;
        public String sex;
        public String relation;
        public String isUser;//isUser 是否使用视多0:未使用      1:使用
        public String phone;
        public String idCode;
        public String photo;
    }
}
