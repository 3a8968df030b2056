/*
 * Shows a fixed cancellation and return policy. When the fragment's view is created, it inflates
 * fragment_return, finds the returnpolicys TextView and fills it with markup converted by
 * Html.fromHtml. The text is written in the code rather than in resources, so it is not translated
 * and must be edited here.
 */
package com.belnenex.nexshoppee.fragment;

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

public class ReturnFragment extends Fragment {

    /**
     * These are kept as fields only so onCreateView can fill them; nothing else in the class reads
     * them.
     */
    View view;
    TextView returnpolicys;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_return, container, false);
        returnpolicys = view.findViewById(R.id.returnpolicys);
        // Html.fromHtml turns the tags into spans: strong makes text bold, font sets the heading
        // colour, and each <br/> becomes a line break, so the run of breaks at the end only adds
        // blank space below the text.
        returnpolicys.setText(Html.fromHtml("   <strong><font color=#3bb97e>CANCELLATION & RETURN PLOICY</strong><br/>NexShopping’s Cancellation Policy<br/><br/>Cancel an order<br/>You cannot cancel an order once it has been placed on APP/Website/M-site.<br/>Modification of the shipping address of your order after it has been placed<br/>You cannot modify the shipping address of your order which has been placedon App/Website/M-site. However you can update your address before placing the order.<br/>Refund after cancellation<br/>Cash on Delivery option (COD) : <br/> 1) there is no amount to be refunded because you haven't paid for your order. <br/>2)In caseof paid COD (Returns)we will refund the money in your Bank Account. You will have to provide the required bank details under my profile option for the same. OR it will be refunded through cheque.<br/>Payments made via Credit Card, Debit Card, and NetBanking:you will receive refund into the source account from which you have paid within 7-10 days from the time of order cancellation.In some cases, credit card issuing banks may take longer to reflect the credit posted on the card.<br/><br/>Payments made via NexShopping wallet: In case of returns and cancellation ‘NexShopping rewards’will not be refunded to your wallet.<br/><br/>Payments made via Coupons/ Voucher:In case of returns and cancellation coupons and voucher will not be refunded in any case.<br/><br/><br/><br/>Shipping and COD Fees<br/><br/>Any shipping OR COD fees charged against the order will not be refunded back.<br/><br/><br/><br/><br/><br/><br/>"));
        return view;
    }
}
