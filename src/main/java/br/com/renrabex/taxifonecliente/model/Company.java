package br.com.renrabex.taxifonecliente.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A company the user may bill a call to, as the account's serialized companies (a JSON array)
 * describe it. extra1 and extra2 name two extra fields, each chosen from its list or typed when the
 * list is empty.
 */
public class Company {
    private Long id;
    private String name;
    private String extra1;
    private String extra2;
    private boolean showExtra1;
    private boolean showExtra2;
    private List<String> extra1List = new ArrayList<>();
    private List<String> extra2List = new ArrayList<>();
    private List<Level1> level1List = new ArrayList<>();
    private List<Unit> units = new ArrayList<>();
    private List<String> costCenters = new ArrayList<>();

    /**
     * An empty list for a null, empty or unreadable text.
     */
    public static List<Company> parseCompanies(String serializedCompanies) {
        try {
            Company[] companies = new Gson().fromJson(serializedCompanies, Company[].class);
            return companies == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(companies));
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public boolean isShowExtra1() {
        return showExtra1;
    }

    public boolean isShowExtra2() {
        return showExtra2;
    }

    public List<String> getExtra1List() {
        return extra1List;
    }

    public List<String> getExtra2List() {
        return extra2List;
    }

    public List<Level1> getLevel1List() {
        return level1List;
    }

    public List<Unit> getUnits() {
        return units;
    }

    public List<String> getCostCenters() {
        return costCenters;
    }

    @Override
    public String toString() {
        return name;
    }
}
