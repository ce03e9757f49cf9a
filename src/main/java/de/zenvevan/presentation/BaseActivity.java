/*
 * Base screen for the app's activities: it creates the action bar configurator, closes on up
 * navigation and shows a retry view on network failures. BaseResponseHandler ties a web service
 * response to the screen, hiding the loading dialog, alerting on server errors and showing the
 * retry view on failures. A retry tap hides the view and calls onRetryButtonTapped, which
 * subclasses override to send their request again.
 */
package de.zenvevan.presentation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import de.zenvevan.R;
import de.zenvevan.presentation.components.model.ActionBarConfigurator;
import de.zenvevan.services.callbacks.CallbackType;
import de.zenvevan.services.callbacks.ResponseCallback;
import de.zenvevan.services.webservice.response.BaseRestResponse;
import de.zenvevan.utils.Utils;

public class BaseActivity extends AppCompatActivity {

    public ActionBarConfigurator mActionBarConfigurator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBarConfigurator = new ActionBarConfigurator(this);
    }

    protected void shouldEnableUpNavigation() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen rather than opening a parent; returning true marks it handled.
        finish();
        return true;
    }

    public void onRetryButtonTapped() {
    }

    public void showNetworkErrorRetryView(String message, CallbackType callbackType) {
        // The subclass's layout must contain retry_view, retryTextView and retry_button, or
        // findViewById returns null and this throws.
        View retryView = findViewById(R.id.retry_view);
        retryView.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.retryTextView)).setText(message);
        findViewById(R.id.retry_button).setOnClickListener(view -> {
            retryView.setVisibility(View.GONE);
            onRetryButtonTapped();
        });
    }

    public void enableFragmentOptionsMenu(Fragment fragment, boolean enable) {
        if (fragment != null) {
            fragment.setHasOptionsMenu(enable);
        }
    }

    /**
     * Inner class, so each handler keeps its activity referenced, to show dialogs and read
     * strings, until the response arrives.
     */
    public abstract class BaseResponseHandler<T extends BaseRestResponse> implements ResponseCallback<T> {

        protected CallbackType callbackType;

        public BaseResponseHandler(CallbackType callbackType) {
            this.callbackType = callbackType;
        }

        @Override
        public void onSuccess(T response) {
            // handleSuccess returning true leaves the loading dialog showing; false hides it.
            if (!handleSuccess(response)) {
                Utils.hideLoadingDialog();
            }
        }

        @Override
        public void onError(T response, ResponseCallback.CustomErrorType customErrorType) {
            Utils.hideLoadingDialog();
            // The server's message is shown under the generic error title.
            Utils.showOkAlertDialog(BaseActivity.this, getString(R.string.error), response.getMessage(), null);
        }

        @Override
        public void onFailure(String messageError) {
            Utils.hideLoadingDialog();
            showNetworkErrorRetryView(messageError, callbackType);
        }
    }
}
