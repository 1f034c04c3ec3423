/*
 * The cards are kept as one array under a single preference key, so each save reads the whole
 * list, changes it and writes all of it back.
 */
package br.com.renrabex.taxifonecliente.repository;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The credit cards saved on the device, kept in PreferencesUtils.
 */
public class CreditCardRepository {

    private static final String KEY = "credit_cards";

    public List<CreditCardValues> list() {
        CreditCardValues[] cards = PreferencesUtils.getObject(KEY, CreditCardValues[].class);
        // A new mutable list, empty when nothing is stored, so callers can change it without
        // touching what is stored until they save.
        return cards == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(cards));
    }

    /**
     * Saving the same card again replaces it.
     */
    public void save(CreditCardValues card) {
        List<CreditCardValues> cards = list();
        // Matches through CreditCardValues.equals, and the card added again moves to the end of
        // the list.
        cards.remove(card);
        cards.add(card);
        PreferencesUtils.setObject(KEY, cards);
    }

    public CreditCardValues findByAlias(String alias) {
        // Linear scan that returns the first card with an equal alias, or null.
        for (CreditCardValues card : list()) {
            if (card.getAlias().equals(alias)) {
                return card;
            }
        }
        return null;
    }
}
