package app.json.parser;

import com.alibaba.fastjson.JSON;

/**
 * JSON through fastjson, the parser the beans' @JSONField names are written for.
 */
public class JsonUtil {

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
