/*
 * An entry of a Unit's departments: an id and a name, which toString returns.
 */
package br.com.renrabex.taxifonecliente.model;

public class Department {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
