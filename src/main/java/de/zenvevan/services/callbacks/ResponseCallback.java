package de.zenvevan.services.callbacks;

import de.zenvevan.services.webservice.response.BaseRestResponse;

public interface ResponseCallback<T extends BaseRestResponse> extends RestCallback<T> {

    enum CustomErrorType { CLIENT_ERROR, SERVER_ERROR }

    /** @return true when the handler ended the loading state itself */
    boolean handleSuccess(T response);
}
