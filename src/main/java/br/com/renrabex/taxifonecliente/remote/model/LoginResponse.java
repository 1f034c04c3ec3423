/*
 * Has only getters and no constructor, so its values come only from deserialization, and a field
 * the answer leaves out stays false, 0 or null.
 */
package br.com.renrabex.taxifonecliente.remote.model;

/**
 * The server's answer to a login, also read back from the stored "account".
 */
public class LoginResponse {
    /**
     * False both when the server reports failure and when the answer has no such field.
     */
    private boolean sucesso;
    private int tipoConta;
    private String email;
    private String name;
    private String cpf;
    private String mobile;
    private String re;
    private String empresasSerializadas;

    public boolean isSucesso() {
        return sucesso;
    }

    public int getTipoConta() {
        return tipoConta;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getCpf() {
        return cpf;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRe() {
        return re;
    }

    public String getEmpresasSerializadas() {
        return empresasSerializadas;
    }
}
