/*
 * Shared view contract and response handler for presenters. The handler sends errors and failures
 * to the view's showError. On success it lets handleSuccess decide whether the view's loading
 * dialog still has to be hidden.
 */
package de.zenvevan.presenters;

import de.zenvevan.services.callbacks.CallbackType;
import de.zenvevan.services.callbacks.ResponseCallback;
import de.zenvevan.services.webservice.response.BaseRestResponse;

public class BasePresenter {

    public interface BaseView {
        void hideLoadingDialog();

        void showError(String message);
    }

    /**
     * A non-static inner class, so each handler needs an enclosing presenter; subclasses supply
     * handleSuccess.
     */
    public abstract class BaseResponseHandler<T extends BaseRestResponse> implements ResponseCallback<T> {

        protected CallbackType callbackType;
        private final BaseView view;

        public BaseResponseHandler(CallbackType callbackType, BaseView view) {
            this.callbackType = callbackType;
            this.view = view;
        }

        @Override
        public void onSuccess(T response) {
            // When handleSuccess returns false, this method hides the loading dialog.
            if (!handleSuccess(response)) {
                view.hideLoadingDialog();
            }
        }

        @Override
        public void onError(T response, ResponseCallback.CustomErrorType customErrorType) {
            // Views such as ShoppingCartCatalogFragment also close the loading dialog in
            // showError.
            view.showError(response.getMessage());
        }

        @Override
        public void onFailure(String messageError) {
            view.showError(messageError);
        }
    }
}
