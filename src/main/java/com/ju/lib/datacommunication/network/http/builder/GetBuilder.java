/*
 * A GET request builder; self returns this so chained QueryBuilder setters keep the GetBuilder
 * type.
 */
package com.ju.lib.datacommunication.network.http.builder;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;

public final class GetBuilder extends QueryBuilder<GetBuilder> {

    public GetBuilder(HiHttpClient client) {
        super(client);
    }

    @Override
    public GetBuilder self() {
        return this;
    }
}
