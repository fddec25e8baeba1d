/*
 * Holds a list of eye disease entries, each with an id, a name and a check flag string.
 */
package com.fenvora.ophthalmology.bean;

import java.util.List;

/**
 * 眼科疾病
 */

public class EyeBean {

    public List<EyeData> data;

    public class EyeData {
        public String diseaseId;
        public String diseaseName;
        public String isCheck;
    }
}
