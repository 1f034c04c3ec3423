/*
 * Keeps a customer id and a CPF that the constructor sets once; with no setters an instance stays
 * as constructed.
 */
package br.com.renrabex.taxifonecliente.valueobject;

public class PaypalIpagUserData {
    private String customerId;
    private String cpf;

    public PaypalIpagUserData(String customerId, String cpf) {
        this.customerId = customerId;
        this.cpf = cpf;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCpf() {
        return cpf;
    }
}
