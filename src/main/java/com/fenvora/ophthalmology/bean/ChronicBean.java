/*
 * Carries a status, status text and a list of chronic disease entries. Each entry stores its
 * selected flag as a string, not a boolean.
 */
package com.fenvora.ophthalmology.bean;

import java.util.List;

/**
 * 慢病
 */

public class ChronicBean {

    public List<ChronicData> data;
    public String status;
    public String statusInfo;

    public class ChronicData{
        public String diseaseId;
        public String diseaseName;
        public String isCheck;//1:选中；0：不选中
    }
}
