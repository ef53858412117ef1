/*
 * Groups actions under one component id. Only classes in this package can create one, as
 * WARequestVO.addWAActionVO does.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求中的一个组件及其action
 */
public class WAReqComponentVO {

	public final String componentid;

	public List<WAReqActionVO> actionList = new ArrayList<WAReqActionVO>();

	WAReqComponentVO(String componentid) {
		this.componentid = componentid;
	}
}
