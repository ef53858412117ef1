/*
 * Wraps a list of ParamItem pairs. The constructor keeps the caller's list itself, so later
 * changes to it show through the getter.
 */
package wa.android.Contacts.data;

import java.util.List;

import wa.android.libs.commonform.data.ParamItem;

/**
 * 按地址取回的图片：id为地址，值为图片的Base64
 */
public class PictureFromUrlVO {

	private List<ParamItem> picurllist;

	public PictureFromUrlVO(List<ParamItem> picurllist) {
		this.picurllist = picurllist;
	}

	public List<ParamItem> getPicurllist() {
		return picurllist;
	}
}
