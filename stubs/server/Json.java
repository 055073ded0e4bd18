// Stand-in for the lending platform's server: its JSON reading and writing, handed on to fastjson.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.LinkedHashMap;
import java.util.Map;

final class Json {

    static Map<String, Object> parseObject(String text) {
        return JSON.parseObject(text);
    }

    static String write(Object v) {
        return JSON.toJSONString(v, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteBigDecimalAsPlain);
    }

    /** Builds an insertion-ordered map from alternating keys and values. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }
}
