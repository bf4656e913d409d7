// Stand-in for the PayUMoney payment gateway, a billing service that is not rebuilt here. It takes
// the amount and answers paid or unpaid: unpaid, unless a test's own call has set it to paid.
package com.payumoney;

public final class PayUMoneyGateway {
    private static boolean paid;

    private PayUMoneyGateway() {
    }

    /**
     * For tests only: whether the next payments go through.
     */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean pay(String amount) {
        return paid && Double.parseDouble(amount) > 0;
    }
}
