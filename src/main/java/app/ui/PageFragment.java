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
    public void u0(Context context) {
        super.u0(context);

        Log.d(PageFragment.class.getSimpleName(), " " + this.getClass().getName() + " CreateView");

        Log.d(PageFragment.class.getSimpleName(), "fragment attached " + (((a0() != null)) ? a0() : "") + " with context " + context.getClass().getName());
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);
        // True is used both when v() returns null and when the bundle has no "retainInstance" key.
        boolean retain = ((v() != null)) ? v().getBoolean("retainInstance", true) : true;
        this.M1(retain);
    }

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.B0(inflater, container, savedInstanceState);
    }

    @Override
    public void U0() {
        super.U0();
        // onPageShown runs after super.U0() returns, on every call to U0.
        this.onPageShown();
    }

    // Hook invoked from U0(); subclasses may override it.
    protected void onPageShown() {
    }

    /**
     * Subclasses may override this; the base value is "DefTag".
     */
    protected String getDefaultTag() {
        return "DefTag";
    }

}
