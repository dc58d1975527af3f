package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class PageFragment extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Log.d(PageFragment.class.getSimpleName(), " " + this.getClass().getName() + " CreateView");

        Log.d(PageFragment.class.getSimpleName(), "fragment attached " + (((getTag() != null)) ? getTag() : "") + " with context " + context.getClass().getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True is used both when getArguments() returns null and when the bundle has no "retainInstance" key.
        boolean retain = ((getArguments() != null)) ? getArguments().getBoolean("retainInstance", true) : true;
        this.setRetainInstance(retain);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onPageShown runs after super.onStart() returns, on every call to onStart.
        this.onPageShown();
    }

    // Hook invoked from onStart(); subclasses may override it.
    protected void onPageShown() {
    }

    /**
     * Subclasses may override this; the base value is "DefTag".
     */
    protected String getDefaultTag() {
        return "DefTag";
    }

}
