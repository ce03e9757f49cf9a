package de.zenvevan.presentation.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.zenvevan.R;
import de.zenvevan.presentation.BaseActivity;
import de.zenvevan.presentation.components.model.ActionBarConfigurator;
import de.zenvevan.services.callbacks.CallbackType;
import de.zenvevan.services.callbacks.ResponseCallback;
import de.zenvevan.services.webservice.response.BaseRestResponse;
import de.zenvevan.utils.Utils;

public class BaseFragment extends Fragment {

    protected ActionBarConfigurator mActionBarConfigurator;
    private String googleAnalyticsCategoryPrefix = "";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActionBarConfigurator = ((BaseActivity) context).mActionBarConfigurator;
    }

    protected View createFragmentView(int layoutId, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(layoutId, container, false);
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    /**
     * Prefixes the screen names this fragment reports to analytics.
     */
    public void setGoogleAnalyticsCategoryPrefix(String prefix) {
        googleAnalyticsCategoryPrefix = prefix;
    }

    public abstract class BaseResponseHandler<T extends BaseRestResponse> implements ResponseCallback<T> {

        protected CallbackType callbackType;

        public BaseResponseHandler(CallbackType callbackType) {
            this.callbackType = callbackType;
        }

        @Override
        public void onSuccess(T response) {
            if (!handleSuccess(response)) {
                Utils.hideLoadingDialog();
            }
        }

        @Override
        public void onError(T response, ResponseCallback.CustomErrorType customErrorType) {
            Utils.hideLoadingDialog();
            if (getActivity() != null) {
                Utils.showOkAlertDialog(getActivity(), getString(R.string.error), response.getMessage(), null);
            }
        }

        @Override
        public void onFailure(String messageError) {
            Utils.hideLoadingDialog();
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showNetworkErrorRetryView(messageError, callbackType);
            }
        }
    }
}
