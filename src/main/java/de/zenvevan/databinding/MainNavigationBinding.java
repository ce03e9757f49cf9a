/*
 * Inflates the main navigation layout and keeps direct references to its retry view and button, so
 * callers need no lookups of their own. The private constructor leaves inflate as the only way in,
 * and it builds the nested RetryLayoutBinding from the R.id.retry_layout subtree, which must exist
 * or that constructor throws.
 */
package de.zenvevan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import de.zenvevan.R;

/** What data binding would generate from res/layout/main_navigation.xml, by hand. */
public class MainNavigationBinding extends ViewDataBinding {

    public final RetryLayoutBinding retryLayout;

    private MainNavigationBinding(View root) {
        super(root);
        retryLayout = new RetryLayoutBinding(root.findViewById(R.id.retry_layout));
    }

    public static MainNavigationBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false leaves the root's layout params unresolved until
        // it is added to a container.
        return new MainNavigationBinding(inflater.inflate(R.layout.main_navigation, null, false));
    }

    public static class RetryLayoutBinding extends ViewDataBinding {

        public final View retryView;
        public final Button retryButton;

        RetryLayoutBinding(View root) {
            super(root);
            retryView = root.findViewById(R.id.retry_view);
            retryButton = root.findViewById(R.id.retry_button);
        }
    }
}
