package br.com.renrabex.taxifonecliente.generated.callback;

import android.databinding.adapters.AdapterViewBindingAdapter;
import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a spinner's item selection to its binding with the listener's source id, in the form the
 * data binding compiler gives it.
 */
public final class OnItemSelected implements AdapterViewBindingAdapter.OnItemSelected {

    final Listener mListener;
    final int mSourceId;

    public OnItemSelected(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onItemSelected(AdapterView callbackArg_0, View callbackArg_1, int callbackArg_2, long callbackArg_3) {
        mListener._internalCallbackOnItemSelected(mSourceId, callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
    }

    public interface Listener {
        void _internalCallbackOnItemSelected(int sourceId, AdapterView callbackArg_0, View callbackArg_1, int callbackArg_2, long callbackArg_3);
    }
}
