package bindings;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding whose lookup helper takes the id first and the root second.
 */
public interface LayoutBinding extends ViewBinding {
    @Override
    @NonNull
    View getRoot();

    static View findChildViewById(int id, View rootView) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
