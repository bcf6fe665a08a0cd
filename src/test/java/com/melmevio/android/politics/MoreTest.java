/*
 * Robolectric tests of the More tab, index 4, where each button pushes a screen into the tab's
 * ActivityGroup, read back with Host.shown. Taps on rows record intents, which Host.launch turns
 * into detail screens. Gallery is a content provider that the photo test registers under the
 * MediaStore authority. When the camera returns, the register form's gallery query then reads the
 * path held in Gallery.photo. fill waits for the form's party list and types every field;
 * RulesTest reuses it.
 */
package com.melmevio.android.politics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The More tab: CM candidates by state, PM candidates, local leaders and their registration. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Text of the navigation bar title in main.
	 */
	static String title(Activity main) {
		return Host.text(main, R.id.nav_title_txt);
	}

	@Test
	public void cmCandidatesOfAStateAndTheirDetail() throws Exception {
		Main_TabActivity main = Host.start();
		ActivityGroup more = Host.tab(main, 4);
		assertEquals("More", Host.text(main, R.id.nav_title_txt));
		Host.click(more, R.id.CM_btn);
		final States_List states = Host.shown(more);
		// The states arrive with a reply, so the adapter is only set some time after the screen is
		// shown.
		Host.waitFor(() -> states.mList.getAdapter() != null);
		assertEquals(List.of("Kerala", "Punjab", "Goa"), Host.texts(states.mList));

		// Position 1 is Punjab, and the candidates that follow are that state's.
		states.mList.performItemClick(null, 1, 1);
		final CM_PM_ListActivity cms = Host.shown(more);
		Host.waitFor(() -> cms.scrollable == 1 && !cms.loadmore);
		assertEquals("CM Candidates", Host.text(main, R.id.nav_title_txt));
		assertEquals(List.of("Charan Singh Brar", "Dimple Kaur"), ListsTest.titles(cms.mlist.getAdapter()));
		cms.mlist.performItemClick(null, 1, 1);
		List_Detail_Activity detail = Host.launch(Host.started());
		assertTrue(Host.texts(detail.findViewById(android.R.id.content)).containsAll(List.of("Candidate Detail",
				"Dimple Kaur", "National Union", "Punjab", "Dimple Kaur stands for chief minister of Punjab.")));

		// Each left tap pops one screen: first the candidates back to the state list, then that
		// list back to More.
		Host.click(main, R.id.left_btn);
		assertEquals("State", Host.text(main, R.id.nav_title_txt));
		Host.click(main, R.id.left_btn);
		assertEquals("More", Host.text(main, R.id.nav_title_txt));
	}

	@Test
	public void pmCandidatesAndTheirDetail() throws Exception {
		Main_TabActivity main = Host.start();
		ActivityGroup more = Host.tab(main, 4);
		// Opened again while its first page loads, the list closes the first load's progress too.
		View pm = more.findViewById(R.id.PM_btn);
		pm.performClick();
		pm.performClick();
		// Both clicks' progress dialogs must have been shown, two in all, and both must be gone.
		Host.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2
				&& !ShadowDialog.getShownDialogs().get(0).isShowing()
				&& !ShadowDialog.getShownDialogs().get(1).isShowing());
		final CM_PM_ListActivity pms = Host.shown(more);
		Host.waitFor(() -> pms.scrollable == 1 && !pms.loadmore);
		assertEquals("PM Candidates", Host.text(main, R.id.nav_title_txt));
		assertEquals(List.of("Prakash Menon", "Radhika Shetty", "Suresh Yadav"), ListsTest.titles(pms.mlist.getAdapter()));
		// Position 2 is the third row, Suresh Yadav.
		pms.mlist.performItemClick(null, 2, 2);
		List_Detail_Activity detail = Host.launch(Host.started());
		assertTrue(Host.texts(detail.findViewById(android.R.id.content)).containsAll(
				List.of("Candidate Detail", "Suresh Yadav", "Green Alliance", "Suresh Yadav stands for prime minister.")));
	}

	/** Fills the local-leader form with a name and a party once the parties have loaded. */
	static void fill(final LocalLeader_Register form, String name) {
		// Five entries means the "Select Party" prompt at index 0 plus the loaded parties.
		// Selecting index 3 before they load would find too few entries.
		Host.waitFor(() -> form.partyList.length == 5);
		Host.type(form, R.id.llr_name_et, name);
		((Spinner) form.findViewById(R.id.llr_partyName_sp)).setSelection(3);
		Host.type(form, R.id.llr_education_et, "BA");
		Host.type(form, R.id.llr_city_et, "Pune");
		Host.type(form, R.id.llr_state_et, "Maharashtra");
		Host.type(form, R.id.llr_location_et, "Ward 9");
		// The newline and quotes check that the text is sent and shown back unchanged in the new
		// leader's detail.
		Host.type(form, R.id.llr_backgrnd_et, "Teacher\nand \"organiser\"");
	}

	/** The phone's gallery, where the camera leaves the photo it took. */
	public static class Gallery extends ContentProvider {
		/**
		 * The path that the gallery reports; while it is null every query returns no rows.
		 */
		static String photo;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			if (photo != null) {
				// One row of path, 1 and 0. MatrixCursor rejects a row whose size differs from its
				// column count, so the query must ask for exactly three columns with the path
				// first.
				cursor.addRow(new Object[] { photo, 1, 0 });
			}
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void localLeadersListOpenAndRegisterOneWithAPhoto() throws Exception {
		Main_TabActivity main = Host.start();
		ActivityGroup more = Host.tab(main, 4);
		Host.click(more, R.id.localleader_btn);
		final LocalLeader_ListActivity leaders = Host.shown(more);
		Host.waitFor(() -> leaders.scrollable == 1 && !leaders.loadmore);
		assertEquals(List.of("Leela Das", "Mohan Lal", "Nisha Kapoor"), ListsTest.titles(leaders.mlist.getAdapter()));
		leaders.mlist.performItemClick(null, 0, 0);
		List_Detail_Activity detail = Host.launch(Host.started());
		assertTrue(Host.texts(detail.findViewById(android.R.id.content)).containsAll(
				List.of("Leader Detail", "Leela Das", "Progress Party", "Kerala")));

		// Here the bar's right button, labelled Register, opens the form.
		Host.click(main, R.id.right_btn);
		final LocalLeader_Register form = Host.launch(Host.started());
		// The parties must be loaded before the empty submit, so that index 0 is known to be the
		// prompt.
		Host.waitFor(() -> form.partyList.length == 5);
		assertEquals("Select Party", form.partyList[0]);
		// Submitting the empty form stops at the mandatory-fields toast.
		Host.click(form, R.id.right_btn);
		assertEquals("All feilds are mandatory", Host.toast());

		// A camera that left no photo leaves the form as it was.
		List<Throwable> crashes = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
		// Gallery must be registered before the camera returns, since the form queries MediaStore
		// at that point.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Host.click(form, R.id.llr_takePhoto_btn);
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		// Gallery.photo is still null here, so the query finds no row and the form must carry on
		// unchanged.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());

		// A real 640 by 480 JPEG at quality 90 is written, so decoding the reported path yields a
		// bitmap.
		File photo = File.createTempFile("photo", ".jpg");
		Bitmap shot = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.photo = photo.getPath();
		Host.click(form, R.id.llr_takePhoto_btn);
		camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The picture is set asynchronously, hence the wait before reading imageString.
		Host.waitFor(() -> ((ImageView) form.findViewById(R.id.llr_picImg)).getDrawable() != null);
		assertTrue(form.imageString.length() > 0);
		assertEquals(List.of(), crashes);

		fill(form, "Omkar Patil");
		Host.click(form, R.id.right_btn);
		// Host.answer returns the dialog's message and presses its negative button, after which
		// the form finishes.
		assertEquals("Successfully Registered !!", Host.answer(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(form.isFinishing());

		// Goes back to More and opens the list afresh; it loads again and now holds the new leader
		// as its fourth row.
		Host.click(main, R.id.left_btn);
		Host.click(more, R.id.localleader_btn);
		final LocalLeader_ListActivity again = Host.shown(more);
		Host.waitFor(() -> again.scrollable == 1 && !again.loadmore);
		assertEquals(List.of("Leela Das", "Mohan Lal", "Nisha Kapoor", "Omkar Patil"),
				ListsTest.titles(again.mlist.getAdapter()));
		// Position 3 is the new leader, Omkar Patil.
		again.mlist.performItemClick(null, 3, 3);
		List_Detail_Activity added = Host.launch(Host.started());
		assertTrue(Host.texts(added.findViewById(android.R.id.content)).containsAll(
				List.of("Omkar Patil", "Green Alliance", "Maharashtra", "Teacher\nand \"organiser\"")));
		// The thumbnail must appear for the new leader, whose photo was sent with the form.
		Host.waitFor(() -> ((ImageView) added.findViewById(R.id.thmb_img)).getDrawable() != null);
	}
}
