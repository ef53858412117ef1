/*
 * A Serializable bundle of function fields carried in an Intent. Getters and setters are plain,
 * except that id and type are read through getObjId and getTemplateType.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;

/**
 * 功能信息，随Intent传给功能界面
 */
public class FunInfoVO implements Serializable {

	/**
	 * A fixed serialVersionUID, so Java serialization does not rely on an id computed from the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All fields are null until set.
	 */
	private String bnstype;
	private String funcode;
	private String name;
	private String orgid;
	private String subbnstype;
	private String winid;
	/** 对象id（setId/getObjId） */
	private String id;
	/** 模板类型（setType/getTemplateType） */
	private String type;

	public String getBnstype() {
		return bnstype;
	}

	public void setBnstype(String bnstype) {
		this.bnstype = bnstype;
	}

	public String getFuncode() {
		return funcode;
	}

	public void setFuncode(String funcode) {
		this.funcode = funcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getSubbnstype() {
		return subbnstype;
	}

	public void setSubbnstype(String subbnstype) {
		this.subbnstype = subbnstype;
	}

	public String getWinid() {
		return winid;
	}

	public void setWinid(String winid) {
		this.winid = winid;
	}

	public String getObjId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTemplateType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
