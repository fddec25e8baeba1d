/*
 * Holds a list of consultation records. Each record keeps its ids, status and payment values as
 * strings and its photos as a string array. There is no top-level status field.
 */
package com.fenvora.ophthalmology.bean;

import java.util.List;

public class ConsultBean {

	public List<ConsultData> data;


	public class ConsultData {
		public String nID;
		public String patientId;
		public String status;
		public String statusName;
		public String createTime;
		public String readReport;
		public String[] photo;
		public String orderStatus;
		public String payStatus;
		public String rejectReason;
	}
}
