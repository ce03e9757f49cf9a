/*
 * Base class for the app's fragments. On attach it takes the host BaseActivity's action bar
 * configurator, and it inflates layouts without attaching them. Its inner response handler builds
 * the host activity's handler, so one can only be made while the fragment is attached.
 */
package de.zenvevan.presentation.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.zenvevan.presentation.BaseActivity;
import de.zenvevan.presentation.components.model.ActionBarConfigurator;
import de.zenvevan.services.callbacks.CallbackType;
import de.zenvevan.services.webservice.response.BaseRestResponse;

public class BaseFragment extends Fragment {

    protected ActionBarConfigurator mActionBarConfigurator;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or the cast throws during attach.
        mActionBarConfigurator = ((BaseActivity) context).mActionBarConfigurator;
    }

    protected View createFragmentView(int layoutId, LayoutInflater inflater, ViewGroup container) {
        // The fragment manager adds the returned view itself, so attaching it here as well would
        // fail.
        return inflater.inflate(layoutId, container, false);
    }

    public FragmentActivity getLifecycleActivity() {
        // Null while the fragment is not attached.
        return getActivity();
    }

    /** The analytics stand-in keeps no category prefix */
    public void setGoogleAnalyticsCategoryPrefix(String prefix) {
    }

    /** The activity's handler, made while the fragment is attached. */
    public abstract class BaseResponseHandler<T extends BaseRestResponse> extends BaseActivity.BaseResponseHandler<T> {

        /**
         * requireActivity throws when the fragment is detached. The qualified super call makes the
         * handler an inner instance of the host activity.
         */
        public BaseResponseHandler(CallbackType callbackType) {
            ((BaseActivity) requireActivity()).super(callbackType);
        }
    }
}
