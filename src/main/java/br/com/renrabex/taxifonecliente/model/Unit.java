/*
 * Holds an id, a name that toString returns, and a departments list that starts empty, so it stays
 * empty rather than null when the parsed JSON omits that key.
 */
package br.com.renrabex.taxifonecliente.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A cost-centre unit of a company, with its departments.
 */
public class Unit {
    private Long id;
    private String name;
    private List<Department> departments = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    @Override
    public String toString() {
        return name;
    }
}
