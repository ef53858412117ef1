/*
 * A mutable pair filled through its setters, as FuncVO does from paramitems; both fields are null
 * until set.
 */
package wa.android.libs.commonform.data;

/**
 * 参数项：一对id/值（getId/getValue与getParamid/getParamvalue读写同一对字段）
 */
public class ParamItem {

	private String paramid;
	private String paramvalue;

	public ParamItem() {
	}

	public String getId() {
		return paramid;
	}

	public String getValue() {
		return paramvalue;
	}

	public String getParamid() {
		return paramid;
	}

	public void setParamid(String paramid) {
		this.paramid = paramid;
	}

	public String getParamvalue() {
		return paramvalue;
	}

	public void setParamvalue(String paramvalue) {
		this.paramvalue = paramvalue;
	}
}
