package de.zenvevan.services.callbacks;

import de.zenvevan.services.webservice.response.BaseRestResponse;

public interface RestCallback<T extends BaseRestResponse> {

    void onSuccess(T response);

    // An answer with an error status and a readable body
    void onError(T response, ResponseCallback.CustomErrorType customErrorType);

    // No answer, or one that can't be read
    void onFailure(String messageError);
}
