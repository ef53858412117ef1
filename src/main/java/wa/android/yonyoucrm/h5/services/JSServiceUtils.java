package wa.android.yonyoucrm.h5.services;

import org.json.JSONObject;

import java.util.Map;

/**
 * JS服务工具
 */
public class JSServiceUtils {

    /** Map 转成 JSONObject（值按 org.json 的规则包装） */
    public static JSONObject transform(Map<String, Object> map) {
        return new JSONObject(map);
    }
}
