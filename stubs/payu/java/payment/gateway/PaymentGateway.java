/*
 * Stand-in for the payment gateway SDK (PayUMoney), which can't be had here. It takes no payment
 * and always answers unpaid. Only a test placed in this same package (src/test/java/payment/gateway/)
 * can make it answer paid, through the package-private field below; app code has no way to.
 */
package payment.gateway;

import android.content.Context;

public final class PaymentGateway {

    /** Package-private on purpose: only tests in package payment.gateway may set it. */
    static boolean paidForTests = false;

    private PaymentGateway() {
    }

    /**
     * Would hand the payment to the gateway and wait for its verdict. Returns true when paid.
     */
    public static boolean pay(Context context, String txnId, double amount, String firstName,
                              String email, String mobile) {
        return paidForTests;
    }
}
