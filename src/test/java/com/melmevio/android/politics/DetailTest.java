/*
 * Tests a detail screen's like, dislike and comments, reached by opening the first leader in the
 * Leaders tab. firstLeader builds a fresh tab screen each time, so a second call reloads
 * everything from the server and shows what it kept. The tests also change the server's data
 * directly through Host.server.data, and log in either through the login screen or by writing the
 * login flag and username into AppPreferences.
 */
package com.melmevio.android.politics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import com.melmevio.android.politics.utils.AppPreferences;
import com.melmevio.android.politics.utils.Constants;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A detail screen's like, dislike and comments. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/** The detail of the first leader in the Leaders tab. */
	static List_Detail_Activity firstLeader() throws Exception {
		Main_TabActivity main = Host.start();
		// Index 2 is the Leaders tab in Main_TabActivity's tab order.
		Host.tab(main, 2);
		// The test waits for scrollable to become 1 before it clicks the first row.
		Host.waitFor(() -> Leaders_TabActivity.leader_reference.scrollable == 1);
		((ListView) Leaders_TabActivity.leader_reference.findViewById(R.id.mlist)).performItemClick(null, 0, 0);
		return Host.launch(Host.started());
	}

	@Test
	public void likeAsksToLoginFirstThenCountsTheVote() throws Exception {
		final List_Detail_Activity detail = firstLeader();
		assertEquals("10", Host.text(detail, R.id.detail_like_val));
		Host.click(detail, R.id.detail_like_btn);
		// Liking asks first for confirmation and then, with no user logged in, whether to log in;
		// answering yes to both opens the login screen.
		assertEquals("Do you want to Like this Leader ?", Host.answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals("You must login first !.Do you want to login ?", Host.answer(DialogInterface.BUTTON_POSITIVE));
		final Login_Activity login = Host.launch(Host.started());
		Host.type(login, R.id.username_et, "asha");
		Host.type(login, R.id.password_et, "secret1");
		Host.click(login, R.id.login_btn);
		Host.waitFor(login::isFinishing);

		// After the login, the same detail screen is asked again, and this time the vote goes
		// through.
		Host.click(detail, R.id.detail_like_btn);
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		// The count goes from 10 to 11 once the server accepts the like.
		Host.waitFor(() -> Host.text(detail, R.id.detail_like_val).equals("11"));
		assertEquals("Successfully Liked!", Host.toast());
		Host.click(detail, R.id.detail_unlike_btn);
		assertEquals("Do you want to Dislike this Leader ?", Host.answer(DialogInterface.BUTTON_POSITIVE));
		Host.waitFor(() -> Host.text(detail, R.id.detail_unlike_val).equals("1"));

		// The server kept both votes: a new list shows them.
		List_Detail_Activity again = firstLeader();
		// A second, freshly loaded detail still shows 11 likes and 1 dislike, so both votes were
		// stored.
		assertEquals("11", Host.text(again, R.id.detail_like_val));
		assertEquals("1", Host.text(again, R.id.detail_unlike_val));
	}

	@Test
	public void commentsListAndPostingOneRaisesTheCount() throws Exception {
		List_Detail_Activity detail = firstLeader();
		// A comment that comes without its date is left out, not shown half.
		Host.server.data.getJSONObject("comment").getJSONArray("leader/1")
				.put(new JSONObject().put("comment", "No date").put("UserName", "mohan"));
		assertEquals("2", Host.text(detail, R.id.detail_comment_val));
		Host.click(detail, R.id.detail_comment_btn);
		// The comments screen is opened for a result, so the detail screen hears when it closes.
		Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
		ActivityController<CommentsActivity> controller = Robolectric.buildActivity(CommentsActivity.class, open).setup();
		final CommentsActivity comments = controller.get();
		Host.waitFor(() -> comments.mlist.getAdapter() != null);
		// Each comment shows as user, the date, the time with its leading space, then the text;
		// only the two dated comments appear.
		assertEquals(List.of("asha", "Mon , 15 Dec 2026", " 10:30", "Good work in the district.", "ravi",
				"Tue , 16 Dec 2026", " 08:05", "Roads still need repair."), Host.texts(comments.mlist));

		// Logs in by writing the preferences directly, without the login screen.
		new AppPreferences(detail).save_isLogin(true);
		new AppPreferences(detail).saveUserName("ravi");
		Host.click(comments, R.id.right_btn);
		ActivityController<PostComment> posting = Robolectric.buildActivity(PostComment.class, Host.started()).setup();
		final PostComment post = posting.get();
		Host.click(post, R.id.right_btn);
		// Sending an empty comment only shows the CommentPrompt toast and keeps the screen open.
		assertEquals(Constants.CommentPrompt, Host.toast());
		Host.type(post, R.id.comments_et, "Fixed now, thanks");
		Host.click(post, R.id.right_btn);
		Host.waitFor(post::isFinishing);
		assertEquals("Sucessfully posted", Host.toast());
		// Once the screen is gone, it takes no more GPS fixes.
		posting.destroy();
		assertTrue(shadowOf((LocationManager) post.getSystemService(Context.LOCATION_SERVICE))
				.getLocationUpdateListeners().isEmpty());

		// Pausing and resuming the comments screen reloads it: two old comments plus the new one
		// make 3, and the dateless one is still left out.
		controller.pause().resume();
		Host.waitFor(() -> comments.mlist.getAdapter() != null && comments.mlist.getAdapter().getCount() == 3);
		assertTrue(Host.texts(comments.mlist).contains("Fixed now, thanks"));
		Host.click(comments, R.id.left_btn);
		// Even a cancelled result makes the detail screen show the new count of 3.
		shadowOf(detail).receiveResult(open, Activity.RESULT_CANCELED, null);
		assertEquals("3", Host.text(detail, R.id.detail_comment_val));
	}
}
