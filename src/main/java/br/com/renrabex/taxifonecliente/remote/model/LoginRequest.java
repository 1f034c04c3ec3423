/*
 * Mutable bean with a getter and setter per field and no checks, so any field may be null.
 * getWithAccount reads it back from the preferences to sign requests with its email and password,
 * and ApplicationNavigator turns it into JSON with Gson for the signup screen.
 */
package br.com.renrabex.taxifonecliente.remote.model;

/**
 * The account stored under "account": what the user logged in with and what the server answered.
 */
public class LoginRequest {
    private String email;
    /**
     * getWithAccount sends this next to the email under the "senha" parameter.
     */
    private String password;
    private String name;
    private String cpf;
    private String mobile;
    private String re;
    /**
     * Kept and copied as one string, exactly as it stands.
     */
    private String empresasSerializadas;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRe() {
        return re;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public String getEmpresasSerializadas() {
        return empresasSerializadas;
    }

    public void setEmpresasSerializadas(String empresasSerializadas) {
        this.empresasSerializadas = empresasSerializadas;
    }
}
