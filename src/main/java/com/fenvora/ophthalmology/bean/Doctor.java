/*
 * Response shape for the famous-doctor list: data holds DoctorCh entries, each with six public
 * string fields.
 */
package com.fenvora.ophthalmology.bean;

import java.util.List;

/**
 * 名医列表(Doctor/famousDoctorList)
 */
public class Doctor {

    public List<DoctorCh> data;

    public class DoctorCh {
        public String doctorId;
        public String doctorName;
        public String doctorPhoto;
        public String professional;
        public String major;
        public String hospitalName;
    }
}
