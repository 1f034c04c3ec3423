package br.com.renrabex.taxifonecliente.remote.model;

/**
 * The server's answer to a call: status "1" accepted (with its code), "2" authentication error,
 * "3" a question to confirm, any other an error with its text.
 */
public class CallTaxiResponse {
    private String status;
    private String code;
    private String obs;
    private String question;
    private String error;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getObs() {
        return obs;
    }

    public String getQuestion() {
        return question;
    }

    public String getError() {
        return error;
    }

    public boolean isStatusAuthenticationError() {
        return "2".equals(status);
    }

}
