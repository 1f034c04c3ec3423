/*
 * An entry of a Company's level1List, with an id, a name that toString returns, and its own Level2
 * entries, which start as an empty list.
 */
package br.com.renrabex.taxifonecliente.model;

import java.util.ArrayList;
import java.util.List;

public class Level1 {
    private Long id;
    private String name;
    private List<Level2> level2List = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Level2> getLevel2List() {
        return level2List;
    }

    @Override
    public String toString() {
        return name;
    }
}
