/*
 * Models the patient-list response: data holds one user and a list of visit entries. UserBean and
 * VisitBean both extend Person, so one list can mix the user with the visit entries, and getType
 * lets a caller branch on the concrete class. VisitBean alone has a constructor for building an
 * entry in code.
 */
package com.fenvora.ophthalmology.bean;

import java.util.List;

/**
 * 就诊人列表(Appointment/getPatientAddList)：用户本人和他添加的就诊人
 */
public class FileBean {
	private FileData data;

	public FileData getData() {
		return data;
	}

	public static class FileData {
		private UserBean user;
		private List<VisitBean> visit;

		public UserBean getUser() {
			return user;
		}

		public List<VisitBean> getVisit() {
			return visit;
		}
	}

	/** 列表中的一个人，getType()给出具体的类 */
	public static class Person {
		/**
		 * Returns the runtime class, e.g. UserBean.class for the user entry, so callers can tell
		 * the two kinds apart.
		 */
		public Class<? extends Person> getType() {
			return getClass();
		}
	}

	public static class UserBean extends Person {
		private String id;
		private String mName;
		private String mphoto;

		public String getId() {
			return id;
		}

		public String getmName() {
			return mName;
		}

		public String getMphoto() {
			return mphoto;
		}
	}

	public static class VisitBean extends Person {
		private String id;
		private String name;
		private String sex;
		private String phone;
		private String idcode;
		private String relation;
		private String photo;

		public VisitBean(String id, String name, String sex, String phone, String idcode,
				String relation, String photo) {
			this.id = id;
			this.name = name;
			this.sex = sex;
			this.phone = phone;
			this.idcode = idcode;
			this.relation = relation;
			this.photo = photo;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getRelation() {
			return relation;
		}

		public String getPhoto() {
			return photo;
		}
	}
}
