/*
 * Loads home-grid functions from the assets file funclist.json. getFuncList reads the whole file
 * and picks the named top-level array, and parseList builds FuncVO trees by recursing into
 * children. Each entry carries its urls with parameter items, an icon found by drawable name and a
 * removed flag. Its first url serves as the package name when it becomes an AppItemVO.
 */
package wa.android.libs.commonform.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import wa.android.libs.dragablegrid.MenuItemVO;
import wa.android.uniteentrance.data.AppItemVO;

/**
 * 功能（宫格项），取自功能列表文件 assets/funclist.json
 */
public class FuncVO extends MenuItemVO {

	private static final String FUNC_FILE = "funclist.json";

	private String code;
	private String bnstype;
	private String winid;
	/** 图标的drawable名 */
	private String pic;
	private boolean removed;
	private ArrayList<UrlVO> urlVos = new ArrayList<UrlVO>();
	private ArrayList<FuncVO> childList = new ArrayList<FuncVO>();

	/**
	 * 读取功能列表文件中名为listName的列表
	 */
	public static ArrayList<FuncVO> getFuncList(String listName, Context context) {
		try {
			// The file is read again on every call; nothing is cached.
			InputStream in = context.getAssets().open(FUNC_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The bytes are decoded as UTF-8 only once all are read, so a multi-byte character
			// split across two reads stays intact.
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			return parseList(json.optJSONArray(listName));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(FUNC_FILE, e);
		}
	}

	private static ArrayList<FuncVO> parseList(JSONArray array) {
		ArrayList<FuncVO> list = new ArrayList<FuncVO>();
		// A null array, as for a missing list or children key, gives an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			// Each element must be an object; for any other element optJSONObject gives null, and
			// optString on it throws.
			JSONObject o = array.optJSONObject(i);
			FuncVO func = new FuncVO();
			// Missing string keys read as empty strings, and a missing removed reads as false.
			func.name = o.optString("name");
			func.code = o.optString("code");
			func.bnstype = o.optString("bnstype");
			func.winid = o.optString("winid");
			func.pic = o.optString("pic");
			func.removed = o.optBoolean("removed");
			JSONArray urls = o.optJSONArray("urls");
			for (int j = 0; urls != null && j < urls.length(); j++) {
				JSONObject u = urls.optJSONObject(j);
				ArrayList<ParamItem> params = new ArrayList<ParamItem>();
				JSONArray items = u.optJSONArray("paramitems");
				for (int k = 0; items != null && k < items.length(); k++) {
					ParamItem item = new ParamItem();
					item.setParamid(items.optJSONObject(k).optString("paramid"));
					item.setParamvalue(items.optJSONObject(k).optString("paramvalue"));
					params.add(item);
				}
				func.urlVos.add(new UrlVO(u.optString("url"), params));
			}
			// Recursion builds the child tree; an entry without children gets an empty list.
			func.childList = parseList(o.optJSONArray("children"));
			list.add(func);
		}
		return list;
	}

	public String getCode() {
		return code;
	}

	public String getBnstype() {
		return bnstype;
	}

	public String getwInid() {
		return winid;
	}

	public ArrayList<UrlVO> getUrlVos() {
		return urlVos;
	}

	public ArrayList<FuncVO> getChildList() {
		return childList;
	}

	public boolean isRemoved() {
		return removed;
	}

	/**
	 * 功能图标
	 */
	public Drawable getPic(Context context) {
		// getIdentifier returns 0 for an unknown name, and getDrawable(0) throws
		// Resources.NotFoundException.
		return context.getDrawable(context.getResources().getIdentifier(pic, "drawable",
				context.getPackageName()));
	}

	/**
	 * 要打开的应用：包名即功能的第一个地址
	 */
	public AppItemVO createAppItem() {
		// Takes the first url, so an entry with no urls throws IndexOutOfBoundsException.
		return new AppItemVO(name, urlVos.get(0).getUrl());
	}
}
