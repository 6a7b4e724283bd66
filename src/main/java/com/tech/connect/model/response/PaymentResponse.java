/*
 * Serializable payment history: a list of PaymentModel entries, plus the total paid and total
 * income as strings.
 */
package com.tech.connect.model.response;

import com.tech.connect.model.PaymentModel;

import java.io.Serializable;
import java.util.List;

public class PaymentResponse implements Serializable {

    public String totalPay;
    public String totalIncome;
    public List<PaymentModel> payment;
}
