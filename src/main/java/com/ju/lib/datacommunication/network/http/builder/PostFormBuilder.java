/*
 * Builds a form-encoded POST: parameters collect in formBody, and buildRequest sets the URL and
 * then posts the built form.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HiRequest;
import com.ju.lib.datacommunication.network.http.core.request.HiFormBody;

import java.util.Map;

public final class PostFormBuilder extends PostBuilder<PostFormBuilder> {

    public HiFormBody.Builder formBody=new HiFormBody.Builder();

    public PostFormBuilder(HiHttpClient client) {
        super(client);
    }

    /**
     * Merges the whole map into the form builder and returns this directly rather than through
     * self().
     */
    public PostFormBuilder addParams(Map<String,String> params){
        formBody.addAll(params);
        return this;
    }

    @Override public void buildRequest(HiRequest.Builder builder) {
        super.buildRequest(builder);
        builder.post(formBody.build());
    }

    @Override
    public PostFormBuilder self() {
        return this;
    }
}
