package com.bralevo.lib.http;

import java.util.Map;

/**
 * What the app adds to every {@link HttpRequest}: base form fields and the API domain.
 */
public interface HttpBaseParams {
    /** Fields sent with every request. */
    Map<String, String> getBaseParams();

    /** The API domain, ending with "/". */
    String getApiDomain();
}
