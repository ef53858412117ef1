/*
 * One grid cell's name and badge; the name has no setter, so only subclasses or this package
 * assign it.
 */
package wa.android.libs.dragablegrid;

/**
 * 宫格中的一项：名称和角标
 */
public class MenuItemVO {

	protected String name;
	protected String badge;

	public String getName() {
		return name;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}
}
