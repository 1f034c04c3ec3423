/*
 * Tests the favorite address list and its add screen. The list is opened through the navigator
 * from the logged-in main screen, its add action starts the add screen for a result, and that
 * result is passed back to the list. One test follows a saved favorite into storage and into the
 * shown list; the other checks that the name and the address are each required.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import br.com.renrabex.taxifonecliente.AppTest;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.repository.FavoriteAddressRepository;
import br.com.renrabex.taxifonecliente.util.ApplicationNavigator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoriteListActivityTest extends AppTest {

    /**
     * Kept so that the list screen can be paused and resumed after the add result, before its
     * contents are checked.
     */
    private ActivityController<FavoriteListActivity> controller;
    private FavoriteListActivity favorites;

    @Before
    public void openFavorites() {
        Activity main = logIn(USER, PASSWORD);
        new ApplicationNavigator(main).showFavoriteListScreen();
        // Builds the list screen from the intent the navigator started, so it gets the same extras
        // it would get in the app.
        controller = Robolectric.buildActivity(FavoriteListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        favorites = controller.get();
    }

    private FavoriteAddActivity add() {
        // The add intent is peeked, not consumed, and then used to build the add screen.
        shadowOf(favorites).clickMenuItem(R.id.add_action);
        Intent intent = shadowOf(favorites).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(FavoriteAddActivity.class, intent).setup().get();
    }

    @Test
    public void addedFavoriteIsStoredAndListed() {
        FavoriteAddActivity add = add();
        ((EditText) add.findViewById(R.id.nameEditText)).setText("Trabalho");
        // Tapping the address field starts a search; the result answered here carries a place
        // name, street, number and coordinates, and the field then shows them with district, city
        // and state.
        add.findViewById(R.id.addressEditText).performClick();
        answer(add, Activity.RESULT_OK, new Intent().putExtra(AddressSearchActivity.EXTRA_OUT_ADDRESS,
                address("Hotel Central", "Rua XV de Novembro", "500", -25.431, -49.269)));
        assertEquals("Hotel Central, Rua XV de Novembro, 500 - Centro, Curitiba, PR",
                ((EditText) add.findViewById(R.id.addressEditText)).getText().toString());
        add.findViewById(R.id.saveButton).performClick();
        assertTrue(add.isFinishing());

        answer(favorites, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The favorite is then read both from the repository and from the list view in the content
        // container's second child.
        controller.pause().resume();
        assertEquals("Trabalho", new FavoriteAddressRepository().list().get(0).getName());
        ListView shown = ((ViewGroup) favorites.findViewById(R.id.contentContainer)).getChildAt(1).findViewById(R.id.listView);
        // The row shows the favorite's name in place of the place name, followed by the rest of
        // the address.
        assertEquals("Trabalho, Rua XV de Novembro, 500 - Centro, Curitiba, PR", shown.getAdapter().getItem(0));
    }

    @Test
    public void nameAndAddressAreRequired() {
        FavoriteAddActivity add = add();
        // Validation reports the name first and the address only once the name is set.
        add.findViewById(R.id.saveButton).performClick();
        assertEquals(add.getString(R.string.name_required), ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.nameEditText)).setText("Trabalho");
        add.findViewById(R.id.saveButton).performClick();
        assertEquals(add.getString(R.string.select_address), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Neither failed save finishes the screen or stores a favorite.
        assertTrue(new FavoriteAddressRepository().list().isEmpty());
    }
}
