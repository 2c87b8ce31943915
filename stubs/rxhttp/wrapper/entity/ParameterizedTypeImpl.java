/* Part of the RxHttp replacement (see rxhttp/RxHttpPlugins.java). */
package rxhttp.wrapper.entity;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ParameterizedTypeImpl {

    /** The type rawType<actualType>, e.g. PageList<UserInfo>. */
    public static Type get(Class<?> rawType, Type actualType) {
        return TypeToken.getParameterized(rawType, actualType).getType();
    }
}
