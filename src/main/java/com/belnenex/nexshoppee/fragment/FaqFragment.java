package com.belnenex.nexshoppee.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belnenex.nexshoppee.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class FaqFragment extends Fragment {

    View view;

    public FaqFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate( R.layout.fragment_faq, container, false );
        return view;
    }
}
