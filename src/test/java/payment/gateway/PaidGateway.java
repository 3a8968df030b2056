package payment.gateway;

/** Lets tests make the payment gateway stand-in answer paid; reset it after the test. */
public final class PaidGateway {
    public static void setPaid(boolean paid) {
        PaymentGateway.paidForTests = paid;
    }
}
