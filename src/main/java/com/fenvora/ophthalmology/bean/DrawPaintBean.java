/*
 * Holds a status, status text and a list of diagnosis records, each with its own list of checks.
 * The boolean headChecked on a record and checked on each check hold selection state. Both nested
 * classes are static, so they can be built without an outer instance.
 */
package com.fenvora.ophthalmology.bean;

import java.util.List;

/**
 * 诊断书Bean
 */

public class DrawPaintBean {

	public String status;
	public String statusInfo;
	public List<DrawData> data;


	public static class DrawData {

	    public String dtCreate;
		public String caseId;
		public String diagnose;
		public String hospitalName;
		public List<CheckList> checkList;
		public boolean headChecked;
	}
	
	public static class CheckList {

		public boolean checked;
		public String checkName;
		public String checkId;
	}
}
