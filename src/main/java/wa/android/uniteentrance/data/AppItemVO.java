/*
 * An app to launch: the package name used to find its launch intent, and the display name
 * AppJumpUtil shows when it is missing.
 */
package wa.android.uniteentrance.data;

/**
 * 要打开的应用
 */
public class AppItemVO {

	private String name;
	private String packageName;

	public AppItemVO(String name, String packageName) {
		this.name = name;
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}
}
