/*
 * Tests the favorites tab of EmployerMainActivity. add() signs in a new employer, opens tab 1 and
 * submits the add dialog with an e-mail address, and submit() repeats that dialog on the same
 * screen. The first test adds a registered employee, checks the company's group members, opens a
 * chat, removes the favorite, and then expects the group picker once a second group exists. The
 * other tests invite an unknown address and check that open dialogs do not come back after the
 * screen is recreated.
 */
package net.teldelix.hireme.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URLEncoder;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.Employer;
import net.teldelix.hireme.util.ui.ChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The employer's favorites. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private Employer employer;
    private EmployerMainActivity main;
    /**
     * Kept so the third test can recreate the same activity.
     */
    private ActivityController<EmployerMainActivity> controller;

    /**
     * Returns the newest dialog only while it is a showing AlertDialog, so a dismissed earlier
     * dialog is never picked up.
     */
    private static AlertDialog dialog() throws InterruptedException {
        return Backend.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
        }, 20000);
    }

    /** The favorites tab of a new employer, and the add dialog submitted with the text. */
    private void add(String text) throws Exception {
        employer = EmployerSupport.signInEmployer("favorites");
        controller = Robolectric.buildActivity(EmployerMainActivity.class).setup();
        main = controller.get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        submit(text);
    }

    private void submit(String text) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_add_favorite);
        AlertDialog add = dialog();
        Backend.find(add.getWindow().getDecorView(), EditText.class).setText(text);
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private String members() throws Exception {
        String where = URLEncoder.encode(new JSONObject().put("company",
                EmployerSupport.pointer("Company", employer.getCompany().getObjectId())).toString(), "UTF-8");
        // Takes the company's first EmployeeGroup and returns its members array as text, so
        // callers test membership with a substring check on the employee id.
        return EmployerSupport.get("classes/EmployeeGroup?where=" + where).getJSONArray("results")
                .getJSONObject(0).getJSONArray("members").toString();
    }

    @Test
    public void foundFavoriteIsAddedChattedWithAndRemoved() throws Exception {
        String id = EmployerSupport.employee("Gina Graf");
        String email = EmployerSupport.get("classes/Employee/" + id).getString("email");
        add(email);
        ListView list = EmployerSupport.list(main, 1);
        assertEquals("Gina Graf", ((TextView) EmployerSupport.row(list, 0).findViewById(R.id.name)).getText().toString());
        assertEquals(true, members().contains(id));

        // Premium is granted before the row is clicked; the positive button of the dialog that
        // follows is expected to start ChatActivity.
        EmployerSupport.premium(employer);
        EmployerSupport.click(list, 0);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent chat = Backend.nextIntent(main);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());

        // The long-click listener is called directly for row 0 with no view, and its
        // confirmation's positive button removes the favorite.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> list.getAdapter().getCount() == 0, 20000);
        assertEquals(false, members().contains(id));

        // with a second group the employer picks the groups
        Backend.rest("POST", "classes/EmployeeGroup", new JSONObject().put("name", "Kitchen")
                .put("company", EmployerSupport.pointer("Company", employer.getCompany().getObjectId())));
        // The same address is submitted again after its removal, and with two groups now present
        // the picker fragment is expected.
        submit(email);
        DialogFragment picker = Backend.await(() -> (DialogFragment) main.getFragmentManager()
                .findFragmentByTag("EmployeeGroupPickerDialogFragment"), 20000);
        assertEquals(main.getString(R.string.title_pick_employee_group), shadowOf(picker.getDialog()).getTitle());
    }

    @Test
    public void unknownAddressIsInvited() throws Exception {
        String email = Backend.newEmail("invitee");
        add(email);
        // No employee has this address, so the dialog that follows is confirmed, and an Invitation
        // row for it must appear that points to the company.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject invitation = Backend.await(() -> EmployerSupport.first("Invitation",
                new JSONObject(java.util.Map.of("email", email))), 20000);
        assertEquals(employer.getCompany().getObjectId(), invitation.getJSONObject("company").getString("objectId"));
    }

    @Test
    public void dialogsOpenWhenTheScreenIsRecreatedClose() throws Exception {
        String id = EmployerSupport.employee("Rita Rot");
        add(EmployerSupport.get("classes/Employee/" + id).getString("email"));
        ListView list = EmployerSupport.list(main, 1);
        EmployerSupport.click(list, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(main).clickMenuItem(R.id.action_add_favorite);
        // The row click, the long click and the menu item each open a dialog; waiting here ensures
        // the last one is showing before recreate().
        dialog();
        EmployerMainActivity recreated = controller.recreate().get();
        // Idling the main looper lets the recreated activity finish restoring its fragments before
        // the tags are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (String tag : new String[] {"callFavoriteDialog", "deleteFavoriteConfimationDialog", "addFavoriteDialogFragment"}) {
            assertNull(tag, recreated.getFragmentManager().findFragmentByTag(tag));
        }
    }
}
