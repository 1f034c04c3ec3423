/*
 * Holds the company configuration in private fields and exposes them through getters, several of
 * which decode the stored text on every call. Comma-separated texts go through split into trimmed
 * lists, and the points text is parsed into PointOfInterest objects. The scheduled-orders count is
 * read as an int, with 0 as fallback, and hasDiscount turns the discount text into a flag.
 * qtdePedidosAgendados is the only field with a setter.
 */
package br.com.renrabex.taxifonecliente.remote.model;

import br.com.renrabex.taxifonecliente.model.PointOfInterest;
import br.com.renrabex.taxifonecliente.util.LangUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The company's configuration, as the server sends it and as it is stored under "config". Lists
 * come as comma-separated texts; points as a JSON array of {name, lat, lng}.
 */
public class ConfigResponse implements Serializable {
    private String mapKey;
    private String webMapType;
    /**
     * Boxed, so null unless the configuration gave a value; the booleans below default to false
     * instead.
     */
    private Integer zoomDefault;
    private String points;
    private String pointsImg;
    private String pointsName;
    private String urlMenu;
    private boolean exibirAgenda;
    private String qtdePedidosAgendados;
    private String bandeirasCCred;
    private String paypalPlusProfile;
    private String paypalUser;
    private String ipagAuth;
    private String parceiros;
    private String shareApp;
    private String clientSite;
    private String foursquareClientId;
    private boolean addressAutocomplete;
    private String formaPagamento;
    private String formaPgtoEmpresa;
    private String carType;
    private String driverLanguage;
    private String taxiAcessivel;
    private String arCondicionado;
    private String taxiOpcional;
    private String taxiEspecial;
    private boolean exibirQtdePassageiros;
    private boolean exibirQtdeBagagens;
    private boolean exibirEmpresa;
    private boolean exibirParticular;
    private boolean exibirExtra1;
    private boolean exibirExtra2;
    private String desconto;
    private String descontoMsg;
    private boolean descontoDefault;
    private boolean exibirDescontoValor;
    private boolean calcularValorCorrida;
    private String rideCostDescrParticular;
    private String rideCostDescrCompany;
    private boolean forcarInformarCartao;

    /**
     * Builds a new list on each call. Text that LangUtil.isNullOrEmpty flags gives an empty list;
     * otherwise each comma-separated piece is trimmed, so "A, B" gives ["A", "B"]. Inner empty
     * pieces stay, so "A,,B" gives three entries, while String.split drops trailing ones, so
     * "A,B," gives two.
     */
    private static List<String> split(String commaSeparated) {
        List<String> list = new ArrayList<>();
        if (!LangUtil.isNullOrEmpty(commaSeparated)) {
            for (String item : commaSeparated.split(",")) {
                list.add(item.trim());
            }
        }
        return list;
    }

    public String getMapKey() {
        return mapKey;
    }

    public String getWebMapType() {
        return webMapType;
    }

    public Integer getZoomDefault() {
        return zoomDefault;
    }

    public String getPoints() {
        return points;
    }

    /**
     * The points JSON parsed; empty when there is none or it can't be read.
     */
    public List<PointOfInterest> getPointsItems() {
        try {
            // Parsed anew on each call, so each call returns fresh objects; Gson returns null for
            // a null text, which the next line turns into an empty list.
            PointOfInterest[] items = new Gson().fromJson(points, PointOfInterest[].class);
            // Arrays.asList gives a fixed-size list backed by the array, so adding or removing
            // items throws, while the empty fallback accepts them.
            return items == null ? new ArrayList<>() : Arrays.asList(items);
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }

    public String getPointsImg() {
        return pointsImg;
    }

    public String getPointsName() {
        return pointsName;
    }

    public String getUrlMenu() {
        return urlMenu;
    }

    public boolean showAgenda() {
        return exibirAgenda;
    }

    public String getQtdePedidosAgendados() {
        return qtdePedidosAgendados;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, and any
     * of these gives 0: "3" gives 3, while " 3" or "" gives 0.
     */
    public int getQtdePedidosAgendadosAsInt() {
        try {
            return Integer.parseInt(qtdePedidosAgendados);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The only setter in the class; every other value stays as loaded.
     */
    public void setQtdePedidosAgendados(String qtdePedidosAgendados) {
        this.qtdePedidosAgendados = qtdePedidosAgendados;
    }

    /**
     * Split again on each call, so editing the returned list leaves the stored text unchanged.
     */
    public List<String> getBandeirasCCred() {
        return split(bandeirasCCred);
    }

    public String getPaypalPlusProfile() {
        return paypalPlusProfile;
    }

    public String getPaypalUser() {
        return paypalUser;
    }

    public String getIpagAuth() {
        return ipagAuth;
    }

    public String getParceiros() {
        return parceiros;
    }

    public String getShareApp() {
        return shareApp;
    }

    public String getClientSite() {
        return clientSite;
    }

    public String getFoursquareClientId() {
        return foursquareClientId;
    }

    public boolean isAddressAutocomplete() {
        return addressAutocomplete;
    }

    public List<String> getFormaPagamentoList() {
        return split(formaPagamento);
    }

    public List<String> getFormaPgtoEmpresaList() {
        return split(formaPgtoEmpresa);
    }

    public List<String> getCarTypeList() {
        return split(carType);
    }

    public List<String> getDriverLanguageList() {
        return split(driverLanguage);
    }

    /**
     * These four come back as raw text, not flags, unlike the show methods.
     */
    public String getTaxiAcessivel() {
        return taxiAcessivel;
    }

    public String getArCondicionado() {
        return arCondicionado;
    }

    public String getTaxiOpcional() {
        return taxiOpcional;
    }

    public String getTaxiEspecial() {
        return taxiEspecial;
    }

    public boolean showQtdePassageiros() {
        return exibirQtdePassageiros;
    }

    public boolean showQtdeBagagens() {
        return exibirQtdeBagagens;
    }

    public boolean showEmpresa() {
        return exibirEmpresa;
    }

    public boolean showParticular() {
        return exibirParticular;
    }

    public boolean showExtra1() {
        return exibirExtra1;
    }

    public boolean showExtra2() {
        return exibirExtra2;
    }

    public String getDesconto() {
        return desconto;
    }

    public String getDescontoMsg() {
        return descontoMsg;
    }

    /**
     * True exactly when LangUtil.isNullOrEmpty rejects the discount text; descontoMsg and
     * descontoDefault play no part.
     */
    public boolean hasDiscount() {
        return !LangUtil.isNullOrEmpty(desconto);
    }

    public boolean isDescontoDefault() {
        return descontoDefault;
    }

    public boolean isExibirDescontoValor() {
        return exibirDescontoValor;
    }

    public boolean isCalcularValorCorrida() {
        return calcularValorCorrida;
    }

    public String getRideCostDescrParticular() {
        return rideCostDescrParticular;
    }

    public String getRideCostDescrCompany() {
        return rideCostDescrCompany;
    }

    /**
     * False when the configuration never set it, as with every primitive flag here.
     */
    public boolean forcarInformarCartao() {
        return forcarInformarCartao;
    }
}
