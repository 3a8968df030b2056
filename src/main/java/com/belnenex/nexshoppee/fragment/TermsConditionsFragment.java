/*
 * Displays the terms and conditions by inflating fragment_terms_conditions and showing the
 * terms_and_condition string resource, parsed as HTML, in its one TextView.
 */
package com.belnenex.nexshoppee.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belnenex.nexshoppee.R;

public class TermsConditionsFragment extends Fragment {

    private static final String TAG = "TermsConditionsFragment";
    View view;
    Context context;
    TextView textView5;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_terms_conditions, container, false);
        context = getActivity();
        // initView must run before the next line, which would otherwise call setText on a null
        // textView5.
        initView(view);
        textView5.setText(Html.fromHtml(getResources().getString(R.string.terms_and_condition)));
        return view;
    }

    /**
     * Looks up the views once for each created view; only textView5 is bound.
     */
    private void initView(View view) {
        textView5 = view.findViewById(R.id.textView5);

    }
}
