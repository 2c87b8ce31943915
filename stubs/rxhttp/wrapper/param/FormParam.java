/* Part of the RxHttp replacement (see rxhttp/RxHttpPlugins.java). */
package rxhttp.wrapper.param;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import rxhttp.wrapper.entity.KeyValuePair;

/** A form POST whose fields are sent in the order they were added. */
public class FormParam extends Param {

    private final List<KeyValuePair> bodyParam = new ArrayList<>();

    public FormParam(String url) {
        super(url);
    }

    public FormParam add(String key, Object value) {
        bodyParam.add(new KeyValuePair(key, value));
        return this;
    }

    public List<KeyValuePair> getBodyParam() {
        return bodyParam;
    }

    @Override
    public Request buildRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (KeyValuePair pair : bodyParam) {
            form.add(pair.getKey(), String.valueOf(pair.getValue()));
        }
        return builder.post(form.build()).build();
    }
}
