/*
 * Shows a fixed, built-in FAQ page: when the view is created, one TextView is filled from a
 * hard-coded HTML string converted by Html.fromHtml. The content needs no network, arguments or
 * saved state, and it is rebuilt from the same literal every time the view is recreated.
 */
package com.belnenex.nexshoppee.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnenex.nexshoppee.R;

/**
 * Fragment whose only lifecycle hook is onCreateView; everything it displays comes from the string
 * literal below, so changing an answer means editing that literal and rebuilding.
 */
public class FaqFragments extends Fragment {
       /**
        * Receives the converted FAQ markup; it is looked up from the inflated layout, so it is
        * only valid after onCreateView has run.
        */
       TextView faqpolicy;
   /**
    * Root of the inflated layout, kept in a field and handed back to the framework as this
    * fragment's view.
    */
   View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would make it add a view that already has a parent.
        view=inflater.inflate(R.layout.activity_faq_fragments,container,false);
        // The id must exist in activity_faq_fragments, otherwise findViewById returns null and the
        // setText call below throws a NullPointerException.
        faqpolicy=view.findViewById(R.id.faqpolicy);

        // Html.fromHtml turns each <br/> into a line break, so two in a row leave a blank line
        // between answers and the longer runs add extra spacing. The bullet characters and
        // numbering are plain text, not list markup, so new entries must copy that pattern by hand
        // to keep the layout consistent.
        faqpolicy.setText(Html.fromHtml("FAQs<br/>1.	How can I get more Rewards from Nexshopping?<br/>ANS : Whenever you tell your friends about Nexshopping make sure your friends register using your REFERCODE. So every time they shop on Nexshopping you will be rewarded for the same. <br/><br/>2.	How much reward points can I redeem per order?<br/>ANS : You can redeem up to 50% reward points of your shopping bill. <br/><br/>3.	Do I get rewards when my friends of friends will shop?<br/>ANS : Yes. Absolutely, you can also get rewards on your friends of friendsupto 15th level depth.<br/><br/>4.	Do I have to pay 50% of the amount for recharging my phone?  <br/>ANS : No. You need not to pay 50% amount for recharging your phone, you can fully use your rewards for the recharge. <br/><br/>5.	Can I recharge my phone even if I don’t have the rewards?<br/>ANS : No. As of now we don’t have the facility to recharge without rewards or by paying for the same.<br/><br/>6.	How much time does it take for an order to arrive?<br/>ANS : Usually it takes 1-3 business days in all major cities of India, for Tier II/Tier III towns it takes 3-5 business days, for rest of the India it usually takes 7-10 business days. <br/><br/>7.	How do I cancel the order, I have placed?<br/>ANS : You cannot cancel the order once you have placed. Whenever order will reach at your place you can request for a return.<br/><br/>8.	How do I create a Return Request?<br/>ANS : You can create a Return Request in three simple steps<br/>•	Tap on MyOrders <br/>•	Choose the item to be Returned <br/>•	Enter details requested and create a return request <br/><br/><br/>9.	I have created a Return request. When will the product be picked up?<br/>ANS : Number of days to pick up a product may vary as per the Logistics team that will be assigned to pick up your product. The product will be picked anywhere between 4 – 7 days.<br/><br/>10.	How do I return multiple products from a single order?ANS : If you are returning multiple products from a single order then, you will have a separate Return ID for for each item. Please mention the Return IDon single sheet of paper and place it inside the packet for the product which you want to return or all the products if you want to return all the products. Our courier person will pick up the products from the pickup address.<br/><br/><br/><br/>11.	I have created a Return request. When will I get the refund?<br/>ANS : Refund will be initiated after we receive the item at our warehouse or at seller and it passes quality check. Refund time depends on the mode of the refund<br/>•	NEFT - Time taken for the product to reach us plus 3 to 5 business days <br/>•	Online Refund – Time taken for the product to reach us plus 7 to 10 days <br/><br/>12.	Can I self-ship the Returns?<br/>ANS : For now we don’t have self-ship facility. For returns you just have to go in my orders and select the return option. Our logistic team ensures for the pick-up for your product.<br/>13.	Why did the pickup of my product fail?ANS : We make three attempts to pick up the item, if the item is not picked up in the third attempt, Pickup request will be marked as failed. You can initiate a new return request, if item meets the return criteria and is within 7 days from the date of delivery.<br/><br/>14.	Why has my return request been declined?                                                               ANS : This may have happened, if the item you returned is used, damaged or original tags are missing. For more details, please write us at support@storefront.example<br/><br/><br/><br/><br/><br/>15.	Can I modify the shipping address of my order after it has been placed?<br/>ANS : You cannot modify the shipping address of your order which has been placed on App/Website/M-site. However you can update your address before placing the order.<br/><br/>16.	What should I do if my payment fails?<br/>ANS :Please retry making the payment after ensuring that the information entered is accurate, including all account details, billing addresses and passwords. If your payment still fails, you can use the Cash on Delivery (COD) payment option, if available on the payment page to place your order. If your payment is debited from your account after a payment failure, it will be credited back within 7-10 days, after we receive a confirmation from the bank.<br/><br/>17.	What are the delivery charges to my location?<br/>ANS : Shipping is FREE above Rs 999. We charge nominal fee of Rs.100 for orders worth less than Rs.999.<br/><br/>18.	My order has failed but my money has been debited from my account. Now        what should I do?<br/>ANS : Please e-mail us on support@storefront.example with your purchased order number or transaction ID. We will immediately process the order so that you get your product as soon as possible. <br/><br/><br/><br/>"));

        // Each recreation inflates and fills a fresh copy, since the fragment keeps no other state
        // between views.
        return view;
    }

}
