/*
 * Keeps the favorites as one array under a single preference key. Adding and removing both go
 * through withoutName, which reads the full list, drops every entry with that name, and leaves the
 * caller to write the result back. Names are compared with equals, so case matters.
 */
package br.com.renrabex.taxifonecliente.repository;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.valueobject.TaxifoneAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The user's favorite addresses, kept in PreferencesUtils. A favorite is known by its name.
 */
public class FavoriteAddressRepository {

    private static final String KEY = "favorite_addresses";

    public List<TaxifoneAddress> list() {
        TaxifoneAddress[] favorites = PreferencesUtils.getObject(KEY, TaxifoneAddress[].class);
        return favorites == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(favorites));
    }

    /**
     * A favorite with the same name is replaced.
     */
    public void addFavorite(TaxifoneAddress favorite) {
        // Removing the old entry first keeps one favorite per name. The new or replaced one ends
        // up last in the list.
        List<TaxifoneAddress> favorites = withoutName(favorite.getName());
        favorites.add(favorite);
        PreferencesUtils.setObject(KEY, favorites);
    }

    public void remove(String name) {
        // Removing a name that is not stored still rewrites the same list.
        PreferencesUtils.setObject(KEY, withoutName(name));
    }

    private List<TaxifoneAddress> withoutName(String name) {
        List<TaxifoneAddress> favorites = list();
        // Removal goes through the iterator, because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException.
        for (Iterator<TaxifoneAddress> iterator = favorites.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getName().equals(name)) {
                iterator.remove();
            }
        }
        return favorites;
    }
}
