/*
 * Callback through which an asynchronous post hands its parsed answer model back to the code that
 * made the request.
 */
package baselibrary.karision.com.baselibrary.dao;

import baselibrary.karision.com.baselibrary.model.IBaseModel;

/**
 * Receives the result of an {@link baselibrary.karision.com.baselibrary.http.HttpUtils} post,
 * on the main thread.
 */
public interface INetListenner {
    void onResult(IBaseModel model);
}
