/*
 * Pairs a url with its parameter list. The list passed in is kept, not copied, so the caller's
 * list and this one are the same object.
 */
package wa.android.libs.commonform.data;

import java.util.List;

/**
 * 功能的链接地址及其参数
 */
public class UrlVO {

	private String url;
	private List<ParamItem> paramItems;

	public UrlVO(String url, List<ParamItem> paramItems) {
		this.url = url;
		this.paramItems = paramItems;
	}

	public String getUrl() {
		return url;
	}

	public List<ParamItem> getParamItems() {
		return paramItems;
	}
}
